/*
 * Builds the tab set for advanced site maintenance, with each tab named by its display title and
 * page class name. createTabs leaves out the AppleTalk and IPX tabs when the main server reports
 * isSCS. generateConfiguration records that the advanced pages finished, then hands generation to
 * the superclass.
 */
package dorladex.lrs;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Script;
import dorladex.lrs.server.LRSServer;

public final class MaintSTEAdvanced extends Advanced
{
    public MaintSTEAdvanced(Script s) 
	{
		script = s;
        init(s, false);
    }

    private boolean isSCS() 
	{
		// Casts the script's main server to LRSServer, so any other server type throws
		// ClassCastException.
		return (((LRSServer)script.getMainServer()).isSCS());
	}

    public void restartPage() {
		restart();
		validate();
    }

    public void createTabs() 
	{
		try {
			// Tabs are laid out in seven rows.
			setTabRows(7);
				
			addTab("General", null, "MaintSTEGeneralTab");

			// isSCS is asked again for each optional tab, and a true answer drops Appletalk, IPX
			// and IPX Routing.
			if (!isSCS())
				addTab("Appletalk", null, "MaintSTEAtalkTab");

			addTab("Authentication", null, "MaintSTEAuthTab");
			addTab("Access Time", null, "MaintSTEAccessTab");
			addTab("Bandwidth", null, "MaintSTEBandwidthTab");
			addTab("Chat Script", null, "MaintSTEChatTab");
			addTab("Filters", null, "MaintSTEFiltersTab");
			addTab("IP", null, "MaintSTEIPTab");
			addTab("IP Address", null, "MaintSTEIPAddrTab");
			addTab("IP Routing", null, "MaintSTEIPRoutingTab");
			if (!isSCS())
				addTab("IPX", null, "MaintSTEIPXTab");

			if (!isSCS())
				addTab("IPX Routing", null, "MaintSTEIPXRoutingTab");

			addTab("Ports", null, "MaintSTEPortTab");
			addTab("Timers", null, "MaintSTETimersTab");
		} catch (Exception e) {
			System.out.println("Exception in ISPIntSiteAdvPage: " + e);
			e.printStackTrace();
		}
    }

    public void generateConfiguration() 
	{
		// Sets the SM_siteAdvancedOK flag in the script database before the superclass runs its
		// own generation.
		script.setDatabaseItem("SM_siteAdvancedOK", "true");
		super.generateConfiguration();
    }

    public void restart() 
	{
		super.restart();
	}

    Script script;
}
