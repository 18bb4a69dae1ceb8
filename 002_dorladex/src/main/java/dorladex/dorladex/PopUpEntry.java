package dorladex.dorladex;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

//tagit menu click menu. Must be directly under ImageMap (it uses package
//protection for some of ImageMap's variables.)
class PopUpEntry extends ClickableEntry {
	/**
	 * Menu face only; the shadow adds SHADOW_SIZE pixels beyond its right and bottom edges.
	 */
	private Rectangle theMenuRect;	// full area where menu dropped down
	private String[] menuItems;	// text of menu items
	private Image normalImage;	// image as is pre-drop-down
	private int menuSelectedItem;	// the item currently under cursor
	private Rectangle usableArea;
	private boolean droppedDown;	// true if we have dropped down

	// Screen placement values, from font metrics
	private int menuCharHeight;
	private int menuSelectHeight;
	private int menuFontLeading;
	private int menuFontAscent;

	// Constants for positioning
	private final static int SHADOW_SIZE = 2;
	private final static int BUFFER = 4;

	public PopUpEntry(ImageMap owner, Rectangle area, String[] menuItems) {
		super(owner, area);
		theMenuRect = new Rectangle();
		this.menuItems = menuItems;
		this.droppedDown = false;
		usableArea = owner.getArea();
	}

	/**
	 * A click of (-1, -1) skips layout and background capture, so only the repaint and the
	 * selection tracking run.
	 */
	public void mouseDown(int xclick, int yclick) {
		Graphics g = owner.getGraphics();

		// Figure out if we've hit Menu area
		if (xclick != -1 && yclick != -1) {
			droppedDown = true;
			// Menu area hit: Drop it
			// The menu rectangle starts at the click point.
			FontMetrics fm = g.getFontMetrics();
			theMenuRect.width = 0;
			theMenuRect.height = 0;
			theMenuRect.x = xclick;
			theMenuRect.y = yclick;
			// Find the largest item in the menu. Keep track of
			// the max width, and add up the heights.
			menuCharHeight = fm.getHeight();
			menuSelectHeight = fm.getAscent() + fm.getDescent();
			menuFontLeading = fm.getLeading();
			menuFontAscent = fm.getAscent();

			// Height is one font line per item and width is the widest item. For example, 3 items
			// at height 15 with the widest 60 give 45 x 60 before the border.
			for (int i = 0; i < menuItems.length; i++) {
				theMenuRect.height += menuCharHeight;
				theMenuRect.width = Math.max(theMenuRect.width,
							fm.stringWidth(menuItems[i]));
			}

			// Add in space for a boundary border
			theMenuRect.width += (BUFFER * 2);
			// The border adds BUFFER on each side. The example above becomes 68 wide and 53 tall.
			theMenuRect.height += (BUFFER * 2);

			// Now, make sure we keep the menu rectangle within the
			// usable area of the screen.
			while ((theMenuRect.x + theMenuRect.width +
			SHADOW_SIZE >= usableArea.x + usableArea.width) &&
				(theMenuRect.x > usableArea.x))
				theMenuRect.x--;

			// Like the horizontal loop above, this slides the menu one pixel at a time until menu
			// plus shadow ends inside the area's far edge. It stops at the area's near edge, so a
			// menu larger than the area still overflows.
			while ((theMenuRect.y + theMenuRect.height +
			SHADOW_SIZE >= usableArea.y + usableArea.height) &&
				(theMenuRect.y > usableArea.y))
				theMenuRect.y--;

			// This must run before paint draws the menu, so the capture holds the background,
			// shadow strip included, for the restore in paint.
			normalImage = owner.createCroppedImage(theMenuRect.x,
				theMenuRect.y,
				theMenuRect.width + SHADOW_SIZE,
				theMenuRect.height + SHADOW_SIZE);

			// -1 means no item is highlighted.
			menuSelectedItem = -1;
		}
		paint(g);
		// Highlights the item under the initial click straight away.
		mouseDrag(xclick, yclick);
	}

