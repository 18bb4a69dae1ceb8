package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

//****************************************************************************
// Concrete class to do some pie graphs
// Subclassed from abstract class Graph
//****************************************************************************
public class PieGraph extends Graph{

    //----------------------------------------------------------------
    // Static constants
    //----------------------------------------------------------------

    // show various formats of labels for pie graphs
    public static final long SHOW_LABELS = 8L;  // show labels around edge
    public static final long SHOW_VALUES = 16L; // show values within wedge
    public static final long USE_PERCENTS_AS_VALUES = 32L;  // instead of values
    public static final long VALUES_OUTSIDE = 64L; // if we're showing both values and labels

    //----------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------

    public PieGraph(
        long flags,
        Updater owner,
        int minWidth,
        int minHeight,
        int prefWidth,
        int prefHeight,
        String title,
        boolean threaded,
        long sleeptime){

        // call the super constructor
        super(flags, owner, minWidth, minHeight, prefWidth, prefHeight, title, threaded, sleeptime);

        // doing our own constructor stuff...
        theOutlineColor = DEFAULT_OUTLINE_COLOR;
        // Field initializers run after super() and before this body, so theShowLabels,
        // theShowValues, theValuesOutside and theGraphIs3D already reflect options here.
        thePieceCount = 0;
        // thePieceCount tracks thePieces.size(); it picks default names and the color cycle, so
        // clearPieces must reset both together.
        thePieces = new Vector(6);  // sized for like most graphs

        // theSum is a running total of all piece values. Every change to a value must adjust it,
        // because each slice angle is value / theSum.
        theSum = 0;

        // init the fonts to something
        theValueFont = new Font(DEFAULT_VALUE_FONT, Font.PLAIN, DEFAULT_VALUE_FONTSIZE);
        theLabelFont = new Font(DEFAULT_LABEL_FONT, Font.PLAIN, DEFAULT_LABEL_FONTSIZE);

        // Lets autoGenerateLegend add the pieces to the legend only once.
        theLegendIsGenerated = false;
        theLegendPos = 0;

        // init the arrays for drawing our 3d base
        xPoints = new int[4];
        // The four corners of one side-wall polygon of the 3D base. draw3DBase reuses them for
        // every piece.
        yPoints = new int[4];
    }

    //----------------------------------------------------------------
    // Pie Manipulation
    //----------------------------------------------------------------

    // add a pie with just a value
    public void addPiece(double value){
        // A null label or color means the four-argument overload picks the default.
        addPiece(value, (String) null, (Color) null);
    }

    // add a pie with just a value and a label
    public void addPiece(double value, String label){
        addPiece(value, label, (Color) null);
    }

    // add a pie with a value and a color
    public synchronized void addPiece(double value, Color color){
        addPiece(value, (String) null, color);
    }

    // add a pie with a value, label, and color
    public synchronized void addPiece(double value, String label, Color color){

        if(label == null){
            // The count is read before it is incremented, so names start at zero: the third
            // unnamed piece becomes Datum_2.
            label = new StringBuffer().append(DEFAULT_PIE_NAME).append(thePieceCount).toString();
        }

        if(color == null){
            // Colors cycle every COLOR_COUNT pieces, so the 17th piece (index 16) reuses
            // theColors[0]. COLOR_COUNT must not exceed theColors.length.
            color = theColors[thePieceCount % COLOR_COUNT];
        }

        // add the piece, adjust the count & sum
        thePieces.addElement(new PiePiece(value, label, color));
        thePieceCount++;
        theSum += value;

        // tell updater thread to update us
        changeParameter();
    }

