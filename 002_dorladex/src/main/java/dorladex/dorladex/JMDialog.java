/*
 * Base AWT dialog that positions itself, hooks every button and link added beneath it to its own
 * handlers, and turns keys into actions. The constructor takes saved bounds from the preferences,
 * which are stored relative to the parent frame. Otherwise it centers a default size clamped to
 * the screen. Container events walk each added subtree, so buttons and links report to
 * actionPerformed or hyperlinkUpdate, and every component shares one key handler. Three nested
 * handlers feed window, move/resize and key events back into the dialog. The dialog tracks
 * front-most state, re-saves its bounds and sends escape, enter and function keys to overridable
 * hooks.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class JMDialog extends Dialog implements TracksIfFrontMost,
                                                         ActionListener,
                                                         HyperlinkListener {
 private boolean resizable;
 /**
  * Owner frame. Its bounds convert the dialog's saved bounds between parent-relative and screen
  * coordinates, and it owns the debug-level dialog opened by F5.
  */
 public Frame parent;
 public Script script;
 /**
  * Target that escapeKeyTyped passes to buttonClicked (the OK button below plays the same role for
  * enterKeyTyped); while null, the matching key does nothing.
  */
 private IconButton _cancelBTN;
 private IconButton _okBTN;
 protected Preferences prefs;
 protected LauncherInterface app;
 /**
  * Set by WindowHandling on activation, cleared on deactivation and read by isFrontMost.
  */
 protected boolean isFront;
 protected KeyHandling keyHandler;
 /**
  * True only when an app was supplied and the caller asked for it. It gates both loading bounds in
  * the constructor and storing them in handleMoveResize.
  */
 private boolean saveSize;


 public JMDialog(Frame parent, String titleStr, boolean modal, Script script,
                 LauncherInterface app, boolean resizable, boolean saveSize,
                 int defWidth, int defHeight) {
  super(parent, titleStr, modal);
  this.parent = parent;
  this.script = script;
  this.app = app;
  // Without an app there are no preferences, so saveSize is forced false and prefs stays null.
  if (app != null) {
   prefs = app.getPreferences();
   this.saveSize = saveSize;
  }
  else
   this.saveSize = false;
  this.resizable = resizable;
  _cancelBTN = null;
  _okBTN = null;
  setBackground(Script.getBackgroundColor());
  setResizable(resizable);
  Rectangle rect = null;
  // The key is the concrete subclass's class name, so each dialog type keeps its own bounds; a
  // null result means nothing is stored yet.
  if (this.saveSize)
   rect = prefs.getWindowAttributes(getClass().getName());
  // Example: a 1200x600 default on a 1024x768 screen clamps to 1024x600 and is placed at (0, 84).
  if (rect == null) {
   Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
   int w = defWidth;
   int h = defHeight;
   if (screen.width < w)
    w = screen.width;
   if (screen.height < h)
    h = screen.height;
   int x = (screen.width - w) / 2;
   int y = (screen.height - h) / 2;
   setSize(w, h);
   setLocation(x, y);
  }
  else {
   // saved bounds are relative to the parent frame
   Rectangle parRect = parent.getBounds();
   // Example: stored (20, 30) with the parent at (100, 50) opens the dialog at (120, 80). The
   // rectangle returned from prefs is adjusted in place.
   rect.x += parRect.x;
   rect.y += parRect.y;
   setBounds(rect.x, rect.y, rect.width, rect.height);
  }
  // Needed so processContainerEvent receives COMPONENT_ADDED even when no ContainerListener is
  // registered on the dialog.
  enableEvents(AWTEvent.CONTAINER_EVENT_MASK);
  addWindowListener(new WindowHandling(this));
  addComponentListener(new ComponentHandling(this));
  // One KeyHandling instance is shared with every descendant in componentAdded, so shortcuts work
  // whichever component has focus.
  keyHandler = new KeyHandling(this);
  addKeyListener(keyHandler);
 }


 /**
  * Handles additions first and then passes the event on, so registered ContainerListeners still
  * receive it.
  */
 protected void processContainerEvent(ContainerEvent evt) {
  if (evt.getID() == ContainerEvent.COMPONENT_ADDED)
   componentAdded(evt.getChild());
  super.processContainerEvent(evt);
 }


 /**
  * The specific button and link types are tested before Container, so such a component is wired as
  * a whole rather than walked into. A container gets a listener for children added later, and then
  * its current children are visited recursively. Every visited component, containers included,
  * receives the shared key handler.
  */
 void componentAdded(Component child) {
  if (child instanceof Button) {
   ((Button) child).addActionListener(this);
  }
  else if (child instanceof IconButton) {
   ((IconButton) child).addActionListener(this);
  }
  else if (child instanceof LinkLabel) {
   ((LinkLabel) child).addActionListener(this);
  }
  else if (child instanceof JLinkLabel) {
   ((JLinkLabel) child).addHyperlinkListener(this);
  }
  else if (child instanceof Container) {
   Container container = (Container) child;
   container.addContainerListener(new ContainerAdapter() {
    public void componentAdded(ContainerEvent evt) {
     JMDialog.this.componentAdded(evt.getChild());
    }; }); // end of Container.addContainerListener section
   Component[] compList = container.getComponents();
   for (int i = 0; i < compList.length; i++)
    componentAdded(compList[i]);
  }
  child.addKeyListener(keyHandler);
 }


 public void setCancelButton(IconButton btn) {
  _cancelBTN = btn;
 }


 public void setOKButton(IconButton btn) {
  _okBTN = btn;
 }


 /**
  * Any exception from the IconButton constructor is logged and null is returned, so callers must
  * cope with a null button.
  */
 public IconButton createIconButton(long buttonType, String name,
                                    String labelStr) {
  IconButton rv = null;

  try {
   rv = new IconButton(buttonType, name, labelStr);
  }
  catch (Exception e) {
   Debug.printStackTrace(e);
  }

  return rv;
 }


 /**
  * Also makes the button the target of enterKeyTyped, replacing any button set through
  * setOKButton.
  */
 public IconButton createOkButton() {
  _okBTN = createIconButton(32L, "OK", "Ok");
  return _okBTN;
 }


 public IconButton createCancelButton() {
  // Likewise becomes the target of escapeKeyTyped.
  _cancelBTN = createIconButton(32L, "Cancel", "Cancel");
  return _cancelBTN;
 }


 /**
  * Hides the dialog before disposing it. WindowHandling calls this when the user closes the
  * window.
  */
 public void close() {
  setVisible(false);
  dispose();
 }


 static class KeyHandling extends KeyAdapter {
  private final JMDialog dialog;


  KeyHandling(JMDialog dialog) {
   this.dialog = dialog;
  }


  public void keyPressed(KeyEvent evt) {
  }


  /**
   * Compares the typed character with codes 27 and 10, which go to escapeKeyTyped and
   * enterKeyTyped. Other characters are ignored.
   */
  public void keyTyped(KeyEvent evt) {
   if (evt.getKeyChar() == 27)
    dialog.escapeKeyTyped();
   else if (evt.getKeyChar() == 10)
    dialog.enterKeyTyped();
  }


  /**
   * Function keys and other action keys are handled on release, not on press.
   */
  public void keyReleased(KeyEvent evt) {
   if (evt.isActionKey()) {
    int keyCode = evt.getKeyCode();
    dialog.handleActionKey(keyCode);
   }
  }
 }


 static class WindowHandling extends WindowAdapter {
  private final JMDialog dialog;


  WindowHandling(JMDialog dialog) {
   this.dialog = dialog;
  }


  public void windowActivated(WindowEvent evt) {
   dialog.isFront = true;
  }


  public void windowDeactivated(WindowEvent evt) {
   dialog.isFront = false;
  }


  /**
   * Closing always hides and disposes the dialog; nothing can veto it here.
   */
  public void windowClosing(WindowEvent evt) {
   dialog.close();
  }


  public void windowClosed(WindowEvent evt) {
  }
 }


 static class ComponentHandling extends ComponentAdapter {
  private final JMDialog dialog;


  ComponentHandling(JMDialog dialog) {
   this.dialog = dialog;
  }


  public void componentResized(ComponentEvent evt) {
   // Only the dialog's own moves and resizes persist its bounds.
   if (evt.getSource() == dialog)
    dialog.handleMoveResize();
  }


  public void componentMoved(ComponentEvent evt) {
   if (evt.getSource() == dialog)
    dialog.handleMoveResize();
  }


 }

 /**
  * Reverses the constructor's conversion: a dialog at (120, 80) with the parent at (100, 50) is
  * stored as (20, 30). Bounds that isOnScreen rejects are not stored, so the last accepted bounds
  * remain.
  */
 private void handleMoveResize() {
  if (saveSize && app != null && prefs != null) {
   int x = getLocation().x;
   int y = getLocation().y;
   int w = getSize().width;
   int h = getSize().height;
   if (JMFrame.isOnScreen(x, y, w, h)) {
    Rectangle rect = new Rectangle(x, y, w, h);
    Rectangle parRect = parent.getBounds();
    rect.x -= parRect.x;
    rect.y -= parRect.y;
    prefs.setWindowAttributes(getClass().getName(), rect);
   }
  }
 }


 public void hyperlinkUpdate(HyperlinkEvent e) {
  // Only ACTIVATED events, that is clicks, open help; entered and exited events are ignored.
  if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
   script.showHelp(e.getDescription());
 }


 /**
  * Throws unless overridden, so a subclass whose dialog contains a LinkLabel must supply its own
  * handler.
  */
 public void linkClicked(Object target, String command) {
  throw new IllegalArgumentException("linkClicked not implemented.");
 }


 /**
  * Throws unless overridden. Clicks on any Button or IconButton reach it, as do escape and enter
  * once a cancel or OK button is set, so such subclasses must override it.
  */
 public void buttonClicked(Object target, String command) {
  throw new IllegalArgumentException("buttonClicked not implemented.");
 }


 public boolean isFrontMost() {
  return isFront;
 }


 /**
  * Does nothing; front-most state follows window activation only.
  */
 public void setFrontMost() {
 }


 /**
  * Sources other than the three known types are ignored. The action command is passed through,
  * whereas the key paths pass null.
  */
 public void actionPerformed(ActionEvent evt) {
  Object target = evt.getSource();
  if (target instanceof IconButton || target instanceof Button)
   buttonClicked(target, evt.getActionCommand());
  else if (target instanceof LinkLabel)
   linkClicked(target, evt.getActionCommand());
 }


 protected void escapeKeyTyped() {
  if (_cancelBTN != null)
   buttonClicked(_cancelBTN, null);
 }


 protected void enterKeyTyped() {
  if (_okBTN != null)
   buttonClicked(_okBTN, null);
 }


 /**
  * Unlisted action keys have no effect. F6 runs only when a support address is configured, and F7
  * needs an app. F12 logs the thread count and prints the thread group to standard output. F5
  * opens the debug-level dialog owned by the parent frame.
  */
 protected void handleActionKey(int key) {
  switch (key) {
   case KeyEvent.VK_F8:
    ConsolePrintStream.showConsoleWindow();
    break;
   case KeyEvent.VK_F6:
    if (OEMInfo.getTechSupportAddress() != null)
     Support.doReport(script, app, getClass().getName());
    break;
   case KeyEvent.VK_F7:
    if (app != null)
     prefs.doLink(app, true);
    break;
   case KeyEvent.VK_F11:
    OEMInfo.doAbout(Script.getCodeBase(app, true));
    break;
   case KeyEvent.VK_F12:
    Debug.report("FLOW", 9, Thread.currentThread().getThreadGroup()
                 .activeCount() + " threads currently exist.");
    Thread.currentThread().getThreadGroup().list();
    break;
   case KeyEvent.VK_F5:
     Debug.userSetDebugLevelsDialog(parent, prefs);
  }
 }
}
