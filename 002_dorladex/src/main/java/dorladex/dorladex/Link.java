package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

// Data structure kept internally to keep track of the length and contents
// of the different links drawn in the label.
class Link extends LinePiece {

  /**
   * Starts unselected with no click area. clickArea is set only in drawText, so a link cannot be
   * hit before it is first painted.
   */
  public Link(String str, boolean newline, int width, LinkLabel ll, String linkName) {
    super(str, newline, width, ll);
    this.linkName = linkName;
    color = ll.linkUnselectedColor;
    clickArea = null;
  }

  /**
   * A hit on any partner counts, so a link split over several lines acts as one target.
   */
  public boolean contains(int x, int y) {
    Enumeration enumeration;
    if ((clickArea != null) && clickArea.contains(x, y)) {
      return true;
    }
    if (partners != null) {
      enumeration = partners.elements();
      while (enumeration.hasMoreElements()) {
        if (((Link) enumeration.nextElement()).clickArea.contains(x, y)) {
          return true;
        }
      }
    }
    return false;
  }

  public int drawText(Graphics g, int x, int y) {
    FontMetrics fm = g.getFontMetrics();
    int ascent = fm.getAscent();
    int descent = fm.getDescent();
    g.drawString(str, x, y);
    // The underline sits one pixel below the baseline. The click area covers ascent plus descent
    // at the drawn spot and moves with each paint.
    g.drawLine(x, y + 1, x + width, y + 1);
    clickArea = new Rectangle(x, y - ascent, width, (ascent + descent));
    return width;
  }

  /**
   * Returns true only when the colour actually changes, so callers repaint only then. Partners
   * always change colour together.
   */
  public boolean mouseAction(int x, int y, boolean mouseIsDown) {
    Enumeration enumeration;
    if (mouseIsDown && contains(x, y)) {
      if (color != ll.linkSelectedColor) {
        color = ll.linkSelectedColor;
        if (partners != null) {
          enumeration = partners.elements();
          while (enumeration.hasMoreElements()) {
            ((Link) enumeration.nextElement()).color = ll.linkSelectedColor;
          }
        }
        return true;
      }
    }
    else {
      if (color != ll.linkUnselectedColor) {
        color = ll.linkUnselectedColor;
        if (partners != null) {
          enumeration = partners.elements();
          while (enumeration.hasMoreElements()) {
            ((Link) enumeration.nextElement()).color = ll.linkUnselectedColor;
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Returns at once for a link already listed. Otherwise the link is added here and then each
   * current partner is handed the link too. Only this side records the link, so callers add both
   * directions.
   */
  public void addPartner(Link link) {
    Enumeration enumeration;
    if (partners != null) {
      if (partners.contains(link)) {
        return;
      }
      partners.addElement(link);
      enumeration = partners.elements();
      while (enumeration.hasMoreElements()) {
        Link partner = (Link) enumeration.nextElement();
        if (partner != link) {
          partner.addPartner(link);
        }
      }
    }
    else {
      partners = new Vector();
      partners.addElement(link);
    }
  }

  Vector partners = null;

  String linkName;
  Rectangle clickArea;

} // end of class Link
