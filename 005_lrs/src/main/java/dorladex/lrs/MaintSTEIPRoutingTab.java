/*
 * Points the shared route list at the server's "ip.route" table, titled IP Routing.
 */
package dorladex.lrs;

/**
 * The static IP routes through the site.
 */
public final class MaintSTEIPRoutingTab extends MaintSTERoutesTab
{
	protected String routeSpec()
	{
		return "ip.route";
	}

	protected String title()
	{
		return "IP Routing";
	}
}
