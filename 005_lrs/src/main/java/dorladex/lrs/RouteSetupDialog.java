package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for an AppleTalk static route: the network range ("low" or "low-high") and zone
 * that name the route, the site it goes through (when a site list is given) and its metric.
 * When an existing route is edited its network range and zone stay as they are.
 */
final class RouteSetupDialog extends JMDialog
{
	/** AppleTalk network numbers. */
	static final long NET_MAX = 65279;
	static final TypeSpec METRIC_SPEC = TypeSpec.decimal(1, 15);

	TextField netTF, zoneTF, metricTF;
	JMChoice siteCH;
	IconButton okBTN, cancelBTN;
	boolean ok = false;
	private Panel center;
	private GridBagLayout gb = new GridBagLayout();
	private GridBagConstraints gbc = new GridBagConstraints();

	/**
	 * init null adds a route; siteCH null leaves out the site.
	 */
	RouteSetupDialog(Script script, Frame frame, String net, String zone, String site,
		String metric, JMChoice siteCH)
	{
		super(frame, "AppleTalk Route", true, script, script.getApplication(), false, false, 400, 240);
		this.siteCH = siteCH;
		setLayout(new BorderLayout());
		add("North", new LinkLabel(((net == null) ? "Add" : "Edit") + " an AppleTalk <ATStaticRoute|static route>", 5, 5, 1));

		netTF = new TextField((net == null) ? "" : net, 12);
		zoneTF = new TextField((zone == null) ? "" : zone, 32);
		metricTF = new TextField((metric == null) ? "1" : metric, 3);
		netTF.setEnabled(net == null);
		zoneTF.setEnabled(net == null);
		if (siteCH != null && site != null)
			siteCH.select(site);

		center = new Panel();
		center.setLayout(gb);
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.insets.top = 2;
		int row = 0;
		addRow(row++, "<ATNetRange|Network range> (low or low-high):", netTF);
		addRow(row++, "<ATZone|Zone>:", zoneTF);
		if (siteCH != null)
			addRow(row++, "<ATRouteSite|Site>:", siteCH);
		addRow(row++, "<ATRouteMetric|Metric>:", metricTF);
		add("Center", center);

		try
		{
			okBTN = createOkButton();
			cancelBTN = createCancelButton();
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
		buttons.add(okBTN);
		buttons.add(cancelBTN);
		add("South", buttons);
		pack();
	}

	private void addRow(int row, String label, Component c)
	{
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, row, 1, 1), new LinkLabel(label, 0, 0, 0),
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(1, row, 1, 1), c,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	public void linkClicked(Object target, String tag)
	{
		script.showHelp(tag);
	}

	public void buttonClicked(Object target, String name)
	{
		if (target == okBTN)
		{
			if (!validInput())
				return;
			ok = true;
		}
		close();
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
		if (zoneTF.isEnabled() && (zone.length() < 1 || zone.length() > 32
			|| zone.indexOf('|') >= 0 || zone.indexOf('"') >= 0))
		{
			refuse(zoneTF, "Bad zone", "The zone name must be 1 to 32 characters long, without '|' or '\"'.");
			return false;
		}
		if (siteCH != null && siteCH.getSelectedItem() == null)
		{
			ButtonDialog.Report(parent, "No site", "Choose the site the route goes through.");
			return false;
		}
		if (!METRIC_SPEC.check(metricTF))
		{
			TypeSpec.DisplayErrorDialog(parent, "route metric");
			metricTF.requestFocus();
			metricTF.selectAll();
			return false;
		}
		return true;
	}

	private void refuse(TextField tf, String title, String text)
	{
		ButtonDialog.Report(parent, title, text);
		tf.requestFocus();
		tf.selectAll();
	}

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
		RouteConfig c = new RouteConfig(dlg.netTF.getText().trim() + "|" + dlg.zoneTF.getText(),
			(siteCH == null) ? null : siteCH.getSelectedItem(), dlg.metricTF.getText());
		c.cancelled = !dlg.ok;
		return c;
	}
}
