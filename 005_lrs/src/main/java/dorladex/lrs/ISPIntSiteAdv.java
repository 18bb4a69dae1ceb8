/*
 * Adds the Access Times and Timers tabs to the advanced settings of the ISP site page.
 */
package dorladex.lrs;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;

/**
 * The advanced settings of the ISP wizard's site page (ISPIntSitePage): the access times and the
 * timers of the ISP site.
 */
public final class ISPIntSiteAdv extends Advanced
{
    public void createTabs()
    {
        // If addTab throws, the exception is logged and any tabs not yet added are left out.
        try
        {
            addTab("Access Times", null, "ISPIntAccessAdvPage");
            addTab("Timers", null, "ISPIntTimersAdvPage");
        }
        catch (Exception e)
        {
            Debug.report("FLOW", 0, "Exception in ISPIntSiteAdv: " + e);
        }
    }
}
