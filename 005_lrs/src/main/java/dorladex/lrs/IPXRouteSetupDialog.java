/*
 * Shows a modal dialog for adding or editing an IPX static route. Its flow matches the IP route
 * dialog. It fills the fields from init, gives via both router-side fields, and lays out six rows.
 * OK runs validInput, and display returns getResult once setVisible returns.
 */
package dorladex.lrs;

import java.awt.Frame;
import java.awt.TextField;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for an IPX static route: the network it reaches, where it goes (a site, or a
 * router's network and node address), the hops and the ticks. The network names the route, so
 * it is fixed when an existing route is edited.
 */
final class IPXRouteSetupDialog extends SiteOrRouterRouteSetupDialog
{
	/**
	 * The route network excludes 0 and FFFFFFFF, while the router's network accepts the full
	 * 32-bit range. So "FFFFFFFF" passes as a router network but is refused as a route network.
	 */
	static final TypeSpec NETWORK_SPEC = TypeSpec.hexadecimal(1L, 0xfffffffeL);
	static final TypeSpec ROUTER_NET_SPEC = TypeSpec.hexadecimal(0L, 0xffffffffL);
	static final TypeSpec NODE_SPEC = TypeSpec.ethernet();
	static final TypeSpec HOPS_SPEC = TypeSpec.decimal(1, 15);
	static final TypeSpec TICKS_SPEC = TypeSpec.decimal(1, 65535);

	TextField routeTF, netTF, addrTF, hopTF, tickTF;

	IPXRouteSetupDialog(Script script, Frame frame, IPXRouteConfig init, JMChoice siteCH)
	{
		super(script, frame, "IPX Route", 420, 280, ((init == null) ? "Add" : "Edit") + " an IPX <IPXStaticRoute|static route>",
			siteCH, "<IPXRouteSite|Site>:", "<IPXRouteRouter|Router network>:");

		routeTF = new TextField(8);
		netTF = new TextField(8);
		addrTF = new TextField(17);
		hopTF = new TextField("1", 3);
		tickTF = new TextField("1", 5);
		boolean viaSite = siteCH.getItemCount() > 0;
		if (init != null)
		{
			routeTF.setText(init.route);
			routeTF.setEnabled(false);
			// When editing a route that goes through a router, both the router's network and its
			// node address are restored.
			viaSite = init.site != null && init.site.length() > 0;
			if (viaSite)
				siteCH.select(init.site);
			else
			{
				netTF.setText(init.net);
				addrTF.setText(init.addr);
			}
			hopTF.setText(init.hop);
			tickTF.setText(init.tick);
		}
		via(viaSite, netTF, addrTF);

		addRow(0, new LinkLabel("<IPXRouteNet|Network>:", 0, 0, 0), routeTF);
		addRow(1, siteCB, siteCH);
		addRow(2, routerCB, netTF);
		addRow(3, new LinkLabel("<IPXRouteNode|Router node address>:", 0, 0, 0), addrTF);
		addRow(4, new LinkLabel("<IPXRouteHops|Hops>:", 0, 0, 0), hopTF);
		addRow(5, new LinkLabel("<IPXRouteTicks|Ticks>:", 0, 0, 0), tickTF);
		finish();
	}

	/**
	 * The network is hexadecimal (1 to FFFFFFFE, the router's 0 to FFFFFFFF), the node an Ethernet address, hops 1 to 15
	 * and ticks 1 to 65535; without a chosen site the router's network and node are needed.
	 */
	boolean validInput()
	{
		if (!check(NETWORK_SPEC, routeTF, "route network"))
			return false;
		// The || stops at the first refusal, so a bad router network is reported before the node
		// address is checked.
		if (viaRouter() && (!check(ROUTER_NET_SPEC, netTF, "router network")
			|| !check(NODE_SPEC, addrTF, "router node address")))
			return false;
		// Hops are checked before ticks, and a refusal on hops leaves ticks unchecked.
		return check(HOPS_SPEC, hopTF, "route hops") && check(TICKS_SPEC, tickTF, "route ticks");
	}

	IPXRouteConfig getResult()
	{
		// With a site chosen, both the router network and the node address become Server.NO_VALUE.
		// Only the route network is trimmed.
		boolean viaSite = siteCB.getState();
		IPXRouteConfig c = new IPXRouteConfig(routeTF.getText().trim(),
			viaSite ? siteCH.getSelectedItem() : Server.NO_VALUE,
			viaSite ? Server.NO_VALUE : netTF.getText(), viaSite ? Server.NO_VALUE : addrTF.getText(),
			hopTF.getText(), tickTF.getText());
		c.cancelled = !ok;
		return c;
	}

	public static IPXRouteConfig display(Script script, Frame frame, Server server, IPXRouteConfig init,
		JMChoice siteCH)
	{
		IPXRouteSetupDialog dlg = new IPXRouteSetupDialog(script, frame, init, siteCH);
		dlg.setVisible(true);
		// The returned config's cancelled field tells whether OK was accepted.
		return dlg.getResult();
	}
}
