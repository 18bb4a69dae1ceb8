/*
 * Collects the server name and which protocols to route. layoutPage builds the name field and
 * protocol checkboxes, showing the NetWare and AppleTalk boxes only when the server reports those
 * protocols; setDefaults then fills them from the server's current settings. validateInputs checks
 * the name and requires at least one shown protocol. nextPage stores Enabled/Disabled choices in
 * the shared item database for later pages, and generateConfiguration writes the settings with
 * summary lines.
 */
package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.lrs.server.LRSServer;

/**********************************
 * Page for the general server settings: the server name and
 * the protocols to route. Default values come from the server.
 *
 */
public final class LTLIntGeneralPage extends Page {
	private TextField	serverNameTF;
	private JMCheckbox	ipProtoCB, nwProtoCB, atProtoCB;
	/**
	 * Set only in layoutPage, and every later method consults them, so layoutPage must run before
	 * the others; until then both stay false and only TCP/IP is handled.
	 */
	private boolean	   haveAppleTalk, haveNetware;
	
	/**********************************
	 * Do the page layout.
	 */
public void layoutPage() {
	serverNameTF = new TextField(20);
	ipProtoCB	 = new JMCheckbox("TCP/IP");
	nwProtoCB	 = new JMCheckbox("NetWare");
	atProtoCB	 = new JMCheckbox("AppleTalk");

	GridBagLayout 	 gridbag = new GridBagLayout();
	GridBagConstraints c	 = new GridBagConstraints();

	setLayout(gridbag);

	c.ipady 	= 2;
	c.fill		= GridBagConstraints.HORIZONTAL;
	// Casts the shared server to LRSServer, so this page only works with that server type.
	haveAppleTalk = ((LRSServer)super.server).hasAppleTalk();
	haveNetware   = ((LRSServer)super.server).hasNetware();

	LinkLabel prompt = new LinkLabel("Enter the <ServerName|server name> for this " +
				 script.getFamily() +
				 ": (Using a name\n" +
				 "which indicates the " +
				 "physical location of the " +
				 script.getFamily() + "\n" +
				 "is " +
				 "recommended.)", 5, 0, 0);
	c.gridwidth = 1;
	gridbag.setConstraints(prompt, c);
	add(prompt);
	// One constraints object is reused for every component, so each change here carries over to
	// the components added after it.
	c.fill		= GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(serverNameTF, c);
	add(serverNameTF);

	prompt = new LinkLabel("Select which protocols this " + script.getFamily() + " will " +
			   "<Route|route> across the " +
			   "LAN-to-LAN connection.", 5, 0, 0);
	c.insets.top   = 20;
	c.fill		   = GridBagConstraints.HORIZONTAL;
	c.gridwidth    = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(prompt, c);
	add(prompt);

	Panel 			 p 		= new Panel();
	GridBagLayout 	 gridbag2 = new GridBagLayout();
	GridBagConstraints c2	= new GridBagConstraints();
	p.setLayout(gridbag2);

	c2.ipady 	 = 2;
	c2.fill		 = GridBagConstraints.NONE;
	c2.anchor	 = GridBagConstraints.WEST;
	c2.gridwidth = GridBagConstraints.REMAINDER;

	gridbag2.setConstraints(ipProtoCB, c2);
	p.add(ipProtoCB);
	if (haveNetware) {
		gridbag2.setConstraints(nwProtoCB, c2);
		p.add(nwProtoCB);
	}
	if (haveAppleTalk) {
		gridbag2.setConstraints(atProtoCB, c2);
		p.add(atProtoCB);
	}
	// Re-sets the top inset that is still 20 from the protocol prompt; fill NONE and CENTER keep
	// the checkbox panel at its natural size, centred.
	c.insets.top = 20;
	c.fill		 = GridBagConstraints.NONE;
	c.anchor	 = GridBagConstraints.CENTER;

	gridbag.setConstraints(p, c);
	add(p);
} // layoutPage
	
