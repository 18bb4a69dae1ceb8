/*
 * Shows and edits the IPX static services for the LAN-to-LAN site being set up, and writes them
 * back as ipx.service and ipx.route entries. layoutPage reads the site name and builds the table
 * and buttons. setDefaults must run after it, since it uses that name and table to load the
 * services whose network routes to this site, and it creates the three key lists. The Add, Edit
 * and Delete buttons change table rows and move keys among addList, editList and delList.
 * generateConfiguration then marks deleted keys for removal and writes each added or edited
 * service, reading its values back from the table.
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

/**
 * This class is the page for specifying the IPX static services
 * of a LAN-to-LAN site.  This page lists the services whose
 * networks are routed to the site.
 */
public final class LTLIntIPXServicePage extends dorladex.dorladex.Page {

    private static final String DEFAULT_TYPE = "4";

    private static final String RDB_NUM_COL_NAME   = "Network\nNumber";
    private static final String RDB_NODE_COL_NAME  = "Node-ID";
    private static final String RDB_TYPE_COL_NAME  = "Type";
    private static final String RDB_NAME_COL_NAME  = "Service";
    private static final String RDB_SOCK_COL_NAME  = "Socket";

    private String siteName;

    private Button     addBtn, delBtn, editBtn;

    /**
     * Each list holds service keys of the form name|type, the same string getServiceFromRow
     * builds. The button handlers move a key from one list to another rather than copying it.
     */
    private Vector     addList;   // new from user
    private Vector     editList;  // old but modified by user
    private Vector     delList;   // old to be deleted by user
    private Table      table;

///////////////////////////////////////////////////////////////////
//
// layoutPage()
//
///////////////////////////////////////////////////////////////////
    public void layoutPage() {

	siteName = (String) server.getItemFromDatabase("LTLIntSiteName");

	addBtn = new Button("Add Service...");
	editBtn = new Button("Edit Service...");
	delBtn = new Button("Delete Service");
	
	// Column widths, in the same order as the header names below. Indices 0 to 4 (name, type,
	// network, node, socket) are the column numbers used throughout the class.
	int cols[] = new int[] { 
	    30, 
	    18, 
	    10,
	    21, 
	    12
	};

	String names[] = new String[] {
	    RDB_NAME_COL_NAME,
	    RDB_TYPE_COL_NAME,
	    RDB_NUM_COL_NAME,
	    RDB_NODE_COL_NAME,
	    RDB_SOCK_COL_NAME };


	table = new Table(5, cols, names, 1);
	table.setVisibleRowCount(4);
	

	/**************************************************************
	* Now place all of the components 
	***************************************************************/
	GridBagLayout	gridbag	    = new GridBagLayout();	
	GridBagConstraints c	    = new GridBagConstraints();

	this.setLayout( gridbag );

	c.ipady	   = 2;

	LinkLabel prompt =new LinkLabel(
	    "Define <IPXService|IPX static services> to site \"" +
	     siteName + "\" by entering the service name, service type, " +
	     "and\nnetwork address for the remote service provider. " +
	     "When the " + script.getFamily() + " receives packets\n" +
	     "destined for a service in this list, it will start a " +
	     "connection to the remote network."
	    , 5, 2, 0);

	// One constraints object is reused for every component, so settings carry over; the 20-pixel
	// bottom inset set here for the prompt also applies to the table and the button panel.
	c.fill	   = GridBagConstraints.HORIZONTAL;
	c.anchor   = GridBagConstraints.WEST;
	// REMAINDER ends the row after each component, so prompt, table and button panel are stacked
	// one per row.
	c.gridwidth= GridBagConstraints.REMAINDER;
	c.insets.bottom = 20;
	gridbag.setConstraints( prompt, c );

	add( prompt );

	c.anchor   = GridBagConstraints.CENTER;
	gridbag.setConstraints(table, c);
	add(table);

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout( new FlowLayout() );
	buttonPanel.add( addBtn );
	buttonPanel.add( editBtn );
	buttonPanel.add( delBtn );
	// NONE keeps the button panel at its preferred size, centred by the anchor set before the
	// table was added.
	c.fill      = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(buttonPanel, c);
	add(buttonPanel);

	// Delete and Edit act on the selected row, so they start disabled and handleUserAction turns
	// them on once the table reports a selection.
	delBtn.setEnabled( false );
	editBtn.setEnabled( false );


    }	

///////////////////////////////////////////////////////////////////
//
// validateInputs()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#validateInputs()
    public boolean validateInputs() { return true; }


///////////////////////////////////////////////////////////////////
//
// generateConfiguration()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#generateConfiguration()
    public void generateConfiguration() {
	String pageName = this.getClass().getName();

	// IPX routing is switched on whenever this page generates, even when the table is empty.
	server.set("ipx.routing", "Enabled" );

	// The service's network is read before the service is marked, because the route entry is keyed
	// by that network number; a deleted service whose network is 1A marks both ipx.service.<key>
	// and ipx.route.1A.
	for(Enumeration e = delList.elements(); e.hasMoreElements();) {

	    String service = (String)e.nextElement();
	    String network = (String)server.get("ipx.service." + service + 
					     ".network");
	    Debug.report("don't use service " + service + " anymore.");
	    Debug.report("don't use ipx network " + network + " anymore.");
	    server.markForDelete("ipx.service." + service);
	    server.markForDelete("ipx.route." + network);
	}

	// The header and entries are written only when at least one service was added or edited;
	// deletions alone add nothing to the summary.
	if( (addList.size()+editList.size()) > 0 ) {
	    server.addSummaryHeader(0, 
				 "IPX Services Setup", pageName);

	    addListToSummary(addList, pageName);
	    addListToSummary(editList, pageName);

	}
    }

///////////////////////////////////////////////////////////////////
//
// addListToSummary()
//
///////////////////////////////////////////////////////////////////
    private void addListToSummary(Vector list, String pageName) {
	Enumeration eAdd;
	
	// Values come from the key's current table row, not from the dialog results, so edits made
	// through the Edit button are picked up here.
	for( eAdd = list.elements(); eAdd.hasMoreElements(); ) {
	    String service = (String)eAdd.nextElement();
	    
	    int row = getRowForService(service);
	    Debug.report("service = " + service + 
			 " (" + row + ")");
	    
	    // The type and socket columns hold display names; these are converted back to numbers for
	    // the database, while the names are kept for the summary text.
	    String typeName = table.getCellString( 
		row, 1 );
	    String type     = IPXServiceFact.getServiceTypeNum(typeName);

	    String network  = table.getCellString( 
		row, 2 );
	    String nodeID   = table.getCellString( 
		row, 3 );
	    String socketName = table.getCellString( 
		row, 4 );
	    String socket   = IPXServiceFact.getServiceSocketNum(socketName);
		
	    // The provider's network gets a route tied to this site with fixed values of 2 hops and 10
	    // ticks; the service itself also gets 2 hops.
	    server.set("ipx.route." + network + ".site", 
		    siteName );
	    server.set("ipx.route." + network + ".hops", "2");
	    server.set("ipx.route." + network + ".ticks", "10");

	    server.set("ipx.service." + 
		    service + ".network", network);
	    
	    server.set("ipx.service." + 
		    service + ".node", nodeID);
	    
	    server.set("ipx.service." + 
		    service + ".socket", socket);

	    server.set("ipx.service." + 
		    service + ".hops", "2");



/**** tell the summary page about this service ****/
	    int ref = server.addSummaryHeader(
		1, 
		"Service " +
		IPXServiceFact.getNamePortion( service )
		+ " (" + type + ")", pageName);

	    // The returned ref identifies the summary line just added; addSetAction links that line to
	    // this table row, and the same is done for each value line below.
	    server.addSetAction( ref, table, row );

	    // The type shows as its name, followed by the number in parentheses only when the two
	    // strings differ.
	    ref =  server.addSummaryValue( 2, 
		"Type", typeName +
		 ((typeName.equals(type)) ? "" : " ("+type+")"),		     
		 pageName);

	    server.addSetAction( ref, table, row );

	    ref =  server.addSummaryValue( 2, 
		"Provider", network + ":" + nodeID,
		pageName);

	    server.addSetAction( ref, table, row );
	    

	    // Same rule as the type: the socket number is appended only when it differs from the
	    // socket name.
	    ref =  server.addSummaryValue( 2, 
		"Provider Socket", socketName +
		((socketName.equals(socket)) ? "" : 
		 " ("+socket+")"),
		pageName);

	    server.addSetAction( ref, table, row );
	}

    }

///////////////////////////////////////////////////////////////////
//
// setDefaults()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#setDefaults()
    public void setDefaults() {

	String[] children = null;
	int    i;
	String network = null;
	    
	Vector possible = new Vector();
	    
	// The lists are recreated empty on every call, so any unsaved add, edit and delete choices are
	// dropped when defaults are reloaded.
	addList = new Vector();
	delList = new Vector();
	editList = new Vector();

/*
  First we need to add all of the networks that
  we are communicating with on this site into a list.

*/
	children = server.listChildren("ipx.route");
	// First pass: collect the route children whose .site equals the site name, ignoring case. A
	// route with no site key throws NoSuchKeyNodeError and is skipped.
	if( children != null && children.length > 0 ) {
	    for( i = 0; i < children.length; i++ ) {
		try { 
		    network = (String)server.get("ipx.route." + 
					      children[i] + ".site");
		    if( siteName.equalsIgnoreCase( network ) ) {
			possible.addElement(children[i]);
		    }
		}
		catch( NoSuchKeyNodeError e ) {
		}
	    }
	}

	// Second pass: each service whose network is one of those routes is loaded into the table and
	// recorded in editList as an existing entry. Services without a network key are skipped.
	children = server.listChildren("ipx.service");
	if (children != null && children.length > 0) {
	    for( i = 0; i < children.length; i++ ) {
		try {
		    network = (String)server.get("ipx.service." + 
						 children[i] + ".network");
		    if( possible.contains( network ) ) {
			addOrSetRowForService( children[i] );		    
			editList.addElement( children[i] );
		    }
		} catch (NoSuchKeyNodeError e) { }
	    }
	}
    }

///////////////////////////////////////////////////////////////////
//
// getRowForService()
//
///////////////////////////////////////////////////////////////////
    // get the row that corresponds to "service"
    // ("service|type"), or -1 if there is none
    private int getRowForService( String service ) {
	// Linear scan comparing each row's key with the given one, ignoring case; returns the first
	// matching index, or -1 when no row matches.
	String s;

	for( int i = 0; i < table.countRows(); i++ ) {
	    s = getServiceFromRow(i);
	    if( s.equalsIgnoreCase( service ) ) {
		return i;
	    }
	}	    
	return -1;
    }

///////////////////////////////////////////////////////////////////
//
// getServiceFromRow()
//
///////////////////////////////////////////////////////////////////
    // get the "service|type" string from the Table row.
    private String getServiceFromRow( int row ) {
	// Column 0 holds the name and column 1 the type name, so the key is rebuilt as name, a bar,
	// then the type number; a row named FS1 whose type number is 4 gives FS1|4.
	return table.getCellString( row, 0 ) + "|" +
	    IPXServiceFact.getServiceTypeNum
	       (table.getCellString( row, 1 ));
    }
    
///////////////////////////////////////////////////////////////////
//
// addOrSetRowForService()
//
///////////////////////////////////////////////////////////////////
    private void addOrSetRowForService( String service ) {
	String type, network, nodeID, socket;
	// If any of the three keys is missing, defaults are used for network, node and socket; the
	// type passed on is always taken from the service key, not from the database.
	try {
	    network  = (String)server.get("ipx.service." + 
				       service + ".network");
	    nodeID   = (String)server.get("ipx.service." + 
				       service + ".node");
	    socket   = (String)server.get("ipx.service." + 
				       service + ".socket");
	}
	catch( NoSuchKeyNodeError e ) {
	    // not in the database yet, use defaults
	    network = "0";
	    type = DEFAULT_TYPE;
	    nodeID   = "00-00-00-00-00-00";
	    socket = "0";
	}
	addOrSetRowForService(service, network, 
			      IPXServiceFact.getTypePortion(service), nodeID, socket );
    }
    
///////////////////////////////////////////////////////////////////
//
// addOrSetRowForService()
//
///////////////////////////////////////////////////////////////////
    
