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

/**
 * Base of the modal dialogs for a static route that goes through a site or a router (IP, IPX):
 * the heading, the rows of fields, the choice of site or router, and OK and Cancel. A subclass
 * makes its fields, calls via, adds its rows and calls finish.
 */
abstract class SiteOrRouterRouteSetupDialog extends JMDialog
{
	JMChoice siteCH;
	JMCheckbox siteCB, routerCB;
	IconButton okBTN, cancelBTN;
	boolean ok = false;
	/** The router's fields, enabled while the route goes through the router. */
	private Component[] routerFields;
	private Panel center;
	private GridBagLayout gb = new GridBagLayout();
	private GridBagConstraints gbc = new GridBagConstraints();

	SiteOrRouterRouteSetupDialog(Script script, Frame frame, String title, int width, int height, String heading,
		JMChoice siteCH, String siteLabel, String routerLabel)
	{
		super(frame, title, true, script, script.getApplication(), false, false, width, height);
		this.siteCH = siteCH;
		setLayout(new BorderLayout());
		add("North", new LinkLabel(heading, 5, 5, 1));

		JMCheckboxGroup viaCBG = new JMCheckboxGroup();
		siteCB = new JMCheckbox(siteLabel, viaCBG);
		routerCB = new JMCheckbox(routerLabel, viaCBG);
		siteCB.addActionListener(this);
		routerCB.addActionListener(this);

		center = new Panel();
		center.setLayout(gb);
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.insets.top = 2;
	}

	/** Sets the route through the site or through the router whose fields are given. */
	void via(boolean viaSite, Component... routerFields)
	{
		this.routerFields = routerFields;
		siteCB.setState(viaSite);
		routerCB.setState(!viaSite);
		enableVia();
	}

	void addRow(int row, Component label, Component c)
	{
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, row, 1, 1), label,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(1, row, 1, 1), c,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	/** Adds the rows and the OK and Cancel buttons. */
	void finish()
	{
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

	private void enableVia()
	{
		siteCH.setEnabled(siteCB.getState());
		for (Component c : routerFields)
			c.setEnabled(routerCB.getState());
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

	/** Checks the fields in order; the first refused one shows its error and keeps the dialog. */
	abstract boolean validInput();

	/** Whether the route goes through the router: a chosen site that the list lacks turns it there. */
	boolean viaRouter()
	{
		if (siteCB.getState() && siteCH.getSelectedItem() == null)
		{
			siteCB.setState(false);
			routerCB.setState(true);
			enableVia();
		}
		return routerCB.getState();
	}

	boolean check(TypeSpec spec, TextField tf, String name)
	{
		if (spec.check(tf))
			return true;
		TypeSpec.DisplayErrorDialog(parent, name);
		tf.requestFocus();
		tf.selectAll();
		return false;
	}
}
