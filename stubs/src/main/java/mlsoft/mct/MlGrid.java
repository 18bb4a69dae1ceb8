// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A grid of string cells: heading rows on top, content rows below, scrolled by two scroll bars.
 * Content rows are selected with the mouse; each selection, deselection, click and double-click
 * is sent as an MlGridEvent to the MlGridListeners and posted (old style) up the containers.
 * Settings are made with setValues/setValue and resource keys (see setValues).
 */
public class MlGrid extends Panel
{
	public MlGrid()
	{
		setLayout(null);
		vsb = new Scrollbar(Scrollbar.VERTICAL);
		hsb = new Scrollbar(Scrollbar.HORIZONTAL);
		vsb.setVisible(false);
		hsb.setVisible(false);
		add(vsb);
		add(hsb);
		AdjustmentListener al = new AdjustmentListener()
		{
			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				if (e.getAdjustable() == vsb)
				{
					int[] vis = visibleRows();
					int pos = vsb.getValue();
					scrollRow = (pos < vis.length) ? vis[pos] : 0;
				}
				else
					scrollColumn = hsb.getValue();
				repaint();
			}
		};
		vsb.addAdjustmentListener(al);
		hsb.addAdjustmentListener(al);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void addColumns(int n)
	{
		numCols += n;
		for (int i = 0; i < rows.size(); i++)
			((Row)rows.elementAt(i)).fit(numCols, contentDefaults);
		for (int i = 0; i < headRows.size(); i++)
			((Row)headRows.elementAt(i)).fit(numCols, headingDefaults);
		changed();
	}

	/** Appends n content rows. */
	public void addRows(int n)
	{
		for (int i = 0; i < n; i++)
			rows.addElement(newRow());
		changed();
	}

	/**
	 * Sets the string of one cell. rowType 0 addresses the heading rows, any other the content
	 * rows; colType only says that col is a content column.
	 */
	public void setStrings(int rowType, int row, int colType, int col, String str)
	{
		Vector list = (rowType == HEADING) ? headRows : rows;
		if (row < 0 || row >= list.size() || col < 0 || col >= numCols)
			return;
		((Row)list.elementAt(row)).cells[col].text = str;
		changed();
	}

	/** Sets the strings of a content row from one string, the cells separated by '|'. */
	public void setStrings(int row, String str)
	{
		if (row < 0 || row >= rows.size())
			return;
		String[] parts = str.split("\\|", -1);
		Cell[] cells = ((Row)rows.elementAt(row)).cells;
		for (int c = 0; c < cells.length && c < parts.length; c++)
			cells[c].text = parts[c];
		changed();
	}

	/**
	 * Applies a list of settings. Cell and row keys (cellImage, cellBackground,
	 * cellAlignment, cell{Top,Left,Bottom,Right}Border{Type,Color}, rowUserObject) apply to the
	 * cells chosen by "row" and "column" (-1 or absent: all), "rowType" ("HEADING" or "CONTENT",
	 * the default) and "cellDefaults" (true: to the defaults of rows added later), wherever these
	 * stand in the list. Every other key goes to setValue.
	 */
	public void setValues(MlResources res)
	{
		int row = -1;
		int col = -1;
		boolean heading = false;
		boolean defaults = false;
		for (int i = 0; i < res.size(); i++)
		{
			String key = res.keyAt(i);
			Object val = res.valueAt(i);
			if (key.equals("row"))
				row = toInt(val);
			else if (key.equals("column"))
				col = toInt(val);
			else if (key.equals("rowType"))
				heading = "HEADING".equals(val);
			else if (key.equals("cellDefaults"))
				defaults = Boolean.TRUE.equals(val);
		}

		Vector list = heading ? headRows : rows;
		for (int i = 0; i < res.size(); i++)
		{
			String key = res.keyAt(i);
			Object val = res.valueAt(i);
			if (key.equals("row") || key.equals("column") || key.equals("rowType")
					|| key.equals("cellDefaults"))
				continue;
			if (key.equals("rowUserObject"))
			{
				for (int r = 0; r < list.size(); r++)
					if (row < 0 || r == row)
						((Row)list.elementAt(r)).userObject = val;
			}
			else if (key.startsWith("cell"))
			{
				if (defaults)
					(heading ? headingDefaults : contentDefaults).set(key, val);
				else
				{
					for (int r = 0; r < list.size(); r++)
					{
						if (row >= 0 && r != row)
							continue;
						Cell[] cells = ((Row)list.elementAt(r)).cells;
						for (int c = 0; c < cells.length; c++)
							if (col < 0 || c == col)
								cells[c].set(key, val);
					}
				}
			}
			else
				setValue(key, val);
		}
		changed();
	}

