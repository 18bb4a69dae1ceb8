/*
 * Provides a settings tab for choosing which serial and parallel ports a service uses. layoutPage
 * reads the server's port ranges and builds one checkbox per port, plus a table that is kept
 * sorted by port number. setDefaults loads the service's current ports into the table. The add and
 * delete buttons then edit the table and track each change in three string-keyed hashes.
 * generateConfiguration writes the table back into the service hash and records deleted ports in
 * the shared "delPortHash" item, so setDefaults must run first to create those hashes.
 */
package dorladex.eps;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMTableModel;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NoSuchKeyNodeError;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public final
class MaintSRVAdvPortsTab extends MaintSRVAdvBaseTab {
    /**
     * Ports that were loaded by setDefaults and then deleted in this session;
     * generateConfiguration turns each key into a "serial.N"/"parallel.N" spec.
     */
    private Hashtable delHash; // Hashtable<String> -> _empty_
    /**
     * Ports added in this session that were not loaded; deleting one just drops it here rather
     * than recording a deletion.
     */
    private Hashtable addHash; // Hashtable<String> -> _empty_
    /**
     * Ports in the table that came from the loaded service, or were re-added after a deletion.
     */
    private Hashtable editHash; // Hashtable<String> -> _empty_

    private int startingPort;
    private int endingPort;
    /**
     * Count of absolute port numbers from startingPort to endingPort inclusive; also the length of
     * portCB.
     */
    private int numPorts;
    private JMCheckbox portCB[];
    private Button addBTN;
    private Button delBTN;

    private JMTableModel tableModel;
    private JTable table;

    /**
     * Absolute port ranges of each kind; a port outside the serial range is treated as parallel
     * everywhere in this class.
     */
    private int startSerial;
    private int endSerial;
    private int startParallel;
    private int endParallel;

public void
    layoutPage()
{
    startingPort = ((EPSServer)server).getStartingPortNumber();
    endingPort = ((EPSServer)server).getEndingPortNumber();
    startSerial = ((EPSServer)server).getStartingSerialPortNumber();
    endSerial = ((EPSServer)server).getEndingSerialPortNumber();
    startParallel = 
		((EPSServer)server).getStartingParallelPortNumber();
    endParallel = ((EPSServer)server).getEndingParallelPortNumber();
    numPorts = endingPort - startingPort + 1;
    Panel portsPanel = null;
    // Four checkboxes per row, rounded up: 10 ports give 2 full rows plus 1, so 3 rows of 4
    // columns; 3 ports give 1 row of 3 columns.
    int numRows = numPorts / 4 + ((numPorts % 4 != 0) ? 1 : 0);
    int numCols = (numPorts>4 ? 4 : numPorts);
    portsPanel = new Panel();
    portsPanel.setLayout(new GridLayout(numRows, numCols, 4, 0));
    portCB = new JMCheckbox[numPorts];
    int port = startingPort;
    // Index i and absolute port advance together, so portCB[i] always belongs to port startingPort
    // + i.
    for(int i=0; port <= endingPort; i++, port++) {
	String name;
	if(port >= startSerial && port <= endSerial) {
	    // serial port
	    name = "" + port + " (Serial)  ";
	} else {
	    name = "" + port + " (Parallel)";
	}
        portCB[i] = new JMCheckbox(name);
        portsPanel.add(portCB[i]);
    }
    addBTN = new Button("Add Port(s)");
    delBTN = new Button("Delete Port(s)");

    int colWidths[] = {8, 55};
    String colHeaders[] = {"Port", "Configuration"};
    // Column 0 holds the Integer port number and column 1 its PortConfig; later code casts column
    // 0 to Integer.
    tableModel = new JMTableModel(colHeaders);
    table = new JTable(tableModel);
    JScrollPane scrollPanel = new JScrollPane(table);
    scrollPanel.setMinimumSize(new Dimension(100, 10));
    scrollPanel.setPreferredSize(new Dimension(450, 100));
    scrollPanel.setMaximumSize(new Dimension(1000, 100));

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(gridbag);

    constraints.ipady = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL; // resize
    // prompt
    LinkLabel prompt = new LinkLabel(
	    "Select the port(s) to associate with this service by " +
	    "checking the boxes below and then\n" +
	    "clicking the 'Add Port(s)' button. The ports which are currently associated with\n" +
	    "this service are listed in the table.", 5, 0, 0);

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(prompt, constraints);
    add(prompt);

    // portsPanel
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(portsPanel, constraints);
    add(portsPanel);

    // addBTN
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(addBTN, constraints);
    add(addBTN);

    // scrollPanel
    constraints.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(scrollPanel, constraints);
    add(scrollPanel);

    // prompt
    prompt = new LinkLabel(
	    "To delete ports, click on a row or rows in the table and then\n" +
	    "click on the 'Delete Port(s)' button to the right.", 5, 0, 0);

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 1;
    gridbag.setConstraints(prompt, constraints);
    add(prompt);

    // panel for delBTN
    Panel buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout());
    buttonPanel.add(delBTN);
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(buttonPanel, constraints);
    add(buttonPanel);

