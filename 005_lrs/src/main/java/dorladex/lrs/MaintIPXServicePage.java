/*
 * Maintains the table of IPX static services, loading it from the children of "ipx.service" in the
 * server tree and writing it back. Each service is keyed by its name and numeric type joined with
 * "|". The table shows the name and a type name, and getServiceFromRow converts these back into
 * that key. layoutPage must run before setDefaults, which fills the table and starts every loaded
 * key in editList. Add, edit and delete clicks move keys among addList, editList and delList, and
 * generateConfiguration marks delList keys for deletion and writes each addList and editList key
 * from its current row.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.lrs.server.IPXServiceFact;

public
final class MaintIPXServicePage
 extends Page
{
    /* lists are formatted by appending .network, .node, .socket, .hops. */
    private Vector addList;
    /**
     * Keys loaded from the tree, or deleted and then added again; each is rewritten on save.
     */
    private Vector editList;
    /**
     * Keys from the tree whose rows were later deleted; each is marked for deletion on save.
     */
    private Vector delList;

    private Button   addBtn;
    private Button   delBtn;
    private Button   editBtn;
    private Table    table;

    public void
    layoutPage()
      {
	Panel 		  buttonPanel;
	String[]	  colHeaders;
	int[]             colWidths;
	LinkLabel	  prompt;

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	addBtn = new Button("Add Service...");
	editBtn = new Button("Edit Service...");
	delBtn = new Button("Delete Service");
	colWidths = new int[] {27, 18, 10, 21, 12, 5};
	colHeaders = new String[] {"Name", "Type", 
				   "Network\nNumber", "Node",
				   "Socket", "Hops"};
	// Column 0 holds only the name portion of the key and column 1 the type name; together they
	// rebuild the key. Socket is also shown by name and turned back into a number when read.
	table = new Table(6, colWidths, colHeaders, 1);
	
	table.setVisibleRowCount(8);
	this.setLayout(gridbag);
	c.ipady = 2;
	 // line 1
	c.fill = GridBagConstraints.HORIZONTAL;
	prompt = 
        new LinkLabel
	("Edit the list of <IPXService|IPX static services> on this " + 
	 this.script.getFamily() + ".", 5, 0, 0);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;
	c.gridwidth = GridBagConstraints.REMAINDER;
	// The constraints object c is reused, so this bottom gap also applies to the table and the
	// button panel below.
	c.insets.bottom = 20;
	gridbag.setConstraints(prompt, c);
	this.add(prompt);
	 // line 2
	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(table, c);
	this.add(table);
	 // line 3
	buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(addBtn);
	buttonPanel.add(editBtn);
	buttonPanel.add(delBtn);
	c.fill = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(buttonPanel, c);
	this.add(buttonPanel);

	// Edit and Delete need a selected row, so they stay off until handleUserAction sees one.
	delBtn.setEnabled(false);
	editBtn.setEnabled(false);
    }
    /*
     * ALL INPUTS determining whether the user has finished the form 
     * should be validated by this function.
     *
     * This function is responsible for holding the user to the page
     * until they have given it a valid input.
     */
    public boolean
    validateInputs()
      {
	return true;
      }	
    public void
    generateConfiguration()
      {
	String pageName = this.getClass().getName();
	Enumeration enumeration = delList.elements();
	while (enumeration.hasMoreElements()) {
		String item = (String) enumeration.nextElement();
		// Deletions are marked first; a key deleted and then re-added has been moved back to
		// editList, so it is not also in delList.
		server.markForDelete("ipx.service." + item);
		Debug.report("don't use service " + item + " anymore.");
	}

	addListToSummary(addList, pageName);
	addListToSummary(editList, pageName);
      }
    private void
    addListToSummary(Vector list, String pageName)
      {
        int row;
	String net, addr, socket, type, hops, service;
	Enumeration enumeration = list.elements();
	while (enumeration.hasMoreElements()) {
	    service = (String) enumeration.nextElement();
	    // The row is found by rebuilding each row's key, so the name and the type number must both
	    // match, ignoring case.
	    row = getRowForService(service);
	    Debug.report("service = " + service + " (" + row + ")");
	    type = table.getCellString(row, 1);
	    type = IPXServiceFact.getServiceTypeNum(type);
	    net = table.getCellString(row, 2);
	    addr = table.getCellString(row, 3);
	    socket = table.getCellString(row, 4);
	    // The socket cell holds a name, which is turned back into its number before it is stored.
	    socket = IPXServiceFact.getServiceSocketNum(socket);
	    hops = table.getCellString(row, 5);
	    
	    // Keys take the form "ipx.service.<name|type>.<field>", matching what the one-argument
	    // addOrSetRowForService reads back.
	    server.set("ipx.service." + service + ".network", net);
	    server.set("ipx.service." + service + ".node", addr);
	    server.set("ipx.service." + service + ".socket", socket);
	    server.set("ipx.service." + service + ".hops", hops);
	}
      }
    public void
    setDefaults()
      {
	int i;
	String[] list;

	  /* reset inclusion lists */
	
	addList = new Vector();
	delList = new Vector();
	editList = new Vector();
	
	 // set SERVICE table
	table.deleteAllRows();
	list = server.listChildren("ipx.service");
	if (list != null && list.length > 0) {
	    for (i = 0; i < list.length; i++) {
		addOrSetRowForService(list[i]);
		editList.addElement(list[i]);
	    }
	}
      }
    /*
     * Returns row number of the given service, or -1 if the service is not
     * represented in the table.
     */
    private int
    getRowForService(String service)
      {
	// Returns the first matching row, so with duplicate keys only the top one can be reached.
	for (int i = 0; i < table.countRows(); i++) {
	    if (getServiceFromRow(i).equalsIgnoreCase(service)) 
	    	return i;
	} 
	
	return -1;
      }
    private String
    getServiceFromRow(int row)
      {
	String name = table.getCellString(row, 0);
	String type = table.getCellString(row, 1);
	type = IPXServiceFact.getServiceTypeNum(type);

	// For example, a row named "FS1" whose type cell converts to "4" yields the key "FS1|4".
	return (name + "|" + type);
      }
    /*
     * Given a service name, adds a new row to the table (if none exists)
     * representing that service, and fills it from the tree.
     */
    private void
    addOrSetRowForService(String service)
      {
	String net, addr, socket, type, hops;
	try {
		net = (String) server.get("ipx.service." + 
						service + ".network");
		addr = (String) server.get("ipx.service." + 
						service + ".node");	
		socket = (String) server.get("ipx.service." + 
						service + ".socket");
		hops = (String) server.get("ipx.service." + 
						service + ".hops");
	}
	catch (NoSuchKeyNodeError e) {	
		// If any of the four keys is missing, the row gets these fixed values instead; the type
		// shown still comes from the type portion of the service key.
		type = "4";
		net = "0";
		addr = "00-00-00-00-00-01";
		socket = "451";
		hops = "1";
	}
	addOrSetRowForService(service, IPXServiceFact.getTypePortion(service), 
			      net, addr, socket, hops);
      }
    private void
    addOrSetRowForService(String service, String type, String net,
		String addr, String socket, String hops)
      {
	// Column 0 is rewritten even for an existing row, from the name portion of the given key.
	int row = getRowForService(service);
	if (row == -1) {
	    table.addRows(1);
	    row = table.countRows() - 1;
	}	    
	table.setCellString(row, 0, IPXServiceFact.getNamePortion(service));
	table.setCellString(row, 1, IPXServiceFact.getServiceTypeName(type));
	table.setCellString(row, 2, net);
	table.setCellString(row, 3, addr);
	table.setCellString(row, 4, 
			IPXServiceFact.getServiceSocketName(socket));
	table.setCellString(row, 5, hops);
      }
    public void
    buttonClicked(Object target, String name)
      {
	ServiceConfig config;
	String serviceName, service;
	if (target == addBtn) {
		config = ServiceSetupDialog.display(script, window, 
						     server, null);
		if (!config.cancelled) {
		    serviceName = config.name;
		    service = serviceName + "|" + config.type;
		    // When a row already matches ignoring case, that row's own key is used, so the lists
		    // and the row keep one spelling.
		    int row = getRowForService(service);
		    if (row != -1) {
			service = getServiceFromRow(row);
		    }
		    addOrSetRowForService(service, config.type, config.network, 
			    config.nodeID, config.socket, config.hops);
		    // A key in editList needs nothing more, a key in delList is restored to editList, and
		    // any other key is new and goes into addList once.
		    if (!editList.contains(service)) {
			if (!delList.contains(service)) {
			    if (!addList.contains(service)) {
				addList.addElement(service);
			    }
			}
			else {
			    delList.removeElement(service);
			    editList.addElement(service);
			}
		    }
		}
	}
	else if (target == delBtn) {
		int selected;
		selected = table.getSelectedRow();
		// A key that came from the tree moves to delList; a key added this session is simply
		// dropped.
		service = getServiceFromRow(selected);
		if (editList.contains(service)) {
			editList.removeElement(service);
			delList.addElement(service);
		}
		else {
		    if (addList.contains(service)) {
			addList.removeElement(service);
		    }
		}	
		table.deleteRows(selected, 1);
		editBtn.setEnabled(false);
		delBtn.setEnabled(false);
	}
	else if (target == editBtn) {
		int selected;
		selected = table.getSelectedRow();

		// Name and type are shown to the dialog, but only columns 2 to 5 are written back, so the
		// key and its list membership never change here.
		service = getServiceFromRow(selected);
		serviceName = IPXServiceFact.getNamePortion(service);
		String type = table.getCellString(selected, 1);	
		type = IPXServiceFact.getServiceTypeNum(type);
		String net = table.getCellString(selected, 2);
		String addr = table.getCellString(selected, 3);
		String socket = table.getCellString(selected, 4);
		socket = IPXServiceFact.getServiceSocketNum(socket);
		String hops = table.getCellString(selected, 5);
		
		config = new ServiceConfig(serviceName, type, net, addr, socket, 
					    hops);
		config = ServiceSetupDialog.display(script, window, 
						     server, config);
		if (!config.cancelled) {
		    table.setCellString(selected, 2, config.network);
		    table.setCellString(selected, 3, config.nodeID);
		    table.setCellString(selected, 4, 
					IPXServiceFact.getServiceSocketName
					(config.socket));
		    table.setCellString(selected, 5, config.hops);
		}
	   }	
      }
    public void
    handleUserAction(Event evt)
      {
	// Only these two event ids refresh the buttons: a null selection turns both off, and any
	// selection turns both on.
	if (evt.id == 5016 || evt.id == 5005) {
		if (table.getSelectedRows() == null) {
		    delBtn.setEnabled(false);
		    editBtn.setEnabled(false);
		}
		else {
		    delBtn.setEnabled(true);
		    editBtn.setEnabled(true);
		}
	}
      }
    public String
    getDisplayName()
      {
	return null;
      }
}
