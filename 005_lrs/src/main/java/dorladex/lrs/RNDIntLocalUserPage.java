/*
 * Shows the local users that may make remote node connections in a table and lets the user add,
 * edit or delete them through a dialog before they are written to the server. layoutPage must run
 * before setDefaults, since it sets wantIP and creates the table that setDefaults fills.
 * setDefaults reads the default timers, IP range and ports from the database and loads existing
 * users from the server tree. Three name lists record what became of each user, and each table row
 * carries its LocalUser record. generateConfiguration marks deleted users and writes added and
 * edited ones either as a site entry or as a plain local user with "set ppp".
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

//-----------------------------------------------------------------
// class RNDIntLocalUserPage
//-----------------------------------------------------------------
//
// This class puts up the local user list, from which
// users can be added, edited or deleted.
//
//-----------------------------------------------------------------
public final class RNDIntLocalUserPage	extends Page {
	/**
	 * True when the database key RNDIntIPPage is "Enabled"; it decides whether the table has the
	 * two IP range columns and whether IP defaults are read and written.
	 */
	private boolean wantIP;
	
	//
	// default values taken from previous installation pages
	//
    private String defIdle;
    private String defSession;
    private String defIPStart;
    private String defIPEnd;
    /**
     * Port list parsed from RNDIntPorts; it is passed to the user dialog.
     */
    private int defPorts[];

	/**
	 * Each list holds user names; the button handlers move a name from one list to another rather
	 * than copying it.
	 */
	private Vector addList;	// users added
    private Vector editList;// existing users
    private Vector delList;	// users deleted - not in editList

	// UI
    private Button addBtn;
    private Button delBtn;
    private Button editBtn;

    private Table table;
