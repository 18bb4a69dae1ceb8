package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/*
A SquareGraph whose X axis and Y axis are both numeric.

The graph data is kept in named groups (MetricVectors) stored in a
Hashtable; each group holds (x, y) value pairs as double[2] tuples.
*/

public abstract class NumericGraph extends SquareGraph 
{
	/**
	 * XVALUE and YVALUE are also used as indices into a double[2] tuple (see parseTupleToDouble),
	 * so they must stay 0 and 1.
	 */
	public final static long XVALUE = 0;
	public final static long YVALUE = 1 << 0;
	public final static long FILLING = 1 << 6;
	public final static long VERT_GRIDLINES = 1 << 7;
	public final static long HORIZ_LABEL_HIDE = 1 << 8;
	public final static long SUB_NUMERICGRAPH_START = 1 << 9;
	private int xScalingFlags;
	private double xStep;
	private int xNumLabels;
	private boolean scrolledGraph;
	/** 
	<p>The minimum x value the graph should consider when scaling;
	updated and used by setDataValue()</p> 
	*/
	protected double xmin;
	/** 
	<p>The maximum x value the graph should consider when scaling;
	updated and used by setDataValue()</p> 
	*/
	protected double xmax;
	/**
	 * These start values lie beyond any real data, so the first Math.min/max in setDataValue takes
	 * the first point's x for both ends. drawXAxis treats this pair as "no data yet".
	 */
	private final static double XMIN_DEFAULT= Double.MAX_VALUE;
	private final static double XMAX_DEFAULT= -Double.MAX_VALUE;
	protected Hashtable groups;

	/**
	Creates a NumericGraph with the specified attributes.
	<p>
	@param op The option flags for this graph, see the NumericGraph flags.
	@param upDater The thing to notify when changes to this graph have been made, can be null.
	@param minW The minimum width of the graph
	@param minH The minimum height of the graph
	@param prefW The preferred width of the graph
	@param prefH The preferred height of the graph
	@param t The window title for the graph.
	@param sepThread Whether or not this graph should have its own thread.
	@param refreshRate How often to do a refresh.
	*/
	public NumericGraph(long op, Updater upDater, int minW, int minH, int prefW, int prefH, String t, boolean sepThread, long refreshRate) {
		super(op, upDater, minW, minH, prefW, prefH, t, sepThread, refreshRate);
		defaultColor= Color.blue;
		resetXMinMax();
		// 3 includes bit 2, so by default the X axis uses a fixed step of xStep (1.0) rather than
		// xNumLabels evenly spaced labels.
		xScalingFlags = 3;
		xNumLabels = 5;
		xStep= 1.0;
		groups = new Hashtable();
		scrolledGraph = false;
	}

