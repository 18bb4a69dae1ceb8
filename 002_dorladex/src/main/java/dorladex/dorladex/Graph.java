/*
 * Draws a titled chart through an off-screen image and, for threaded graphs, keeps it current from
 * a daemon thread. Subclasses supply drawGraph and call changeParameter whenever their data or
 * look changes; the setters and setLegendItem do the same. The thread starts in addNotify, sleeps
 * sleepTime ms, blocks while paused, calls owner.updateMe(this), and repaints only if changed was
 * set in the meantime. pause, resume and the wait in run share this object's monitor, which paint
 * also holds around drawGraph. stop clears me and sets stopped, so the thread ends and is never
 * started again.
 */
package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Base of the graphs of the statistics pages (PieGraph, LineGraph). It paints through an
 * off-screen buffer: the title on top, the rest of the area handed to drawGraph.
 * A threaded graph runs a thread, from the time it is first shown, that asks its owner for fresh
 * data every sleepTime ms (owner.updateMe(this)) and repaints when a value changed; the page
 * drives it with resume (displayed), pause (undisplayed) and stop (leaving the statistics).
 */
public abstract class Graph extends Canvas implements Updatable, Runnable
{
	/**
	 * The sizes are kept as Dimensions and handed out as copies by getPreferredSize and
	 * getMinimumSize, so a caller changing the result cannot resize the graph.
	 */
	public Graph(long options, Updater owner, int minWidth, int minHeight, int prefWidth,
		int prefHeight, String title, boolean threaded, long sleepTime)
	{
		this.options = options;
		this.owner = owner;
		minSize = new Dimension(minWidth, minHeight);
		prefSize = new Dimension(prefWidth, prefHeight);
		this.title = title;
		this.threaded = threaded;
		this.sleepTime = sleepTime;
	}

	/**
	 * Draws the graph into g, whose clip is the area below the title.
	 */
	public abstract void drawGraph(Graphics g);

	//----------------------------------------------------------------
	// Thread
	//----------------------------------------------------------------

	/**
	 * Starts the update thread once the graph is on screen, so that the subclass and the owner
	 * are fully built before the first updateMe.
	 */
	public void addNotify()
	{
		super.addNotify();
		// me == null keeps a second addNotify, as when the graph is removed and added again, from
		// starting another thread; stopped keeps a stopped graph from restarting.
		if (threaded && me == null && !stopped)
		{
			me = new Thread(this, "Graph " + title);
			// A daemon thread, so an open graph does not keep the JVM running.
			me.setDaemon(true);
			me.start();
		}
	}

