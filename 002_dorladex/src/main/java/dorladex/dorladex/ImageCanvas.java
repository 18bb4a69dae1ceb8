/*
 * A Bitmap built straight from an Image, adding nothing to it.
 */
package dorladex.dorladex;

import java.awt.Image;

/**
 * The splash and About window's picture.
 */
class ImageCanvas extends Bitmap
{
	public ImageCanvas(Image image)
	{
		super(image);
	}
}
