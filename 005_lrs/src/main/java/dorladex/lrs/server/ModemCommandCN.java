/*
 * Handles a port's modem command strings through nine data children. Their values are read from
 * the "list port <key> modem" reply and written back with "def port <key> modem <cmd> <value>".
 * Three parallel arrays tie each child name, by index, to its label in the reply and to its
 * command keyword, so all three must keep the same order.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

public class ModemCommandCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("statistics", null, null, 1);
		addChildDataNode("save", null, null, 1);
		addChildDataNode("attention", null, null, 1);
		addChildDataNode("prefix", null, null, 1);
		addChildDataNode("reset reload", null, null, 1);
		addChildDataNode("get setup", null, null, 1);
		addChildDataNode("dial", null, null, 1);
		addChildDataNode("carrier wait", null, null, 1);
		addChildDataNode("answer", null, null, 1);
	}

	public boolean customLocalToServer(boolean sendSets, StatusInfo info)
	{
 		// Each child marked for sending goes out as its own command, using the cmdTerms keyword at
 		// the same index. Every value except carrierwait is quoted, e.g. def port 2 modem dial
 		// "ATDT".
 		String baseString = "port " + keyNames[0] + " modem ";
 		
 		boolean sentOne = false;
 		for (int i = 0; i < childTerms.length; i++)
 		{
 			DataNode cnode = (DataNode) ((ParentNode)this).getChildNodeByName(childTerms[i]);
 			if (cnode.shouldBeSent())
 			{
				String value = (String) cnode.getValue(true);
				if (!cmdTerms[i].equals("carrierwait"))
					value = "\"" + value + "\"";
 				String command = baseString + cmdTerms[i] + " " + value;

				try
				{
					server.sendCommand("def " + command);
					sentOne = true;
				}
				catch (InDemoModeException e)
				{
				}
			}
		}

		// False is returned even after sending, so the parent's own send still runs.
		return false;								// call my parent!
	}

	public boolean getValuesFromServer()
	{
		int i;
		// All children are cleared first, so a missing or short reply leaves NO_VALUE rather than
		// old values.
		for (i = 0; i < childTerms.length; i++)
			((ParentNode)this).setChildValue(childTerms[i], Server.NO_VALUE);

		String resBuf;
		try
		{
			resBuf = server.sendCommand("list port " + keyNames[0] + " modem");
		}
		catch (InDemoModeException e)
		{
			return true;
		}

		// Weed out bogus part of response
		i = resBuf.indexOf("Commands:", 200);
		if (i < 0)
			return true;

		// Here we have dependable format-- get tokens between index pairs
		int k = resBuf.indexOf(searchTerms[0], i + 9);
		for (i=0; i<(searchTerms.length-1); i++)
		{
			k = k + searchTerms[i].length();
			int j = resBuf.indexOf(searchTerms[i+1], k);
			String value = resBuf.substring(k,j).trim();
			((ParentNode)this).setChildValue(childTerms[i], value);
			k = j;
		}
		return true;
	}

	// Used by getValuesFromServer and customLocalToServer
	String[] searchTerms = {"Statistics:", "Save:", "Attention:", "Command Prefix:", "Reset & Reload:", "Get Setup:",
							"Dial:", "Carrier Wait (seconds):", "Answer:", "Responses:"};
	/**
	 * childTerms and cmdTerms have nine entries, one fewer than searchTerms, whose extra final
	 * label serves only as an end marker.
	 */
	String[] childTerms = {"statistics", "save", "attention", "prefix", "reset reload", "get setup",
						   "dial", "carrier wait", "answer"};
	String[] cmdTerms = {"statistics", "save", "attention", "commandprefix", "reset", "getsetup", "dial", "carrierwait", "answer command"};
}
