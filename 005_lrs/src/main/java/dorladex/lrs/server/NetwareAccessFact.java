/*
 * Lists the NetWare access names into AccessKN nodes. When saving, it purges the names that were
 * removed locally. An info line starting with "%" in place of the first name means the list is
 * empty.
 */
package dorladex.lrs.server;

import java.util.Enumeration;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.StatusInfo;

/**
 * The NetWare access list, one AccessKN per name: "list netware" prints a header line and then
 * one name a line ("%Info: ..." when the list is empty).
 */
public class NetwareAccessFact extends FactoryNode
{
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		char other[] = { '_', '-' };
		return TypeSpec.alphanumeric(1, 48, other);
	}

	public void addGrandChildrenTypeSpecs()
	{
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("AccessKN", keyName, false);
	}

	public void createKeyNodesFromServer()
	{
		int tokens[] = { 1 };
		String names[];
		try
		{
			names = ((GordianServer)server).GetTokensEachLine("list netware", 2, tokens, " \t");
		}
		catch (InDemoModeException e)
		{
			return;
		}
		// The "%Info:" token would otherwise become a key node, so it is treated as an empty list.
		if (names == null || names[0].startsWith("%"))
			return;
		for (int i = 0; i < names.length; i++)
			if (names[i] != null)
				addChildNode(createKeyNode(names[i]));
	}

	/**
	 * An AccessKN sends only its define, so the entries taken off the list are purged here; the
	 * factory then sends the rest.
	 */
	public boolean customLocalToServer(boolean sendSets, StatusInfo info)
	{
		// delChildren holds the nodes removed locally, and each is purged by its quoted name. For
		// example, removing FS1 sends: purge netware access "FS1".
		Enumeration e = delChildren.elements();
		try
		{
			while (e.hasMoreElements())
			{
				String cmd = " netware access \"" + ((KeyNode)e.nextElement()).getName() + "\"";
				server.sendCommand("purge" + cmd);
				// With sendSets, the matching clear command follows each purge. Demo mode ends the
				// loop at the first send, and the method still returns true.
				if (sendSets)
					server.sendCommand("clear" + cmd);
			}
		}
		catch (InDemoModeException ex)
		{
		}
		return true;
	}
}
