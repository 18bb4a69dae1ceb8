/*
 * Panel that collects the IPX settings for one frame type. It gathers whether to route, a network
 * number, and Enabled or Disabled for SAP listen, SAP send, RIP listen and RIP send, each as a
 * pair of grouped checkboxes. setDefaults must be called before getValues: it keeps the passed
 * hashtable, which getValues updates in place and returns. Clicking Yes or No calls
 * setRoutingState, which records the choice and enables or disables every other control.
 * validateInputs checks only the network number.
 */
package dorladex.lrs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * A panel to collect ethernet frame params.
 */

class EtherFramePanel extends Panel implements ActionListener {

	/**
	 * The hashtable handed to setDefaults; getValues writes into this same object, so it is null
	 * until setDefaults has run.
	 */
	private Hashtable values;
	/**
	 * The value getValues reports for routing. It starts false even though Yes is preselected, and
	 * changes only when setDefaults or a Yes/No click calls setRoutingState.
	 */
	private boolean routingState;
	private String frameType;
	private JMCheckboxGroup sapListenCBG, sapSendCBG, ripListenCBG,
		ripSendCBG;
	private JMCheckbox sapListenEnabCB, sapListenDisabCB;
	private JMCheckbox sapSendEnabCB, sapSendDisabCB;
	private JMCheckbox ripListenEnabCB, ripListenDisabCB;
	private JMCheckbox ripSendEnabCB, ripSendDisabCB;
	private JMCheckbox routingYesCB, routingNoCB;
	private TextField netNumberTF;

	// The constructor for the adapter panels
	public EtherFramePanel(String frameType) {
		this.frameType = frameType;

		// Build the Enables Panel
		JMCheckboxGroup routingCBG;
		// Each Yes/No or Enabled/Disabled pair shares its own group created inline, and its first
		// box starts selected.
		routingYesCB =
			new JMCheckbox("Yes", (routingCBG = new JMCheckboxGroup()), true);
		routingYesCB.addActionListener(this);
		routingNoCB = new JMCheckbox("No", routingCBG, false);
		routingNoCB.addActionListener(this);

		netNumberTF = new TextField(15);

		sapListenEnabCB =
			new JMCheckbox(
				"Enabled",
				(sapListenCBG = new JMCheckboxGroup()),
				true);
		sapListenDisabCB = new JMCheckbox("Disabled", sapListenCBG, false);

		sapSendEnabCB =
			new JMCheckbox(
				"Enabled",
				(sapSendCBG = new JMCheckboxGroup()),
				true);
		sapSendDisabCB = new JMCheckbox("Disabled", sapSendCBG, false);

		ripListenEnabCB =
			new JMCheckbox(
				"Enabled",
				(ripListenCBG = new JMCheckboxGroup()),
				true);
		ripListenDisabCB = new JMCheckbox("Disabled", ripListenCBG, false);

		ripSendEnabCB =
			new JMCheckbox(
				"Enabled",
				(ripSendCBG = new JMCheckboxGroup()),
				true);
		ripSendDisabCB = new JMCheckbox("Disabled", ripSendCBG, false);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);

		// Padding is set once for every component; each row below then resets gridwidth, fill and
		// anchor.
		c.ipady = 2;
		c.ipadx = 10;
		c.fill = c.HORIZONTAL;
		c.gridwidth = c.REMAINDER;

		LinkLabel prompt =
			new LinkLabel(
				"Do you want to route " + frameType + "?",
				5,
				0,
				0);
		// Every row follows one pattern: a label with gridwidth 1 and horizontal fill, then
		// west-anchored controls with no fill; in GridBagLayout, a REMAINDER gridwidth on the last
		// control ends the row.
		c.gridwidth = 1;
		c.fill = c.HORIZONTAL;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		c.fill = c.NONE;
		c.anchor = c.WEST;
		gridbag.setConstraints(routingYesCB, c);
		add(routingYesCB);
		c.gridwidth = c.REMAINDER;
		gridbag.setConstraints(routingNoCB, c);
		add(routingNoCB);

		prompt =
			new LinkLabel(
				"Network number for " + frameType + ":",
				5,
				0,
				0);
		c.gridwidth = 1;
		c.fill = c.HORIZONTAL;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		c.fill = c.NONE;
		c.anchor = c.WEST;
		// The network row has a single control, so REMAINDER is set before it is added rather than
		// before a second box.
		c.gridwidth = c.REMAINDER;
		gridbag.setConstraints(netNumberTF, c);
		add(netNumberTF);

		prompt =
			new LinkLabel(
				"SAP listen for " + frameType + ":",
				5,
				0,
				0);
		c.gridwidth = 1;
		c.fill = c.HORIZONTAL;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		c.fill = c.NONE;
		c.anchor = c.WEST;
		gridbag.setConstraints(sapListenEnabCB, c);
		add(sapListenEnabCB);
		c.gridwidth = c.REMAINDER;
		gridbag.setConstraints(sapListenDisabCB, c);
		add(sapListenDisabCB);

		prompt =
			new LinkLabel(
				"SAP send for " + frameType + ":",
				5,
				0,
				0);
		c.gridwidth = 1;
		c.fill = c.HORIZONTAL;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		c.fill = c.NONE;
		c.anchor = c.WEST;
		gridbag.setConstraints(sapSendEnabCB, c);
		add(sapSendEnabCB);
		c.gridwidth = c.REMAINDER;
		gridbag.setConstraints(sapSendDisabCB, c);
		add(sapSendDisabCB);

