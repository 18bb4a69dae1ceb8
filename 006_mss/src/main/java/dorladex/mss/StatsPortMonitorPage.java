package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.UpdatableTable;
import dorladex.dorladex.Updater;
import dorladex.mss.server.MSSServer;

/**
 * Port Monitor page in the Statistics window of MSS.Gordian.
 * @see dorladex.dorladex.Page
 * @see dorladex.dorladex.Updater
 */
public final class StatsPortMonitorPage extends Page implements Updater {
    /**
     * Method called by Gordian to initialize the page
     * before it is shown.
     * @see dorladex.dorladex.Page
     */
    public void layoutPage() {
        int[] colWidths = {24, 16};
        // Columns 1 to 7 must follow the order of rowHeaders, because updateMe writes counter i2
        // into column i2 + 1.
        int[] colWidthsMulti = {9, 16, 11, 10, 18, 11, 9, 10};
        String[] colHeaders = {"Parameter", "Count"};
        String[] colHeadersMulti = {"Serial Port", "Seconds Since Zeroed",
            "Framing Errors", "Parity Errors",
            "Flow Control Violations", "Overrun Errors",
            "Bytes Input", "Bytes Output"};
        int i;

        // calculate the first and last ports on this target
        startingPort = MSSServer.getStartingPortNumber((
            (GordianScript)script).getProductID(script.defaultTarget));
        endingPort = MSSServer.getEndingPortNumber((
            (GordianScript)script).getProductID(script.defaultTarget));
        // Inclusive range, so ports 1 through 8 give 8; a single port gets its own table layout
        // below.
        numPorts = endingPort - startingPort + 1;
        
        // set the layout for the page
        setLayout(new BorderLayout());

        // and add the northern (prompt)
        LinkLabel prompt = new LinkLabel("Serial Port Monitor",
            Label.CENTER,
            10, 4);
        prompt.setFont(new Font("Helvetica", Font.BOLD, 12));
        Panel promptPanel = new Panel();
        promptPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        promptPanel.add(prompt);
        add("North", promptPanel);
        
        // initialize the table
        Font cellFont = new Font("Helvetica", Font.PLAIN, 12);
        // One port shows counters as rows of a two-column table; several ports show one row per
        // port, with the counters across.
        if (numPorts == 1) {
            // define the table, configure it, and add it to the page
            table = new UpdatableTable(2, colWidths, colHeaders, 1,
                this, true, 200);
            table.addRows(rowHeaders.length);
            table.setVisibleRowCount(8);
            for (i = 0; i < rowHeaders.length; i++)
                table.setCellString(i, 0, rowHeaders[i]);
        } else {
            // define the table, configure it, and add it to the page
            table = new UpdatableTable(8, colWidthsMulti, colHeadersMulti, 1,
                this, true, 200);
            table.addRows(numPorts);
            int j;
            // Row i holds port startingPort + i, the same pairing updateMe uses when it sends a
            // "show port" command for each port.
            for (i = 0, j = startingPort; i < numPorts; i++, j++) {
                table.setCellString(i, 0, "" + j);
                // Column 4 is "Flow Control Violations", which gets its own alignment setting.
                table.setCellAlignment(i, 4, 0);
            }
        }
        table.setContentCellFont(cellFont);
        table.setHeaderRowBackground(Color.lightGray);
        // we have to put the table within a panel in order for the
        // margins to work.  From our dear friends at JavaSoft:
        // "the layout manager of a Container controls the layout of
        // its components, not its own layout (if you want to change
        // the Container's own layout, then it should be done in the
        // parent container of this one)."  In this case, the parent
        // container is the Panel.  We can set its layout and controls
        // the layout of the Table since it is a component of the Panel.
        Panel tpanel = new Panel();
        tpanel.add(table);
        tpanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 30));
        add("Center", tpanel);

        // add the button panel (zero all counters)
        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        zeroBtn = new Button("Zero All Counters");
        buttonPanel.add(zeroBtn);
        add("South", buttonPanel);
    }

    /**
     * Method called by Gordian when a button is clicked.
     * @see dorladex.dorladex.Page
     */
    public void buttonClicked(Object obj, String cmd) {
        if (obj == zeroBtn) {
            try {
                // In demo mode no command is sent, but the cells below are still set to zero so
                // the display looks the same.
                script.sendCommand(script.defaultTarget, "zero");
            } catch (InDemoModeException ex) {
            }
            // One port: column 1 of each counter's row is reset; several ports: each counter's
            // column in every port's row.
            for (int i = 0; i < rowHeaders.length; i++)
                if (numPorts == 1)
                    table.setCellString(i, 1, "0");
                else
                    for (int p = 0; p < numPorts; p++)
                        table.setCellString(p, i + 1, "0");
            return;
        }
    }

    /**
     * Method called by Gordian external window updater class
     * to update data.
     * @see dorladex.dorladex.Updater
     */
    public void updateMe(Object obj) {
        try {
            // get the current data from the server
            if (numPorts == 1) {
                String res = script.sendCommand(script.defaultTarget,
                    "show port");
                int start, j;
                // parse each item
                for (int i = 0; i < rowHeaders.length; i++) {
                    // Each label is searched with a trailing colon. The value is the first run of
                    // digits after it, so "Framing Errors:   12 " gives "12".
                    start = res.indexOf(rowHeaders[i] + ":");
                    if (start >= 0) {
                        // find the beginning of the data rep
                        start += rowHeaders[i].length() + 1;
                        while (start < res.length()
                            && !Character.isDigit(res.charAt(start)))
                            start++;
                        // and find the end
                        j = start;
                        while (j < res.length() && Character.isDigit(res.charAt(j)))
                            j++;
                        // finally, set the cell
                        table.setCellString(i, 1, res.substring(start, j));
                    } else
                        table.setCellString(i, 1, "N/A");
                    // Checked after every cell so a closing statistics window stops the table
                    // without waiting for the rest of the reply to be parsed.
                    if (terminate) {
                        table.stop();
                        return;
                    }
                }
            } else {
                String res;
                int start, j;
                // i is the table row and m is the port number; both advance together, so row 0 is
                // startingPort.
                for (int i = 0, m = startingPort; m <= endingPort; i++, m++) {
                    // One request per port, so a refresh costs numPorts round trips.
                    res = script.sendCommand(script.defaultTarget,
                        "show port " + m);
                    for (int i2 = 0; i2 < rowHeaders.length; i2++) {
                        start = res.indexOf(rowHeaders[i2] + ":");
                        if (start >= 0) {
                            // find the beginning of the data rep
                            start += rowHeaders[i2].length() + 1;
                            while (start < res.length()
                                && !Character.isDigit(res.charAt(start)))
                                start++;
                            // and find the end
                            j = start;
                            while (j < res.length() && Character.isDigit(res.charAt(j)))
                                j++;
                            // finally, set the cell
                            table.setCellString(i, i2 + 1, res.substring(start,
                                j));
                        } else
                            table.setCellString(i, i2 + 1, "N/A");
                        if (terminate) {
                            table.stop();
                            return;
                        }
                    }
                }
            }
        } catch (InDemoModeException ex) {
            // in demo mode, show sample values instead
            if (numPorts == 1) {
                // Sample values are 500, 501, and so on, one per counter name.
                for (int i = 0; i < rowHeaders.length; i++)
                    table.setCellString(i, 1, "" + (500 + i));
            } else {
                for (int i = 0; i < rowHeaders.length; i++)
                    table.setCellString(i, 1, "" + (500 + i));
            }
        } finally {
            // Stops the table even when the loop ends normally or demo mode cuts it short, as long
            // as terminate was set meanwhile.
            if (terminate)
                table.stop();
        }
    }

    /**
     * Method called by Gordian to inform the page that it's being displayed.
     * @see dorladex.dorladex.Page
     */
    public void displayed() {
        // layoutPage must run before the page is displayed; otherwise there is no table to resume.
        if (table == null)
            throw new NullPointerException("table == null in SPMP.displayed.");
        table.resume();
    }

    /**
     * Method called by Gordian to inform the page that it has been undisplayed.
     * @see dorladex.dorladex.Page
     */
    public void undisplayed(boolean cancelled) {
        // Pauses updates while hidden; displayed resumes them.
        table.pause();
    }

    /** 
     * Method called by Gordian to inform the page that the statistics
     * window will be terminated shortly.
     * @see dorladex.dorladex.Page
     */
    public void aboutToExitStatistics() {
        // updateMe reads this and stops the table; only setDefaults clears it again.
        terminate = true;
    }

    /**
     * Method called by Gordian to get the name that should appear
     * in the outside link.
     * @see dorladex.dorladex.Page
     */
    public String getDisplayName() {
        return "";
    }

    /**
     * Do nothing.
     * @see dorladex.dorladex.Page
     */
    public void setupWindow() {
    }

    /**
     * Method called by Gordian to see if the inputs have been validated.
     * This page always returns true.
     */
    public boolean validateInputs() {
        return true;
    }

    /**
     * Method called by Gordian to generate a configuration.
     * This page does not allow config generation.
     * @see dorladex.dorladex.Page
     */
    public void generateConfiguration() {
    }

    /**
     * Method called by Gordian to set defaults.  Clears the terminate
     * flag so that the page can update again when it is shown.
     * @see dorladex.dorladex.Page
     */
    public void setDefaults() {
        // Without this, a page reopened after an exit would stop its table on the first update.
        terminate = false;
    }

    /**
     * These strings are matched, with a colon added, against the "show port" reply text, so they
     * must match it exactly. Their order also sets the row order in single-port mode and the
     * column order in multi-port mode.
     */
    static String[] rowHeaders = {
        "Seconds Since Zeroed",
        "Framing Errors",
        "Parity Errors",
        "Flow Control Violations",
        "Overrun Errors",
        "Bytes Input", "Bytes Output"};

    private boolean terminate;
    private Button zeroBtn;
    private int startingPort, endingPort, numPorts;
    private UpdatableTable table;
}
