/*
 * Declares the four LAT service children, each with no type spec and no command template, and
 * reads nothing itself: getValuesFromServer only returns false.
 */
package dorladex.eps.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * The LAT service of a serial port: service name, node, destination port and environment. The
 * values come from PortSerialKN and are sent by PortServiceCN.
 */
public class PortServiceLATCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("name", null, null, 0);
		addChildDataNode("node", null, null, 0);
		addChildDataNode("destination", null, null, 0);
		addChildDataNode("environment", null, null, 0);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
