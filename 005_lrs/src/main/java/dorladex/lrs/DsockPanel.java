/*
 * Filter-rule panel for the IPX destination socket. It offers an operator choice, a choice of
 * socket types, and a free text field whose value is used only when the first socket entry is
 * selected. The FilterPanel base supplies the layout helpers, promptPanel and the "ipx.dsock" spec
 * path. setDefaults loads a stored rule into the controls, validateInput checks them, and
 * generateConfiguration writes "value" and "operator" under the spec. itemStateChanged keeps the
 * text field enabled only while index 0 is chosen.
 */
package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * This panel allows destination socket rules to be created.
 */

class DsockPanel extends FilterPanel implements ItemListener {

	/**
	 * In ipxSockCH, index 0 means the socket value is typed into dsockTF; any other index stores
	 * that entry's label verbatim as the value.
	 */
	FilterChoice operCH, ipxSockCH;
	LinkLabel dsockLabel;
	TextField dsockTF;

	// The constructor.
	public DsockPanel(Script s) {
		super(s);

		// Set the banner tab name and the hash subspec name
		setName("Dest Socket");
		setSpec("ipx.dsock");

		LinkLabel prompt =
			new LinkLabel(
				"The destination socket filter rule type allows or denies passage of packets based\n"
					+ "on the destination socket value of the packet's IPX header. Common source socket\n"
					+ "types include NCP, SAP, RIP, NetBIOS, and DIAGnostic.",
				5,
				5,
				0);
		prompt.addActionListener(this);
		promptPanel.add(prompt);

		// Destination Socket Parms.
		dsockLabel =
			new LinkLabel("<FilterDSOCK|Socket Numer/Type>:", 2, 2, 0);
		dsockLabel.addActionListener(this);
		operCH = new FilterChoice("OPER");
		ipxSockCH = new FilterChoice("IPXSOCK");
		ipxSockCH.addItemListener(this);
		dsockTF = new TextField(4);

		gbc.insets = new Insets(2, 4, 2, 4);
		setToGridFillWest(new Rectangle(0, 3, 1, 1), dsockLabel);
		setToGridFillWest(new Rectangle(1, 3, 1, 1), operCH);
		setToGridFillWest(new Rectangle(2, 3, 1, 1), ipxSockCH);
		setToGridFillWest(new Rectangle(3, 3, 1, 1), dsockTF);
	}

	// Check input form plugin.
	public boolean validateInput(Script s) {
		Server server = s.getMainServer();

		// Only a typed value needs checking, since a choice entry from the list is stored as it
		// stands.
		if (ipxSockCH.getSelectedIndex() == 0)
			if (!server.getTypeSpec("filter.rule.ipx.dsock.value").check(dsockTF)) {
				TypeSpec.DisplayErrorDialog(
					s.getScriptWindow(),
					"ipx destination socket type value");
				dsockTF.requestFocus();
				return false;
			}

		return true;
	}

	// Handle item events from option menus.
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource() == ipxSockCH) {
			dsockTF.setEnabled(ipxSockCH.getSelectedIndex() == 0);
		}
	}

	// Set the input defaults from the database.
	public void setDefaults(JMSHashtable base) {
		// The stored "value" is either one of ipxSockCH's entries or a raw socket value typed
		// earlier.
		String type = (String) base.get("value");
		String oper = (String) base.get("operator");

		// Set the choice list values
		if (ipxSockCH.contains(type)) {
			ipxSockCH.select(type);
			dsockTF.setEnabled(false);
		} else {
			ipxSockCH.select(0);
			dsockTF.setText(type);
		}
		operCH.select(oper);
	}

	// Generate the ipx destination socket rule lines.
	public void generateConfiguration(JMSHashtable ruleHash, boolean valid) {
		String hspec = getSpec();
		if (valid) {
			// Chooses between the typed text and the selected label by the same index-0 rule that
			// validateInput and itemStateChanged use.
			String value =
				(ipxSockCH.getSelectedIndex() == 0)
					? dsockTF.getText()
					: ipxSockCH.getSelectedItem();
			ruleHash.putToHash(hspec + ".value", value);
			ruleHash.putToHash(
				hspec + ".operator",
				operCH.getSelectedItem());
		} else {
			// An invalid rule writes Server.NO_VALUE to both keys, whatever the controls hold.
			ruleHash.putToHash(hspec + ".value", Server.NO_VALUE);
			ruleHash.putToHash(hspec + ".operator", Server.NO_VALUE);
		}
	}
}