    // automatically generate a legend if flag was set in constructor
    public void autoGenerateLegend(int legendPos){

        // see if we were told not to
        if((options & 1L) == 0L){
            // Option bit 1L gates both this method and the legend drawing in drawGraph.
            return;
        }

        // Make sure legend never gets generated more than once!
        if(theLegendIsGenerated){
            // A second call would add every label again. Pieces added after the first call never
            // reach the legend, and later legendPos values are ignored.
            return;
        }

        // generate legend
        for(Enumeration i = thePieces.elements(); i.hasMoreElements(); ){
            PiePiece piece = (PiePiece) i.nextElement();
            setLegendItem(piece.label, piece.color, true);
        }

        // Set flag so it never gets generated again
        theLegendIsGenerated = true;
        // Stored for drawGraph, which passes it to drawLegend.
        theLegendPos = legendPos;
    }

    // this version just uses the default location
    public void autoGenerateLegend(){
        // 0 is the default legend position.
        autoGenerateLegend(0);
    }

    // change a pie value
    public synchronized void setPiece(int index, double value){

        // Indexes at or past the end are ignored. A negative index makes elementAt throw
        // ArrayIndexOutOfBoundsException.
        if(thePieces != null && index < thePieces.size()){
            PiePiece piece = (PiePiece) thePieces.elementAt(index);
            // Adjusts the sum by the difference. For example, with a sum of 10, changing a piece
            // from 4 to 7 gives 13.
            theSum += value - piece.value;
            piece.value = value;

            // tell updater thread to update us
            changeParameter();

        }
    }

    // remove all pies
    public synchronized void clearPieces(){

        // clear the vector of pies
        thePieces.removeAllElements();
        // Numbering and the color cycle restart from zero. theLegendIsGenerated is not reset.
        thePieceCount = 0;
        theSum = 0;

        // tell updater thread to update us
        changeParameter();
    }

    //----------------------------------------------------------------
    // Draw the pie graph
    //----------------------------------------------------------------

