/*
 * Makes one key node for each parallel port, with a bitronics setting typed enabled/disabled.
 */
package dorladex.eps.server;

import java.util.Hashtable;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;

/**
 * The parallel ports, keyed 1..n within the parallel ports.
 */
public class PortParallelFact extends FactoryNode
{
	private int count()
	{
		EPSServer eps = (EPSServer)server;
		// A starting number of 0 means the unit has no parallel port.
		if (eps.getStartingParallelPortNumber() == 0)
			return 0;
		// For example, the range 1..1 gives a count of 1, so the only key is "1".
		return eps.getEndingParallelPortNumber() - eps.getStartingParallelPortNumber() + 1;
	}

	public TypeSpec getKeyNodeNameTypeSpec()
	{
		return TypeSpec.decimal(1, count());
	}

	public void addGrandChildrenTypeSpecs()
	{
		typeSpecs = new Hashtable(3);
		typeSpecs.put("bitronics", TypeSpec.enableddisabled());
	}

	public void createKeyNodesFromServer()
	{
		// Keys are the numbers 1 to count(), and existing nodes are kept.
		for (int i = 1; i <= count(); i++)
			if (getChildNodeByName("" + i) == null)
				addChildNode(createKeyNode("" + i));
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("PortParallelKN", keyName, false);
	}
}
