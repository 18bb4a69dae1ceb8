package dorladex.lrs;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;

/**
 * The firewall filter editor opened from the firewall pages of the ISP and LAN-to-LAN wizards and
 * of the Add Firewall Filter task. The name tab comes first: it creates the filter and starts the
 * rule counter that the other tabs number their rules from.
 */
public final class MaintFWFAdvanced extends Advanced
{
    public void createTabs()
    {
        try
        {
            setTabRows(6);
            addTab("Name", null, "MaintFWFAdvNameTab");
            addTab("SMTP", null, "MaintFWFAdvSMTPTab");
            addTab("DNS", null, "MaintFWFAdvDNSTab");
            addTab("NNTP", null, "MaintFWFAdvNNTPTab");
            addTab("Spoofing", null, "MaintFWFAdvSpoofTab");
            addTab("Other", null, "MaintFWFAdvOtherTab");
        }
        catch (Exception e)
        {
            Debug.report("FLOW", 0, "Exception in MaintFWFAdvanced: " + e);
        }
    }
}
