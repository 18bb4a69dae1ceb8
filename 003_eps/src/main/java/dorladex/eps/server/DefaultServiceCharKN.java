/*
 * Reads one default service's DLC state by finding the unit's node number and then listing the
 * service named after it.
 */
package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

/**
 * One default service (pcl, postscript or text): whether DLC is on for it. The value is sent by
 * DefaultServiceCN ("service default dlc ...").
 */
public class DefaultServiceCharKN extends KeyNode
{
	public void addChildren()
	{
		// The data node has no type spec or command of its own; its type comes from the factory's
		// dlc entry.
		addChildDataNode("dlc", null, null, 0);
	}

	/** The default service is <node name>_PCL, _PS or _TEXT; its listing names DLC when on. */
	public boolean getValuesFromServer()
	{
		String v = "disabled";
		try
		{
			// The node number is the first token after "Nodenum:" in the protocol listing.
			String node = ((GordianServer)server).GetTokenAfterToken("list proto enabled", "Nodenum:", 1, " /\t\r\n");
			// For example, key "postscript" with node number N lists the service "N_PS"; any key
			// other than pcl or postscript takes "_TEXT".
			String suffix = name.equals("pcl") ? "_PCL" : name.equals("postscript") ? "_PS" : "_TEXT";
			// Any occurrence of "DLC" in the listing counts as enabled.
			if (server.sendCommand("list service \"" + node + suffix + "\"").indexOf("DLC") != -1)
				v = "enabled";
		}
		catch (InDemoModeException e)
		{
		}
		// In demo mode the value stays "disabled".
		setChildValue("dlc", v);
		return true;
	}
}
