/*
 * Shows a modal dialog for adding or editing an IP static route and returns its result. The
 * constructor fills the fields from init, passes the starting site-or-router choice to via, and
 * lays out four rows. OK goes through validInput, which checks the fields in order. display reads
 * getResult after setVisible returns.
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
 * Modal dialog for an IP static route: the destination (an address or "default"), where it goes
 * (a site, or the address of the next router) and its metric. The destination names the route,
 * so it is fixed when an existing route is edited.
 */
final class IPRouteSetupDialog extends SiteOrRouterRouteSetupDialog
{
	static final TypeSpec ADDRESS_SPEC = TypeSpec.ipaddress();
	static final TypeSpec METRIC_SPEC = TypeSpec.decimal(1, 15);

	TextField routeTF, routerTF, metricTF;

	IPRouteSetupDialog(Script script, Frame frame, IPRouteConfig init, JMChoice siteCH)
	{
		super(script, frame, "IP Route", 400, 240, ((init == null) ? "Add" : "Edit") + " an IP <IPStaticRoute|static route>",
			siteCH, "<IPRouteSite|Site>:", "<IPRouteRouter|Next router>:");

		routeTF = new TextField(15);
		routerTF = new TextField(15);
		metricTF = new TextField("1", 3);
		// A new route starts on the site side only when the site list has entries. An edited route
		// uses the site side only when init.site is neither null nor empty.
		boolean viaSite = siteCH.getItemCount() > 0;
		if (init != null)
		{
			routeTF.setText(init.route);
			routeTF.setEnabled(false);
			viaSite = init.site != null && init.site.length() > 0;
			if (viaSite)
				siteCH.select(init.site);
			else
				routerTF.setText(init.nrouter);
			metricTF.setText(init.metric);
		}
		// Passes the starting choice to via together with the field that belongs to the router
		// side.
		via(viaSite, routerTF);

		addRow(0, new LinkLabel("<IPRouteDest|Destination> (address or default):", 0, 0, 0), routeTF);
		addRow(1, siteCB, siteCH);
		addRow(2, routerCB, routerTF);
		addRow(3, new LinkLabel("<IPRouteMetric|Metric>:", 0, 0, 0), metricTF);
		finish();
	}

	/**
	 * The destination is an address or "default"; the route goes through a chosen site or a
	 * router address; the metric is 1 to 15.
	 */
	boolean validInput()
	{
		// "default" is accepted in any case and with surrounding spaces, and it skips the address
		// check. The checks stop at the first refusal, so a bad destination hides any router or
		// metric error. For example, a metric of "16" is refused while "15" passes.
		if (!routeTF.getText().trim().equalsIgnoreCase("default") && !check(ADDRESS_SPEC, routeTF, "route destination"))
			return false;
		if (viaRouter() && !check(ADDRESS_SPEC, routerTF, "next router"))
			return false;
		return check(METRIC_SPEC, metricTF, "route metric");
	}

	IPRouteConfig getResult()
	{
		// Reads the checkbox state as it was when the dialog closed. The side not chosen gets
		// Server.NO_VALUE. Only the destination is trimmed.
		boolean viaSite = siteCB.getState();
		IPRouteConfig c = new IPRouteConfig(routeTF.getText().trim(),
			viaSite ? siteCH.getSelectedItem() : Server.NO_VALUE,
			viaSite ? Server.NO_VALUE : routerTF.getText(), metricTF.getText());
		c.cancelled = !ok;
		return c;
	}

	public static IPRouteConfig display(Script script, Frame frame, Server server, IPRouteConfig init,
		JMChoice siteCH)
	{
		IPRouteSetupDialog dlg = new IPRouteSetupDialog(script, frame, init, siteCH);
		dlg.setVisible(true);
		// Returns a config even when the dialog was cancelled, so callers must check its cancelled
		// field.
		return dlg.getResult();
	}
}
