/*
 * Sizes its keys from the EPS server's serial port range and makes one SlipPortKN per index. The
 * type specs registered here cover the five SLIP settings of every key.
 */
package dorladex.eps.server;

import java.util.Hashtable;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;

/**
 * The SLIP settings of the serial ports, keyed 1..n within the serial ports.
 */
public class SlipPortFact extends FactoryNode
{
	private int count()
	{
		EPSServer eps = (EPSServer)server;
		if (eps.getStartingSerialPortNumber() == 0)
			return 0;
		// The range is inclusive: serial ports 3 to 10 give 8 keys, named 1 to 8.
		return eps.getEndingSerialPortNumber() - eps.getStartingSerialPortNumber() + 1;
	}

	public TypeSpec getKeyNodeNameTypeSpec()
	{
		return TypeSpec.decimal(1, count());
	}

	public void addGrandChildrenTypeSpecs()
	{
		typeSpecs = new Hashtable(7);
		typeSpecs.put("autostart", TypeSpec.enableddisabled());
		typeSpecs.put("broadcast", TypeSpec.enableddisabled());
		typeSpecs.put("force", TypeSpec.enableddisabled());
		typeSpecs.put("ipaddress", TypeSpec.ipaddress());
		typeSpecs.put("mtu", TypeSpec.decimal(256, 1006));
	}

	public void createKeyNodesFromServer()
	{
		// count() is evaluated again on each pass. Keys that already exist are kept, so a repeated
		// read adds only the missing ones.
		for (int i = 1; i <= count(); i++)
			if (getChildNodeByName("" + i) == null)
				addChildNode(createKeyNode("" + i));
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("SlipPortKN", keyName, false);
	}
}
