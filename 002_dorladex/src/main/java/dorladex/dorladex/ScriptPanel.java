/*
 * Supplies the default, mostly empty, lifecycle and button callbacks that ScriptWindow calls on
 * its top panel, plus lookups of the enclosing panel and interview. Subclasses override what they
 * need. The script and window fields must be set before the help or exit callbacks run, since
 * those use them.
 */
package dorladex.dorladex;

import java.awt.Container;
import java.awt.Panel;

/**
 * ScriptPanel is the abstract base of everything shown in a ScriptWindow: pages, interviews,
 * advanced and maintenance panels. The window calls the button callbacks of the panel on top of
 * its stack.
 */
public abstract class ScriptPanel extends Panel {

  public ScriptPanel() {
    super();
  }

  /**
   * Sets up the window's buttons for this panel.
   **/
  public void setupWindow() {
  }

  /**
   * Called once the panel is shown.
   **/
  public void displayed() {
  }

  /**
   * Called when the panel is taken off the screen: interrupted is true when another panel covers
   * it, false when it is removed for good.
   **/
  public void undisplayed(boolean interrupted) {
  }

  /**
   * Called when the panel covering this one has been removed.
   **/
  public void resume() {
  }

  public void leftButtonCallback() {
  }

  public void rightButtonCallback() {
  }

  /**
   * Leaves this panel.
   **/
  public void exitButtonCallback() {
    // Pops the window's top panel, so it leaves this panel only when this one is on top; on the
    // last panel the window closes the script.
    window.setScriptPanel(null);
  }

  public void helpButtonCallback() {
    // By default the help key is the class name, with no fallback page.
    script.showHelp(getHelpURL(), getDefaultURL());
  }

  public String getHelpURL() {
    return getClass().getName();
  }

  public String getDefaultURL() {
    return null;
  }

  String getLocationString() {
    return getClass().getName();
  }

  /**
   * Returns the script panel that holds this one: the nearest one among the containers around it,
   * or else the panel it was shown over in the window, or else (not shown yet) the one shown.
   **/
  public ScriptPanel getParentSP() {
    Container c = getParent();
    // Climbs the AWT container chain first, so a panel nested in another panel's layout finds that
    // panel before any window-stack relation.
    while (c != null && !(c instanceof ScriptPanel)) {
      c = c.getParent();
    }
    if (c != null) {
      return (ScriptPanel)c;
    }
    // A panel built before it is shown anywhere (the tab of an advanced panel) belongs to the
    // panel the window shows; the bottom panel of the window's stack has none.
    if (windowParent == null && getParent() == null && window != null) {
      // Walks down the window's stack from the top; finding this panel there means it is the
      // bottom entry, which has no parent.
      for (ScriptPanel p = window.getScriptPanel(); p != null; p = p.windowParent) {
        if (p == this) {
          return null;
        }
      }
      return window.getScriptPanel();
    }
    return windowParent;
  }

  /**
   * Returns the nearest interview among the parents of this panel, or null.
   **/
  public Interview getParentInterview() {
    ScriptPanel sp = getParentSP();
    // Climbs through getParentSP until an Interview is met; when none is found the cast of null
    // returns null.
    while (sp != null && !(sp instanceof Interview)) {
      sp = sp.getParentSP();
    }
    return (Interview)sp;
  }

  public Script script;
  public ScriptWindow window;

  /**
   * The panel below this one in the window's stack, set by ScriptWindow when this is shown.
   **/
  ScriptPanel windowParent;
}
