/*
 * Lets the user set three per-site connection timers (session, success and failure, all in
 * seconds) and writes them under the site named by the ISPSiteName database item. layoutPage
 * creates every field and must run before the other methods. setDefaults loads stored values or
 * falls back to defaults. handleUserAction enables the session field only while the Disable box is
 * clear, and validateInputs is checked before generateConfiguration. A session value of 0 means
 * the session timer is disabled, both when loading and when saving.
 */
package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class ISPIntTimersAdvPage extends Page {

  public void layoutPage() {
    sessionTimerEF = new DecWithUnitsEntryField(
             server.getTypeSpec("site.time.session"),
                                4, "seconds");
    sessionDisableCB = new Checkbox("Disable");

    successTimerEF = new DecWithUnitsEntryField(
             server.getTypeSpec("site.time.success"),
                                4, "seconds");

    failureTimerEF = new DecWithUnitsEntryField(
             server.getTypeSpec("site.time.failure"),
                                4, "seconds");


    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    LinkLabel prompt;

    setLayout(gridbag);

    // ipady adds 4 pixels to each component's height, and WEST keeps narrower components at the
    // left of their cells.
    c.ipady = 4;
    c.anchor = GridBagConstraints.WEST;

    prompt = new LinkLabel("All timer values are entered in seconds " +
                      "(for example, a value of 600 is equal to 10 minutes).",
                      5, 0, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    // The introductory label spans the whole first row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(prompt, c);
    add(prompt);


    prompt = new LinkLabel("Enter the maximum time the "+
                           script.getFamily() + " can be connected to\n" +
                           "the ISP " +
                           "before being disconnected (<SessionTimer|"+
                           "session timer>):",
                            5, 5, 0);

    // Each timer row is a width-1 label followed by its field. On the session row the Disable
    // checkbox takes REMAINDER to close the row, while the other fields close their own rows.
    c.gridwidth = 1;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    // NONE keeps entry fields at their preferred width, while labels fill horizontally.
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(sessionTimerEF, c);
    add(sessionTimerEF);

    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(sessionDisableCB, c);
    add(sessionDisableCB);


    prompt = new LinkLabel("Enter the minimum period of time required " +
                           "between a\n" +
                           "successful connection and a later one " +
                           "(<SuccessTimer|success timer>):",
                            5, 5, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = 1;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    c.fill = GridBagConstraints.NONE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(successTimerEF, c);
    add(successTimerEF);

    prompt = new LinkLabel("Enter the period of time between a failed " +
                           "connection\nattempt and a subsequent connection " +
                           "attempt (<FailureTimer|failure timer>):",
                            5, 5, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = 1;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    c.fill = GridBagConstraints.NONE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(failureTimerEF, c);
    add(failureTimerEF);
  }

  public boolean validateInputs() {
    // A ticked Disable box skips the session check entirely, so the session field's text is not
    // validated then.
    if(!sessionDisableCB.getState()
        && !server.getTypeSpec("site.time.session").check(sessionTimerEF)) {
      TypeSpec.DisplayErrorDialog(this.window, "session timer");
      sessionTimerEF.requestFocus();
      return false;
    }
    if(!server.getTypeSpec("site.time.success").check(successTimerEF)) {
      TypeSpec.DisplayErrorDialog(this.window, "success timer");
      successTimerEF.requestFocus();
      return false;
    }
    if(!server.getTypeSpec("site.time.failure").check(failureTimerEF)) {
      TypeSpec.DisplayErrorDialog(this.window, "failure timer");
      failureTimerEF.requestFocus();
      return false;
    }

    return true;
  }

  public void generateConfiguration() {
    String pageName = getClass().getName();
    // The name saved by the site page picks the key prefix; for example, ISPSiteName net1 gives
    // site.net1.time.session.
    String siteName = server.getItemFromDatabase("ISPSiteName");
    String baseSpec = "site." + siteName +".time.";
    int ref;
    server.addSummaryHeader(0,
                            "Advanced Timers", pageName);
    // A disabled session timer is stored as 0 and shown as Disabled in the summary, whose row
    // focuses the checkbox rather than the field.
    if(sessionDisableCB.getState()) {
      server.set(baseSpec+"session", "0");
      ref = server.addSummaryValue(1,
                                   "Session Timer", "Disabled", pageName);
      server.addFocusAction(ref,sessionDisableCB);
    } else {
      ref = server.addSummaryValue(1,
                                   "Session Timer",
                                   sessionTimerEF.getText(), pageName);
      server.addFocusAction(ref,sessionTimerEF);
      server.set(baseSpec+"session", sessionTimerEF.getText());
    }
    ref = server.addSummaryValue(1,
                                 "Success Timer",
                                 successTimerEF.getText(), pageName);
    server.addFocusAction(ref,successTimerEF);
    server.set(baseSpec+"success", successTimerEF.getText());
    ref = server.addSummaryValue(1,
                                 "Failure Timer",
                                 failureTimerEF.getText(), pageName);
    server.addFocusAction(ref,failureTimerEF);
    server.set(baseSpec+"failure", failureTimerEF.getText());
  }

  public void handleUserAction(Event evt) {
    if(evt.target == sessionDisableCB && evt.id == Event.ACTION_EVENT) {
      // For a checkbox ACTION_EVENT the arg is the box's new state as a Boolean; ticking the box
      // disables the session field.
      boolean newState = ((Boolean)evt.arg).booleanValue();
      sessionTimerEF.setEnabled(!newState);
    }
  }

  public void setDefaults() {
    String siteName = server.getItemFromDatabase("ISPSiteName");
    if(siteName != null) {
      try {
        // All three reads share one try block, so a missing key for any of them lands in the
        // catch, which overwrites all three fields with defaults, including values already set
        // from earlier keys.
        String str = (String)server.get("site." + siteName +
                                         ".time.session");
        // A stored 0 means disabled, and the field still shows 0 beneath the ticked box.
        if(str.equals("0")) {
          sessionTimerEF.setEnabled(false);
          sessionDisableCB.setState(true);
        }
        sessionTimerEF.setText(str);

        str = (String)server.get("site." + siteName +
                                         ".time.success");
        successTimerEF.setText(str);

        str = (String)server.get("site." + siteName +
                                         ".time.failure");
        failureTimerEF.setText(str);
      } catch(NoSuchKeyNodeError e) {
        // The defaults are session disabled (0), success 1 second and failure 30 seconds; the else
        // branch repeats them for when no site name is saved.
        sessionTimerEF.setText("0");
        sessionDisableCB.setState(true);
        sessionTimerEF.setEnabled(false);
        successTimerEF.setText("1");
        failureTimerEF.setText("30");
      }
    } else {
      sessionTimerEF.setText("0");
      sessionDisableCB.setState(true);
      sessionTimerEF.setEnabled(false);
      successTimerEF.setText("1");
      failureTimerEF.setText("30");
    }
  }

  public String getDisplayName() {
    return "Advanced Timers";
  }

  /**
   * Created in layoutPage and read by every other method.
   */
  private Checkbox sessionDisableCB;
  private DecWithUnitsEntryField sessionTimerEF;
  private DecWithUnitsEntryField successTimerEF;
  private DecWithUnitsEntryField failureTimerEF;
}