		prompt =
			new LinkLabel(
				"RIP listen for " + frameType + ":",
				5,
				0,
				0);
		c.gridwidth = 1;
		c.fill = c.HORIZONTAL;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		c.fill = c.NONE;
		c.anchor = c.WEST;
		gridbag.setConstraints(ripListenEnabCB, c);
		add(ripListenEnabCB);
		c.gridwidth = c.REMAINDER;
		gridbag.setConstraints(ripListenDisabCB, c);
		add(ripListenDisabCB);

		prompt =
			new LinkLabel(
				"RIP send for " + frameType + ":",
				5,
				0,
				0);
		c.gridwidth = 1;
		c.fill = c.HORIZONTAL;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		c.fill = c.NONE;
		c.anchor = c.WEST;
		gridbag.setConstraints(ripSendEnabCB, c);
		add(ripSendEnabCB);
		c.gridwidth = c.REMAINDER;
		gridbag.setConstraints(ripSendDisabCB, c);
		add(ripSendDisabCB);
	}

	// Act on a routing click.
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == routingYesCB
			|| evt.getSource() == routingNoCB) {
			// Both radio buttons route here, and the state is read from the Yes box, so either
			// click yields the current selection.
			setRoutingState(routingYesCB.getState());
		}
	}

	// Set the routing state for ethernet interface routing.
	private void setRoutingState(boolean newstate) {

		routingState = newstate;

		// Disabling only greys the controls out; getValues still reads their text and states.
		if (newstate == true) {
			netNumberTF.setEnabled(true);
			sapListenEnabCB.setEnabled(true);
			sapListenDisabCB.setEnabled(true);
			ripListenEnabCB.setEnabled(true);
			ripListenDisabCB.setEnabled(true);
			sapSendEnabCB.setEnabled(true);
			sapSendDisabCB.setEnabled(true);
			ripSendEnabCB.setEnabled(true);
			ripSendDisabCB.setEnabled(true);
		} else {
			netNumberTF.setEnabled(false);
			sapListenEnabCB.setEnabled(false);
			sapListenDisabCB.setEnabled(false);
			ripListenEnabCB.setEnabled(false);
			ripListenDisabCB.setEnabled(false);
			sapSendEnabCB.setEnabled(false);
			sapSendDisabCB.setEnabled(false);
			ripSendEnabCB.setEnabled(false);
			ripSendDisabCB.setEnabled(false);
		}
	}

	// Check values for publication of UI.
	boolean validateInputs(Server server, Frame window) {

		// The "ipx.frame.802_2.network" spec is used whatever frameType this panel shows, while
		// the error message names the frame type; focus and selection return to the field so it
		// can be corrected.
		if (!server.getTypeSpec("ipx.frame.802_2.network").check(netNumberTF)) {
			TypeSpec.DisplayErrorDialog(
				window,
				frameType + " network number");
			netNumberTF.requestFocus();
			netNumberTF.selectAll();
			return false;
		}

		return true;
	}

	// Set the UI from the given values hashtable.
	void setDefaults(Hashtable ht) {
		values = ht;
		String str;

		// Routing, Enabled / Disabled
		str = (String)ht.get("routing");
		if (str.equalsIgnoreCase("Enabled")) {
			routingYesCB.setState(true);
			setRoutingState(true);
		} else {
			routingNoCB.setState(true);
			setRoutingState(false);
		}

		// Ethernet Network Number
		str = (String)ht.get("network");
		netNumberTF.setText(str);

		// SAP Listen
		setCheckbox(
			(String)ht.get("SAP listen"),
			sapListenEnabCB,
			sapListenDisabCB);

		// SAP Send
		setCheckbox(
			(String)ht.get("SAP send"),
			sapSendEnabCB,
			sapSendDisabCB);

		// RIP Listen
		setCheckbox(
			(String)ht.get("RIP listen"),
			ripListenEnabCB,
			ripListenDisabCB);

		// RIP Send
		setCheckbox(
			(String)ht.get("RIP send"),
			ripSendEnabCB,
			ripSendDisabCB);

	}

	// Store the current UI state into the values hashtable and return it.
	Hashtable getValues(){
		// Routing is taken from routingState rather than straight from the checkbox.
		if (routingState) {
			values.put("routing", "Enabled");
		} else {
			values.put("routing", "Disabled");
		}
	
		values.put("network",	netNumberTF.getText());
		
		// Only the Enabled box of each pair is passed; its state alone decides the stored string.
		getCheckbox(sapListenEnabCB, "SAP listen");
		getCheckbox(sapSendEnabCB, "SAP send");
		getCheckbox(ripListenEnabCB, "RIP listen");
		getCheckbox(ripSendEnabCB, "RIP send");
		return values;
	}
	
	// Place the checkbox state into th values hashtable
	private void getCheckbox(JMCheckbox cb, String node){
		// Writes "Enabled" or "Disabled", the same strings setCheckbox reads back.
		if (cb.getState()) {
			values.put(node, "Enabled");
		} else {
			values.put(node, "Disabled");
		}
	}
	
	// Set the checkbox state.
	private void setCheckbox(String str, JMCheckbox enab, JMCheckbox disab){
		// Any value other than "Enabled", compared case-insensitively, selects the Disabled box.
		if (str.equalsIgnoreCase("Enabled"))
			enab.setState(true);
		else
			disab.setState(true);
	}
}
