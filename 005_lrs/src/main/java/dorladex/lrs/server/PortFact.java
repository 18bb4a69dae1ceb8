/*
 * Creates one PortKN per serial port number in the server's range and supplies the type specs for
 * the port settings. addChildren fetches the range from LRSServer. getKeyNodeNameTypeSpec,
 * createKeyNode and createKeyNodesFromServer all depend on that range, so addChildren must run
 * before them.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;

/**
 * The serial ports of the server, one PortKN per port number from the starting to the ending port.
 */
public class PortFact extends FactoryNode
{
	/**
	 * Both fields stay 0 until addChildren runs. Before then, only the name 0 passes the range
	 * check and the name spec is decimal 0 to 0.
	 */
	private int startingPort;
	private int endingPort;

	public void addChildren()
	{
		startingPort = ((LRSServer)server).getStartingPortNumber();
		endingPort = ((LRSServer)server).getEndingPortNumber();
	}

	public TypeSpec getKeyNodeNameTypeSpec()
	{
		return TypeSpec.decimal(startingPort, endingPort);
	}

	public void addGrandChildrenTypeSpecs()
	{
		// The 230400 speed is offered only when the server reports support for it.
		String speeds[] = ((LRSServer)server).supports230kbaud()
			? new String[] { "300", "600", "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200", "230400" }
			: new String[] { "300", "600", "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200" };
		String access[] = { "dynamic", "local", "remote", "none" };
		String flow[] = { "none", "xon", "cts" };
		String parity[] = { "none", "even", "odd", "mark", "space" };
		// Modem strings allow modem command punctuation and spaces. Their limits are 48 for the
		// init string and 16 for each config string.
		char modemChars[] = { '&', '%', '=', '+', '-', '*', '#', '\\', '^', '$', '!', '@', '.', ',', ' ' };
		typeSpecs = new Hashtable(16);
		typeSpecs.put("speed", new TypeSpec(speeds, true));
		typeSpecs.put("access", new TypeSpec(access, true));
		typeSpecs.put("character size", TypeSpec.decimal(7, 8));
		typeSpecs.put("stop bits", TypeSpec.decimal(1, 2));
		typeSpecs.put("flow control", new TypeSpec(flow, true));
		typeSpecs.put("parity", new TypeSpec(parity, true));
		typeSpecs.put("modem control", TypeSpec.enableddisabled());
		typeSpecs.put("modem.init string", TypeSpec.alphanumericOrNone(0, 48, modemChars));
		typeSpecs.put("modem.config.speaker strings", TypeSpec.alphanumericOrNone(0, 16, modemChars));
		typeSpecs.put("modem.config.answer strings", TypeSpec.alphanumericOrNone(0, 16, modemChars));
		typeSpecs.put("modem.config.compression strings", TypeSpec.alphanumericOrNone(0, 16, modemChars));
		typeSpecs.put("modem.config.error correction strings", TypeSpec.alphanumericOrNone(0, 16, modemChars));
	}

	/**
	 * Null for a name that is not a port number of this server.
	 */
	public KeyNode createKeyNode(String keyName)
	{
		// Example with ports 1 to 8: "3" gives a PortKN, while "9" and "x" are reported and give
		// null. Callers must therefore expect null.
		int port;
		try
		{
			port = Integer.parseInt(keyName);
		}
		catch (NumberFormatException e)
		{
			Debug.report("Illegal port key node name: " + keyName);
			return null;
		}
		if (port < startingPort || port > endingPort)
		{
			Debug.report("Illegal port key node name: " + keyName);
			return null;
		}
		return createChildKeyNode("PortKN", keyName, false);
	}

	/**
	 * Every port exists on the server, so the ports are not listed but counted.
	 */
	public void createKeyNodesFromServer()
	{
		// Names are generated from the range itself, so none is ever rejected. A range of 1 to 8
		// gives nodes "1" through "8".
		for (int i = startingPort; i <= endingPort; i++)
			addChildNode(createKeyNode("" + i));
	}
}
