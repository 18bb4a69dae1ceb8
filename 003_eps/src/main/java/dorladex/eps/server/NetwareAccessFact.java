/*
 * Mirrors the unit's list of NetWare file servers allowed access as key nodes, one per name. A
 * name removed locally goes into delChildren, and customLocalToServer sends a purge for it (and a
 * clear when sets are sent) before the remaining names send themselves.
 */
package dorladex.eps.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.StatusInfo;

/**
 * The NetWare file servers allowed access: one key node per name of "list proto netware access"
 * (names from the third line on). A deleted name is purged (and cleared when sets are sent).
 */
public class NetwareAccessFact extends FactoryNode
{
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		// A name is 1 to 47 letters or digits, and may also use '_', '-' and '.'.
		return TypeSpec.alphanumeric(1, 47, new char[] { '_', '-', '.' });
	}

	public void addGrandChildrenTypeSpecs()
	{
	}

	public void createKeyNodesFromServer()
	{
		try
		{
			// Null entries are skipped, and a name that already has a node is not added twice.
			String[] names = ((GordianServer)server).GetTokensEachLine("list proto netware access", 2,
					new int[] { 1 }, " \t");
			if (names == null)
				return;
			for (int i = 0; i < names.length; i++)
				if (names[i] != null && getChildNodeByName(names[i]) == null)
					addChildNode(createKeyNode(names[i]));
		}
		catch (InDemoModeException e)
		{
			// In demo mode no names are read, so the factory starts empty.
			Debug.report("SERVER", 9, "demo: no NetWare access list");
		}
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("NetwareAccessKN", keyName, true);
	}

	/** Purges the deleted names first; the remaining names send themselves. */
	public boolean customLocalToServer(boolean sendSets, StatusInfo info)
	{
		// The keys of delChildren are the deleted names, and each is quoted in the command.
		for (java.util.Enumeration e = delChildren.keys(); e.hasMoreElements();)
		{
			String cmd = " proto netware access \"" + e.nextElement() + "\"";
			try
			{
				server.sendCommand("purge" + cmd);
				if (sendSets)
					server.sendCommand("clear" + cmd);
			}
			catch (InDemoModeException ex)
			{
			}
		}
		// Clearing the table stops the same names from being purged again on the next send.
		delChildren.clear();
		return true;
	}
}