    // overriding the abstract method from the superclass
    public void drawGraph(Graphics g){

        // local variable copy of graph vars
        int x = 0;
        int y = 0;
        int r = 0;
        int labelOffset = 0;
        int valueOffset = 0;
        // A value below 1 flattens the circle into an ellipse. calculateDimensions supplies it.
        double ySquish = 1.0;  // to give the illusion of having width

        // draw legend first
        if((options & 1L) != 0L){
            // The returned Graphics replaces g, so the pie is sized from its clip bounds and drawn
            // on it.
            g = drawLegend(g, theLegendPos);
        }

        // compute drawing dimensions
        calculateDimensions(g);

        // copy the values to our local variables
        x = theX;
        y = theY;
        r = theR;
        labelOffset = theLabelOffset;
        valueOffset = theValueOffset;
        ySquish = theYSquish;

        // do the 3D base: the bottom half of the pie shifted down a bit
        if(theGraphIs3D){
            // The base is drawn first so the top faces paint over it.
            draw3DBase(g, x, y, r, ySquish);
        }

        // fill all the pies with their colors
        double startAngle = 0.0;
        double arcAngle = 0.0;
        for(Enumeration i = thePieces.elements(); i.hasMoreElements(); ){
            PiePiece piece = (PiePiece) i.nextElement();
            g.setColor(piece.color);
            // Slice angle in degrees. Values 1, 1 and 2 (sum 4) give 90, 90 and 180. If every
            // value is zero, this is NaN and its int casts become 0.
            arcAngle = piece.value / theSum * 360.0;
            // AWT arcs run counterclockwise from 3 o'clock. The extra degree covers gaps left by
            // int truncation: a 33.3 degree slice from 0 is filled from 0 to 34, and the next
            // starts at 33.
            g.fillArc(x - r, y - (int)(ySquish * r), 2*r, (int)(ySquish*2.0*r),
                (int)startAngle, (int)arcAngle + 1);
            // The double sum keeps truncation from accumulating across slices.
            startAngle += arcAngle;
        }
        g.setColor(theOutlineColor);
        // The outline goes over the fills so adjacent slices of the same color stay
        // distinguishable.
        g.drawOval(x - r, y - (int)(ySquish * r), 2*r, (int)(ySquish*2.0*r));

        // draw the divider lines between the pies
        double percent = 0;  // 0 -> .99
        double theta = 0.0;  // angle to this pie piece
        for(Enumeration i = thePieces.elements(); i.hasMoreElements(); ){
            PiePiece piece = (PiePiece) i.nextElement();
            // Truncating to whole degrees matches fillArc's int start angles. Screen y grows
            // downward, hence y minus the sine term. A percent of 0.25 gives 90 degrees.
            theta = (int)(percent * 360.0) / 360.0 * TWO_PI;
            g.drawLine(x, y, (int)(x + r * Math.cos(theta)),
                (int)(y - ySquish * r * Math.sin(theta)));
            // Each line marks the start of a piece, beginning at angle 0.
            percent += piece.value / theSum;
        }

        if(theShowLabels || theShowValues){

            // set the font for labels/values
            g.setFont(theLabelFont);

            // now do the labels
            percent = 0;  // 0 -> .99
            theta = 0.0;  // angle to this pie piece
            double startTheta = 0.0;  // angle to the beginning of this pie piece
            for(Enumeration i = thePieces.elements(); i.hasMoreElements(); ){
                PiePiece piece = (PiePiece) i.nextElement();

                // string values
                String labelStr = piece.label;
                String valueStr = getValueString(piece.value);
                Dimension labelStrDims = piece.labelDims;
                Dimension valueStrDims = piece.valueDims;

                // variables if we need to add a few pixels to the left or up
                // if we're in a quadrant where the angle { 90 deg, 270 deg }
                int yLabelAlign = 0;
                int xLabelAlign = 0;
                int yValueAlign = 0;
                int xValueAlign = 0;

                // variable to hold first angle of this pie piece
                startTheta = theta;

                // angles are truncated to whole degrees
                percent += piece.value / theSum;
                // theta becomes this piece's end angle, truncated the same way as the divider
                // lines.
                theta = (int)(percent * 360.0) / 360.0 * TWO_PI;

                // draw the text line up with the middle of this pie piece
                double bisect = (startTheta + theta)/2.0;

                // check if we need to draw the label into position at 90-270 deg
                if((bisect > 1.57079679) &&
                   (bisect <= 4.71239037)){
                    // Values drawn inside the wedge are not shifted.
                    if(theValuesOutside){
                        xValueAlign = -valueStrDims.width;
                    }
                    xLabelAlign = -labelStrDims.width;
                }

                // check if we need to draw the label into position at 180-360 deg
                if((bisect > PI) &&
                   (bisect <= TWO_PI)){
                    if(theValuesOutside){
                        yValueAlign = -valueStrDims.height;
                        if(theGraphIs3D){
                            yValueAlign -= the3DHeight;
                        }
                    }
                    yLabelAlign = -labelStrDims.height;
                    if(theGraphIs3D){
                        yLabelAlign -= the3DHeight;
                    }
                }

                // show the label
                if(theShowLabels){
                    g.setFont(theLabelFont);
                    g.setColor(theLabelColor != null ? theLabelColor : theOutlineColor);
                    // Labels sit on the bisector at r + labelOffset, scaled vertically by ySquish
                    // like the pie.
                    g.drawString(labelStr,
                        (int)(x + (r + labelOffset ) * Math.cos(bisect) + xLabelAlign),
                        (int)(y - ySquish * (r + labelOffset ) * Math.sin(bisect) - yLabelAlign));
                }

                // show the value
                if(theShowValues){
                    g.setFont(theValueFont);
                    g.setColor(theValueColor != null ? theValueColor : theOutlineColor);
                    // valueOffset is +20 when values are outside and -20 when they are inside the
                    // wedge.
                    g.drawString(valueStr,
                        (int)(x + (r + valueOffset ) * Math.cos(bisect) + xValueAlign),
                        (int)(y - ySquish * (r + valueOffset ) * Math.sin(bisect) - yValueAlign));
                }
            }

        }
    }


