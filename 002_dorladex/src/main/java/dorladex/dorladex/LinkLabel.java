package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * LinkLabel is a label that behaves in a similar way that NetScape's
 * hyperlinks do.
 *
 * To use a portion of the string as a link, enclose it in < and >
 * symbols. The text between the < and a | symbol is the name of
 * the link and the rest of the text up to the > is the text
 * of the link. An example would be:<br><br>
 * <pre>
 *   Click <wh|here> to go to the help screen.
 * </pre><br>
 * Here <tt>wh</tt> is the name of the link and <tt>here</tt> is the
 * text that is displayed to the user.<br><br>
 *
 * The backslash symbol (\) will escape the next character.  All | &lt;
 * &gt; and \ characters must be escaped to appear in the text.
 *
 * @see Label
 */
public class LinkLabel extends Canvas {

  /**
   * Constant used to indicate left-justified text.
   */
  public static final int LEFT = 0;

  /**
   * Constant used to indicate center-justified text.
   */
  public static final int CENTER = 1;

  /**
   * Constant used to indicate right-justified text.
   */
  public static final int RIGHT = 2;

  /**
   * The color to use for the text of the link when the link is selected.
   * @see #setLinkColors
   */
  Color linkSelectedColor;

  /**
   * The color to use for the text of the link when the link is not selected.
   * @see #setLinkColors
   */
  Color linkUnselectedColor;

  /**
   * The color to use for the non-link text.
   * @see #setForeground
   */
  Color nonLinkColor;

