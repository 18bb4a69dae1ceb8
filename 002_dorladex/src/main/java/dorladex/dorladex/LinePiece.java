/*
 * Holds a measured run of text, so the label can place pieces without measuring them again.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Graphics;

/**
 * One run of text on a line of a LinkLabel: the string, its width in the label's font, whether
 * the line ends after it, and the colour the label paints it in.
 */
class LinePiece
{
	LinePiece(String str, boolean newline, int width, LinkLabel ll)
	{
		this.str = str;
		this.newline = newline;
		this.width = width;
		this.ll = ll;
	}

	boolean hasNewline()
	{
		return newline;
	}

	/**
	 * Draws the text with its baseline at y and returns the width taken.
	 */
	int drawText(Graphics g, int x, int y)
	{
		g.drawString(str, x, y);
		// Returns the width stored at construction, not a fresh measure, so the caller can advance
		// x by it.
		return width;
	}

	String str;
	boolean newline;
	int width;
	LinkLabel ll;
	/**
	 * Left null here; NonLink fills it in.
	 */
	Color color;
}