//
// layoutPage: lays out the user interface.
//
    public void layoutPage()
    {   Panel panel;

		// Set here because the column layout below and every later IP step depend on it.
		wantIP = server.getItemFromDatabase("RNDIntIPPage").equals("Enabled");

	// make the buttons.
		addBtn = new Button("Add User...");
		editBtn = new Button("Edit User...");
		delBtn = new Button("Delete User");

	// create scrolling table
		if (wantIP) {
			// One width per heading; the first argument to Table is the column count, 7 here and 5
			// in the other branch.
			int columns[] = { 16, 16, 12, 6, 8, 15, 15 };
			String headings[] = { "Name", "Dialback|\nTelephone", "Ports", "Idle\nTime",
								"Session\nTime", "IP Address Range|\nStart", "End" };
			table = new Table(7, columns, headings, 1, (long)3);
		} else {
			int columns[] = { 20, 18, 15, 6, 8 };
			String headings[] = { "Name", "Dialback|\nTelephone", "Ports", "Idle\nTime",
							 	"Session\nTime" };

			table = new Table(5, columns, headings, 1, (long)3);
			table.setHeadingColumns(1);   // name column is heading column
		}
		table.setVisibleRowCount(6);

		GridBagLayout	   gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		this.setLayout(gridbag);
		c.ipady = 2;

		LinkLabel prompt = new LinkLabel("Define users for the <LocalUser|" + 
			script.getFamily() + " local user list>. Local " +
			"users are defined on the " + script.getFamily() + "\n" +
			"and are used for authenticating " +
			"incoming remote node connections. The next page will\n" +
			"let you customize users that will use external authentication method "+
			"like Radius,\nKerberos, SecurID, TFTP, or NetWare.",
			5, 2, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		// REMAINDER ends the row, so the prompt, the table and the button panel stack vertically.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.bottom = 5;
		gridbag.setConstraints(prompt, c);
		this.add(prompt);

		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(table, c);
		this.add(table);

		panel = new Panel();
		panel.setLayout(new FlowLayout());
		panel.add(addBtn);
		panel.add(editBtn);
		panel.add(delBtn);
		// NONE keeps the button panel at its preferred width, centred by the anchor set before the
		// table.
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(panel, c);
		this.add(panel);

	// disable edit/delete until a row is selected
		delBtn.setEnabled(false);
		editBtn.setEnabled(false);
    }

//
// getDisplayName: returns the status window name.
//
	public String getDisplayName() { return "Local User List Setup"; }
	
//-----------------------------------------------------------------
// Mediate between Local and Other user screens
//-----------------------------------------------------------------
	public Page nextPage() {
		// Only the exact value "true" leads to the other-user page; null or anything else goes to
		// the final page.
		String remoteAuth = server.getItemFromDatabase( "RNDAuthNonLocal" );
		if (remoteAuth!= null && remoteAuth.equals("true")) {
			return (super.getPage("RNDIntOtherUserPage"));
		} else {
			return (super.getPage("dorladex.FinalIntPage"));
		}
	}

//
// validateInputs: validate the page inputs.
//
    public boolean validateInputs()
    {
		return true;
    }

//
// generateConfiguration: writes the values onto the terminal server. Records
// the values into the generated configuration page.
//
    public void generateConfiguration()
    {
		String elem;
	    String pageName =  this.getClass().getName();
		
		server.addSummaryHeader(0, "Local Users", pageName);
		// Users removed from the server list are marked for deletion before added and edited users
		// are written.
		for (Enumeration e = delList.elements() ; e.hasMoreElements() ;) {
			elem = (String)e.nextElement();
			server.markForDelete( "authentication.local.user." + elem );
			Debug.report( "don't use user " + elem + " anymore." );
		}
		
		addListToSummary( addList, pageName );
		addListToSummary( editList, pageName );
	}

//------------------------------------------------------------------------------
//
	private void addListToSummary( Vector list, String pageName ) {
		String elem;
		String val;
		String iprange;
		LocalUser rec;
		int row;
		int ref;

		for (Enumeration e = list.elements() ; e.hasMoreElements() ;) {
			elem = (String)e.nextElement();
			// The row is found by a case-insensitive name match, and its attached LocalUser is the
			// record the dialog last returned.
			row = getRowForUser( elem );
			rec = (LocalUser)table.getAttachedObject( row );
			ref = server.addSummaryHeader(1, "User " + elem, pageName);
			server.addSetAction( ref, table, row );

			// the user needs a site entry unless all values are the defaults
			boolean sitePSA = true;
			// A site entry is skipped only when dialback is off, idle and session equal the
			// defaults (the == test also covers both being null) and, with IP, the range matches
			// the defaults ignoring case. Example: dphone "Disabled", idle "30" with default "30",
			// same session, no IP gives a plain local user.
			if (rec.dphone.equals("Disabled")
				&& (rec.idle == defIdle || rec.idle != null && rec.idle.equals(defIdle))
				&& (rec.session == defSession || rec.session != null && rec.session.equals(defSession))
			) {
				sitePSA = false;
				if (wantIP) {
					if ( !rec.ipaddr1.equalsIgnoreCase(defIPStart) || !rec.ipaddr2.equalsIgnoreCase(defIPEnd) ) {
						sitePSA = true;
					}
				}
			}

			if (sitePSA) {
				// put user in site
				if (rec.pwd != null) {
					// The password goes under the site key only when one was entered.
					server.set("site." + elem + ".local", rec.pwd);
				}
				
				if (!rec.dphone.equals("Disabled")) {
					ref = server.addSummaryHeader(2, "Dialback", pageName);
					server.addSetAction( ref, table, row );
					val = "Enabled";
					server.set("site." + elem + ".dialback", val);

					ref = server.addSummaryValue(3, "Telephone", rec.dphone, pageName);
					server.addSetAction( ref, table, row );
					val = rec.dphone;
					server.set("site." + elem + ".telephone", val);

					ref = server.addSummaryValue(3, "Port List", rec.dports, pageName);
					server.addSetAction( ref, table, row );

					// for each port, set telephone none, bandwidth 100 and priority 1
					int portlist[] = convertIntListStringToArray( rec.dports );
					if (portlist != null) {
						for (int i=0; i<portlist.length; i++) {
							server.set("site." + elem + ".port." + portlist[i] + ".telephone", "none");
							server.set("site." + elem + ".port." + portlist[i] + ".bandwidth", "100");
							server.set("site." + elem + ".port." + portlist[i] + ".priority", "1");
						}
					}
				} else {
					ref = server.addSummaryValue(2, "Dialback", "Disabled", pageName);
					server.addSetAction( ref, table, row );
					val = "Disabled";
					server.set("site." + elem + ".dialback", val);
				}
				server.set("site." + elem + ".idle time", rec.idle);
				ref = server.addSummaryValue(2, "Idle Time",
								timerSummaryValue( rec.idle, defIdle ), pageName);
				server.addSetAction( ref, table, row );

				server.set("site." + elem + ".time.session", rec.session);
				ref = server.addSummaryValue(2, "Session Timer",
								timerSummaryValue( rec.session, defSession ), pageName);
				server.addSetAction( ref, table, row );

				if (wantIP) {
					// Start and end are joined by one space, the form addOrSetRowForUser splits at
					// the first space when reading users back.
					server.set("site." + elem + ".ip.remote address", rec.ipaddr1+" "+rec.ipaddr2);
					iprange = ipRangeSummaryValue(rec.ipaddr1, rec.ipaddr2, defIPStart, defIPEnd);
					ref = server.addSummaryValue(2, "IP Address Range",
									 iprange, pageName);
					server.addSetAction( ref, table, row );
				}
			} else {
				// user is like defaults, so don't put in site

				// give the local user the "set ppp" command, its password
				// if one was given, and enable alter
				server.set( "authentication.local.user."+elem+".commands", "set ppp" );
				if (rec.pwd != null) {
					server.set( "authentication.local.user."+elem+".password", rec.pwd );
				}
				server.set( "authentication.local.user."+elem+".alter", "Enabled" );
				
				// The summary lists the defaults here, because the record was found equal to them.
				ref = server.addSummaryValue(2, "Dialback", "Disabled", pageName);
				server.addSetAction( ref, table, row );
				ref = server.addSummaryValue(2, "Idle Time",
								timerSummaryValue( defIdle, defIdle ), pageName);
				server.addSetAction( ref, table, row );
				ref = server.addSummaryValue(2, "Session Timer",
								timerSummaryValue( defSession, defSession ), pageName);
				server.addSetAction( ref, table, row );

				if (wantIP) {
					iprange = ipRangeSummaryValue(defIPStart, defIPEnd, defIPStart, defIPEnd);
					ref = server.addSummaryValue(2, "IP Address Range",
									 iprange, pageName);
					server.addSetAction( ref, table, row );
				}
			}
		}
	}

//------------------------------------------------------------------------------
//
   	static String ipRangeSummaryValue( String beg, String end, String defBeg, String defEnd ) {
		String res = beg;
		if (end.length() > 0) {
			res = res + " to " + end;
		}
		if (beg.equals(defBeg) && end.equals(defEnd)) {
			res = res + " <default>";
		}
		return res;
	}
	
//------------------------------------------------------------------------------
//
   	static String timerSummaryValue( String val, String defVal ) {
		String res;
		// A timer of "0" is shown as Disabled; with default "0" the result is "Disabled
		// <default>".
		if (val.equals("0")) {
			res = "Disabled";
		} else {
			res = val;
		}
		if (val.equals(defVal)) {
			res = res + " <default>";
		}
		return res;
	}
	
//
// setDefaults: sets the defaults of the fields from the previous page(s).
//
    public void setDefaults()
    {
		String strval;
			
	// get defaults from earlier pages
		defIdle = server.getItemFromDatabase("RNDIntIdle");
		defSession = server.getItemFromDatabase("RNDIntSession");
		if (wantIP) {
			defIPStart = server.getItemFromDatabase("RNDIntIPRangeStart");
			defIPEnd = server.getItemFromDatabase("RNDIntIPRangeEnd");
		}

	// figure port list just from total port list
		strval = server.getItemFromDatabase("RNDIntPorts");
		defPorts = convertIntListStringToArray( strval );

	// now read the existing local users.
		addList = new Vector();
		delList = new Vector();
		editList = new Vector();

		String[] userlist = server.listChildren("authentication.local.user");
Debug.report("userList = " + userlist);
		if (userlist!=null && userlist.length > 0) {
			for (int i=0; i<userlist.length; i++) {
Debug.report("user: " + userlist[i]);
				// Only users accepted by addOrSetRowForUser get a row and a place in editList; the
				// rest are left out.
				if ( addOrSetRowForUser(userlist[i]) ) {
					editList.addElement( userlist[i] );
				}
			}
		}

	}
	
//-----------------------------------------------------------------
//
	private int getRowForUser( String name ) {
		int i;
		
		// Stays -1 when no name in column 0 matches ignoring case; callers test for -1.
		int r = -1;
		for (i=0; i<table.countRows(); i++) {
			String user = table.getCellString(i, 0);
			if (user.equalsIgnoreCase( name )) {
				r = i;
				break;
			}
		}
		return r;
	}
	
//-----------------------------------------------------------------
//
	private String getUserFromRow( int row ) {
		return (table.getCellString(row,0));
	}

//-----------------------------------------------------------------
//-----------------------------------------------------------------
	private boolean addOrSetRowForUser( String name ) {
		String o;
		LocalUser rec = new LocalUser(name);
		try {
// trap to here if user not set up for PPP
			o = (String)server.get("site."+name+".telephone");
            // A telephone of "none" is shown as Disabled, and a dialback of "Disabled" also clears
            // the telephone.
            if ("none".equalsIgnoreCase(o)) o = "Disabled";
			rec.dphone = o;
			o = (String)server.get("site." + name + ".dialback");
            if (o.equalsIgnoreCase("Disabled")) rec.dphone = "Disabled";
            
			String[] ports = server.listChildren("site." + name + ".port");
			// The child names under the site port node become the ports string.
			rec.dports = convertStringArrayToIntListString( ports );
			rec.idle = (String)server.get("site." + name + ".idle time");
			rec.session = (String)server.get("site." + name + ".time.session");

			if (wantIP) {
				o = (String)server.get("site." + name + ".ip.remote address");
				if (o.equalsIgnoreCase("none") || o.length()==0) {
					rec.ipaddr1 = defIPStart;
					rec.ipaddr2 = defIPEnd;
				} else {
					int toff = o.indexOf(' ');
					if (toff == -1) {
						rec.ipaddr1 = o;
						rec.ipaddr2 = "";
					} else {
						rec.ipaddr1 = o.substring( 0, toff );
						rec.ipaddr2 = o.substring(toff+1);
					}
				}
			}
			
		} catch( NoSuchKeyNodeError e ) {
			o = (String)server.get("authentication.local.user."+name+".commands");
			// Only users whose commands are "set ppp", ignoring case, are shown; others return
			// false and get no row.
			if (!o.equalsIgnoreCase("set ppp")) {
				return false;
			}

			rec.dphone = "Disabled";
			rec.dports = "";
			rec.idle = defIdle;
			rec.session = defSession;

			if (wantIP) {
				rec.ipaddr1 = defIPStart;
				rec.ipaddr2 = defIPEnd;
			}
		}
		
		addOrSetRowForUser( name, rec );
		return true;
	}
	
//-----------------------------------------------------------------
//
	private void addOrSetRowForUser( String name, LocalUser rec ) {
		// An unknown name appends a row at the end and writes the name into column 0; a known name
		// keeps its row and spelling.
		int row = getRowForUser(name);
		if (row == -1) {
			table.addRows(1);
			if (row == -1) {
				row = table.countRows()-1;
			}
			table.setCellString( row, 0, name );
		}
		table.setCellString( row, 1, rec.dphone );
		table.setCellString( row, 2, rec.dports );
		table.setCellString( row, 3, rec.idle );
		table.setCellString( row, 4, rec.session );
		if (wantIP) {
			table.setCellString( row, 5, rec.ipaddr1 );
			table.setCellString( row, 6, rec.ipaddr2 );
		}
		// generateConfiguration and the edit button read this attached record back.
		table.attachObject( row, rec );
	}
	
//-----------------------------------------------------------------
// buttonClicked
//-----------------------------------------------------------------
    public void buttonClicked(Object target, String name)
    {   String user;
		int selected;
		LocalUser config;
		
// pop up dialog
	if (target == addBtn) {
		// The new record starts from the page defaults; the dialog returns a record whose
		// cancelled flag says whether to keep it.
		config = new LocalUser( "", "Disabled", "", defIdle, defSession, defIPStart, defIPEnd );
		config = RNDLocalUserDialog.display( script, window, server, config, defPorts, wantIP );

		if (!config.cancelled) {
			user = config.user;
			addOrSetRowForUser( user, config );
			// Re-reading the name from the table makes the lists use the stored spelling: adding
			// "bob" when a row holds "Bob" updates that row and tracks "Bob".
			user = getUserFromRow( getRowForUser( user ) );

			if (!editList.contains( user )) {
				// A user deleted and then re-added goes back to editList; otherwise the name is
				// put in addList once.
				if (delList.contains( user )) {
				// in delList, but not editList
					delList.removeElement( user );
					editList.addElement( user );
				} else if (!addList.contains( user )) {
				// not in editList, addList, or delList
					addList.addElement( user );
				}
			}
		}

// handle delete button
	} else if (target == delBtn) {
		// Deleting a user loaded from the server moves it to delList so generation marks it; a
		// user added on this page is just dropped.
		selected = table.getSelectedRow();
		user = getUserFromRow( selected );

// clean out lists
		if (editList.contains( user )) {
			editList.removeElement( user );
			delList.addElement( user );
		} else if (addList.contains( user )) {
			addList.removeElement( user );
		}
		
// delete row selected
		table.deleteRows(selected, 1);

		// The selected row is gone, so edit and delete wait for a new selection.
		editBtn.setEnabled(false);
		delBtn.setEnabled(false);
		
// handle edit button
	} else if (target == editBtn) {
		selected = table.getSelectedRow();
		user = getUserFromRow( selected );
		// The dialog gets the attached record; cells and attachment are replaced only when it is
		// not cancelled.
		config = (LocalUser) table.getAttachedObject( selected );
		config = RNDLocalUserDialog.display( script, window, server, config, defPorts, wantIP );

		if (!config.cancelled) {
			table.setCellString( selected, 1, config.dphone );
			table.setCellString( selected, 2, config.dports );
			table.setCellString( selected, 3, config.idle );
			table.setCellString( selected, 4, config.session );
			if (wantIP) {
				table.setCellString( selected, 5, config.ipaddr1 );
				table.setCellString( selected, 6, config.ipaddr2 );
			}
			table.attachObject( selected, config );
		}
	}
    }

//-----------------------------------------------------------------
// do selected tracking for edit/delete button
//-----------------------------------------------------------------
    public void handleUserAction(Event event)
    {
	// For these two event ids, edit and delete are enabled exactly while the table reports
	// selected rows.
	if (event.id == 5016 || event.id == 5005) {
		if (table.getSelectedRows() == null) {
			delBtn.setEnabled(false);
			editBtn.setEnabled(false);
		} else {
			delBtn.setEnabled(true);
			editBtn.setEnabled(true);
		}
	}
    }

} // end class RNDIntLocalUserPage
