/*
 * Collects the zone names from the route listing and keeps each one once, in first-seen order. It
 * stores them as the multi-valued child "all", or as NO_VALUE when none remain.
 */
package dorladex.lrs.server;

import java.util.Vector;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;

/**
 * The AppleTalk zones the server knows ("all", read only): the distinct names in the zone column
 * of "list appletalk route".
 */
public class AppleZonesCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("all", null, null, 5);
	}

	public boolean getValuesFromServer()
	{
		int tokens[] = { 6 };
		String list[];
		try
		{
			list = ((GordianServer)server).GetTokensEachLine("list appletalk route", 7, tokens, " \t");
		}
		catch (InDemoModeException e)
		{
			return true;
		}
		Vector zones = new Vector();
		// Lines starting with "--" are dropped, and a zone that is already present is not added
		// again. A zone named on three routes is therefore stored a single time.
		if (list != null)
			for (int i = 0; i < list.length; i++)
				if (list[i] != null && !list[i].startsWith("--") && !zones.contains(list[i]))
					zones.addElement(list[i]);
		// An empty listing, or one made only of separator lines, stores NO_VALUE rather than an
		// empty array.
		if (zones.size() == 0)
			setChildValue("all", Server.NO_VALUE);
		else
		{
			String all[] = new String[zones.size()];
			zones.copyInto(all);
			setChildValue("all", all);
		}
		return true;
	}
}
