/*
 * Adds the single SlipPortFact factory, named "port", and reads nothing itself, returning true.
 */
package dorladex.eps.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * SLIP on the serial ports: one key node per serial port (slip.port.N).
 */
public class SlipCN extends CategoryNode
{
	public void addChildren()
	{
		addChildFactoryNode("SlipPortFact", "port", false);
	}

	public boolean getValuesFromServer()
	{
		return true;
	}
}