	/**
	* Resets xmin and xmax to their defaults.
	*/
	public synchronized void resetXMinMax() {
		xmin= XMIN_DEFAULT;
		xmax= XMAX_DEFAULT;
	}
	/**
	Sets xmin and xmax as given.
	*/
	public synchronized void setXMinMax(double min, double max) {
		xmin= min;
		xmax= max;
	}
	/**
	@param scroll Whether or not the graph is a "scrolling" graph, which
	means that the x range moves to the right as larger x values arrive.
	@param t1 Used for xmin.
	@param t2 Used for xmax.
	*/
	public synchronized void setScrolling(boolean scroll, double t1, double t2) {
		scrolledGraph = scroll;
		setXMinMax(t1, t2);
	}
	/**
	Returns xmin
	*/
	public synchronized double getXMin() {
		return xmin;
	}
	/**
	Returns xmax
	*/
	public synchronized double getXMax() {
		return xmax;
	}
	/**
	Sets X axis scaling information.
	*/
	public synchronized void setXAxisScaling(int scale, double step, int numLabels) {
		xScalingFlags = scale;
		xStep = step;
		xNumLabels = numLabels;
		changeParameter();
	}
	/** 
	<p>Returns the group with the given name, creating the group object
	if it does not yet exist; returns null for a null name.</p> 

	@see NumericGraph#makeTuple
	<p>The group elements are tuples of arity 2.</p>
	*/
	public MetricVector getGroup(String name) {
		if (name == null)
			return null;
		MetricVector rv;

		// it's not there if it returns null
		if ((rv = (MetricVector) groups.get(name)) == null) {
			rv = new MetricVector(name);
			groups.put(name, rv);
		}
		return (rv);
	}
	/** 
	<p>Sets a Data x/y value pair for the given Data group.  This method updates
	xmin/ymin and xmax/ymax appropriately.  Scrolling graphs move their x range
	along with larger x values, ignore values below xmin and drop
	points that have scrolled out of range.</p>
	<p>This method also scans for the real min/max y values when it needs to.</p>
	*/
	public void setDataValue(String groupname, double newx, double newy, boolean sorted) {

		boolean didscroll= false;
		MetricVector group = getGroup(groupname);

		// XMIN/XMAX HANDLING
		if (scrolledGraph) {
			// this constitutes a scroll
			if (newx> xmax) {
				// The window keeps its width and slides right: with xmin 0, xmax 10 and newx 13 it
				// becomes 3..13.
				xmin+= newx- xmax;
				xmax= newx;
				didscroll= true;
			}
			// outside range
			if (newx< xmin) {
				// The point is dropped before the Y bounds or any group are touched.
				return;
			}
		}
		else {
			xmin= Math.min(xmin, newx);
			xmax= Math.max(xmax, newx);
		}

		// YMIN/YMAX HANDLING
		if (newy> ymax)
			ymax= newy;
		if (newy< ymin)
			ymin= newy;

		if (sorted) {
			// insert before the first tuple with a larger x value
			int i= 0;
			while (i< group.size()) {
				// The test is strictly greater, so a point whose x is already present goes after
				// the existing equal ones. The scan is linear in the group size.
				if (parseTupleToDouble(groupname, i, NumericGraph.XVALUE)> newx) {
					group.insertElementAt(makeTuple(newx, newy), i);
					break;
				}
				i++;
			}
			// end of table
			if (i== group.size()) {
				group.addElement(makeTuple(newx, newy));
			}
		}
		else {
			// tack it on the end
			group.addElement(makeTuple(newx, newy));
		}

		// UPDATE YMIN/YMAX IF NECESSARY (this is rare, so brute force search)
		if (didscroll) {
			// The Y bounds are rebuilt from the points that survive the trim, so values that
			// scrolled out no longer stretch the Y range.
			ymin= XMIN_DEFAULT;
			ymax= XMAX_DEFAULT;
			Enumeration el= groups.elements();
			while (el.hasMoreElements()) {
				group = (MetricVector)el.nextElement();
				// Hidden groups are neither trimmed nor counted toward the Y range.
				if (group.name == null || group.canDraw == false)
					continue;
				for (int i= 0; i< group.size(); i++) {
					double[] point= (double[])group.elementAt(i);
					double x= point[0];
					if (x< xmin) {
						// removing shifts the next element to i, so step back
						group.removeElementAt(i);
						i--;
					}
					else {
						double y= point[1];
						if (y< ymin)
							ymin= y;
						if (y> ymax)
							ymax= y;
					}
				}
			}
			// This keeps the Y range from having zero height, e.g. 5..5 becomes 5..6.
			if (ymin == ymax)
				ymax += 1.0;
		}

		changeParameter();
	}

	/** Turns on or off a Data line on the graph
	* <p>@param canDraw Whether the group is drawn.
	*/
	public void setGroupCanDraw(String groupname, boolean canDraw) {
		// getGroup creates the group if it is missing, so these setters also work before any data
		// arrives. A null name yields null and throws NullPointerException on the field access.
		MetricVector g= getGroup(groupname);
		g.canDraw= canDraw;
	}

	/** <p>Sets the color of a group when it plots</p>
	*/
	public void setGroupColor(String groupname, Color color) {
		MetricVector g= getGroup(groupname);
		g.col= color;
	}

	/** <p>Sets the flags of a group.</p>
	*/
	public void setGroupFlags(String groupname, long val) {
		MetricVector g= getGroup(groupname);
		g.flags= val;
	}

	/**
	<p>Clears all the point data in the given group.
	*/
	public void clearAllDataValues(String groupname) {
		getGroup(groupname).removeAllElements();
	}

