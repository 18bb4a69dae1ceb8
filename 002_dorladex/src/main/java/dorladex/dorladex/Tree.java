/*
 * Keeps each row's level, expansion, image, label and user object in a Vector of Row records and
 * copies them into an inner MlTree that the user sees. Adding a row writes to both. Deleting rows
 * rebuilds the inner tree from the records, carrying its selection and scroll row over. The family
 * queries rely only on the kept levels, so rows must stay in display order with each child
 * directly after its parent. Expansion changes made in the inner tree come back through
 * onTreeEvent, which re-sends them with this tree as target.
 */
package dorladex.dorladex;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.util.Vector;

import mlsoft.mct.MlGridEvent;
import mlsoft.mct.MlGridListener;
import mlsoft.mct.MlResources;
import mlsoft.mct.MlTree;
import mlsoft.mct.MlTreeEvent;
import mlsoft.mct.MlTreeListener;

/**
 * A tree of rows with levels (a row's children are the deeper rows after it) and the family
 * questions about it: parent, children, position among siblings. To its users it is an MlTree:
 * its row events are MlTreeEvents with the tree as target, sent to the MlTreeListeners and
 * MlGridListeners (a Page) and posted up the containers. The tree keeps its rows itself and shows
 * them in an MlTree inside it, built anew when rows are deleted.
 */
public class Tree extends MlTree implements MlTreeListener
{
	public Tree()
	{
		grid = buildTree();
		add(grid);
	}

	/** Adds a row at position (-1: at the end) with an image and a label. */
	public void addRow(int level, boolean expands, boolean isExpanded, int position, Image image,
			String label)
	{
		Row r = new Row();
		r.level = level;
		r.expands = expands;
		r.expanded = isExpanded;
		r.image = image;
		r.label = label;
		// A position below 0 or past the end appends. The same position is passed to the inner
		// tree so both stay in step.
		if (position < 0 || position > rows.size())
			rows.addElement(r);
		else
			rows.insertElementAt(r, position);
		grid.addRow(level, expands, isExpanded, position, image, label);
	}

	public void deleteRows(int first, int count)
	{
		// The selection lives only in the inner tree, so it is read before the rows change and
		// then shifted. With first 2 and count 3, a selection at row 6 becomes row 3, and a
		// selection at rows 2 to 4 is dropped.
		int sel = grid.getSelectedRow();
		for (int i = 0; i < count && first < rows.size(); i++)
			rows.removeElementAt(first);
		if (sel >= first + count)
			sel -= count;
		else if (sel >= first)
			sel = -1;
		Object scroll = grid.getValue("scrollRow");
		MlTree old = grid;
		grid = buildTree();
		if (sel >= 0)
			grid.selectRow(sel, false);
		// The old scroll row is restored on the new tree, so the view does not jump.
		grid.setValue("scrollRow", scroll);
		remove(old);
		add(grid);
		grid.setBounds(0, 0, getWidth(), getHeight());
	}

	public int countRows()
	{
		return rows.size();
	}

	public int getRowLevel(int row)
	{
		return row(row).level;
	}

	/** The row's parent (the nearest row above it with a lower level), or -1. */
	public int findParentRow(int row)
	{
		int level = row(row).level;
		// Scans upward for the first shallower row: with levels 0,1,2,2, row 3's parent is row 1.
		// A top-level row gives -1.
		for (int r = row - 1; r >= 0; r--)
			if (row(r).level < level)
				return r;
		return -1;
	}

	/** The row's position (from 0) among the children of its parent. */
	public int findLevelOrder(int row)
	{
		int level = row(row).level;
		int n = 0;
		// Counts the same-level rows above it until a shallower row is met. With levels 0,1,2,1,1,
		// row 4 has order 2, counting rows 3 and 1.
		for (int r = row - 1; r >= 0 && row(r).level >= level; r--)
			if (row(r).level == level)
				n++;
		return n;
	}

	/** Number of all the rows below the row (children, their children, ...). */
	public int countRowChildren(int row)
	{
		int level = row(row).level;
		int r = row + 1;
		// Descendants are the unbroken run of deeper rows after it. With levels 0,1,2,2,1, row 1
		// has 2 descendants.
		while (r < rows.size() && row(r).level > level)
			r++;
		return r - row - 1;
	}

	public int countImmediateChildren(int row)
	{
		return enumImmediateRowChildren(row).size();
	}

	/** The row numbers (as Strings) of the row's own children. */
	public Vector enumImmediateRowChildren(int row)
	{
		Vector v = new Vector();
		// Row -1 stands for an imaginary root: every row is scanned, and the top-level rows, whose
		// parent is -1, are returned.
		int last = (row < 0) ? rows.size() - 1 : row + countRowChildren(row);
		for (int r = row + 1; r <= last; r++)
			if (findParentRow(r) == row)
				v.addElement(String.valueOf(r));
		return v;
	}

