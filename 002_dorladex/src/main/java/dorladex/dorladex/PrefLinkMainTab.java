/*
 * Builds a preferences tab with an explanatory label and a three-way choice for how often
 * automatic link checks run. The constructor preselects the index stored in prefs, and okPressed
 * hands the chosen index back to prefs and returns whatever prefs reports.
 */
package dorladex.dorladex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;

import javax.swing.JFrame;

class PrefLinkMainTab extends PrefTabBasePanel
{
	private JFrame		frame;
	private Preferences	prefs;
	private JMChoice	performCH;
	private LauncherInterface app;

	public PrefLinkMainTab(String name, JFrame frame, Preferences prefs)
	{
		this.name = name;
		this.frame = frame;
		this.prefs = prefs;

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.ipady = 2;
		c.ipadx = 5;
		setLayout(gridbag);

		performCH = new JMChoice();
		// Entries are identified only by position (0 Never, 1 At startup, 2 Periodically),
		// matching the index read from and written to prefs, so reordering them changes what a
		// stored value means.
		performCH.add("Never");
		performCH.add("At startup");
		performCH.add("Periodically");

		//Add intro text
		LinkLabel prompt = new LinkLabel("EZLink allows you to stay up to date on current Acme products and" + //$NON-NLS-1$
				"\nfirmware updates. You can always perform an EZLink check using the 'Perform" + //$NON-NLS-1$
				"\nEZLink' menu item in the logo menu at the bottom-lefthand corner of windows." + //$NON-NLS-1$
				"\nYou can also let " + Script.getApplicationName() + " perform EZLink checks for you automatically.", Label.LEFT, 0, 0); //$NON-NLS-1$ //$NON-NLS-2$
		c.insets.bottom = 20;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(prompt, c);
		add(prompt);

		// Resets the 20-pixel gap given to the intro, so the label and the choice below share one
		// row with no extra space beneath it.
		c.insets.bottom = 0;
		prompt = new LinkLabel("Perform EZLink automatically: ", Label.LEFT, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		gridbag.setConstraints(prompt, c);
		add(prompt);

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(performCH, c);
		add(performCH);
		performCH.select(prefs.getLinkState());
	}

	public boolean validateInputs() {
		return true;
	}

	public boolean okPressed() {
		return prefs.changeAutoEZLinkState(performCH.getSelectedIndex(), app);		
	}

}
