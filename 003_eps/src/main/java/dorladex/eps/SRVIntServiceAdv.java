/*
 * Builds the advanced tabs of the wizard's service page: always the characteristics tab, and the
 * LAT tab only when LAT was enabled earlier.
 */
package dorladex.eps;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;

/**
 * The advanced settings of the service wizard's service page: the characteristics tab, and the
 * LAT tab when the general page enabled LAT for the service (server database item "SRVLAT").
 */
public final class SRVIntServiceAdv extends Advanced
{
    public void createTabs()
    {
        try
        {
            addTab("Characteristics", null, "SRVIntCharsAdvPage");
            // The comparison is exact and case-sensitive, so a missing item or any other value
            // leaves out the LAT tab.
            if ("Enabled".equals(script.getMainServer().getItemFromDatabase("SRVLAT")))
                addTab("LAT", null, "SRVIntLATAdvPage");
        }
        catch (Exception e)
        {
            // A failure is only logged, and any tab added before it stays.
            Debug.report("FLOW", 0, "Exception in SRVIntServiceAdv: " + e);
        }
    }
}