	/**
	* Returns the xaxis title size.
	* <p>@return x axis title width, y axis title height
	*/
	public Dimension getXAxisTitleSize(Graphics g) {
		Dimension dims;
		if (axisTitleFont == null)
			dims= Graph.GetHorzStringSize(g.getFontMetrics(), xAxisTitle);
		else
			dims= Graph.GetHorzStringSize(g.getFontMetrics(axisTitleFont), xAxisTitle);
		// Adds two pixels of padding below the title text.
		dims.height+= 2;
		return dims;
	}
	/**
	* Returns maximum axis label sizes.
	*/
	public Dimension getXAxisLabelMaxHeight(Graphics g) {
		FontMetrics fm;
		if (axisLabelFont == null)
			fm= g.getFontMetrics();
		else
			fm= g.getFontMetrics(axisLabelFont);
		// Both dimensions are the font height.
		return new Dimension(fm.getHeight(), fm.getHeight());
	}
	/**
	* @param ImageBuffer Parameter is the Graphics context of the graph area
	* used for vertical gridlines and the drop shadow.
	* <p>@return Space left over from x axis label printing
	*/
	protected int drawXAxis(Graphics g, int xStart, Graphics ImageBuffer, int maxLabelHeight, int xFrontIndent, int zFrontIndent, int xZAdjust, AxisScalingValues xAS) {

		Rectangle ImgClip= null;

		// 1) set up some variables
		Rectangle dims = g.getClipBounds();
		int y = dims.y;
		// for drop shadow and vertical gridlines, set up the ImgBuf Rect as well
		if (ImageBuffer != null)
			ImgClip= ImageBuffer.getClipBounds();
		if (axisLabelFont != null)
			g.setFont(axisLabelFont);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(axisColor);

		// 2) X AXIS: First, draw the X axis horizontal line
		g.drawLine(xStart, y, xStart+ dims.width, y);

		// 3) DROP SHADOW
		if ((options & 0x20L) != 0) {
			// With the 0x20 option bit set, ImageBuffer must be non-null, because ImgClip comes
			// from it. The polygon is a slanted band threeDIndentSize tall along the bottom edge
			// of the graph area.
			Polygon po= new Polygon();
			po.addPoint((ImgClip.x), (ImgClip.y+ ImgClip.height));
			po.addPoint((ImgClip.x+ threeDIndentSize), (ImgClip.y+ ImgClip.height- threeDIndentSize));
			po.addPoint((ImgClip.x+ ImgClip.width), (ImgClip.y+ ImgClip.height- threeDIndentSize));
			po.addPoint((ImgClip.x+ ImgClip.width- threeDIndentSize), (ImgClip.y+ ImgClip.height));
			ImageBuffer.setColor(Color.gray);
			ImageBuffer.fillPolygon(po);
			ImageBuffer.setColor(axisColor);
			ImageBuffer.drawPolygon(po);
		}
		// pixWide stays 0 when labels are hidden or there is no data yet, so the full width is
		// returned.
		int pixWide = 0;

		// 4) LABELS, TICKS AND VERTICAL GRIDLINES

		if ((options & HORIZ_LABEL_HIDE) == 0 && (((xmin != XMIN_DEFAULT) || (xmax != XMAX_DEFAULT)))) {
			// no zero-width range
			if (xmin== xmax)
				xmax+= 1.0;
			// The widening above changes the stored xmax in place (4..4 becomes 4..5), so later
			// calls see the same range.
			double xdiff= xmax- xmin;

			// pixWide is the width (in pixels) of the numeric value of the rightmost label
			pixWide= 0;
			// Attempt the x axis labeling with fewer labels until the result can fit.

			double label= xmin;

			// Each pass drops one label and spreads the rest over the whole range. For example,
			// xdiff 100 gives step 25 with 5 labels and about 33.3 with 4. The loop ends once the
			// summed label widths fit in dims.width - xStart.
			while (true) {
				// try labeling with current parameters, and see whether
				// there is enough room.
				int sumup= 0;
				int i= 0;
				label= xmin;
				while (i< xAS.numLabels) {
					// Rounds to the nearest multiple of mag: with mag 10, 347 prints as 350.0.
					double toPrint = Math.rint(label/xAS.mag)*xAS.mag;
					sumup+= fm.stringWidth(Double.toString(toPrint));
					label+= xAS.step;
					if (i== xAS.numLabels - 1)
						pixWide = fm.stringWidth(Double.toString(toPrint));
					i++;
				}

				// if all labels were too long for the given screen length
				if (sumup> dims.width- xStart) {
					xAS.numLabels--;
					xAS.step =(xdiff)/(xAS.numLabels-1);
				}
				if (sumup<= dims.width- xStart || xAS.numLabels<= 0)
					break;
			}

			// LABEL X AXIS (finally), by displaying the labels themselves

			label= xmin;

			// Labels start below the tick marks, with a 2-pixel gap.
			int labelY = dims.y+ 2+ axisTickLen;
			for (int i= 0; i< xAS.numLabels; i++) {
				double toPrint = Math.rint(label/xAS.mag)*xAS.mag;

				// scale from x axis graph to screen space
				int j= xStart+ (int) (((toPrint- xmin) / xdiff)
						* ((dims.width- xStart)- pixWide));
				// j maps toPrint linearly into the width less pixWide, so the rightmost label
				// still fits. With xStart 50, width 450, pixWide 20, xmin 0, xdiff 100 and toPrint
				// 50, j = 50 + 0.5*380 = 240. k is j relative to the graph area, less 2.
				int k= j- (xStart+ 2);
				String str = Double.toString(toPrint);
				g.setColor(axisLabelColor);
				Graph.DrawHorzString(g, str, j, labelY, 1, 0);

				// tick marks
				g.setColor(axisColor);
				g.drawLine(j, dims.y, j, dims.y+ axisTickLen);

				// draw part of 3D indent for drop shadows
				if ((options & 0x20L) != 0)
					ImageBuffer.drawLine((k), (ImgClip.y+ ImgClip.height), (k+ threeDIndentSize),
							(ImgClip.y+ ImgClip.height- threeDIndentSize));
				// No gridline is drawn for a label equal to xmin, the left edge of the range.
				// Gridlines also require ImageBuffer to be non-null.
				if ((options & VERT_GRIDLINES) != 0 && toPrint != xmin) {
					Graph.drawDottedLine(ImageBuffer, ImgClip.x+ k+ threeDIndentSize,
						ImgClip.y- threeDIndentSize,
						ImgClip.x+ k+ threeDIndentSize,
						ImgClip.y+ ImgClip.height- threeDIndentSize,
						4.0,
						3.0);
				}
				label += xAS.step;
			}
		}

		// next we print the x axis title
		g.setColor(axisTitleColor);
		if (axisTitleFont != null)
			g.setFont(axisTitleFont);
		// The title sits below the labels: a 2 px gap, one label line, 2 px more, plus the tick
		// length.
		y += 2+ fm.getHeight()+ 2 + axisTickLen;
		Graph.DrawHorzString(g, xAxisTitle, xStart, y, 1, dims.width- xStart);

		// This is the width left to the right of the rightmost label.
		return ((dims.width- xStart)- pixWide);
	}

