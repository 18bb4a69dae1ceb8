/*
 * Carries an IP static route between the route dialog and its caller.
 */
package dorladex.lrs;

/**
 * An IP static route: the destination, and either the site or the next router (the other is
 * Server.NO_VALUE), and the metric.
 */
class IPRouteConfig
{
	public String route;
	public String site;
	public String nrouter;
	public String metric;
	/**
	 * Is set by getResult to true whenever the dialog closed without a valid OK.
	 */
	public boolean cancelled;

	public IPRouteConfig(String route, String site, String nrouter, String metric)
	{
		this.route = route;
		this.site = site;
		this.nrouter = nrouter;
		this.metric = metric;
	}
}
