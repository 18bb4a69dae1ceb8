package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/******************************
 * Let the user add a firewall filter to the LAN-to-LAN session.
 *
 */
public final class LTLIntFirewallPage extends Page {
	private IconButton	  advancedBTN;
	/**
	 * Kept from the last layout so verifyValues can tell whether the site name has changed since
	 * then.
	 */
	private String 	  	  siteName;

	/******************************
	 * Perform the page's layout.
	 */
public void layoutPage() {
	siteName = super.server.getItemFromDatabase("LTLIntSiteName");

	GridBagLayout 	 gridbag = new GridBagLayout();
	GridBagConstraints c	= new GridBagConstraints();

	setLayout(gridbag);

	c.ipady = 2;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;
	// REMAINDER puts each prompt on its own row.
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.insets.bottom = 10;
	LinkLabel prompt = new LinkLabel("The advanced firewall filter button below allows you to add a " +
					"firewall <Filter|filter> to your LAN-\n" +
					"to-LAN connection. Firewall filters add an additional level of security " +
					"by controlling the\n" +
					"types of network packets that can pass from the remote network" +
					" through this " +
					script.getFamily() +
					" to your\n" +
					"local network.",
					 5, 0, 0);
	gridbag.setConstraints(prompt, c);
	add(prompt);

	prompt = new LinkLabel("If you choose to configure a firewall filter, packets types which " +
				"are not expressly allowed\n" +
				"are denied.\n\n" +
				"The firewall filter " +
				"will be added to site " + siteName + " as an " +
				"<SiteInFilter|incoming packet filter>.", 
				5, 0, 0);
	gridbag.setConstraints(prompt, c);
	add(prompt);

	// If the advanced button cannot be built, the page still shows both prompts without it.
	try {
		advancedBTN = getDefaultAdvancedButton("Advanced Firewall Filter...");

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.NONE;
		c.insets.top = 10;
		c.insets.left = 30;
		c.insets.right = 30;
		gridbag.setConstraints(advancedBTN, c);
		add(advancedBTN);
	} catch (Exception e) {
		Debug.printStackTrace(e);
	}
} // layoutpage

	/************************
	 * See if the user has gone back and changed the site name.
	 * If so, adjust just a bit.
	 */
public void verifyValues() {
	String siten = super.server.getItemFromDatabase("LTLIntSiteName");
	// The site name is built into the prompt text, so a change requires a fresh layout. removeAll
	// comes first so the components are not added twice.
	if (siten.equals(siteName) == false) {
		siteName = siten;
		removeAll();
		layoutPage();
	}
}

	/*****************************
	 * Make sure the values entered by the user are OK.
	 * @return true if everything is OK for synchronization.
	 */
public boolean validateInputs() {
	return true;
}

	/*********************************
	 * Every page likes to know its name.
	 * @return this page's 'pretty' display name.
	 */
public String getDisplayName() {
	return "Firewall Filter Option";
}

	/***************************
	 * Handle the advanced button.
	 */
public void buttonClicked(Object target, String name) {
	try {
		// The site name is recorded before switching to the advanced page.
		super.server.addItemToDatabase("FirewallFilterSite", siteName);
		setAdvancedPage("MaintFWFAdvanced");
	} catch (Exception e) {
		Debug.printStackTrace(e);
	}
} // buttonclicked

	/****************************
	 * Return the next page.
	 */
public Page nextPage() {
	return super.getPage("dorladex.FinalIntPage");
}

public void generateConfiguration() {
	// This page writes nothing itself. Its only configuration comes from the advanced filter
	// pages.
	generateAdvancedConfiguration();
}

public void setDefaults() {}
}
