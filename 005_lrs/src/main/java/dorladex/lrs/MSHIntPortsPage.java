/*
 * Builds the modem-sharing port step of a setup wizard: a grid of checkboxes covering the server's
 * port range feeds PortSetupDialog, and each configured port becomes a row in a three-column table
 * sorted by port number, with its PortConfig attached to the row. layoutPage must run first
 * because it reads the service name and builds the checkboxes; setDefaults then creates the
 * ModemChoice that buildPortConfigForPort, buttonClicked and generateConfiguration rely on, and
 * loads any ports already stored for the service. handleUserAction keeps the buttons in step with
 * the user: Add is enabled while any checkbox is ticked, Edit and Delete while the table has a
 * selection. generateConfiguration walks the table rows, writing each port's modem setup and
 * speaker state, and then writes the comma-separated port list for the service.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

public final class MSHIntPortsPage extends Page
{
    // Components on this page:

    private String serviceName;
    /**
     * Inclusive port range taken from the server; numPorts is its size, so checkbox i always
     * stands for port startingPort + i.
     */
    private int startingPort,
                endingPort,
                numPorts;

    private ModemChoice modemsCH;
    /**
     * Holds numPorts entries, indexed from 0, so the checkbox at index i carries the label of port
     * startingPort + i.
     */
    private Checkbox portCB[];
    private Button addBtn,
                   delBtn,
                   editBtn;
    /**
     * Column 0 holds the port number, column 1 the modem string and column 2 "Enabled" or
     * "Disabled"; every row also carries its PortConfig through attachObject.
     */
    private Table table;

    public String getDisplayName ()
    {
        return "Multiple Ports";
    } // getDisplayName

    public void layoutPage ()
    {
        int i, port;
        Panel portsPanel;
        LinkLabel prompt;
        GridBagLayout gridbag;
        GridBagConstraints c;

        // The name stored under "MSHIntService" by MSHIntServicePage, already uppercased;
        // setDefaults and generateConfiguration build their "service.<name>.ports" key from it.
        serviceName = super.server.getItemFromDatabase("MSHIntService");

        // Lay out one checkbox per port in a grid at most COL checkboxes wide.
        //
        final int COL = 8;
        startingPort = ((LRSServer)super.server).getStartingPortNumber();
        endingPort = ((LRSServer)super.server).getEndingPortNumber();
        // The range is inclusive at both ends, so ports 1 to 20 give 20 checkboxes.
        numPorts = endingPort - startingPort + 1;
        // Ceiling division: with 20 ports and COL 8, 20 / 8 = 2 and the remainder of 4 adds one
        // more row, giving 3 rows of 8 columns; 5 ports give 1 row of 5 columns.
        int rows = numPorts / COL + (((numPorts % COL) != 0) ? 1 : 0);
        int cols = (numPorts > COL) ? COL : numPorts;

            portsPanel = new Panel();
            portsPanel.setLayout(new GridLayout(rows, cols));
            portCB = new Checkbox[numPorts];

            // port and i move in step, so the label of each checkbox and its index stay tied by
            // port = startingPort + i, which buttonClicked relies on.
            for (port = startingPort, i = 0; port <= endingPort; port++, i++)
            {
                portCB[i] = new Checkbox("" + port);
                portsPanel.add(portCB[i]);
            } // for each port

        addBtn = new Button("Add Ports...");
        delBtn = new Button("Delete Port(s)");
        editBtn = new Button("Edit Ports...");

        int[] cellLens = {8, 40, 15};               // port #, modem string, speaker state
        String[] cellNames = {"Port", "Modem", "Speaker"};
        // The helper methods read cells by these column indices (0 port, 1 modem, 2 speaker), so
        // reordering the columns here means changing those helpers too.
        table = new Table(3, cellLens, cellNames, 3);
        table.setVisibleRowCount(4);

        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        super.setLayout(gridbag);
        c.ipady = 2;

        c.fill = GridBagConstraints.HORIZONTAL;
        prompt = new LinkLabel("Select the port(s) to use for modem sharing by checking the boxes below. (If " +
                                   "your PC clients\n" +
                                   "can't use the same modem profile for all ports' modems, set up different " +
                                   "modem sharing\n" +
                                   "services for each profile.) Then click the 'Add Ports...' button to " +
                                   "configure these ports.\n" +
                                   "After the ports have been configured, they will appear in the table.", 5, 0,0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(prompt, c);
        super.add(prompt);

        // Width 1 here and REMAINDER on the Add button put the port grid and the button on the
        // same row, with the button to the right.
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(portsPanel, c);
        super.add(portsPanel);

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(addBtn, c);
        super.add(addBtn);

        c.anchor = GridBagConstraints.CENTER;
        // The table keeps the REMAINDER width set for the Add button, so it takes a full row of
        // its own.
        gridbag.setConstraints(table, c);
        super.add(table);

        prompt = new LinkLabel("To edit or delete ports, click on a row or rows in the table\n" +
                                   "and then click on the appropriate button to the right.", 5, 0,0);
        c.fill = GridBagConstraints.HORIZONTAL;
        // Width 1 lets the Edit/Delete button panel, added next with REMAINDER, share this row to
        // the right of the prompt.
        c.gridwidth = 1;

        gridbag.setConstraints(prompt, c);
        super.add(prompt);

            Panel buttonPanel = new Panel();
            buttonPanel.setLayout(new FlowLayout());
            buttonPanel.add(editBtn);
            buttonPanel.add(delBtn);

        c.fill = GridBagConstraints.NONE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(buttonPanel, c);
        super.add(buttonPanel);

        delBtn.setEnabled(false); // enabled once rows are selected
        editBtn.setEnabled(false);// enabled once rows are selected
        // Add stays off until handleUserAction sees at least one ticked checkbox.
        addBtn.setEnabled(false);
    } // layoutPage

    public Page nextPage ()
    {
        return getPage("dorladex.FinalIntPage");
    } // nextPage

    public boolean validateInputs ()
    {
        // Only rows in the table count; ports ticked but never passed through Add Ports do not
        // satisfy this check.
        if (table.countRows() == 0) {
            ButtonDialog.Report(super.window, "Invalid port list",
                                "You must have at least one port to use for modem sharing. The\n" +
                                    "table has no ports listed in it.");
            return false;
        }

        return true;
    } // validateInputs

    public void generateConfiguration ()
    {
        String pageClassName = this.getClass().getName();
        String portList = new String();

        super.server.addSummaryHeader(0, "Port Setup", pageClassName);

        // Now loop through all of the rows in the table. Each row is a physical port. Set the modem
        // sharing parameters for the port and record which profile goes with the port.
        //
        int port, row, shareRef;
        // Rows are kept sorted by addOrSetRowForPort, so the ports are processed, and listed, in
        // ascending order.
        for (row = 0; row < table.countRows(); row++) { // for every modem-sharing port

            port = getPortNumFromRow(row);
            // The PortConfig that setRow attached to this row; its addInfo and modemType drive the
            // modem configuration below.
            PortConfig config = (PortConfig)table.getAttachedObject(row);
            // Each summary entry written for this row is linked back to the same table row through
            // addSetAction.
            shareRef = super.server.addSummaryHeader(1,
                                            "Using port " + port + " for modem sharing.", pageClassName);
            super.server.addSetAction(shareRef, table, row);

                //
                // Record the port for the summary page and in the database.
                if (portList.length() > 0)
                    portList += ",";
                // A comma goes in only before the second and later entries, so ports 3, 5 and 9
                // give "3,5,9", the format setDefaults parses back.
                portList += "" + port;

            // Write the modem configuration for the port.
            //
            shareRef = ModemChoice.generateConfig(super.server, port, config.addInfo,
                                                  modemsCH.getModemTypeFromString(config.modemType),
                                                  config.modemType, 2, pageClassName);
            // The reference returned by ModemChoice.generateConfig is linked to the row like the
            // summary entries.
            super.server.addSetAction(shareRef, table, row);

                // Record the speaker state in the database and add it to the summary.
                //
                String speaker = table.getCellString(row, 2);
                // The speaker value comes from the cell text, which setRow keeps in step with the
                // attached config; buildPortConfigForPort reads this same key back.
                super.server.set("port." + port + ".modem.speaker", speaker);
                shareRef = super.server.addSummaryValue(2, "Speaker", speaker, pageClassName);
                super.server.addSetAction(shareRef, table, row);
        } // for each selected port

        // Finally set the list of ports for this service in the database.
        //
        super.server.set("service." + serviceName + ".ports", portList);
    } // generateConfiguration

    public void setDefaults ()
    {
        int[] portList;

        // Created here rather than in layoutPage, so setDefaults has to run before anything that
        // builds or reads a port configuration.
        modemsCH = new ModemChoice(super.script, null, null, true, true);

        // See if the service exists.
        //
        try {
            // If the service has no ports entry, the NoSuchKeyNodeError is caught below and the
            // table stays empty.
            String portListStr = (String)super.server.
                                             get("service." + serviceName + ".ports");
            Debug.report("Ports for service " + serviceName +
                                                  ": " + portListStr);

            // A stored list containing "disabled" is treated as having no ports at all.
            if (portListStr.indexOf("disabled") != -1) {
                portList = null;
            } else
                portList  = Page.convertIntListStringToArray(portListStr);

            // Each stored port gets a row, with its modem and speaker values read back from the
            // database by buildPortConfigForPort.
            if (portList != null && portList.length > 0) {
                for (int i = 0; i < portList.length; i++)
                    addOrSetRowForPort(portList[i]);
                return;
            }
        } catch (NoSuchKeyNodeError e) {
            Debug.report("Entered service " + serviceName + " doesn't exist.");
        }
    } // setDefaults

    // ****************
    // HELPER METHODS *
    // ****************
    //

    private int getPortNumFromRow (int row)
    {
        // Parses the text in column 0; if the text is not a number, the row reports port -1.
        String portStr = table.getCellString(row, 0);
        try {
            int portNum = new Integer(portStr).intValue();
            return portNum;
        } catch (NumberFormatException e) {
            Debug.report("bad port number in row " + row + ": " + e);
            return -1;
        }
    } // getPortNumFromRow

    private String getModemStringFromRow (int row)
    {
        // Returns the modem string as shown in column 1.
        return table.getCellString(row, 1);
    } // getModemStringFromRow

    private boolean getSpeakerEnabledFromRow (int row)
    {
        // The check is case-sensitive and matches the "Enabled" text that setRow writes.
        return table.getCellString(row, 2).equals("Enabled");
    } // getSpeakerEnabledFromRow

    private PortConfig buildPortConfigForPort (int thePort)
    {
        String modem, speaker;

        // Read from script database.
        //
        try {
            // speaker holds the stored modem type for now; an IllegalAccessError from the server
            // is treated as having no stored type.
            speaker = (String)super.server.get("port." + thePort + ".modem.type");
        } catch (IllegalAccessError e) {
       Debug.report("This version of software doesn't support getting the modem type. For now, assume no modem");
            speaker = Server.NO_VALUE;
        }
        // The test compares references, so only the NO_VALUE object itself picks the generic modem
        // string; any other value is parsed as an integer modem type.
        if (speaker != Server.NO_VALUE)
            modem = modemsCH.getModemStringFromType(Integer.parseInt(speaker));
        else
            modem = modemsCH.getGenericModemString();

        speaker = (String)super.server.get("port." + thePort + ".modem.speaker");
        // Unlike getSpeakerEnabledFromRow, this check ignores case.
        boolean speakerState = speaker.equalsIgnoreCase("Enabled");

        // Only the modem string and the speaker state come from the database; the other
        // constructor arguments are fixed.
        return new PortConfig(modem, speakerState, false, null, null, false);
    } // buildPortConfigForPort

    /**
     * Builds the configuration from the database, for use when loading ports that were already
     * stored.
     */
    private void addOrSetRowForPort (int thePort)
    {
        addOrSetRowForPort(thePort, buildPortConfigForPort(thePort));
    } // addOrSetRowForPort

    /**
     * Keeps the table sorted: with rows 2, 5 and 9, port 7 stops at row 2 (port 9) and a new row
     * is added at that index, port 5 matches row 1 and is overwritten, and port 12 never stops, so
     * it is appended at the end.
     */
    private void addOrSetRowForPort (int thePort, PortConfig config)
    {
        int portNum = -1;
        int row = -1;

        // Find the first row whose port is not below thePort; row -1 means append at the end.
        //
        for (int i = 0; i < table.countRows(); i++) {
            portNum = getPortNumFromRow(i);
            if (portNum >= thePort) {
                row = i;
                break;
            }
        }
        // On an empty table portNum stays -1 and never equals a real port, so the port is
        // appended.
        if (portNum != thePort) {
            table.addRows(row, 1);
            if (row == -1)
                row = table.countRows() - 1;
            table.setCellString(row, 0, "" + thePort);
        }
        setRow(row, config);
    } // addOrSetRowForPort

    /**
     * Leaves column 0 alone, so callers must set the port cell themselves when they add a row.
     */
    private void setRow (int row, PortConfig config)
    {
        table.attachObject(row, config);
        table.setCellString(row, 1, config.modemType);
        table.setCellString(row, 2, config.speakerState ? "Enabled" : "Disabled");
    } // setRow

    /**
     * One dialog call serves every selected port: Add applies the result to each ticked checkbox,
     * and Edit applies it to each selected row.
     */
    public void buttonClicked (Object target, String name)
    {
        int               i, port;
        int[]             selectRows;
        Vector            portList;
        PortConfig        config = null;

        if (target == addBtn) {
            portList = new Vector();
            for (i = 0; i < numPorts; i++) {
                if (portCB[i].getState())
                    portList.addElement(new Integer(startingPort + i));
            }

            config = PortSetupDialog.display(super.script, super.window, super.server, portList,
                                             modemsCH, null, false);

            // If a configuration was made for the port, use it for each selected port.
            //
            if (! config.cancelled) {
                for (i = 0; i < numPorts; i++) {
                    if (portCB[i].getState()) {
                        port = startingPort + i;
                        addOrSetRowForPort(port, config);
                        // Checkboxes are cleared once their ports are in the table, so Add is
                        // disabled again until the user ticks a new one.
                        portCB[i].setState(false);
                    }
                } // for each selected port
                addBtn.setEnabled(false);
            }
        } // Add Ports was clicked

        if (target == delBtn) {
            selectRows = table.getSelectedRows();

            // Walks the selection from its last entry back, so with ascending indices each
            // deletion leaves the lower rows still to be deleted at their old indices.
            for (i = selectRows.length - 1; i >= 0; i--) {
                port = startingPort + selectRows[i];
                table.deleteRows(selectRows[i], 1);
            }

            // The deleted rows were the whole selection, so Edit and Delete have nothing to act on
            // until the user selects again.
            editBtn.setEnabled(false);
            delBtn.setEnabled(false);
        } // Delete Ports was clicked

        if (target == editBtn) {                                  
       selectRows = table.getSelectedRows();

       if (selectRows != null) {

      portList = new Vector();
      for (i = 0; i < selectRows.length; i++) {
     // The port numbers come from the table cells, not from the checkbox index, so they stay
     // correct after rows are inserted or deleted.
     port = getPortNumFromRow(selectRows[i]);
     portList.addElement(new Integer(port));
     // The first selected row's configuration seeds the dialog, and its result then overwrites
     // every selected row.
     if (i == 0)
          config = (PortConfig)table.getAttachedObject(selectRows[i]);
      }

            config = PortSetupDialog.display(super.script, super.window, super.server, portList,
                                                       modemsCH, config, false);

             // If a configuration was made for the port, use it for each selected port.
                  //
                  if (! config.cancelled)
                for (i = 0; i < selectRows.length; i++) {
               // setRow keeps column 0, so editing changes the modem and speaker but not the port.
               setRow(selectRows[i], config);
                    }
       }
        } // Edit Ports was clicked
    } // buttonClicked

    public void handleUserAction (Event evt)
    {
        // On a checkbox action, Add is enabled while at least one checkbox is still ticked.
        if (evt.id == Event.ACTION_EVENT && evt.target instanceof Checkbox) {
            boolean oneOn = false;
            for (int i = 0; i < numPorts; i++) {
                if (portCB[i].getState()) {
                    oneOn = true;
                    break;
                }
            }

            if (oneOn)
                addBtn.setEnabled(true);
            else
                addBtn.setEnabled(false);
        } // user clicked on a checkbox

        // For these two event ids, Edit and Delete are enabled exactly when the table reports a
        // non-null selection.
        if (evt.id == 5016 || evt.id == 5005) {
            if (table.getSelectedRows() == null) {
                delBtn.setEnabled(false);
                editBtn.setEnabled(false);
            } else {
                delBtn.setEnabled(true);
                editBtn.setEnabled(true);
            }
        } // user clicked on the table
    } // handleUserAction
} // MSHIntPortsPage
