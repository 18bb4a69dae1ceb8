/*
 * Keeps a pressed flag that the mouse callbacks change and that paint reads to pick one of two
 * images. Each change is drawn straight away through the owner's Graphics rather than through a
 * repaint. The action goes out as an ActionEvent through owner.processEvent.
 */
package dorladex.dorladex;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * A push button region of an ImageMap: it shows its pressed image while the mouse is held down
 * inside it, and a release inside it sends its action to the ImageMap's listeners.
 */
class ButtonEntry extends ClickableEntry
{
	ButtonEntry(ImageMap owner, Rectangle region, String action, Image pressedImage,
			Image normalImage)
	{
		super(owner, region);
		this.action = action;
		this.pressedImage = pressedImage;
		this.normalImage = normalImage;
	}

	void mouseDown(int x, int y)
	{
		pressed = true;
		draw();
	}

	void mouseDrag(int x, int y)
	{
		// The state changes only when the mouse crosses the region's edge, so dragging inside the
		// region redraws nothing.
		boolean inside = region.contains(x, y);
		if (inside != pressed)
		{
			pressed = inside;
			draw();
		}
	}

	void mouseUp(int x, int y)
	{
		// The flag is cleared before the hit test so the normal image comes back even when the
		// release is outside and no action fires.
		pressed = false;
		draw();
		if (region.contains(x, y))
			owner.processEvent(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, action));
	}

	void paint(Graphics g)
	{
		Image img = pressed ? pressedImage : normalImage;
		// With no image for the current state, nothing is drawn over the region.
		if (img != null)
			g.drawImage(img, region.x, region.y, owner.theBackgroundColor, owner);
	}

	private void draw()
	{
		// getGraphics returns null while the owner is not displayable; in that case the change is
		// only seen at the next full paint.
		Graphics g = owner.getGraphics();
		if (g != null)
		{
			paint(g);
			g.dispose();
		}
	}

	private String action;
	private Image pressedImage;
	private Image normalImage;
	private boolean pressed;
}
