package dorladex.mss;

import java.awt.BorderLayout;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/**
 * Introduces the user to the serial tunnel interview process.
 *
 */

public final class BTBIntIntroPage extends Page
{

	/**
	 * Explanation goes in the centre and the Next instruction at the bottom.
	 */
	public void layoutPage()
	{
		setLayout(new BorderLayout());

		String prodName = super.server.getProductName();
		String promptStr =
			"The Serial Tunnel Setup Wizard guides you through the process of setting up your\n" +
			prodName + " to connect to another " + script.getFamily() + " over the ethernet network between them\n" +
			"and pipe all serial data across that ethernet connection.\n\n\n";
		LinkLabel prompt = new LinkLabel(promptStr, 5, 5, 0);

		add("Center", prompt);

		promptStr = "Click the Next button below to begin.";
		prompt = new LinkLabel(promptStr, 5, 5, 0);

		add("South", prompt);
	} // layoutPage()

	public String getDisplayName(){ return "Introduction"; }
	
	/**
	 * @returns The page to go to after pressing the Next button, or null.
	 */
	public Page nextPage()
	{
		// This page stores nothing, so moving on needs no input.
		return super.getPage("BTBIntOneOrBothPage");
	} // nextPage()

	/**
	 * @returns true, if all widgets on the page contain valid values.
	 */
	public boolean validateInputs()
	{
		return true;
	}

	/**
	 * This method is called to save all user inputted data in the configuration.
	 */
	public void generateConfiguration()
	{
		// No configuration needs to be performed for this page
	}

	/**
	 * Call this method to set up the configuration in standard defaults.
	 */
	public void setDefaults()
	{
		// No configuration needs to be performed for this page
	}
}
