package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * This panel allows destination network rules to be created.
 */

class DnetPanel extends FilterPanel {

	LinkLabel dnetAddressLabel, dnetMaskLabel;
	TextField dnetAddressTF, dnetMaskTF;

	// The constructor for this low level protocol filter rule handler.
	public DnetPanel(Script s) {
		super(s);

		// Set the banner name and hash sub spec path name
		setName("Dest Network");
		// Prefix for the keys written by generateConfiguration, e.g. ipx.dnet.network and
		// ipx.dnet.mask.
		setSpec("ipx.dnet");

		LinkLabel prompt =
			new LinkLabel(
				"The destination network filter rule allows or denies passage of packets based on\n"
					+ "the destination network number of the packet's IPX header.",
				5,
				5,
				0);
		prompt.addActionListener(this);
		promptPanel.add(prompt);

		// Destination Network Parms
		dnetAddressLabel =
			new LinkLabel(
				"<FilterDNET|Destination Network Number> (hex):",
				2,
				2,
				0);
		dnetAddressLabel.addActionListener(this);
		dnetAddressTF = new TextField(12);
		dnetMaskLabel =
			new LinkLabel(
				"<FilterDNETMask|Destination Network Mask> (hex):",
				2,
				2,
				0);
		dnetMaskLabel.addActionListener(this);
		dnetMaskTF = new TextField(12);

		gbc.insets = new Insets(2, 4, 2, 4);
		setToGrid(new Rectangle(0, 2, 2, 1), dnetAddressLabel);
		setToGrid(new Rectangle(2, 2, 2, 1), dnetAddressTF);
		setToGrid(new Rectangle(0, 3, 2, 1), dnetMaskLabel);
		setToGrid(new Rectangle(2, 3, 2, 1), dnetMaskTF);
	}

	// Check the input of the plugin.
	public boolean validateInput(Script s) {

		Server server = s.getMainServer();

		// Destination Network.
		if (!server.getTypeSpec("filter.rule.ipx.dnet.network").check(dnetAddressTF)) {
			TypeSpec.DisplayErrorDialog(
				s.getScriptWindow(),
				"destination network number");
			dnetAddressTF.requestFocus();
			return false;
		}

		// Mask.
		if (!server.getTypeSpec("filter.rule.ipx.dnet.mask").check(dnetMaskTF)) {
			TypeSpec.DisplayErrorDialog(
				s.getScriptWindow(),
				"destination network mask");
			dnetMaskTF.requestFocus();
			return false;
		}

		return true;
	}

	// Set the input defaults
	public void setDefaults(JMSHashtable base) {
		// Reads the unprefixed keys network and mask from base, not the prefixed keys that
		// generateConfiguration writes.
		dnetAddressTF.setText((String) base.get("network"));
		dnetMaskTF.setText((String) base.get("mask"));
	}

	// Generate configuration lines and put them into the rule hash.
	public void generateConfiguration(JMSHashtable ruleHash, boolean valid) {
		String hspec = getSpec();
		// When not valid, both keys are still written as Server.NO_VALUE, so the rule hash always
		// holds both.
		if (valid) {
			ruleHash.putToHash(hspec + ".network", dnetAddressTF.getText());
			ruleHash.putToHash(hspec + ".mask", dnetMaskTF.getText());
		} else {
			ruleHash.putToHash(hspec + ".network", Server.NO_VALUE);
			ruleHash.putToHash(hspec + ".mask", Server.NO_VALUE);
		}
	}
}