	public Boolean rowExpands(int row)
	{
		return Boolean.valueOf(row(row).expands);
	}

	public Boolean rowExpanded(int row)
	{
		return Boolean.valueOf(row(row).expanded);
	}

	public void expandRow(int row, boolean notify)
	{
		// The kept flag changes only for rows that can expand, but the inner tree is told in every
		// case.
		if (row(row).expands)
			row(row).expanded = true;
		grid.expandRow(row, notify);
	}

	public void collapseRow(int row, boolean notify)
	{
		if (row(row).expands)
			row(row).expanded = false;
		grid.collapseRow(row, notify);
	}

	public Object getRowUserObject(int row)
	{
		return row(row).userObject;
	}

	public void setRowUserObject(int row, Object o)
	{
		row(row).userObject = o;
	}

	public String getRowLabel(int row)
	{
		return row(row).label;
	}

	/** Sets the label of a row. */
	public void setStrings(int row, String label)
	{
		row(row).label = label;
		grid.setStrings(row, label);
	}

	public void setCellImage(int row, int col, Image image)
	{
		row(row).image = image;
		MlResources res = new MlResources();
		res.add("row", Integer.valueOf(row));
		res.add("column", Integer.valueOf(col));
		res.add("cellImage", image);
		grid.setValues(res);
	}

	public int getSelectedRow()
	{
		return grid.getSelectedRow();
	}

	public void selectRow(int row, boolean notify)
	{
		grid.selectRow(row, notify);
	}

	public void deselectAllRows(boolean notify)
	{
		grid.deselectAllRows(notify);
	}

	public void setVisibleRows(int n)
	{
		visibleRows = n;
		invalidate();
	}

	public int getRowFromEvent(Event e)
	{
		return ((MlGridEvent) e).row;
	}

	public void addMlTreeListener(MlTreeListener l)
	{
		treeListeners.addElement(l);
	}

	public void addMlGridListener(MlGridListener l)
	{
		gridListeners.addElement(l);
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		grid.setEnabled(b);
	}

	/** The shown tree's events, as this tree's. */
	public void onTreeEvent(MlTreeEvent e)
	{
		// Events from an inner tree that deleteRows has already replaced are ignored.
		if (e.target != grid)
			return;
		if (e.id == EXPAND_ROW)
			row(e.row).expanded = true;
		else if (e.id == COLLAPSE_ROW)
			row(e.row).expanded = false;
		for (int i = 0; i < treeListeners.size(); i++)
			((MlTreeListener) treeListeners.elementAt(i)).onTreeEvent(new MlTreeEvent(this, e.id, e.row));
		for (int i = 0; i < gridListeners.size(); i++)
			((MlGridListener) gridListeners.elementAt(i)).onGridEvent(new MlTreeEvent(this, e.id, e.row));
		postEvent(new MlTreeEvent(this, e.id, e.row));
	}

	/** The shown tree's posted events are passed on as this tree's, not as its own. */
	public boolean handleEvent(Event e)
	{
		// Returning true stops the inner tree's event here, since onTreeEvent has already posted
		// this tree's own copy.
		if (e.target == grid)
			return true;
		return super.handleEvent(e);
	}

	public void doLayout()
	{
		grid.setBounds(0, 0, getWidth(), getHeight());
	}

	/** As wide as the shown tree wants, as high as the visible row count. */
	public Dimension getPreferredSize()
	{
		Font f = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = getFontMetrics(f);
		return new Dimension(grid.getPreferredSize().width, visibleRows * (fm.getHeight() + 4) + 2);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	private MlTree buildTree()
	{
		MlTree t = new MlTree();
		for (int r = 0; r < rows.size(); r++)
		{
			Row row = row(r);
			// Rows are added in order with position -1, so the new tree matches the kept rows.
			t.addRow(row.level, row.expands, row.expanded, -1, row.image, row.label);
		}
		t.addMlTreeListener(this);
		t.setEnabled(isEnabled());
		return t;
	}

	private Row row(int r)
	{
		return (Row) rows.elementAt(r);
	}

	/** One row: level, expansion, image, label and user object. */
	private static class Row
	{
		int level;
		boolean expands;
		boolean expanded;
		Image image;
		String label;
		Object userObject;
	}

	private MlTree grid;
	private Vector rows = new Vector();
	private Vector treeListeners = new Vector();
	private Vector gridListeners = new Vector();
	private int visibleRows = 10;
}
