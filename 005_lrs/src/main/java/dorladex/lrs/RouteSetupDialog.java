/*
 * Collects one AppleTalk static route in a modal dialog. display opens it empty or filled from an
 * existing RouteConfig and waits for setVisible to return. It then rebuilds a RouteConfig from the
 * fields in the net|zone key form, which the RouteConfig constructor splits again. The caller
 * passes in the site choice and keeps sharing it: the constructor selects the initial site in it,
 * and display reads the selection back.
 */
package dorladex.lrs;

import java.awt.Frame;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for an AppleTalk static route: the network range ("low" or "low-high") and zone
 * that name the route, the site it goes through (when a site list is given) and its metric.
 * When an existing route is edited its network range and zone stay as they are.
 */
final class RouteSetupDialog extends LRSSetupDialog
{
	/** AppleTalk network numbers. */
	static final long NET_MAX = 65279;
	static final TypeSpec METRIC_SPEC = TypeSpec.decimal(1, 15);

	TextField netTF, zoneTF, metricTF;
	JMChoice siteCH;

	/**
	 * init null adds a route; siteCH null leaves out the site.
	 */
	RouteSetupDialog(Script script, Frame frame, String net, String zone, String site,
		String metric, JMChoice siteCH)
	{
		super(frame, "AppleTalk Route", script, 400, 240, 5);
		this.siteCH = siteCH;
		add("North", new LinkLabel(((net == null) ? "Add" : "Edit") + " an AppleTalk <ATStaticRoute|static route>", 5, 5, 1));

		netTF = new TextField((net == null) ? "" : net, 12);
		zoneTF = new TextField((zone == null) ? "" : zone, 32);
		// A new route starts with metric 1.
		metricTF = new TextField((metric == null) ? "1" : metric, 3);
		// The network range and zone form the route's key, so they are locked when editing, and
		// validInput skips its checks on them.
		netTF.setEnabled(net == null);
		zoneTF.setEnabled(net == null);
		if (siteCH != null && site != null)
			siteCH.select(site);

		int row = 0;
		addRow(row++, "<ATNetRange|Network range> (low or low-high):", netTF);
		addRow(row++, "<ATZone|Zone>:", zoneTF);
		if (siteCH != null)
			addRow(row++, "<ATRouteSite|Site>:", siteCH);
		addRow(row++, "<ATRouteMetric|Metric>:", metricTF);
		finish();
	}

	/**
	 * The range's numbers lie in 1..65279 with low <= high; the zone is 1 to 32 characters
	 * without '|' or '"'; a site must be chosen; the metric is 1 to 15.
	 */
	boolean validInput()
	{
		if (netTF.isEnabled() && !validNetRange(netTF.getText().trim()))
		{
			refuse(netTF, "Bad network range",
				"The network range must be a network number, or two numbers joined by '-'\n"
				+ "(low-high), from 1 to " + NET_MAX + ".");
			return false;
		}
		String zone = zoneTF.getText();
		// Banning '|' keeps the net|zone key splittable at a single separator in RouteConfig.
		if (zoneTF.isEnabled() && (zone.length() < 1 || zone.length() > 32
			|| zone.indexOf('|') >= 0 || zone.indexOf('"') >= 0))
		{
			refuse(zoneTF, "Bad zone", "The zone name must be 1 to 32 characters long, without '|' or '\"'.");
			return false;
		}
		// No selection, as with an empty site list, counts as no site chosen.
		if (siteCH != null && siteCH.getSelectedItem() == null)
		{
			ButtonDialog.Report(parent, "No site", "Choose the site the route goes through.");
			return false;
		}
		return check(METRIC_SPEC, metricTF, "route metric");
	}

	/**
	 * Accepts one number or low-high. For example, "5" gives 5..5 and "10-20" passes, while
	 * "20-10" and "0" fail. "1-" and "-3" fail to parse and also return false, and spaces around
	 * '-' make parseLong fail too.
	 */
	static boolean validNetRange(String net)
	{
		int i = net.indexOf('-');
		try
		{
			long low = Long.parseLong((i < 0) ? net : net.substring(0, i));
			long high = (i < 0) ? low : Long.parseLong(net.substring(i + 1));
			return low >= 1 && high <= NET_MAX && low <= high;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public static RouteConfig display(Script script, Frame frame, Server server, RouteConfig init,
		JMChoice siteCH)
	{
		RouteSetupDialog dlg = (init == null)
			? new RouteSetupDialog(script, frame, null, null, null, null, siteCH)
			: new RouteSetupDialog(script, frame, init.net, init.zone, init.site, init.metric, siteCH);
		dlg.setVisible(true);
		// The key is rebuilt from the fields even after Cancel, and cancelled tells the caller
		// whether to use it. Only the network part is trimmed; the zone goes in as typed.
		RouteConfig c = new RouteConfig(dlg.netTF.getText().trim() + "|" + dlg.zoneTF.getText(),
			(siteCH == null) ? null : siteCH.getSelectedItem(), dlg.metricTF.getText());
		c.cancelled = !dlg.ok;
		return c;
	}
}
