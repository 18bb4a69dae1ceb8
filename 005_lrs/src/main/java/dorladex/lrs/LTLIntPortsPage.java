/*
 * Drives the port setup step for a remote LAN site. layoutPage builds one checkbox per port in the
 * server's port range, an Add button and a table of configured ports, and setDefaults then fills
 * the table from the ports already stored under the site. Button clicks open PortSetupDialog and
 * file each port into addList, editList or delList, which generateConfiguration turns into server
 * settings and summary entries. layoutPage must run before setDefaults, which reads siteName and
 * the table that layoutPage creates.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

public final class LTLIntPortsPage extends Page {
    public String getDisplayName() {
	return "Port Setup";
    }
    public void layoutPage() {
	// If reading either direction flag throws a NullPointerException, both directions fall back to
	// enabled; outgoing picks which instructions are shown below.
	try {
	    String siteStr = (String) server.getItemFromDatabase("LTLIntIncoming");
	    incoming = (siteStr).equals("Enabled");
	    siteStr = (String) server.getItemFromDatabase("LTLIntOutgoing");
	    outgoing = (siteStr).equals("Enabled");
	} catch (NullPointerException e) {
	    incoming = true;
	    outgoing = true;
	}
	startingPort = ((LRSServer) server).getStartingPortNumber();
	endingPort = ((LRSServer) server).getEndingPortNumber();
	// Both ends are inclusive, so a range from 1 to 16 gives 16 ports.
	numPorts = endingPort - startingPort + 1;
	siteName = (String) server.getItemFromDatabase("LTLIntSiteName");

	LinkLabel d;

	// rows is numPorts divided by 8, rounded up: 16 ports give 2 rows, 17 give 3. GridLayout
	// derives the column count from a nonzero row count, so 10 ports show as 2 rows of 5.
	int rows = numPorts / 8 + (((numPorts % 8) != 0) ? 1 : 0);
	int cols = (numPorts > 8) ? 8 : numPorts;
	Panel portsPanel = new Panel();
	portsPanel.setLayout(new GridLayout(rows, cols));
	portCB = new Checkbox[numPorts];
	int i = 0;
	String s = "";
	// Checkbox i stands for port startingPort + i; buttonClicked and handleUserAction rely on this
	// index mapping.
	for (int cur = startingPort; cur <= endingPort; cur++) {
	    portCB[i] = new Checkbox(s + cur);
	    portsPanel.add(portCB[i]);
	    i++;
	}
	addBtn = new Button("Add Ports...");
	delBtn = new Button("Delete Port(s)");
	editBtn = new Button("Edit Ports...");
	int[] widths = { 8, 40, 15, 20 };
	String[] colHeaderStrings = new String[4];
	colHeaderStrings[0] = "Port";
	colHeaderStrings[1] = "Modem";
	colHeaderStrings[2] = "Speaker";
	colHeaderStrings[3] = "Phone Number";
	// Four columns: port number, modem, speaker state and phone number, which the other methods
	// read and write by index 0 to 3.
	table = new Table(4, widths, colHeaderStrings, 3);
	table.setVisibleRowCount(4);

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);
	c.ipady = 2;
	c.fill = GridBagConstraints.HORIZONTAL;
	if (outgoing) {
	    d = new LinkLabel("Select the port(s) to use for connections to the " +
			      "remote network by checking the boxes below.\n" +
			      "Then click the 'Add Ports...' button to configure those ports. "+
			      "After the ports have been\n" +
			      "configured, they will appear in the table.", 5, 0, 0);
	} else {
	    d = new LinkLabel("Select the port(s) to configure for use over incoming connections " +
			      "by checking the boxes below.\n" +
			      "Then click the 'Add Ports...' button to configure those ports. " +
			      "After the ports have been\n" +
			      "configured, they will appear in the table.", 5, 0, 0);
	}
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;
	// REMAINDER ends the grid row, so the instructions span the full width and the port grid
	// starts a new row.
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(d, c);
	add(d);

	c.gridwidth = 1;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(portsPanel, c);
	add(portsPanel);
	
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(addBtn, c);
	add(addBtn);

	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(table, c);
	add(table);
	
	d = new LinkLabel("To edit or delete ports, click on the row or rows in the\n" +
			  "table and then click on the appropriate button to the right.",
			   5, 0, 0);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.gridwidth = 1;
	gridbag.setConstraints(d, c);
	add(d);

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(editBtn);
	buttonPanel.add(delBtn);
	c.fill = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(buttonPanel, c);
	add(buttonPanel);

	// handleUserAction enables Add once a box is checked, and Edit and Delete once table rows are
	// selected.
	delBtn.setEnabled(false);
	editBtn.setEnabled(false);
	addBtn.setEnabled(false);
    }
    public Page nextPage() {
	// Stores "1" only when every port in addList and editList is a direct connection, including
	// when both lists are empty; the SPX keepalive page reads this flag.
	server.addItemToDatabase("LTLIntAllDirectConnects",
				 (haveAllDirectConnects() ? "1" : "0"));
	
	// The first of the LTLIntIP, LTLIntNW and LTLIntAT flags that reads Enabled, in any case,
	// picks the next page. A missing flag never matches because the literal is the receiver, and
	// with none enabled the firewall page follows.
	String isEnabled;
	isEnabled = (String)server.getItemFromDatabase("LTLIntIP");
	if ("Enabled".equalsIgnoreCase(isEnabled))
	    return getPage("LTLIntIPGeneralPage");

	isEnabled = (String)server.getItemFromDatabase("LTLIntNW");
	if ("Enabled".equalsIgnoreCase(isEnabled))
	    return getPage("LTLIntNWPage");

	isEnabled = (String)server.getItemFromDatabase("LTLIntAT");
	if ("Enabled".equalsIgnoreCase(isEnabled))
	    return getPage("LTLIntATPage");

	return getPage("LTLIntFirewallPage");
    }
    public boolean validateInputs() {
	// Counts table rows, so ports loaded by setDefaults count as well as newly added ones.
	if (table.countRows() == 0) {
	    ButtonDialog.Report(window,
				"Invalid port list",
				"You must have at least one port to use for connecting to your remote\n" +
				"network. The table has no ports listed in it.");
	    return false;
	}
	return true;
    }
    public void generateConfiguration() { 
	String clasName = this.getClass().getName();

	server.addSummaryHeader(0,
				"Port Setup",
				clasName);

	// Stored ports that were removed from the table are marked for deletion before the added and
	// edited ports are written.
	for (Enumeration e = delList.elements(); e.hasMoreElements();) {
	    int portNum = ((Integer) e.nextElement()).intValue();
	    server.markForDelete("site." + siteName + ".port." + portNum);
	    Debug.report("don't use port " + portNum + " anymore.");
	}
	addListToSummary(addList, clasName);
	addListToSummary(editList, clasName);
    }
    private boolean haveAllDirectConnects() {
	if (listAllDirectConnects(addList) && listAllDirectConnects(editList))
	    return true;
	return false;
    }
    /**
     * Finds each port's row and its attached PortConfig; returns false at the first port whose
     * modem type is not -2, and true for an empty list.
     */
    private boolean listAllDirectConnects(Vector lst) {
	for (Enumeration e = lst.elements(); e.hasMoreElements();) {
	    int portNum = ((Integer) e.nextElement()).intValue();
	    int row = getRowForPort(portNum);
	    PortConfig pc = (PortConfig) table.getAttachedObject(row);
	    int type = modemsCH.getModemTypeFromString(pc.modemType);
	    // only modem type -2 counts as a direct connection
	    if (type != -2)
		return false;
	}
	return true;
    }
    /**
     * For each port, writes its settings from the table row and its attached PortConfig, tying
     * each summary entry to that row through addSetAction.
     */
    private void addListToSummary(Vector lst, String clasName) {
	for (Enumeration e = lst.elements(); e.hasMoreElements();) {
	    int portNum = ((Integer) e.nextElement()).intValue();
	    int row = getRowForPort(portNum);
	    PortConfig pc = (PortConfig) table.getAttachedObject(row);
	    String phone;
	    int ref;

	    ref = server.addSummaryHeader(1,
					  "Using port " + portNum + " for connections.",
					  clasName);
	    server.addSetAction(ref, table, row);
	    // The site's port node is set to an empty Hashtable before its telephone child is set
	    // below.
	    server.set("site." + siteName + ".port." + portNum,
		       new Hashtable());

	    ref = ModemChoice.generateConfig(server,
					     portNum,
					     pc.addInfo,
					     modemsCH.getModemTypeFromString(pc.modemType),
					     pc.modemType,
					     2,
					     clasName);
	    server.addSetAction(ref, table, row);

	    // The speaker value comes from the table text that setRow wrote, "Enabled" or "Disabled",
	    // not from the PortConfig.
	    String speaker = table.getCellString(row, 2);
	    server.set("port." + portNum + ".modem.speaker", speaker);
	    ref = server.addSummaryValue(2, "Speaker", speaker, clasName);

	    // Every configured port gets the same PPP settings, with CHAP and PAP both set to remote,
	    // whatever modem was chosen.
	    server.set("port." + portNum + ".characteristics.PPP", "Enabled");
	    server.set("port." + portNum + ".characteristics.authenticate", "Enabled");
	    server.set("port." + portNum + ".characteristics.PPP detect", "Enabled");
	    server.set("port." + portNum + ".ppp.chap", "remote");
	    server.set("port." + portNum + ".ppp.pap", "remote");
	    // Uses the ref of the speaker summary entry, because the PPP settings add no summary entry
	    // of their own.
	    server.addSetAction(ref, table, row);

	    phone = getPhoneFromRow(row);

	    // The placeholder is shown in the summary as is but stored as NONE; buildPortConfigForPort
	    // maps NONE back to the placeholder.
	    if (phone.equals(DEFAULT_STR)) {
		ref = server.addSummaryValue(2, "Override Telephone", phone, clasName);
		server.set("site." + siteName + ".port." + portNum + ".telephone", "NONE");
	    } else {
		ref = server.addSummaryValue(2, "Override Telephone", phone, clasName);
		server.set("site." + siteName + ".port." + portNum + ".telephone", phone);
	    }
	    server.addSetAction(ref, table, row);
	}
    }
    /**
     * Every stored port becomes a table row and goes into editList, so deleting one of them later
     * moves it to delList.
     */
    public void setDefaults() {
	addList = new Vector();
	delList = new Vector();
	editList = new Vector();
	modemsCH = new ModemChoice(script, null, null, true, true);
	try {
	    String[] portList =
		server.listChildren("site." + siteName +
				    ".port");
	    if ((portList != null) && (portList.length > 0)) {
		int port;
		for (int i = 0; i < portList.length; i++) {
		    try {
			port = new Integer(portList[i]).intValue();
		    } catch (NumberFormatException e) {
			Debug.printStackTrace(e);
			return;
		    }
		    addOrSetRowForPort(port);
		    editList.addElement(new Integer(port));
		}
	    }
	} catch (NoSuchKeyNodeError e) { }
    }
    /**
     * Shown in the phone column when a port has no override number.
     */
    private static String DEFAULT_STR = "<default>";
    /**
     * Scans column 0 from the top and returns the first matching row, or -1 when none matches;
     * non-numeric port text in a row before a match also returns -1.
     */
    private int getRowForPort(int thePort) {
	int row = -1;
	for (int i = 0; i < table.countRows(); i++) {
	    String portStr = table.getCellString(i, 0);
	    int port;
	    try {
		port = new Integer(portStr).intValue();
	    } catch (NumberFormatException e) {
		Debug.report("bad port number in row " + i + ": " + e);
		return -1;
	    }
	    if (port == thePort) {
		row = i;
		break;
	    }
	}
	return row;
    }
    private int getPortNumFromRow(int row) {
	String portStr = table.getCellString(row, 0);
	int port;
	try {
	    port = new Integer(portStr).intValue();
	} catch (NumberFormatException e) {
	    Debug.report("bad port number in row " + row + ": " + e);
	    return -1;
	}
	return port;
    }
    private String getModemStringFromRow(int row) {
	return table.getCellString(row, 1);
    }
    private boolean getSpeakerEnabledFromRow(int row) {
	String str = table.getCellString(row, 2);
	return str.equals("Enabled");
    }
    private String getPhoneFromRow(int row) {
	return table.getCellString(row, 3);
    }
    private PortConfig buildPortConfigForPort(int thePort) {
	String str;
	try {
	    str = (String) server.get("port." + thePort + ".modem.type");
	} catch (IllegalAccessError e) {
	    Debug.report("This version of software doesn't support getting the modem " +
			 "type. For now, assume no modem");
	    str = Server.NO_VALUE;
	}
	String modem;
	// Compared by reference to Server.NO_VALUE; any other string is parsed as an integer, so a
	// non-numeric type throws NumberFormatException.
	if (str != Server.NO_VALUE) {
	    modem = modemsCH.getModemStringFromType(Integer.parseInt(str));
	} else modem = ModemChoice.NO_MODEM;

	str = (String) server.get("port." + thePort + ".modem.speaker");
	boolean speaker = str.equalsIgnoreCase("Enabled");

	String phone =
	    (String) server.get("site." + siteName + ".port." +
				thePort + ".telephone");
	// NONE in any case becomes the placeholder, and the third argument below is true only when a
	// real number is stored.
	if (phone.equalsIgnoreCase("NONE")) phone = DEFAULT_STR;

	return (new PortConfig(
			       modem,
			       speaker,
			       !phone.equals(DEFAULT_STR),
			       phone,
			       null,
			       false));
    }
    private void addOrSetRowForPort(int thePort) {
	addOrSetRowForPort(thePort, buildPortConfigForPort(thePort));
    }
    /**
     * Keeps the table sorted by port by stopping at the first row whose port is greater than or
     * equal to thePort. With rows 3 and 7, port 5 is inserted at row 1; port 9 finds no such row
     * and ends up in the last row; port 7 reuses row 1, and only its cells change.
     */
    private void addOrSetRowForPort(int thePort, PortConfig c) {
	// see if it already exists
	int row = -1;
	int port = -1;
	for (int i = 0; i < table.countRows(); i++) {
	    port = getPortNumFromRow(i);
	    if (port >= thePort) {
		row = i;
		break;
	    }
	}
	// After the loop, port holds the last number read, so equality means the row already exists.
	// When no larger port was found, row is -1 and the last row is then filled as the new one.
	if (port != thePort) {
	    table.addRows(row, 1);
	    if (row == -1)
		row = table.countRows() - 1;
	    table.setCellString(row, 0, "" + thePort);
	}
	setRow(row, c);
    }
    /**
     * The same PortConfig object is attached to each row it is applied to, and getAttachedObject
     * returns it later.
     */
    private void setRow(int row, PortConfig c) {
	table.attachObject(row, c);
	table.setCellString(row, 1, c.modemType);
	table.setCellString(row, 2, c.speakerState ? "Enabled" : "Disabled");
	table.setCellString(row, 3, c.override ? c.phone : DEFAULT_STR);
    }
    public void buttonClicked(Object target, String command) {
	int i;
	Vector lst;
	PortConfig c = null;
	if (target == addBtn) {
	    lst = new Vector();
	    
	    for (i = 0; i < numPorts; i++) {
		if (portCB[i].getState()) {
		    lst.addElement(new Integer(startingPort + i));
		}
	    }
	    
	    // The dialog gets no starting config, and the one PortConfig it returns is shared by every
	    // checked port.
	    c = PortSetupDialog.display(script,
					window,
					server,
					lst,
					modemsCH,
					null);

	    if (!c.cancelled) {
		for (i = 0; i < numPorts; i++) {
		    if (portCB[i].getState()) {
			int port = startingPort + i;
			addOrSetRowForPort(port, c);
			Integer portI = new Integer(port);
			// A port already in editList stays there. A stored port that was deleted moves back
			// from delList to editList, and any other port goes into addList once.
			if (!editList.contains(portI)) {
			    if (delList.contains(portI)) {
				delList.removeElement(portI);
				editList.addElement(portI);
			    } else if (!addList.contains(portI)) {
				addList.addElement(portI);
			    }
			}
			portCB[i].setState(false);
		    }
		}
		addBtn.setEnabled(false);
	    }
	}
	if (target == delBtn) {
	    int [] selRows;
	    selRows = table.getSelectedRows();
	    // Walks from the last selected row to the first, so for ascending indices each deletion
	    // leaves the rows still to visit at the same index.
	    for (i = selRows.length - 1; i >= 0; i--) {
		int port = getPortNumFromRow(selRows[i]);
		Integer portI = new Integer(port);
		// A stored port moves to delList, so generateConfiguration marks it for deletion; a port
		// added this session just leaves addList.
		if (editList.contains(portI)) {
		    editList.removeElement(portI);
		    delList.addElement(portI);
		} else if (addList.contains(portI)) {
		    addList.removeElement(portI);
		}
		table.deleteRows(selRows[i], 1);
	    }
	    editBtn.setEnabled(false);
	    delBtn.setEnabled(false);
	}
	if (target == editBtn) {
	    int [] selRows;
	    selRows = table.getSelectedRows();
	    if (selRows != null) {
		lst = new Vector();
		for (i = 0; i < selRows.length; i++) {
		    int port = getPortNumFromRow(selRows[i]);
		    lst.addElement(new Integer(port));
		    // The first selected row's config seeds the dialog, and the result is applied to all
		    // selected rows without changing list membership.
		    if (i == 0)
			c = (PortConfig) table.getAttachedObject(selRows[i]);
		}
		c = PortSetupDialog.display(script,
					    window,
					    server,
					    lst,
					    modemsCH,
					    c);
		if (!c.cancelled)
		    for (i = 0; i < selRows.length; i++)
			setRow(selRows[i], c);
	    }
	}
    }
    public void handleUserAction(Event event) {
	if (event.id == Event.ACTION_EVENT) {
	    if (event.target instanceof Checkbox) {
		// After any checkbox action, Add is enabled only while at least one port box is checked.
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
	    }
	}
	// table row selection events
	if ((event.id == 5016) ||
	    (event.id == 5005)) {
	    // Edit and Delete are enabled exactly when the table reports a selection.
	    if (table.getSelectedRows() == null) {
		delBtn.setEnabled(false);
		editBtn.setEnabled(false);
	    } else {
		delBtn.setEnabled(true);
		editBtn.setEnabled(true);
	    }
	}
    }
    private String siteName;
    private boolean outgoing;
    private boolean incoming;
    private int startingPort;
    private int endingPort;
    private int numPorts;
    /**
     * Ports first configured this session, with nothing stored under the site yet.
     */
    private Vector addList;
    /**
     * Ports already stored under the site when setDefaults ran.
     */
    private Vector editList;
    /**
     * Stored ports removed from the table, to be marked for deletion.
     */
    private Vector delList;
    /**
     * Converts between modem type numbers and display strings; created in setDefaults.
     */
    private ModemChoice modemsCH;
    private Checkbox[] portCB;
    private Button addBtn;
    private Button delBtn;
    private Button editBtn;
    private Table table;
}
