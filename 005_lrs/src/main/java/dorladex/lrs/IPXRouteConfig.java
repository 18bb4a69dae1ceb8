/*
 * Carries an IPX static route between its dialog and the caller, with both router-side fields set
 * to Server.NO_VALUE when a site is used.
 */
package dorladex.lrs;

/**
 * An IPX static route: the network, and either the site or the router's network and node
 * address (the unused ones are Server.NO_VALUE), the hops and the ticks.
 */
class IPXRouteConfig
{
	public String route;
	public String site;
	public String net;
	public String addr;
	public String hop;
	public String tick;
	public boolean cancelled;

	public IPXRouteConfig(String route, String site, String net, String addr, String hop,
		String tick)
	{
		this.route = route;
		this.site = site;
		this.net = net;
		this.addr = addr;
		this.hop = hop;
		this.tick = tick;
	}
}
