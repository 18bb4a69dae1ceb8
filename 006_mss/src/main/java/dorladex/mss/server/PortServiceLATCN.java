/*
 * Declares the two LAT service nodes of a port with no type spec or command of their own, and
 * reads nothing itself.
 */
package dorladex.mss.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * The LAT service of a port: service name and environment. The type specs come from PortFact;
 * PortKN fills the values and PortServiceCN sends them.
 */
public class PortServiceLATCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("service name", null, null, 0);
		addChildDataNode("env", null, null, 0);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
