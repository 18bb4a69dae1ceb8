/*
 * Builds a wizard page listing static routes to one site, with each table row holding a network
 * range, a zone and a metric. A route is identified by the string "network|zone": getRouteFromRow
 * builds it from the first two columns, and addOrSetRowForRoute splits it back apart. setDefaults
 * loads the routes whose stored site matches this page's site and records them in editList.
 * buttonClicked moves route specs between addList, editList and delList as rows are added or
 * deleted. generateConfiguration marks delList entries for deletion and writes the site and metric
 * for every spec in addList and editList.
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

final public class LTLIntATRoutePage extends Page {

    /** Uses the site name stored in the database. */
    public void layoutPage() {
	// setDefaults compares against this name, so layoutPage must run first.
	siteName = (String)server.getItemFromDatabase("LTLIntSiteName");

	addBtn = new Button("Add Route...");
	editBtn = new Button("Edit Route...");
	delBtn = new Button("Delete Route");
 
	int widths[] = { 22, 32, 8 };
	String headers[] = { "Network Range", "Zone", "Metric" };
	// The three columns are used by fixed index: 0 is network range, 1 is zone, 2 is metric.
	table = new Table(3, widths, headers, 1);
	table.setVisibleRowCount(5);

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	setLayout(gridbag);

	c.ipady = 2;
	c.fill = GridBagConstraints.HORIZONTAL;

	LinkLabel prompt = new LinkLabel("Define <ATRoute|AppleTalk static routes> to site \"" +
					 siteName + "\" by entering " +
					 "destination network numbers\n" +
					 "and zones for the remote network.  When the " +
					 script.getFamily() +
					 " receives packets destined for an\n" +
					 "address in this list, it will start a " +
					 "connection to the remote network.",
					 5, 0, 0);

	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;

	c.gridwidth = GridBagConstraints.REMAINDER;
	c.insets.bottom = 20;
	gridbag.setConstraints(prompt, c);
	add(prompt);

	Panel tablePanel = new Panel();
	tablePanel.add(table);

	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(tablePanel, c);
	add(tablePanel);

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(addBtn);
	buttonPanel.add(editBtn);
	buttonPanel.add(delBtn);

	c.fill = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(buttonPanel, c);
	add(buttonPanel);

	delBtn.setEnabled(false);
	editBtn.setEnabled(false);

    }

    public Page nextPage() {
	return super.getPage("LTLIntFirewallPage");
    }

    public boolean validateInputs() { return true; }

    public void generateConfiguration() {
	String pageName = this.getClass().getName();
	Enumeration e;
	// Only routes that came from the server reach delList; a route added and then deleted in the
	// same session is simply dropped.
	e = delList.elements();
	while (e.hasMoreElements()) {
	    String spec = (String)e.nextElement();
	    server.markForDelete("appletalk.route." + spec);
	    Debug.report("don't use route " + spec + " anymore.");
	}

	// The header is added only when something will be written, so a page whose routes were all
	// deleted adds no summary section.
	if (addList.size() + editList.size() > 0) {
	    server.addSummaryHeader(0, "AppleTalk Routes Setup", pageName);

	    addListToSummary(addList, pageName);
	    addListToSummary(editList, pageName);
	}
    }

    private void addListToSummary(Vector v, String className) {
	Enumeration e;
	int ref;
	String routeSpec;
	for (e=v.elements(); e.hasMoreElements(); ) {
	    routeSpec = (String)e.nextElement();
	    // Every spec in addList or editList has a row, because deleting a row removes its spec
	    // from whichever of those lists holds it.
	    int row = getRowForRoute(routeSpec);
	    String metric = table.getCellString(row, 2);

	    // set the route data on the server
	    server.set("appletalk.route." + routeSpec + ".site", siteName);
	    server.set("appletalk.route." + routeSpec + ".metric", metric);

	    // add summary
	    String net = table.getCellString(row, 0);
	    String zone = table.getCellString(row, 1);
	    ref = server.addSummaryValue(1,
					 "Network " + net,
					 "Zone " + zone + " / Metric " + metric,
					 className);
	    server.addSetAction(ref, table, row);
	}
    }

    public void setDefaults() {
	addList = new Vector();
	delList = new Vector();
	editList = new Vector();

	// view existing AppleTalk routes from the database.
	String atRoutes[] = server.listChildren("appletalk.route");
	if (atRoutes != null && atRoutes.length > 0) {
	    for (int i = 0; i < atRoutes.length; i++) {
		try {
		    String routeSite =
			(String)server.get("appletalk.route." + atRoutes[i] + ".site");
		    if (siteName.equalsIgnoreCase(routeSite)) {
			addOrSetRowForRoute(atRoutes[i]);
			editList.addElement(atRoutes[i]);
		    }
		} catch (NoSuchKeyNodeError e) {}
	    }
	    return;
	}
    }

    // @return the row (zero-based) of the route, or -1 if not found
    private int getRowForRoute(String route) {
	for (int i = 0; i < table.countRows(); i++) {
	    // The comparison ignores case, so "100-200|Sales" matches a row showing "100-200" and
	    // "sales".
	    if (getRouteFromRow(i).equalsIgnoreCase(route)) return i;
	}
	return -1;
    }

    // @return the row in the form of a route spec.
    private String getRouteFromRow(int row) {
	// Example: a row with "100-200" and "Sales" gives "100-200|Sales".
	return table.getCellString(row, 0) + "|" + table.getCellString(row, 1);
    }

    // Adds or sets the metric for the route identified.
    private void addOrSetRowForRoute(String routeSpec) {
	String metric;
	try {
	    metric = (String)server.get("appletalk.route." + routeSpec + ".metric");
	} catch (NoSuchKeyNodeError e) {
	    // A route without a stored metric shows an empty metric cell.
	    metric = ""; // no metric stored
	}
	addOrSetRowForRoute(routeSpec, metric);
    }

    // Adds or sets the metric for the route identified.
    private void addOrSetRowForRoute(String routeSpec, String routeMetric) {
	int row = getRowForRoute(routeSpec);
	if (row == -1) {
	    // add a row to the table and put the new routing info in it.
	    table.addRows(1);
	    row = table.countRows() - 1;
	    // The spec must contain '|' and is split at the first one: "100-200|Sales" gives net
	    // "100-200" and zone "Sales".
	    int bar = routeSpec.indexOf('|');
	    String net = routeSpec.substring(0, bar);
	    String zone = routeSpec.substring(bar+1);
	    // set network range and zone (which are constant throughout the row)
	    table.setCellString(row, 0, net);
	    table.setCellString(row, 1, zone);
	}
	// set the metric
	table.setCellString(row, 2, routeMetric);
    }

    public void buttonClicked(Object o, String s) {
	if (o == addBtn) { // add route
	    LTLATRouteConfig config = LTLATRouteSetupDialog.display(script, window, server, null);
	    if (config.cancelled) return;
	    String routeSpec = config.net + "|" + config.zone;
	    // isNew is computed before addOrSetRowForRoute, because afterward the lookup always finds
	    // the row.
	    boolean isNew = getRowForRoute(routeSpec) == -1;
	    addOrSetRowForRoute(routeSpec, config.metric);
	    // update the add and del vectors
	    if (isNew && !editList.contains(routeSpec)) {

		boolean inDel = delList.contains(routeSpec);
		if (inDel == false) { // not in the existing list & not deleted
		    addList.addElement(routeSpec);
		} else { // is in the delete list, flip over to adding again
		    delList.removeElement(routeSpec);
		    editList.addElement(routeSpec);
		}
	    }
	} else if (o == delBtn) { // delete route
	    // A route loaded from the server moves from editList to delList; one added this session is
	    // just dropped from addList.
	    int row = table.getSelectedRow();
	    String delSpec = getRouteFromRow(row);
	    if (editList.contains(delSpec)) {
		editList.removeElement(delSpec);
		delList.addElement(delSpec);
	    } else if (addList.contains(delSpec)) {
		addList.removeElement(delSpec);
	    }
	    table.deleteRows(row, 1);
	    editBtn.setEnabled(false);
	    delBtn.setEnabled(false);
	} else if (o == editBtn) { // edit route (only metric can be changed)
	    // Network and zone stay fixed and only the metric cell is replaced, so the spec keeps its
	    // place in whichever list it is in and generateConfiguration writes the new metric; cancel
	    // leaves the row unchanged.
	    int row = table.getSelectedRow();
	    String routeSpec = getRouteFromRow(row);
	    String metric = table.getCellString(row, 2);
	    LTLATRouteConfig config = new LTLATRouteConfig(routeSpec, metric);
	    config = LTLATRouteSetupDialog.display(script, window, server, config);
	    if (config.cancelled) return;
	    table.setCellString(row, 2, config.metric);
	}
    }

    public void handleUserAction(Event e) {
	// For event ids 5016 and 5005, Edit and Delete follow whether any row is selected, with null
	// meaning none.
	if (e.id == 5016 || e.id == 5005) {
	    if ( table.getSelectedRows() == null ) {
		// no rows selected
		delBtn.setEnabled(false);
		editBtn.setEnabled(false);
	    } else {
		// some rows selected
		delBtn.setEnabled(true);
		editBtn.setEnabled(true);
	    }
	}
    }

    public String getDisplayName() {
	return "AppleTalk Route Setup";
    }

    private String siteName;

    /**
     * addList holds specs added this session, editList holds specs loaded from the server or
     * re-added after a delete, and delList holds loaded specs the user removed. The button
     * handlers keep each spec in at most one of the three lists.
     */
    private Vector addList;
    private Vector editList;
    private Vector delList;

    private Button addBtn;
    private Button delBtn;
    private Button editBtn;
    private Table table;

}
