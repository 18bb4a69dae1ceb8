/*
 * Reads the unit's telnet host table and makes one TelnetHostsNKN per host, named by the host
 * name, with its address child set from the same line. Key names are checked by an alphanumeric
 * type spec and addresses by an IP address spec.
 */
package dorladex.eps.server;

import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

/**
 * The telnet host table: one TelnetHostsNKN per line of "list telnet hosts" from the third
 * line on ("name address").
 */
public class TelnetHostsFact extends FactoryNode
{
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		return TypeSpec.alphanumeric(1, 16, new char[] { '_', '-' });
	}

	public void addGrandChildrenTypeSpecs()
	{
		typeSpecs = new Hashtable(3);
		typeSpecs.put("address", TypeSpec.ipaddress());
	}

	public void createKeyNodesFromServer()
	{
		String[] hosts;
		try
		{
			hosts = ((GordianServer)server).GetTokensEachLine("list telnet hosts", 2, new int[] { 1, 2 }, " \t", true);
		}
		catch (InDemoModeException e)
		{
			// Demo mode adds no hosts.
			return;
		}
		if (hosts == null)
			return;
		// Stepping by two while i + 1 < length drops a trailing name that has no address.
		for (int i = 0; i + 1 < hosts.length; i += 2)
		{
			// Pairs with a missing token are skipped. A name that is already present keeps its
			// existing node and address.
			if (hosts[i] == null || hosts[i + 1] == null || getChildNodeByName(hosts[i]) != null)
				continue;
			Node node = createKeyNode(hosts[i]);
			addChildNode(node);
			((ParentNode)node).setChildValue("address", hosts[i + 1]);
		}
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("TelnetHostsNKN", keyName, true);
	}
}
