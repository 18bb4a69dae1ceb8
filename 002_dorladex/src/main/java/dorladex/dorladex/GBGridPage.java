/*
 * Creates one GridBagLayout and one GridBagConstraints that every add on this page reuses. The
 * protected setToGrid forms pass in this page, its layout and constraints, defaulting to a WEST
 * anchor and no fill. They then call the static form, which writes position, span, anchor and fill
 * into the shared constraints before registering them for the component and adding it.
 */
package dorladex.dorladex;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

/**
 * A page laid out on a GridBag grid: each component is placed in a rectangle of cells. The static
 * setToGrid forms do the same for any container (dialogs, panels).
 **/
public abstract class GBGridPage extends Page {

  public GBGridPage() {
    super();
    gb = new GridBagLayout();
    gbc = new GridBagConstraints();
    setLayout(gb);
  }

  protected void setToGrid(Rectangle r, Component c) {
    setToGrid(this, gb, gbc, r, c, GridBagConstraints.WEST, GridBagConstraints.NONE);
  }

  protected void setToGrid(Rectangle r, Component c, int anchor, int fill) {
    setToGrid(this, gb, gbc, r, c, anchor, fill);
  }

  protected void setToGrid(int x, int y, int w, int h, Component c) {
    setToGrid(this, gb, gbc, x, y, w, h, c, GridBagConstraints.WEST, GridBagConstraints.NONE);
  }

  protected void setToGrid(int x, int y, int w, int h, Component c, int anchor, int fill) {
    setToGrid(this, gb, gbc, x, y, w, h, c, anchor, fill);
  }

  /**
   * Adds c to parent in the cells of r (x, y, width, height) with the given anchor and fill; the
   * other constraints of gbc (insets, weights) are used as they are.
   **/
  public static void setToGrid(Container parent, GridBagLayout gb, GridBagConstraints gbc,
			       Rectangle r, Component c, int anchor, int fill) {
    setToGrid(parent, gb, gbc, r.x, r.y, r.width, r.height, c, anchor, fill);
  }

  public static void setToGrid(Container parent, GridBagLayout gb, GridBagConstraints gbc,
			       int x, int y, int w, int h, Component c, int anchor, int fill) {
    // Only these six fields are written; insets, weights and padding from earlier calls carry
    // over, so a page that changes gbc.weightx affects every component added after it.
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.anchor = anchor;
    gbc.fill = fill;
    // GridBagLayout stores a copy of the constraints, so changing gbc afterwards does not move
    // components already placed.
    gb.setConstraints(c, gbc);
    parent.add(c);
  }

  /**
   * Protected so subclasses can set insets and weights on gbc between calls.
   */
  protected GridBagLayout gb;
  protected GridBagConstraints gbc;
}
