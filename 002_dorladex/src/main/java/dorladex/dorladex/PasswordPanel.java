/*
 * Holds a button that opens a new PasswordDialog on each click and keeps the password the dialog
 * returns. The title and labels given to the setters are passed into each dialog as it is built,
 * so a setter only affects dialogs opened after the call.
 */
package dorladex.dorladex;

import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A button that asks for a password (entered twice) in a PasswordDialog. getText returns null
 * until a password was entered, and "" when the "none" box (if any) was ticked.
 **/
public class PasswordPanel extends Panel implements ActionListener {

  public PasswordPanel(Script script, String prompt, int size, TypeSpec spec, String none) {
    this.script = script;
    this.prompt = prompt;
    this.size = size;
    this.spec = spec;
    this.none = none;
    button = new Button("Enter Password...");
    button.addActionListener(this);
    add(button);
  }

  public void actionPerformed(ActionEvent evt) {
    PasswordDialog dlog = new PasswordDialog(script, script.getScriptWindow(),
					     script.getApplication(), prompt, size, spec, none,
					     title, enterLabel, confirmLabel);
    // The result is read as soon as the dialog's constructor returns; when it is not valid, the
    // earlier password and changed flag stay as they were.
    if (dlog.valid) {
      password = dlog.password;
      // changed is never cleared, so isChanged stays true after the first accepted entry.
      changed = true;
    }
  }

  public String getText() {
    return password;
  }

  public boolean isChanged() {
    return changed;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setButtonLabel(String label) {
    button.setLabel(label);
  }

  public void setEnterLabel(String label) {
    enterLabel = label;
  }

  public void setConfirmLabel(String label) {
    confirmLabel = label;
  }

  private Script script;
  private String prompt;
  private int size;
  private TypeSpec spec;
  private String none;
  private Button button;
  private String title = "Enter Password";
  private String enterLabel = "Enter password:";
  private String confirmLabel = "Confirm password:";
  private String password = null;
  private boolean changed = false;
}
