/*
 * Turns the IPX route listing into one IPXRouteNKN per network number, hexadecimal from 1 to
 * 0xfffffffe. Site, router network, router node, hops and ticks are copied from the same line.
 * Demo mode or a missing listing leaves no routes.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Server;

/**
 * The static IPX routes, one IPXRouteNKN per network, from "list ipx route": after 3 header
 * lines, one line per route with network, site, router network, router node, hops and ticks,
 * "-" for what the route does not use (a site route has no router, a router route no site). A
 * line short of a column is skipped.
 */
public class IPXRouteFact extends FactoryNode
{
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		return TypeSpec.hexadecimal(1L, 0xfffffffeL);
	}

	public void addGrandChildrenTypeSpecs()
	{
		typeSpecs = new Hashtable(5);
		// A router network may be 0 here, unlike the route's own network, which starts at 1.
		typeSpecs.put("router net", TypeSpec.hexadecimal(0L, 0xffffffffL));
		typeSpecs.put("router node", TypeSpec.ethernet());
		typeSpecs.put("hops", TypeSpec.decimal(1, 15));
		typeSpecs.put("ticks", TypeSpec.decimal(1, 65535));
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("IPXRouteNKN", keyName, true);
	}

	public void createKeyNodesFromServer()
	{
		int tokens[] = { 1, 2, 3, 4, 5, 6 };
		String routes[];
		try
		{
			routes = ((GordianServer)server).GetTokensEachLine("list ipx route", 4, tokens, " \t", true);
		}
		catch (InDemoModeException e)
		{
			return;
		}
		if (routes == null)
			return;
		// There are six tokens per line, so every sixth entry starts a line. With 12 entries,
		// lines start at 0 and 6, and a partial trailing group is skipped.
		for (int i = 0; i + 5 < routes.length; i += 6)
		{
			// a line short of the ticks column is no route
			if (routes[i + 5].length() == 0)
				continue;
			KeyNode node = createKeyNode(routes[i]);
			addChildNode(node);
			// Only site and the two router columns pass through value(); hops and ticks are stored
			// as listed. For example, a site route "A S - - 1 2" gets NO_VALUE for both router net
			// and router node.
			node.setChildValue("site", value(routes[i + 1]));
			node.setChildValue("router net", value(routes[i + 2]));
			node.setChildValue("router node", value(routes[i + 3]));
			node.setChildValue("hops", routes[i + 4]);
			node.setChildValue("ticks", routes[i + 5]);
		}
	}

	private static String value(String listed)
	{
		return listed.equals("-") ? Server.NO_VALUE : listed;
	}
}
