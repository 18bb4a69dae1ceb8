/*
 * Builds a wizard page that sets port inactivity logout for two servers side by side: the page's
 * own server and a second server read from the interview database under "BTBOtherServer".
 * layoutPage creates a matching set of widgets for each server. setDefaults loads those widgets
 * from the servers' stored settings, validateInputs checks the entered timer ranges, and
 * generateConfiguration writes the choices back and adds summary lines. The timer is kept as one
 * signed value, positive for minutes and negative for seconds, and setDefaults and
 * generateConfiguration must agree on that encoding. arriveFromPrevious rebuilds the layout when
 * the other server differs from the one it was built for.
 */
package dorladex.mss;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Label;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

public final class BTBIntPortCharAdvPage extends GBGridPage
{
    /**
     * Unit choices where index 0 is Minutes and index 1 is Seconds; validateInputs,
     * generateConfiguration and setDefaults all depend on that order.
     */
    JMChoice minutesCH, otherMinutesCH;
    ConditionalPanel inactivityCP, otherInactivityCP;
    DecWithUnitsEntryField inactivityTimerEF, otherInactivityTimerEF;
    /**
     * Second server, set in layoutPage and compared by identity in arriveFromPrevious to decide
     * whether the page must be rebuilt.
     */
    MSSServer otherServer;


    // -----------------------------------------------------------------------

    public void layoutPage()
    {
        // If the lookup fails, the method returns before any widget is created, so the widget
        // fields keep whatever an earlier layout left in them.
        try {
            otherServer = (MSSServer) getInterviewDatabaseItem("BTBOtherServer");
        }
        catch(NoSuchMethodException ne) {
            Debug.printStackTrace(ne);
            return;
        }

        minutesCH = new JMChoice();
        minutesCH.add("Minutes");
        minutesCH.add("Seconds");
        otherMinutesCH = new JMChoice();
        otherMinutesCH.add("Minutes");
        otherMinutesCH.add("Seconds");

        LinkLabel prompt = 
            new LinkLabel("Advanced Port Settings", 5, 5, Label.CENTER);

        // The state of each conditional panel is what the other methods read as whether inactivity
        // logout is enabled for that server.
        inactivityCP = new ConditionalPanel("<InactivityLogout|Port Inactivity Logout>");
        otherInactivityCP = new ConditionalPanel("<InactivityLogout|Port Inactivity Logout>");
        
        LinkLabel myLabel = new LinkLabel(server.getServerName(), 
                                          5, 5, Label.LEFT);
        LinkLabel otherLabel = new LinkLabel(otherServer.getServerName(), 
                                             5, 5, Label.LEFT);

// inactivity timer
        LinkLabel inactivityTimerLabel = 
	    new LinkLabel("<InactivityTimer|Inactivity Timer>:", 0, 0, Label.LEFT);
	inactivityTimerEF = 
	    new DecWithUnitsEntryField(server.getTypeSpec("server.inactivity timer"), 3, "");

        LinkLabel otherInactivityTimerLabel = 
	    new LinkLabel("<InactivityTimer|Inactivity Timer>:", 0, 0, Label.LEFT);
	otherInactivityTimerEF = 
	    new DecWithUnitsEntryField(server.getTypeSpec("server.inactivity timer"), 3, "");

        inactivityCP.add(inactivityTimerLabel);
        inactivityCP.add(inactivityTimerEF);
        inactivityCP.add(minutesCH);
        otherInactivityCP.add(otherInactivityTimerLabel);
        otherInactivityCP.add(otherInactivityTimerEF);
        otherInactivityCP.add(otherMinutesCH);

        // The prompt spans all four columns of row 0. This server takes columns 0 and 1 and the
        // other server takes columns 2 and 3, each with its name in row 1 and its panel in row 2.
        setToGrid(0, 0, 4, 1, prompt);
        setToGrid(0, 1, 2, 1, myLabel, GridBagConstraints.WEST, 
                  GridBagConstraints.NONE);
        setToGrid(0, 2, 2, 1, inactivityCP, GridBagConstraints.WEST, 
                  GridBagConstraints.NONE);
        setToGrid(2, 1, 2, 1, otherLabel, GridBagConstraints.WEST, 
                  GridBagConstraints.NONE);
        setToGrid(2, 2, 2, 1, otherInactivityCP, GridBagConstraints.WEST, 
                  GridBagConstraints.NONE);
    }


    public void arriveFromPrevious()
    {
        Server temp;
        
        try {
            temp = (Server) getInterviewDatabaseItem("BTBOtherServer");
        }
        catch(NoSuchMethodException ne) {
            Debug.printStackTrace(ne);
            return;
        }

        // A different server object means the labels and widgets are stale, so the page is cleared
        // and rebuilt, and validate makes AWT lay out the new components.
        if (temp != otherServer) {
            removeAll();
            layoutPage();
            validate();
        }
    }



    // -----------------------------------------------------------------------

    public String getDisplayName()
    {
        return "Advanced Port Characteristics";
    }



