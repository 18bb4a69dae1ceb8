/*
 * Holds one AppleTalk static route as the route dialog returns it; cancelled marks a dialog closed
 * without OK.
 */
package dorladex.lrs;

/**
 * An AppleTalk static route: the network range and zone, the site it uses and its metric.
 */
class RouteConfig
{
	public String net;
	public String zone;
	public String site;
	public String metric;
	public boolean cancelled;

	/**
	 * route is the route's key, "net|zone" (net is "low" or "low-high").
	 */
	public RouteConfig(String route, String site, String metric)
	{
		// The key is split at its first '|'. For example, "10-20|Office" gives net 10-20 and zone
		// Office.
		int i = route.indexOf('|');
		net = route.substring(0, i);
		zone = route.substring(i + 1);
		this.site = site;
		this.metric = metric;
	}
}
