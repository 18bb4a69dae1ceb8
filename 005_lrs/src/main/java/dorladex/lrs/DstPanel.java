/*
 * Filter-rule panel for an IP destination address and mask, built from two IP entry fields under
 * the "ip.dst" spec. validateInput runs the base class's validateZeroIPAddressEntryField on the
 * address and then the mask. setDefaults fills the fields from a rule's "address" and "mask"
 * entries, and generateConfiguration writes them back under the spec path. When the rule is not
 * valid, generateConfiguration writes Server.NO_VALUE instead.
 */
package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;

import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * This panel allows destination address rules to be created.
 */

class DstPanel extends FilterPanel {

	/**
	 * Clickable labels; the constructor registers the panel as their action listener, as with the
	 * prompt.
	 */
	LinkLabel dstLabel, dstMaskLabel;
	IPAddressEntryField dstTF, dstMaskTF;

	// The constructor for this low level filter Rule.
	public DstPanel(Script s) {
		super(s);

		// Set the banner tab name.
		setName("Dest Address");
		setSpec("ip.dst");

		LinkLabel prompt =
			new LinkLabel(
				"The destination filter rule type allows or denies passage of packets\n"
					+ "destined for a specific IP address on the local area network.",
				5,
				5,
				0);
		prompt.addActionListener(this);
		promptPanel.add(prompt);

		// Dst Parameters.
		dstLabel =
			new LinkLabel("<FilterDst|Destination Address>:", 2, 2, 0);
		dstLabel.addActionListener(this);
		dstTF = new IPAddressEntryField();
		dstMaskLabel =
			new LinkLabel("<FilterDstMask|Destination Address Mask>:", 2, 2, 0);
		dstMaskLabel.addActionListener(this);
		dstMaskTF = new IPAddressEntryField();

		// The insets are set on the shared gbc before the four setToGridFillWest calls, so all
		// four components get the same spacing.
		gbc.insets = new Insets(2, 4, 2, 4);
		setToGridFillWest(new Rectangle(0, 2, 2, 1), dstLabel);
		setToGridFillWest(new Rectangle(2, 2, 2, 1), dstTF);
		setToGridFillWest(new Rectangle(0, 3, 2, 1), dstMaskLabel);
		setToGridFillWest(new Rectangle(2, 3, 2, 1), dstMaskTF);
	}

	// Check the input of the plugin.
	public boolean validateInput(Script s) {
		// The address is checked first; if it fails, the method returns at once and the mask is
		// not checked.
		if (!validateZeroIPAddressEntryField(dstTF))
			return false;
		if (!validateZeroIPAddressEntryField(dstMaskTF))
			return false;

		return true;
	}

	// Value setter
	public void setDefaults(JMSHashtable base) {
		dstTF.setText((String) base.get("address"));
		dstMaskTF.setText((String) base.get("mask"));
	}

	// Generate destination address filter configuration
	public void generateConfiguration(JMSHashtable ruleHash, boolean valid) {
		String hspec = getSpec();
		// When valid is false, both keys get Server.NO_VALUE regardless of what the fields
		// contain.
		if (valid) {
			ruleHash.putToHash(hspec + ".address", dstTF.getText());
			ruleHash.putToHash(hspec + ".mask", dstMaskTF.getText());
		} else {
			ruleHash.putToHash(hspec + ".address", Server.NO_VALUE);
			ruleHash.putToHash(hspec + ".mask", Server.NO_VALUE);
		}
	}
}
