/*
 * init must run before the panel is used: it fills the script and window fields inherited from
 * ScriptPanel, taking the window from script.getScriptWindow().
 */
package dorladex.dorladex;

/**
 * Base of a panel that a script adds to its start page (Script.getPage1Titles and
 * doPage1Action).
 **/
public abstract class CustomScriptPanel extends ScriptPanel {

  public CustomScriptPanel() {
    super();
  }

  public void init(Script script) {
    this.script = script;
    window = script.getScriptWindow();
  }
}