    // adjust state
    addBTN.setEnabled(false);
    delBTN.setEnabled(true);
}

public String
    getDisplayName()
{
    return "Service Ports List";
}

public boolean
    validateInputs()
{
    // Rejects an empty port list, which can happen after deleting every row.
    if(table.getRowCount() == 0) {
    ButtonDialog.Report(window, "Invalid port list",
    "You must have at least one port associated " + 
    "with a service.");
    return false;
    }
    return true;
}

public void
    setDefaults()
{
    table.clearSelection();
    // All three change hashes are recreated on each load, so earlier unapplied edits are
    // forgotten.
    editHash = new Hashtable(11);
    addHash = new Hashtable(11);
    delHash = new Hashtable(11);

    JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem(
						    "currServiceHash");
    if(serviceInfo == null) {
	return;
    }
    String serviceName = getServiceName();
    String currPortList[];
    try {
	// A start value of 0 means the server has no ports of that kind, so that branch of the
	// service hash is not read.
	if (startSerial != 0) {
	    currPortList = serviceInfo.listChildren("port.serial");
	    addGroupOfPorts(currPortList, startSerial);
	}
	if (startParallel != 0) {
	    currPortList = serviceInfo.listChildren("port.parallel");
	    addGroupOfPorts(currPortList, startParallel);
	}
    } catch(NoSuchKeyNodeError e) {
	Debug.report("Entered service " + serviceName +
	" doesn't exist.");
    }
}

private void
    addGroupOfPorts(String list[], int start)
{
    if(list != null && list.length > 0) {
        for(int i=0; i < list.length; i++) {
            // Child keys are 1-based indexes within the kind's range: with start 5, child "2"
            // becomes absolute port 6.
            int port = Integer.parseInt(list[i]) + (start) - 1;
	    addOrSetRowForPort(port, true); // true -> setting defaults
        }
    }
}


private String // serial.# or parallel.#  --- a specification instead of port num
    portStrToSpec(String psp)
{
    return portNumToSpec(Integer.parseInt(psp));
}

private String // serial.# or parallel.#
    portNumToSpec(int port)
{
    String out;
    if (port >= startSerial && port <= endSerial) {
	// Inverse of the index mapping in addGroupOfPorts: port 6 with startSerial 5 gives "serial.2".
	out = "serial." + (port - startSerial + 1);
    } else {
	out = "parallel." + (port - startParallel + 1);
    }
    return out;
}

public void
    generateConfiguration()
{
// handle changes for global delete hash
    JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem("currServiceHash");
    Hashtable delPortHash = (Hashtable)script.getDatabaseItem("delPortHash");
    String serviceName = getServiceName();
    // Deletions are grouped per service name; the per-service table is created on first use.
    Hashtable myhash = (Hashtable)delPortHash.get(serviceName);
    if(myhash == null) {
	myhash = new Hashtable(8);
	delPortHash.put(serviceName, myhash);
    }
    Enumeration delKeys = delHash.keys();
    while(delKeys.hasMoreElements()) {
	String delPort = portStrToSpec((String)delKeys.nextElement());
	// Keys look like "<service>.port.serial.2" with an empty value.
	myhash.put(serviceName + ".port." + delPort, "");
    }
//handle changes for current service info hash
    JMSHashtable serialHash = null;
    JMSHashtable parallelHash = null;
    if (startSerial != 0) {
	serialHash = (JMSHashtable)serviceInfo.findInHash("port.serial");
    }
    if (startParallel != 0) {
	parallelHash = (JMSHashtable)serviceInfo.findInHash("port.parallel");
    }
    Hashtable emptyHash = new Hashtable(); // empty hash value
    // The port subhashes are rebuilt from scratch, so the table alone decides the stored ports; a
    // kind whose start is 0 is skipped.
    if(serialHash != null) serialHash.clear();
    if(parallelHash != null) parallelHash.clear();
    for(int row=0; row < table.getRowCount(); row++) {
        int port = (Integer) table.getValueAt(row, 0);
	if (port >= startSerial && port <= endSerial) {
	    // Stored keys are 1-based indexes again, each mapped to the same shared empty Hashtable.
	    if(serialHash != null) serialHash.put("" + (port - startSerial + 1), emptyHash);
	} else {
	    if(parallelHash != null) parallelHash.put("" + (port - startParallel + 1), emptyHash);
	}
    }
}

private int
    getPortNumFromRow(int row)
{
    int value;
    try {
	// Column 0 holds the Integer placed by addOrSetRowForPort.
	value = (Integer) table.getValueAt(row, 0);
    } catch(NumberFormatException e) {
	Debug.report("bad port number in row " + row + ": " + e);
	value = -1;
    }
    return value;
}

