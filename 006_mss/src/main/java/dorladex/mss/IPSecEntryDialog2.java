/*
 * Builds a dialog for an IP security entry in which the user ticks the ports the entry covers and
 * picks whether incoming and outgoing connections are enabled. The port range comes from the MSS
 * server, and the entry's current port list decides which checkboxes start checked. On OK, the
 * ticked boxes are turned back into a port list, and a new entry is checked against the table for
 * duplicates. The results are left in public fields once the dialog closes, and Cancel nulls them.
 */
package dorladex.mss;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

///
// IP Security Entry dialog
//
class IPSecEntryDialog2 extends IPSecEntryDialog
{
    /***
    //
    //-------------------- Constructors and Initialization -------------------
    //
    /**/

    public IPSecEntryDialog2(Script script, Server server, String ipAddr,
            String portList, String inc, String out, String print, Table tableRef)
    {
        super(script, ipAddr, null, tableRef);

        // The choices are filled before the inc and out values are selected further down, so those
        // values can match an item.
        incCH.add("Enabled");
        incCH.add("Disabled");
        outCH.add("Enabled");
        outCH.add("Disabled");

        // The cast throws ClassCastException if the server is not an MSSServer.
        startingPort = ((MSSServer) server).getStartingPortNumber();
        endingPort = ((MSSServer) server).getEndingPortNumber();

        // The range is inclusive: starting port 1 and ending port 8 give 8 ports.
        numPorts = endingPort - startingPort + 1;

        // Build a space separated string of the current port list
        Panel portsPanel = null;
        int[] portListArray = null;
        // Each port gets a leading space and the whole string a trailing one, so a list holding 3
        // and 15 becomes " 3 15 ", and a search for " 5 " cannot match inside 15.
        String portString = "";
        if (portList != null)
        {
            portListArray = Page.convertIntListStringToArray(portList);
            for (int j = 0; j < portListArray.length; j++)
                portString = portString + " " + portListArray[j];
        }
        // Trailing separator so each port can be matched as a whole word
        portString = portString + " ";

        int j = 0;
    	int numRows;    // number of rows needed for ports
    	int numCols;    // number of columns needed for ports
    	numRows = (numPorts / 4);
    	if ((numPorts % 4) != 0)
        numRows++;
    	numCols = (numPorts > 4 ? 4 : numPorts);

        LinkLabel portsPrompt = new LinkLabel("Check the ports for which this entry applies below:", 5, 0, 0);
        GBGridPage.setToGrid(this, gb, gbc, 0, basey++, 3, 1, portsPrompt,
                    GridBagConstraints.WEST, GridBagConstraints.NONE);


        // Slot 0 is the Net Logins box, stored as port 0 in the list, and slots 1 to numPorts map
        // to startingPort through endingPort in order.
        portCB = new JMCheckbox[numPorts + 1];

        portCB[0] = new JMCheckbox("Net Logins");
        gbc.insets.left = 10;

        int xpos = 0;
        GBGridPage.setToGrid(this, gb, gbc, xpos, basey, 1, 1, portCB[0],
                GridBagConstraints.WEST, GridBagConstraints.NONE);

        // Checkboxes fill three columns, 0 to 2, and then wrap to the next grid row, so the fourth
        // box lands in column 0 of a new row.
        if (++xpos > 2) {
            xpos = 0;
            basey++;
        }
        if (portString.indexOf(" 0 ") >= 0)
        portCB[0].setState(true);
        else
        portCB[0].setState(false);

        // i runs alongside port, so with starting port 1, port 1 goes in portCB[1] and port 8 in
        // portCB[8].
        for (int port = startingPort, i = 1; port <= endingPort; port++) {
            portCB[i] = new JMCheckbox(port + "");

            GBGridPage.setToGrid(this, gb, gbc, xpos, basey, 1, 1, portCB[i],
                    GridBagConstraints.WEST, GridBagConstraints.NONE);

            if (++xpos > 2) {
                xpos = 0;
                basey++;
            }

            if (portString != null) {
                if (portString.indexOf(" " + port + " ") >= 0)
                portCB[i].setState(true);
                else
                portCB[i].setState(false);
            }
            i++;
        }

        // Restores the normal left inset after the indented checkbox block.
        gbc.insets.left = 4;

        // Set resettables
        if (inc != null)
        incCH.select(inc);
        if (out != null)
        outCH.select(out);
        if (inc != null)
        incCH.select(inc);

        accessPanel = new Panel();
        new Panel();
        new Panel();

        // Incoming and outgoing connection prompts and choices
        LinkLabel iprompt = new LinkLabel("Incoming connections:", 5, 0, 0);
        LinkLabel oprompt = new LinkLabel("Outgoing connections:", 5, 0, 0);
        GBGridPage.setToGrid(this, gb, gbc, 0, basey, 2, 1, iprompt,
                GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(this, gb, gbc, 2, basey++, 1, 1, incCH,
                GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(this, gb, gbc, 0, basey, 2, 1, oprompt,
                GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(this, gb, gbc, 2, basey++, 1, 1, outCH,
                GridBagConstraints.WEST, GridBagConstraints.NONE);


        // Set the ok and cancel buttons
        try {
            // A failure while loading the button images is only reported, and the layout still
            // goes on.
            okBTN = createOkButton();
            cancelBTN = createCancelButton();
        } catch (Exception e) {
            Debug.report("Could not load needed image.");
        }

        Panel southPanel = new Panel();
        southPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
        southPanel.add(okBTN);
        southPanel.add(cancelBTN);

        GBGridPage.setToGrid(this, gb, gbc, 0, basey++, 3, 1, southPanel,
            GridBagConstraints.WEST, GridBagConstraints.NONE);

        // Sizes the dialog to the preferred sizes of the grid laid out above.
        pack();
    }


    /***
    //
    //------------------- Input Validation  ---------------------------
    //
    /**/


    protected boolean validInput()
    {
    	// Make sure at least one port or network is enabled
    	for (int i = 0; i < portCB.length; i++)
        if (portCB[i].getState())
            return true;

    	// This point is reached only when no box is checked, including Net Logins.
    	ButtonDialog.Report(script.getScriptWindow(), "No ports selected.",
    			"You must enable at least one port or the\nnetwork logins options.");
    	return false;
    }

    //
    // Checks to see if the provided IP address and port list are already
    // in the table. If so, the table row number is returned. If not,
    // -1 is returned.
    //
    protected int refExistsInTable(String plist)
    {
        // The key has the form ip|net part + port part, and each table row is rebuilt the same way
        // from column 0, from "0," when column 1 is "Yes", and from column 2.
        String baseNet = MaintIPSecurityPage.getNetPart(plist);
        String basePort = MaintIPSecurityPage.getPortPart(plist);
        String baseStr = ipAddr + "|" + baseNet + basePort;

        for (int i = 0; i < tableRef.countRows(); i++)
        {
            String netRef = tableRef.getCellString(i, 1);
            String refStr = tableRef.getCellString(i, 0) + "|" +
                    (netRef.equals("Yes") ? "0," : "") +
                    tableRef.getCellString(i, 2);

            // A match needs the strings to be exactly equal, so the port order and format must
            // agree, and the first matching row wins.
            if (refStr.equals(baseStr)) return i;
        }

        return -1;
    }


    /***
    //
    //------------------- Button Processing ---------------------------
    //
    /**/

    public void buttonClicked(Object target, String name)
    {
    	if (target == okBTN)
    	{
    	    if (!validInput()) return;

    	    // Net Logins adds "0," first and then each checked port follows, so Net Logins with
    	    // ports 3 and 5 gives "0,3,5," before the last comma is trimmed.
    	    String listString = "";
            int start = 0;
            if (portCB[0].getState())
            {
                listString += "0,";
                start++;
            }

            for (int port = startingPort, i = 1; port <= endingPort; port++) {
                if (portCB[i].getState())
                    listString += port + ",";
                i++;
            }

            if (listString.endsWith(","))
                listString = listString.substring(0, listString.length() - 1);
            // The round trip through an array puts the list into Page's own string format, the
            // format the table lookup compares against.
            int[] lists = Page.convertIntListStringToArray(listString);
            portList = Page.convertArrayToIntListString(lists);

                int newrow;

                // Only new entries are checked for duplicates, and an edited entry keeps its row.
                if (!editMode)
                {
                    ipAddr = ipAddrEF.getText();

                    // Check if enty already in table
                    if ((newrow = refExistsInTable(portList)) >= 0)
                    {
                        String rv = ButtonDialog.YesNoDialog(script.getScriptWindow(),
                                "Entry Exists", "The security entry with ip address " +
                                ipAddr + " and port list '" + portList + "' already exists in the\n" +
        		                "table. Do you wish to overwrite it?", false);

                        // Answering No returns before close(), so the dialog stays open for
                        // changes.
                        if (rv.equals("No"))
                            return;
                        // The existing row number goes to nextrow so that row is overwritten.
                        nextrow = newrow;
                    }
                }

                // The caller can read valid, inc, out and portList from these public fields after
                // close().
                valid = true;
                inc = incCH.getSelectedItem();
                out = outCH.getSelectedItem();

    	}
    	else
    	{
            // Any target other than OK counts as a cancel and clears the result fields.
            valid = false;
            ipAddr = null;
            print = null;
            out = null;
            inc = null;
    	}

    	// Runs for both OK and Cancel, except after the early returns above.
    	close();
    }

    /***
    //
    //--------------------------- Data -----------------------------
    //
    /**/

    public String inc;
    public String out;
    public int overwrite = -1;

    public String print;
    // Selected port list
    public String portList;


    private Panel accessPanel;
    private JMChoice incCH = new JMChoice();
    private JMChoice outCH = new JMChoice();
    private JMChoice printCH;
    private TextField portListTF;
    /**
     * Index 0 is Net Logins and the other indexes are consecutive ports, matching the order in
     * which buttonClicked rebuilds the list.
     */
    private JMCheckbox[] portCB;

    private boolean isMPSLPS;
    private int startingPort;
    private int endingPort;
    private int numPorts;
    private int startSerial;
    private int endSerial;
    private int startParallel;
    private int endParallel;
}