	/**
	* Computes the number of labels, the step between them and the
	* rounding magnitude for the X axis.
	* The AxisScalingValues is used back in drawXAxis().
	*/
	protected AxisScalingValues scaleXAxis(Graphics g) {
		AxisScalingValues asv = new AxisScalingValues();
		g.getClipBounds();
		int usedLabels;
		double usedStep;

		usedLabels = 0;
		// no zero-width range
		if (xmin== xmax) {
			xmax+= 1.0;
		}
		double xdiff= xmax- xmin;
		// fixed step: labels every xStep, or only at both ends if xStep is 0
		if ((xScalingFlags & 2) != 0) {
			// Bit 2 of xScalingFlags selects a fixed step.
			if (xStep== 0.0) {
				usedLabels= 2;
				usedStep= xdiff;
			}
			else {
				// For example, xdiff 10 and xStep 2.5 give 5 labels. A step that does not divide
				// the range leaves the last label short of xmax.
				usedLabels= (int) (xdiff / xStep)+ 1;
				usedStep= xStep;
			}
		} else {
			usedLabels= xNumLabels;
			// Evenly spaced labels including both ends: 0..100 with 5 labels gives step 25.
			usedStep= xdiff/ (xNumLabels - 1);
		}
		// power of ten to which the labels get rounded
		double magfactor = Math.ceil(log10(usedLabels))+ 1.0;
		asv.step = usedStep;
		asv.numLabels = usedLabels;
		// mag is always a power of ten, and it is the unit that drawXAxis rounds labels to.
		asv.mag = Math.pow(10.0, Math.rint(log10(xdiff)- magfactor));

		return asv;
	}

	/**
	Makes an x/y tuple from the given x and y
	*/
	public double[] makeTuple(double a, double b) {
		double[] rv = new double[2];
		rv[0] = a;
		rv[1] = b;
		return rv;
	}
	/**
	Parses the tuple vector to access specific values
	*/
	public double parseTupleToDouble(String groupname, int index, long offset) {
		MetricVector group = getGroup(groupname);
		if (group.size() == 0)
			return 0.0;
		double[] tuple= (double[])group.elementAt(index);
		// offset must be 0 (x) or 1 (y). An empty group gives 0.0 for any index.
		double rv = tuple[(int)offset];
		return rv;
	}
	/**
	Parses the tuple vector to access specific values, except that
	the result is cast to an int
	*/
	public int parseTupleToInt(String groupname, int index, long offset) {
		MetricVector group = getGroup(groupname);
		if (group.size() == 0)
			return 0;
		double rv = parseTupleToDouble(groupname, index, offset);
		// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return (int) rv;
	}

	Color defaultColor = null;
}
