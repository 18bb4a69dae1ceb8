/*
 * Adds the Access Times and Timers tabs to the LAN-to-LAN advanced settings. It also adds an SPX
 * Spoofing tab when the server database item "LTLIntNW" reads exactly "Enabled" at the time the
 * tabs are created.
 */
package dorladex.lrs;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;

/**
 * The advanced settings of the LAN-to-LAN wizard's incoming/outgoing page (LTLIntInOutPage): the
 * access times and the timers of the site, and SPX spoofing when the general page enabled NetWare
 * (server database item "LTLIntNW").
 */
public final class LTLIntAdvTime extends Advanced
{
    public void createTabs()
    {
        try
        {
            addTab("Access Times", null, "LTLIntAccessAdvPage");
            addTab("Timers", null, "LTLIntTimersAdvPage");
            if ("Enabled".equals(script.getMainServer().getItemFromDatabase("LTLIntNW")))
                addTab("SPX Spoofing", null, "LTLIntSPXSpoofAdvPage");
        }
        catch (Exception e)
        {
            // An exception here skips any tab not yet added, including the SPX tab.
            Debug.report("FLOW", 0, "Exception in LTLIntAdvTime: " + e);
        }
    }
}
