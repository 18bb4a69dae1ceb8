/*
 * Declares the single circuit timer node with its command template and reads its value from the
 * output of show server.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

/**
 * The LAT protocol settings of the server that are not in ServerCN (identification and groups
 * are there): the circuit timer, in milliseconds.
 */
public class LATCN extends CategoryNode
{
	public void addChildren()
	{
		// Like "lat identification", the LAT commands never take the "server " prefix.
		addChildDataNode("circuit timer", TypeSpec.decimal(30L, 200L), "lat circuit timer %v", 0);
	}

	public boolean getValuesFromServer()
	{
		String timer;
		try
		{
			// Takes the token that follows the "Circuit Timer (msec):" label, splitting on spaces,
			// tabs and line ends, so only the number is kept.
			timer = ((GordianServer) server).GetTokenAfterToken("show server", "Circuit Timer (msec):", 1, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
			// In demo mode no unit answers, so the timer is shown as 80.
			timer = "80";
		}
		setChildValue("circuit timer", timer);
		return true;
	}
}
