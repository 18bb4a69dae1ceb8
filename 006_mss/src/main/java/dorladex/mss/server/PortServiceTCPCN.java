/*
 * Declares the two TCP service nodes of a port with no type spec or command of their own, and
 * reads nothing itself.
 */
package dorladex.mss.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * The TCP service of a port: host name and environment (the TCP port with its option letters).
 * The type specs come from PortFact; PortKN fills the values and PortServiceCN sends them.
 */
public class PortServiceTCPCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("hostname", null, null, 0);
		addChildDataNode("env", null, null, 0);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
