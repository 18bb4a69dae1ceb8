/*
 * Fills a read-only list with the keys of the static routes, in the table named by routeSpec,
 * whose "site" value names this site. Nothing is written back, so the site editor only shows these
 * routes.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.List;
import java.util.Enumeration;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/**
 * Lists the static routes (of the table at routeSpec(), for example "ip.route") that lead to the
 * site. The routes themselves are edited on the protocol's routing page.
 */
abstract class MaintSTERoutesTab extends MaintSTEAdvBaseTab
{
	private List routeList = new List(8);

	protected abstract String routeSpec();

	protected abstract String title();

	public void layoutPage()
	{
		setLayout(new BorderLayout());
		LinkLabel primaryPrompt = new LinkLabel("Site " + getSiteName() + " " + title() + "\n" +
			"The static routes below send their traffic through this site. Routes are added,\n" +
			"changed and deleted on the routing page of the protocol.", 5, 5, 0);
		primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
		add("North", primaryPrompt);
		add("Center", routeList);
	}

	public void setDefaults()
	{
		routeList.removeAll();
		JMSHashtable routes;
		try
		{
			// A server without that table raises NoSuchKeyNodeError, and the list stays empty.
			routes = (JMSHashtable)server.get(routeSpec());
		}
		catch (NoSuchKeyNodeError e)
		{
			return;
		}
		for (Enumeration e = routes.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			String site = (String)((JMSHashtable)routes.get(key)).get("site");
			// Site names are compared ignoring case; the route's key is what the list shows.
			if (getSiteName().equalsIgnoreCase(site))
				routeList.add(key);
		}
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void generateConfiguration()
	{
	}

	public String getDisplayName()
	{
		return "Site Maintenance: " + title();
	}
}
