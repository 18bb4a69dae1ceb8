/*
 * Relies on GridBagLayout's relative placement. The gridx and gridy of c stay at their RELATIVE
 * defaults, so each component goes to the right of the previous one. A gridwidth of REMAINDER
 * makes a component the last cell of its row, so the next add starts a new row. For example,
 * addLeftPrompt then addRightComponent gives a row of a prompt in the first column and a field
 * that closes the row. Every add goes through addCell.
 */
package dorladex.dorladex;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * A page laid out in GridBag rows: a prompt on the left, components in the middle and one on the
 * right that ends the row, or a prompt or component on a row of its own. The add methods set
 * only the width, anchor and fill of the shared constraints c; pages set the rest (insets, ipady)
 * themselves.
 **/
public abstract class GBRelativePage extends Page {

  public GBRelativePage() {
    super();
    gridbag = new GridBagLayout();
    c = new GridBagConstraints();
    setLayout(gridbag);
  }

  /**
   * Starts a row with a prompt.
   **/
  protected void addLeftPrompt(String text) {
    // The prompt is a left-aligned LinkLabel with the same margin of 5 that addLinePrompt(String)
    // uses.
    addCell(new LinkLabel(text, 5, 0, LinkLabel.LEFT), 1, GridBagConstraints.WEST);
  }

  protected void addCenterComponent(Component comp) {
    addCell(comp, 1, GridBagConstraints.WEST);
  }

  /**
   * Adds the last component of a row.
   **/
  protected void addRightComponent(Component comp) {
    addCell(comp, GridBagConstraints.REMAINDER, GridBagConstraints.WEST);
  }

  /**
   * Puts a prompt with the given margin on a row of its own.
   **/
  protected void addLinePrompt(String text, int margin) {
    addLinePrompt(new LinkLabel(text, margin, 0, LinkLabel.LEFT));
  }

  protected void addLinePrompt(String text) {
    addLinePrompt(text, 5);
  }

  protected void addLinePrompt(LinkLabel label) {
    addCell(label, GridBagConstraints.REMAINDER, GridBagConstraints.WEST);
  }

  /**
   * Puts a component on a row of its own.
   **/
  protected void addLineComponent(Component comp, int anchor) {
    addCell(comp, GridBagConstraints.REMAINDER, anchor);
  }

  /**
   * Fill is always NONE, so every component keeps its preferred size; only addLineComponent picks
   * an anchor other than WEST.
   */
  private void addCell(Component comp, int width, int anchor) {
    c.gridwidth = width;
    c.anchor = anchor;
    c.fill = GridBagConstraints.NONE;
    // setConstraints keeps a copy of c, so the next call can change c freely.
    gridbag.setConstraints(comp, c);
    add(comp);
  }

  protected GridBagLayout gridbag;
  protected GridBagConstraints c;
}
