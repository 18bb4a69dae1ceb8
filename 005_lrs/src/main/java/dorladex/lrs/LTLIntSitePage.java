/*
 * Collects the site name and whether the site accepts incoming connections, outgoing connections
 * or both. nextPage stores these as LTLIntSiteName, LTLIntIncoming and LTLIntOutgoing in the
 * shared database, where the port setup and SPX keepalive pages read them, and then moves to
 * LTLIntInOutPage. generateConfiguration stores the same three items again, sets the site node and
 * adds summary entries whose focus actions lead back to these controls.
 */
package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Hashtable;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

public final class LTLIntSitePage extends Page
{
    private TextField siteNameTF;
    private Checkbox incomingCB;
    private Checkbox outgoingCB;

    public void layoutPage()
    {
	siteNameTF = new TextField(20);
	incomingCB = new Checkbox("Support incoming connections");
	outgoingCB = new Checkbox("Support outgoing connections");

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);
	c.ipady = 2;
	c.fill = GridBagConstraints.HORIZONTAL;
	LinkLabel prompt = new LinkLabel("This wizard will create a <SiteName|site> for connecting to " +
				      "the remote LAN. Enter a name for the site:",
				      5, 0, 0);
	// REMAINDER puts each component that follows on its own grid row.
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(prompt, c);
	add(prompt);

	c.fill = GridBagConstraints.NONE;
	gridbag.setConstraints(siteNameTF, c);
	add(siteNameTF);

	prompt = new LinkLabel("Select whether you want this " +
			       script.getFamily() + " to support " +
			       "<IncomingLTL|incoming connections> from the " +
			       "remote LAN\nand/or whether " +
			       "you want this " +
			       script.getFamily() + " to be capable of " +
			       "<OutgoingLTL|dialing out to the remote LAN>.",
			       5, 0, 0);

	// Put a couple of lines in between to separate.
	//
	c.insets.top = 20;
	// The top inset stays at 20 for the rest of the layout, so the checkbox panel below gets the
	// same gap.
	c.fill = GridBagConstraints.HORIZONTAL;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(prompt, c);
	add(prompt);

	Panel p = new Panel();
	GridBagLayout gridbag2 = new GridBagLayout();
	GridBagConstraints c2 = new GridBagConstraints();
	p.setLayout(gridbag2);
	c2.ipady = 2;
	c2.fill = GridBagConstraints.NONE;
	c2.anchor = GridBagConstraints.WEST;

	// Both checkboxes end their row, so they stack vertically, aligned to the left.
	c2.gridwidth = GridBagConstraints.REMAINDER;
	gridbag2.setConstraints(incomingCB, c2);
	p.add(incomingCB);
	gridbag2.setConstraints(outgoingCB, c2);
	p.add(outgoingCB);

	// Put a couple of lines in between to separate.
	//
	c.insets.top = 20;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(p, c);
	add(p);
    }
    public String getDisplayName()
    {
	return "Site Setup";
    }
    public Page nextPage()
    {
	boolean in = incomingCB.getState();
	boolean out = outgoingCB.getState();
	server.addItemToDatabase("LTLIntSiteName",
				 siteNameTF.getText());
	server.addItemToDatabase("LTLIntIncoming",
				 in ? "Enabled" : "Disabled");
	server.addItemToDatabase("LTLIntOutgoing",
				 out ? "Enabled" : "Disabled");
	return getPage("LTLIntInOutPage");
    }
    public boolean validateInputs()
    {
	// The name must pass the server's "site" type check; on failure the field gets focus with its
	// text selected so it can be retyped at once.
	if (!server.getTypeSpec("site").check(siteNameTF)) {
	    TypeSpec.DisplayErrorDialog(window, "site name");
	    siteNameTF.requestFocus();
	    siteNameTF.selectAll();
	    return false;
	}
	// At least one direction must be checked, and both are allowed.
	if (incomingCB.getState()) return true;
	if (outgoingCB.getState()) return true;
	ButtonDialog.Report(script.getScriptWindow(),
		     "Incoming/Outgoing Error",
		     "You must select incoming and/or outgoing."); 
	return false;
    }
    public void generateConfiguration()
    {
	String siteName = siteNameTF.getText();
	String clasName = this.getClass().getName();
	int ref;
	boolean in = incomingCB.getState();
	boolean out = outgoingCB.getState();
	// Stores the same three database items as nextPage, taken from the current state of the
	// controls.
	server.addItemToDatabase("LTLIntSiteName", siteName);
	server.addItemToDatabase("LTLIntIncoming",
				 in ? "Enabled" : "Disabled");
	server.addItemToDatabase("LTLIntOutgoing",
				 out ? "Enabled" : "Disabled");
	server.addSummaryHeader(0,
				"Site Setup",
				clasName);
	// Sets the site node to an empty Hashtable; the port setup page later sets port entries under
	// "site.<name>.port".
	server.set("site." + siteName,
		   new Hashtable());
	ref = server.addSummaryValue(1,
				     "Site Name",
				     siteName,
				     clasName);
	// Each summary entry gets a focus action on the control that produced its value.
	server.addFocusAction(ref, siteNameTF);
	ref = server.addSummaryValue(1,
				     "Incoming",
				     in ? "Yes" : "No",
				     clasName);
	server.addFocusAction(ref, incomingCB);
	ref = server.addSummaryValue(1,
				     "Outgoing",
				     out ? "Yes" : "No",
				     clasName);
	server.addFocusAction(ref, outgoingCB);
    }
    public void setDefaults()
    {
	// A new site starts with no name and with both directions checked.
	siteNameTF.setText("");
	incomingCB.setState(true);
	outgoingCB.setState(true);
    }
}
