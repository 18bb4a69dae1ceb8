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
 * Modal dialog for an IPX static route: the network it reaches, where it goes (a site, or a
 * router's network and node address), the hops and the ticks. The network names the route, so
 * it is fixed when an existing route is edited.
 */
final class IPXRouteSetupDialog extends JMDialog
{
	static final TypeSpec NETWORK_SPEC = TypeSpec.hexadecimal(1L, 0xfffffffeL);
	static final TypeSpec ROUTER_NET_SPEC = TypeSpec.hexadecimal(0L, 0xffffffffL);
	static final TypeSpec NODE_SPEC = TypeSpec.ethernet();
	static final TypeSpec HOPS_SPEC = TypeSpec.decimal(1, 15);
	static final TypeSpec TICKS_SPEC = TypeSpec.decimal(1, 65535);

	TextField routeTF, netTF, addrTF, hopTF, tickTF;
	JMChoice siteCH;
	JMCheckbox siteCB, routerCB;
	IconButton okBTN, cancelBTN;
	private boolean ok = false;
	private Panel center;
	private GridBagLayout gb = new GridBagLayout();
	private GridBagConstraints gbc = new GridBagConstraints();

	IPXRouteSetupDialog(Script script, Frame frame, IPXRouteConfig init, JMChoice siteCH)
	{
		super(frame, "IPX Route", true, script, script.getApplication(), false, false, 420, 280);
		this.siteCH = siteCH;
		setLayout(new BorderLayout());
		add("North", new LinkLabel(((init == null) ? "Add" : "Edit") + " an IPX <IPXStaticRoute|static route>", 5, 5, 1));

		routeTF = new TextField(8);
		netTF = new TextField(8);
		addrTF = new TextField(17);
		hopTF = new TextField("1", 3);
		tickTF = new TextField("1", 5);
		JMCheckboxGroup viaCBG = new JMCheckboxGroup();
		siteCB = new JMCheckbox("<IPXRouteSite|Site>:", viaCBG);
		routerCB = new JMCheckbox("<IPXRouteRouter|Router network>:", viaCBG);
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
			{
				netTF.setText(init.net);
				addrTF.setText(init.addr);
			}
			hopTF.setText(init.hop);
			tickTF.setText(init.tick);
		}
		siteCB.setState(viaSite);
		routerCB.setState(!viaSite);
		enableVia();

		center = new Panel();
		center.setLayout(gb);
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.insets.top = 2;
		addRow(0, new LinkLabel("<IPXRouteNet|Network>:", 0, 0, 0), routeTF);
		addRow(1, siteCB, siteCH);
		addRow(2, routerCB, netTF);
		addRow(3, new LinkLabel("<IPXRouteNode|Router node address>:", 0, 0, 0), addrTF);
		addRow(4, new LinkLabel("<IPXRouteHops|Hops>:", 0, 0, 0), hopTF);
		addRow(5, new LinkLabel("<IPXRouteTicks|Ticks>:", 0, 0, 0), tickTF);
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
		netTF.setEnabled(routerCB.getState());
		addrTF.setEnabled(routerCB.getState());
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
	 * The network is hexadecimal (1 to FFFFFFFE, the router's 0 to FFFFFFFF), the node an Ethernet address, hops 1 to 15
	 * and ticks 1 to 65535; without a chosen site the router's network and node are needed.
	 */
	boolean validInput()
	{
		if (!check(NETWORK_SPEC, routeTF, "route network"))
			return false;
		if (siteCB.getState() && siteCH.getSelectedItem() == null)
		{
			siteCB.setState(false);
			routerCB.setState(true);
			enableVia();
		}
		if (routerCB.getState() && (!check(ROUTER_NET_SPEC, netTF, "router network")
			|| !check(NODE_SPEC, addrTF, "router node address")))
			return false;
		return check(HOPS_SPEC, hopTF, "route hops") && check(TICKS_SPEC, tickTF, "route ticks");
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

	IPXRouteConfig getResult()
	{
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
		return dlg.getResult();
	}
}
