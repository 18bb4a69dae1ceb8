package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.awt.Rectangle;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

//
// RNDIntLineProtoPage: RNDIntLineProtoPage class definition.
//
// This screen sets up the link layer protocol to be used on remote node
// interfaces.
//
public final class RNDIntLineProtoPage extends GBGridPage {

    /**
     * The CHAP and PAP boxes sit inside pppCP. Their states are reported and saved only while
     * pppCP is selected.
     */
    private Checkbox chapCB;
    private Checkbox papCB;
    private Checkbox slpCB;
    private JMCheckboxGroup lineProtoCBG;
    private ConditionalPanel pppCP;

//
// layoutPage: lays out the user interface.
//
    public void layoutPage()
    {   LinkLabel prompt;
        LinkLabel authPrompt;
        Panel panel;

	prompt = new LinkLabel("The " + script.getFamily() + 
	    " supports <PPP|PPP> or <SLIP|SLIP> as the link layer " +
	    "protocol for remote node connections.\nIf you choose PPP, " +
	    "you can also specify which <PPPAuth|PPP authentication> " +
	    "methods are\nallowed for connections. SLIP is not available " +
	    "if protocols other than TCP/IP will be\nused by remote users.", 
	    10, 10, 0);

	// pppCP is the conditional panel to contain the PPP options,
	// laid out as a BorderLayout
	pppCP = new ConditionalPanel("PPP");
	pppCP.setLayout(new BorderLayout());

	authPrompt = new LinkLabel("PPP offers two methods of authentication: " +
	    "<PPPPAP|PAP> and <PPPCHAP|CHAP>. Select the method(s)\nthat you "+
	    "would like to allow for remote node connections.", 2, 2, 0);
        panel = new Panel();
        chapCB = new Checkbox("CHAP");
        papCB = new Checkbox("PAP");
        panel.add(chapCB);
        panel.add(papCB);
	pppCP.add("North", authPrompt);
	pppCP.add("South", panel);

	// make the SLIP checkbox and add it to our checkbox group
        slpCB = new Checkbox("SLIP");

        lineProtoCBG = new JMCheckboxGroup();
	// pppCP and slpCB share one group, so PPP and SLIP are mutually exclusive line protocols.
	pppCP.addToCheckboxGroup(lineProtoCBG);
        slpCB.setCheckboxGroup(lineProtoCBG);

	// PPP starts selected. This must come after pppCP has joined the group.
	lineProtoCBG.setSelectedCheckbox(pppCP);

        setToGrid(new Rectangle(0,0,4,2), prompt);
	setToGrid(new Rectangle(2,4,2,1), pppCP, GridBagConstraints.WEST,0); 
	// Changed only after the prompt and the PPP panel are placed, so the 8-pixel left inset is in
	// effect for the SLIP checkbox placement.
	gbc.insets.left = 8;
        setToGrid(new Rectangle(2,2,2,2), slpCB, GridBagConstraints.WEST, 0);
    }

//
// getDisplayName: returns the display name of the page.
//
    public String getDisplayName()
    {
        return "PPP/SLIP Setup";
    }

//
// nextPage: returns the next page to display after the user clicks on Next.
//
    public Page nextPage()
    {
	// Saved before leaving so that later pages read the current protocol keys.
	saveDbaseValues();
	
        return super.getPage("RNDIntPortsPage");
    }

//
// validateInputs: validates the page inputs.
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
	int pos;
	String pageName = this.getClass().getName();

	server.addSummaryHeader(0, 
	    "PPP/SLIP Setup", pageName);

	pos = server.addSummaryValue(1,
	    "PPP", pppCP.getState() ? "Enabled" : "Disabled", pageName);
	server.addFocusAction(pos, pppCP);
	// CHAP and PAP rows appear only when PPP is on, matching the keys written by saveDbaseValues.
	if (pppCP.getState()) {
	    pos = server.addSummaryValue(2,
		"PPP CHAP", chapCB.getState() ? "Enabled" : "Disabled", 
		pageName);
	    server.addFocusAction(pos, chapCB);

	    pos = server.addSummaryValue(2,
		"PPP PAP", papCB.getState() ? "Enabled" : "Disabled", 
		pageName);
	    server.addFocusAction(pos, papCB);
	}

	pos = server.addSummaryValue(1,
	    "SLIP", slpCB.getState() ? "Enabled" : "Disabled", pageName);
	server.addFocusAction(pos, slpCB);

	saveDbaseValues();
    }

//------------------------------------------------------------------------------
//
// saveDbaseValues: adds our keys to the defaults database.
//
    private void saveDbaseValues()
    {
        server.addItemToDatabase("RNDIntPPP", 
	    pppCP.getState() ? "Enabled" : "Disabled");
	// With PPP off, the PAP and CHAP keys are not written at all.
	if (pppCP.getState()) {
            server.addItemToDatabase("RNDIntPAP", 
		papCB.getState() ? "Enabled" : "Disabled");
            server.addItemToDatabase("RNDIntCHAP", 
		chapCB.getState() ? "Enabled" : "Disabled");
	}
        server.addItemToDatabase("RNDIntSLIP", 
	    slpCB.getState() ? "Enabled" : "Disabled");
    }

//
// setDefaults: sets the defaults of the checkbox group based on earlier
// protocol selection.
//
    public void setDefaults()
    {
	// retrieve the stored protocol defaults
	String str = server.getItemFromDatabase("RNDIntNWPage");
	// A missing key counts as not enabled. The AT page key is read only when the NW page key did
	// not already set nonIP.
	boolean nonIP = str != null && str.equals("Enabled");
	if (!nonIP) {
  	    str = server.getItemFromDatabase("RNDIntATPage");
	    nonIP |= str != null && str.equals("Enabled");
	}
	slpCB.setEnabled(!nonIP);  // no SLIP with non-IP protocols
	if (nonIP && slpCB.getState()) {
	    lineProtoCBG.setSelectedCheckbox(pppCP);
	}

	//
	// We enable PAP and CHAP by default.
	//
	papCB.setState(true);
	// Both methods start checked, whatever was chosen on an earlier visit.
	chapCB.setState(true);
	
    }

} // end class RNDIntLineProtoPage
