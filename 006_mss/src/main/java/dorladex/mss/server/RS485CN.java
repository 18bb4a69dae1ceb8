/*
 * Exposes a serial port's RS-485 settings as child data nodes: enable, transmit drive, 2- or
 * 4-wire mode and termination. Each node sends its own rs485 command. getValuesFromServer fills
 * the nodes by parsing the output of show rs485, and uses fixed sample values in demo mode.
 */
package dorladex.mss.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

public class RS485CN extends CategoryNode
{



	public void addChildren()
	{
		final char[] otherPServer =
		{'_'};
		String[] modeList =
		{"4wire", "2wire"};
		String[] txdriveList =
		{"always", "auto"};

		addChildDataNode("RS485", TypeSpec.enableddisabled(), "rs485 %v", 0);
		addChildDataNode("tx drive", new TypeSpec(txdriveList, true), "rs485 txdrive %v", 0);
		addChildDataNode("mode", new TypeSpec(modeList, true), "rs485 mode %v", 0);
		addChildDataNode("termination", TypeSpec.enableddisabled(), "rs485 termination %v", 0);

	}

	public boolean getValuesFromServer()
	{
		String[] results = new String[4];
		try
		{
			String result = server.sendCommand("show rs485");
			// Values are taken by position after the "485:" token: "485: enabled. 4 wire mode. tx
			// drive enabled. termination disabled" yields enabled., 4, enabled. and disabled,
			// skipping wire, mode., tx, drive and termination.
			StringTokenizer tokenizer = new StringTokenizer(result, " \r\n\t");
			String[] tokens = new String[tokenizer.countTokens()];
			int i = 0;
			while (tokenizer.hasMoreTokens())
				tokens[i++] = tokenizer.nextToken();
			i = 0;
			// find the beginning "485:" line
			while (!tokens[i++].equals("485:"))
				;
			results[0] = tokens[i++];
			results[1] = tokens[i++]; // 485: enabled. 4 wire mode. tx drive enabled.  termination disabled
			i += 4;
			results[2] = tokens[i++];
			i++;
			results[3] = tokens[i];

		}
		catch (InDemoModeException e)
		{
			results[0] = "enabled.";
			results[1] = "4";
			results[2] = "enabled.";
			results[3] = "disabled";
		}
		// Everything from the first period on is cut, so "enabled." becomes "enabled".
		for (int j = 0; j < 4; j++)
		{
			int i;
			if ((i = results[j].indexOf(".")) != -1)
				results[j] = results[j].substring(0, i);
		} // end for each value in results
		// An enabled transmit drive matches the always choice. The mode is rebuilt as "4" + "wire"
		// = "4wire" to match the choice list.
		if (results[2].equalsIgnoreCase("enabled"))
			results[2] = "always";
		setChildValue("RS485", results[0]);
		setChildValue("mode", results[1] + "wire");
		setChildValue("tx drive", results[2]);
		setChildValue("termination", results[3]);
		Debug.report(
			"SERVER",
			6,
			"RS485:"
				+ results[0]
				+ "|"
				+ "mode:"
				+ results[1]
				+ " wire|"
				+ "tx drive:"
				+ results[2]
				+ "|"
				+ "termination:"
				+ results[3]);
		return true;
	}

}
