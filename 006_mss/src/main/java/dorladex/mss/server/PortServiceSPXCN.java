/*
 * Declares the one SPX service node of a port with no type spec or command of its own, and reads
 * nothing itself.
 */
package dorladex.mss.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * The SPX service of a port: its SAP name. The type spec comes from PortFact; PortKN fills the
 * value and PortServiceCN sends it.
 */
public class PortServiceSPXCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("sapname", null, null, 0);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
