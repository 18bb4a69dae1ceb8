/*
 * Subclasses build their controls in layoutPanel, which init calls only after the script, the
 * window and exitWhenDone are set, so all three can be used there.
 */
package dorladex.dorladex;

/**
 * Base of a device's reboot page: shown in the script window with an OK button that starts the
 * action and an Abort button that leaves it.
 **/
public abstract class RebootScriptPanel extends ScriptPanel {

  public RebootScriptPanel() {
    super();
  }

  /**
   * With exitWhenDone the window is closed once the action is done.
   **/
  public void init(Script script, boolean exitWhenDone) {
    this.script = script;
    window = script.getScriptWindow();
    this.exitWhenDone = exitWhenDone;
    layoutPanel();
  }

  public abstract void layoutPanel();

  public void setupWindow() {
    window.leftButton.setVisible(false);
    window.rightButton.setVisible(true);
    window.rightButton.setLabel("OK");
    window.exitButton.setLabel("Abort");
    // A missing image is only reported to Debug; the buttons keep their OK and Abort labels.
    try {
      window.rightButton.setImage(Script.getImage("OK"));
      window.exitButton.setImage(Script.getImage("Abort"));
    } catch (NoSuchImageException e) {
      Debug.report("IMAGE", 1, "RebootScriptPanel.setupWindow: " + e);
    }
    // validate lays the window out again after the button changes.
    window.validate();
  }

  protected boolean exitWhenDone;
}
