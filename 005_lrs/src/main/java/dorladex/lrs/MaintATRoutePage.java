/*
 * Shows the AppleTalk static routes stored under "appletalk.route" in a four-column table and lets
 * the user add, edit and delete them. Each route is keyed by its network range and zone joined
 * with '|'. The table holds the working copy, while three vectors record which keys were loaded
 * from the server, added this session, or loaded and then removed. setDefaults fills the table and
 * lists, buttonClicked moves keys between the lists, and generateConfiguration deletes removed
 * keys and writes site and metric for the rest from the table.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;

//	Edit the list of appletalk static routes

public final
class MaintATRoutePage extends Page {
	
	/**
	 * Keys added this session that were not on the server when setDefaults ran.
	 */
	private Vector 		addList;
	/**
	 * Keys that existed on the server at load time and are still in the table; their site and
	 * metric are rewritten on save.
	 */
	private Vector 		editList;
	/**
	 * Keys that were loaded from the server and then deleted; generateConfiguration marks each one
	 * for deletion.
	 */
	private Vector 		delList;
	/**
	 * Site names offered by the route dialog, rebuilt from the server's "site" children on every
	 * setDefaults call.
	 */
	private JMChoice 	siteCH;
	
	private Button 		addBtn;
	private Button 		delBtn;
	private Button 		editBtn;
	private Table 		table;
	
	public void layoutPage() {
		addBtn  = new Button("Add Route...");
		editBtn = new Button("Edit Route...");
		delBtn  = new Button("Delete Route");
		
		// Column order used everywhere below: 0 network range, 1 zone, 2 site, 3 metric.
		int[] colWidths = {22, 32, 20, 8};
		String[] colHeaders = {"Network Range", "Zone", "Site", "Metric"};
		
		table = new Table(4, colWidths, colHeaders, 1);
		table.setVisibleRowCount(8);
	
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
				
		setLayout(gridbag);
    		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		LinkLabel prompt = new LinkLabel(
				"Edit the list of <ATRoute|AppleTalk static routes> on this "
				+this.script.getFamily()+". All AppleTalk static routes " +
				"point to a\nsite. If the "
				+this.script.getFamily()+" receives a packet destined " +
				"for a route's network range, the site is used\n" +
				"to make a connection to the remote network.",
				5, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.bottom = 20;
		// GridBagLayout.setConstraints copies c, so later changes to c affect only components
		// registered after this call.
		gridbag.setConstraints(prompt, c);
		add(prompt);
		
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(table, c);
		add(table);
		
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(addBtn);
		buttonPanel.add(editBtn);
		buttonPanel.add(delBtn);		
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(buttonPanel, c);
		add(buttonPanel);
						
		// Edit and delete act on the selected row, so they stay off until handleUserAction sees a
		// selection.
		delBtn.setEnabled(false);
		editBtn.setEnabled(false);
	}
	
	public boolean validateInputs() {
		return true;
	}
	
	public void generateConfiguration()  {
		String pageName = this.getClass().getName();
		
		Enumeration e;
		// buttonClicked always takes a key out of one list before putting it in another, so the
		// lists never share a key and each key is either deleted or written, not both.
		for(e = delList.elements(); e.hasMoreElements(); ) {
			String route = (String) e.nextElement();
			server.markForDelete("appletalk.route."+route);
			Debug.report("don't use route " + route + " anymore.");
		}
		
		addListToSummary(addList, pageName);
		addListToSummary(editList, pageName);
	}
	
	/**
	 * Looks up each route's row by rejoining columns 0 and 1 with '|', then writes that row's site
	 * and metric cells to the route's ".site" and ".metric" keys.
	 */
	private void addListToSummary(Vector list, String pageName) {
		Enumeration e;
		for(e = list.elements(); e.hasMoreElements();) {
			String route = (String) e.nextElement();
			int row = getRowForRoute(route);
			
			String site = table.getCellString(row, 2);
			String metric = table.getCellString(row, 3);
			
			server.set("appletalk.route." + route + ".site", site);
			server.set("appletalk.route." + route + ".metric", metric);
		}
	}
	
	/**
	 * Every server route goes into both the table and editList, since each one already exists on
	 * the server.
	 */
	public void setDefaults() {
		addList = new Vector();
		delList = new Vector();
		editList = new Vector();
		table.deleteAllRows();
	
		String routeList[] = server.listChildren("appletalk.route");
		if (routeList != null && routeList.length > 0) {
			int i;
			for(i = 0; i < routeList.length; i++) {
				addOrSetRowForRoute(routeList[i]);
				editList.addElement(routeList[i]);
			}
		}		
		
		siteCH = new JMChoice();
		String siteList[] = server.listChildren("site");
		int i;
		for(i = 0; i < siteList.length; i++)
			((Choice)siteCH).add(siteList[i]);
	}
	
	/**
	 * Returns the first row whose "range|zone" matches route ignoring case, or -1 if none matches.
	 */
	private int getRowForRoute(String route) {
		int row = -1;
		
		int i;
		for(i = 0; i < table.countRows(); i++) {
			String routeStr = table.getCellString(i, 0) + "|" +
			table.getCellString(i, 1);
			if (routeStr.equalsIgnoreCase(route)) {
				row = i;
				break;
			}
		}
		return row;
	}
	
	private String getRouteFromRow(int row) {
		return (table.getCellString(row, 0) + "|" +
			table.getCellString(row, 1));
	}
	
	/**
	 * If either server key is missing, both site and metric fall back to empty strings before the
	 * row is filled.
	 */
	private void addOrSetRowForRoute(String route) {
		String siteName;
		String metric;
		
		try {
			siteName = (String) server.get("appletalk.route." +
			route +	".site");
			metric = (String) server.get("appletalk.route." + route +
					".metric");
		} catch (NoSuchKeyNodeError e) {
			siteName = "";
			metric = "";
		}
		addOrSetRowForRoute(route, siteName, metric);
	}
	
	/**
	 * Updates the matching row, or appends one when none matches; route is split at its first '|',
	 * so "10-20|Lab" fills range "10-20" and zone "Lab".
	 */
	private void addOrSetRowForRoute(String route, String siteName, String metric) {
		int row = getRowForRoute(route);
		if (row == -1) {
			table.addRows(1);
			if (row == -1)
				row = table.countRows()-1;			
			int i = route.indexOf('|');
			String netRange = route.substring(0, i);
			String zone = route.substring(i+1);
			table.setCellString(row, 0, netRange);
			table.setCellString(row, 1, zone);
		}
		table.setCellString(row, 2, siteName);
		table.setCellString(row, 3, metric);	
	}
	
	public void buttonClicked(Object target, String name) {
		if (target == addBtn) {
			RouteConfig c = RouteSetupDialog.display(script,
			window, server, null, siteCH);
			if (!c.cancelled) {
				String route = c.net + "|" + c.zone;
				addOrSetRowForRoute(route, c.site, c.metric);
				// Swaps the typed key for the row's spelling, so a key differing only in case from
				// an existing route is still found in the lists.
				route = getRouteFromRow(getRowForRoute(route));
				// A loaded key needs no bookkeeping; one deleted earlier this session goes back to
				// editList so it is rewritten, not deleted; otherwise it is recorded once as new.
				if (!editList.contains(route))
					if (delList.contains(route)) {
						delList.removeElement(route);
						editList.addElement(route);
					} else if (!addList.contains(route))
						addList.addElement(route);
			}
		} else if (target == delBtn){
			int selected = table.getSelectedRow();
			String route = getRouteFromRow(selected);
			// A loaded route must be deleted on the server; a route added this session is simply
			// forgotten.
			if (editList.contains(route)) {
				editList.removeElement(route);
				delList.addElement(route);
			} else if (addList.contains(route))
				addList.removeElement(route);
			table.deleteRows(selected,1);
			editBtn.setEnabled(false);
			delBtn.setEnabled(false);
		} else if (target == editBtn){
			String site;
			String metric;
			int selected = table.getSelectedRow();			
			String route = getRouteFromRow(selected);			
			site = table.getCellString(selected, 2);
			metric = table.getCellString(selected, 3);
			
			// Only site and metric change here; the key stays the same and is already tracked in
			// addList or editList.
			RouteConfig c = new RouteConfig(route, site, metric);
			c = RouteSetupDialog.display(script, window, server, c, siteCH);
			if (!c.cancelled) {
				table.setCellString(selected, 2, c.site);
				table.setCellString(selected, 3, c.metric);
			}
		}
	}
	
	public void handleUserAction(Event evt) {
		// table row selection changed
		if (evt.id == 5016 ||	evt.id == 5005){
			// After either event, both buttons follow whether any row is selected.
			if (table.getSelectedRows() == null) {
				delBtn.setEnabled(false);
				editBtn.setEnabled(false);				
			} else {
				delBtn.setEnabled(true);
				editBtn.setEnabled(true);				
			}
		}
	}
	
	public String getDisplayName() {
     		return null;
	}
}