	public void run()
	{
		while (me != null)
		{
			try
			{
				// Sleeping first means the first updateMe comes one sleepTime after the thread
				// starts; an interrupt only cuts the sleep short.
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException e)
			{
			}
			synchronized (this)
			{
				// Loops because wait can return without a resume; stop clears me before its
				// notifyAll, so a paused thread leaves this loop too.
				while (paused && me != null)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
					}
				}
			}
			// Checked after the pause, so a stop during the sleep or the pause ends the loop
			// without one more update.
			if (me == null)
			{
				break;
			}
			if (owner != null)
			{
				owner.updateMe(this);
			}
			// changed is cleared before repaint, so a change made while the paint is pending is
			// kept for the next round rather than lost.
			if (changed)
			{
				changed = false;
				repaint();
			}
		}
	}

	public synchronized void pause()
	{
		paused = true;
	}

	public synchronized void resume()
	{
		paused = false;
		notifyAll();
	}

	/**
	 * Ends the update thread for good.
	 */
	public void stop()
	{
		// stopped is set before me is cleared so that addNotify, which tests both, cannot restart
		// the thread; resume then wakes a paused thread so it sees me == null. A sleeping thread
		// ends at its next wake-up, since nothing interrupts it.
		stopped = true;
		me = null;
		resume();
	}

	/**
	 * Called by the subclasses when a value or setting changed: a threaded graph repaints after
	 * its next update, any other at once.
	 */
	protected void changeParameter()
	{
		// For a threaded graph the repaint is left to run, so several changes within one sleepTime
		// give a single repaint.
		changed = true;
		if (!threaded)
		{
			repaint();
		}
	}

	//----------------------------------------------------------------
	// Painting
	//----------------------------------------------------------------

	public void update(Graphics g)
	{
		// Skips the default clearing of the background: paint covers every pixel from the buffer,
		// so clearing first would only add flicker.
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		// Nothing is drawn until the component has a size.
		if (d.width <= 0 || d.height <= 0)
		{
			return;
		}
		// The buffer is kept between paints and made again only when its size differs from the
		// component's.
		if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
		{
			buffer = createImage(d.width, d.height);
		}
		Graphics bg = buffer.getGraphics();
		// Falls back to white and black when neither the component nor its parents have a colour
		// set.
		bg.setColor(getBackground() != null ? getBackground() : Color.white);
		bg.fillRect(0, 0, d.width, d.height);
		if (getFont() != null)
		{
			bg.setFont(getFont());
		}
		int top = 0;
		if (title != null && title.length() > 0)
		{
			Graphics tg = bg.create();
			if (titleFont != null)
			{
				tg.setFont(titleFont);
			}
			tg.setColor(getForeground() != null ? getForeground() : Color.black);
			DrawHorzString(tg, title, 0, 2, 1, d.width);
			// The title band is the title font's line height plus 4: the text starts 2 below the
			// top. With a 15-pixel line, drawGraph's area starts at y 19.
			top = tg.getFontMetrics().getHeight() + 4;
			tg.dispose();
		}
		// gg is translated and clipped to the area under the title, so drawGraph draws from (0,0)
		// and getClipBounds gives its size.
		Graphics gg = bg.create(0, top, d.width, d.height - top);
		// drawGraph runs while holding this object's monitor, the same lock that pause, resume and
		// run's pause wait use.
		synchronized (this)
		{
			drawGraph(gg);
		}
		gg.dispose();
		bg.dispose();
		g.drawImage(buffer, 0, 0, this);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(prefSize);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(minSize);
	}

	//----------------------------------------------------------------
	// Legend
	//----------------------------------------------------------------

	/**
	 * Shows (show true) or removes a legend line with a colour swatch.
	 */
	void setLegendItem(String label, Color color, boolean show)
	{
		// Removing an existing entry first means a label is listed only once, and showing it again
		// moves it to the end.
		int i = legendLabels.indexOf(label);
		if (i >= 0)
		{
			legendLabels.removeElementAt(i);
			legendColors.removeElementAt(i);
		}
		if (show)
		{
			legendLabels.addElement(label);
			legendColors.addElement(color);
		}
		changeParameter();
	}

	/**
	 * Draws the legend at the right of g's clip area (pos 0, the only position in use) and
	 * returns a Graphics for the area left over.
	 */
	protected Graphics drawLegend(Graphics g, int pos)
	{
		// legendLabels and legendColors are parallel: entry i of one belongs to entry i of the
		// other.
		Rectangle r = g.getClipBounds();
		if (legendLabels.isEmpty())
		{
			return g.create(r.x, r.y, r.width, r.height);
		}
		Graphics lg = g.create();
		if (legendFont != null)
		{
			lg.setFont(legendFont);
		}
		FontMetrics fm = lg.getFontMetrics();
		int lineH = fm.getHeight();
		int box = fm.getAscent() - 2;
		int textW = 0;
		for (int i = 0; i < legendLabels.size(); i++)
		{
			textW = Math.max(textW, fm.stringWidth((String) legendLabels.elementAt(i)));
		}
		// With ascent 12 (box 10) and a widest label of 50, legendW is 6+10+4+50+6 = 76, and the
		// swatches start 70 pixels left of the clip's right edge.
		int legendW = LEGEND_MARGIN + box + 4 + textW + LEGEND_MARGIN;
		int x = r.x + r.width - legendW + LEGEND_MARGIN;
		// The lines are centred vertically: four 15-pixel lines in a 100-high clip start 20 below
		// its top.
		int y = r.y + (r.height - legendLabels.size() * lineH) / 2;
		for (int i = 0; i < legendLabels.size(); i++)
		{
			lg.setColor((Color) legendColors.elementAt(i));
			lg.fillRect(x, y + (lineH - box) / 2, box, box);
			lg.setColor(Color.black);
			lg.drawRect(x, y + (lineH - box) / 2, box, box);
			lg.drawString((String) legendLabels.elementAt(i), x + box + 4, y + fm.getAscent());
			y += lineH;
		}
		lg.dispose();
		// The width left over is kept at zero or more when the legend is wider than the clip.
		return g.create(r.x, r.y, Math.max(0, r.width - legendW), r.height);
	}

	//----------------------------------------------------------------
	// Settings
	//----------------------------------------------------------------

	public void setLegendFont(Font font)
	{
		legendFont = font;
		changeParameter();
	}

	public void setTitleFont(Font font)
	{
		titleFont = font;
		changeParameter();
	}

	public void setAxisLabelFont(Font font)
	{
		axisLabelFont = font;
		changeParameter();
	}

	public void setAxisColor(Color color)
	{
		axisColor = color;
		changeParameter();
	}

	public void setXAxisTitle(String title)
	{
		xAxisTitle = title;
		changeParameter();
	}

	//----------------------------------------------------------------
	// Drawing helpers
	//----------------------------------------------------------------

	/**
	 * Width and height of s in fm.
	 */
	public static Dimension GetHorzStringSize(FontMetrics fm, String s)
	{
		return new Dimension(fm.stringWidth(s), fm.getHeight());
	}

	/**
	 * Draws s with the top of its line at y, in the box from x of the given width: align 0 at
	 * the left, 1 centred (on x when width is 0), 2 at the right.
	 */
	public static void DrawHorzString(Graphics g, String s, int x, int y, int align, int width)
	{
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(s);
		if (align == 1)
		{
			// For a 40-pixel string in a 100-wide box, centring moves x by 30 and right alignment
			// by 60.
			x += (width - w) / 2;
		}
		else if (align == 2)
		{
			x += width - w;
		}
		// drawString takes the baseline, so adding the ascent puts the top of the line at y.
		g.drawString(s, x, y + fm.getAscent());
	}

	/**
	 * Draws a line from (x1,y1) to (x2,y2) as dashes of length dash with gaps of length gap.
	 */
	public static void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2, double dash, double gap)
	{
		double dx = x2 - x1;
		double dy = y2 - y1;
		double len = Math.sqrt(dx * dx + dy * dy);
		// A zero-length line has no direction to divide by, so nothing is drawn.
		if (len == 0.0)
		{
			return;
		}
		dx /= len;
		dy /= len;
		// Steps along the unit direction one dash plus gap at a time, and the last dash is cut at
		// the end point: from (0,0) to (10,0) with dash 3 and gap 2 this draws 0 to 3 and 5 to 8.
		for (double s = 0.0; s < len; s += dash + gap)
		{
			double e = Math.min(s + dash, len);
			g.drawLine(x1 + (int) Math.round(dx * s), y1 + (int) Math.round(dy * s),
				x1 + (int) Math.round(dx * e), y1 + (int) Math.round(dy * e));
		}
	}

	public static double log10(double x)
	{
		return Math.log10(x);
	}

	//----------------------------------------------------------------
	// Fields
	//----------------------------------------------------------------

	private static final int LEGEND_MARGIN = 6;

	/**
	 * Option bits: 1 legend, 2 value labels, 4 3-D pie, 0x20 3-D lines/drop shadow, 0x40 fill;
	 * the subclasses define more.
	 */
	protected long options;
	protected Updater owner;
	/**
	 * The Y range of the data; this pair (min above max) means no data yet.
	 */
	protected double ymin = Double.MAX_VALUE;
	protected double ymax = -Double.MAX_VALUE;
	protected String title;
	protected String xAxisTitle = "";
	protected Font titleFont;
	protected Font legendFont;
	protected Font axisTitleFont;
	protected Font axisLabelFont;
	protected Color axisColor = Color.black;
	protected Color axisLabelColor = Color.black;
	protected Color axisTitleColor = Color.black;
	protected int threeDIndentSize = 5;
	protected int axisTickLen = 4;

	private Dimension minSize;
	private Dimension prefSize;
	private Vector legendLabels = new Vector();
	private Vector legendColors = new Vector();
	private Image buffer;
	private boolean threaded;
	private long sleepTime;
	/**
	 * Non-null while the update thread should keep running; volatile so the thread sees the null
	 * that stop writes.
	 */
	private volatile Thread me;
	private volatile boolean changed;
	/**
	 * Read in run's wait loop and written by pause and resume, always under this object's monitor.
	 */
	private boolean paused;
	/**
	 * Once true, addNotify starts no new thread.
	 */
	private boolean stopped;
}
