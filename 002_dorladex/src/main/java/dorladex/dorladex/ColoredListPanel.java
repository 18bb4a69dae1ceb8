/*
 * Lays out the canvas in the centre of a BorderLayout, with the vertical scroll bar east and the
 * horizontal one south. The same scroll bars go to the canvas, which works with them directly.
 * This panel sends their movements and the canvas's resizes back to it. The text calls pass
 * straight through to the canvas.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * The console window's list: a ColoredListCanvas with its two scroll bars.
 */
public class ColoredListPanel extends Panel implements AdjustmentListener
{
	private ColoredListCanvas canvas;
	private Scrollbar vScroll;
	private Scrollbar hScroll;

	public ColoredListPanel(int lines, int chars)
	{
		vScroll = new Scrollbar(Scrollbar.VERTICAL);
		hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
		// The scroll bars are created first because the canvas constructor takes them.
		canvas = new ColoredListCanvas(lines, chars, vScroll, hScroll);
		setLayout(new BorderLayout());
		add("Center", canvas);
		add("East", vScroll);
		add("South", hScroll);
		vScroll.addAdjustmentListener(this);
		hScroll.addAdjustmentListener(this);
		// Size changes of the canvas go to handleResize; nothing else here calls it.
		canvas.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				canvas.handleResize();
			}
		});
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Both scroll bars report here. The event itself is not passed on, because the canvas
		// holds the scroll bars and works from them.
		canvas.sbChanged();
	}

	public void setForegroundColor(Color c)
	{
		canvas.setForegroundColor(c);
	}

	public String getText()
	{
		return canvas.getText();
	}

	public void clear()
	{
		canvas.clear();
		// Only clear is followed by an explicit repaint here; addString and putChar leave any
		// redrawing to the canvas.
		canvas.repaint();
	}

	public void addString(String s)
	{
		canvas.addLine(s);
	}

	public void putChar(char ch)
	{
		canvas.putChar(ch);
	}
}
