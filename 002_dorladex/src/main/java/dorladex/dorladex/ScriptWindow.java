/*
 * Keeps a stack of ScriptPanels in which only the top one is in the layout's centre.
 * setScriptPanel pushes or pops and runs the lifecycle in a fixed order: the old panel's
 * undisplayed, a reset of the buttons, the new panel's setupWindow, validation, then displayed.
 * Changes requested while one is running are queued with anotherSetScriptPanel and applied after
 * it, in order. Button clicks and registered action keys go to the top panel and to the script.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.util.Stack;
import java.util.Vector;

/**
 * ScriptWindow is the window of one device. It shows the ScriptPanel on top of its stack of
 * panels above a row of logo, help, left, right and exit buttons. The buttons call the top
 * panel's callbacks. Removing the last panel closes the window and the script.
 **/
public class ScriptWindow
  extends JMFrame
  implements LogoIconButtonClient {

  public ScriptWindow(String title, Script script) throws NoSuchImageException {
    super(script, script.getApplication(), title, WINDOW_WIDTH, WINDOW_HEIGHT);
    logoButton = new LogoIconButton(script, script.getApplication(), null, this);
    helpButton = new IconButton(32L, "Help", "Help");
    leftButton = new IconButton(32L, "Previous", "Previous");
    rightButton = new IconButton(32L, "Next", "Next");
    exitButton = new IconButton(32L, "Close", "Close");
    setLayout(new BorderLayout(0,0));
    Component[] left = { logoButton, helpButton };
    Component[] right = { leftButton, rightButton, exitButton };
    add("South", new ButtonPanel(true, left, right));
  }

  /**
   * Shows p on top of the current panel, or with null removes the top panel and shows the one
   * below again. Returns false only when removing the last panel and the close was cancelled.
   * Changes queued with anotherSetScriptPanel run afterwards.
   **/
  public boolean setScriptPanel(ScriptPanel p) {
    boolean res = change(p);
    // The queue is checked again after each change, so changes queued by a queued change also run,
    // first in, first out.
    while (!pending.isEmpty()) {
      ScriptPanel next = (ScriptPanel)pending.elementAt(0);
      pending.removeElementAt(0);
      change(next);
    }
    return res;
  }

  /**
   * Queues one more setScriptPanel(p), run when the current (or else the next) setScriptPanel
   * call ends.
   **/
  public void anotherSetScriptPanel(ScriptPanel p) {
    pending.addElement(p);
  }

  private boolean change(ScriptPanel p) {
    if (p == null) {
      if (panels.empty()) {
	return true;
      }
      // With one panel left, popping it means closing the window, which the script may refuse.
      if (panels.size() == 1) {
	return close();
      }
      ScriptPanel old = (ScriptPanel)panels.pop();
      // Told false because it leaves the stack for good; the panel below is then told resume
      // before displayed.
      old.undisplayed(false);
      remove(old);
      ScriptPanel top = (ScriptPanel)panels.peek();
      add("Center", top);
      resetButtons();
      top.resume();
      top.setupWindow();
      validate();
      top.displayed();
    } else {
      ScriptPanel old = panels.empty() ? null : (ScriptPanel)panels.peek();
      if (old != null) {
	old.undisplayed(true);
	remove(old);
      }
      // Records the covered panel so ScriptPanel.getParentSP can find it while this one is shown.
      p.windowParent = old;
      panels.push(p);
      add("Center", p);
      // Every panel starts with all three buttons shown and enabled, so a Previous button hidden
      // by one panel does not carry over to the next.
      resetButtons();
      p.setupWindow();
      // Laying out before displayed means the panel already has its size when it is told it is
      // shown.
      validate();
      p.displayed();
    }
    repaint();
    return true;
  }

  // The state the buttons are in before a panel's setupWindow changes them.
  private void resetButtons() {
    leftButton.setEnabled(true);
    leftButton.setVisible(true);
    rightButton.setEnabled(true);
    rightButton.setVisible(true);
    exitButton.setEnabled(true);
    exitButton.setVisible(true);
  }

  // The panel shown now, or null.
  ScriptPanel getScriptPanel() {
    return panels.empty() ? null : (ScriptPanel)panels.peek();
  }

  /**
   * Closes the script; unless that is cancelled, the shown panel is told it is removed and the
   * window is disposed.
   **/
  protected boolean close() {
    if (!script.close(false)) {
      return false;
    }
    ScriptPanel top = getScriptPanel();
    // The stack is emptied before undisplayed, so getScriptPanel returns null during that call;
    // pending changes are dropped because the window goes away.
    panels.removeAllElements();
    if (top != null) {
      top.undisplayed(false);
    }
    pending.removeAllElements();
    setVisible(false);
    dispose();
    return true;
  }

  public void buttonClicked(Object target, String name) {
    ScriptPanel top = getScriptPanel();
    if (top == null) {
      return;
    }
    // The wait cursor stays while the callback runs on the event thread.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    if (target == leftButton) {
      top.leftButtonCallback();
    } else if (target == rightButton) {
      top.rightButtonCallback();
    } else if (target == exitButton) {
      top.exitButtonCallback();
    } else if (target == helpButton) {
      top.helpButtonCallback();
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Pass action keys registered with the script to it, others to the superclass.
   **/
  protected void handleActionKey(int action_key) {
    int[] keyArray = script.getActionKeyList();
    if (keyArray != null) {
      // A key in the script's list is consumed by the script and never reaches the superclass.
      for (int i=0; i<keyArray.length; i++) {
	if (keyArray[i] == action_key) {
	  script.gotActionKey(action_key);
	  return;
	}
      }
    }
    super.handleActionKey(action_key);
  }

  public String getLocationString() {
    ScriptPanel top = getScriptPanel();
    if (top == null) {
      return getClass().getName();
    }
    return getClass().getName() + ":" + top.getLocationString();
  }

  public IconButton leftButton, rightButton, exitButton;
  private IconButton helpButton;
  private LogoIconButton logoButton;
  private Stack panels = new Stack();
  private Vector pending = new Vector();
  // Room for the widest and tallest pages with the button row and a window frame: the LRS
  // remote-node users page (781 x 283 under the interview's 58 px title), the AppleTalk static
  // routes (699 x 317) and the chat scripts (681 x 248).
  private static final int WINDOW_WIDTH = 800;
  private static final int WINDOW_HEIGHT = 450;
}
