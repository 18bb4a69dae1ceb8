/*
 * Canvas that draws a horizontal or vertical separator, either as a solid bar of 1 or 2 pixels in
 * the current color or as a 3-pixel gray and white chisel. Appearance is a bit set in which
 * CHISEL, RIGHT_BOTTOM and LINE_WIDTH1 combine, and LINE_WIDTH2 is zero, the default. Both size
 * methods return the thickness in each dimension, leaving the layout to stretch the length.
 */
package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class LineCanvas extends Canvas {

    private int orientation;

    LineCanvas(int orientation, int appearance) {
	this.orientation = orientation;
	this.appearance = appearance;
    }

    public void paint(java.awt.Graphics g) {
	Dimension d = size();

	// Solid bar: for example, a 100-pixel-wide horizontal canvas with LINE_WIDTH1 fills 100x1 at
	// the top.
	if ((appearance & CHISEL) == 0) {
	    // one sided line (1 or 2 pixels wide)
	    int w = 2, h = 2;
	    if ((appearance & LINE_WIDTH1) != 0) {
		w = 1;
		h = 1;
	    }
	    if (orientation == HORIZONTAL) {
		w = d.width;
	    } else {
		h = d.height;
	    }
	    g.fillRect(0, 0, w, h);
	} else {
	    // 2 sided chisel
	    g.setColor(Color.gray);
	    // Horizontal chisel: gray end caps and outer rows surround a white middle row.
	    // RIGHT_BOTTOM puts the white corner pixels on the top row instead of the bottom row.
	    if (orientation == HORIZONTAL) {
		g.drawLine(0, 0, 0, 2);
		g.drawLine(d.width - 1, 0, d.width - 1, 2);
		if ((appearance & RIGHT_BOTTOM) != 0) {
		    g.drawLine(2, 0, d.width - 3, 0);
		    g.drawLine(1, 2, d.width - 2, 2);
		    g.setColor(Color.white);
		    g.drawLine(1, 0, 1, 0);
		    g.drawLine(d.width - 2, 0, d.width - 2, 0);
		} else {
		    g.drawLine(1, 0, d.width - 2, 0);
		    g.drawLine(2, 2, d.width - 3, 2);
		    g.setColor(Color.white);
		    g.drawLine(1, 2, 1, 2);
		    g.drawLine(d.width - 2, 2, d.width - 2, 2);
		}
		g.drawLine(1, 1, d.width - 2, 1);
	    } else {
		// The vertical chisel ignores RIGHT_BOTTOM and draws gray, white and gray columns.
		g.drawLine(0, 0, 0, d.height - 1);
		g.drawLine(2, 0, 2, d.height - 1);
		g.setColor(Color.white);
		g.drawLine(1, 0, 1, d.height - 1);
	    }
	}
    }

    public java.awt.Dimension getMinimumSize() {
	if ((appearance & CHISEL) != 0) {
	    return new Dimension(3, 3);
	} else if ((appearance & LINE_WIDTH1) != 0) {
	    return new Dimension(1, 1);
	} else {
	    return new Dimension(2, 2);
	}
    }

    public java.awt.Dimension getPreferredSize() {
	if ((appearance & CHISEL) != 0) {
	    return new Dimension(3, 3);
	} else if ((appearance & LINE_WIDTH1) != 0) {
	    return new Dimension(1, 1);
	} else {
	    return new Dimension(2, 2);
	}
    }

    public static int HORIZONTAL = 0;
    public static int VERTICAL = 1;
    private int appearance;

    public static int LINE_WIDTH2 = 0;
    public static int CHISEL = 1;
    public static int RIGHT_BOTTOM = 2;
    public static int LINE_WIDTH1 = 4;
};
