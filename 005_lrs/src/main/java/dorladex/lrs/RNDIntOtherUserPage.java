/*
 * Keeps a table of external users whose dialback, ports, idle time, session time and, optionally,
 * IP range override the defaults. Each table row carries an attached OtherUser record. The add and
 * edit buttons pass a record through RNDOtherUserDialog and copy the result into the row's cells
 * and attachment, and the delete button removes the selected row. The names involved are tracked
 * in addList, editList and delList. generateConfiguration marks deleted users for removal and
 * writes "site.<user>" keys, plus summary entries, for the users in the other two lists.
 * layoutPage sets wantIP and builds the table, and setDefaults reads wantIP and creates the lists,
 * so both must run, in that order, before any button is handled.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;

final public class RNDIntOtherUserPage extends Page {

  public RNDIntOtherUserPage() { }

  public void layoutPage() {

    // wantIP is true only when the stored "RNDIntIPPage" item is exactly "Enabled". It chooses
    // between seven and five columns and also gates every IP read and write on this page.
    wantIP = server.getItemFromDatabase( "RNDIntIPPage" ).equals( "Enabled" );
    addBtn = new Button( "Add User..." );
    editBtn = new Button( "Edit User..." );
    delBtn = new Button( "Delete User" );
    
    if ( wantIP ) {
      // Widths and headers pair one to one. Columns 5 and 6 hold the range start and end, matching
      // the cell indices used when rows are filled.
      int[] cwa = { 20, 18, 15, 6, 7, 12, 12 };
      String[] headers = { "Name", "Dialback|\nTelephone", "Ports", "Idle\nTime", "Session\nTime", "IP Address Range|\nStart", "End" };
      table = new Table( 7, cwa, headers, 1 );
    } else {
      int[] cwa = { 20, 18, 15, 6, 7 };
      String[] headers = { "Name", "Dialback|\nTelephone", "Ports", "Idle\nTime", "Session\nTime" };
      table = new Table( 5, cwa, headers, 1 );
    }
    table.setVisibleRowCount( 6 );
      
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    setLayout( gbl );
    gbc.ipady = 2;
    
    LinkLabel prompt = new LinkLabel( "<CustomUser|Customize users> defined in external databases. If you want to change an external user's\n" +
				   "<Dialback|dialback settings>, <IdleTime|idle time>, <SessionTime|session time>, or <SiteIPAddr|range of possible IP addresses>, you should\n" +
				   "add them to this table. If the default settings for these values are acceptable for\n" +
				   "external users, you do not need to add them here.", 5, 2, 0 );
    gbc.fill = gbc.HORIZONTAL;
    gbc.anchor = gbc.WEST;
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the prompt and the table each end their
    // own row and stack vertically. gbc is reused, so the 10-pixel bottom inset also applies to
    // the table and the button panel.
    gbc.gridwidth = 0;
    gbc.insets.bottom = 10;
    gbl.setConstraints( prompt, gbc );
    add( prompt );

    gbc.anchor = gbc.CENTER;
    gbl.setConstraints( table, gbc );
    add( table );
    
    Panel buttonPanel = new Panel();
    buttonPanel.setLayout( new FlowLayout() );
    buttonPanel.add( addBtn );
    buttonPanel.add( editBtn );
    buttonPanel.add( delBtn );
    // With fill NONE and the CENTER anchor still set, the button row keeps its preferred width and
    // is centred.
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints( buttonPanel, gbc );
    add( buttonPanel );
    
    // Edit and Delete need a selected row; handleUserAction turns them on when a selection
    // appears.
    delBtn.setEnabled( false );
    editBtn.setEnabled( false );
  }

  public String getDisplayName() {
    return "External User Customization";
  }

  public Page nextPage() {
    return getPage( "dorladex.FinalIntPage" );
  }

  public boolean validateInputs() {
    return true;
  }

  public void generateConfiguration() {
    String pageName = getClass().getName(), user;
    Enumeration users;
    
    server.addSummaryHeader( 0, "Customized External Users", pageName );
    // Removals are issued first, as markForDelete on each deleted user's whole "site.<user>" node,
    // before added and edited users are written.
    users = delList.elements();
    while ( users.hasMoreElements() ) {
      user = (String) users.nextElement();
      server.markForDelete( "site." + user );
      Debug.report( "don't use user " + user + " anymore." );
    }
    addListToSummary( addList, pageName );
    addListToSummary( editList, pageName );
  }

  /**
   * Looks up each named user's row case-insensitively and reads that row's attached record. It
   * adds summary lines at levels 1 to 3, and ties each line to the row through addSetAction. For
   * dialback, the telephone is written and each port number p in the list creates an empty table
   * at "site.<user>.port.<p>". If the list converts to null, no port keys are made. When dialback
   * is "Disabled", only the summary line is added. The IP range is stored as start and end joined
   * by a single space.
   */
  private void addListToSummary( Vector list, String pageName ) {
    Enumeration users;
    String user;
    
    users = list.elements();
    while ( users.hasMoreElements() ) {
      user = (String) users.nextElement();
      int r = getRowForUser( user );
      OtherUser rec = (OtherUser) table.getAttachedObject( r );
      
      int sref = server.addSummaryHeader( 1, "User " + user, pageName );
      server.addSetAction( sref, table, r );

      if ( !rec.dphone.equals( "Disabled" ) ) {
	sref = server.addSummaryHeader( 2, "Dialback", pageName );
	server.addSetAction( sref, table, r );
	sref = server.addSummaryValue( 3, "Telephone", rec.dphone, pageName );
	server.addSetAction( sref, table, r );
	server.set( "site." + user + ".telephone", rec.dphone );
	sref = server.addSummaryValue( 3, "Port List", rec.dports, pageName );
	server.addSetAction( sref, table, r );
	int[] pList = convertIntListStringToArray( rec.dports );
	if ( pList != null )
	  for ( int i = 0; i < pList.length; i ++ )
	    server.set( "site." + user + ".port." + pList[ i ], new Hashtable(1) );
      } else {
	sref = server.addSummaryValue( 2, "Dialback", "Disabled", pageName );
	server.addSetAction( sref, table, r );
      }
      sref = server.addSummaryValue( 2, "Idle Time", RNDIntLocalUserPage.timerSummaryValue( rec.idle, defIdle ), pageName );
      server.addSetAction( sref, table, r );
      server.set( "site." + user + ".idle time", rec.idle );
      sref = server.addSummaryValue( 2, "Session Timer", RNDIntLocalUserPage.timerSummaryValue( rec.session, defSession ), pageName );
      server.addSetAction( sref, table, r );
      server.set( "site." + user + ".time.session", rec.session );

      if ( wantIP ) {
	sref = server.addSummaryValue( 2, "IP Address Range", RNDIntLocalUserPage.ipRangeSummaryValue( rec.ipaddr1, rec.ipaddr2, defIPStart, defIPEnd ), pageName );
	server.addSetAction( sref, table, r );
	server.set( "site." + user + ".ip.remote address", rec.ipaddr1 + " " + rec.ipaddr2 );
      }
    }
  }

  public void setDefaults() {
    String plistS;

    defIdle = server.getItemFromDatabase( "RNDIntIdle" );
    defSession = server.getItemFromDatabase( "RNDIntSession" );
    if ( wantIP ) {
      defIPStart = server.getItemFromDatabase( "RNDIntIPRangeStart" );
      defIPEnd = server.getItemFromDatabase( "RNDIntIPRangeEnd" );
    }
    plistS = server.getItemFromDatabase( "RNDIntPorts" );
    defPorts = convertIntListStringToArray( plistS );
    
    addList = new Vector();
    delList = new Vector();
    editList = new Vector();
  }

  /**
   * A linear scan of column 0 that returns the first case-insensitive match, or -1. For example,
   * "bob" finds a row holding "Bob".
   */
  private int getRowForUser( String name ) {
    String userStr;
    int r = -1;
    
    for ( int i = 0; i < table.countRows(); i ++ ) {
      userStr = table.getCellString( i, 0 );
      if ( userStr.equalsIgnoreCase( name ) ) {
	r = i;
	break;
      }
    }

    return r;
  }

  /**
   * Returns the name as spelled in the row. The add path uses it so the lists hold the table's
   * spelling rather than the dialog's.
   */
  private String getUserFromRow( int r ) {
    return table.getCellString( r, 0 );
  }
  
  private void addOrSetRowForUser( String name ) {
    OtherUser rec;
    String value;
    String[] u;
    int i;
    
    rec = new OtherUser( name );
    try {
      rec.dphone = (String) server.get( "site." + name + ".telephone" );
      if ( rec.dphone.equalsIgnoreCase( "none" ) ) rec.dphone = "Disabled";
      value = (String) server.get( "site." + name + ".dialback" );
      if ( value.equalsIgnoreCase( "Disabled" ) ) rec.dphone = "Disabled";
      u = server.listChildren( "site." + name + ".port" );
      rec.dports = convertStringArrayToIntListString( u );
      rec.idle = (String) server.get( "site." + name + ".idle time" );
      rec.session = (String) server.get( "site." + name + ".time.session" );
      if ( wantIP ) {
	value = (String) server.get( "site." + name + ".ip.remote address" );
	if ( value.equalsIgnoreCase( "none" ) || ( value.length() == 0 ) ) {
	  rec.ipaddr1 = defIPStart;
	  rec.ipaddr2 = defIPEnd;
	} else {
	  i = value.indexOf( ' ' );
	  if ( i == -1 ) {
	    rec.ipaddr1 = value;
	    rec.ipaddr2 = "";
	  } else {
	    rec.ipaddr1 = value.substring( 0, i );
	    rec.ipaddr2 = value.substring( i + 1 );
	  }
	}
      }
    } catch ( NoSuchKeyNodeError e ) {
      rec.dphone = "Disabled";
      rec.dports = "";
      rec.idle = defIdle;
      rec.session = defSession;
      if ( wantIP ) {
	rec.ipaddr1 = defIPStart;
	rec.ipaddr2 = defIPEnd;
      }
    }
    addOrSetRowForUser( name, rec );
  }
  
  /**
   * An existing row, matched case-insensitively, is updated in place and keeps its name cell.
   * Otherwise a row is appended at the end and given the name. The record is attached so that
   * later edits and the summary read it back.
   */
  private void addOrSetRowForUser( String name, OtherUser rec ) {
    int r = getRowForUser( name );
    if ( r == -1 ) {
      table.addRows( 1 );
      if ( r == -1 ) r = table.countRows() - 1;
      table.setCellString( r, 0, name );
    }
    table.setCellString( r, 1, rec.dphone );
    table.setCellString( r, 2, rec.dports );
    table.setCellString( r, 3, rec.idle );
    table.setCellString( r, 4, rec.session );
    if ( wantIP ) {
      table.setCellString( r, 5, rec.ipaddr1 );
      table.setCellString( r, 6, rec.ipaddr2 );
    }
    table.attachObject( r, rec );
  }

  public void buttonClicked( Object target, String name ) {
    OtherUser config;
    String user;
    int r;
    
    if ( target == addBtn ) {

      config = new OtherUser( "", "Disabled", "", defIdle,
			      defSession, defIPStart, defIPEnd );
      // The dialog starts from a blank name, disabled dialback and the page defaults. A cancelled
      // dialog changes neither the table nor the lists.
      config = RNDOtherUserDialog.display( script, server, config, defPorts, wantIP );
      if ( !config.cancelled ) {
	user = config.user;
	addOrSetRowForUser( user, config );
	user = getUserFromRow( getRowForUser( user ) );
	// A name already in editList stays there. A name pending deletion is moved back into editList,
	// and any other name is added to addList once.
	if ( !editList.contains( user ) ) {
	  if ( !delList.contains( user ) ) {
	    if ( !addList.contains( user ) ) addList.addElement( user );
	  } else {
	    delList.removeElement( user );
	    editList.addElement( user );
	  }
	}
      }

    } else if ( target == delBtn ) {

      r = table.getSelectedRow();
      user = getUserFromRow( r );
      if ( editList.contains( user ) ) {
	editList.removeElement( user );
	delList.addElement( user );
      } else if ( addList.contains( user ) ) {
	addList.removeElement( user );
      }
      // Deleting the row clears the selection, so both row buttons are switched off again.
      table.deleteRows( r, 1 );
      editBtn.setEnabled( false );
      delBtn.setEnabled( false );

    } else if ( target == editBtn ) {
      r = table.getSelectedRow();
      user = getUserFromRow( r );
      config = (OtherUser) table.getAttachedObject( r );
      Debug.report( "EDITING w/ " + config.asString() );
      config = RNDOtherUserDialog.display( script, server, config, defPorts, wantIP );
      if ( !config.cancelled ) {
	// Only cells 1 to 6 are rewritten, so the name cannot change here. The returned record
	// replaces the attachment.
	table.setCellString( r, 1, config.dphone );
	table.setCellString( r, 2, config.dports );
	table.setCellString( r, 3, config.idle );
	table.setCellString( r, 4, config.session );
	if ( wantIP ) {
	  table.setCellString( r, 5, config.ipaddr1 );
	  table.setCellString( r, 6, config.ipaddr2 );
	}
	table.attachObject( r, config );
      }
    }
  }
  
  public void handleUserAction( Event evt ) {
    // table selection change events
    if ( ( evt.id == 5016 ) ||
	 ( evt.id == 5005 ) ) {
      // Both row buttons follow the selection: they are off when getSelectedRows returns null and
      // on otherwise.
      if ( table.getSelectedRows() == null ) {
	delBtn.setEnabled( false );
	editBtn.setEnabled( false );
      } else {
	delBtn.setEnabled( true );
	editBtn.setEnabled( true );
      }
    }
  }

  private boolean wantIP;
  private String defIdle;
  private String defSession;
  private String defIPStart;
  private String defIPEnd;
  /**
   * Default port list, passed to the dialog on every add and edit.
   */
  private int[] defPorts;
  /**
   * User names added, edited or deleted since setDefaults; setDefaults starts all three lists
   * empty.
   */
  private Vector addList;
  private Vector editList;
  private Vector delList;
  private Button addBtn;
  private Button delBtn;
  private Button editBtn;
  private Table table;
}
