/*
 * Shows three AppleTalk checkboxes for the site when the server reports AppleTalk support, and
 * otherwise shows only a message giving the running server version. setDefaults fills the boxes
 * from dotted "appletalk.*" paths in the current site hash. generateConfiguration writes them into
 * the nested "appletalk" table. Without AppleTalk, appleTalkValid goes false and both methods
 * return at once, since the boxes never exist. siteInfo is assigned in setDefaults, so that method
 * must run before generateConfiguration.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.util.Hashtable;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.lrs.server.LRSServer;

public final class MaintSTEAtalkTab extends MaintSTEAdvBaseTab 
{
 	/**
 	 * Starts true and is cleared only by layoutPage's fallback branch.
 	 */
 	private boolean appleTalkValid = true;
	private JMCheckbox primaryCB, routingCB, rtmpCB;
	private JMSHashtable siteInfo;

	public void layoutPage() 
	{
        // check for appletalk capability on server
		// before creating the fields
        if (((LRSServer)server).hasAppleTalk())
		{
			LinkLabel primaryPrompt = 
			new LinkLabel("Site " + getSiteName() + " AppleTalk Parameters", 5, 5, 0);
			primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));

			LinkLabel enablePrompt =
			new LinkLabel("Enable <SiteAppleTalk|AppleTalk> for this site.", 2, 2, 0);
			LinkLabel routingPrompt =
			new LinkLabel("Enable <ATRouting|AppleTalk routing> for this\n" +
						  "site (necessary if this site is for connecting\n" +
						  "the local network and a remote one).", 2, 2, 0);
			LinkLabel rtmpPrompt =
			new LinkLabel("Receive <RTMP|RTMP> (Routing Table Maintenance\n" +
						  "Protocol) routing updates for this site.", 2, 2, 0);

			primaryCB = new JMCheckbox();
			routingCB = new JMCheckbox();
			rtmpCB = new JMCheckbox();

			// Prompts
			setToGrid(new Rectangle(0, 0, 4, 1), primaryPrompt);
			// gbc is shared, so this top inset applies to every later setToGrid call on this page.
			gbc.insets.top = 10;
			setToGrid(new Rectangle(0, 1, 2, 2), enablePrompt, 
				GridBagConstraints.WEST, GridBagConstraints.NONE);
			setToGrid(new Rectangle(2, 1, 1, 1), primaryCB, 
				GridBagConstraints.WEST,GridBagConstraints.NONE);

			setToGrid(new Rectangle(0, 3, 2, 2), routingPrompt, 
				GridBagConstraints.WEST, GridBagConstraints.NONE);
			setToGrid(new Rectangle(2, 3, 1, 1), routingCB);
			setToGrid(new Rectangle(0, 5, 2, 2), rtmpPrompt, 
				GridBagConstraints.WEST, GridBagConstraints.NONE);
			setToGrid(new Rectangle(2, 5, 1, 1), rtmpCB, 
				GridBagConstraints.WEST, GridBagConstraints.NONE);

		}
		else // no appletalk - inform the user
		{
			// BorderLayout replaces the grid so the single message fills the page centre.
			setLayout(new BorderLayout());

			LinkLabel invalid = new LinkLabel(
				"AppleTalk on the " + script.getFamily() + 
				" is supported in code versions 1.3 and\n" +
				"higher. Currently, this server is running " +
				"code version " + server.getServerSoftwareVersion() + ".\n" +
				"In order to configure AppleTalk for your server, " +
				"please update\n" + 
				"your server firmware to version 1.3 or higher and try again.",
			5, 5, 0);
			add("Center", invalid);
	
			this.appleTalkValid = false;
		}
    }

	public void setDefaults() 
	{
		if (!appleTalkValid) return;
		siteInfo = 
		(JMSHashtable)script.getDatabaseItem("currSiteHash");
	
		// Each box is checked only when its value equals "Enabled" in any casing; a missing value
		// throws NullPointerException.
		primaryCB.setState(((String)siteInfo.
			findInHash("appletalk.protocol")).equalsIgnoreCase("Enabled"));
		routingCB.setState(((String)siteInfo.
			findInHash("appletalk.routing")).equalsIgnoreCase("Enabled"));
		rtmpCB.setState(((String)
			siteInfo.findInHash("appletalk.RTMP listen")).
			equalsIgnoreCase("Enabled"));
	}

	public Page nextPage() 
	{
		return null;
	}

	public String getDisplayName() 
	{
		return "Site Maintenance: AppleTalk";
	}

	public boolean validateInputs() 
	{
		return true;
	}

	public void generateConfiguration() 
	{
		if (!appleTalkValid) return;
		// Keys are written without the prefix into the nested table, so "routing" here is read
		// back as "appletalk.routing".
		JMSHashtable atHash = 
		(JMSHashtable)((Hashtable)siteInfo).get("appletalk");
	
		atHash.put("protocol", primaryCB.getState() ? "Enabled" : "Disabled");
		atHash.put("routing", routingCB.getState() ? "Enabled" : "Disabled");
		atHash.put("RTMP listen", rtmpCB.getState() ? "Enabled" : "Disabled");
	}
}
