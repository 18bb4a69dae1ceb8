/*
 * Adds product-specific capability checks and port-range rules to GordianServer, and makes
 * LRSRootCN the root of the settings tree. Capabilities come from the product ID and from the
 * software version, which is compared against fixed version strings with Script's version-compare
 * helper. Product IDs "11a", "11c" and "11d" count as SCS: this turns most features on whatever
 * the version, and turns off the hasNetware and hasAppleTalk checks. The static port helpers take
 * a product ID, so they work without a server instance. initPortChoice fills an AWT Choice from
 * the resulting port range.
 */
package dorladex.lrs.server;

import java.awt.Choice;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

public class LRSServer extends GordianServer
{
	public boolean isSCS()
	{
		try
		{
			// Any NullPointerException while reading or comparing the ID makes the answer false.
			String id = getProductID();
			return ((id.equals("11a")) || (id.equals("11c")) || (id.equals("11d")));
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

	protected ParentNode createRootNode(Script script, Server server)
	{
		return new LRSRootCN(script, server);
	}

	public boolean supportsSitePermanent()
	{
		// The feature is on at or after the given version, or for any SCS product whatever its
		// version.
		return (Script.lantronixVersionCompare(getServerSoftwareVersion(),  "B1.3/403") >= 0) || isSCS();
	}

	public boolean supportsSiteForceDial()
	{
		return (Script.lantronixVersionCompare(getServerSoftwareVersion(),  "B1.3/403") >= 0) || isSCS();
	}

	public boolean hasNetware()
	{
		return !isSCS();
	}

	public boolean hasAppleTalk()
	{
		return (Script.lantronixVersionCompare(getServerSoftwareVersion(),  "B1.3/101") >= 0) && !isSCS();
	}

	public boolean hasAltPrompt()
	{
		return (Script.lantronixVersionCompare(getServerSoftwareVersion(),  "B1.3/202") >= 0) || isSCS();
	}

	public boolean supportsPurgeSiteChat()
	{
		return (Script.lantronixVersionCompare(getServerSoftwareVersion(), "B1.3/301") >= 0) || isSCS();
	}

	public boolean supportsReadingModemType()
	{
		return (Script.lantronixVersionCompare(getServerSoftwareVersion(), "B1.3/105") >= 0) || isSCS();
	}

	public boolean supports230kbaud()
	{
		String prodID;
		
		try
		{
			prodID = getProductID();
		}
		catch (NullPointerException e)
		{
			// When the product ID cannot be read, the answer is true.
			return true;
		}

		return (prodID.equals("9a") || prodID.equals("9b"));
	}

	public int getStartingPortNumber()
	{
		return getStartingPortNumber("");
	}

	public static int getStartingPortNumber(String pid)
	{
		return 1;
	}

	public int getSitePortDataOffset()
	{
		String prodID;
		
		try
		{
			prodID = getProductID();
		}
		catch (NullPointerException e)
		{
			// A missing ID falls back to "9a", which gives an offset of 6 here and an ending port
			// of 32 in getEndingPortNumber.
			prodID = "9a";
		}
		return getSitePortDataOffset(prodID);
	}
	
	public static int getSitePortDataOffset(String prodID)
	{
		if (prodID.equals("6a"))
			return 5;
		else
			return 6;

	}

	public int getEndingPortNumber()
	{
		String prodID;
		
		try
		{
			prodID = getProductID();
		}
		catch (NullPointerException e)
		{
			prodID = "9a";
		}
		return getEndingPortNumber(prodID);
	}

	public static int getEndingPortNumber(String prodID)
	{
		// Any ID starting with "8" has one port. Unknown IDs are reported and return -1, which
		// initPortChoice treats as no ports to list.
		if (prodID.equals("6a"))
			return 3;
		else if (prodID.equals("7a") || prodID.equals("9b"))
			return 16;
		else if (prodID.startsWith("8"))
			return 1;
		else if (prodID.equals("9a"))
			return 32;
		else if (prodID.equals("11a"))
			return 2;
		else if (prodID.equals("11c"))
			return 16;
		else if (prodID.equals("11d"))
			return 32;

		Debug.report("Unknown product: " + prodID);
		return -1;
	}

	public void initPortChoice(Choice portsCH, String before, String after, boolean includeConsole)
	{
		if (before != null)
			portsCH.add(before);

		// Port 1 is the console: it is left out unless includeConsole is set, and otherwise
		// labelled, e.g. end 3 gives "Port 1 [Console]", "Port 2", "Port 3".
		int start = 1;
		int console = 1;
		int end = getEndingPortNumber();
		if (end == -1)
			return;

		String base = "Port ";
		for (int i = start; i <= end; i++)
		{
			String item = base + i;
			if (i == console)
			{
				if (!includeConsole)
					continue;
				item += " [Console]";
			}
			portsCH.add(item);
		}

		if (after != null)
			portsCH.add(after);

		// A leading item, if given, is selected. Otherwise index 1 is selected when the console
		// was included and there are at least two items, and failing that the first item.
		if (before != null)
			portsCH.select(0);
		else if ((console == 1) && includeConsole && (portsCH.getItemCount() > 1))
			portsCH.select(1);
		else if (portsCH.getItemCount() > 0)
			portsCH.select(0);
	}
}