	// mouse pressed, and can be dragging outside of ImageMap
	public void mouseDrag(int xclick, int yclick) {
		int x, y, newSelection;
		Graphics g = owner.getGraphics();

		if (theMenuRect.contains(xclick, yclick)) {
			// Row from offset. With the top at 100, BUFFER 4 and height 15, y = 125 gives 21 / 15
			// = row 1. Division truncates toward zero, so the top border maps to row 0, while the
			// bottom border gives menuItems.length and is rejected below.
			newSelection = ((yclick - theMenuRect.y - BUFFER) /
				menuCharHeight);
			if (newSelection < 0 || newSelection >= menuItems.length)
				newSelection = -1;
		}
		else
			newSelection = -1;

		// An unchanged selection is not redrawn.
		if (menuSelectedItem == newSelection)
			return;

		// refresh currently selected menu entry (currently drawn
		// hi-lited, but must be changed back to black)
		if (menuSelectedItem != -1) {
			// repaint a black string on white rect
			x = theMenuRect.x;
			// Un-highlight before menuSelectedItem is overwritten, since the old index is needed
			// to find its row.
			y = theMenuRect.y + BUFFER + (menuSelectedItem *
				menuCharHeight);
			g.setColor(Color.white);
			g.fillRect(x+1, y + menuFontLeading,
				theMenuRect.width-2, menuSelectHeight);
			g.setColor(Color.black);
			g.drawString(menuItems[menuSelectedItem], x + BUFFER,
				y+ menuFontLeading + menuFontAscent);
		}

		// draw the new selection hiliter
		menuSelectedItem = newSelection;
		if (menuSelectedItem != -1) {
			// redraw the selected menuItem with a white string,
			// on a blue background
			x = theMenuRect.x;
			y = theMenuRect.y + BUFFER + (menuSelectedItem *
				menuCharHeight);
			g.setColor(Color.blue);
			g.fillRect(x + 1, y + menuFontLeading,
				theMenuRect.width - 2, menuSelectHeight);
			g.setColor(Color.white);
			g.drawString(menuItems[menuSelectedItem] , x + BUFFER,
				y + menuFontLeading + menuFontAscent);
		}
	}

	/**
	 * Needs an earlier mouseDown with a real click point, because the image saved there is drawn,
	 * then flushed and cleared.
	 */
	public void mouseUp(int xclick, int yclick)
	{
		droppedDown = false;
		paint(owner.getGraphics());
		normalImage.flush();
		normalImage = null;

		if (menuSelectedItem != -1) {
			Debug.report("FLOW", 9,
				"TAG ===> " + menuItems[menuSelectedItem]);
			// 1001 is ActionEvent.ACTION_PERFORMED. The command is the chosen item's text.
			ActionEvent evt = new ActionEvent(owner, 1001,
				menuItems[menuSelectedItem]);
			owner.processEvent(evt);
		}
	}

	// Draws the dropped-down menu, or restores the saved image beneath it.
	public void paint(Graphics g) {
		int x, y;

		if (droppedDown) {
			g.setColor(Color.black);
			// The shadow is drawn first; the white face then covers all of it except the right and
			// bottom SHADOW_SIZE strip.
			g.fillRect(theMenuRect.x + SHADOW_SIZE,
				theMenuRect.y + SHADOW_SIZE,
				theMenuRect.width, theMenuRect.height);
			g.setColor(Color.white);
			g.fillRect(theMenuRect.x, theMenuRect.y,
				theMenuRect.width, theMenuRect.height);
			g.setColor(Color.black);
			g.drawRect(theMenuRect.x, theMenuRect.y,
				theMenuRect.width, theMenuRect.height);

			x = theMenuRect.x + BUFFER;
			// Baseline of the first item: top, border, leading, then ascent.
			y = theMenuRect.y + BUFFER + menuFontLeading +
				menuFontAscent;

			for (int i = 0; i < menuItems.length; i++) {
				if (i == menuSelectedItem) {
					g.setColor(Color.blue);
					// y - menuFontAscent is the row top plus leading, the same band mouseDrag
					// fills.
					g.fillRect(x - BUFFER + 1,
						y - menuFontAscent,
						theMenuRect.width - 2,
						menuSelectHeight);
					g.setColor(Color.white);
					g.drawString(menuItems[i], x, y);
					g.setColor(Color.black);
				}
				else
					g.drawString(menuItems[i], x, y);
				y += menuCharHeight;
			}
		}
		else
			g.drawImage(normalImage, theMenuRect.x, theMenuRect.y,
				owner.theBackgroundColor, owner);
	}
}
