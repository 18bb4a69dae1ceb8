/*
 * Collects the idle time for a LAN-to-LAN site and, when incoming connections are on, the local
 * password, then writes these values together with the site's protocol states. layoutPage reads
 * the incoming and outgoing choices and builds only the fields they need. verifyValues rereads
 * those choices and rebuilds the page when they change, or reloads defaults when the site name
 * changes. setDefaults fills in the stored idle time, validateInputs checks both fields against
 * their type specs, and generateConfiguration writes them under site.<name>. The outgoing choice
 * also picks the next page.
 */
package dorladex.lrs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.Debug;
import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.lrs.server.LRSServer;

/**
 * This class is the page where the user sets the idle time of
 * the lan-to-lan connection and, for incoming connections,
 * the local password.
 */
public final class LTLIntInOutPage extends dorladex.dorladex.Page {

    private PasswordPanel      localPwdPP;
    private DecWithUnitsEntryField  idleTimeEF;
    private IconButton         advancedBTN;
    
    /**
     * These flags hold the directions in effect at the last layout; verifyValues compares them
     * with the database to decide whether to rebuild.
     */
    private boolean    incoming;
    private boolean    outgoing;
    private boolean    haveAppleTalk;
    private boolean    haveNetware;

    private String displayName;

    private String     siteName;

///////////////////////////////////////////////////////////////////
//
// layoutPage()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#layoutPage()
    public void layoutPage() {
	// If either item is null, equals throws NullPointerException, and both directions are then
	// treated as enabled.
	try {
	    incoming = server.getItemFromDatabase( 
		"LTLIntIncoming").equals("Enabled");
	    outgoing = server.getItemFromDatabase( 
		"LTLIntOutgoing").equals("Enabled");
	}
	catch( NullPointerException e) {
	    incoming = true;
	    outgoing = true;
	}

	haveAppleTalk = ((LRSServer) server).hasAppleTalk();
	haveNetware   = ((LRSServer) server).hasNetware();

	// Builds the page title: both directions give "Incoming/Outgoing Setup", one direction gives
	// "Incoming Setup" or "Outgoing Setup", and neither gives " Setup".
	displayName = new String();
	
	if (incoming) {
	    displayName += "Incoming";
	}

	if (outgoing) {
	    if (displayName.length() > 0) {
		displayName += "/";
	    }
	    displayName += "Outgoing";
	}

	displayName += " Setup";

	// validateInputs checks this field against the same site.idle time type spec.
	idleTimeEF  = new DecWithUnitsEntryField( 
	    server.getTypeSpec("site.idle time"), 4, "seconds" );    
	
	// The password panel exists only for incoming connections; validateInputs and
	// generateConfiguration check incoming before reading it.
	if (incoming) {
	    localPwdPP = new PasswordPanel( 
		script, 
		"Enter the password that the remote user must\n" +
		"use to log into the " + script.getFamily() + " (<LocalPassword|local password>):",
		20, server.getTypeSpec("site.local"), null);
	} else {
	    localPwdPP = null;
	}


	/**************************************************************
	 *
	 * place all of the components 
	 *
         **************************************************************/
	GridBagLayout	gridbag	    = new GridBagLayout();	
	GridBagConstraints c	    = new GridBagConstraints();


	LinkLabel prompt;
	
	this.setLayout( gridbag );
	
	c.ipady	   = 2;
	c.fill	   = GridBagConstraints.HORIZONTAL;
	c.anchor   = GridBagConstraints.WEST;
	
	prompt =new LinkLabel(
	    "Enter the amount of time before an idle\nconnection is disconnected (<SiteIdleTime|idle time>):", 
	    5, 0,
	    0);
	// A width of 1 keeps the prompt on the same row as the field that follows, which ends the row
	// with REMAINDER.
	c.gridwidth = 1;
	gridbag.setConstraints( prompt, c );
	
	add( prompt );

	c.fill	   = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints( idleTimeEF, c );   
	    
	add( idleTimeEF );
	
	if (incoming) {
	    prompt = new LinkLabel(
		"Enter the password that the remote user must\n" +
		"use to log into the " + script.getFamily() + " (<LocalPassword|local password>):",
		5, 0,
		0);
	    c.insets.top = 10;
	    c.fill	   = GridBagConstraints.HORIZONTAL;
	    c.gridwidth = 1;
	    gridbag.setConstraints( prompt, c );
	    
	    add( prompt );

	    c.fill      = GridBagConstraints.NONE;
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    gridbag.setConstraints( localPwdPP, c );
	    add( localPwdPP );

	    // The top inset is reset so that rows added later do not inherit the 10 set for the
	    // password row.
	    c.insets.top  = 0;

	}
	    
	if (outgoing) {
	    try {
		advancedBTN = getDefaultAdvancedButton( "Advanced Time Options..." );
		c.fill      = GridBagConstraints.NONE;
		c.anchor    = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// A gridheight of 0 is GridBagConstraints.REMAINDER, so the button is the last component
		// in its column.
		c.gridheight = 0;
		c.insets.top    = 10;
		c.insets.left   = 30;
		c.insets.bottom = 10;
		c.insets.right  = 30;


		gridbag.setConstraints(advancedBTN, c);
		add( advancedBTN );
	    }
	    catch( Exception e ) {
		// If the button cannot be created, the page still works without it; the failure is only
		// logged.
		Debug.report("LTL InOut page: Failed to add advanced button.");
	    }
	}

    }

///////////////////////////////////////////////////////////////////
//
// verifyValues()
//
///////////////////////////////////////////////////////////////////

