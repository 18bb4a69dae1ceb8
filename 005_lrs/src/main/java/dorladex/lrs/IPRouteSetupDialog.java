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
import java.awt.event.ActionEvent;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for an IP static route: the destination (an address or "default"), where it goes
 * (a site, or the address of the next router) and its metric. The destination names the route,
 * so it is fixed when an existing route is edited.
 */
final class IPRouteSetupDialog extends JMDialog
{
	static final TypeSpec ADDRESS_SPEC = TypeSpec.ipaddress();
	static final TypeSpec METRIC_SPEC = TypeSpec.decimal(1, 15);

	TextField routeTF, routerTF, metricTF;
	JMChoice siteCH;
	JMCheckbox siteCB, routerCB;
	IconButton okBTN, cancelBTN;
	private boolean ok = false;
	private Panel center;
	private GridBagLayout gb = new GridBagLayout();
	private GridBagConstraints gbc = new GridBagConstraints();

	IPRouteSetupDialog(Script script, Frame frame, IPRouteConfig init, JMChoice siteCH)
	{
		super(frame, "IP Route", true, script, script.getApplication(), false, false, 400, 240);
		this.siteCH = siteCH;
		setLayout(new BorderLayout());
		add("North", new LinkLabel(((init == null) ? "Add" : "Edit") + " an IP <IPStaticRoute|static route>", 5, 5, 1));

		routeTF = new TextField(15);
		routerTF = new TextField(15);
		metricTF = new TextField("1", 3);
		JMCheckboxGroup viaCBG = new JMCheckboxGroup();
		siteCB = new JMCheckbox("<IPRouteSite|Site>:", viaCBG);
		routerCB = new JMCheckbox("<IPRouteRouter|Next router>:", viaCBG);
		siteCB.addActionListener(this);
		routerCB.addActionListener(this);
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
		siteCB.setState(viaSite);
		routerCB.setState(!viaSite);
		enableVia();

		center = new Panel();
		center.setLayout(gb);
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.insets.top = 2;
		addRow(0, new LinkLabel("<IPRouteDest|Destination> (address or default):", 0, 0, 0), routeTF);
		addRow(1, siteCB, siteCH);
		addRow(2, routerCB, routerTF);
		addRow(3, new LinkLabel("<IPRouteMetric|Metric>:", 0, 0, 0), metricTF);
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

	private void addRow(int row, Component label, Component c)
	{
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, row, 1, 1), label,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(1, row, 1, 1), c,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	private void enableVia()
	{
		siteCH.setEnabled(siteCB.getState());
		routerTF.setEnabled(routerCB.getState());
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == siteCB || evt.getSource() == routerCB)
			enableVia();
		else
			super.actionPerformed(evt);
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
	 * The destination is an address or "default"; the route goes through a chosen site or a
	 * router address; the metric is 1 to 15.
	 */
	boolean validInput()
	{
		if (!routeTF.getText().trim().equalsIgnoreCase("default") && !check(ADDRESS_SPEC, routeTF, "route destination"))
			return false;
		if (siteCB.getState() && siteCH.getSelectedItem() == null)
		{
			siteCB.setState(false);
			routerCB.setState(true);
			enableVia();
		}
		if (routerCB.getState() && !check(ADDRESS_SPEC, routerTF, "next router"))
			return false;
		return check(METRIC_SPEC, metricTF, "route metric");
	}

	private boolean check(TypeSpec spec, TextField tf, String name)
	{
		if (spec.check(tf))
			return true;
		TypeSpec.DisplayErrorDialog(parent, name);
		tf.requestFocus();
		tf.selectAll();
		return false;
	}

	IPRouteConfig getResult()
	{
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
		return dlg.getResult();
	}
}
