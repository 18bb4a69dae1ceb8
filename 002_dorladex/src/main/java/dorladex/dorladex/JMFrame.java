/*
 * Base AWT frame with the same placement, descendant wiring and key shortcuts as the dialog base,
 * but driven by its own process methods rather than by listeners. Bounds come from preferences in
 * absolute screen coordinates, keyed by class name plus a suffix. Otherwise the frame gets a
 * centered default size clamped to the screen. Each move or resize that stays on screen hands the
 * rectangle to saveBoundsToPrefs. That method starts one SaveBoundsToPrefsThread and records later
 * rectangles in rectToSave under the frame's lock. Subclasses must implement close and may
 * override buttonClicked, linkClicked, escapeKeyTyped and the name suffix.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class JMFrame extends Frame implements ActionListener,
                                                       TracksIfFrontMost,
                                                       HyperlinkListener {
 private final boolean DEBUG = false;

 /**
  * Receives the trace strings built throughout the class; its body is empty, so they are
  * discarded.
  */
 private void debug(String message) {
 }


 public JMFrame(Script script, LauncherInterface app, String titleStr,
                int defWidth, int defHeight) {
  // Uses preferences by default.
  this(script, app, titleStr, defWidth, defHeight, true);
 }


 public JMFrame(Script script, LauncherInterface app, String titleStr,
                int defWidth, int defHeight, boolean havePrefs) {
  super(titleStr);
  this.script = script;
  this.app = app;
  Rectangle rect;
  // Without preferences, prefs stays null until handleMoveResize or a shortcut fetches it lazily
  // from app.
  if (havePrefs && app != null) {
   prefs = app.getPreferences();
   // Runs during construction, right after the field initializer has set rectToSave to null, so
   // the stored bounds are read. An overriding setWindowAttribNameSuffix runs here before the
   // subclass's own fields are initialized.
   rect = loadBoundsFromPrefs();
  }
  else {
   prefs = null;
   rect = null;
  }
  setBackground(Script.getBackgroundColor());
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
  else
   setBounds(rect.x, rect.y, rect.width, rect.height);
  // The masks are distinct bits, so adding them equals OR-ing them. Enabling them routes events to
  // the process methods below even when no listeners are registered.
  enableEvents(AWTEvent.WINDOW_EVENT_MASK + AWTEvent.COMPONENT_EVENT_MASK +
               AWTEvent.CONTAINER_EVENT_MASK);
  keyHandler = new KeyHandling(this);
  addKeyListener(keyHandler);
 }


 /**
  * Events for other windows are only passed on. The result of close is ignored, and super runs
  * last so registered WindowListeners still see every event.
  */
 protected void processWindowEvent(WindowEvent evt) {
  int id = evt.getID();
  if (evt.getWindow() == this) {
   if (id == WindowEvent.WINDOW_ACTIVATED)
    isFront = true;
   else if (id == WindowEvent.WINDOW_DEACTIVATED)
    isFront = false;
   else if (id == WindowEvent.WINDOW_CLOSING)
    close();
  }
  super.processWindowEvent(evt);
 }


 /**
  * Both a move and a resize persist the bounds.
  */
 protected void processComponentEvent(ComponentEvent evt) {
  if (evt.getSource() == this) {
   if ((evt.getID() == ComponentEvent.COMPONENT_RESIZED) ||
       (evt.getID() == ComponentEvent.COMPONENT_MOVED))
    handleMoveResize();
  }
  super.processComponentEvent(evt);
 }

 /**
  * Latest bounds handed to saveBoundsToPrefs, guarded by the frame's monitor. While it is
  * non-null, no new save thread is started and loadBoundsFromPrefs returns it instead of the
  * stored value.
  */
 protected Rectangle rectToSave = null;


 protected void processContainerEvent(ContainerEvent evt) {
  if (evt.getID() == ContainerEvent.COMPONENT_ADDED)
   componentAdded(evt.getChild());
  super.processContainerEvent(evt);
 }


 /**
  * Same wiring as the dialog, except that a ScriptPanel is not walked into: it gets the key
  * handler, but its children are neither wired nor watched.
  */
 void componentAdded(Component child) {
  debug("componentAdded: " + child);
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
  else if (child instanceof Container &&
           !(child instanceof ScriptPanel)) {
   Container container = (Container) child;
   container.addContainerListener(new ContainerAdapter() {
    public void componentAdded(ContainerEvent evt) {
     JMFrame.this.componentAdded(evt.getChild());
    }; }); // end of Container.addContainerListener section
   Component[] compList = container.getComponents();
   for (int i = 0; i < compList.length; i++)
    componentAdded(compList[i]);
  }
  child.addKeyListener(keyHandler);
 }


 public boolean isFrontMost() {
  return isFront;
 }


 public void setFrontMost() {
 }


 /**
  * Appended to the class name to form the key used when loading bounds. The default empty string
  * leaves the class name alone as the key.
  */
 protected String setWindowAttribNameSuffix() {
  return "";
 }


 protected String getWindowAttribNameSuffix() {
  return "";
 }


 /**
  * Called on WINDOW_CLOSING; the returned flag is not used there.
  */
 protected abstract boolean close();


 // This method should be overridden by the program developer in their
 // implementation classes to handle when their button is clicked.
 public void buttonClicked(Object target, String command) {
 }


 // This method should be overridden by the program developer in their
 // implementation classes to handle when their Link Label is clicked.
 public void linkClicked(Object target, String command) {
 }


 public void actionPerformed(ActionEvent evt) {
  debug("actionPerformed: " + evt);
  Object target = evt.getSource();
  if (target instanceof IconButton || target instanceof Button)
   buttonClicked(target, evt.getActionCommand());
  else if (target instanceof LinkLabel)
   linkClicked(target, evt.getActionCommand());
 }


 /**
  * Coalesces saves: only the call that finds rectToSave null starts a thread, which receives this
  * frame and prefs, and later calls just replace the rectangle. Synchronization makes the check
  * and the update atomic with respect to loadBoundsFromPrefs.
  */
 private synchronized void saveBoundsToPrefs(Rectangle rect) {
  boolean alreadyStarted = (rectToSave != null);
  rectToSave = rect;
  if (!alreadyStarted) {
   Thread sbtpThread = new SaveBoundsToPrefsThread(this, prefs);
   sbtpThread.start();
  }
 }


 private synchronized Rectangle loadBoundsFromPrefs() {
  if (rectToSave != null)
   return rectToSave;
  return prefs.getWindowAttributes(getClass().getName() + setWindowAttribNameSuffix());
 }


 /**
  * Without an app nothing is saved. prefs is fetched lazily, and bounds are passed on only when
  * isOnScreen accepts them.
  */
 private void handleMoveResize() {
  if (app != null) {
   if (prefs == null)
    prefs = app.getPreferences();
   if (prefs != null) {
    int x = getLocation().x;
    int y = getLocation().y;
    int w = getSize().width;
    int h = getSize().height;
    if (isOnScreen(x, y, w, h)) {
     Rectangle rect = new Rectangle(x, y, w, h);
     saveBoundsToPrefs(rect);
    }
   }
  }
 }


 public void hyperlinkUpdate(HyperlinkEvent e) {
  if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
   script.showHelp(e.getDescription());
  }
 }


 /**
  * Rejects a rectangle only when it lies wholly past one screen edge; partial overlap counts. On a
  * 1024x768 screen, x=-300 with w=400 gives x2=100 and passes, while x=-500 gives x2=-100 and
  * fails. A rectangle exactly touching an edge counts as on screen.
  */
 public static boolean isOnScreen(int x, int y, int w, int h) {
  Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
  int x2 = x + w;
  int y2 = y + h;
  if (x > screen.width)
   return false;
  if (x2 < 0)
   return false;
  if (y > screen.height)
   return false;
  if (y2 < 0)
   return false;
  return true;
 }


 /**
  * The default does nothing, and unlike the dialog the frame has no enter handling.
  */
 protected void escapeKeyTyped() {
 }


 /**
  * Mirrors the dialog's shortcuts and adds F2, which logs free and total heap. It fetches prefs
  * lazily for F7 and F5, and this frame owns the F5 dialog. Unlisted keys have no effect.
  */
 protected void handleActionKey(int key) {
  debug("handleActionKey: " + key);
  switch (key) {
   case KeyEvent.VK_F8:
    ConsolePrintStream.showConsoleWindow();
    break;
   case KeyEvent.VK_F6:
    if (OEMInfo.getTechSupportAddress() != null)
     Support.doReport(script, app, getClass().getName());
    break;
   case KeyEvent.VK_F7:
    if (app != null) {
     if (prefs == null)
      prefs = app.getPreferences();
     if (prefs != null)
      prefs.doLink(app, true);
    }
    break;
   case KeyEvent.VK_F2:
    Debug.report("FLOW", 9, "Free: " + Runtime.getRuntime().freeMemory() +
                 ", Total: " + Runtime.getRuntime().totalMemory());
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
     if (prefs == null && app != null)
      prefs = app.getPreferences();
     Debug.userSetDebugLevelsDialog(this, prefs);
  }
 }


 /**
  * Shared by the frame and all wired descendants. Only the escape character and action keys
  * trigger anything; every event reaches the empty debug method.
  */
 static class KeyHandling extends KeyAdapter {
  private final JMFrame frame;


  KeyHandling(JMFrame frame) {
   this.frame = frame;
  }


  public void keyPressed(KeyEvent evt) {
   frame.debug("keyPressed: " + evt);
  }


  public void keyTyped(KeyEvent evt) {
   frame.debug("keyTyped: " + evt);
   // Character code 27 goes to escapeKeyTyped.
   if (evt.getKeyChar() == 27)
    frame.escapeKeyTyped();
  }


  public void keyReleased(KeyEvent evt) {
   frame.debug("keyReleased: " + evt);
   if (evt.isActionKey()) {
    int keyCode = evt.getKeyCode();
    frame.handleActionKey(keyCode);
   }
  }
 }

 protected Script script;
 /**
  * May start null and is filled in lazily from app by the move, resize and shortcut paths.
  */
 protected Preferences prefs;
 protected LauncherInterface app;
 protected boolean isFront;
 protected KeyHandling keyHandler;
}