    //----------------------------------------------------------------
    // Methods for setting various of the above variables
    //----------------------------------------------------------------

    // set label color
    public synchronized void setLabelColor(Color color){
        // Stored and followed by changeParameter.
        theLabelColor = color;

        // tell updater thread to update us
        changeParameter();
    }

    // set value color
    public synchronized void setValueColor(Color color){
        theValueColor = color;

        // tell updater thread to update us
        changeParameter();
    }

    // set the font for the labels
    public synchronized void setLabelFont(Font font){
        theLabelFont = font;

        // tell updater thread to update us
        changeParameter();
    }

    // set the font for the values
    public synchronized void setValueFont(Font font){
        theValueFont = font;

        // tell updater thread to update us
        changeParameter();
    }

    //----------------------------------------------------------------
    // Support methods
    //----------------------------------------------------------------

    // compute the center, radius and text offsets of the pie
    private void calculateDimensions(Graphics g){
        int maxLabelWidth = 0;
        int maxLabelHeight = 0;
        int maxValueWidth = 0;
        int maxValueHeight = 0;
        int maxOutsideWidth = 0;
        int maxOutsideHeight = 0;

        // initialize values for a non-existant pie chart in the center
        theX = 0;
        theY = 0;
        theR = 0; // very small
        theLabelOffset = 0;
        // theYSquish is assigned only in 3D mode; otherwise it keeps its current value, initially
        // 1.0.
        if(theGraphIs3D){
            theYSquish = THREE_D_Y_SQUISH;
        }

        // go through the labels, if we're showing them
        if(theShowLabels){
            g.setFont(theLabelFont);
            FontMetrics fm = g.getFontMetrics();
            for(Enumeration i = thePieces.elements(); i.hasMoreElements(); ){
                PiePiece piece = (PiePiece) i.nextElement();
                String str = piece.label;
                Dimension dims = Graph.GetHorzStringSize(fm, str);
                piece.labelDims = dims;
                maxLabelWidth = Math.max(maxLabelWidth, dims.width);
                maxLabelHeight = Math.max(maxLabelHeight, dims.height);
            }
            // The label ring sits 20 px beyond the rim.
            theLabelOffset = 20;
        }

        // go through the values, if we're showing them
        if(theShowValues){
            g.setFont(theValueFont);
            FontMetrics fm = g.getFontMetrics();
            for(Enumeration i = thePieces.elements(); i.hasMoreElements(); ){
                PiePiece piece = (PiePiece) i.nextElement();
                String str = getValueString(piece.value);
                Dimension dims = Graph.GetHorzStringSize(fm, str);
                piece.valueDims = dims;
                maxValueWidth = Math.max(maxValueWidth, dims.width);
                maxValueHeight = Math.max(maxValueHeight, dims.height);
            }
            if(theValuesOutside){
                theValueOffset = 20;
            } else {
                // A negative offset places values 20 px inside the rim.
                theValueOffset = -20;
            }
        }
        int margin = 25;  // make us a little smaller because of labels

        // largest label or value string
        maxOutsideWidth = Math.max(maxLabelWidth, maxValueWidth);
        maxOutsideHeight = Math.max(maxLabelHeight, maxValueHeight);

        // calculate the center point
        theX = g.getClipBounds().width / 2;
        theY = g.getClipBounds().height / 2;

        // calculate the max radius
        boolean valuesOutside = theShowValues && theValuesOutside;
        int maxWidth = theX - (valuesOutside ? maxOutsideWidth + theValueOffset : maxLabelWidth + theLabelOffset);
        int maxHeight = (int)
            ((theY - (valuesOutside ? maxOutsideHeight + theValueOffset : maxLabelHeight + theLabelOffset)) / theYSquish);
        theR = Math.min(maxWidth, maxHeight) - margin;

        if(theGraphIs3D){
            // With theR 93 and squish 0.5: the3DHeight is 15, theY decreases by 7 (moving the pie
            // up), and theR becomes 93 / 1.083, which is 85.
            the3DHeight = (int)(theR * theYSquish/3.0);
            // shift down so 3D base can fit below pie chart
            theY -= (the3DHeight / 2);
            // make the radius smaller so we can have some depth to the piechart
            theR = (int) (theR / ( 1.0 + theYSquish / 6.0 ) );
        }
    }

