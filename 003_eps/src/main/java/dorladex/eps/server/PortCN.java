/*
 * Splits the unit's ports into a serial factory and a parallel factory.
 */
package dorladex.eps.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * The unit's ports: the serial ones and the parallel ones, each numbered from 1 within its kind
 * (port.serial.1 is the first serial port, whatever its number on the unit).
 */
public class PortCN extends CategoryNode
{
	public void addChildren()
	{
		// Neither factory takes new keys from the user; their keys follow the unit's port ranges.
		addChildFactoryNode("PortSerialFact", "serial", false);
		addChildFactoryNode("PortParallelFact", "parallel", false);
	}

	public boolean getValuesFromServer()
	{
		return true;
	}
}
