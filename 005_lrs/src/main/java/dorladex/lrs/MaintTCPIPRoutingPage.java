/*
 * Builds a maintenance page holding an IP routing Enabled/Disabled checkbox pair and a four-column
 * table of static routes (destination, site, next router, metric), with Add, Edit and Delete
 * buttons. setDefaults must run before the other methods: it creates the three change lists and
 * the site choice, reads ip.routing, and loads each ip.route child into the table. Button clicks
 * open IPRouteSetupDialog and move route names among addList, editList and delList.
 * generateConfiguration then writes ip.routing, marks each delList route for deletion, and writes
 * the table's values for each route on addList and editList.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/**
 * This class is the maintenance page for static IP route info.
 *
 */
public final class MaintTCPIPRoutingPage extends GBRelativePage {
    /**
     * Route names created on this page that the server did not list; deleting one just drops it
     * from here.
     */
    private Vector addList;
    /**
     * Route names loaded from the server, or re-added after a delete; their values are rewritten
     * by generateConfiguration.
     */
    private Vector editList;
    /**
     * Route names loaded from the server and then deleted; generateConfiguration marks each one
     * for deletion.
     */
    private Vector delList;

    private JMChoice siteCH;

    // list stuff
    private Button addBtn;
    private Button delBtn;
    private Button editBtn;
    private Table table;
    
    // routing on/off components
    private JMCheckboxGroup routingCBG;
    private JMCheckbox routingEnabledCB;
    private JMCheckbox routingDisabledCB;

    public void layoutPage() {
	addBtn = new Button("Add Route...");
	editBtn = new Button("Edit Route...");
	delBtn = new Button("Delete Route");

        int colWidths[] = { 20, 32, 20, 8 };
	String colHeaders[] = { "Destination", "Next\nSite", "Next Router",
				                 "Metric" };
	table = new Table(4, colWidths, colHeaders, 1);
	table.setVisibleRowCount(6);
	c.ipady = 2;
	c.insets.bottom = 10;
	addLinePrompt("<IPRoutes|Routes> define paths between ports on the "
		      + script.getFamily()
		      + " for packets to follow. <IPStaticRoutes|Static routes> are used\n"
		      + "for paths between ports which may not be up at all times.",
		      2);
	addLeftPrompt("IP Routing:");
	routingCBG = new JMCheckboxGroup();
	routingEnabledCB = new JMCheckbox("Enabled", routingCBG, false);
	routingDisabledCB = new JMCheckbox("Disabled", routingCBG, false);
	addCenterComponent(routingEnabledCB);
	addRightComponent(routingDisabledCB);
	addLinePrompt("Enter routes:", 2);
	addLineComponent(table, 10);

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(addBtn);
	buttonPanel.add(editBtn);
	buttonPanel.add(delBtn);
	addLineComponent(buttonPanel, 10);
	
	// Edit and Delete act on the selected row, so they stay off until a selection is seen.
	delBtn.setEnabled(false);
	editBtn.setEnabled(false);
    }

    public boolean validateInputs() {
	return true;
    }

    public void generateConfiguration() {
	String pageName = this.getClass().getName();

	// Only the Enabled box decides the value, so if neither box is checked this writes "Disabled".
	server.set("ip.routing", 
		   routingEnabledCB.getState() ? "Enabled" : "Disabled");
	
	Enumeration enumeration = delList.elements();
	while (enumeration.hasMoreElements()) {
	    String route = (String) enumeration.nextElement();
	    Debug.report("don't use route " + route + " anymore.");

	    // actually delete it on finish (in case they cancel)
	    server.markForDelete("ip.route.\"" + route + "\"");
	}
	
	// add the routes that are both added and edited (and flag
	// them to be changed(er, added)).
	addListToSummary(addList, pageName);
	addListToSummary(editList, pageName);
    }

    /**
     * For each listed route, finds its row by case-insensitive name and writes columns 1 to 3 to
     * that route's site, next router and metric keys.
     */
    private void addListToSummary (Vector list, String pageName) {
	Enumeration enumeration = list.elements();
	while (enumeration.hasMoreElements()) {
	    String route = (String) enumeration.nextElement();
	    int row = getRowForRoute(route);
	    String site = table.getCellString(row, 1);
	    String nrouter = table.getCellString(row, 2);
	    String metric = table.getCellString(row, 3);
	    server.set("ip.route.\"" + route + "\".site", site);
	    server.set("ip.route.\"" + route + "\".next router", 
		       nrouter);
	    server.set("ip.route.\"" + route + "\".metric", metric);
	}
    }
 
    public void setDefaults() {
	addList = new Vector();
	delList = new Vector();
	editList = new Vector();

	// Starts from an empty table and empty lists, so a repeated call reloads from the server
	// instead of adding to older state.
	table.deleteAllRows();

	String routing = (String) server.get("ip.routing");
	// Only a case-insensitive "Enabled" turns routing on; any other value selects Disabled and
	// switches off the buttons and table.
	if (routing.equalsIgnoreCase("Enabled")) {
	    routingEnabledCB.setState(true);
	} else {
	    routingDisabledCB.setState(true);
	    changeRouteEntryState(false);
	}
	
	String routeList[] = server.listChildren("ip.route");
	if ((routeList != null) && (routeList.length > 0)) {
	    for (int i=0; i< routeList.length; i++) {
		addOrSetRowForRoute(routeList[i]);
		// Every loaded route goes on editList, so generateConfiguration rewrites it from the table
		// even if the user never edits it.
		editList.addElement(routeList[i]);
	    }
	}
	
	siteCH = new JMChoice();
	String[] siteList = server.listChildren("site");
	for (int i = 0; i < siteList.length; i++) {
	    siteCH.add(siteList[i]);
	}
    }