  /**
   * Create a LinkLabel with the mentioned label.
   * @param label A string containing the label on which the LinkLabel
   * is based.
   * @param mw the marginWidth
   * @param mh the marginHeight
   * @param justify the text justification to be used to align the text within
   * the label.  Can be LEFT, CENTER, or RIGHT.
   */
  public LinkLabel(String label, int mw, int mh, int justify) {
    if (label.length() == 0) {
      Debug.report("empty LinkLabel!");
      this.label = label;
      lineList = new Vector();
      setEnabled(false);
      return;
    }
    // The label always ends in a newline because rebuildLabel emits the last text only on a
    // newline token. Without it the final line would be lost.
    if (label.endsWith("\n")) {
      this.label = new String(label);
    }
    else {
      this.label = new String(label + "\n");
    }
    marginWidth = mw;
    marginHeight = mh;
    alignment = justify;
    lineList = new Vector();
    currentLink = null;
    prevWidth = -1;
    prevHeight = -1;
    frame = null;

    // Defaults: non-link black, selected magenta, unselected blue. enableEvents routes mouse
    // events to processMouseEvent with no listener registered.
    setLinkColors(Color.black, Color.magenta, Color.blue);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  /**
   * Prevents the background from clearing prior to a paint.
   */
  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Set the colors to use for the different fields in the label.
   * Any or all of the three colors may be null, in which case
   * that color is left unchanged.
   * @param nonlink color to use for portions of the string that are not links
   * @param selected color to use for links that are selected
   * @param unselected color to use for links that are not selected
   */
  public void setLinkColors(Color nonlink, Color selected, Color unselected) {
    if (nonlink != null) {
      nonLinkColor = nonlink;
    }
    if (selected != null) {
      linkSelectedColor = selected;
    }
    if (unselected != null) {
      linkUnselectedColor = unselected;
    }
  }

  public synchronized void depricated_disable() {
    super.setEnabled(false);
    repaint();
  }

  public synchronized void depricated_enable() {
    super.setEnabled(true);
    repaint();
  }

  public synchronized void setEnabled(boolean cond) {
    super.setEnabled(cond);
    // Setting redraw rebuilds the buffered image so the text switches to or from gray.
    redraw = true;
    repaint();
  }

  public boolean isEnabled() {
    return super.isEnabled();
  }

  /**
   * Splits label into pieces. linkStatus 0 is plain text, 1 is a link name after '<', and 2 is
   * link text after '|'. Delimiters come back as their own tokens. Example: "Click <wh|here>
   * now\n" yields NonLink "Click ", Link "here" named wh, and NonLink " now" ending the line,
   * stored as one LineInfo of three pieces.
   */
  protected void rebuildLabel() {
    FontMetrics fm = getFontMetrics(getFont());
    int linkStatus;
    String token;
    String text;
    boolean addToken;

    numLines = 0;
    maxWidth = 0;
    pieces = new Vector();
    clickablePieces = new Vector();
    lineList = new Vector();

    if (label.length() == 0) { // bail if we are empty
      return;
    }

    StringTokenizer tokenizer = new StringTokenizer(label, "\\<>\n|", true);

    addToken = false;
    boolean gotEscape = false;
    linkStatus = 0;
    String linkName = new String();
    text = new String();

    LinePiece lastlp = null;
    LinePiece lp = null;

    int w, n;
    w = 0;
    n = 0;
    while (tokenizer.hasMoreTokens()) {
      token = tokenizer.nextToken();
      // The token after a backslash is kept literally, whether it is a delimiter or a run of plain
      // text.
      if (gotEscape) {
        gotEscape = false;
        addToken = true;
      }
      else if (token.equals("\\")) {
        gotEscape = true;
      }
      else if (token.equals("<")) {
        // A '<' inside a link is kept as text.
        if (linkStatus != 0) {
          addToken = true; // should doublecheck this... <<words|like|this>>
        }
        else {
          if (text.length() > 0) {
            lp = new NonLink(text, false, fm.stringWidth(text), this);
            text = new String();
          }
          linkStatus = 1;
        }
      }
      else if (token.equals(">")) {
        // '>' closes a link only in link text; elsewhere it is literal. An empty link text makes
        // no piece.
        if (linkStatus != 2) {
          addToken = true;
        }
        else {
          linkStatus = 0;
          if (text.length() > 0) {
            lp = new Link(text, false, fm.stringWidth(text), this, linkName);
            text = new String();
          }
          linkName = new String();
        }
      }
      else if (token.equals("\n")) {
        // A newline inside link text ends that piece but leaves linkStatus at 2. The rest of the
        // link becomes a second Link with the same name.
        if (text.length() > 0) {
          if (linkStatus == 1) {
            // no LF in link name
            Debug.report("can't put a LF into a link name!");
          }
          else {
            if (linkStatus == 0) {
              lp = new NonLink(text, true, fm.stringWidth(text), this);
            }
            else if (linkStatus == 2) {
              lp = new Link(text, true, fm.stringWidth(text), this, linkName);
            }
            else {
              Debug.report("LinkLabel. bad status in parsing");
            }
            numLines++;
            text = new String();
          }
        }
        else if (lastlp != null) {
          numLines++;
          lastlp.newline = true;
          lineList.addElement(new LineInfo(w, n));
          if (w > maxWidth) {
            maxWidth = w;
          }
          w = 0;
          n = 0;
        }
      }
      else if (token.equals("|")) {
        if (linkStatus == 1) {
          linkStatus = 2;
        }
        else {
          addToken = true;
        }
      }
      else {
        addToken = true;
      }

      if (addToken) {
        addToken = false;
        if (linkStatus == 1) {
          linkName += token;
        }
        else {
          text += token;
        }
      }

      // At most one piece is made per token. w and n total the width and count of the current
      // line's pieces. paint takes exactly n pieces per LineInfo, in order.
      if (lp != null) {
        w += lp.width;
        n++;
        if (lp.hasNewline()) {
          lineList.addElement(new LineInfo(w, n));
          if (w > maxWidth) {
            maxWidth = w;
          }
          w = 0;
          n = 0;
        }
        pieces.addElement(lp);
        if (lp instanceof Link) {
          // Adjacent links with the same name become partners, so they highlight and hit-test as
          // one.
          if ((lastlp != null) && (lastlp instanceof Link) &&
              ((Link) lastlp).linkName.equals(((Link) lp).linkName)) {
            ((Link) lastlp).addPartner((Link) lp);
            ((Link) lp).addPartner((Link) lastlp);
          }
          clickablePieces.addElement(lp);
        }
        lastlp = lp;
        lp = null;
      }
    } // end while tokens still to process

    redraw = true;
  }

  /**
   * measure the size of the particular characters in the current font
   * and store that information.
   */
  protected void measure() {
    // Returns quietly when there is no font. Otherwise it refreshes line metrics and reparses,
    // since piece widths depend on the font.
    FontMetrics fm = null;

    Font f = getFont();
    if (f == null) {
      return;
    }

    fm = getFontMetrics(f);
    if (fm == null) {
      return;
    }

    lineHeight = fm.getHeight();
    lineAscent = fm.getAscent();

    maxWidth = 0;
    rebuildLabel();

  }

  /**
   * Reset the text contents of the label.
   * @param label A string containing the label on which the LinkLabel
   * is based.
   */
  public void setLabel(String label) {
    if (label.length() == 0) {
      Debug.report("LinkLabel: bad label passed to setLabel.");
      return;
    }

    // Same trailing-newline rule as the constructor.
    if (label.endsWith("\n")) {
      this.label = new String(label);
    }
    else {
      this.label = new String(label + "\n");
    }

    measure();
    repaint();
  }

  /**
   * Change the font to use.
   * @param f a Font instance
   */
  public void setFont(Font f) {
    super.setFont(f);
    measure();
    repaint();
  }

  /**
   * Sets the default forground color for the LinkLabel.  This
   * is the color that the non-links will be set to.
   * To set the links explicitly, use the setLinkColors method.
   * @see #setLinkColors
   */
  public void setForeground(Color c) {
    super.setForeground(c);
    setLinkColors(c, null, null);
    redraw = true;
    repaint();
  }

  /**
   * Set the alignment of the text.
   * @param a Legal values are LinkLabel.LEFT, LinkLabel.CENTER, and LinkLabel.RIGHT.
   */
  public void setAlignment(int a) {
    alignment = a;
    redraw = true;
    repaint();
  }

  /**
   * Set the margin of left and right sides of the label.
   */
  public void setMarginWidth(int mw) {
    marginWidth = mw;
    redraw = true;
    repaint();
  }

  /**
   * Set the margin of top and bottom sides of the label.
   */
  public void setMarginHeight(int mh) {
    marginHeight = mh;
    redraw = true;
    repaint();
  }

  /**
   * get the alignment of the text within the label.
   * @return Legal values are LinkLabel.LEFT, LinkLabel.CENTER, and LinkLabel.RIGHT.
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Get the left/right margin size.
   */
  public int getMarginWidth() {
    return marginWidth;
  }

  /**
   * Get the top/bottom margin size.
   */
  public int getMarginHeight() {
    return marginHeight;
  }

  /**
   * Measures the label once it has a peer and remembers the enclosing frame.
   */
  public void addNotify() {
    // Measuring follows super.addNotify, once the peer exists. frame stays null when no ancestor
    // is a Frame.
    super.addNotify();
    measure();

    Component parent = getParent();

    while ((parent != null) && !(parent instanceof Frame)) {
      parent = parent.getParent();
    }

    frame = (Frame) parent;
  }

  /**
   * Find out what size the component thinks it wants to be.
   * This is the minimum size that should be used for the label.
   * It's not color specific, but it may change with font changes.
   *
   * @return a Dimension instance encapsulating the width and height
   * that the component would like to occupy.
   */
  public Dimension getMinimumSize() {
    // Parses lazily if nothing has been built yet. Example: maxWidth 120, marginWidth 5, two lines
    // of height 15 and marginHeight 3 give 130 by 36.
    if (lineList.size() == 0) {
      rebuildLabel();
    }
    return (new Dimension(maxWidth + 2 * marginWidth,
                          numLines * lineHeight + 2 * marginHeight));
  }

  /**
   * Find out what size the component thinks it wants to be.
   * This is the preferred size that should be used for the label,
   * which is the same size as the minimum size.
   * It's not color specific, but it may change with font changes.
   *
   * @return a Dimension instance encapsulating the width and height
   * that the component would like to occupy.
   * @see #getMinimumSize
   */
  public Dimension getPreferredSize() {
    if (lineList.size() == 0) {
      rebuildLabel();
    }
    return (new Dimension(maxWidth + 2 * marginWidth,
                          numLines * lineHeight + 2 * marginHeight));
  }

  /**
   * Respond to mouse events.
   * @param evt the AWT event which has occured.
   */
  protected void processMouseEvent(MouseEvent evt) {
    if (evt.getID() == MouseEvent.MOUSE_MOVED) {
      mouseMove(evt.getX(), evt.getY());
    }
    else if (evt.getID() == MouseEvent.MOUSE_EXITED) {
      mouseExit(evt.getX(), evt.getY());
    }
    else if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
      mouseDrag(evt.getX(), evt.getY());
    }
    else if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
      mouseDown(evt.getX(), evt.getY());
    }
    else if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
      mouseUp(evt.getX(), evt.getY());
    }
    else {
      super.processMouseEvent(evt);
    }
  }

  /**
   * Moves and drags arrive here; processMouseEvent handles them.
   */
  protected void processMouseMotionEvent(MouseEvent evt) {
    processMouseEvent(evt);
  }

  /**
   * Respond to mouse movement (when not dragging).
   * @param x the x position of the mouse when it moved.
   * @param y the y position of the mouse when it moved.
   */
  public void mouseMove(int x, int y) {
    Link link = findLinkClicked(x, y);
    setCursor(Cursor.getPredefinedCursor((link != null) ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
  }

  /**
   * Respond when the mouse leaves the area of the calling component.
   * @param x the x position of the mouse when it moved.
   * @param y the y position of the mouse when it moved.
   */
  public void mouseExit(int x, int y) {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Respond when the mouse is dragged.
   * @param x the x position of the mouse when it moved.
   * @param y the y position of the mouse when it moved.
   */
  public void mouseDrag(int x, int y) {
    if (currentLink != null && currentLink.mouseAction(x, y, true)) {
      redraw = true;
      repaint();
    }
  }

  public void mouseDown(int x, int y) {
    // The pressed link is remembered, so drag and release act on it wherever the pointer goes.
    currentLink = findLinkClicked(x, y);
    if (currentLink != null && currentLink.mouseAction(x, y, true)) {
      redraw = true;
      repaint();
    }
  }

  private Link findLinkClicked(int x, int y) {
    Enumeration enumeration = clickablePieces.elements();
    Link link;
    while (enumeration.hasMoreElements()) {
      link = (Link) enumeration.nextElement();
      if (link.contains(x, y)) {
        return link;
      }
    }
    return null;
  }

  public void mouseUp(int x, int y) {
    if (currentLink != null) {
      if (currentLink.mouseAction(x, y, false)) {
        redraw = true;
        repaint();
      }
      // The action fires only when the release lands on the pressed link or one of its partners.
      // Its command is the link name, not getActionCommand().
      if (currentLink.contains(x, y)) {
        // send the ActionEvent
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, currentLink.linkName);
        processEvent(ev);
      }
      currentLink = null;
    }
  }

  /**
    * Sets the command name for the action event fired by this linklabel.
    * By default this will be set to <code>LinkLabel</code>.
    *
    * @param command the command name associated with the action event
    */
  public void setActionCommand(String command) {
    actionCommand = command;
  }

  /**
    * Returns the command name of the action event fired by this linklabel.
    */
  public String getActionCommand() {
    return (actionCommand == null ? "LinkLabel" : actionCommand);
  }

  public synchronized void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  protected void processEvent(AWTEvent evt) {
    // ActionEvents go straight to the listeners and never reach the Canvas handling.
    if (evt instanceof ActionEvent) {
      processActionEvent((ActionEvent) evt);
      return;
    }
    super.processEvent(evt);
  }

  protected void processActionEvent(ActionEvent e) {
    if (actionListener != null) {
      actionListener.actionPerformed(e);

    }
  }

  /**
   * Paint the label on to the component.
   * This makes use of a cached image when possible to eliminate
   * some flashing.
   * @param g the Graphics object on which the label is drawn.
   */
  public void paint(Graphics g) {
    Enumeration pieceEnum;
    LinePiece piece;
    Enumeration lineEnum;
    LineInfo line;
    int i, x, y;
    FontMetrics fm = getFontMetrics(getFont());
    Dimension d = getSize();
    Graphics og;

    if (label.length() == 0) { // bail if we are empty
      return;
    }

    if (lineList.size() == 0) {
      rebuildLabel();
    }
    // taken after the rebuild, which replaces both vectors
    pieceEnum = pieces.elements();
    lineEnum = lineList.elements();

    x = -1;
    // Centres the text block vertically. Example: height 50, two lines of 15 and ascent 12 give a
    // first baseline of 12 + (50 - 30) / 2 = 22.
    y = lineAscent + (d.height - numLines * lineHeight) / 2;

    if (redraw || ob == null || obWidth != d.width || obHeight != d.height) {
      // The buffer is recreated only when the size changes, and a zero or negative size returns
      // before one is made. Any clearing of the buffer forces redraw so the text is drawn again.
      if (obWidth != d.width || obHeight != d.height || ob == null) {
        obWidth = d.width;
        obHeight = d.height;
        if (obWidth <= 0 || obHeight <= 0) {
          return;
        }
        ob = createImage(obWidth, obHeight);
      }
      og = ob.getGraphics();
      // background darkened by 4 in each color channel
      og.setColor(new Color(getBackground().getRGB() - (65536 * 4 + 256 * 4 + 4)));
      og.fillRect(0, 0, d.width, d.height);
      redraw = true;
    }
    else {
      og = ob.getGraphics();
    }
    if (redraw) {
      while (lineEnum.hasMoreElements()) {
        line = (LineInfo) lineEnum.nextElement();
        // An x of -1 marks the start of a line. CENTER ignores the margins, while RIGHT and LEFT
        // keep marginWidth from their edge.
        if (x < 0) { // we must be at start-of-line
          switch (alignment) {
            case CENTER:
              x = (d.width - line.width) / 2;
              break;

            case RIGHT:
              x = d.width - marginWidth - line.width;
              break;

            case LEFT:
            default:
              x = marginWidth;
              break;
          }
        }
        for (i = 0; i < line.numPieces; i++) {
          piece = (LinePiece) pieceEnum.nextElement();
          // A disabled label draws every piece in gray, links included.
          if (!isEnabled()) {
            og.setColor(Color.gray);
          }
          else {
            og.setColor(piece.color);
          }
          x += piece.drawText(og, x, y);
        }
        y += lineHeight;
        x = -1;
      }
    }
    // The buffer is copied on every paint, even when nothing was redrawn into it.
    g.drawImage(ob, 0, 0, this);
    redraw = false;
  }

  /*
   * data members
   */

  private int alignment = LEFT;

  private String label; // Contains the string for the label.  HTML-like tags are allowed to
  // denote the individual links.

  private Link currentLink;

  private Vector pieces; // a list of all the LinePiece objects that make up the label

  private Vector clickablePieces; // a list of links

  private Vector lineList; // a list of LineInfo objects, used for rebuilding the label lazily

  /**
   * The enclosing frame, if any.
   */
  private Frame frame;

  /**
   * The width of the widest line.
   */
  private int maxWidth;

  private int prevWidth;
  private int prevHeight;

  /**
   * The number of lines in the text.
   */

  private int numLines;

  /**
   * The space to the left and right of the text.
   */
  private int marginWidth;

  /**
   * The space above and below the text.
   */
  private int marginHeight;

  /**
   * The height of a standard line of text.
   */
  private int lineHeight;

  /**
   * The number of pixels above the baseline line of text.
   */
  private int lineAscent;

  /**
   * The action command string
   *
   * @serial
   * @see #getActionCommand()
   * @see #setActionCommand(String)
   */
  String actionCommand;

  /**
   * action listener information
   *
   * @serial
   * @see #addActionListener
   * @see #removeActionListener
   * @see #processEvent
   * @see #processActionEvent
   */
  transient ActionListener actionListener;

  /* double buffering data members */
  private Image ob;
  private int obWidth, obHeight;
  private boolean redraw = false;
}
