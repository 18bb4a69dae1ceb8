/*
 * Builds the wizard page for three connection timers (session, success and failure), checks them,
 * and writes them into the configuration database under the current site's keys. layoutPage must
 * run first, because it creates the entry fields that every other method here reads or sets. The
 * session timer can be switched off with a checkbox. That choice is stored as the value 0, and
 * setDefaults reads a stored 0 back as the checkbox being ticked, so a value written by
 * generateConfiguration comes back the same way. The site name held in the database item
 * LTLIntSiteName selects which site.<name>.time.* keys are read and written.
 */
package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.FormattedEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class LTLIntTimersAdvPage extends Page
{
    /**
     * Ticked means the session timer is off; handleUserAction and setDefaults grey out
     * sessionTimerEF to match.
     */
    private Checkbox sessionDisableCB;
    /**
     * Created in layoutPage, each bound to the generic site.time.* type spec, 4 wide, with a
     * seconds unit label.
     */
    private DecWithUnitsEntryField sessionTimerEF, successTimerEF, failureTimerEF;
    
    public LTLIntTimersAdvPage()
    {
    }

    public String getDisplayName()
    {
        return "Advanced Timers";
    }

    public void layoutPage()
    {
        sessionTimerEF = new DecWithUnitsEntryField(server.getTypeSpec("site.time.session"), 4, "seconds");
        sessionDisableCB = new Checkbox("Disable");
        successTimerEF = new DecWithUnitsEntryField(server.getTypeSpec("site.time.success"), 4, "seconds");
        failureTimerEF = new DecWithUnitsEntryField(server.getTypeSpec("site.time.failure"), 4, "seconds");

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        setLayout(gridbag);
        
        // One constraints object is reused for every component, so fill and gridwidth are reset
        // before each add; a value left over from the previous component would otherwise carry
        // into the next.
        c.ipady = 4;
        c.anchor = GridBagConstraints.WEST;
        
        LinkLabel prompt = new LinkLabel("All timer values are entered in seconds (for example, a value of 600 is equal to 10 minutes).", 
                                         5, 0, 1);
        c.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER ends the row, so the hint about seconds sits alone across the full width.
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        prompt = new LinkLabel("Enter the maximum time the " + script.getFamily() + " can be connected to\nthe ISP " +
                                "before being disconnected (<SessionTimer|session timer>):", 5, 5, 0);
        // The session row has three cells (prompt, field, then the Disable checkbox), and the
        // checkbox takes REMAINDER to close the row.
        c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(sessionTimerEF, c);
        add(sessionTimerEF);

        c.gridwidth = GridBagConstraints.REMAINDER;        
        gridbag.setConstraints(sessionDisableCB, c);
        add(sessionDisableCB);

        prompt = new LinkLabel("Enter the minimum period of time required between a\nsuccessful connection and a later one " +
                               "(<SuccessTimer|success timer>):", 5, 5, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        c.fill = GridBagConstraints.NONE;
        // The field closes this two-cell row, so the next prompt starts on a new line.
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(successTimerEF, c);
        add(successTimerEF);

        prompt = new LinkLabel("Enter the period of time between a failed connection\nattempt and a subsequent connection attempt (" +
                               "<FailureTimer|failure timer>):", 5, 5, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        c.fill = GridBagConstraints.NONE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(failureTimerEF, c);
        add(failureTimerEF);
    }

    public boolean validateInputs()
    {
        // Checks run in screen order and stop at the first bad field, which gets an error dialog
        // and the focus. A disabled session timer is not checked at all, so any text left in it is
        // accepted.
        if (!sessionDisableCB.getState() && !server.getTypeSpec("site.time.session").check((DecWithUnitsEntryField)sessionTimerEF))
            {
                TypeSpec.DisplayErrorDialog(window, "session timer");
                ((Component)sessionTimerEF).requestFocus();
                return false;
            }
        else
            if (!server.getTypeSpec("site.time.success").check((DecWithUnitsEntryField)successTimerEF))
                {
                    TypeSpec.DisplayErrorDialog(window, "success timer");
                    ((Component)successTimerEF).requestFocus();
                    return false;
                }
            else
                if (!server.getTypeSpec("site.time.failure").check((DecWithUnitsEntryField)failureTimerEF))
                    {
                        TypeSpec.DisplayErrorDialog(window, "failure timer");
                        ((Component)failureTimerEF).requestFocus();
                        return false;
                    }
                else
                    return true;
    }

    public void generateConfiguration()
    {
        String pageName = getClass().getName();

        // First we retrieve the site name of the service we are
        // modifying.  This lets us know how to key into the
        // configuration database.
        String siteName = (String)server.getItemFromDatabase("LTLIntSiteName");
        // For a site named main this gives keys such as site.main.time.session.
        String baseSpec = "site." + siteName + ".time.";

        int ref;
        
        server.addSummaryHeader(0, "Advanced Timers", pageName);

        // A disabled session timer is stored as 0 and shown as Disabled in the summary;
        // setDefaults treats a stored 0 the same way.
        if (sessionDisableCB.getState())
            {
                server.set(baseSpec + "session", "0");
                ref = server.addSummaryValue(1, "Session Timer", "Disabled", pageName);
                // Each summary row gets a focus action on the control that produced it: the
                // checkbox when disabled, the entry field otherwise.
                server.addFocusAction(ref, sessionDisableCB);
            }
        else
            {
                ref = server.addSummaryValue(1, "Session Timer", sessionTimerEF.getText(), pageName);
                server.addFocusAction(ref, sessionTimerEF);
                server.set(baseSpec + "session", sessionTimerEF.getText());
            }

        ref = server.addSummaryValue(1, "Success Timer", successTimerEF.getText(), pageName);
        server.addFocusAction(ref, successTimerEF);
        server.set(baseSpec + "success", successTimerEF.getText());

        ref = server.addSummaryValue(1, "Failure Timer", failureTimerEF.getText(), pageName);
        server.addFocusAction(ref, failureTimerEF);
        server.set(baseSpec + "failure", failureTimerEF.getText());
    }

    public void handleUserAction(Event evt)
    {
        if (evt.target == sessionDisableCB && evt.id == Event.ACTION_EVENT)
            {
                // In the old AWT event model a Checkbox action event carries its new state as a
                // Boolean in arg; ticking Disable turns the field off and unticking turns it back
                // on.
                boolean newState = ((Boolean)evt.arg).booleanValue();
                
                ((FormattedEntryField)sessionTimerEF).setEnabled(!newState);
            }
    }

    public void setDefaults()
    {
        // We first figure out what the site's name in the configuration
        // database is.  If we can't find it (the site might not have
        // been entered yet) then the site name item is set to null.
        String siteName = (String)server.getItemFromDatabase("LTLIntSiteName");
                
        // A null site name skips the lookup and falls through to the fixed defaults below.
        if (siteName != null)
            try
                {
                    // We first pull out the session-timer value.  If it's set
                    // to zero, then we disable the entry field and check
                    // the disable checkbox.
                    String str = (String)server.get("site." + siteName + ".time.session");
                    
                    if (str.equals("0"))
                        {
                            ((FormattedEntryField)sessionTimerEF).setEnabled(false);
                            sessionDisableCB.setState(true);
                        }

                    // The text is set even when the field is disabled, so it shows 0.
                    sessionTimerEF.setText(str);

                    str = (String)server.get("site." + siteName + ".time.success");
                    successTimerEF.setText(str);

                    str = (String)server.get("site." + siteName + ".time.failure");
                    failureTimerEF.setText(str);

                    // Returning here keeps the defaults below from overwriting the loaded values.
                    return;
                }
            catch (NoSuchKeyNodeError e)
                {
                }

        // Reached when there is no site name or when any of the three keys is missing. A missing
        // success or failure key therefore also replaces the values already loaded for earlier
        // keys. The defaults are session disabled (0), success 1 second and failure 30 seconds.
        sessionTimerEF.setText("0");
        sessionDisableCB.setState(true);
        ((FormattedEntryField)sessionTimerEF).setEnabled(false);
        successTimerEF.setText("1");
        failureTimerEF.setText("30");
    }
}
