/*
 * Works on each pixel without regard to its position, which is why it may filter the colour table
 * of an indexed image directly.
 */
package dorladex.dorladex;

import java.awt.image.RGBImageFilter;

/**
 * Darkens an image (each colour component halved, alpha kept); ImageMap uses it for the pressed
 * look of its buttons.
 */
class ShadeFilter extends RGBImageFilter
{
	ShadeFilter()
	{
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb)
	{
		// Keeps the top byte and shifts each colour byte right by one: 0xFF80C040 becomes
		// 0xFF406020.
		return (rgb & 0xff000000) | ((rgb >> 1) & 0x007f7f7f);
	}
}
