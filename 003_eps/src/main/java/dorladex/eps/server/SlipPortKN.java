/*
 * Turns its key, an index within the serial ports, into the unit's port number when its children
 * are added, and builds every command and listing from that number. getValuesFromServer relies on
 * addChildren having run first, since portnum is set only there.
 */
package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

/**
 * The SLIP settings of one serial port. The key is the index within the serial ports; commands
 * and listings name the unit's port number.
 */
public class SlipPortKN extends KeyNode
{
	/**
	 * CHILDREN, LABELS and the result array share one order; for example, index 3 is the address,
	 * read after SLIP Address:.
	 */
	private static final String[] CHILDREN = { "autostart", "broadcast", "force", "ipaddress", "mtu" };
	private static final String[] LABELS = { "SLIP Autostart:", "SLIP Broadcast:", "SLIP Force:",
			"SLIP Address:", "SLIP MTU:" };

	private int portnum;

	public void addChildren()
	{
		// Key "2" with serial ports starting at 5 gives port 6. A key that is not a decimal number
		// makes parseInt throw here.
		portnum = Integer.parseInt(name) + ((EPSServer)server).getStartingSerialPortNumber() - 1;
		for (int i = 0; i < CHILDREN.length; i++)
			addChildDataNode(CHILDREN[i], null, "port " + portnum + " slip " + CHILDREN[i] + " %v", 0);
	}

	/** Reads "list port N slip": the token after each label. */
	public boolean getValuesFromServer()
	{
		String[] res;
		try
		{
			res = ((GordianServer)server).GetTokenAfterTokens("list port " + portnum + " slip", LABELS,
					new int[] { 1, 1, 1, 1, 1 }, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
			res = new String[] { "Disabled", "Disabled", "Disabled", "0.0.0.0", "1006" };
		}
		if (res[3].equals("(undefined)"))
			res[3] = "0.0.0.0";
		for (int i = 0; i < CHILDREN.length; i++)
			setChildValue(CHILDREN[i], res[i]);
		return true;
	}
}
