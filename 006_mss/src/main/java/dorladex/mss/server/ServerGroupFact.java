package dorladex.mss.server;

import java.util.Enumeration;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.StatusInfo;

/**
 * A representation of the set of valid ServerGroupKN nodes
 *
 */
public class ServerGroupFact extends FactoryNode
{

	/**
	 * A function that returns the valid name field
	 * of the server group KN child of this fact node.
	 */
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		// The comma, hyphen and space let range lists such as "1-3, 5" be typed as names.
		final char[] additional =
			{
			'-',
				',',
				' ' };
		return (TypeSpec.alphanumeric(0, 255, additional));
	}

	/** No existing sub-interfaces to process in this fact node */
	public void addGrandChildrenTypeSpecs()
	{
		return;
	}

	/** Create a ServerGroupKN for this Server */
	public KeyNode createKeyNode(String key)
	{
		KeyNode res = createChildKeyNode("ServerGroupKN", key, true);
		return res;
	}

	/**
	 * Implements the custom way that this node knows
	 * how to put it's information into the server.
	 * All the action is done in this task, the objects
	 * just make sure that they are kept up to date when
	 * asked.
	 */
	public boolean customLocalToServer(boolean sendSets, StatusInfo info)
	{
		String cmd = new String("change lat groups ");
		// The full group list is resent in one command, so deleted groups need no separate
		// commands.
		delChildren.clear();
		if (children.size() != 0)
		{
			int i = 0;
			boolean[] groupEnabled = new boolean[256];
			Enumeration enumeration = children.elements();
			while (enumeration.hasMoreElements())
			{
				KeyNode node = (KeyNode) enumeration.nextElement();
				// Key names are parsed as group number lists; names that are no such list and
				// numbers outside the 256-slot array are skipped.
				int[] groups;
				try
				{
					groups = Page.convertIntListStringToArray(node.name);
				}
				catch (IllegalArgumentException e)
				{
					continue;
				}
				for (int j = 0; groups != null && j < groups.length; ++j)
					if (groups[j] >= 0 && groups[j] < groupEnabled.length)
						groupEnabled[groups[j]] = true;
			}

			cmd = cmd + convertArrayToIntListString(groupEnabled);
			try
			{
				server.sendCommand(cmd.toString());
			}
			catch (InDemoModeException e)
			{
			} //ignore
		}
		else //there's no children, send NONE command
		{
			try
			{
				// Clearing all groups is sent as "none" or "0", depending on what the server
				// supports.
				if (((MSSServer) server).supportsServerGroupNone())
					server.sendCommand(cmd + "none");
				else
					server.sendCommand(cmd + "0");
			}
			catch (InDemoModeException e)
			{
			} //ignore
		}
		return false;
	}

	/**
	 * Static method to convert a boolean array where each array element
	 * is true if the corresponding number is part of the list
	 * to a String representation of the list.  Contiguous integers
	 * are merged to ranges (eg 1-3).
	 * Static AND public so it may be used by other classes.
	 */
	public static String convertArrayToIntListString(boolean[] numInList)
	{
		boolean prevWasInList = false;
		int firstInRange = -1;
		StringBuffer buf = new StringBuffer();
		// For example, true at 1, 2, 3 and 5 gives "1-3,5", and an all-false array gives "".
		for (int i = 0; i < numInList.length; ++i)
		{
			if (numInList[i])
			{
				if (!prevWasInList)
					firstInRange = i;
				prevWasInList = true;
			}
			else if (prevWasInList)
			{ //end of range
				appendRange(buf, firstInRange, i - 1);
				prevWasInList = false;
			}
		}
		// This closes a range that runs to the last element.
		if (prevWasInList)
			appendRange(buf, firstInRange, numInList.length - 1);
		return buf.toString();
	}

	private static void appendRange(StringBuffer buf, int first, int last)
	{
		// A comma is written only between ranges, never before the first one.
		if (buf.length() > 0)
			buf.append(',');
		if (first == last)
			buf.append(last);
		else
		{
			buf.append(first);
			buf.append('-');
			buf.append(last);
		}
	}

	public void createKeyNodesFromServer()
	{
		int[] num = {1};
		String result;
		int startindex;

		try
		{
			result = server.sendCommand("show server");
		}
		catch (InDemoModeException e)
		{
			return;
		}
		// parse the response for the list of server groups
		if (result == null)
			return;
		int endindex = 0;
		if ((startindex = result.indexOf("Groups:")) >= 0
			&& (endindex = result.indexOf("\n", startindex)) >= 0)
		{
			// 7 is the length of "Groups:".
			startindex += 7;
			if (startindex >= endindex)
				return; // invalid

			String rangeStr = result.substring(startindex, endindex);
			if (rangeStr.trim().length() == 0)
				return; // no server groups

			// A list such as "1-3,5" expands to single group numbers, and each one becomes a key
			// node.
			int[] list = Page.convertIntListStringToArray(rangeStr);
			for (int i = 0; i < list.length; ++i)
			{
				ServerGroupKN node = (ServerGroupKN) createKeyNode(list[i] + "");
				addChildNode(node);
			}
		}
		else
			return;
	}
}
