/*
 * Keeps every row's strings, attached object, alignments, background and selection in a Vector of
 * Row records and copies them into an inner MlGrid, which is the only part the user sees.
 * Appending rows updates the grid in place. Inserting, deleting, sorted insertion and changing
 * heading columns throw the grid away and build a new one from the rows, keeping its scroll row.
 * Selections made in the grid come back through onGridEvent. fire re-sends every row event with
 * the table as target, and handleEvent stops the grid's own copy from travelling up the
 * containers.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlGridEvent;
import mlsoft.mct.MlGridListener;
import mlsoft.mct.MlResources;

/**
 * The rows-and-columns list of the pages (users, ports, routes, ...). To its users it is an MlGrid:
 * its row events are MlGridEvents with the table as target (5016 row selected, 5005 deselected,
 * 5001 clicked, Event.ACTION_EVENT double-clicked), sent to the MlGridListeners (a Page) and
 * posted up the containers. The table keeps its rows (strings, attached objects, colours,
 * selection) itself and shows them in an MlGrid inside it, built anew when rows are removed or
 * inserted.
 */
public class Table extends MlGrid implements MlGridListener
{
	/**
	 * @param numCols number of columns
	 * @param colWidthsInChars width of each column in characters
	 * @param headers the column headings ("\n" breaks a line; a "|" is dropped), or null for none
	 * @param tableType 3: the user may select several rows; otherwise one
	 */
	public Table(int numCols, int[] colWidthsInChars, String[] headers, int tableType)
	{
		this.numCols = numCols;
		widths = colWidthsInChars;
		this.headers = headers;
		// Only 3 gives the multiple policy; any other value gives browse selection.
		policy = (tableType == 3) ? "SELECT_MULTIPLE_ROW" : "SELECT_BROWSE_ROW";
		// The grid is built after the fields above are set, because buildGrid reads the column
		// count, widths and headings.
		grid = buildGrid();
		add(grid);
	}

	/** The flags the callers pass (3) add nothing evident to the table; they are not used. */
	public Table(int numCols, int[] colWidthsInChars, String[] headers, int tableType, long flags)
	{
		this(numCols, colWidthsInChars, headers, tableType);
	}

	public int countRows()
	{
		return rows.size();
	}

	public String getCellString(int row, int col)
	{
		return row(row).cells[col];
	}

	public void setCellString(int row, int col, String s)
	{
		row(row).cells[col] = s;
		// Both the row and the grid are written, so the value survives the next rebuild.
		grid.setStrings(1, row, 1, col, s);
	}

	public Object getCellValue(int row, int col, String key)
	{
		// Only the "cellString" key gets an answer; every other key gives null.
		return key.equals("cellString") ? getCellString(row, col) : null;
	}

	/** Appends n empty rows. */
	public void addRows(int n)
	{
		// first marks where the new rows start, so only those rows are written into the grid: with
		// 4 rows and n = 2, rows 4 and 5 are shown.
		int first = rows.size();
		for (int i = 0; i < n; i++)
			rows.addElement(new Row(numCols));
		grid.addRows(n);
		for (int r = first; r < rows.size(); r++)
			show(grid, r);
	}

	/** Inserts n empty rows before row at (appends them when at is -1 or past the end). */
	public void addRows(int at, int n)
	{
		// With 3 rows, at = 3 appends, because there is no row 3 to insert before.
		if (at < 0 || at >= rows.size())
		{
			addRows(n);
			return;
		}
		for (int i = 0; i < n; i++)
			rows.insertElementAt(new Row(numCols), at);
		rebuild();
	}

	public void deleteRows(int row, int n)
	{
		// Each removal at the same index takes the next row. The row < size test stops early:
		// deleting 5 rows from row 8 of 10 removes only 2.
		for (int i = 0; i < n && row < rows.size(); i++)
			rows.removeElementAt(row);
		rebuild();
	}

	public void deleteAllRows()
	{
		rows.removeAllElements();
		rebuild();
	}

