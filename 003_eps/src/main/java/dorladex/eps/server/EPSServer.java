/*
 * Answers capability and port-range questions from the unit's product ID, which pid() reads anew
 * on every call. Each instance method forwards to a static twin that takes the ID, so the same
 * answers work without a connection. initPortChoice builds a port menu from the ranges, and the
 * root node and port factories use them to decide which nodes exist.
 */
package dorladex.eps.server;

import java.awt.Choice;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

/**
 * Capability checks and port ranges of the EPS print servers, keyed on the product ID. Ports are
 * numbered 1..n; a range of 0..0 means the unit has no port of that kind. The products: 5a
 * (EPS1: parallel port 1, serial port 2), 5c (a single parallel port, the MPS/LPS kind), 5e
 * (parallel port 1, serial ports 2 and 3).
 */
public class EPSServer extends GordianServer
{
	protected ParentNode createRootNode(Script script, Server server)
	{
		return new EPSRootCN(script, server);
	}

	/** The product ID, "5a" when it cannot be read. */
	private String pid()
	{
		// A null ID, or a NullPointerException while reading it, falls back to product 5a.
		try
		{
			String id = getProductID();
			return (id == null) ? "5a" : id;
		}
		catch (NullPointerException e)
		{
			return "5a";
		}
	}

	public static boolean isMPSLPS(String pid)
	{
		return pid.equals("5c");
	}

	public int getStartingPortNumber()
	{
		return getStartingPortNumber(pid());
	}

	public int getEndingPortNumber()
	{
		return getEndingPortNumber(pid());
	}

	public int getStartingSerialPortNumber()
	{
		return getStartingSerialPortNumber(pid());
	}

	public int getEndingSerialPortNumber()
	{
		return getEndingSerialPortNumber(pid());
	}

	public int getStartingParallelPortNumber()
	{
		return getStartingParallelPortNumber(pid());
	}

	public int getEndingParallelPortNumber()
	{
		return getEndingParallelPortNumber(pid());
	}

	public static int getStartingPortNumber(String pid)
	{
		return 1;
	}

	/**
	 * For example, 5a gives ports 1..2, 5c gives 1..1 and 5e gives 1..3.
	 */
	public static int getEndingPortNumber(String pid)
	{
		if (pid.equals("5a"))
			return 2;
		if (pid.equals("5c"))
			return 1;
		if (pid.equals("5e"))
			return 3;
		// An unknown product is reported and treated as having a single port.
		Debug.report("Unknown product: " + pid);
		return 1;
	}

	public static int getStartingSerialPortNumber(String pid)
	{
		// For example, 5e has serial ports 2..3 and 5c has 0..0, which means none.
		return pid.equals("5a") || pid.equals("5e") ? 2 : 0;
	}

	public static int getEndingSerialPortNumber(String pid)
	{
		return pid.equals("5a") ? 2 : pid.equals("5e") ? 3 : 0;
	}

	public static int getStartingParallelPortNumber(String pid)
	{
		return 1;
	}

	/**
	 * Every product has exactly one parallel port, numbered 1.
	 */
	public static int getEndingParallelPortNumber(String pid)
	{
		return 1;
	}

	public boolean hasDefPortSettings()
	{
		return hasDefPortSettings(pid());
	}

	/** Whether the service wizard sets up the ports (a unit with more than one port). */
	public static boolean hasDefPortSettings(String pid)
	{
		// Only the 5c product lacks default port settings.
		return !isMPSLPS(pid);
	}

	public boolean hasAppleTalk()
	{
		return hasAppleTalk(pid());
	}

	public static boolean hasAppleTalk(String pid)
	{
		return true;
	}

	public boolean hasLanManager()
	{
		return hasLanManager(pid());
	}

	public static boolean hasLanManager(String pid)
	{
		return !isMPSLPS(pid);
	}

	/** Outgoing connections (telnet/LAT sessions from the serial port) need a serial port. */
	public boolean hasOutgoing()
	{
		// A starting serial number of 0 means there is no serial port, so 5c has no outgoing
		// connections.
		return getStartingSerialPortNumber() != 0;
	}

	public boolean hasBootGateway()
	{
		// The firmware version string is compared with a fixed version, and anything at or after
		// it has the feature.
		return Script.lantronixVersionCompare(getServerSoftwareVersion(), "V3.5/1") >= 0;
	}

	public boolean hasDHCP()
	{
		return Script.lantronixVersionCompare(getServerSoftwareVersion(), "V3.5/1") >= 0;
	}

	public boolean hasSilentBoot()
	{
		return true;
	}

	public boolean hasIPSecurity()
	{
		return true;
	}

	public boolean hasNDSPreLicensed()
	{
		return false;
	}

	public boolean hasPostscriptService()
	{
		return true;
	}

	public boolean hasServicePortList()
	{
		return hasDefPortSettings();
	}

	public String[] serialSpeedList()
	{
		// PortSerialFact parses these strings with Long.parseLong, so each entry must stay purely
		// numeric.
		return new String[] { "300", "600", "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200" };
	}

	/** Adds one item "Port N" (with its kind) per port, start to end. */
	public void initPortChoice(Choice portsCH, String before, String after, boolean includeConsole)
	{
		if (before != null)
			portsCH.add(before);
		// For example, product 5e adds "Port 1 (Parallel)", "Port 2 (Serial)" and "Port 3
		// (Serial)"; on 5c the 0..0 serial range leaves port 1 as parallel.
		for (int i = getStartingPortNumber(); i <= getEndingPortNumber(); i++)
		{
			boolean serial = i >= getStartingSerialPortNumber() && i <= getEndingSerialPortNumber();
			portsCH.add("Port " + i + (serial ? " (Serial)" : " (Parallel)"));
		}
		if (after != null)
			portsCH.add(after);
		// Item 0 is the before entry when one is given, and otherwise the first port.
		portsCH.select(0);
	}
}
