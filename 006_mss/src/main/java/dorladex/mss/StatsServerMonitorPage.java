package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.UpdatableTable;
import dorladex.dorladex.Updater;

/**
 * Server Monitor page in the Statistics window of MSS.Gordian.
 * @see dorladex.dorladex.Page
 * @see dorladex.dorladex.Updater
 */
public final class StatsServerMonitorPage extends Page implements Updater {
    /**
     * Method called by Gordian to initialize the page
     * before it is shown.
     * @see dorladex.dorladex.Page
     */
    public void layoutPage() {
        int[] colWidths = {30, 15};
        String[] colHeaders = {"Parameter", "Count"};

        // set the layout for the page
        setLayout(new BorderLayout());

        // and add the northern (prompt)
        LinkLabel prompt = new LinkLabel("Server Monitor",
            Label.CENTER,
            10, 4);
        prompt.setFont(new Font("Helvetica", Font.BOLD, 12));
        Panel promptPanel = new Panel();
        promptPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        promptPanel.add(prompt);
        add("North", promptPanel);
        
        // define the table, configure it, and add it to the page
        Font cellFont = new Font("Helvetica", Font.PLAIN, 12);
        table = new UpdatableTable(2, colWidths, colHeaders, 1, this, true, 200);
        table.setContentCellFont(cellFont);
        table.setHeaderRowBackground(Color.lightGray);
        table.addRows(rowHeaders.length);
        table.setVisibleRowCount(8);
        for (int i = 0; i < rowHeaders.length; i++)
            table.setCellString(i, 0, rowHeaders[i]);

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
                script.sendCommand(script.defaultTarget, "zero");
            } catch (InDemoModeException ex) {
            }
            for (int i = 0; i < rowHeaders.length; i++)
                table.setCellString(i, 1, "0");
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
            String res = script.sendCommand(script.defaultTarget,
                "show server count");
            // j carries the search position forward so each label is looked for after the previous
            // value, and cnt is the next table row.
            int start, j = 0, cnt = 0;
            // parse each item
            for (int i = 0; i < dataHeaders.length; i++) {
                // The search starts at j, so the labels must appear in the reply in dataHeaders
                // order. The label length is added to skip past it, colon included.
                start = res.indexOf(dataHeaders[i], j) +
                    dataHeaders[i].length();
                // find the start of the data string
                while (!Character.isDigit(res.charAt(start)))
                    start++;
                // find the end of the data string
                j = start;
                while (j < res.length() && Character.isDigit(res.charAt(j)))
                    j++;
                // and store the data
                table.setCellString(cnt++, 1, res.substring(start, j));
                // every header after the first carries a second value
                if (i > 0) {
                    // The second value is the next run of digits after the first, e.g. "Bytes: 100
                    // ... 200" puts 100 in "Bytes Received" and 200 in "Bytes Sent".
                    start = j;
                    while (!Character.isDigit(res.charAt(start)))
                        start++;
                    // find the end of the data string
                    j = start;
                    while (j < res.length() && Character.isDigit(res.charAt(j)))
                        j++;
                    // and store the data
                    table.setCellString(cnt++, 1, res.substring(start, j));
                }
                // Checked after each label so a closing window stops the table between values.
                if (terminate) {
                    table.stop();
                    return;
                }
            }
        } catch (InDemoModeException ex) {
            // in demo mode, show sample values instead
            for (int i = 0; i < rowHeaders.length; i++)
                table.setCellString(i, 1, "" + (500 + i));
        } finally {
            // Also stops the table when the loop ends or demo mode takes over after terminate was
            // set.
            if (terminate)
                table.stop();
        }
    }

    /**
     * Method called by Gordian to inform the page that it's being displayed.
     * @see dorladex.dorladex.Page
     */
    public void displayed() {
        // layoutPage must have created the table before this is called.
        table.resume();
    }

    /**
     * Method called by Gordian to inform the page that it has been undisplayed.
     * @see dorladex.dorladex.Page
     */
    public void undisplayed(boolean cancelled) {
        table.pause();
    }

    /** 
     * Method called by Gordian to inform the page that the statistics
     * window will be terminated shortly.
     * @see dorladex.dorladex.Page
     */
    public void aboutToExitStatistics() {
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
        terminate = false;
    }

    /**
     * Matched case-sensitively against the "show server count" reply, so the spelling and colons
     * must follow the server text, not the row labels.
     */
    static String[] dataHeaders = {
        "Seconds since zeroed:",
        "Bytes:",
        "Messages:",
        "Invalid Packets:"};

    /**
     * Seven rows: one for the first label plus a pair for each of the other three, the same number
     * of rows updateMe fills with cnt.
     */
    static String[] rowHeaders = {
        "Seconds Since Zeroed",
        "Bytes Received", "Bytes Sent",
        "TCP Messages Received", "TCP Messages Sent",
        "TCP Invalid Packets Received", "TCP Invalid Packets Sent"};

    /**
     * Set by aboutToExitStatistics, cleared by setDefaults, read by updateMe.
     */
    private boolean terminate;
    private Button zeroBtn;
    private int startingPort, endingPort, numPorts;
    private UpdatableTable table;
}