	/**
	 * Inserts a row whose column col holds key, in the sorted order of that column, and returns
	 * it. Without insertNew, a row already holding key is returned instead. The last flag (false
	 * at every call) is not used.
	 */
	public int insertRowSorted(int col, String key, boolean insertNew, boolean unused)
	{
		int at = 0;
		// Scans for the first row whose cell is not less than key by String.compareTo, which is
		// case-sensitive, so "Z" sorts before "a". The result stays sorted only if the column
		// already is. For cells "a", "c", "d" and key "b", at becomes 1.
		while (at < rows.size() && row(at).cells[col].compareTo(key) < 0)
			at++;
		// For cells "a", "c", "d" and key "c", at is 1 and 1 is returned without adding a row.
		// With insertNew, a second "c" row is inserted at 1, ahead of the existing one.
		if (!insertNew && at < rows.size() && row(at).cells[col].equals(key))
			return at;
		Row r = new Row(numCols);
		r.cells[col] = key;
		rows.insertElementAt(r, at);
		rebuild();
		return at;
	}

	public void attachObject(int row, Object o)
	{
		row(row).attached = o;
	}

	public Object getAttachedObject(int row)
	{
		return row(row).attached;
	}

	/** The first selected row, or -1. */
	public int getSelectedRow()
	{
		for (int r = 0; r < rows.size(); r++)
			if (row(r).selected)
				return r;
		return -1;
	}

	/** The selected rows, or null when none is. */
	public int[] getSelectedRows()
	{
		Vector sel = new Vector();
		for (int r = 0; r < rows.size(); r++)
			if (row(r).selected)
				sel.addElement(Integer.valueOf(r));
		if (sel.size() == 0)
			return null;
		int[] rv = new int[sel.size()];
		for (int i = 0; i < rv.length; i++)
			rv[i] = ((Integer) sel.elementAt(i)).intValue();
		return rv;
	}

	/** Selects a row (deselecting the others unless several may be selected). */
	public void selectRow(int row, boolean notify)
	{
		if (row < 0 || row >= rows.size())
			return;
		// In browse policy the other selected rows are cleared first, each sending its own
		// deselected event when notify is set, so listeners see the deselect before the select.
		if (!policy.equals("SELECT_MULTIPLE_ROW"))
			for (int r = 0; r < rows.size(); r++)
				if (r != row && row(r).selected)
					setSelected(r, false, notify);
		if (!row(row).selected)
			setSelected(row, true, notify);
		grid.selectRow(row, false);
	}

	public void deselectRow(int row, boolean notify)
	{
		if (row < 0 || row >= rows.size() || !row(row).selected)
			return;
		setSelected(row, false, notify);
		// The grid's selection is cleared and then redrawn from the rows, so under the multiple
		// policy the other selected rows still show as selected.
		grid.deselectAllRows(false);
		for (int r = 0; r < rows.size(); r++)
			if (row(r).selected)
				grid.selectRow(r, false);
	}

	public void deselectAllRows(boolean notify)
	{
		for (int r = 0; r < rows.size(); r++)
			if (row(r).selected)
				setSelected(r, false, notify);
		grid.deselectAllRows(false);
	}

	public void setVisibleRowCount(int n)
	{
		// Only getPreferredSize reads this value; invalidate lets the next layout pick up the new
		// height.
		visibleRows = n;
		invalidate();
	}

	public void setVisibleRows(int n)
	{
		setVisibleRowCount(n);
	}

	public void scrollToRow(int row)
	{
		grid.setValue("scrollRow", Integer.valueOf(row));
	}

	/** The first n columns are headings of their rows (grey). */
	public void setHeadingColumns(int n)
	{
		headingColumns = n;
		rebuild();
	}

	/** Typing a letter selects the next row whose column col starts with it. */
	public void setKeySelectColumn(int col)
	{
		keyColumn = col;
	}

	/** align: Label.LEFT, CENTER or RIGHT. */
	public void setCellAlignment(int row, int col, int align)
	{
		row(row).align[col] = align;
		// ALIGNMENTS is indexed by align, so only 0, 1 and 2 are valid. The value is kept in the
		// row so that show applies it again after a rebuild.
		setCell(grid, row, col, "cellAlignment", ALIGNMENTS[align]);
	}

	/** Row -1: every row, also those added later, that has no background of its own. */
	public void setRowBackground(int row, Color c)
	{
		// In show, a row's own background takes precedence over this table-wide one.
		if (row == -1)
			background = c;
		else
			row(row).background = c;
		setCell(grid, row, -1, "cellBackground", c);
	}