	/**
	 * Sets one grid-wide value. Keys: columns, headingRows, simpleHeadings ("A|B"), simpleWidths
	 * ("32c 64c": c characters, otherwise pixels), background, blankBackground, selectBackground,
	 * selectionPolicy (SELECT_MULTIPLE_ROW: several rows, ctrl-click adds; otherwise one row),
	 * scrollRow, scrollColumn, layoutFrozen. Other keys are accepted and have no effect here.
	 */
	public void setValue(String key, Object val)
	{
		if (val == null)
			return;
		if (key.equals("columns"))
		{
			int n = toInt(val);
			if (n > numCols)
				addColumns(n - numCols);
		}
		else if (key.equals("headingRows"))
		{
			int n = toInt(val);
			while (headRows.size() < n)
				headRows.addElement(new Row(numCols, headingDefaults));
			headRows.setSize(n);
		}
		else if (key.equals("simpleHeadings"))
		{
			if (headRows.size() == 0)
				headRows.addElement(new Row(numCols, headingDefaults));
			Cell[] cells = ((Row)headRows.elementAt(0)).cells;
			String[] parts = ((String)val).split("\\|", -1);
			for (int c = 0; c < cells.length && c < parts.length; c++)
				cells[c].text = parts[c];
		}
		else if (key.equals("simpleWidths"))
		{
			StringTokenizer st = new StringTokenizer((String)val);
			widths = new String[st.countTokens()];
			for (int c = 0; c < widths.length; c++)
				widths[c] = st.nextToken();
		}
		else if (key.equals("background"))
			setBackground(toColor(val));
		else if (key.equals("blankBackground"))
			blankBackground = toColor(val);
		else if (key.equals("selectBackground"))
			selectBackground = toColor(val);
		else if (key.equals("selectionPolicy"))
			policy = String.valueOf(val);
		else if (key.equals("scrollRow"))
			scrollRow = toInt(val);
		else if (key.equals("scrollColumn"))
			scrollColumn = toInt(val);
		else if (key.equals("layoutFrozen"))
			frozen = Boolean.TRUE.equals(val);
		changed();
	}

	/** Values: "rows", "scrollRow", "scrollColumn" (Integer); others null. */
	public Object getValue(String key)
	{
		if (key.equals("rows"))
			return Integer.valueOf(rows.size());
		if (key.equals("scrollRow"))
			return Integer.valueOf(scrollRow);
		if (key.equals("scrollColumn"))
			return Integer.valueOf(scrollColumn);
		return null;
	}

	/**
	 * A value of a row: "rowUserObject", "rowLevel" (Integer), "rowExpands" and "rowIsExpanded"
	 * (Boolean). rowType 0 addresses the heading rows, any other the content rows.
	 */
	public Object getRowValue(int rowType, int row, String key)
	{
		Vector list = (rowType == HEADING) ? headRows : rows;
		if (row < 0 || row >= list.size())
			return null;
		Row r = (Row)list.elementAt(row);
		if (key.equals("rowUserObject"))
			return r.userObject;
		if (key.equals("rowLevel"))
			return Integer.valueOf(r.level);
		if (key.equals("rowExpands"))
			return Boolean.valueOf(r.expands);
		if (key.equals("rowIsExpanded"))
			return Boolean.valueOf(r.expanded);
		return null;
	}

	/** The first selected content row, or -1. */
	public int getSelectedRow()
	{
		for (int i = 0; i < rows.size(); i++)
			if (((Row)rows.elementAt(i)).selected)
				return i;
		return -1;
	}

