/*
 * Reads a site's IPX protocol state and its SPX keepalive spoofing setting from one listing line.
 * Each has a write command that quotes the site name.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

/**
 * A site's IPX settings (keyNames[0] is the site): the protocol and SPX keepalive spoofing.
 */
public class SiteIPXCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("protocol", null, "site \"%1\" ipx %v", 1);
		addChildDataNode("keep alive", null, "site \"%1\" ipx keepalive %v", 1);
	}

	/**
	 * Reads "list site "S" ipx": "IPX Protocol: Enabled     SPX Keepalive Spoofing: Disabled".
	 */
	public boolean getValuesFromServer()
	{
		String labels[] = { "IPX Protocol:", "Keepalive Spoofing:" };
		// Each value is the single token right after its label, so "Enabled" is taken without the
		// rest of the line.
		int relative[] = { 1, 1 };
		String v[];
		try
		{
			v = ((GordianServer)server).GetTokenAfterTokens("list site \"" + keyNames[0] + "\" ipx",
					labels, relative, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
			return false;
		}
		// Only the protocol value is checked. If it is missing, the read fails and neither value
		// is set.
		if (v == null || v[0].length() == 0)
			return false;
		setChildValue("protocol", v[0]);
		setChildValue("keep alive", v[1]);
		return true;
	}
}
