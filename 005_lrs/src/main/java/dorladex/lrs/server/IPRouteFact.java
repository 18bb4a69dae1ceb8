/*
 * Turns the route listing into one IPRouteNKN per destination, with site, next router and metric
 * set from the same line. A destination may be a host name or an address. Demo mode or a missing
 * listing leaves no routes.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Server;

/**
 * The static IP routes, one IPRouteNKN per destination (an address or "default"), from
 * "list ip route": after 3 header lines, one line per route with destination, site, next router
 * and metric, "-" for the one of site and router that is not used. A line short of a column is
 * skipped.
 */
public class IPRouteFact extends FactoryNode
{
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		return Script.getDNSHostOrIPAddrType();
	}

	public void addGrandChildrenTypeSpecs()
	{
		typeSpecs = new Hashtable(3);
		typeSpecs.put("next router", TypeSpec.ipaddress());
		typeSpecs.put("metric", TypeSpec.decimal(1, 15));
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("IPRouteNKN", keyName, true);
	}

	public void createKeyNodesFromServer()
	{
		int tokens[] = { 1, 2, 3, 4 };
		String routes[];
		try
		{
			// The tokens come back in one flat array, four per line. The loop below reads them in
			// groups of four and treats an empty fourth token as a short line.
			routes = ((GordianServer)server).GetTokensEachLine("list ip route", 4, tokens, " \t", true);
		}
		catch (InDemoModeException e)
		{
			return;
		}
		if (routes == null)
			return;
		// The bound i + 3 stops at the last complete group. For example, 8 entries give lines at 0
		// and 4, and a partial trailing group is ignored.
		for (int i = 0; i + 3 < routes.length; i += 4)
		{
			// a line short of the metric column is no route
			if (routes[i + 3].length() == 0)
				continue;
			KeyNode node = createKeyNode(routes[i]);
			addChildNode(node);
			// the route pages tell a router route by the very NO_VALUE object in "site"
			node.setChildValue("site", value(routes[i + 1]));
			node.setChildValue("next router", value(routes[i + 2]));
			// The metric is stored exactly as listed, while site and next router go through
			// value().
			node.setChildValue("metric", routes[i + 3]);
		}
	}

	/**
	 * For example, "-" becomes NO_VALUE, while "R1" stays "R1".
	 */
	private static String value(String listed)
	{
		return listed.equals("-") ? Server.NO_VALUE : listed;
	}
}