	public int getRowFromEvent(Event e)
	{
		return ((MlGridEvent) e).row;
	}

	public Object getValue(String key)
	{
		// The row count comes from the kept rows; every other key is read from the shown grid.
		return key.equals("rows") ? Integer.valueOf(rows.size()) : grid.getValue(key);
	}

	public int getIntValue(String key)
	{
		return ((Number) getValue(key)).intValue();
	}

	public void addMlGridListener(MlGridListener l)
	{
		listeners.addElement(l);
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		grid.setEnabled(b);
	}

	/** The shown grid's events, as this table's. */
	public void onGridEvent(MlGridEvent e)
	{
		// Events from a grid that rebuild has already replaced are ignored, because their row
		// numbers may no longer match the rows.
		if (e.target != grid)
			return;
		if (e.id == SELECTED)
			row(e.row).selected = true;
		else if (e.id == DESELECTED)
			row(e.row).selected = false;
		// The grid's event id is passed on unchanged, so a click (5001) or a double-click reaches
		// the listeners with the same id.
		fire(e.id, e.row);
	}

	/** The shown grid's posted events are passed on as this table's (by fire), not as its own. */
	public boolean handleEvent(Event e)
	{
		// Returning true ends the grid event's handling here, since fire has already posted the
		// table's own copy.
		if (e.target == grid)
			return true;
		return super.handleEvent(e);
	}

	public void doLayout()
	{
		grid.setBounds(0, 0, getWidth(), getHeight());
	}

