/*
 * Lets the user choose which ports of an ISP site are used for outgoing connections, shown as a
 * table of port, modem, speaker and phone columns kept sorted by port. layoutPage must run first,
 * because it reads the port range and the site name and builds the widgets that every other method
 * uses. setDefaults or arriveFromPrevious then refill the table from the server through setupPage.
 * The button handlers edit the table and sort each port into one of three pending lists, and
 * generateConfiguration turns those lists into server deletes and writes. Each row carries its
 * PortConfig as an attached object, and the writes read that object back.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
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
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

public final class MaintMIPIntPortsPage extends Page {

  public String getDisplayName() { return "Edit Ports/Modems for ISP Site"; }
		      
  public void layoutPage() {

    // The range is inclusive, so ports 1 to 20 give numPorts 20 and 20 checkboxes.
    startingPort = ((LRSServer) server).getStartingPortNumber();
    endingPort   = ((LRSServer) server).getEndingPortNumber();
    numPorts = endingPort - startingPort + 1;

    // get site name
    siteName = server.getItemFromDatabase("ISPSiteName");

    // build checkboxes
    int numRows = (numPorts/8) + (numPorts % 8 != 0 ? 1 : 0);
    // Rows are the port count divided by 8, rounded up, and columns are capped at 8. So 20 ports
    // lay out as 3 rows of 8, with the last row only partly filled.
    int numCols = (numPorts > 8 ? 8 : numPorts);
    Panel portsPanel = new Panel();
    portsPanel.setLayout(new GridLayout(numRows, numCols));
    portCB = new Checkbox[numPorts];
    // cbIndex runs from 0 alongside the port number, so checkbox k always stands for port
    // startingPort + k; the button handlers and handleUserAction rely on this mapping.
    for (int i=startingPort, cbIndex = 0; i<=endingPort; i++, cbIndex++) { 
      portCB[cbIndex] = new Checkbox(i+""); 
      portsPanel.add(portCB[cbIndex]);
    }

    addBtn = new Button("Add Ports...");

    delBtn = new Button("Delete Port(s)");
    editBtn = new Button("Edit Ports...");

    // table of ports in use for the ISP site
    // columns are port number, port type, speaker on/off, and override phone#
    int colWidths[] = { 8, 40, 15, 20 };
    String colHeaders[] = { "Port", "Modem", "Speaker", "Phone Number" };
    table = new Table(4, colWidths, colHeaders, 3);
    table.setVisibleRowCount(4);

    // use a grid bag layout
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);
    c.ipady = 2; 
 

    // before ports to select
    LinkLabel prompt =
	new LinkLabel("Select which ports to use for connecting to your ISP by checking them off " +
 	 	      "and pressing\nthe \"Add Ports...\" button. After configuring the selected " +
 	 	      "ports, they will be placed\nin the table below of ports to use for ISP " +
 	 	      "connections.", 
		       5, 0, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    // REMAINDER makes the prompt the last cell in its row, so the port grid starts a new row.
    c.gridwidth = GridBagConstraints.REMAINDER; 
    gridbag.setConstraints(prompt, c);
    add(prompt);

    // ports to select
    c.gridwidth = 1; 
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(portsPanel, c);
    add(portsPanel);
    // The Add button takes the rest of the row beside the port grid.
    c.gridwidth = GridBagConstraints.REMAINDER; 
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(addBtn, c);
    add(addBtn);

    // table
    c.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(table, c);
    add(table);
      
    // after table
    prompt = 
      new LinkLabel("Select rows in the table and then click on one of these\n" +
	"buttons to edit their configuration or remove them from\n" +
	"the list of ports to use for connecting to your ISP.",
	5, 0, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    // A width of 1 keeps this prompt in the same row as the button panel added next.
    c.gridwidth = 1; 
    gridbag.setConstraints(prompt, c);
    add(prompt);
    
    Panel buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout());
    buttonPanel.add(editBtn);
    buttonPanel.add(delBtn);
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(buttonPanel, c);
    add(buttonPanel);
    // buttons stay disabled until ports are checked or rows are selected
    delBtn.setEnabled(false);
    editBtn.setEnabled(false);
    addBtn.setEnabled(false);
  }

  /**
   * The right button becomes Finish. A missing icon is only logged, so the page still shows, and
   * validate re-lays out the window after the label and image change.
   */
  public void setupWindow() {
    window.leftButton.setEnabled(true);
    window.rightButton.setEnabled(true);
    // set button labels
    window.rightButton.setLabel("Finish");
    // set button icons
    try {
      window.rightButton.setImage(Script.getImage("Finish"));
    }
    catch (NoSuchImageException e) {
      Debug.report(e + " caused failure for select icon.");
    }

    ((Container) window).validate();
  }

  public boolean validateInputs() {
    // Only rows in the table count, so a site whose ports were all deleted cannot be finished.
    if (table.countRows() == 0) {
      // no ports are in list of ports to use for connecting to ISP
      ButtonDialog.Report(window, "Invalid port list", 
	"You must have at least one port to use for connecting to your ISP.\n" +
	"The table has no ports listed in it.");
      return false;
    }

    return true;
  }
  
  /**
   * Deletes are marked first, then new ports are written, then ports that were already on the
   * server. editList holds every port loaded from the server, so those ports are rewritten even
   * when unchanged.
   */
  public void generateConfiguration() {
    String pageName = this.getClass().getName();

    server.addSummaryHeader(0,
	 "Multiple ports available for connections",
	  pageName);

    // Delete Ports
    Enumeration enumeration = delList.elements();
    while (enumeration.hasMoreElements()) {
      int portNum = ((Integer)enumeration.nextElement()).intValue();
      // Only ports loaded from the server reach delList, so only keys that were loaded are marked.
      server.markForDelete("site." + siteName + ".port." + portNum);
      Debug.report("don't use port " + portNum + " anymore.");
    }

    // Add/Edit Ports
    addListToSummary(addList, pageName);
    addListToSummary(editList, pageName);
  }

  /**
   * Each port's row is looked up again by number, because inserts and deletes may have moved it.
   * The row's attached PortConfig supplies the modem, while speaker and phone come from the table
   * text that setRow wrote.
   */
  private void addListToSummary(Vector list, String pageName) {
    Enumeration enumeration = list.elements();
    while (enumeration.hasMoreElements()) {
      int portNum = ((Integer)enumeration.nextElement()).intValue();
      int row = getRowForPort(portNum);
      PortConfig config = (PortConfig)table.getAttachedObject(row);

      // site
      server.set("site." + siteName + ".port." + portNum, new Hashtable());

      ModemChoice.generateConfig(server, portNum, config.addInfo, 
	modemsCH.getModemTypeFromString(config.modemType), 
	config.modemType, -1, null);

      // speaker
      String speaker = (String) table.getCellString(row, 2);
      server.set("port." + portNum + ".modem.speaker", speaker);

      // phone
      String phone = getPhoneFromRow(row);
      // The "<default>" placeholder means no override number and is stored as "NONE".
      // buildConfigForPort maps "none" back to the placeholder when loading.
      if (phone.equals(DEFAULT_STR)) {
	server.set("site." + siteName + ".port." + portNum + ".telephone", "NONE");
      }
      else {
	server.set("site." + siteName + ".port." + portNum + ".telephone", phone);
      }
    }
  }

  public void arriveFromPrevious() {
    setupPage(false /* firstTime */);
  }

  public void setDefaults() {
    setupPage(true /* firstTime */);
  }

  /**
   * All three pending lists are cleared on each entry, so changes not yet generated are dropped.
   * The ModemChoice is built only on the first call; later calls reuse it and empty the table
   * instead.
   */
  public void setupPage(boolean firstTime) {
    addList = new Vector();
    delList = new Vector();
    editList = new Vector();

    if (firstTime) {
      // need to init modem choice
      modemsCH = new ModemChoice(script, 
	null /* nextPage */, null /* newModemPage */,
	true /* inMaintenance */, true /* allowGenericModem */);
    }
    else {
      table.deleteAllRows();
    }

    // generate ports in use
    int portNum;
    try {
      // Each child of site.<name>.port is a port number. Each gets a row built from the server
      // values and goes into editList, because it already exists in the configuration.
      String[] portList = server.listChildren("site." + siteName + ".port");
      if (portList != null && portList.length > 0) {
	for (int i=0; i<portList.length; i++) {
	  try {
	    portNum = new Integer(portList[i]).intValue();
	  }
	  catch (NumberFormatException e) {
	    Debug.report("ModISPPortIntPage2.setupPage: exception " + e); 
	    Debug.printStackTrace(e);
	    // A non-numeric child stops the load, leaving in the table and lists only the ports read
	    // before it.
	    return;
	  }
	  addOrSetRowForPort(portNum);
	  editList.addElement(new Integer(portNum));
	}
	return;
      }
    }
    catch (NoSuchKeyNodeError e) {
      // site has no port node
      portNum = startingPort;
    }
  }

  // returns -1 if port not in table
  private int getRowForPort(int thePort) {
    // find row
    int row = -1;
    // This is a linear scan of column 0. An unparsable cell also ends the search with -1, even if
    // the port appears in a later row.
    for (int i=0; i<table.countRows(); i++) {
      String portStr = table.getCellString(i, 0);
      int portNum;
      try {
	portNum = new Integer(portStr).intValue();
      }
      catch (NumberFormatException e) {
	Debug.report("bad port number in row " + i + ": " + e);
	return -1;
      }
      if (portNum == thePort) {
	row = i;
	break;
      }
    }
    return row;
  }

  // dont use on empty table  
  private int getPortNumFromRow(int row) {
    String portStr = table.getCellString(row, 0);
    int portNum;
    try {
      portNum = new Integer(portStr).intValue();
    }
    catch (NumberFormatException e) {
      Debug.report("bad port number in row " + row + ": " + e);
      return -1;
    }
    return portNum;
  }

  private String getModemStringFromRow(int row) { 
    return table.getCellString(row, 1);
  }

  private boolean getSpeakerEnabledFromRow(int row) { 
    String str = table.getCellString(row, 2);
    // Only the exact text "Enabled" counts as on, which matches what setRow writes.
    return str.equals("Enabled");
  }

  private String getPhoneFromRow(int row) { 
    return table.getCellString(row,3);
  }

  /**
   * A port already in the table is copied from its row, so adding ports reuses what is shown.
   * Otherwise the values come from the server: the generic modem name is used when no modem type
   * is stored, and the placeholder is used when the telephone key is missing or holds none in any
   * case.
   */
  private PortConfig buildConfigForPort(int thePort) {
    String modemStr;
    String speaker;
    String phone;

    int row = getRowForPort(thePort);
    if (row != -1) {
      modemStr = getModemStringFromRow(row); 
      speaker  = table.getCellString(row,2);
      phone    = getPhoneFromRow(row);
    }
    else {
      String modemTypeStr = (String) server.get("port." + thePort + ".modem.type");
      server.get("port." + thePort + ".modem control");
      if (modemTypeStr != Server.NO_VALUE) {
	int modemType = Integer.parseInt(modemTypeStr);
	modemStr = modemsCH.getModemStringFromType(modemType);
      }
      else {
	modemStr = modemsCH.getGenericModemString();
      }
      speaker = (String) server.get("port." + thePort + ".modem.speaker");
      try {
	phone = (String) server.get("site." + siteName + ".port." + thePort + ".telephone");
	if (phone.equalsIgnoreCase("none")) {
	  phone = DEFAULT_STR;
	}
      }
      catch (NoSuchKeyNodeError e) {
	phone = DEFAULT_STR;
      }
    }

    // Speaker text equal to "Enabled" in any case gives true. The third argument is true only when
    // the phone is not the placeholder.
    return new PortConfig(modemStr,
      speaker.equalsIgnoreCase("Enabled") ? true : false, 
      (!phone.equals(DEFAULT_STR) ? true : false), phone, null, false);
  }

  private void addOrSetRowForPort(int thePort) {
    addOrSetRowForPort(thePort, buildConfigForPort(thePort));
  }

  /**
   * Rows stay sorted by port. The scan stops at the first row whose port is at least thePort. With
   * rows 3, 5, 9: port 7 stops at 9 and gets a new row at index 2; port 5 stops on its own row,
   * which is only updated; port 12 ends the loop with row still -1, so the new row is taken as the
   * last one. On an empty table portNum stays -1, so a row is added.
   */
  private void addOrSetRowForPort(int thePort, PortConfig config) {
    // get a row for the port
    int portNum = -1;
    int row = -1;
    for (int i=0; i<table.countRows(); i++) {
      portNum = getPortNumFromRow(i);
      if (portNum >= thePort) {
	row = i;
	break;
      }
    }
    if (portNum != thePort) {
      table.addRows(row, 1);

      if (row == -1) {
	row = table.countRows()-1;
      }
      // Only a new row gets its port cell written; an existing row keeps its port cell.
      table.setCellString(row, 0, thePort + "");
    }
    setRow(row, config);
  }

  private void setRow(int row, PortConfig config) {
    // addListToSummary and the Edit button read this attached config back, so it is replaced
    // together with the visible cells.
    table.attachObject(row, config);
    table.setCellString(row, 1, config.modemType);
    table.setCellString(row, 2, config.speakerState ? "Enabled" : "Disabled");
    table.setCellString(row, 3, config.override ? config.phone : DEFAULT_STR);
  }

  public void buttonClicked(Object target, String name) {

    String modemStr = null;
    boolean speaker = true; 
    String phone = null;
    PortConfig config = null;

    if (target == addBtn) {
      // get list of ports to add
      Vector portList = new Vector();
      for (int i = 0; i < numPorts; i++) {
	if (portCB[i].getState()) {
	  portList.addElement(new Integer(startingPort + i));
	}
      }
      if (portList.size() == 0) {
	return;
      }

      // build default config
      if (portList.size() > 0) {
	Enumeration enumeration = portList.elements();
	int port = -1;
	// The dialog is seeded from the first checked port that already has a modem type on the
	// server, or else from the first checked port. For example, with ports 4 and 6 checked and
	// only 6 configured, the dialog is seeded from 6.
	while (enumeration.hasMoreElements() && port == -1) {
	  int i = ((Integer)enumeration.nextElement()).intValue();
	  String modemTypeStr = (String) server.get("port." + i + ".modem.type");
	  if (modemTypeStr != Server.NO_VALUE) {
	    port = i; 
	  }
	}
	if (port == -1) {
	  port = ((Integer) portList.firstElement()).intValue(); 
	}
	config = buildConfigForPort(port);
      }
      else {
	config = null;
      }

      config = PortSetupDialog.display(script, window, server, portList, modemsCH, config);
      // A cancelled dialog leaves the table, the lists and the checkboxes as they were.
      if (!config.cancelled) {
	// for each selected port
	for (int i = 0; i < numPorts; i++) {
	  if (portCB[i].getState() == true) {
	    int port = startingPort + i;
	    addOrSetRowForPort(startingPort+i, config);
	    
	    // a port re-added after being deleted counts as an edit
	    Integer portInt = new Integer(port);
	    // A port already in editList exists on the server and stays there. Otherwise, a port
	    // deleted this session moves back from delList, and any other port goes into addList once.
	    if (!editList.contains(portInt)) {
	      if (delList.contains(portInt)) {
		delList.removeElement(portInt);
		editList.addElement(portInt);
	      }
	      else if (!addList.contains(new Integer(port))) {
		addList.addElement(new Integer(port));
	      }
	    }

	    // The checkboxes are cleared, so Add is disabled until a port is checked again.
	    portCB[i].setState(false);
	  }
	}
	addBtn.setEnabled(false);
      }
    }

    if (target == delBtn) {
      int[] selected = table.getSelectedRows();
      // Rows are deleted from the end of the selection toward the start. When the selection is in
      // ascending order, each deletion leaves the indices still to be processed unchanged.
      for (int i=selected.length-1; i>=0; i--) {
	int port = getPortNumFromRow(selected[i]);
	Integer portInt = new Integer(port);
	// A port loaded from the server must be marked for deletion, so it moves to delList. A port
	// added this session was never written and is just dropped from addList.
	if (editList.contains(portInt)) {
	  editList.removeElement(portInt);
	  delList.addElement(portInt);
	}
	else if (addList.contains(portInt)) {
	  addList.removeElement(portInt);
	}
	table.deleteRows(selected[i], 1);
      }
      // The deleted rows were the selection, so both row buttons are disabled.
      editBtn.setEnabled(false);
      delBtn.setEnabled(false);
    }

    if (target == editBtn) {
      int[] selected = table.getSelectedRows();
      if (selected != null) {
	// get list of ports to config
	Vector portList = new Vector();
	for (int i=0; i<selected.length; i++) {
	  int port = getPortNumFromRow(selected[i]);
	  portList.addElement(new Integer(port));

	  if (i == 0) {
	    // Only the first selected row's config seeds the dialog; the result is then written to
	    // every selected row.
	    config = (PortConfig)table.getAttachedObject(selected[i]);
	  }
	}

	config = PortSetupDialog.display(script, window, server, portList, modemsCH, config);
	// Edited ports stay in whichever list they were in, since generateConfiguration writes both
	// addList and editList.
	if (!config.cancelled) {
	  // for each selected port
	  for (int i=0; i<selected.length; i++) {
	    setRow(selected[i], config);
	  }
	}
      }
    }
  }

  public void handleUserAction(Event evt) { 
    if (evt.id == Event.ACTION_EVENT && evt.target instanceof Checkbox) {
      boolean oneOn = false;
      // Each checkbox change rechecks all checkboxes, so Add is enabled exactly while at least one
      // port is checked.
      for (int i=0; i< numPorts; i++) {
	if (portCB[i].getState()) {
	  oneOn = true;
	  break;
	}
      }
      if (oneOn) {
	addBtn.setEnabled(true);
      }
      else {
	addBtn.setEnabled(false);
      }
      return;
    }

  // table selection events
  if (evt.id == 5016 || evt.id == 5005) {
      // A null selection means that no rows are selected.
      if (table.getSelectedRows() == null) {
        delBtn.setEnabled(false);
        editBtn.setEnabled(false);
      }
      else {
        delBtn.setEnabled(true);
        editBtn.setEnabled(true);
      }
    }
  } // handleUserAction

  /**
   * Placeholder shown in the phone column when a port has no override number.
   */
  private static String DEFAULT_STR = "<default>";
  private String siteName;
  private int startingPort;
  private int endingPort;
  private int numPorts;

  /**
   * Ports added this session that were not loaded from the server.
   */
  private Vector addList;
  /**
   * Ports loaded from the server; generateConfiguration rewrites all of them.
   */
  private Vector editList;
  /**
   * Ports loaded from the server and removed here, which generateConfiguration marks for deletion.
   */
  private Vector delList;

  private ModemChoice modemsCH;

  /**
   * Index k is the checkbox for port startingPort + k.
   */
  private Checkbox[] portCB;
  private Button addBtn;
  private Button delBtn;
  private Button editBtn;
  private Table table;
}
