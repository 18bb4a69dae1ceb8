/*
 * Shows where a new firewall filter will go, then hands its editing to an advanced page.
 * layoutPage reads the chosen site and words the second prompt to match it. verifyValues rebuilds
 * the page when that site has changed. Any button opens the advanced filter editor, and
 * generateConfiguration passes the output on to the advanced page's configuration. Afterwards the
 * task moves on to the shared final page.
 */
package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/**
 * Page of the Add Firewall Filter task: opens the firewall filter editor (MaintFWFAdvanced) for the
 * site chosen on MaintAFWIntSelSitePage ("FirewallFilterSite", empty for no site).
 */
public final class MaintAFWIntFirewallPage extends Page
{
	private IconButton advancedBTN;
	/**
	 * Kept from the last layout so verifyValues can tell whether the site has changed since then.
	 */
	private String siteName;

	public void layoutPage()
	{
		siteName = server.getItemFromDatabase("FirewallFilterSite");

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);
		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.bottom = 10;
		LinkLabel prompt = new LinkLabel("The advanced firewall filter button below lets you configure a firewall <Filter|filter>.\n" +
						"Firewall filters add an additional level of security by controlling the types of network\n" +
						"packets that can pass through the " + script.getFamily() + ".", 5, 0, 0);
		gridbag.setConstraints(prompt, c);
		add(prompt);

		String where;
		// An empty site name means no site was chosen, so the prompt says the filter is added to
		// no site.
		if (siteName.length() == 0)
			where = "The firewall filter will not be added to any site; you can add it later on the Site\nConfiguration page.";
		else
			where = "The firewall filter will be added to site " + siteName + " as an <SiteInFilter|incoming packet filter>.";
		prompt = new LinkLabel("Packets types which are not expressly allowed by the filter are denied.\n\n" + where, 5, 0, 0);
		gridbag.setConstraints(prompt, c);
		add(prompt);

		// If the button cannot be created, the page still shows both prompts and the error is only
		// logged.
		try
		{
			// The label is the only argument; the button is placed centred, with wider side insets
			// than the prompts.
			advancedBTN = getDefaultAdvancedButton("Advanced Firewall Filter...");
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.CENTER;
			c.insets.top = 10;
			c.insets.left = 30;
			c.insets.right = 30;
			gridbag.setConstraints(advancedBTN, c);
			add(advancedBTN);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
	}

	/**
	 * The site name is part of the prompt, so a changed site needs a fresh layout.
	 */
	public void verifyValues()
	{
		String siten = server.getItemFromDatabase("FirewallFilterSite");
		if (!siten.equals(siteName))
		{
			siteName = siten;
			// removeAll is needed before layoutPage, which adds every component again; without it
			// the page would show two copies of each.
			removeAll();
			layoutPage();
		}
	}

	public String getDisplayName()
	{
		return "Firewall Filter";
	}

	public void buttonClicked(Object target, String name)
	{
		try
		{
			// Every button on the page leads here, since the advanced button is the only one this
			// page creates.
			setAdvancedPage("MaintFWFAdvanced");
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
	}

	public boolean validateInputs()
	{
		return true;
	}

	public Page nextPage()
	{
		// The page that follows in the task is the shared final page, named by its qualified name.
		return getPage("dorladex.FinalIntPage");
	}

	/**
	 * All configuration output for this page comes from the advanced filter page.
	 */
	public void generateConfiguration()
	{
		generateAdvancedConfiguration();
	}

	public void setDefaults()
	{
	}
}