	/** As wide as the columns, as high as the headings and the visible row count. */
	public Dimension getPreferredSize()
	{
		Font f = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = getFontMetrics(contentFont != null ? contentFont : f);
		int lines = 0;
		for (int c = 0; headers != null && c < headers.length; c++)
			lines = Math.max(lines, new StringTokenizer(headers[c], "\n").countTokens());
		// For a font 15 pixels high, a two-line heading and 5 visible rows: heading 2*15+4 = 34,
		// rows 5*(15+4) = 95, total height 34+95+2 = 131.
		int headingHeight = (headers == null) ? 0 : lines * fm.getHeight() + 4;
		return new Dimension(grid.getPreferredSize().width,
			headingHeight + visibleRows * (fm.getHeight() + 4) + 2);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/** Font of the content cells (the whole grid); null for the inherited one. */
	protected Font contentFont;

	/** Background of the heading row; null for the grid's. */
	protected Color headerBackground;

	/** The grid the rows are shown in. */
	protected MlGrid grid;

	/** Builds a grid with this table's columns, headings and rows. */
	private MlGrid buildGrid()
	{
		MlGrid g = new MlGrid();
		g.setValue("columns", Integer.valueOf(numCols));
		StringBuffer w = new StringBuffer();
		for (int c = 0; c < numCols && c < widths.length; c++)
			w.append(widths[c]).append("c ");
		g.setValue("simpleWidths", w.toString().trim());
		g.setValue("selectionPolicy", policy);
		if (headers != null)
		{
			g.setValue("headingRows", Integer.valueOf(1));
			for (int c = 0; c < numCols && c < headers.length; c++)
				g.setStrings(0, 0, 1, c, headers[c].replace("|", ""));
			// Re-applied on each build so that a rebuild keeps a colour set by
			// setHeaderRowBackground.
			if (headerBackground != null)
			{
				MlResources res = new MlResources();
				res.add("rowType", "HEADING");
				res.add("cellBackground", headerBackground);
				g.setValues(res);
			}
		}
		if (contentFont != null)
			g.setFont(contentFont);
		g.addRows(rows.size());
		for (int r = 0; r < rows.size(); r++)
			show(g, r);
		// Listeners are added to every new grid because rebuild discards the old grid along with
		// its listeners.
		g.addMlGridListener(this);
		g.addKeyListener(keySelect);
		g.addMouseListener(focusOnPress);
		g.setEnabled(isEnabled());
		return g;
	}

	/** Replaces the shown grid by one built from the rows. */
	protected void rebuild()
	{
		// The scroll row is read before the swap and restored on the new grid, so a rebuild does
		// not jump back to the top.
		Object scroll = grid.getValue("scrollRow");
		MlGrid old = grid;
		grid = buildGrid();
		if (scroll != null)
			grid.setValue("scrollRow", scroll);
		remove(old);
		add(grid);
		// The bounds are set at once instead of waiting for doLayout, so the new grid fills the
		// table immediately.
		grid.setBounds(0, 0, getWidth(), getHeight());
	}

	/** Puts row r of the rows into grid g. */
	private void show(MlGrid g, int r)
	{
		Row row = row(r);
		for (int c = 0; c < numCols; c++)
		{
			g.setStrings(1, r, 1, c, row.cells[c]);
			if (c < headingColumns)
				setCell(g, r, c, "cellBackground", Color.lightGray);
			// -1 means no alignment was set, so the grid's default stays in effect.
			if (row.align[c] >= 0)
				setCell(g, r, c, "cellAlignment", ALIGNMENTS[row.align[c]]);
		}
		if (row.background != null || background != null)
			setCell(g, r, -1, "cellBackground", (row.background != null) ? row.background : background);
		if (row.selected)
			g.selectRow(r, false);
	}

	private static void setCell(MlGrid g, int row, int col, String key, Object value)
	{
		MlResources res = new MlResources();
		res.add("row", Integer.valueOf(row));
		res.add("column", Integer.valueOf(col));
		res.add(key, value);
		g.setValues(res);
	}

	private void setSelected(int r, boolean selected, boolean notify)
	{
		row(r).selected = selected;
		// Without notify the state changes silently: no listener is called and no event is posted.
		if (notify)
			fire(selected ? SELECTED : DESELECTED, r);
	}

	/** Sends an event to the listeners, then posts it up the containers. */
	private void fire(int id, int row)
	{
		// Each listener receives a fresh event, and a further one is built for postEvent.
		for (int i = 0; i < listeners.size(); i++)
			((MlGridListener) listeners.elementAt(i)).onGridEvent(new MlGridEvent(this, id, row));
		postEvent(new MlGridEvent(this, id, row));
	}

	private Row row(int r)
	{
		return (Row) rows.elementAt(r);
	}

	private KeyAdapter keySelect = new KeyAdapter()
	{
		public void keyTyped(KeyEvent e)
		{
			// Nothing happens until setKeySelectColumn gives a column, or while the table is
			// empty.
			if (keyColumn < 0 || rows.size() == 0)
				return;
			String ch = String.valueOf(e.getKeyChar()).toLowerCase();
			int start = getSelectedRow();
			// The search starts just after the first selected row, wraps around and ends at that
			// row. With 5 rows and row 3 selected it checks rows 4, 0, 1, 2, 3. With none
			// selected, start is -1, so the search runs from row 0.
			for (int i = 1; i <= rows.size(); i++)
			{
				int r = (start + i) % rows.size();
				// Both the cell and the typed character are lower-cased, so the match ignores
				// case.
				if (r >= 0 && row(r).cells[keyColumn].toLowerCase().startsWith(ch))
				{
					selectRow(r, true);
					scrollToRow(r);
					return;
				}
			}
		}
	};

	private MouseAdapter focusOnPress = new MouseAdapter()
	{
		public void mousePressed(MouseEvent e)
		{
			// Clicking the grid gives it the focus, so that keySelect receives the letters typed
			// afterwards.
			e.getComponent().requestFocus();
		}
	};

	/** One row: its cell strings, attached object, background, alignments and selection. */
	private static class Row
	{
		Row(int cols)
		{
			cells = new String[cols];
			align = new int[cols];
			for (int c = 0; c < cols; c++)
			{
				// Cells start as "" rather than null, so compareTo in insertRowSorted and
				// startsWith in the key search also work on cells that were never set.
				cells[c] = "";
				align[c] = -1;
			}
		}

		String[] cells;
		int[] align;
		Object attached;
		Color background;
		boolean selected;
	}

	private static final int SELECTED = 5016;
	private static final int DESELECTED = 5005;
	private static final String[] ALIGNMENTS = { "ALIGNMENT_LEFT", "ALIGNMENT_CENTER", "ALIGNMENT_RIGHT" };

	private int numCols;
	private int[] widths;
	private String[] headers;
	private String policy;
	private Vector rows = new Vector();
	private Vector listeners = new Vector();
	private int visibleRows = 5;
	private int headingColumns = 0;
	/**
	 * -1 keeps key selection off.
	 */
	private int keyColumn = -1;
	private Color background;
}
