/*
 * Shows the AppleTalk route dialog and turns its fields into an LTLATRouteConfig.
 */
package dorladex.lrs;

import java.awt.Frame;

import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * The AppleTalk route dialog of the LAN-to-LAN wizard: the route always goes through the
 * wizard's site, so only the network range, zone and metric are asked (RouteSetupDialog without
 * a site list).
 */
final class LTLATRouteSetupDialog
{
	public static LTLATRouteConfig display(Script script, Frame frame, Server server,
		LTLATRouteConfig init)
	{
		// When editing, init's net, zone and metric fill the fields, and the other arguments are
		// null in both cases.
		RouteSetupDialog dlg = (init == null)
			? new RouteSetupDialog(script, frame, null, null, null, null, null)
			: new RouteSetupDialog(script, frame, init.net, init.zone, null, init.metric, null);
		dlg.setVisible(true);
		// The net is trimmed before being joined with the zone by '|', and LTLATRouteConfig splits
		// the string back apart. For example, " 100-200 " and "Sales" give net "100-200" and zone
		// "Sales".
		LTLATRouteConfig c = new LTLATRouteConfig(dlg.netTF.getText().trim() + "|" + dlg.zoneTF.getText(),
			dlg.metricTF.getText());
		c.cancelled = !dlg.ok;
		return c;
	}
}
