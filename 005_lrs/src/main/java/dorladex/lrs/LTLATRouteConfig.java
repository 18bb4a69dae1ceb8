/*
 * Holds an AppleTalk route of the LAN-to-LAN wizard.
 */
package dorladex.lrs;

/**
 * An AppleTalk route to the wizard's site: the network range, the zone and the metric.
 */
class LTLATRouteConfig
{
	public String net;
	public String zone;
	public String metric;
	public boolean cancelled;

	/**
	 * routeSpec is "net|zone" (net is "low" or "low-high").
	 */
	public LTLATRouteConfig(String routeSpec, String metric)
	{
		// routeSpec must contain '|', and the split happens at the first one. For example,
		// "100-200|Sales" gives net "100-200" and zone "Sales".
		int i = routeSpec.indexOf('|');
		net = routeSpec.substring(0, i);
		zone = routeSpec.substring(i + 1);
		this.metric = metric;
	}
}
