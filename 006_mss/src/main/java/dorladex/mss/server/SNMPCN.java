/*
 * Maps the SNMP set community to one data node, choosing the command form by port count, and reads
 * it back from show snmp.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

public class SNMPCN extends CategoryNode
{

	public void addChildren()
	{
		final char[] otherNameChars =
		{'_', '-'};

		// An ending port number of 1 or less means a single-port server, whose command takes no
		// server prefix.
		boolean singleport = (((MSSServer) server).getEndingPortNumber() <= 1);

		if (singleport)
		{
			addChildDataNode(
				"set community",
				TypeSpec.alphanumericOrNone(1, 16, otherNameChars),
				"snmpsetcomm \"%v\"",
				0);
		}
		else
		{
			addChildDataNode(
				"set community",
				TypeSpec.alphanumericOrNone(1, 16, otherNameChars),
				"server snmpsetcomm \"%v\"",
				0);
		}
	}

	public boolean getValuesFromServer()
	{
		String community;
		try
		{
			community = ((GordianServer) server).GetTokenAfterToken("show snmp", "1:", 1, " \r\n\t");
		}
		catch (InDemoModeException e)
		{
			community = "";
		}

		// An empty community, which includes the demo-mode default, is shown as none.
		if (community.length() == 0)
			community = "none";

		setChildValue("set community", community);

		return (true);
	}
}
