package dorladex.mss;

import java.awt.GridBagConstraints;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.Page;

/**
 * Prompts for single or double initiation of the tunnel.
 *
 */

public final class BTBIntOneOrBothPage extends GBRelativePage
{		
	public String getDisplayName()
	{
		return "Connection Initiation";
	}
	
	public void layoutPage()
	{
		String family = script.getFamily();
		
		JMCheckboxGroup cbgroup;
		JMCheckbox oneCB, bothCB;
		
		// Both boxes share one group, so exactly one choice can be checked.
		cbgroup = new JMCheckboxGroup();
		oneCB = new JMCheckbox("Only one " + family + " can initiate the " +
			"connection.", cbgroup);
		bothCB = new JMCheckbox("Either " + family + " can initiate the " +
			"connection.", cbgroup);

		addLinePrompt("Do you want only one of the " + family + " servers or both of " +
			"the " + family + " servers to be able\nto initiate the TCP/IP " +
			"connection needed between them to form the serial tunnel.", 5);

		this.oneCB = oneCB;
		this.bothCB = bothCB;
		
		// The left inset stays on c for both option lines, indenting them under the prompt.
		c.insets.left = 20;
		addLineComponent(oneCB, GridBagConstraints.WEST);
		addLineComponent(bothCB, GridBagConstraints.WEST);
	} // layoutPage()

	/**
	 * @returns The page to go to after pressing the Next button, or null.
	 */
	public Page nextPage()
	{
		// Stored here as well as in generateConfiguration, so later pages such as the DSR Logout
		// page can read BTBMode before configuration is generated.
		server.addItemToDatabase("BTBMode", oneCB.getState() ? "one" : "both");

		return super.getPage("BTBIntOtherServerPage");
	} // nextPage()

	/**
	 * @returns true, if all widgets on the page contain valid values.
	 */
	public boolean validateInputs()
	{
		return true;
	} // validateInputs()

	/**
	 * This method is called to save all user inputted data in the configuration.
	 */
	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		
		server.addItemToDatabase("BTBMode", oneCB.getState() ? "one" : "both");
		server.addSummaryHeader(0, "Connection Initiation", pageName);
		server.addSummaryValue(1, "Initiator", oneCB.getState() ? "one" : "both", pageName);
	} // generateConfiguration()

	/**
	 * Call this method to set up the configuration in standard defaults.
	 */
	public void setDefaults()
	{
		// Either server may initiate unless the user picks otherwise.
		bothCB.setState(true);
	} // setDefaults()
	
	private JMCheckbox oneCB;
	private JMCheckbox bothCB;
}
