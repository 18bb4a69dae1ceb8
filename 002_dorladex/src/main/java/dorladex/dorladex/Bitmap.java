/*
 * Wraps one AWT image in a canvas that sizes itself to the image and paints it at the top-left
 * corner.
 */
package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A canvas showing one image at its own size.
 */
public class Bitmap extends Canvas
{
	protected Image image;

	public Bitmap(Image image)
	{
		this.image = image;
	}

	public Dimension getPreferredSize()
	{
		int w = image.getWidth(this);
		int h = image.getHeight(this);
		// getWidth and getHeight return -1 while the image's size is not yet known, so negatives
		// are clamped to 0 rather than giving a negative Dimension.
		return new Dimension(w < 0 ? 0 : w, h < 0 ? 0 : h);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public void paint(Graphics g)
	{
		g.drawImage(image, 0, 0, this);
	}
}
