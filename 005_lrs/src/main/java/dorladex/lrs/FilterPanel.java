/*
 * Wraps a GridBagLayout shared with the subclasses. The three setToGrid helpers place a component
 * over a grid rectangle with a chosen anchor and fill. The rule dialog reads getSpec to find the
 * sub-hash, then calls setDefaults with it, then validateInput and generateConfiguration on OK, so
 * the spec must be set before the panel is handed to the dialog.
 */
package dorladex.lrs;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * Base of the panels that edit one part of a filter rule (type of service, source, destination,
 * networks, sockets). The name is the part's title, the spec its sub-path in the rule hash (for
 * example "ip.src"). The explanation goes in promptPanel, across the top two grid rows; the
 * subclasses place their fields from row 2 on. Clicks on the help links arrive here.
 */
abstract class FilterPanel extends Panel implements ActionListener
{
	protected Script script;
	protected Panel promptPanel;
	protected GridBagConstraints gbc;
	private GridBagLayout gb;
	private String spec;

	public FilterPanel(Script s)
	{
		script = s;
		gb = new GridBagLayout();
		gbc = new GridBagConstraints();
		setLayout(gb);
		promptPanel = new Panel();
		promptPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// Rectangle(0, 0, 4, 2) spans columns 0 to 3 of rows 0 and 1, which is why subclass rows
		// start at 2.
		setToGridFillWest(new Rectangle(0, 0, 4, 2), promptPanel);
	}

	public void setSpec(String spec)
	{
		this.spec = spec;
	}

	public String getSpec()
	{
		return spec;
	}

	/**
	 * CENTER anchor without fill; the WEST variants below align left, and the last one also
	 * stretches across its cells.
	 */
	protected void setToGrid(Rectangle r, Component c)
	{
		GBGridPage.setToGrid(this, gb, gbc, r, c, GridBagConstraints.CENTER, GridBagConstraints.NONE);
	}

	protected void setToGridAnchorWest(Rectangle r, Component c)
	{
		GBGridPage.setToGrid(this, gb, gbc, r, c, GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	protected void setToGridFillWest(Rectangle r, Component c)
	{
		GBGridPage.setToGrid(this, gb, gbc, r, c, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL);
	}

	/**
	 * An address or mask field must hold a dotted address; 0.0.0.0 (an empty field) is allowed.
	 * On failure the error is shown and the field gets the focus.
	 */
	protected boolean validateZeroIPAddressEntryField(IPAddressEntryField ef)
	{
		if (!TypeSpec.ipaddress().check(ef))
		{
			// The panel's component name is what the error dialog shows as the bad field's name.
			TypeSpec.DisplayErrorDialog(script.getScriptWindow(), getName());
			ef.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * A help link was clicked: its tag names the help topic.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		script.showHelp(evt.getActionCommand());
	}

	/**
	 * Fills the fields from base, the rule's sub-hash at getSpec().
	 */
	public abstract void setDefaults(JMSHashtable base);

	public abstract boolean validateInput(Script s);

	/**
	 * Writes the fields into ruleHash below getSpec(), or empty values when the part is left out
	 * (valid false).
	 */
	public abstract void generateConfiguration(JMSHashtable ruleHash, boolean valid);
}
