/*
 * Stacks the visible children of a container from top to bottom, each at its preferred height and
 * at the full width left inside the margins. preferredLayoutSize and minimumLayoutSize share
 * layoutSize and differ only in whether each child's preferred or minimum size is taken;
 * layoutContainer always uses preferred heights.
 */
package dorladex.dorladex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the components of a container out in one column, one row each, at their preferred
 * heights, each stretched to the container's width. The rows are separated by vgap and the
 * whole is kept inside the given insets (plus the container's own insets).
 */
public class GroupedLayout implements LayoutManager
{
	private int hgap;
	private int vgap;
	private Insets insets;

	/**
	 * @param hgap   space kept left and right of every row
	 * @param vgap   space between two rows
	 * @param insets margins around the column
	 * @param align  unused: every row takes the full width
	 */
	public GroupedLayout(int hgap, int vgap, Insets insets, int align)
	{
		this.hgap = hgap;
		this.vgap = vgap;
		this.insets = insets;
	}

	/**
	 * Nothing is kept per component: the layout reads the container's children each time.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return layoutSize(parent, false);
	}

	private Dimension layoutSize(Container parent, boolean preferred)
	{
		synchronized (parent.getTreeLock())
		{
			int w = 0;
			int h = 0;
			int visible = 0;
			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h += d.height;
				visible++;
			}
			// Gaps come only between visible rows: rows of 20, 30 and 10 with vgap 5 need 60 + 2*5
			// = 70.
			if (visible > 1)
				h += (visible - 1) * vgap;
			Insets in = parent.getInsets();
			// The width is the widest child plus hgap on both sides, plus both sets of insets.
			return new Dimension(w + 2 * hgap + insets.left + insets.right + in.left + in.right,
					h + insets.top + insets.bottom + in.top + in.bottom);
		}
	}

	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets in = parent.getInsets();
			int x = in.left + insets.left + hgap;
			int y = in.top + insets.top;
			int w = parent.getWidth() - x - in.right - insets.right - hgap;
			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				Component c = parent.getComponent(i);
				// Hidden children take no row and no gap.
				if (!c.isVisible())
					continue;
				int h = c.getPreferredSize().height;
				c.setBounds(x, y, w, h);
				y += h + vgap;
			}
		}
	}
}
