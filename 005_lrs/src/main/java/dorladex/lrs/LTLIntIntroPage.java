/*
 * First page of the LAN-to-LAN connection wizard. It shows introductory text that mentions the
 * product family name and lists the details the user should gather. It always leads to
 * LTLIntGeneralPage. There is nothing on this page to validate, default or write to the
 * configuration.
 */
package dorladex.lrs;

import java.awt.BorderLayout;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/**
 * This page is the introduction page for the LAN-to-LAN connection wizard.
 */
public final class LTLIntIntroPage extends dorladex.dorladex.Page {

///////////////////////////////////////////////////////////////////
//
// layoutPage()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#layoutPage()
    public void layoutPage() {
	// BorderLayout puts the long explanation in the centre and the final instruction along the
	// bottom edge.
	setLayout( new BorderLayout() );
	
	// The family name is inserted wherever the device is named. The numbered list covers phone
	// number, credentials, and the per-protocol addresses the user needs for the later pages.
	LinkLabel prompt = new LinkLabel("The LAN-to-LAN Connection Wizard guides you through the process for configuring your\n"
	    + script.getFamily() + " as a router between two separate " 
	    + "local area networks (LANs). Basically, routers on each\n"
	    + "network can be connected to each other over telephone lines "
	    + "when packets need to pass\n"
	    + "between nodes on the two separate " 
	    + "networks.\n\n"
	    + "To use your " + script.getFamily() + " to connect to a remote network, you will need "
	    + "to know some basic\n"
	    + "information about the router to which you "
	    + "are connecting. If you allow your " + script.getFamily() + " to support\n"
	    + "incoming "
	    + "connections, you will need to supply the remote router with " 
	    + "some of the\n"
	    + "information you enter in this wizard.\n\n"
	    + "    1. The telephone number of a modem attached to the remote "
	    + "router.\n"
	    + "    2. The username and password used to authenticate the " 
	    + script.getFamily() + " with the remote router.\n"
	    + "    3. The IP address range(s) on the remote network (TCP/IP "
	    + "routing only).\n"
	    + "    4. The network number(s) for the remote network (NetWare "
	    + "routing only).\n"
	    + "    5. The network number ranges of the remote network "
	    + "(AppleTalk routing only).", 5, 5, 0);
	add("Center", prompt);
	
	prompt = new LinkLabel("Click the Next button below to begin setting up your "
	    + script.getFamily() + ".",
	    5, 5, 0);
	// The closing instruction sits in the South region, so it stays below the explanation.
	add("South", prompt);
    }

///////////////////////////////////////////////////////////////////
//
// getDisplayName()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#getDisplayName()
    public String getDisplayName() {
	return "Introduction";
    }

///////////////////////////////////////////////////////////////////
//
// nextPage()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#nextPage()
    public Page nextPage() {
	// The intro page does not branch; the general page always comes next.
	return getPage("LTLIntGeneralPage");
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
    }
///////////////////////////////////////////////////////////////////
//
// setDefaults()
//
///////////////////////////////////////////////////////////////////
	// see Page.java#setDefaults()
    public void setDefaults() {}

}
