/*
 * Models a port's preferred or dedicated service. addChildren builds a type selector and a
 * protocol selector whose choices depend on the server's LAT and NetWare support. It also adds one
 * child category per available protocol. customLocalToServer reads those children back and builds
 * one change command, with the port number in front on multiport servers. Nothing is read back
 * from the server here.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

public class PortServiceCN extends CategoryNode
{

	public void addChildren()
	{
		String[] serviceType =
		{"Dedicated", "Preferred", "None"};

		String[] protoType0 =
		{"TCP"};
		String[] protoType1 =
		{"TCP", "LAT"};
		String[] protoType2 =
		{"TCP", "SPX"};
		String[] protoType3 =
		{"TCP", "SPX", "LAT"};

		addChildDataNode("type", new TypeSpec(serviceType, true), null, 0);

		// TCP is always offered; LAT and SPX are added only when the server reports that
		// capability, so the four arrays above cover the four combinations.
		if (((MSSServer) server).hasLAT())
			if (((MSSServer) server).hasNETWARE())
				addChildDataNode("protocol", new TypeSpec(protoType3, true), null, 0);
			else
				addChildDataNode("protocol", new TypeSpec(protoType1, true), null, 0);
		else
			if (((MSSServer) server).hasNETWARE())
				addChildDataNode("protocol", new TypeSpec(protoType2, true), null, 0);
			else
				addChildDataNode("protocol", new TypeSpec(protoType0, true), null, 0);

		addChildCategoryNode("PortServiceTCPCN", "tcp", false);
		if (((MSSServer) server).hasNETWARE())
			addChildCategoryNode("PortServiceSPXCN", "spx", false);
		if (((MSSServer) server).hasLAT())
			addChildCategoryNode("PortServiceLATCN", "lat", false);

	}

	public boolean customLocalToServer(boolean sendSets, StatusInfo sinfo)
	{
		String type;
		try
		{
			type = getChildValue("type");

			String multiString = "";
			String portNum;
			if (((MSSServer) server).getStartingPortNumber() != ((MSSServer) server).getEndingPortNumber())
			{
				// if multiport server, put in port n command before service commands
				// parse the port number out of myspec
				portNum = myspec.substring(5);
				// After the first five characters of myspec are dropped, the text up to the first
				// '.' is used as the port number, so myspec must contain a '.' past that point.
				portNum = portNum.substring(0, portNum.indexOf('.'));
				multiString = multiString.concat("port " + portNum + " ");
			}

			if (type.equalsIgnoreCase("None"))
				server.sendCommand("change " + multiString + "preferred none");
			else
			{
				String proto = getChildValue("protocol");

				// Any type other than None needs a protocol; an unset protocol raises
				// IllegalArgumentException, which this method does not catch.
				if (proto.equals(Server.NO_VALUE))
					throw new IllegalArgumentException("Preferred/Dedicated service set without a valid protocol.");
				else
				{
					// SPX supplies only a SAP name, so env stays empty for it and no ':' suffix is
					// added to the host.
					String env = new String();
					String host = new String();
					if (proto.equalsIgnoreCase("TCP"))
					{
						host = getChildValue("tcp.hostname");
						env = getChildValue("tcp.env");
					}
					else if (proto.equalsIgnoreCase("SPX"))
					{
						host = getChildValue("spx.sapname");

					}
					else if (proto.equalsIgnoreCase("LAT"))
					{
						host = getChildValue("lat.service name");
						env = getChildValue("lat.env");
					}

					// Example: type Dedicated, protocol TCP, host h1 and env vt100 on port 3 of a
					// multiport server give: change port 3 dedicated TCP "h1:vt100".
					StringBuffer command = new StringBuffer();
					command.append(
						"change " + multiString + type.toLowerCase() + " "
							+ proto
							+ " \""
							+ host
							+ (env.length() == 0 ? "" : ":" + env)
							+ "\"");

					server.sendCommand(command.toString());
				}
			}
		}
		catch (InDemoModeException e)
		{
		}
		return false;
	}
	public boolean getValuesFromServer()
	{
		return false;
	}

}