    // draw 3d base
    private void draw3DBase(Graphics g, int x, int y, int r, double ySquish){

        // fill the lower halves of the pies with darker colors
        double startAngle = 0.0;
        double endAngle = 0.0;
        Enumeration i = thePieces.elements();
        while(i.hasMoreElements()){
            PiePiece piece = (PiePiece) i.nextElement();
            // Only the parts of slices beyond 180 degrees (the lower half on screen) get a darker
            // copy shifted down by the3DHeight.
            double arcAngle = piece.value / theSum * 360.0;
            endAngle += arcAngle;

            // if part of this pie is within bottom 1/2
            if(endAngle > 180.0){
                // start of pie piece or of bottom half of pie, which ever is later
                startAngle = Math.max(startAngle, 180.0);
                // end of pie piece or end of bottom half of pie, which ever is sooner
                endAngle = Math.min(endAngle, 360.0);
                // For slices of 120, 120 and 120 degrees, the second is drawn from 180 to 241 and
                // the third from 240 to 361.
                arcAngle = endAngle - startAngle;
                g.setColor(piece.color.darker());
                g.fillArc(x - r, y - (int)(ySquish * r)+the3DHeight,
                    2*r, (int)(ySquish*2.0*r), (int)startAngle, (int)arcAngle + 1);
            }
            // After clipping, startAngle + arcAngle equals endAngle, so the next slice starts
            // where this one ended.
            startAngle += arcAngle;
        }

        // step through the pies end points to calc bottoms of the divider lines
        double percent = 0;  // 0 -> .99
        double theta = 0.0;  // angle to this pie piece

        // initialize the first left bottom point
        xPoints[0] = x - r;
        // The first wall starts at the left edge of the pie (180 degrees), with its bottom corner
        // the3DHeight lower.
        yPoints[0] = y;
        xPoints[3] = xPoints[0];
        yPoints[3] = y + the3DHeight;
        for(Enumeration e = thePieces.elements(); e.hasMoreElements(); ){
            PiePiece piece = (PiePiece) e.nextElement();

            percent += piece.value / theSum;
            theta = (int)(percent * 360.0) / 360.0 * TWO_PI;

            // Only dividers past 180 degrees bound a visible wall. A divider at exactly 180 is
            // skipped.
            if(theta > PI){

                // limit this not to go beyond 360 deg.
                theta = Math.min(theta, TWO_PI);

                // calc this divider point
                xPoints[1] = (int)(x + r * Math.cos(theta)+1);
                yPoints[1] = (int)(y - ySquish*r * Math.sin(theta)+1);

                // calc the bottom of this divider point
                xPoints[2] = xPoints[1];
                yPoints[2] = yPoints[1] + the3DHeight;

                // fill the piece
                g.setColor(piece.color.darker());
                g.fillPolygon(xPoints, yPoints, 4);

                // do the outline
                g.setColor(theOutlineColor);
                g.drawLine(xPoints[0], yPoints[0], xPoints[3], yPoints[3]);

                // set up for the next divider
                xPoints[0] = xPoints[1] - 1;
                yPoints[0] = yPoints[1];
                xPoints[3] = xPoints[2] - 1;
                yPoints[3] = yPoints[2];
            }
        }

        // draw the outline of the visible pies points
        g.setColor(theOutlineColor);
        // Closes the base with the right edge at 0 degrees and the lower rim.
        g.drawLine(x + r, y, x + r, y + the3DHeight);
        g.drawArc(x - r, y - (int)(ySquish * r)+the3DHeight,
            2*r, (int)(ySquish*2.0*r), 180, 180);
    }

