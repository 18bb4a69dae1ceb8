/*
 * Builds the top of the MSS node tree. The server, ip, port and snmp nodes are always added;
 * rs485, lat and 80211 are added only when the MSSServer reports that capability. Because these
 * checks go by product ID, a 5h unit gets both the rs485 and the 80211 node.
 */
package dorladex.mss.server;

import dorladex.dorladex.Script;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Server;

/**
 * Root of the MSS node tree. Which children exist depends on the capabilities of the connected
 * MSSServer.
 */
public class MSSRootCN extends CategoryNode
{
	public MSSRootCN(Script script, Server server)
	{
		// CNinit gets an empty name and no parent, making this node the root of the tree.
		super.CNinit(script, "", null, false, server);
	}

	public void addChildren()
	{
		addChildCategoryNode("ServerCN", "server", false);
		addChildCategoryNode("IPCN", "ip", false);
		// PortServiceCN takes the port number from its spec, so the factory must be named "port".
		addChildFactoryNode("PortFact", "port", false);
		addChildCategoryNode("SNMPCN", "snmp", false);
		if (((MSSServer) server).hasRS485Commands())
			addChildCategoryNode("RS485CN", "rs485", false);
		if (((MSSServer) server).hasLAT())
			addChildCategoryNode("LATCN", "lat", false);
		if (((MSSServer) server).has80211())
			addChildCategoryNode("WirelessCN", "80211", false);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
