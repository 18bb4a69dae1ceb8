/*
 * Pairs a polygon outline with its fill colour as package-visible fields, with no behaviour of its
 * own.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Polygon;

/**
 * A region of an ImageMap that can be filled with a colour (null: not coloured).
 */
class ColorEntry
{
	ColorEntry(Polygon region, Color color)
	{
		this.region = region;
		this.color = color;
	}

	Polygon region;
	Color color;
}
