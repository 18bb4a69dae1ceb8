/*
 * Reads one port's line settings from the port listing and stores them, together with the service
 * type, protocol and destination. Each setting has a write command in which %1 is the port number
 * and %v the value. Characteristics, PPP, modem and service are child categories below the port.
 */
package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.KeyNode;

/**
 * One serial port (keyNames[0] is its number): line settings read from "list port N", and the
 * characteristics, PPP, modem and service below it.
 */
public class PortKN extends KeyNode
{
	public void addChildren()
	{
		addChildDataNode("speed", null, "port %1 speed %v", 0);
		addChildDataNode("access", null, "port %1 access %v", 0);
		addChildDataNode("character size", null, "port %1 charsize %v", 0);
		addChildDataNode("stop bits", null, "port %1 stopbits %v", 0);
		addChildDataNode("flow control", null, "port %1 flow control %v", 0);
		addChildDataNode("parity", null, "port %1 parity %v", 0);
		addChildDataNode("modem control", null, "port %1 modem control %v", 0);
		addChildCategoryNode("PortCharacteristicsCN", "characteristics", false);
		addChildCategoryNode("PortPPPCN", "ppp", true);
		addChildCategoryNode("ModemCN", "modem", true);
		addChildCategoryNode("PortServiceCN", "service", true);
	}

	/**
	 * Values are the text between the labels; the service line holds type, protocol and
	 * destination.
	 */
	public boolean getValuesFromServer()
	{
		String labels[] = { "Access:", "Speed:", "Parity:", "Character Size:", "Stop Bits:",
				"Flow Control:", "Modem Control:", "Dedicated Packet Mode:", "Service:" };
		// Only Service is given an explicit end, the newline, so that the values on the following
		// lines are not taken with it.
		String ends[] = { null, null, null, null, null, null, null, null, "\n" };
		String res;
		try
		{
			res = server.sendCommand("list port " + keyNames[0]);
		}
		catch (InDemoModeException e)
		{
			return false;
		}
		// Service: is the last label, so its absence means the reply is not a port listing, and
		// nothing is set.
		if (res == null || res.indexOf("Service:") < 0)
			return false;
		// v follows the label order, not the child order: v[0] is access and v[1] is speed.
		String v[] = getTokensAfterTokens(res, labels, ends);
		setChildValue("access", v[0]);
		setChildValue("speed", v[1]);
		setChildValue("parity", v[2]);
		setChildValue("character size", v[3]);
		setChildValue("stop bits", v[4]);
		setChildValue("flow control", v[5]);
		setChildValue("modem control", v[6]);
		// A service line of anything other than three words, an empty one included, leaves the
		// service values unchanged.
		StringTokenizer st = new StringTokenizer(v[8].trim(), " \t");
		if (st.countTokens() == 3)
		{
			setChildValue("service.type", st.nextToken());
			setChildValue("service.protocol", st.nextToken());
			setChildValue("service.destination", st.nextToken());
		}
		return true;
	}
}