	/**
	 * Selects a content row; unless the policy allows several, the others are deselected first.
	 * With notify, the deselections and the selection are sent as events.
	 */
	public void selectRow(int row, boolean notify)
	{
		if (row < 0 || row >= rows.size())
			return;
		if (!policy.equals("SELECT_MULTIPLE_ROW"))
			deselectOthers(row, notify);
		Row r = (Row)rows.elementAt(row);
		if (r.selected)
			return;
		r.selected = true;
		repaint();
		if (notify)
			fireEvent(SELECT, row);
	}

	/** Deselects every content row; with notify, one event for each row deselected. */
	public void deselectAllRows(boolean notify)
	{
		deselectOthers(-1, notify);
	}

	public void addMlGridListener(MlGridListener l)
	{
		gridListeners.addElement(l);
	}

	public void doLayout()
	{
		updateBars();
	}

	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(font());
		int[] w = columnWidths(fm);
		int width = vsb.getPreferredSize().width + 2;
		for (int c = 0; c < w.length; c++)
			width += w[c];
		int shown = Math.max(1, Math.min(PREF_ROWS, visibleRows().length));
		return new Dimension(width, headingHeight(fm) + shown * rowHeight(fm) + 2);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(40, 40);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	/** Draws the grid into an off-screen image, then that image onto the screen. */
	public void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		if (buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h)
			buffer = createImage(w, h);
		if (buffer == null)
			return;
		Graphics bg = buffer.getGraphics();
		bg.setFont(font());
		FontMetrics fm = bg.getFontMetrics();
		bg.setColor(blankBackground != null ? blankBackground : background());
		bg.fillRect(0, 0, w, h);

		int[] cw = shownWidths(fm);
		int rh = rowHeight(fm);
		int hh = headingHeight(fm);
		int y = 0;
		for (int r = 0; r < headRows.size(); r++)
		{
			paintRow(bg, fm, (Row)headRows.elementAt(r), true, cw, y, hh / headRows.size());
			y += hh / headRows.size();
		}
		int[] vis = visibleRows();
		for (int pos = topPosition(vis); pos < vis.length && y < h; pos++)
		{
			paintRow(bg, fm, (Row)rows.elementAt(vis[pos]), false, cw, y, rh);
			y += rh;
		}
		bg.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	/**
	 * A press on a content row selects it and sends a click event (5001); a double-click sends
	 * Event.ACTION_EVENT. The mouse listeners see every mouse event afterwards.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			int row = rowAt(e.getY());
			if (row != -1 && !pressedOn(row, e.getX() - columnX(0)))
			{
				if (e.getClickCount() >= 2)
					fireEvent(ACTIVATE, row);
				else
				{
					clickSelect(row, (e.getModifiers() & InputEvent.CTRL_MASK) != 0);
					fireEvent(CLICK, row);
				}
			}
		}
		super.processMouseEvent(e);
	}

	// ---- for MlTree ----

	/** The content rows shown, in order; a grid shows them all. */
	int[] visibleRows()
	{
		int[] vis = new int[rows.size()];
		for (int i = 0; i < vis.length; i++)
			vis[i] = i;
		return vis;
	}

	/** Lets MlTree take a press at x (relative to column 0) on a row; true when it did. */
	boolean pressedOn(int row, int x)
	{
		return false;
	}

	/** Draws what goes before the image and text of column 0 (the tree part); returns its width. */
	int paintLead(Graphics g, Row r, int x, int y, int h)
	{
		return 0;
	}

	/** A new content row with the cell defaults. */
	Row newRow()
	{
		return new Row(numCols, contentDefaults);
	}

	MlGridEvent newEvent(int id, int row)
	{
		return new MlGridEvent(this, id, row);
	}

	/** Hands an event to the listeners. */
	void deliver(MlGridEvent evt)
	{
		for (int i = 0; i < gridListeners.size(); i++)
			((MlGridListener)gridListeners.elementAt(i)).onGridEvent(evt);
	}

	/** Sends an event to the listeners, then posts it up the containers. */
	void fireEvent(int id, int row)
	{
		deliver(newEvent(id, row));
		postEvent(newEvent(id, row));
	}

