/*
 * Adds a serial-port factory and a parallel-port factory under a service's port list. Each is
 * added only when the EPS server reports a nonzero starting port number for that kind. The node
 * reads nothing itself and returns true.
 */
package dorladex.eps.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * The ports a service prints to: the serial and the parallel ones, each kind a factory of its own
 * (only for the kinds the unit has).
 */
public class ServicePortCN extends CategoryNode
{
	public void addChildren()
	{
		// A starting number of 0 marks a unit with no ports of that kind, so no factory is made
		// for them.
		if (((EPSServer)server).getStartingSerialPortNumber() != 0)
			addChildFactoryNode("ServicePortSerialFact", "serial", true);
		if (((EPSServer)server).getStartingParallelPortNumber() != 0)
			addChildFactoryNode("ServicePortParallelFact", "parallel", true);
	}

	/** The factories read the port list themselves. */
	public boolean getValuesFromServer()
	{
		return true;
	}
}
