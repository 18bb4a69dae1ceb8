/*
 * Answers which features a connected unit offers. Product-dependent checks go through productID,
 * and firmware-dependent ones compare the unit's software version with FEATURE_VERSION. MSSRootCN
 * asks these checks when it builds the node tree that createRootNode returns. The static
 * port-range methods take a product ID, so they can be called without an MSSServer instance.
 */
package dorladex.mss.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

/**
 * Capability checks of an MSS unit, keyed on product ID and software version, and the root of
 * its node tree.
 */
public class MSSServer extends GordianServer
{
	/** The firmware from which the features checked below are offered. */
	private static final String FEATURE_VERSION = "V3.6/1";

	protected ParentNode createRootNode(Script script, Server server)
	{
		return new MSSRootCN(script, server);
	}

	/**
	 * The product ID; when it cannot be read (no link and no product name), that of the MSS1,
	 * 5b, as in demo mode.
	 */
	private String productID()
	{
		// A NullPointerException from getProductID is caught and treated like a null ID, so every
		// product check below falls back to 5b instead of failing.
		try
		{
			String id = getProductID();
			if (id != null)
				return id;
		}
		catch (NullPointerException e)
		{
		}
		return "5b";
	}

	private boolean atLeast(String version)
	{
		// True when the unit's version is the same as or later than the given one, in the order
		// Script's version comparison gives.
		return Script.lantronixVersionCompare(getServerSoftwareVersion(), version) >= 0;
	}

	public int getStartingPortNumber()
	{
		return getStartingPortNumber(productID());
	}

	public static int getStartingPortNumber(String pid)
	{
		// The product ID is ignored. Ports always start at 1.
		return 1;
	}

	public int getEndingPortNumber()
	{
		// Since ports always start at 1, the ending number is also the port count: for 5d, ports 1
		// to 4.
		return getEndingPortNumber(productID());
	}

	/**
	 * 5b, 5f, 5g and 5h have one serial port, 5i two and 5d four; an unknown ID is reported and
	 * taken as a single-port unit.
	 */
	public static int getEndingPortNumber(String pid)
	{
		// For example, "5i" fails the first test and returns 2. An ID such as "5z" matches
		// nothing, is logged and gives one port.
		if (pid.equals("5b") || pid.equals("5f") || pid.equals("5g") || pid.equals("5h"))
			return 1;
		else if (pid.equals("5i"))
			return 2;
		else if (pid.equals("5d"))
			return 4;
		Debug.report("Unknown product: " + pid);
		return 1;
	}

	/** 5f and 5h have an RS-485 serial port; the others RS-232 ports. */
	public boolean has485SerialPort()
	{
		// Only the product ID decides this; the firmware version plays no part.
		return productID().equals("5f") || productID().equals("5h");
	}

	/** The rs485 commands go with an RS-485 port. */
	public boolean hasRS485Commands()
	{
		return has485SerialPort();
	}

	/** 5g and 5h have an 802.11 (wireless) card. */
	public boolean has80211()
	{
		return productID().equals("5g") || productID().equals("5h");
	}

	public boolean hasLAT()
	{
		return true;
	}

	/** 5i speaks NetWare (IPX/SPX). */
	public boolean hasNETWARE()
	{
		return productID().equals("5i");
	}

	/** The IP security table with incoming/outgoing and port lists. */
	public boolean hasAdvIPSec()
	{
		return atLeast(FEATURE_VERSION);
	}

	public boolean hasBootGateway()
	{
		return atLeast(FEATURE_VERSION);
	}

	public boolean hasDHCP()
	{
		return atLeast(FEATURE_VERSION);
	}

	/** Whether show server shows the gateways learned from the network. */
	public boolean showsLearnedGateways()
	{
		return atLeast(FEATURE_VERSION);
	}

	public boolean supportsPortName()
	{
		return atLeast(FEATURE_VERSION);
	}

	public boolean supportsSNMPSetCommunity()
	{
		return atLeast(minVersionForSNMPSetCommunity());
	}

	public static String minVersionForSNMPSetCommunity()
	{
		return FEATURE_VERSION;
	}

	/** Whether "lat groups none" clears the groups (older firmware takes "lat groups 0"). */
	public boolean supportsServerGroupNone()
	{
		return atLeast(FEATURE_VERSION);
	}

	public String[] serialSpeedList()
	{
		// A new array is built on every call, so a caller may change it without affecting later
		// calls.
		return new String[] { "300", "600", "1200", "2400", "4800", "9600", "19200", "38400", "57600",
				"115200" };
	}
}
