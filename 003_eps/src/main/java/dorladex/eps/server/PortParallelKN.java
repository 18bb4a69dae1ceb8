/*
 * Reads and sets the bitronics mode of one parallel port, with the key translated to the unit's
 * port number.
 */
package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

/**
 * A parallel port: its bitronics (bidirectional) mode. The key is the index within the parallel
 * ports; commands and listings name the unit's port number.
 */
public class PortParallelKN extends KeyNode
{
	private int portnum;

	public void addChildren()
	{
		// For example, key "1" with a starting parallel port of 1 gives port 1. The number must be
		// set here before getValuesFromServer uses it.
		portnum = Integer.parseInt(name) + ((EPSServer)server).getStartingParallelPortNumber() - 1;
		addChildDataNode("bitronics", null, "port " + portnum + " bitronics %v", 0);
	}

	/** Reads "list port N": the token after "Bitronics:". */
	public boolean getValuesFromServer()
	{
		String v;
		try
		{
			// The value is the first token after "Bitronics:" in the port's listing.
			v = ((GordianServer)server).GetTokenAfterToken("list port " + portnum, "Bitronics:", 1, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
			// In demo mode the port reads as Disabled.
			v = "Disabled";
		}
		setChildValue("bitronics", v);
		return true;
	}
}