    private void addOrSetRowForService( String service, String network, 
					String type, String nodeID, String socket ) {

	boolean foundIt = false;
	int i = 0;

	// Searches for a row with the same key, ignoring case. If none is found, one row is appended
	// and i points at it, so a repeated add overwrites the existing row instead of duplicating it.
	for( i = 0; i < table.countRows(); i++ ) {
	    String s = getServiceFromRow( i );
	    if( s.equalsIgnoreCase( service ) ) {
		foundIt = true;
		break;
	    }
	}
	if( !foundIt ) {
	    table.addRows( 1 );
	    i = (table.countRows() - 1);
	}
	// Type and socket are stored as display names, which the other methods convert back to
	// numbers.
	table.setCellString( i, 0, 
			     IPXServiceFact.getNamePortion(service) );
	table.setCellString( i, 1,
			     IPXServiceFact.getServiceTypeName(type) );
	table.setCellString( i, 2,
			     network );
	table.setCellString( i, 3,  
			     nodeID );
	table.setCellString( i, 4, 
			     IPXServiceFact.getServiceSocketName(socket) );
    }

///////////////////////////////////////////////////////////////////
//
// buttonClicked()
//
///////////////////////////////////////////////////////////////////
    public void buttonClicked(Object source, String name) {
	if( source == addBtn ) {
	    LTLIPXServiceConfig cfg = LTLIPXServiceSetupDialog.display(
		script, window, server, null );

	    if( !cfg.cancelled ) {
		// The key joins the dialog's service and type with a bar, so a service FS1 of type 4
		// becomes FS1|4, matching what getServiceFromRow rebuilds from the row.
		String key = cfg.service;
		key = key + "|" + cfg.type;
		addOrSetRowForService( key, cfg.network, cfg.type, cfg.nodeID, cfg.socket );
		// Keys already in editList or addList stay where they are. A key deleted earlier in this
		// session goes back to editList, so it is rewritten rather than removed. Only a key that
		// is in no list goes to addList.
		if( editList.contains(key) ) {
		} else if( delList.contains(key) ) {
		    delList.removeElement(key);
		    editList.addElement(key);
		} else if( addList.contains(key) ) {
		} else {
		    addList.addElement(key);
		}
	    }

	} else if( source == delBtn ) {

	    // An edited key moves to delList so generateConfiguration marks its entries for deletion.
	    // A key that was only added just leaves addList, since nothing has been written for it
	    // yet.
	    int row = table.getSelectedRow();
	    String key = getServiceFromRow( row );
	    
	    if( editList.contains(key) ) {
		editList.removeElement(key);
		delList.addElement(key);
	    } else if( addList.contains(key) ) {
		addList.removeElement(key);
	    }
	    table.deleteRows(row, 1);
	    // No row stays selected after the delete, so both buttons are disabled again.
	    editBtn.setEnabled( false );
	    delBtn.setEnabled( false );

	} else if( source == editBtn ) {
	    int selectedRow = table.getSelectedRow();
	    String key = getServiceFromRow( selectedRow );
	    // The row's type and socket names are turned back into numbers to seed the dialog with the
	    // row's current values.
	    String type = IPXServiceFact.getServiceTypeNum( table.getCellString( 
		selectedRow, 1 ));
	    String network = table.getCellString( 
		selectedRow, 2 );
	    String nodeID  = table.getCellString(
		selectedRow, 3);
	    String socket   = IPXServiceFact.getServiceSocketNum(
		table.getCellString( 
		    selectedRow, 4 ));


	    LTLIPXServiceConfig defaultCfg = 
		new LTLIPXServiceConfig(
		IPXServiceFact.getNamePortion( key ),
		network,
		type,
		nodeID,
		socket);


	    LTLIPXServiceConfig cfg = LTLIPXServiceSetupDialog.display(
		script, window, server, defaultCfg );
	    
	    // Only network, node and socket are written back. Name and type stay the same, so the
	    // row's key and its list membership are unchanged.
	    if( !cfg.cancelled ) {
		table.setCellString( 
		    selectedRow, 2, cfg.network );
		table.setCellString( 
		    selectedRow, 3, cfg.nodeID );
		table.setCellString( 
		    selectedRow, 4, 
		    IPXServiceFact.getServiceSocketName(cfg.socket));
	    }

	}
    }


///////////////////////////////////////////////////////////////////
//
// handleUserAction()
//
///////////////////////////////////////////////////////////////////
    public void handleUserAction(Event e) {
	// For the two event ids checked, Delete and Edit are enabled exactly when the table has a
	// selection.
	if( e.id == 5016 || e.id == 5005 ) {
	    if( table.getSelectedRows() == null ) {
		delBtn.setEnabled( false );
		editBtn.setEnabled( false );
	    } else {
		delBtn.setEnabled( true );		
		editBtn.setEnabled( true );		
	    }
	}
    }

///////////////////////////////////////////////////////////////////
//
// getDisplayName()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#getDisplayName()
    public String getDisplayName() {
	return "IPX Services Setup";
    }

///////////////////////////////////////////////////////////////////
//
// nextPage()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#nextPage()
    public Page nextPage() {
	// If AppleTalk is Enabled (case ignored), the AppleTalk page comes next; otherwise the
	// firewall page does.
	if( "Enabled".equalsIgnoreCase( server.getItemFromDatabase("LTLIntAT") ) ) {
	    return getPage("LTLIntATPage");	
	} else {
	    return getPage("LTLIntFirewallPage");  
	}
    }
}
