/*
 * Abstract base that holds the owning ImageMap and the entry's rectangle. Subclasses test mouse
 * coordinates against region and draw at its position, so both use the owner's coordinate space.
 */
package dorladex.dorladex;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A region of an ImageMap that reacts to the mouse. ImageMap passes the presses, drags and
 * releases to the entry under the mouse and has it paint itself while it is pressed.
 */
abstract class ClickableEntry
{
	ClickableEntry(ImageMap owner, Rectangle region)
	{
		this.owner = owner;
		this.region = region;
	}

	abstract void mouseDown(int x, int y);

	abstract void mouseUp(int x, int y);

	abstract void mouseDrag(int x, int y);

	abstract void paint(Graphics g);

	ImageMap owner;
	Rectangle region;
}