    public void verifyValues() {
	
	boolean origIncoming;
	boolean origOutgoing;
	try {
	    origIncoming = server.getItemFromDatabase("LTLIntIncoming").equals("Enabled");
	    origOutgoing = server.getItemFromDatabase("LTLIntOutgoing").equals("Enabled");
	}
	catch( NullPointerException e) {
	    origIncoming = true;
	    origOutgoing = true;
	}

	// A change of direction alters which fields exist, so the page is cleared and rebuilt.
	// setDefaults must follow layoutPage because it fills the idle time field that layoutPage
	// creates.
	if( incoming != origIncoming || outgoing != origOutgoing ) {
	    incoming = origIncoming;
	    outgoing = origOutgoing;
	    // the connection direction changed, so lay the
	    // page out again.
	    removeAll();
	    layoutPage();
	    setDefaults();
	    validate();
	} else {
	    // Otherwise defaults are reloaded only when the site name differs; while siteName is still
	    // unset, any name counts as a change.
	    String siteNameNow = (String)server.getItemFromDatabase("LTLIntSiteName");
	    if( !siteNameNow.equals(siteName) ) {
		// different site name, default everything.
		siteName = siteNameNow;
		setDefaults();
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
	return displayName;
    }

///////////////////////////////////////////////////////////////////
//
// buttonClicked()
//
///////////////////////////////////////////////////////////////////
    public void buttonClicked(Object source, String name) {
	// if the user clicked the advanced button, then
	// set the advanced time options page.
	if ( source == advancedBTN) {
	    try {
		setAdvancedPage("LTLIntAdvTime");
	    }
	    catch  ( Exception e ) {
		Debug.printStackTrace(e);
	    }
	}
    }

///////////////////////////////////////////////////////////////////
//
// nextPage()
//
///////////////////////////////////////////////////////////////////
 	// see Page.java#nextPage()
    public Page nextPage() {
	if (outgoing) {
	    return getPage("LTLIntOut2Page");	
	} else {
	    return getPage("LTLIntPortsPage");	

	}
    }
    
///////////////////////////////////////////////////////////////////
//
// validateInputs()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#validateInputs()
    public boolean validateInputs() { 
	String localPwd = null;
	if (incoming) {
	    localPwd = localPwdPP.getText();
	}

	// An invalid idle time shows an error, moves focus to the field and returns false before the
	// password is checked.
	if (!server.getTypeSpec("site.idle time").check( idleTimeEF )) {
	    TypeSpec.DisplayErrorDialog( window, "site idle time" );
	    ((Component)idleTimeEF).requestFocus();
	    return false;
	}

	// The password is checked only for incoming connections and only when the panel returned text.
	if( incoming && localPwd != null &&
	    !(server.getTypeSpec("site.local").check(localPwd)) ) {
	    TypeSpec.DisplayErrorDialog( window, "local site password" );
	    return false;
	}

	return true; 
    }

///////////////////////////////////////////////////////////////////
//
// generateConfiguration()
//
///////////////////////////////////////////////////////////////////
  	// see Page.java#generateConfiguration()
    public void generateConfiguration() {
	String localPwd = null;
	String pageName = this.getClass().getName();
	int ref;
	String protocolState;


	// The site name is reread so that every value below is stored under the current site's keys.
	siteName = (String) server.getItemFromDatabase("LTLIntSiteName");

	String idleTime = idleTimeEF.getText();

	if (incoming) {
	    localPwd = localPwdPP.getText();
	}

	server.addSummaryHeader( 0, 
			      displayName, pageName);
	ref =  server.addSummaryValue( 1, "Idle Time",
				      idleTime, pageName);
	server.addFocusAction(ref,idleTimeEF);
	
	server.set( "site."+siteName+".idle time", idleTime );
	
	
	if (incoming) {
	    // The summary never shows the password itself, and the password is stored only when the
	    // panel returned text.
	    ref =  server.addSummaryValue( 1, 
					  "Password to Receive",
					  "< Not displayed >",
					  pageName);
	    
	    if (localPwd != null) {
		server.set( "site."+siteName+".local",
			 localPwd );
	    }
	}

	// The IP protocol state is always written; the IPX and AppleTalk states are written only when
	// the server reports support for them.
	boolean ipState = server.getItemFromDatabase("LTLIntIP").equals("Enabled");
	protocolState = ( ipState ? "Enabled" : "Disabled" );
	    
	server.set("site."+siteName+".ip.protocol", protocolState);

	if ( haveNetware ) {
	    boolean nwState = server.getItemFromDatabase("LTLIntNW").equals("Enabled");

	    protocolState = ( nwState ? "Enabled" : "Disabled" );
	    
	    server.set("site."+siteName+".ipx.protocol", protocolState);

	}

	if ( haveAppleTalk ) {
	    boolean atState = server.getItemFromDatabase("LTLIntAT").equals("Enabled");

	    protocolState = ( atState ? "Enabled" : "Disabled" );
	    
	    server.set("site."+siteName+".appletalk.protocol", protocolState);

	}

	// Advanced settings are generated last, after the basic site values.
	generateAdvancedConfiguration();
    }

///////////////////////////////////////////////////////////////////
//
// setDefaults()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#setDefaults()
    public void setDefaults() {
        String idleTime;

	// A site with no stored idle time gets 600 seconds.
	try {
	    idleTime = (String)server.get("site."+siteName+".idle time");
	} catch ( NoSuchKeyNodeError e ) {
	    idleTime = "600";
	}

	idleTimeEF.setText(idleTime);
    }


}
