/*
 * sides is a bit mask tested in both getInsets and paint, so the insets and the lines drawn always
 * agree. For example, TOP | LEFT (5) draws two lines and gives insets of 4, 4, 0, 0.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel with an etched line on the sides chosen by OR-ing TOP, BOTTOM, LEFT and RIGHT (0 = no
 * frame). The framed sides get insets so that the children stay clear of the line.
 */
public class FramedPanel extends Panel
{
	/**
	 * Separate bits so they combine by OR without overlap; ALL is 15.
	 */
	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int ALL = TOP | BOTTOM | LEFT | RIGHT;

	/** Room between a frame line and the children. */
	protected static final int GAP = 4;

	protected int sides;

	public FramedPanel(int sides)
	{
		this.sides = sides;
	}

	public Insets getInsets()
	{
		// The Insets constructor order is top, left, bottom, right.
		return new Insets((sides & TOP) != 0 ? GAP : 0, (sides & LEFT) != 0 ? GAP : 0,
			(sides & BOTTOM) != 0 ? GAP : 0, (sides & RIGHT) != 0 ? GAP : 0);
	}

	public void paint(Graphics g)
	{
		// w and h are the coordinates of the last pixel column and row.
		int w = getSize().width - 1;
		int h = getSize().height - 1;
		// An etched line: a dark line with a light one beside it.
		Color dark = Color.gray;
		Color light = Color.white;
		// Each framed side takes its outermost two pixels, dark then light going right or down; so
		// the light line is inside on the top and left and outside on the bottom and right.
		if ((sides & TOP) != 0)
		{
			g.setColor(dark);
			g.drawLine(0, 0, w, 0);
			g.setColor(light);
			g.drawLine(0, 1, w, 1);
		}
		if ((sides & BOTTOM) != 0)
		{
			g.setColor(dark);
			g.drawLine(0, h - 1, w, h - 1);
			g.setColor(light);
			g.drawLine(0, h, w, h);
		}
		if ((sides & LEFT) != 0)
		{
			g.setColor(dark);
			g.drawLine(0, 0, 0, h);
			g.setColor(light);
			g.drawLine(1, 0, 1, h);
		}
		if ((sides & RIGHT) != 0)
		{
			g.setColor(dark);
			g.drawLine(w - 1, 0, w - 1, h);
			g.setColor(light);
			g.drawLine(w, 0, w, h);
		}
		// super.paint runs last so any lightweight children are drawn over the frame.
		super.paint(g);
	}
}
