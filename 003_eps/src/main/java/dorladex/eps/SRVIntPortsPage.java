/*
 * Lets the user choose which physical ports a service uses and set up each one. layoutPage reads
 * the port number ranges from the server; usually it builds one checkbox per port plus Add, Delete
 * and Edit buttons, but when EPSServer.isMPSLPS is true for the product ID there are no
 * checkboxes, only an Edit button, and setDefaults fills a single row for port 1. The table holds
 * one row per port in ascending port order, each with a PortConfig attached. buttonClicked opens
 * PortSetupDialog and writes cloned configs back into rows, and generateConfiguration walks the
 * rows so each PortConfig emits its own settings and summary.
 */
package dorladex.eps;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Vector;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class SRVIntPortsPage extends GBRelativePage {
    private String serviceName;

    /**
     * Inclusive port ranges from the server; a port inside startSerial..endSerial is serial, and
     * any other port is treated as parallel.
     */
    private int startSerial;
    private int endSerial;
    private int startParallel;
    private int endParallel;

    /**
     * numPorts = endingPort - startingPort + 1, and portCB[i] stands for port startingPort + i.
     */
    private int startingPort;
    private int endingPort;
    private int numPorts;

    /**
     * portCB, addBtn and delBtn are created only when isMPSLPS is false.
     */
    private Checkbox[] portCB;
    private Button addBtn;
    private Button delBtn;
    private Button editBtn;

    private Table table;

    private boolean isMPSLPS;

    public String getDisplayName() {
        return "Ports Setup";
    }

    public void layoutPage() {
	String prodID = ((GordianServer)server).getProductID();
        isMPSLPS = EPSServer.isMPSLPS(prodID);

        serviceName = server.getItemFromDatabase("SRVServiceName");
        startingPort = ((EPSServer)server).getStartingPortNumber();
        endingPort = ((EPSServer)server).getEndingPortNumber();

        startSerial = ((EPSServer)server).getStartingSerialPortNumber();
        endSerial = ((EPSServer)server).getEndingSerialPortNumber();
        startParallel = ((EPSServer)server).getStartingParallelPortNumber();
        endParallel = ((EPSServer)server).getEndingParallelPortNumber();

        numPorts = (endingPort - startingPort) + 1;

        Panel portsPanel = null;
        if( !isMPSLPS ) {
            // Rows are rounded up: 10 ports give 10/4 = 2 plus 1 for the remainder, so 3 rows of 4
            // columns; fewer than 4 ports give one row with that many columns.
            int numRows = (numPorts / 4) + ((numPorts % 4) != 0 ? 1 : 0);
            int numCols = (numPorts > 4 ? 4 : numPorts);
            portsPanel = new Panel();
            portsPanel.setLayout(new GridLayout(numRows, numCols));
            portCB = new Checkbox[numPorts];
            int port = startingPort;
            int i = 0;
            String name;
            for( ; port <= endingPort; port++, i++ ) {
                // For example, with a serial range of 1 to 8, port 9 is labelled "9 (Parallel)".
                if( port >= startSerial && port <= endSerial )
                    name = port + " (Serial)";
                else
                    name = port + " (Parallel)";

                portCB[i] = new Checkbox(name);
                portsPanel.add(portCB[i]);
            }

            addBtn = new Button("Add Port(s)...");
            delBtn = new Button("Delete Port(s)");
            editBtn = new Button("Edit Port(s)...");
        } else {
            editBtn = new Button("Edit Port...");
        }

        // Column 0 holds the port number that getPortNumFromRow reads back; column 1 holds the
        // configuration text.
        final int colWidths[] = { 8, 55 };
        final String colHeaders[] = { "Port", "Configuration" };
        table = new Table(2, colWidths, colHeaders, 3);
	table.setVisibleRowCount(4);

        LinkLabel prompt;
        if( !isMPSLPS )
            prompt = new LinkLabel("Select the port(s) to associate with this service by checking the boxes below. Then click the\n"
				   + "'Add Ports...' button to configure them. After the ports have been configured using the\n"
				   + "dialog, they will appear in the table.", 5, 0, 0);
        else
            prompt = new LinkLabel("Click on the 'Edit Port...' button below to edit the parallel port's configuration.\n",
				   5, 0, 0);

        // The inset is reset right after so only the prompt gets the bottom margin.
        c.insets.bottom = 5;

        addLinePrompt(prompt);

        c.insets.bottom = 0;

        if( !isMPSLPS ) {
            addCenterComponent(portsPanel);

            c.insets.left = 10;
            addRightComponent(addBtn);
            c.insets.left = 0;
        }

        addLineComponent(table, 10);

        prompt = new LinkLabel("To edit or delete ports, click on a row or rows in the table\n"
                                + "and then click on the appropriate button to the right.", 5, 0, 0);

        c.insets.top = 5;
        addLinePrompt(prompt);
        c.insets.top = 0;

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(editBtn);
	if( !isMPSLPS )
	    buttonPanel.add(delBtn);
        addLineComponent(buttonPanel, 10);

	// All action buttons start disabled; handleUserAction enables them once boxes are ticked or
	// table rows are selected.
	if( !isMPSLPS ) {
            addBtn.setEnabled(false);
            delBtn.setEnabled(false);
        }
        editBtn.setEnabled(false);
    }

    public Page nextPage() {
        return getPage("dorladex.FinalIntPage");
    }

    public boolean validateInputs() {
        if( table.countRows() == 0 ) {
            ButtonDialog.Report(window, "Invalid port list",
				"You must have at least one port associated with a service.");
            return false;
        }

        return true;
    }

    public void setDefaults() {
        String[] portList;

	// Builds the single row from port 1's current server settings; no per-service port keys are
	// read.
	if( isMPSLPS ) {
	    addOrSetRowForPort(1);
	    return;
	}

        try {
            // Each child name is a 1-based index within its port type, which addGroupOfPorts turns
            // into an absolute port number.
            portList = server.listChildren("service." + serviceName + ".port.serial");
            Debug.report("Serial Ports for service " + serviceName + ": " + portList);
            addGroupOfPorts(portList, startSerial);

            portList = server.listChildren("service." + serviceName + ".port.parallel");
            Debug.report("Parallel Ports for service " + serviceName + ": " + portList);
            addGroupOfPorts(portList, startParallel);
        } catch( NoSuchKeyNodeError e ) {
            Debug.report("Entered service " + serviceName + " doesn't exist.");
        }
    }

    private void addGroupOfPorts(String[] portList, int base) {
        if( portList == null || portList.length <= 0 )
            return;

        for( int i = 0; i < portList.length; i++ ) {
            // With startParallel 9, child "2" gives 2 + 9 - 1 = 10, the absolute port number.
            int port = Integer.parseInt(portList[i]) + base - 1;
            addOrSetRowForPort(port);
        }
    }

    public void generateConfiguration() {
        String myName = getClass().getName();

        server.addSummaryHeader(0, "Port Setup", myName);
        // Each row gives a level-1 header whose set action points back at that table row, then its
        // config writes level-2 entries under it.
        for( int row = 0; row < table.countRows(); row++ ) {
            int portNum = getPortNumFromRow(row);
            PortConfig config = (PortConfig)table.getAttachedObject(row);

            int i = server.addSummaryHeader(1, "Using port " + portNum + ".", myName);

            server.addSetAction(i, table, row);

            config.generateConfig(server, 2, myName, table, row);

	    if( !isMPSLPS )
		config.setPortForService(server, serviceName);
        }
    }

    /**
     * Returns -1, after logging, when column 0 does not hold a number.
     */
    private int getPortNumFromRow(int row) {
        String portStr = table.getCellString(row, 0);
        try {
            int portNum = new Integer(portStr).intValue();
            return portNum;
        } catch( NumberFormatException e ) {
            Debug.report("bad port number in row " + row + ": " + e);
        }

        return -1;
    }

    /**
     * Builds a config from the port's current server settings. typeNum is 1-based within its type:
     * port 10 with startParallel 9 gives typeNum 2 and the key "port.parallel.2.bitronics". Serial
     * ports read a speed parsed as an int and an access setting that counts as dynamic when it
     * equals "dynamic" in any letter case.
     */
    private PortConfig buildPortConfigForPort(int thePort) {
	int typeNum;
	String setting;
        PortConfig config;

	if( thePort >= startSerial && thePort <= endSerial ) {
	    typeNum = (thePort - startSerial) + 1;

	    setting = (String)server.get("port.serial." + typeNum + ".speed");
	    int speed = Integer.parseInt(setting);

	    setting = (String)server.get("port.serial." + typeNum + ".access");
	    boolean dynamic = setting.equalsIgnoreCase("dynamic");

	    config = new SerialPortConfig(typeNum, speed, dynamic, false);
        } else {
	    typeNum = (thePort - startParallel) + 1;

	    setting = (String)server.get("port.parallel." + typeNum + ".bitronics");
	    boolean bitronics = setting.equalsIgnoreCase("enabled");

	    config = new ParallelPortConfig(typeNum, bitronics, false);
        }

	return config;
    }

    private void addOrSetRowForPort(int thePort) {
	addOrSetRowForPort(thePort, buildPortConfigForPort(thePort));
    }

    /**
     * Finds the first row whose port is at least thePort. An equal port reuses that row; otherwise
     * a row is inserted there, keeping ascending order. With rows 2 and 5, adding 3 stops at row 1
     * and inserts a row "3" before 5. When no row qualifies, including an empty table, row stays
     * -1, is passed to addRows, and the last row is then used as the new row.
     */
    private void addOrSetRowForPort(int thePort, PortConfig config) {
        int portNum = -1;
        int row = -1;
        for( int i = 0; i < table.countRows(); i++ ) {
            portNum = getPortNumFromRow(i);
            if( portNum >= thePort ) {
                row = i;
                break;
            }
        }

        if( portNum != thePort ) {
            table.addRows(row, 1);
            if( row == -1 )
                row = table.countRows() - 1;
            table.setCellString(row, 0, "" + thePort);
        }

        setRow(row, config);
    }

    /**
     * Replaces the attached config and column 1's text; the port number in column 0 is left
     * unchanged.
     */
    private void setRow(int row, PortConfig config) {
        table.attachObject(row, config);
        table.setCellString(row, 1, config.getConfigString());
    }

    public void buttonClicked(Object target, String name) {
        PortConfig config = null;

        // The serial flag comes from the last ticked port; handleUserAction keeps all ticked boxes
        // of one type. The dialog starts from a null config, and on confirm each ticked port gets
        // its own clone, its row is added or replaced, and its box is cleared.
        if( target == addBtn ) {
            Vector portList = new Vector();
            boolean serial = false;
            int port = startingPort;
            for( int i = 0; i < numPorts; i++ ) {
                if( portCB[i].getState() ) {
                    serial = port >= startSerial && port <= endSerial;
                    portList.addElement(new Integer(port));
                }
                port++;
            }

            config = PortSetupDialog.display(script, window, server, portList, null, serial);
            if( config.cancelled == false ) {
                port = startingPort;
                for( int i = 0; i < numPorts; i++ ) {
                    if( portCB[i].getState() ) {
                        config = config.makeClone();
                        // portNum is the 1-based index within the port's type: serial port 3 with
                        // startSerial 1 gives 3.
                        config.portNum = (port - (serial ? startSerial : startParallel)) + 1;
                        addOrSetRowForPort(port, config);
                        portCB[i].setState(false);
                    }
                    port++;
                }
                addBtn.setEnabled(false);
            }
        }

        if( target == delBtn ) {
            int[] selected = table.getSelectedRows();

            // go backwards in order to handle multiple row deletions
            for( int i = selected.length - 1; i >= 0; i-- ) {
                int port = startingPort + selected[i];
                table.deleteRows(selected[i], 1);
            }

            // Edit and Delete stay disabled until handleUserAction sees a new row selection.
            editBtn.setEnabled(false);
            delBtn.setEnabled(false);
        }

        // A mix of serial and parallel rows is rejected before the dialog opens. The first
        // selected row's config seeds the dialog, and on confirm every selected row gets its own
        // clone with its own portNum.
        if( target == editBtn ) {
            int[] selected = table.getSelectedRows();

            if( selected == null )
                return;

            Vector portList = new Vector();
            boolean serial = false;
	    boolean parallel = false;
            for( int i = 0; i < selected.length; i++ ) {
                int port = getPortNumFromRow(selected[i]);
		if( port >= startSerial && port <= endSerial )
		    serial = true;
                else
		    parallel = true;
		if( serial && parallel ) {
		    ButtonDialog.Report(window, "Serial and Parallel",
					"You can not configure serial and parallel ports at the same time.");
		    return;
                }
                portList.addElement(new Integer(port));

                if( i == 0 )
                    config = (PortConfig)table.getAttachedObject(selected[i]);
            }
            config = PortSetupDialog.display(script, window, server, portList, config, serial);
            if( config.cancelled == false ) {
                for( int i = 0; i < selected.length; i++ ) {
                    int port = getPortNumFromRow(selected[i]);
                    config = config.makeClone();
                    config.portNum = (port - (serial ? startSerial : startParallel)) + 1;
                    setRow(selected[i], config);
                }
            }
        }
    }

    public void handleUserAction(Event evt) {
        // Scans the boxes in port order, and as soon as ticked boxes span both types, the box just
        // clicked is unticked, so ticked boxes always share one type. Add is enabled whenever the
        // scan met a ticked box.
        if( evt.id == Event.ACTION_EVENT && evt.target instanceof Checkbox ) {
            boolean serial = false;
            boolean parallel = false;
            int port = startingPort;
            for( int i = 0; i < numPorts; i++ ) {
                if( portCB[i].getState() ) {
                    if( port >= startSerial && port <= endSerial ) {
                        serial = true;
                        if( parallel ) {
                            ((Checkbox)evt.target).setState(false);
                            break;
                        }
                    } else {
                        parallel = true;
                        if( serial ) {
                            ((Checkbox)evt.target).setState(false);
                            break;
                        }
                    }
                }
                port++;
            }

            if( serial || parallel )
                addBtn.setEnabled(true);
            else
                addBtn.setEnabled(false);
        }

        // table row selection changed
        if( evt.id == 5016 || evt.id == 5005 ) {
            // A null selection means no rows are chosen; delBtn is touched only when isMPSLPS is
            // false because it exists only then.
            if( table.getSelectedRows() == null ) {
                if( !isMPSLPS )
                    delBtn.setEnabled(false);
                editBtn.setEnabled(false);
            } else {
                if( !isMPSLPS )
                    delBtn.setEnabled(true);
                editBtn.setEnabled(true);
            }
        }

    }
}
