package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Line chart over the groups kept by NumericGraph. Each point is a double[] with x in [0] and y in
 * [1], and each pair of consecutive points in a group is drawn as one polygon segment.
 */
public class LineGraph extends NumericGraph {

  /*
   *	The graph is drawn assuming that it occupies the full size of the available
   *	display area.
   */
  public LineGraph(long flags,
                   Updater toUpdate,
                   int minwidth, int minheight,
                   int prefwidth, int prefheight,
                   String title,
                   boolean useThread,
                   long millisecs) {
    super(flags, toUpdate, minwidth, minheight, prefwidth, prefheight, title, useThread, millisecs);
  }

  /**
   * Order matters here. The legend comes first because the clip it leaves is what the axes and
   * plot share. The X axis is drawn before the points because its return value is the horizontal
   * scale. Points left of xmin are removed from their group's vector while painting, so the data
   * is trimmed for good.
   */
  public void drawGraph(Graphics g) {
    // Allocate space in the graph for the various components.

    Vector drawnVector = new Vector();

    // draw the legend
    Graphics newg = drawLegend(g,
                               0);

    // reset clip bounds to fill remaining space
    Rectangle dims = newg.getClipBounds();

    // get X axis values
    Dimension xAxisTitleDims = getXAxisTitleSize(newg);
    AxisScalingValues asv_X = scaleXAxis(newg);
    Dimension xAxisLabelMaxHeight = getXAxisLabelMaxHeight(newg);

    // get Y axis values
    Dimension yAxisTitleDims = getYAxisTitleSize(newg);
    AxisScalingValues asv_Y = scaleYAxis(newg);
    int yAxisLabelMaxWidth = getYAxisLabelMaxWidth(newg, asv_Y);

    int xAxisAreaHeight = xAxisTitleDims.height + 4 + xAxisLabelMaxHeight.height;
    int yAxisAreaWidth = getYAxisAreaWidth(yAxisTitleDims.width,
                                           yAxisLabelMaxWidth);

    int charHeight;
    FontMetrics fm;
    if (axisLabelFont != null) {
      fm = newg.getFontMetrics(axisLabelFont);
    }
    else {
      fm = newg.getFontMetrics();
    }
    charHeight = fm.getHeight();

    // The plot area starts right of the Y axis area and half a character below the top, so the top
    // label fits. Example: dims 0,0,400,300 with yAxisAreaWidth 50, xAxisAreaHeight 40 and
    // charHeight 14 give a plot at (51,8) sized 350 by 246.
    Graphics pointg = newg.create(dims.x + yAxisAreaWidth + 1,
                                  dims.y + charHeight / 2 + 1,
                                  dims.width - yAxisAreaWidth,
                                  dims.height - xAxisAreaHeight - charHeight);

    Rectangle rect = pointg.getClipBounds();

    Graphics tempg_y = newg.create(dims.x,
                                   dims.y,
                                   yAxisAreaWidth,
                                   dims.height - xAxisAreaHeight);
    drawYAxis(tempg_y,
              pointg,
              yAxisLabelMaxWidth,
              yAxisTitleDims.width,
              yAxisTitleDims.height,
              0,
              asv_Y);
    int ybottom;
    // Pixel row for a value of ymin. With the numbers above it is 7 + 300 - 40 - 14 = 253.
    ybottom = dims.y + charHeight / 2 + dims.height - xAxisAreaHeight - charHeight;


    Graphics tempg_x = newg.create(dims.x,
                                   dims.y + dims.height - xAxisAreaHeight - charHeight / 2,
                                   dims.width, xAxisAreaHeight);

    // This returned width, not rect.width, scales x below.
    int newWidth = drawXAxis(tempg_x,
                             dims.x + yAxisAreaWidth - 1,
                             pointg,
                             xAxisLabelMaxHeight.width,
                             xAxisTitleDims.width,
                             xAxisTitleDims.height,
                             0,
                             asv_X);
    tempg_x.dispose();
    tempg_y.dispose();

    Graphics drawg = newg.create(dims.x + yAxisAreaWidth,
                                 dims.y,
                                 dims.width - yAxisAreaWidth,
                                 dims.height);


    int xaxis0 = -1;
    int yaxis0 = dims.y + charHeight / 2 + dims.height - xAxisAreaHeight - charHeight;

    // if the range in Y is zero, expand the range so that it will
    // still display the points
    if (ymin == ymax) {
      // This changes the field itself. Without it ydiff would be zero and the divisions below
      // would give NaN or infinity.
      ymax += 1.0;
    }
    double xdiff, ydiff;
    ydiff = (ymax - ymin);

    // if the range in x axis is zero, expand the range so that it will
    // still display the points
    if (xmin == xmax) {
      xmax += 1.0;
    }
    xdiff = (xmax - xmin);

    // loop thru the groups, skipping those without a name
    Enumeration groupEnum = groups.elements();
    while (groupEnum.hasMoreElements()) {
      MetricVector currGroup = (MetricVector) groupEnum.nextElement();
      if (currGroup.name == null) {
        continue;
      }
      if (currGroup.canDraw) {
        drawg.setColor(currGroup.col);
        for (int j = 0; j < currGroup.size(); j++) {
          int y, x;
          double y0, y1, x0, x1;

          Polygon p = new Polygon();

          // The first point pairs with itself, so j = 0 draws a zero-length segment plus its label
          // if labels are on. Every earlier point has already passed the xmin check, so x0 is
          // never below xmin.
          int basep = (j > 0 ? j - 1 : 0);
          double[] point;
          point = (double[]) currGroup.elementAt(basep);
          x0 = point[0];
          y0 = point[1];
          point = (double[]) currGroup.elementAt(j);
          x1 = point[0];

          if (x1 < xmin) {
            // remove the point because it is earlier than displayable range,
            // adjust j, and force the loop to reuse the same index on the
            // next iteration
            currGroup.removeElementAt(j);
            j--;
            continue;
          }

          y1 = point[1];

          // Pixel offset above ybottom, in proportion to the plot height. Example: ymin 0, ymax
          // 50, y0 25 and a plot 200 high give 100.
          y = (int) (((y0 - ymin) / ydiff) * rect.height);
          x = (int) (((x0 - xmin) / xdiff) * newWidth);
          p.addPoint(xaxis0 + x, ybottom - y);
          int firstX, firstY;
          firstX = xaxis0 + x;
          firstY = ybottom - y;
          y = (int) (((y1 - ymin) / ydiff) * rect.height);
          x = (int) (((x1 - xmin) / xdiff) * newWidth);
          p.addPoint(xaxis0 + x, ybottom - y);
          int secondX, secondY;
          secondX = xaxis0 + x;
          secondY = ybottom - y;
          // 3D line style
          if ((options & 0x20L) != 0) {
            p.addPoint(secondX + threeDIndentSize, secondY - threeDIndentSize);
            p.addPoint(firstX + threeDIndentSize, firstY - threeDIndentSize);
            drawg.drawPolygon(p);
            // Screen y grows downward, so a falling segment is filled in the group colour and a
            // rising or flat one is filled darker.
            if (firstY < secondY) {
              drawg.setColor(currGroup.col);
            }
            else {
              drawg.setColor(currGroup.col.darker());
            }
            drawg.fillPolygon(p);
            // fill down to the x axis
            if ((options & 0x40L) != 0) {
              // First the face from the segment down to the baseline, then a side face along its
              // right end, offset by threeDIndentSize.
              Polygon next = new Polygon();
              next.addPoint(firstX, firstY);
              next.addPoint(secondX, secondY);
              next.addPoint(secondX, ybottom);
              next.addPoint(firstX, ybottom);
              drawg.drawPolygon(next);
              drawg.setColor(currGroup.col.darker());
              drawg.fillPolygon(next);
              next = new Polygon();
              next.addPoint(secondX, secondY);
              next.addPoint(secondX + threeDIndentSize, secondY - threeDIndentSize);
              next.addPoint(secondX + threeDIndentSize, ybottom - threeDIndentSize);
              next.addPoint(secondX, ybottom);
              drawg.drawPolygon(next);
              drawg.setColor(currGroup.col.darker());
              drawg.fillPolygon(next);
            }
          }
          else {
            // fill down to the x axis
            if ((options & 0x40L) != 0) {
              p.addPoint(secondX, ybottom);
              p.addPoint(firstX, ybottom);
              drawg.setColor(Color.blue);

            }
            drawg.drawPolygon(p);
            drawg.setColor(currGroup.col);
            drawg.fillPolygon(p);
          }

          // label each point with its value
          if ((options & 2L) != 0) {
            double toPrint;
            // Values strictly between -1 and 1 are rounded to two decimals, so 0.1234 prints as
            // 0.12. Other values, such as 12.3456, print unchanged.
            if ((y1 < 1) && (y1 > -1)) {
              toPrint = (Math.rint(y1 * 100)) / ((double) 100);
            }
            else {
              toPrint = y1;
            }
            String str = Double.toString(toPrint);
            int w = fm.stringWidth(str);

            Graph.DrawHorzString(pointg, str, x, ybottom - y - 2, 1, w);
          }
        }
      }
      else {
        // Groups that cannot be drawn still lose their points before xmin, keeping them in step
        // with the shown range. Unnamed groups were skipped above and keep every point.
        for (int j = 0; j < currGroup.size(); j++) {
          double[] point;
          double x0;

          point = (double[]) currGroup.elementAt(j);
          x0 = point[0];

          if (x0 < xmin) {
            // remove the point because it is earlier than displayable range,
            // adjust j, and force the loop to reuse the same index on the
            // next iteration
            currGroup.removeElementAt(j);
            j--;
          }
        }
      }
    }

    // Must run before pointg is disposed.
    drawLines(pointg);
    pointg.dispose();
    newg.dispose();
    drawg.dispose();

  }

  private Font markValueFont;

} // end of class LineGraph
