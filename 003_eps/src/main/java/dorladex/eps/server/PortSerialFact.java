/*
 * Makes one key node for each serial port and holds the type specs that every serial port setting
 * is checked against, keyed by setting name. The speed list comes from EPSServer, and count()
 * follows the unit's serial range.
 */
package dorladex.eps.server;

import java.util.Hashtable;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;

/**
 * The serial ports, keyed 1..n within the serial ports (PortSerialKN maps a key to the unit's
 * port number). The type specs of the port settings live here, by setting name.
 */
public class PortSerialFact extends FactoryNode
{
	/** The number of serial ports. */
	private int count()
	{
		EPSServer eps = (EPSServer)server;
		// A starting number of 0 means the unit has no serial port, so the count is 0 and no keys
		// are made.
		if (eps.getStartingSerialPortNumber() == 0)
			return 0;
		// For example, product 5e has serial ports 2..3, giving 3 - 2 + 1 = 2 keys, "1" and "2".
		return eps.getEndingSerialPortNumber() - eps.getStartingSerialPortNumber() + 1;
	}

	public TypeSpec getKeyNodeNameTypeSpec()
	{
		return TypeSpec.decimal(1, count());
	}

	public void addGrandChildrenTypeSpecs()
	{
		char[] otherName = { '_', '-' };
		// Each speed string is parsed as a long, so a non-numeric entry throws
		// NumberFormatException here.
		String[] speeds = ((EPSServer)server).serialSpeedList();
		long[] speedValues = new long[speeds.length];
		for (int i = 0; i < speeds.length; i++)
			speedValues[i] = Long.parseLong(speeds[i]);
		String[] flags = { "autobaud", "autoconnect", "autoprompt", "autostart", "broadcast",
				"command completion", "dialback", "dialup", "DSR logout", "DTR wait",
				"inactivity logout", "incoming password", "loss notification", "menu", "modem control",
				"passflow", "password", "printer", "queue", "remote configuration", "security",
				"signal check", "telnet pad", "verification" };
		Hashtable t = new Hashtable(53);
		// Every flag in the list is typed enabled/disabled.
		for (int i = 0; i < flags.length; i++)
			t.put(flags[i], TypeSpec.enableddisabled());
		t.put("access", new TypeSpec(new String[] { "Dynamic", "Local", "Remote", "None" }, true));
		t.put("character size", TypeSpec.decimal(7, 8));
		t.put("stop bits", TypeSpec.decimal(1, 2));
		t.put("parity", new TypeSpec(new String[] { "None", "Even", "Odd", "Mark", "Space" }, true));
		t.put("flow control", new TypeSpec(new String[] { "None", "xon", "cts", "dsr" }, true));
		t.put("speed", TypeSpec.declonglist(speedValues));
		t.put("name", TypeSpec.alphanumeric(1, 16, otherName));
		t.put("username", TypeSpec.alphanumericOrNone(1, 16, otherName));
		// These characters allow up to two characters from letters, digits and '^'.
		t.put("local switch", TypeSpec.alphanumericOrNone(1, 2, new char[] { '^' }));
		t.put("backward", TypeSpec.alphanumericOrNone(1, 2, new char[] { '^' }));
		t.put("forward", TypeSpec.alphanumericOrNone(1, 2, new char[] { '^' }));
		t.put("break", new TypeSpec(new String[] { "Local", "Remote", "Disabled" }, true));
		t.put("session limit", TypeSpec.decimal(0, 8));
		t.put("term", TypeSpec.alphanumericOrNone(1, 16, otherName));
		t.put("type", new TypeSpec(new String[] { "Ansi", "Softcopy", "Hardcopy" }, true));
		t.put("slip", new TypeSpec(new String[] { "Enabled", "Disabled", "dedicated" }, true));
		// Dotted names stand for settings nested under the port's service, and are looked up by
		// the full dotted name.
		t.put("service.type", new TypeSpec(new String[] { "None", "Preferred", "Dedicated" }, true));
		t.put("service.protocol", new TypeSpec(new String[] { "TCP", "LAT" }, true));
		t.put("service.telnet.hostname", TypeSpec.fullhost(1, 50, false));
		t.put("service.telnet.environment", TypeSpec.alphanumericOrNone(1, 16, otherName));
		t.put("service.lat.name", TypeSpec.alphanumeric(1, 16, otherName));
		t.put("service.lat.node", TypeSpec.alphanumericOrNone(1, 16, otherName));
		t.put("service.lat.destination", TypeSpec.alphanumericOrNone(1, 16, otherName));
		t.put("service.lat.environment", TypeSpec.alphanumericOrNone(1, 16, otherName));
		// The whole table is replaced in one step, so no setting keeps a type spec from an earlier
		// call.
		typeSpecs = t;
	}

	public void createKeyNodesFromServer()
	{
		// Keys are the numbers 1 to count() within the serial ports, and existing nodes are kept.
		for (int i = 1; i <= count(); i++)
			if (getChildNodeByName("" + i) == null)
				addChildNode(createKeyNode("" + i));
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("PortSerialKN", keyName, false);
	}
}
