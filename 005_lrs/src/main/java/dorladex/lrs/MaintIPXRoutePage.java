/*
 * Maintains the IPX routing switch and the table of static IPX routes, loading both from the
 * server tree and writing them back. layoutPage must run first to build the table, buttons and
 * radio boxes. setDefaults then fills them from "ipx.routing" and the children of "ipx.route",
 * resets the three pending lists and builds the site choice that the add and edit dialogs use.
 * Button clicks change table rows and move route names between addList, editList and delList.
 * generateConfiguration marks delList entries for deletion and writes each addList and editList
 * route from its current table row.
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
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public
final class MaintIPXRoutePage
 extends Page
{
    /* lists are formatted by appending .site, .router net, .router node, .hops, .ticks. */
    private Vector addList;
    /**
     * Route names loaded from the tree by setDefaults, or deleted and then added again; each is
     * rewritten on save.
     */
    private Vector editList;
    /**
     * Route names loaded from the tree whose rows were later deleted; generateConfiguration marks
     * each one's key for deletion.
     */
    private Vector delList;

    /**
     * Holds the names of the tree's "site" children; it is rebuilt by setDefaults and handed to
     * the route dialog on add and edit.
     */
    private JMChoice siteCH;
    private Button   addBtn;
    private Button   delBtn;
    private Button   editBtn;
    private Table    table;
    private
    JMCheckboxGroup  routingCBG;
    private
    JMCheckbox       routingEnabledCB;
    private
    JMCheckbox       routingDisabledCB;

    public void
    layoutPage()
      {
	Panel 		  buttonPanel;
	String[]	  colHeaders;
	int[]             colWidths;
	LinkLabel	  prompt;

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	addBtn = new Button("Add Route...");
	editBtn = new Button("Edit Route...");
	delBtn = new Button("Delete Route");
	colWidths = new int[] {12, 18, 12, 22, 10 , 10};
	colHeaders = new String[] {"Network\nNumber", "Next\nSite", 
				         "Next Router|\nNet #", "Address",
					 "Hop\nCount", "Tick\nCount"};
	// Six columns: the route name in column 0, which getRowForRoute searches, then site, router
	// net, router node, hops and ticks in columns 1 to 5.
	table = new Table(6, colWidths, colHeaders, 1);
	table.setVisibleRowCount(6);
	
	this.setLayout(gridbag);
	c.ipady = 2;
	 // line 1
	prompt = new LinkLabel("IPX routing:", 5, 2, 0);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.gridwidth = 1;
	gridbag.setConstraints(prompt, c);
	this.add(prompt);
	 // line 1 (cont.)
	routingCBG = new JMCheckboxGroup();
	routingEnabledCB = new JMCheckbox("Enabled", routingCBG, false);
	c.fill = GridBagConstraints.NONE;
	gridbag.setConstraints(routingEnabledCB, c);
	this.add(routingEnabledCB);
	 // line 1 (cont.)
	routingDisabledCB = new JMCheckbox("Disabled", routingCBG, false);
	c.gridwidth = GridBagConstraints.REMAINDER;	
	gridbag.setConstraints(routingDisabledCB, c);
	this.add(routingDisabledCB);
	 // line 2
	prompt = 
           new LinkLabel
	           ( "<IPXRoutes|Routes> define paths between ports on the "
		     + this.script.getFamily() + " for packets to follow. "
		     + "<IPXStaticRoutes|Static routes> are used\n"
		     + "for paths between ports which may not be "
		     + "up at all times.",
		     5, 2, 0);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;
	c.gridwidth = GridBagConstraints.REMAINDER;
	// The constraints object c is reused, so this 20-pixel bottom gap also applies to the table
	// and the button panel added below.
	c.insets.bottom = 20;
	gridbag.setConstraints(prompt, c);
	this.add(prompt);
	 // line 3
	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(table, c);
	this.add(table);
	 // line 4
	buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(addBtn);
	buttonPanel.add(editBtn);
	buttonPanel.add(delBtn);
	c.fill = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(buttonPanel, c);
	this.add(buttonPanel);

	// Edit and Delete act on the selected row, so they stay off until handleUserAction sees a
	// selection.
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
	// Nothing on this page can keep the user from leaving it.
	return true;
      }	
    public void
    generateConfiguration()
      {
	String pageName = this.getClass().getName();
	// If Enabled is not checked, "Disabled" is written, whatever the state of the Disabled box.
	server.set("ipx.routing", routingEnabledCB.getState() ?
					"Enabled" : "Disabled");
						
	// Deletions are marked before the add and edit lists are written; a route deleted and then
	// re-added has already been moved back to editList, so it is never in both.
	Enumeration enumeration = delList.elements();
	while (enumeration.hasMoreElements()) {
		String item = (String) enumeration.nextElement();
		server.markForDelete("ipx.route." + item);
		Debug.report("don't use route " + item + " anymore.");
	}

	// Values are read from the table as it stands now, so changes made through the Edit button
	// need no list bookkeeping.
	addListToSummary(addList, pageName);
	addListToSummary(editList, pageName);
      }
    private void
    addListToSummary(Vector list, String pageName)
      {
        int row;
	String net, addr, site, route, hop, tick;
	Enumeration enumeration = list.elements();
	while (enumeration.hasMoreElements()) {
	    route = (String) enumeration.nextElement();
	    // The row is found by a case-insensitive name match; each listed route still has a row,
	    // since Delete removes its name from addList and editList.
	    row = getRowForRoute(route);
	    Debug.report("route = " + route + " (" + row + ")");
	    site = table.getCellString(row, 1);
	    net  = table.getCellString(row, 2);
	    addr = table.getCellString(row, 3);
	    hop = table.getCellString(row, 4);
	    tick = table.getCellString(row, 5);
	    Debug.report("site = " + site);
	    Debug.report("next router = " + net + ":" + addr);
	    // Keys take the form "ipx.route.<name>.<field>", the same five fields that
	    // addOrSetRowForRoute reads back.
	    server.set("ipx.route." + route + ".site", site);
	    server.set("ipx.route." + route + ".router net", net);
	    server.set("ipx.route." + route + ".router node", addr);
	    server.set("ipx.route." + route + ".hops", hop);
	    server.set("ipx.route." + route + ".ticks", tick);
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

	 // set ipx.routing
	String s = (String) server.get("ipx.routing");
	// The match ignores case, so "enabled" also checks Enabled; any other value checks Disabled.
	if (s.equalsIgnoreCase("Enabled")) { 
		routingEnabledCB.setState(true);
	}
	else {
		routingDisabledCB.setState(true);
	}
	 // set ROUTE table
	table.deleteAllRows();
	list = server.listChildren("ipx.route");
	if (list != null && list.length > 0) {
	    for (i = 0; i < list.length; i++) {
		addOrSetRowForRoute(list[i]);
		editList.addElement(list[i]);
	    }
	}
	 // create Site choice
	siteCH = new JMChoice();
	list = server.listChildren("site");
	for (i = 0; i < list.length; i++) {
		siteCH.add(list[i]);
	}	

      }
    /*
     * Returns row number of the given route, or -1 if the route is not
     * represented in the table.
     */
    private int
    getRowForRoute(String route)
      {
	int cr = -1;
	// A linear scan of column 0 that stops at the first case-insensitive match, so with duplicate
	// names only the top row is found.
	for (int i = 0; i < table.countRows(); i++) {
	    String s = table.getCellString(i, 0);
	    if (s.equalsIgnoreCase(route)) {
		cr = i;
		break;
	    }
	} 
	return cr;
      }
    private String
    getRouteFromRow(int row)
      {
	return table.getCellString(row, 0);
      }
    /*
     * Given a route name, adds a new row to the table (if none exists)
     * representing that route, and fills it from the tree.
     */
    private void
    addOrSetRowForRoute(String route)
      {
	String net, addr, site, hop, tick;
	try {
		site = (String) server.get("ipx.route." + 
					route + ".site");
		net = (String) server.get("ipx.route." + 
					route + ".router net");
		addr = (String) server.get("ipx.route." + 
					route + ".router node");	
		hop = (String) server.get("ipx.route." + 
					route + ".hops");
		tick = (String) server.get("ipx.route." + 
					route + ".ticks");
	}
	catch (NoSuchKeyNodeError e) {	
		// A route missing any one of its five keys gets blanks in all five cells, not only in the
		// missing one.
		site = net = addr = hop = tick = "";
		/* blank values will appear in the table cells. */
	}
	addOrSetRowForRoute(route, site, net, addr, hop, tick);
      }
    private void
    addOrSetRowForRoute(String route, String site, String net, String addr, 
			String hop, String tick)
      {
	// An existing row keeps its column 0 spelling and only columns 1 to 5 are overwritten; a new
	// row is appended at the bottom, at index countRows() - 1.
	int row = getRowForRoute(route);
	if (row == -1) {
	    table.addRows(1);
	    if (row == -1) {
	    	row = table.countRows() - 1;
	    }
	    table.setCellString(row, 0, route);
	}	
	table.setCellString(row, 1, site);
	table.setCellString(row, 2, net);
	table.setCellString(row, 3, addr);
	table.setCellString(row, 4, hop);
	table.setCellString(row, 5, tick);
      }
    public void
    buttonClicked(Object target, String name)
      {
	IPXRouteConfig config;
	String route;
	if (target == addBtn) {
		config = IPXRouteSetupDialog.display(script, window, 
						     server, null, siteCH);
		if (!config.cancelled) {
		    route = config.route;
		    addOrSetRowForRoute(route, config.site, config.net, 
					config.addr, config.hop, config.tick);
		    // Reading the name back from the table makes the lists use the row's spelling; for
		    // example, adding "abc" over an existing "ABC" row records "ABC".
		    route = getRouteFromRow(getRowForRoute(route));
		    // A name already in editList needs nothing more. One in delList is restored to
		    // editList because its key still exists in the tree. Any other name is new and goes
		    // into addList once.
		    if (!editList.contains(route)) {
			if (!delList.contains(route)) {
			    if (!addList.contains(route)) {
				addList.addElement(route);
			    }
			}
			else {
			    delList.removeElement(route);
			    editList.addElement(route);
			}
		    }
		}
	}
	else if (target == delBtn) {
		int selected;
		selected = table.getSelectedRow();
		// A route that came from the tree moves to delList; one added this session is simply
		// dropped, because nothing was written for it yet.
		route = getRouteFromRow(selected);
		if (editList.contains(route)) {
			editList.removeElement(route);
			delList.addElement(route);
		}
		else {
		    if (addList.contains(route)) {
			addList.removeElement(route);
		    }
		}		
		// The row is gone, so both buttons are turned off again until a new selection is seen.
		table.deleteRows(selected, 1);
		editBtn.setEnabled(false);
		delBtn.setEnabled(false);
	}
	else if (target == editBtn) {
		int selected;
		selected = table.getSelectedRow();
		// The dialog gets the row's current cells; on OK only columns 1 to 5 change, so the route
		// name and its list membership stay the same.
		route = getRouteFromRow(selected);
		String site = table.getCellString(selected, 1);
		String net = table.getCellString(selected, 2);
		String addr = table.getCellString(selected, 3);
		String hop = table.getCellString(selected, 4);
		String tick = table.getCellString(selected, 5);
		
		config = new IPXRouteConfig(route, site, net, addr, 
					    hop, tick);
		config = IPXRouteSetupDialog.display(script, window, 
						     server, config, siteCH);
		if (!config.cancelled) {
		    table.setCellString(selected, 1, config.site);
		    table.setCellString(selected, 2, config.net);
		    table.setCellString(selected, 3, config.addr);
		    table.setCellString(selected, 4, config.hop);
		    table.setCellString(selected, 5, config.tick);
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