    public boolean validateInputs()
    {
        // Only enabled panels are checked, this server before the other. The first failure shows
        // an error dialog, focuses the field and returns false, so later fields go unchecked.
        if(inactivityCP.getState()) {
            if((minutesCH.getSelectedIndex() == 0)) {
                // Minutes must be 1 to 120; seconds, in the branch below, must be 5 to 60.
                if (!TypeSpec.decimal(1, 120).check(inactivityTimerEF)) {
                    TypeSpec.DisplayErrorDialog(window, 
                                                "inactivity timer");
                    ((Component) inactivityTimerEF).requestFocus();
                    return false;
                }
            }
            else {
                if (!TypeSpec.decimal(5, 60).check(inactivityTimerEF)) {
                    TypeSpec.DisplayErrorDialog(window, 
                                                "inactivity timer seconds");
                    ((Component) inactivityTimerEF).requestFocus();
                    return false;
                }
            }
        }
        if(otherInactivityCP.getState()) {
            if((otherMinutesCH.getSelectedIndex() == 0)) {
                if (!TypeSpec.decimal(1, 120).check(otherInactivityTimerEF)) {
                    TypeSpec.DisplayErrorDialog(window, 
                                                "inactivity timer");
                    ((Component) otherInactivityTimerEF).requestFocus();
                    return false;
                }
            }
            else {
                if (!TypeSpec.decimal(5, 60).check(otherInactivityTimerEF)) {
                    TypeSpec.DisplayErrorDialog(window, 
                                                "inactivity timer seconds");
                    ((Component) otherInactivityTimerEF).requestFocus();
                    return false;
                }
            }
        }
        
        return true;
    }



    public void generateConfiguration()
    {
        String pageName = getClass().getName();
        String val;


        // =========== mine

	server.addSummaryHeader(0, "Advanced Port Settings", pageName);
        server.addSummaryHeader(1, server.getServerName(), pageName);
	
        // The same Enabled or Disabled string goes to the summary and to the per-port setting, and
        // setDefaults later matches it without regard to case.
        val = inactivityCP.getState() ? "Enabled" : "Disabled";
        server.addSummaryValue(2, "Inactivity Logout", val, pageName);
	((MSSServer) server).set("port." + getThisPort() + ".inactivity logout", val);
        if(val.equals("Enabled")) {
            val = inactivityTimerEF.getText();
            // Seconds are stored with a leading minus and minutes as entered, so 30 seconds
            // becomes "-30" and 15 minutes becomes "15". The timer key is server-wide, not per
            // port.
            if(minutesCH.getSelectedIndex() == 1) {
                ((MSSServer) server).set("server.inactivity timer", "-" + val);
                server.addSummaryValue(2, "Inactivity Timer", val + " seconds", pageName);
            }
            else {
                ((MSSServer) server).set("server.inactivity timer", "" + val);
                server.addSummaryValue(2, "Inactivity Timer", val + " minutes", pageName);
            }
        }

        // ------------ other



        server.addSummaryHeader(1, otherServer.getServerName(), pageName);
	
        val = otherInactivityCP.getState() ? "Enabled" : "Disabled";
        otherServer.addSummaryValue(2, "Inactivity Logout", val, pageName);
	otherServer.set("port." + getOtherPort() + ".inactivity logout", val);
        if(val.equals("Enabled")) {
            val = otherInactivityTimerEF.getText();
            if(otherMinutesCH.getSelectedIndex() == 1) {
                otherServer.set("server.inactivity timer", "-" + val);
                otherServer.addSummaryValue(2, "Inactivity Timer", val + " seconds", pageName);
            }
            else {
                otherServer.set("server.inactivity timer", "" + val);
                otherServer.addSummaryValue(2, "Inactivity Timer", val + " minutes", pageName);
            }
        }
    }



    // -----------------------------------------------------------------------

    public void setDefaults()
    {
        // Any stored value other than Enabled, in any case, leaves the panel switched off.
        inactivityCP.setState(((String) server.get("port." + getThisPort() + ".inactivity logout")).equalsIgnoreCase("Enabled"));
        otherInactivityCP.setState(((String) otherServer.get("port." + getOtherPort() + ".inactivity logout")).equalsIgnoreCase("Enabled"));

        // Decodes the signed timer. A positive value selects Minutes; zero or a negative value
        // selects Seconds and is negated, so "-30" shows as 30 Seconds. A non-numeric value makes
        // parseInt throw NumberFormatException.
        int inact = Integer.parseInt((String) server.get("server.inactivity timer"));
        if(inact > 0)
            minutesCH.select(0);
        else {
            minutesCH.select(1);
            inact = -inact;
        }
        inactivityTimerEF.setText(""+inact);

        inact = Integer.parseInt((String) otherServer.get("server.inactivity timer"));
        if(inact > 0)
            otherMinutesCH.select(0);
        else {
            otherMinutesCH.select(1);
            inact = -inact;
        }
        otherInactivityTimerEF.setText(""+inact);
    }



    // -----------------------------------------------------------------------

private String getThisPort()
{
    // Port for this server, read from the server's database under BTBThisPort, or "1" when that
    // item is absent.
    String port = (String) server.getItemFromDatabase("BTBThisPort");
    if(port != null)
        return port;
    else
        return "1";
}

private String getOtherPort()
{
    // Same lookup under BTBOtherPort. It also reads the page's own server, and defaults to "1".
    String port = (String) server.getItemFromDatabase("BTBOtherPort");
    if(port != null)
        return port;
    else
        return "1";
}

}
