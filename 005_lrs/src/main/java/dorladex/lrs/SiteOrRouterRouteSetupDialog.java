/*
 * Shared base for route dialogs whose route goes either through a site picked in a shared choice
 * or through a router described by fields. The two checkboxes form one group, so one of them is
 * set at a time. via records the router fields and sets the starting state, enableVia enables
 * either the site choice or the router fields to match, and viaRouter settles the final choice.
 * via must run before any checkbox click or call to viaRouter, because enableVia loops over
 * routerFields.
 */
package dorladex.lrs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;

/**
 * Base of the modal dialogs for a static route that goes through a site or a router (IP, IPX):
 * the heading and the choice of site or router, on LRSSetupDialog's rows and OK and Cancel. A
 * subclass makes its fields, calls via, adds its rows and calls finish.
 */
abstract class SiteOrRouterRouteSetupDialog extends LRSSetupDialog
{
	JMChoice siteCH;
	JMCheckbox siteCB, routerCB;
	/** The router's fields, enabled while the route goes through the router. */
	private Component[] routerFields;

	SiteOrRouterRouteSetupDialog(Script script, Frame frame, String title, int width, int height, String heading,
		JMChoice siteCH, String siteLabel, String routerLabel)
	{
		super(frame, title, script, width, height, 5);
		this.siteCH = siteCH;
		add("North", new LinkLabel(heading, 5, 5, 1));

		JMCheckboxGroup viaCBG = new JMCheckboxGroup();
		siteCB = new JMCheckbox(siteLabel, viaCBG);
		routerCB = new JMCheckbox(routerLabel, viaCBG);
		siteCB.addActionListener(this);
		routerCB.addActionListener(this);
	}

	/** Sets the route through the site or through the router whose fields are given. */
	void via(boolean viaSite, Component... routerFields)
	{
		// Kept so that later clicks enable or disable these same fields.
		this.routerFields = routerFields;
		siteCB.setState(viaSite);
		routerCB.setState(!viaSite);
		enableVia();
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

	/** Whether the route goes through the router: a chosen site that the list lacks turns it there. */
	boolean viaRouter()
	{
		// With the site ticked but nothing selected, as with an empty site list, the dialog
		// switches to the router and updates the fields before answering.
		if (siteCB.getState() && siteCH.getSelectedItem() == null)
		{
			siteCB.setState(false);
			routerCB.setState(true);
			enableVia();
		}
		return routerCB.getState();
	}
}