	/** Redoes the scroll bars and repaints, unless the layout is frozen. */
	void changed()
	{
		if (frozen)
			return;
		updateBars();
		repaint();
	}

	// ---- inside ----

	private void clickSelect(int row, boolean toggle)
	{
		Row r = (Row)rows.elementAt(row);
		if (toggle && policy.equals("SELECT_MULTIPLE_ROW"))
		{
			r.selected = !r.selected;
			repaint();
			fireEvent(r.selected ? SELECT : DESELECT, row);
			return;
		}
		deselectOthers(row, true);
		if (!r.selected)
		{
			r.selected = true;
			repaint();
			fireEvent(SELECT, row);
		}
	}

	private void deselectOthers(int keep, boolean notify)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			Row r = (Row)rows.elementAt(i);
			if (i != keep && r.selected)
			{
				r.selected = false;
				repaint();
				if (notify)
					fireEvent(DESELECT, i);
			}
		}
	}

	private void paintRow(Graphics g, FontMetrics fm, Row r, boolean heading, int[] cw, int y, int h)
	{
		int x = 0;
		for (int c = scrollColumn; c < numCols; c++)
		{
			Cell cell = r.cells[c];
			int w = cw[c];
			Color bgc = cell.background != null ? cell.background : background();
			Color fgc = Color.black;
			if (!heading && r.selected)
			{
				bgc = selectBackground;
				fgc = Color.white;
			}
			g.setColor(bgc);
			g.fillRect(x, y, w, h);

			Graphics cg = g.create(x, y, w, h);
			int tx = 2;
			if (c == 0)
				tx += paintLead(cg, r, tx, 0, h);
			if (cell.image != null)
			{
				int iw = imageWidth > 0 ? imageWidth : cell.image.getWidth(null);
				int ih = imageHeight > 0 ? imageHeight : cell.image.getHeight(null);
				if (iw > 0 && ih > 0)
				{
					cg.drawImage(cell.image, tx, (h - ih) / 2, iw, ih, null);
					tx += iw + 3;
				}
			}
			if (cell.text != null)
			{
				cg.setColor(fgc);
				StringTokenizer st = new StringTokenizer(cell.text, "\n");
				int lines = st.countTokens();
				int ty = (h - lines * fm.getHeight()) / 2 + fm.getAscent();
				while (st.hasMoreTokens())
				{
					String line = st.nextToken();
					int sw = fm.stringWidth(line);
					int lx = tx;
					if (cell.alignment == ALIGN_CENTER)
						lx = Math.max(tx, (w - sw) / 2);
					else if (cell.alignment == ALIGN_RIGHT)
						lx = Math.max(tx, w - 3 - sw);
					cg.drawString(line, lx, ty);
					ty += fm.getHeight();
				}
			}
			cg.dispose();

			for (int side = 0; side < 4; side++)
			{
				if (!cell.lines[side])
					continue;
				g.setColor(cell.lineColors[side] != null ? cell.lineColors[side] : Color.gray);
				if (side == TOP)
					g.drawLine(x, y, x + w - 1, y);
				else if (side == LEFT)
					g.drawLine(x, y, x, y + h - 1);
				else if (side == BOTTOM)
					g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
				else
					g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
			}
			x += w;
		}
	}

	/** Lays out the scroll bars for the current size and content. */
	private void updateBars()
	{
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		FontMetrics fm = getFontMetrics(font());
		int sb = vsb.getPreferredSize().width;
		if (sb <= 0)
			sb = 16;
		int bodyH = h - headingHeight(fm);
		int total = 0;
		int[] cw = columnWidths(fm);
		for (int c = 0; c < cw.length; c++)
			total += cw[c];
		int[] vis = visibleRows();
		int rh = rowHeight(fm);

		boolean needV = vis.length * rh > bodyH;
		boolean needH = total > w - (needV ? sb : 0);
		if (needH && !needV)
			needV = vis.length * rh > bodyH - sb;
		if (!needH)
			scrollColumn = 0;
		int fit = Math.max(1, (bodyH - (needH ? sb : 0)) / rh);
		if (!needV)
			scrollRow = 0;

		vsb.setVisible(needV);
		hsb.setVisible(needH);
		if (needV)
		{
			vsb.setBounds(w - sb, 0, sb, h - (needH ? sb : 0));
			vsb.setValues(topPosition(vis), fit, 0, vis.length);
			vsb.setBlockIncrement(Math.max(1, fit - 1));
		}
		if (needH)
		{
			hsb.setBounds(0, h - sb, w - (needV ? sb : 0), sb);
			hsb.setValues(scrollColumn, 1, 0, numCols);
		}
	}

	/** The position in vis of the first row shown (the first at or after scrollRow). */
	private int topPosition(int[] vis)
	{
		int pos = 0;
		while (pos < vis.length && vis[pos] < scrollRow)
			pos++;
		if (getHeight() > 0)
		{
			FontMetrics fm = getFontMetrics(font());
			int fit = Math.max(1, (getHeight() - headingHeight(fm)
					- (hsb.isVisible() ? hsb.getHeight() : 0)) / rowHeight(fm));
			pos = Math.min(pos, Math.max(0, vis.length - fit));
		}
		return pos;
	}

	/** The content row under y, or -1. */
	private int rowAt(int y)
	{
		FontMetrics fm = getFontMetrics(font());
		int hh = headingHeight(fm);
		if (y < hh)
			return -1;
		int[] vis = visibleRows();
		int pos = topPosition(vis) + (y - hh) / rowHeight(fm);
		return pos < vis.length ? vis[pos] : -1;
	}

	/** Where column c starts on the screen (negative when scrolled off). */
	private int columnX(int c)
	{
		int[] cw = shownWidths(getFontMetrics(font()));
		int x = 0;
		for (int i = scrollColumn; i < c; i++)
			x += cw[i];
		for (int i = c; i < scrollColumn; i++)
			x -= cw[i];
		return x;
	}

	/** Column widths from simpleWidths, else from the widest cell of each column. */
	private int[] columnWidths(FontMetrics fm)
	{
		int[] cw = new int[numCols];
		int charW = fm.charWidth('n');
		for (int c = 0; c < numCols; c++)
		{
			if (widths != null && c < widths.length)
			{
				String spec = widths[c];
				boolean chars = spec.endsWith("c");
				String num = spec.replaceAll("[^0-9]", "");
				int n = num.length() > 0 ? Integer.parseInt(num) : 10;
				cw[c] = chars ? n * charW + 6 : n;
			}
			else
				cw[c] = widest(fm, c);
		}
		return cw;
	}

	private int widest(FontMetrics fm, int c)
	{
		int max = 4 * fm.charWidth('n');
		Vector[] lists = { headRows, rows };
		for (int l = 0; l < 2; l++)
		{
			for (int r = 0; r < lists[l].size(); r++)
			{
				Row row = (Row)lists[l].elementAt(r);
				Cell cell = row.cells[c];
				int w = 6;
				if (c == 0)
					w += leadWidth(row);
				if (cell.image != null)
					w += (imageWidth > 0 ? imageWidth : Math.max(0, cell.image.getWidth(null))) + 3;
				if (cell.text != null)
				{
					StringTokenizer st = new StringTokenizer(cell.text, "\n");
					int tw = 0;
					while (st.hasMoreTokens())
						tw = Math.max(tw, fm.stringWidth(st.nextToken()));
					w += tw;
				}
				max = Math.max(max, w);
			}
		}
		return max;
	}

	/** Width of the tree part of column 0 of a row; MlTree overrides. */
	int leadWidth(Row r)
	{
		return 0;
	}

	/** Column widths as painted: the last column takes up any room left. */
	private int[] shownWidths(FontMetrics fm)
	{
		int[] cw = columnWidths(fm);
		if (numCols == 0)
			return cw;
		int room = getWidth() - (vsb.isVisible() ? vsb.getWidth() : 0);
		for (int c = scrollColumn; c < numCols; c++)
			room -= cw[c];
		if (room > 0)
			cw[numCols - 1] += room;
		return cw;
	}

	private int rowHeight(FontMetrics fm)
	{
		int h = fm.getHeight() + 4;
		if (imageHeight > 0)
			h = Math.max(h, imageHeight + 2);
		return h;
	}

	private int headingHeight(FontMetrics fm)
	{
		int lines = 1;
		for (int r = 0; r < headRows.size(); r++)
		{
			Cell[] cells = ((Row)headRows.elementAt(r)).cells;
			for (int c = 0; c < cells.length; c++)
				if (cells[c].text != null)
					lines = Math.max(lines, new StringTokenizer(cells[c].text, "\n").countTokens());
		}
		return headRows.size() * (lines * fm.getHeight() + 4);
	}

	private Font font()
	{
		Font f = getFont();
		return f != null ? f : new Font("Dialog", Font.PLAIN, 12);
	}

	private Color background()
	{
		Color c = getBackground();
		return c != null ? c : Color.white;
	}

	static int toInt(Object val)
	{
		return (val instanceof Number) ? ((Number)val).intValue() : Integer.parseInt(String.valueOf(val));
	}

	static Color toColor(Object val)
	{
		return (val instanceof Color) ? (Color)val : Color.decode(String.valueOf(val));
	}

	/** One row: its cells, selection, user object and (for MlTree) level and expansion. */
	static class Row
	{
		Row(int cols, Cell defaults)
		{
			fit(cols, defaults);
		}

		void fit(int cols, Cell defaults)
		{
			Cell[] old = cells;
			cells = new Cell[cols];
			for (int c = 0; c < cols; c++)
				cells[c] = (old != null && c < old.length) ? old[c] : defaults.copy();
		}

		Cell[] cells;
		boolean selected;
		Object userObject;
		int level;
		boolean expands;
		boolean expanded;
	}

	/** One cell: text, image, background, alignment and border lines. */
	static class Cell
	{
		Cell copy()
		{
			Cell c = new Cell();
			c.text = text;
			c.image = image;
			c.background = background;
			c.alignment = alignment;
			c.lines = (boolean[])lines.clone();
			c.lineColors = (Color[])lineColors.clone();
			return c;
		}

		void set(String key, Object val)
		{
			if (key.equals("cellImage"))
				image = (Image)val;
			else if (key.equals("cellBackground"))
				background = toColor(val);
			else if (key.equals("cellAlignment"))
				alignment = "ALIGNMENT_CENTER".equals(val) ? ALIGN_CENTER
					: "ALIGNMENT_RIGHT".equals(val) ? ALIGN_RIGHT : ALIGN_LEFT;
			else
			{
				for (int side = 0; side < 4; side++)
				{
					if (key.equals("cell" + SIDES[side] + "BorderType"))
						lines[side] = "BORDER_LINE".equals(val);
					else if (key.equals("cell" + SIDES[side] + "BorderColor"))
						lineColors[side] = toColor(val);
				}
			}
		}

		String text;
		Image image;
		Color background;
		int alignment = ALIGN_LEFT;
		boolean[] lines = new boolean[4];
		Color[] lineColors = new Color[4];
	}

	private static final String[] SIDES = { "Top", "Left", "Bottom", "Right" };
	private static final int TOP = 0;
	private static final int LEFT = 1;
	private static final int BOTTOM = 2;
	private static final int RIGHT = 3;
	private static final int ALIGN_LEFT = 0;
	private static final int ALIGN_CENTER = 1;
	private static final int ALIGN_RIGHT = 2;

	private static final int HEADING = 0;
	private static final int PREF_ROWS = 10;

	// event ids
	static final int CLICK = 5001;
	static final int DESELECT = 5005;
	static final int SELECT = 5016;
	static final int ACTIVATE = java.awt.Event.ACTION_EVENT;

	Vector rows = new Vector();
	private Vector headRows = new Vector();
	private int numCols;
	private String[] widths;
	private Cell contentDefaults = new Cell();
	private Cell headingDefaults = new Cell();
	private Color blankBackground;
	private Color selectBackground = new Color(0, 0, 128);
	private String policy = "SELECT_BROWSE_ROW";
	private int scrollRow;
	private int scrollColumn;
	private boolean frozen;
	int imageWidth;
	int imageHeight;
	private Vector gridListeners = new Vector();
	private Scrollbar vsb;
	private Scrollbar hsb;
	private Image buffer;
}