    private int getRowForRoute(String route) {
	int row = -1;
	
	for (int i=0; i<table.countRows(); i++) {
	    String routeStr = table.getCellString(i, 0);
	    if (routeStr.equalsIgnoreCase(route)) {
		row = i;
		break;
	    }
	}
	return row;
    }

    private String getRouteFromRow(int row) {
	return table.getCellString(row, 0);
    }
    
    /**
     * If any of the three lookups throws NoSuchKeyNodeError, all three values become "", including
     * any already read.
     */
    private void addOrSetRowForRoute(String route) {
	String siteName, nextRouter, metric;
	try {
	siteName = (String) server.get("ip.route.\""
				       + route + "\".site");
	nextRouter = (String) server.get("ip.route.\""
				       + route + "\".next router");
	metric = (String) server.get("ip.route.\""
				       + route + "\".metric");
	} catch (NoSuchKeyNodeError eree) {
	    siteName = "";
	    nextRouter = "";
	    metric = "";
	}
	addOrSetRowForRoute(route, siteName, nextRouter, metric);
    }

    private void addOrSetRowForRoute(String route, String siteName, 
				     String nextRouter, String metric) {
	// An existing row keeps its column 0 text and only columns 1 to 3 are overwritten; an unknown
	// route gets a new last row with its name in column 0.
	int row = getRowForRoute(route);
	if (row == -1) {
	    // add
	    table.addRows(1);
	    if (row == -1) {
		row = table.countRows() - 1;
	    }
	    table.setCellString(row, 0, route);
	}
	table.setCellString(row, 1, siteName);
	table.setCellString(row, 2, nextRouter);
	table.setCellString(row, 3, metric);
    }
	
    public void buttonClicked(Object target, String name) {
	if (target == addBtn) {
	    IPRouteConfig config = IPRouteSetupDialog.display(script, window,
						      server, null, siteCH);

	    if (!config.cancelled) {
		String route = config.route;
		addOrSetRowForRoute(route, config.site, config.nrouter,
				    config.metric);
		// Takes the table's spelling of the name, so a route entered as "NET" when row "net"
		// exists updates that row and is tracked as "net".
		route = getRouteFromRow(getRowForRoute(route));

		// flag it to be added later
		if (!editList.contains(route)) {
		    if (!delList.contains(route)) {
			if (!addList.contains(route)) {
			    addList.addElement(route);
			}
		    } else {
			delList.removeElement(route);
			editList.addElement(route);
		    }
		}
	    }
	} else if (target == delBtn) {
	    int row = table.getSelectedRow();
	    String route = getRouteFromRow(row);

	    // if it's not been added yet, remove it from the list
	    if (editList.contains(route)) {
		// A server route moves to delList so its deletion is marked later; a route added on this
		// page only leaves addList.
		editList.removeElement(route);
		delList.addElement(route);
	    } else {
		if (addList.contains(route)) {
		    addList.removeElement(route);
		}
	    }

	    table.deleteRows(row, 1);
	    // The deleted row was the selection, so Edit and Delete turn off until another row is
	    // selected.
	    editBtn.setEnabled(false);
	    delBtn.setEnabled(false);
	} else if (target == editBtn) {
	    int row = table.getSelectedRow();
	    String route = getRouteFromRow(row);
	    String site = table.getCellString(row, 1);
	    String nrouter = table.getCellString(row, 2);
	    String metric = table.getCellString(row, 3);

	    // Only columns 1 to 3 are written back, so the route name cannot change here, and the
	    // lists need no update because the route is already on addList or editList.
	    IPRouteConfig config = new IPRouteConfig(route, site, nrouter,
						     metric);
	    config = IPRouteSetupDialog.display(script, window, server,
						config, siteCH);

	    if (!config.cancelled) {
		table.setCellString(row, 1, config.site);
		table.setCellString(row, 2, config.nrouter);
		table.setCellString(row, 3, config.metric);
	    }
	}
    }

    /**
     * When enabling, Edit and Delete are then reset from the current selection instead of being
     * left on with no row selected.
     */
    private void changeRouteEntryState(boolean enabled) {
	addBtn.setEnabled(enabled);
	delBtn.setEnabled(enabled);
	editBtn.setEnabled(enabled);
	table.setEnabled(enabled);
	if (enabled) checkRowSelectionState();
    }
    
    private void checkRowSelectionState() {
	if (table.getSelectedRows() == null) {
	    delBtn.setEnabled(false);
	    editBtn.setEnabled(false);
	} else {
	    delBtn.setEnabled(true);
	    editBtn.setEnabled(true);
	}
    }
	
    public void handleUserAction(Event evt) {
	// table selection events
	if ((evt.id == 5016) || 
	     (evt.id == 5005)) {
	    checkRowSelectionState();
	} else if (evt.id == Event.ACTION_EVENT) {
	    // Either checkbox event applies the state of the Enabled box, so both choices go through
	    // one call.
	    if ((evt.target == routingEnabledCB) ||
		(evt.target == routingDisabledCB)) {
		changeRouteEntryState(routingEnabledCB.getState());
	    }
	}
    }

    /**
     * Returns null.
     */
    public String getDisplayName () {
	return null;
    }

}
