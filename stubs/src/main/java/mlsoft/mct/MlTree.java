// Stand-in for the outside AWT toolkit mlsoft.mct, which no registry serves. Written from the
// project's calls: only the members the project uses.
package mlsoft.mct;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * A one-column grid whose rows have levels: a row's children are the deeper rows after it. A row
 * that expands has a plus/minus box; its children are shown only while it is expanded. Rows keep
 * their index whether shown or not. Events are MlTreeEvents, sent to the MlTreeListeners (and to
 * MlGridListeners) and posted up the containers; opening and closing a row sends EXPAND_ROW and
 * COLLAPSE_ROW.
 */
public class MlTree extends MlGrid
{
	public static final int EXPAND_ROW = MlTreeEvent.EXPAND_ROW;
	public static final int COLLAPSE_ROW = MlTreeEvent.COLLAPSE_ROW;

	public MlTree()
	{
		super();
		addColumns(1);
	}

	/** Adds a row at position (-1: at the end) with an image and a label in column 0. */
	public void addRow(int level, boolean expands, boolean isExpanded, int position, Image image,
			String label)
	{
		Row r = newRow();
		r.level = level;
		r.expands = expands;
		r.expanded = isExpanded;
		if (position < 0 || position > rows.size())
			rows.addElement(r);
		else
			rows.insertElementAt(r, position);
		r.cells[0].image = image;
		r.cells[0].text = label;
		changed();
	}

	/** Opens a row that expands; with notify, sends EXPAND_ROW. */
	public void expandRow(int row, boolean notify)
	{
		setExpanded(row, true, notify);
	}

	/** Closes a row that expands; with notify, sends COLLAPSE_ROW. */
	public void collapseRow(int row, boolean notify)
	{
		setExpanded(row, false, notify);
	}

	/** A value of a content row, as getRowValue(1, row, key). */
	public Object getRowValue(int row, String key)
	{
		return getRowValue(1, row, key);
	}

	public void addMlTreeListener(MlTreeListener l)
	{
		treeListeners.addElement(l);
	}

	/**
	 * Tree keys: levelSpacing (pixels between levels), globalImageWidth, globalImageHeight,
	 * connectingLineColor, plusMinusColor; the others as MlGrid.
	 */
	public void setValue(String key, Object val)
	{
		if (val == null)
			return;
		if (key.equals("levelSpacing"))
			levelSpacing = toInt(val);
		else if (key.equals("globalImageWidth"))
			imageWidth = toInt(val);
		else if (key.equals("globalImageHeight"))
			imageHeight = toInt(val);
		else if (key.equals("connectingLineColor"))
			lineColor = toColor(val);
		else if (key.equals("plusMinusColor"))
			boxColor = toColor(val);
		else
		{
			super.setValue(key, val);
			return;
		}
		changed();
	}

	int[] visibleRows()
	{
		int[] vis = new int[rows.size()];
		int n = 0;
		int hideBelow = Integer.MAX_VALUE;
		for (int i = 0; i < rows.size(); i++)
		{
			Row r = (Row)rows.elementAt(i);
			if (r.level <= hideBelow)
				hideBelow = Integer.MAX_VALUE;
			if (hideBelow != Integer.MAX_VALUE)
				continue;
			vis[n++] = i;
			if (r.expands && !r.expanded)
				hideBelow = r.level;
		}
		int[] shown = new int[n];
		System.arraycopy(vis, 0, shown, 0, n);
		return shown;
	}

	boolean pressedOn(int row, int x)
	{
		Row r = (Row)rows.elementAt(row);
		int bx = LEAD_X + indent(r);
		if (!r.expands || x < bx || x > bx + BOX)
			return false;
		setExpanded(row, !r.expanded, true);
		return true;
	}

	int leadWidth(Row r)
	{
		return indent(r) + BOX + 4;
	}

	int paintLead(Graphics g, Row r, int x, int y, int h)
	{
		int bx = x + indent(r);
		int mid = y + h / 2;
		if (r.level > minLevel())
		{
			int px = bx - step() + BOX / 2;
			g.setColor(lineColor);
			g.drawLine(px, y, px, y + h - 1);
			g.drawLine(px, mid, r.expands ? bx : bx + BOX, mid);
		}
		if (r.expands)
		{
			int by = mid - BOX / 2;
			g.setColor(Color.white);
			g.fillRect(bx, by, BOX, BOX);
			g.setColor(boxColor);
			g.drawRect(bx, by, BOX - 1, BOX - 1);
			g.drawLine(bx + 2, mid, bx + BOX - 3, mid);
			if (!r.expanded)
				g.drawLine(bx + BOX / 2, by + 2, bx + BOX / 2, by + BOX - 3);
		}
		return indent(r) + BOX + 4;
	}

	MlGridEvent newEvent(int id, int row)
	{
		return new MlTreeEvent(this, id, row);
	}

	void deliver(MlGridEvent evt)
	{
		for (int i = 0; i < treeListeners.size(); i++)
			((MlTreeListener)treeListeners.elementAt(i)).onTreeEvent((MlTreeEvent)evt);
		super.deliver(evt);
	}

	private void setExpanded(int row, boolean open, boolean notify)
	{
		if (row < 0 || row >= rows.size())
			return;
		Row r = (Row)rows.elementAt(row);
		if (!r.expands || r.expanded == open)
			return;
		r.expanded = open;
		changed();
		if (notify)
			fireEvent(open ? EXPAND_ROW : COLLAPSE_ROW, row);
	}

	private int indent(Row r)
	{
		return (r.level - minLevel()) * step();
	}

	private int step()
	{
		return BOX + 4 + levelSpacing;
	}

	private int minLevel()
	{
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < rows.size(); i++)
			min = Math.min(min, ((Row)rows.elementAt(i)).level);
		return min;
	}

	private static final int BOX = 9;
	private static final int LEAD_X = 2;

	private int levelSpacing = 4;
	private Color lineColor = Color.gray;
	private Color boxColor = Color.black;
	private Vector treeListeners = new Vector();
}