private PortConfig
    buildPortConfigForPort(int port)
{
    PortConfig out;
    if (port >= startSerial && port <= endSerial) {
	int sport = port - startSerial + 1;
        String tmp;
        // Settings come from the server's per-port entries; the speed must parse as an int and the
        // access value must be present.
        tmp = (String)server.get("port.serial." + sport + ".speed");
        int speed = Integer.parseInt(tmp);
        tmp = (String)server.get("port.serial." + sport + ".access");
        // Any access value other than "dynamic" (ignoring case) counts as static.
        boolean dynamic = (tmp.equalsIgnoreCase("dynamic"));
        out = new SerialPortConfig(sport, speed, dynamic, false);
    } else {
	int pport = port - startParallel + 1;
	String tmp;
        tmp = (String)server.get("port.parallel." + pport + ".bitronics");
        // Bitronics is on only when the setting reads "enabled", ignoring case.
        boolean bitronics = (tmp.equalsIgnoreCase("enabled"));
        out = new ParallelPortConfig(pport, bitronics, false);
    }
    return out;
}

private void
    addOrSetRowForPort(int port, boolean setDefault)
{
    if(setDefault) {
	editHash.put("" + port, "");
    } else {
        // Re-adding a port deleted in this session cancels that deletion and returns it to the
        // loaded set instead of counting it as new.
        if(delHash.containsKey("" + port)) {
	    delHash.remove("" + port);
	    editHash.put("" + port, "");
        } else {
	    addHash.put("" + port, "");
        }
    }
    addOrSetRowForPort(port, buildPortConfigForPort(port));
}

private void
    addOrSetRowForPort(int port, PortConfig conf)
{
    Object rowObject[] = new Object[] {
	    new Integer(port), 
	    conf};
    // Keeps rows in ascending port order: with rows 3 and 7, adding 5 inserts at row 1. A matching
    // port only has its configuration replaced, and a port larger than every row is appended.
    for(int row=0; row < table.getRowCount(); row++) {
	int nextPortNum = getPortNumFromRow(row);
	if(nextPortNum >= port) {
	    if(nextPortNum != port) {
		((DefaultTableModel)tableModel).insertRow(row, rowObject);
	    } else {
		// otherwise, update configuration
		// FIXME: do we really want to do this?
		table.setValueAt(conf, row, 1);
	    }
	    return;
	}
    }
    ((DefaultTableModel)tableModel).addRow(rowObject);
}

public void
    buttonClicked(Object target, String cmd)
{
    Debug.report("FLOW", 4, "in SRVAdvPortsTab.buttonClicked: " + target);
    PortConfig conf = null;
    if(target == addBTN) {
	boolean s = false;
	boolean p = false;
        int port = startingPort;
        // Each checked box becomes a sorted table row and is unchecked, so pressing Add again does
        // nothing until new boxes are checked.
        for(int i=0; i < numPorts; i++, port++) {
            if(portCB[i].getState()) { // move this port
	        if(port >= startSerial && port <= endSerial) {
		    s = true;
                } else {
		    p = true;
                }
		addOrSetRowForPort(port, false);
		portCB[i].setState(false);
            }
        }
	addBTN.setEnabled(false);
    } else if(target == delBTN) {
	int removeRows[] = table.getSelectedRows();
	// Removes rows from last to first so earlier selected indexes stay valid: with rows 1 and 3
	// selected, row 3 goes first and row 1 still points at the same port.
	for(int i=removeRows.length-1; i >= 0; i--) {
	    // The port is read as a string before its row is removed, to match the decimal-string keys
	    // of the change hashes.
	    String portS = "" + table.getValueAt(removeRows[i], 0);
	    ((DefaultTableModel)tableModel).removeRow(removeRows[i]);
	    // Ports added this session just disappear; loaded ports move from editHash to delHash so
	    // the deletion is written out.
	    if(addHash.containsKey(portS)) {
		addHash.remove(portS);
	    } else {
		editHash.remove(portS);
		delHash.put(portS, "");
	    }
	}
    }
}

public void
    handleUserAction(Event evt)
{
    if(evt.id == Event.ACTION_EVENT) {
        if(evt.target instanceof JMCheckbox) {
	    boolean s = false;
	    boolean p = false;
            int port = startingPort;
            // Scans every checkbox for a mix of kinds: if serial port 1 is checked and the user
            // checks parallel port 5, the box just clicked is unchecked and the scan stops.
            for(int i=0; i < numPorts; i++, port++) {
                if(portCB[i].getState()) {
		    if(port >= startSerial && port <= endSerial) {
			s = true;
			if(p) {
			    ((JMCheckbox)evt.target).setState(false);
			    break;
			}
		    } else {
			p = true;
			if(s) {
			    ((JMCheckbox)evt.target).setState(false);
			    break;
			}
		    }
                }
            }
	    // Add is enabled whenever the scan found at least one checked port.
	    if(s || p) {
		addBTN.setEnabled(true);
	    } else {
		addBTN.setEnabled(false);
	    }
        }
    }
}

}