    // get the string representing the ints and decimals, etc. to display value
    private String getValueString(double value){
        // if we're using percents
        if(theUsePercents){
            // Gives a fraction, not a percentage: 1 of a total of 4 shows as "0.25".
            return String.valueOf( value / theSum );
        } else {
            return String.valueOf( value );
        }
    }


    //----------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------

    // array of colors for piece colors
    private static final Color[] theColors = {
        Color.red,
        Color.orange,
        Color.yellow,
        Color.green,
        Color.cyan,
        Color.blue,
        Color.magenta,
        Color.pink,
        Color.lightGray,
        Color.darkGray,
        Color.black,
        Color.gray,
        Color.white,
        Color.red.darker().darker(),
        Color.blue.darker().darker(),
        Color.green.darker().darker(),
    };

    // default name for pie if user did not supply one
    private static final String DEFAULT_PIE_NAME = "Datum_";
    /**
     * If this font is not installed, AWT substitutes a default.
     */
    private static final String DEFAULT_VALUE_FONT = "Palatino";
    private static final String DEFAULT_LABEL_FONT = "Palatino";
    // default sizes of fonts -- how about one that fits for most media?
    private static final int DEFAULT_VALUE_FONTSIZE = 10;
    private static final int DEFAULT_LABEL_FONTSIZE = 10;

    // number of available colors above
    private static final int COLOR_COUNT = 16;

    // angle constants in radians
    private static final double PI = 3.14159358;
    /**
     * Whole-degree fractions are multiplied by this to get radians. The label half-plane tests
     * compare against PI and TWO_PI.
     */
    private static final double TWO_PI = 6.28318716;
    private static final double ONE_DEGREE = 0.017453297666666666;

    // scale to squish pie chart by if we're trying to show 3D-ness
    private static double THREE_D_Y_SQUISH = .5;

    // default color for outline so we can draw slices that are the same color
    private static Color DEFAULT_OUTLINE_COLOR = Color.black;

    // piece variables
    private int thePieceCount;
    private java.util.Vector thePieces;
    private double theSum;

    // various configuration options

    // we can show values inside the pie slices or away from graph and labels
    private boolean theShowValues = (options & SHOW_VALUES) != 0L;
    // we can show labels around the edge of the pie
    private boolean theShowLabels = (options & SHOW_LABELS) != 0L;
    // we can show actual values or percents
    private boolean theUsePercents = (options & USE_PERCENTS_AS_VALUES) != 0L;
    // values are drawn outside only when labels are not shown
    private boolean theValuesOutside = (options & VALUES_OUTSIDE) != 0L && !theShowLabels;
    // color of pie wedge outlines
    private Color theOutlineColor;
    // 2D or 3D? default is 2D
    private boolean theGraphIs3D = (options & 4L) != 0L;
    // how tall should the 3D-effect be
    private int the3DHeight;
    // configurble colors for label/values
    private Color theValueColor;
    private Color theLabelColor;
    // configurble fonts for label/values
    private Font theValueFont;
    private Font theLabelFont;
    // where do we put the legend?
    private int theLegendPos;
    // true if we already called autoGenerateLegend
    private boolean theLegendIsGenerated;

    // lists used for drawing the 3d base
    private int[] xPoints;
    private int[] yPoints;

    // member variables for pie-chart shape information
    private int theX;
    private int theY;
    private int theR;
    /**
     * Package-private. calculateDimensions recomputes these on every draw.
     */
    int theLabelOffset;
    int theValueOffset;
    /**
     * 1.0 draws a circle. 3D mode replaces it with THREE_D_Y_SQUISH.
     */
    double theYSquish = 1.0;

}
