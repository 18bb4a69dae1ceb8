/*
 * Builds a settings tab from parallel arrays: keys, prompts, error names, widths and places share
 * the same index. At layout, each setting gets a text field, added as a row to the column its
 * place picks. Then the subclass's extraLayout rows go in, and finally the columns are placed
 * below the title. setDefaults, validateInputs and generateConfiguration copy between the fields
 * and the method's data hash, and each calls its extra hook last. All three do nothing when fields
 * is null, that is, before layout or when the method has no precedence.
 */
package dorladex.lrs;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;

/**
 * The body the authentication method tabs (Radius, Kerberos, SecurID, Netware, TFTP) share: a
 * title, then a prompt and a text field for each of the method's settings, kept in the method's
 * part of the authentication data hash (AM_dhash) that the authentication page writes back, and
 * the tab's own rows (extraLayout and the other extra hooks). Without a precedence level the tab
 * shows the base notice only.
 * <p>
 * The rows go in one column, or in two where one would not fit the tab panel (MaintATHAdvanced:
 * 585 x 250 below the tabs), each a grid of its own; a long prompt may stand above its field.
 */
abstract class MaintATHAdvMethodTab extends MaintATHAdvBaseTab
{
	/** Places of a row: the first column, the second, and (added to them) the prompt above. */
	static final int LEFT = 0, RIGHT = 1, ABOVE = 2;

	/** Gap between the two columns. */
	private static final int COLUMN_GAP = 16;

	/**
	 * Key used both for the precedence check and for getDataHash.
	 */
	private final String method;
	private final String title;
	private final String[] keys;
	private final String[] prompts;
	private final String[] errorNames;
	private final int[] sizes;
	private final int[] places;
	/** The columns, and the next free row of each. */
	private Panel[] columns;
	/**
	 * Row counters for the two columns; a RIGHT | ABOVE row uses two of them.
	 */
	private final int[] nextRow = new int[2];
	private final GridBagConstraints cell = new GridBagConstraints();

	TextField[] fields;

	/**
	 * @param method the method's key in the precedence table and in AM_dhash
	 * @param title the title (link markup)
	 * @param keys the settings' keys in the method's hash
	 * @param prompts their prompts (link markup)
	 * @param errorNames their names in the error dialog of a refused value
	 * @param sizes their fields' widths in columns
	 * @param places their rows' places (LEFT, RIGHT, RIGHT | ABOVE), or null: all LEFT
	 */
	MaintATHAdvMethodTab(String method, String title, String[] keys, String[] prompts,
		String[] errorNames, int[] sizes, int[] places)
	{
		this.method = method;
		this.title = title;
		this.keys = keys;
		this.prompts = prompts;
		this.errorNames = errorNames;
		this.sizes = sizes;
		this.places = places;
	}

	public void layoutPage()
	{
		if (!hasPrecedence(method))
		{
			super.layoutPage();
			return;
		}
		LinkLabel titleLabel = new LinkLabel(title, 5, 5, 1);
		titleLabel.setFont(new Font("Helvetica", Font.BOLD, 14));
		gbc.insets = new Insets(2, 4, 2, 4);
		setToGrid(0, 0, 2, 1, titleLabel);
		columns = new Panel[] { new Panel(new GridBagLayout()), new Panel(new GridBagLayout()) };
		// Counters are reset so a second layout starts both columns at row 0.
		nextRow[0] = nextRow[1] = 0;
		cell.insets = new Insets(2, 4, 2, 4);
		fields = new TextField[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			fields[i] = new TextField(sizes[i]);
			addRow(places == null ? LEFT : places[i], prompts[i], fields[i]);
		}
		// Extra rows come after the settings, so they land below them in whichever column they
		// pick.
		extraLayout();
		// Zero outer insets, because each cell inside the columns already has its own 2/4 insets.
		gbc.insets = new Insets(0, 0, 0, 0);
		setToGrid(0, 1, 1, 1, columns[0], GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
		// The second column is placed only if some row went into it; Netware and TFTP use one
		// column.
		if (nextRow[1] > 0)
		{
			gbc.insets.left = COLUMN_GAP;
			setToGrid(1, 1, 1, 1, columns[1], GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
		}
	}

	/**
	 * Adds a row at place (LEFT or RIGHT, with ABOVE the prompt on a row of its own above c): the
	 * prompt (link markup) and c beside it, or with a null prompt c across both cells.
	 */
	protected void addRow(int place, String prompt, Component c)
	{
		// Masking with RIGHT (1) picks the column index, so RIGHT | ABOVE (3) goes to column 1 and
		// LEFT (0) to column 0.
		Panel column = columns[place & RIGHT];
		GridBagLayout grid = (GridBagLayout)column.getLayout();
		int row = nextRow[place & RIGHT]++;
		// With ABOVE, the prompt takes a two-cell row and c takes the next row. For example, a
		// first RIGHT | ABOVE row uses rows 0 and 1 and leaves nextRow[1] at 2.
		if (prompt != null && (place & ABOVE) != 0)
		{
			GBGridPage.setToGrid(column, grid, cell, 0, row, 2, 1, new LinkLabel(prompt, 2, 2, 0),
				GridBagConstraints.WEST, GridBagConstraints.NONE);
			row = nextRow[place & RIGHT]++;
			prompt = null;
		}
		if (prompt == null)
		{
			GBGridPage.setToGrid(column, grid, cell, 0, row, 2, 1, c,
				GridBagConstraints.WEST, GridBagConstraints.NONE);
		}
		else
		{
			GBGridPage.setToGrid(column, grid, cell, 0, row, 1, 1, new LinkLabel(prompt, 2, 2, 0),
				GridBagConstraints.WEST, GridBagConstraints.NONE);
			GBGridPage.setToGrid(column, grid, cell, 1, row, 1, 1, c,
				GridBagConstraints.WEST, GridBagConstraints.NONE);
		}
	}

	/** Adds the tab's rows after the settings' rows. */
	protected void extraLayout()
	{
	}

	/** Sets the tab's own components from the method's hash. */
	protected void extraDefaults(JMSHashtable h)
	{
	}

	/** Checks the tab's own components after the settings. */
	protected boolean extraValidate()
	{
		return true;
	}

	/** Writes the tab's own components to the method's hash. */
	protected void extraConfiguration(JMSHashtable h)
	{
	}

	public String getDisplayName()
	{
		return "";
	}

	public void setDefaults()
	{
		// Returns early when fields is null or the method has no precedence, so the hash is never
		// touched for a tab showing only the base notice.
		if (fields == null || !hasPrecedence(method))
			return;
		JMSHashtable h = getDataHash(method);
		for (int i = 0; i < keys.length; i++)
		{
			Object v = h.get(keys[i]);
			// A missing or non-String value shows as an empty field.
			fields[i].setText(v instanceof String ? (String)v : "");
		}
		extraDefaults(h);
	}

	public boolean validateInputs()
	{
		if (fields == null || !hasPrecedence(method))
			return true;
		for (int i = 0; i < keys.length; i++)
			if (!subValidate("authentication." + method + "." + keys[i], fields[i], errorNames[i]))
				return false;
		return extraValidate();
	}

	public void generateConfiguration()
	{
		if (fields == null || !hasPrecedence(method))
			return;
		JMSHashtable h = getDataHash(method);
		for (int i = 0; i < keys.length; i++)
			h.put(keys[i], fields[i].getText());
		extraConfiguration(h);
	}
}
