/*
 * Points the shared route list at the server's "ipx.route" table, titled IPX Routing.
 */
package dorladex.lrs;

/**
 * The static IPX routes through the site.
 */
public final class MaintSTEIPXRoutingTab extends MaintSTERoutesTab
{
	protected String routeSpec()
	{
		return "ipx.route";
	}

	protected String title()
	{
		return "IPX Routing";
	}
}
