/*
 * Defines the logging settings category. It has thirteen data children, each with a type spec and
 * a "logging <name> $v" command template. getValuesFromServer takes the token after each of
 * thirteen labels in the "show log" reply and maps the results by position onto the children. For
 * the level children it turns "Disabled" into "NONE", and it lower-cases the destination. In demo
 * mode fixed values are used instead of querying the server.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;

public class LoggingCN extends CategoryNode
{
	public void addChildren()
	{
		// Destination gets a TypeSpec built from extra allowed characters and a list of fixed
		// names, unlike the enabled/disabled and decimal specs that follow.
		char[] addChars = {'\\', ':', '.', '_', '/'};
		String[] destList = {"console", "memory"};
		addChildDataNode("destination", new TypeSpec(133L, addChars, 1L, 60L, destList, true), "logging destination $v", 0);
		addChildDataNode("system", TypeSpec.enableddisabled(), "logging system $v", 0);
		addChildDataNode("printer", TypeSpec.enableddisabled(), "logging printer $v", 0);
		addChildDataNode("network", TypeSpec.enableddisabled(), "logging network $v", 0);
		addChildDataNode("commands", TypeSpec.enableddisabled(), "logging commands $v", 0);
		// The level children take decimal values with an upper bound per facility, e.g. site 0 to
		// 9 and modem 0 to 3; getValuesFromServer supplies NONE for a facility the server reports
		// as Disabled.
		addChildDataNode("site", TypeSpec.decimal(0L, 9L), "logging site $v", 0);
		addChildDataNode("ppp", TypeSpec.decimal(0L, 6L), "logging ppp $v", 0);
		addChildDataNode("dialback", TypeSpec.decimal(0L, 6L), "logging dialback $v", 0);
		addChildDataNode("modem", TypeSpec.decimal(0L, 3L), "logging modem $v", 0);
		addChildDataNode("authentication", TypeSpec.decimal(0L, 5L), "logging authentication $v", 0);
		addChildDataNode("ip", TypeSpec.decimal(0L, 7L), "logging ip $v", 0);
		addChildDataNode("ipx", TypeSpec.decimal(0L, 7L), "logging ipx $v", 0);
		addChildDataNode("appletalk", TypeSpec.decimal(0L, 4L), "logging appletalk $v", 0);
	}

	public boolean getValuesFromServer()
	{
		String[] searchTerms = {"System:", "Network:", "Printer:", "Commands:", "Site:", "Modem:", "IP:", "IPX:", "PPP:", "Authentication:", "Dialback:", "Apple:", "Destination:"};
		// Only the first token after each label is taken, split on space, CR and LF. The order of
		// searchTerms fixes the results index used below, e.g. results[4] is the Site: value and
		// results[12] the destination.
		int[] num = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

		String[] results;
		try
		{
			results = ((GordianServer)server).GetTokenAfterTokens("show log\r", searchTerms, num, " \r\n");
		}
		catch (InDemoModeException exception)
		{
			results = new String[13];
			results[0] = "Disabled";
			results[1] = "Disabled";
			results[2] = "Disabled";
			results[3] = "Disabled";
			results[4] = "Disabled";
			results[5] = "Disabled";
			results[6] = "Disabled";
			results[7] = "Disabled";
			results[8] = "Disabled";
			results[9] = "Disabled";
			results[10] = "Disabled";
			results[11] = "Disabled";
			results[12] = "CONSOLE";
		}

		// If the 1st thing is blank, treat all logging as disabled.
		if (results[0].length() == 0)
		{
			// The destination becomes NONE, stored as "none" after lower-casing. The twelve
			// facilities become Disabled, which the level children receive as NONE.
			results[12] = "NONE";
			for (int i = 0; i < 12; i++)
				results[i] = "Disabled";
		}

		((ParentNode)this).setChildValue("system", results[0]);
		((ParentNode)this).setChildValue("network", results[1]);
		((ParentNode)this).setChildValue("printer", results[2]);
		((ParentNode)this).setChildValue("commands", results[3]);
		((ParentNode)this).setChildValue("site", convertDisabled(results[4]));
		((ParentNode)this).setChildValue("modem", convertDisabled(results[5]));
		((ParentNode)this).setChildValue("ip", convertDisabled(results[6]));
		((ParentNode)this).setChildValue("ipx", convertDisabled(results[7]));
		((ParentNode)this).setChildValue("ppp", convertDisabled(results[8]));
		((ParentNode)this).setChildValue("authentication", convertDisabled(results[9]));
		((ParentNode)this).setChildValue("dialback", convertDisabled(results[10]));
		((ParentNode)this).setChildValue("appletalk", convertDisabled(results[11]));
		((ParentNode)this).setChildValue("destination", results[12].toLowerCase());

		return true;
	}

	// Maps the server's "Disabled" level to "NONE".
	private String convertDisabled(String str)
	{
		// The comparison ignores case, so "DISABLED" also maps to NONE; any other value, such as a
		// level number, passes through unchanged.
		if (str.equalsIgnoreCase("Disabled"))
			return "NONE";
		return str;
	}
}
