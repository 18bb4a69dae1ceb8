/*
 * Adds two tabs by page class name and gathers their values into a single hashtable.
 * generateConfig passes that same hashtable to both tab classes' static generateConfig for one
 * port.
 */
package dorladex.lrs;

import java.util.Hashtable;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * The custom modem setup shown by the modem choice: tabs for the modem's init string and its
 * function strings. The settings go into one hashtable (kept as the script's "MC_prevHash"),
 * which generateConfig turns into a port's modem settings.
 */
public final class CustomModemAdv extends Advanced
{
	private static final String[] TABS = { "MaintCMDAdvInitTab", "MaintCMDAdvFunctionsTab" };

	public CustomModemAdv(Script s)
	{
		init(s);
	}

	public void createTabs()
	{
		try
		{
			addTab("Init String", null, TABS[0]);
			addTab("Functions", null, TABS[1]);
		}
		catch (Exception e)
		{
			// A failure while adding tabs is only written to the debug log; createTabs then
			// returns normally with whatever tabs were added.
			Debug.report("FLOW", 0, "Exception in CustomModemAdv: " + e);
		}
	}

	/**
	 * The values of both tabs; a tab not yet shown gives its defaults.
	 */
	public Hashtable getSettings()
	{
		// createPage is called for both names so each tab contributes, shown or not. Since both
		// fill one hashtable, the functions tab's value stands whenever both tabs write the same
		// key.
		Hashtable ht = new Hashtable();
		((MaintCMDAdvInitTab) createPage(TABS[0])).fillSettingsHash(ht);
		((MaintCMDAdvFunctionsTab) createPage(TABS[1])).fillSettingsHash(ht);
		return ht;
	}

	/**
	 * Writes the settings of getSettings into port portNum's modem settings; nothing when there
	 * are none.
	 */
	public static void generateConfig(Server server, int portNum, Hashtable ht)
	{
		if (ht == null)
			return;
		// Init settings are written before the function settings.
		MaintCMDAdvInitTab.generateConfig(server, portNum, ht);
		MaintCMDAdvFunctionsTab.generateConfig(server, portNum, ht);
	}
}