	/*********************************
	 * Every page likes to know its name.
	 * @return this page's 'pretty' display name.
	 */
public String getDisplayName() {
	return "General Server Setup";
}

	/*******************************
	 * Return the next page. Sets LTL generic prefs
	 * in the process.
	 */
public Page nextPage() {
	// Hidden protocols are written as "Disabled" rather than skipped, so LTLIntNW and LTLIntAT
	// always exist in the database for later pages.
	super.server.addItemToDatabase("LTLIntIP", (ipProtoCB.getState()) ? "Enabled" : "Disabled");
	if (haveNetware) {
		super.server.addItemToDatabase("LTLIntNW", (nwProtoCB.getState()) ? "Enabled" : "Disabled");
	} else {
		super.server.addItemToDatabase("LTLIntNW", "Disabled");
	}
	if (haveAppleTalk) {
		super.server.addItemToDatabase("LTLIntAT", (atProtoCB.getState()) ? "Enabled" : "Disabled");
	} else {
		super.server.addItemToDatabase("LTLIntAT", "Disabled");
	}
	return super.getPage("LTLIntSitePage");
}	// nextPage

public boolean validateInputs() {
	// The type spec for "server.name" judges the field's text; on failure the field is focused
	// with its text selected so the user can retype it.
	if (!super.server.getTypeSpec("server.name").check(serverNameTF)) {
		TypeSpec.DisplayErrorDialog(window, "server name");
		serverNameTF.requestFocus();
		serverNameTF.selectAll();
		return false;
	}
	// Checks stop at the first ticked protocol; the have-flags mean an unshown box never counts,
	// even if its state were set.
	if (ipProtoCB.getState()) {
		return true;
	}
	if (haveNetware && nwProtoCB.getState()) {
		return true;
	}
	if (haveAppleTalk && atProtoCB.getState()) {
		return true;
	}
	ButtonDialog.Report(script.getScriptWindow(), "No protocols selected",
					 	 "You should select at least one protocol to route if you plan to link the\n" +
					 	 "local network with a remote network.");
	return false;
}	// validateInputs

public void generateConfiguration() {
	String pageName = getClass().getName();
	
	server.addSummaryHeader(0, "General Server", pageName);

	// Each returned summary reference is bound to its widget, so choosing that summary line can
	// move focus back to the control that produced it.
	int ref = server.setWithSummary(1, "Server Name", "server.name", serverNameTF.getText(), pageName);
	server.addFocusAction(ref, serverNameTF);
	ref = server.setWithSummary(1, "IP Routing", "ip.routing", ipProtoCB.getState() ? "Enabled" : "Disabled", pageName);
	server.addFocusAction(ref, ipProtoCB);
	// Unlike nextPage, no "ipx.routing" or "appletalk.routing" value is written when the protocol
	// is absent.
	if (haveNetware) {
		ref = server.setWithSummary(1, "Netware Routing", "ipx.routing", nwProtoCB.getState() ? 								"Enabled" : "Disabled", pageName);
		server.addFocusAction(ref, nwProtoCB);
	}
	if (haveAppleTalk) {
		ref = server.setWithSummary(1, "AppleTalk Routing", "appletalk.routing",
									atProtoCB.getState() ? "Enabled" : "Disabled",
									pageName);
		server.addFocusAction(ref, atProtoCB);
	}
} // generateconfi

public void setDefaults() {
	serverNameTF.setText((String)super.server.get("server.name"));
	// The stored text is compared to "Enabled" ignoring case, so "ENABLED" ticks the box and any
	// other value clears it.
	ipProtoCB.setState(((String)super.server.get("ip.routing")).equalsIgnoreCase("Enabled"));
	if (haveNetware) {
		nwProtoCB.setState(((String)super.server.get("ipx.routing")).equalsIgnoreCase("Enabled"));
	}
	if (haveAppleTalk) {
		atProtoCB.setState(((String)super.server.get("appletalk.routing")).equalsIgnoreCase("Enabled"));
	}
}	// setDefaults
}
