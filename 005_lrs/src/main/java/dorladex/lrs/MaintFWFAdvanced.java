/*
 * Builds the six-tab firewall filter editor and writes out each tab's configuration. createTabs
 * registers each tab by its class name, and generateConfiguration walks the same TABS array.
 * Because of this, the name tab is always generated before the SMTP, DNS, NNTP, spoofing and other
 * tabs.
 */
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
    /**
     * createTabs and generateConfiguration both index this array, so reordering it changes both
     * the visible tab order and the order in which tabs generate.
     */
    private static final String[] TABS = { "MaintFWFAdvNameTab", "MaintFWFAdvSMTPTab",
            "MaintFWFAdvDNSTab", "MaintFWFAdvNNTPTab", "MaintFWFAdvSpoofTab", "MaintFWFAdvOtherTab" };

    public void createTabs()
    {
        try
        {
            setTabRows(6);
            addTab("Name", null, TABS[0]);
            addTab("SMTP", null, TABS[1]);
            addTab("DNS", null, TABS[2]);
            addTab("NNTP", null, TABS[3]);
            addTab("Spoofing", null, TABS[4]);
            addTab("Other", null, TABS[5]);
        }
        catch (Exception e)
        {
            // If one addTab fails, the exception is only reported, and the tabs after it in the
            // list are never added.
            Debug.report("FLOW", 0, "Exception in MaintFWFAdvanced: " + e);
        }
    }

    /**
     * The tabs that were opened, in the order of the tabs, so the name tab has started the rule
     * counter before the others read it.
     */
    public void generateConfiguration()
    {
        // Each short tab name becomes a full class name through script.buildClassName before its
        // configuration is generated.
        for (int i = 0; i < TABS.length; i++)
            generateConfiguration(script.buildClassName(TABS[i]));
    }
}
