/*
 * Computes the Y label layout and draws the Y axis and plot frame from the ymin and ymax fields of
 * Graph. A subclass calls scaleYAxis first, passes its AxisScalingValues to getYAxisLabelMaxWidth
 * and then getYAxisAreaWidth to size the axis area, and passes the same values to drawYAxis, so
 * label count, widths and positions agree. setYAxisTitle changes the text and calls
 * changeParameter.
 */
package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A Graph with a rectangular plot area and a numeric Y axis at its left (values ymin..ymax),
 * drawn by the subclass through getYAxisTitleSize, scaleYAxis, getYAxisLabelMaxWidth,
 * getYAxisAreaWidth, drawYAxis and drawLines. The Y axis title is written upwards.
 */
public abstract class SquareGraph extends Graph
{
	public SquareGraph(long options, Updater owner, int minWidth, int minHeight, int prefWidth,
		int prefHeight, String title, boolean threaded, long sleepTime)
	{
		super(options, owner, minWidth, minHeight, prefWidth, prefHeight, title, threaded, sleepTime);
	}

	public void setYAxisTitle(String title)
	{
		yAxisTitle = title;
		changeParameter();
	}

	/**
	 * Size of the upright Y axis title: width one line, height the text's length.
	 */
	public Dimension getYAxisTitleSize(Graphics g)
	{
		FontMetrics fm = titleMetrics(g);
		return new Dimension(fm.getHeight(), fm.stringWidth(yAxisTitle));
	}

	/**
	 * Picks the Y labels: Y_NUM_LABELS evenly spaced from ymin to ymax, fewer when g's height
	 * cannot hold them a blank line apart (two at least), and the power of ten they are rounded
	 * to. A zero range is widened by one, as on the X axis. With no data there are no labels.
	 */
	protected AxisScalingValues scaleYAxis(Graphics g)
	{
		AxisScalingValues asv = new AxisScalingValues();
		if (ymin > ymax)
		{
			asv.numLabels = 0;
			asv.step = 0.0;
			asv.mag = 1.0;
			return asv;
		}
		// The widening writes ymax itself, so the drawing that follows, which divides by ymax -
		// ymin, sees a non-zero range.
		if (ymin == ymax)
		{
			ymax += 1.0;
		}
		double ydiff = ymax - ymin;
		// A 200-pixel clip with 12-pixel label lines gives fit 8, so five labels; a 40-pixel clip
		// gives fit 1, which is raised to two.
		int fit = g.getClipBounds().height / (2 * labelMetrics(g).getHeight());
		asv.numLabels = Math.max(2, Math.min(Y_NUM_LABELS, fit));
		asv.step = ydiff / (asv.numLabels - 1);
		double magfactor = Math.ceil(log10(asv.numLabels)) + 1.0;
		// For ymin 0, ymax 100 and five labels: step 25, magfactor ceil(0.70) + 1 = 2, mag 10 to
		// the power rint(2 - 2) = 1, so the labels are 0, 25, 50, 75 and 100.
		asv.mag = Math.pow(10.0, Math.rint(log10(ydiff) - magfactor));
		return asv;
	}

	/**
	 * Width of the widest Y label.
	 */
	public int getYAxisLabelMaxWidth(Graphics g, AxisScalingValues asv)
	{
		FontMetrics fm = labelMetrics(g);
		int max = 0;
		for (int i = 0; i < asv.numLabels; i++)
		{
			max = Math.max(max, fm.stringWidth(Double.toString(labelValue(i, asv))));
		}
		return max;
	}

	/**
	 * Width of the Y axis area: title, labels and ticks with 2-pixel gaps.
	 */
	public int getYAxisAreaWidth(int titleWidth, int labelWidth)
	{
		// With titleWidth 14, labelWidth 30 and a tick length of 5 this gives 55.
		return 2 + titleWidth + 2 + labelWidth + 2 + axisTickLen;
	}

	/**
	 * Draws the Y axis into axisG (the area left of the plot, from the top of the graph area down
	 * to the X axis): the axis line at its right edge, ticks and labels, and the title. The plot
	 * (plotG) starts half a label line below the top of axisG, as the subclass lays it out;
	 * zAdjust moves the ticks and labels down.
	 */
	protected void drawYAxis(Graphics axisG, Graphics plotG, int labelMaxWidth, int titleW,
		int titleH, int zAdjust, AxisScalingValues asv)
	{
		Rectangle a = axisG.getClipBounds();
		int plotH = plotG.getClipBounds().height;
		FontMetrics fm = labelMetrics(axisG);
		int axisX = a.x + a.width - 1;
		int ybottom = a.y + fm.getHeight() / 2 + plotH;

		axisG.setColor(axisColor);
		axisG.drawLine(axisX, ybottom - plotH, axisX, ybottom);

		Graphics lg = axisG.create();
		lg.setFont(fm.getFont());
		double ydiff = ymax - ymin;
		for (int i = 0; i < asv.numLabels; i++)
		{
			double toPrint = labelValue(i, asv);
			String str = Double.toString(toPrint);
			// A label's height is its share of the range times plotH, counted up from ybottom:
			// value 50 on 0..100 with plotH 200 sits 100 pixels above it.
			int y = ybottom - (int) (((toPrint - ymin) / ydiff) * plotH) + zAdjust;
			lg.setColor(axisColor);
			lg.drawLine(axisX - axisTickLen, y, axisX, y);
			lg.setColor(axisLabelColor);
			DrawHorzString(lg, str, axisX - axisTickLen - 2 - labelMaxWidth, y - fm.getHeight() / 2,
				2, labelMaxWidth);
		}
		lg.dispose();

		Graphics2D tg = (Graphics2D) axisG.create();
		FontMetrics tfm = titleMetrics(axisG);
		tg.setFont(tfm.getFont());
		tg.setColor(axisTitleColor);
		// The quarter turn counterclockwise about (x, y) makes the text run upwards from y with
		// its ascent reaching left, so x keeps a 2-pixel gap at the area's edge; y centres the
		// titleH-long text between a.y and ybottom.
		int x = a.x + 2 + tfm.getAscent();
		int y = a.y + (ybottom - a.y + titleH) / 2;
		tg.rotate(-Math.PI / 2.0, x, y);
		tg.drawString(yAxisTitle, x, y);
		tg.dispose();
	}

	/**
	 * Frames the plot area (g's clip) in the axis colour, over the drawn data.
	 */
	protected void drawLines(Graphics g)
	{
		Rectangle r = g.getClipBounds();
		g.setColor(axisColor);
		// drawRect covers width + 1 pixels, so subtracting one keeps the right and bottom edges
		// inside the clip.
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

	/**
	 * The value of label i: ymin + i steps, rounded to a multiple of mag.
	 */
	private double labelValue(int i, AxisScalingValues asv)
	{
		// With mag 10, a raw value of 33.3 becomes 30.
		return Math.rint((ymin + i * asv.step) / asv.mag) * asv.mag;
	}

	private FontMetrics labelMetrics(Graphics g)
	{
		return axisLabelFont == null ? g.getFontMetrics() : g.getFontMetrics(axisLabelFont);
	}

	private FontMetrics titleMetrics(Graphics g)
	{
		return axisTitleFont == null ? g.getFontMetrics() : g.getFontMetrics(axisTitleFont);
	}

	private static final int Y_NUM_LABELS = 5;

	protected String yAxisTitle = "";
}
