/*
 * Same shape as the LAT node but with two children, hostname and environment, both untyped and
 * without templates; getValuesFromServer returns false without reading anything.
 */
package dorladex.eps.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * The telnet service of a serial port: host name and environment. The values come from
 * PortSerialKN and are sent by PortServiceCN.
 */
public class PortServiceTelnetCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("hostname", null, null, 0);
		addChildDataNode("environment", null, null, 0);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
