/*
 * Builds a site tab from rows declared by a subclass's addRows. Each row is a prompt plus a text
 * field, checkbox or choice bound to one path in the shared site hash. The path, field, type spec
 * and error name of every shown row go into four parallel Vectors, one index per row. setDefaults,
 * validateInputs and generateConfiguration walk those Vectors in order. layoutPage loads the site
 * hash before addRows runs, because addRow needs it to decide which rows to show.
 */
package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Vector;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * A site tab made of rows, each a prompt and a field bound to one value of the site hash
 * ("currSiteHash"; the path is below the site, for example "bandwidth.add"): a text field checked
 * with a type spec, an Enabled/Disabled checkbox, or a choice. A value the site does not have (a
 * feature the server lacks) gets no row.
 */
abstract class MaintSTEFieldsTab extends MaintSTEAdvBaseTab
{
	/**
	 * The four Vectors always have equal length; index i describes the i-th shown row.
	 */
	private Vector paths = new Vector();
	private Vector fields = new Vector();
	private Vector specs = new Vector();
	private Vector names = new Vector();
	/**
	 * Starts at 1 because grid row 0 holds the title.
	 */
	private int row = 1;
	protected JMSHashtable siteInfo;

	/** the title shown above the rows, after "Site <name> " */
	protected abstract String title();

	/** adds the rows with addField, addFlag and addChoice */
	protected abstract void addRows();

	public void layoutPage()
	{
		// Must be set before addRows, since every addRow calls has() on it.
		siteInfo = (JMSHashtable)script.getDatabaseItem("currSiteHash");
		LinkLabel primaryPrompt = new LinkLabel("Site " + getSiteName() + " " + title(), 5, 5, 0);
		primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
		setToGrid(new Rectangle(0, 0, 4, 1), primaryPrompt);
		addRows();
	}

	private boolean has(String path)
	{
		// Only a String value counts. A missing path, or one that leads to a nested hash, gives no
		// row.
		return siteInfo != null && siteInfo.findInHash(path) instanceof String;
	}

	private void addRow(String prompt, String path, Component field, TypeSpec spec, String name)
	{
		if (!has(path))
			return;
		setToGrid(new Rectangle(0, row, 3, 1), new LinkLabel(prompt, 2, 2, 0),
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3, row++, 1, 1), field, GridBagConstraints.WEST,
			GridBagConstraints.NONE);
		paths.addElement(path);
		fields.addElement(field);
		// A row without a spec stores "" so the Vectors stay aligned. validateInputs skips any
		// entry that is not a TypeSpec.
		specs.addElement(spec != null ? (Object)spec : "");
		names.addElement(name);
	}

	protected void addField(String prompt, String path, TypeSpec spec, String errorName)
	{
		addRow(prompt, path, new TextField(16), spec, errorName);
	}

	protected void addFlag(String prompt, String path)
	{
		addRow(prompt, path, new Checkbox(), null, null);
	}

	protected void addChoice(String prompt, String path, String items[])
	{
		Choice ch = new Choice();
		for (int i = 0; i < items.length; i++)
			ch.add(items[i]);
		addRow(prompt, path, ch, null, null);
	}

	public void setDefaults()
	{
		for (int i = 0; i < fields.size(); i++)
		{
			// Each stored path held a String when its row was added, so v is the value the site
			// had then.
			String v = (String)siteInfo.findInHash((String)paths.elementAt(i));
			Object f = fields.elementAt(i);
			if (f instanceof TextField)
				((TextField)f).setText(v);
			else if (f instanceof Checkbox)
				((Checkbox)f).setState(v.equalsIgnoreCase("Enabled"));
			else
			{
				Choice ch = (Choice)f;
				// If no item matches, the selection is left as it was. If several match, the last
				// one is selected.
				for (int j = 0; j < ch.getItemCount(); j++)
					if (ch.getItem(j).equalsIgnoreCase(v))
						ch.select(j);
			}
		}
	}

	/**
	 * The text fields are checked in order; the first bad one is reported and gets the focus.
	 * NONE, the device's word for an unset value (telephone, force dial), is not checked.
	 */
	public boolean validateInputs()
	{
		for (int i = 0; i < fields.size(); i++)
		{
			Object spec = specs.elementAt(i);
			if (!(spec instanceof TypeSpec))
				continue;
			TextField tf = (TextField)fields.elementAt(i);
			// "none" in any case passes without the spec check and is written as typed.
			if (!tf.getText().equalsIgnoreCase("NONE") && !((TypeSpec)spec).check(tf))
			{
				TypeSpec.DisplayErrorDialog(window, (String)names.elementAt(i));
				tf.requestFocus();
				tf.selectAll();
				return false;
			}
		}
		return true;
	}

	public void generateConfiguration()
	{
		for (int i = 0; i < fields.size(); i++)
		{
			Object f = fields.elementAt(i);
			String v;
			if (f instanceof TextField)
				v = ((TextField)f).getText();
			else if (f instanceof Checkbox)
				v = ((Checkbox)f).getState() ? "Enabled" : "Disabled";
			else
				v = ((Choice)f).getSelectedItem();
			// Every row is written back, changed or not. Checkboxes become "Enabled" or
			// "Disabled", and a choice writes its selected item's text.
			siteInfo.putToHash((String)paths.elementAt(i), v);
		}
	}

	public String getDisplayName()
	{
		return "Site Maintenance: " + title();
	}
}
