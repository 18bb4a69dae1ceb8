package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

/**
 * This class represents the data for port services.
 */
public class PortServiceCN extends CategoryNode
{

/** Constructor: none provided, since default is sufficient. */

public void addChildren()
{
  // These names form the paths PortSerialKN writes, such as "service.type" and "service.lat.node".
  addChildDataNode("type",null,null,0);
  addChildDataNode("protocol",null,null,0);

  addChildCategoryNode("PortServiceLATCN","lat",false);
  addChildCategoryNode("PortServiceTelnetCN","telnet",false);
}



/******************************************************************************
 * Inheritance
 ******************************************************************************/

/**
 * Sends the current service settings to the server as def commands,
 * and also as set commands where sendSets allows it.
 * @param sendSets if true, set commands are sent as well.
 * @param sinfo the status information object.
 */
public boolean customLocalToServer(boolean sendSets, StatusInfo sinfo)
{
  try {
    String type = getChildValue("type").toLowerCase();
    // "none" clears both the preferred and the dedicated definitions, but only the preferred one
    // is set immediately.
    if (type.equals("none"))
      {
	server.sendCommand("def port "+keyNames[0]+" preferred none");
	server.sendCommand("def port "+keyNames[0]+" dedicated none");
	if (sendSets) server.sendCommand("set port "+keyNames[0]+" preferred none");
      }
    else
      {
	String proto = getChildValue("protocol").toLowerCase();
	// A dedicated service needs a protocol to choose the command pair below.
	if (type.equals("dedicated") && proto.equals(Server.NO_VALUE))
	  throw new IllegalArgumentException("Dedicated service set without a valid protocol.");
	
	StringBuffer command = new StringBuffer("port "+keyNames[0]+" ");
	String thost = getChildValue("telnet.hostname");
	String env = getChildValue("telnet.environment");
	String name = getChildValue("lat.name");
	String node = getChildValue("lat.node");
	String dest = getChildValue("lat.destination");
	String environ = getChildValue("lat.environment");

	// Example: host "h" and environment "e" give: preferred telnet "h:e". An empty environment
	// drops the colon.
	String telnetCmd = type+" telnet \""+thost + (env.length() == 0 ? "" : ":"+env) + "\"";
	// Node, destination and environment are left out while they hold NO_VALUE.
	String latCmd = type+" \""+name+"\"" +
	  (node.equals(Server.NO_VALUE) ? "" : (" node \""+node+"\"")) +
	  (dest.equals(Server.NO_VALUE) ? "" : (" destination \""+dest+"\"")) +
	  (environ.equals(Server.NO_VALUE) ? "" : (" environment \""+environ+"\""));

	if (type.equals("dedicated"))
	  {
	    if (proto.equalsIgnoreCase("TCP"))
	      {
		// The other protocol's dedicated service is cleared first. Only def commands are sent, and
		// a pending set is marked as needing a reboot instead.
		_dosend(command+" "+type+" none", false);
		_dosend(command+telnetCmd, false);
	      }
	    else if (proto.equalsIgnoreCase("LAT"))
	      {
		_dosend(command+" "+type+" telnet none", false);
		_dosend(command+latCmd, false);
	      }
	    else throw new IllegalArgumentException("Invalid protocol: "+proto);
	    needReboot = sendSets;
	  }
	else if (type.equals("preferred"))
	  {
	    // Each protocol is either defined or cleared. Only a definition is also set when sendSets
	    // is true.
	    if (!thost.equals(Server.NO_VALUE)) _dosend(command+telnetCmd, sendSets);
	    else _dosend(command+" "+type+" telnet none", false);
	    if (!name.equals(Server.NO_VALUE)) _dosend(command+latCmd, sendSets);
	    else _dosend(command+" "+type+" none", false);
	  }
	else throw new IllegalArgumentException("Invalid service type: "+type);
      }
    } 
  // nothing is sent in demo mode.
  catch (InDemoModeException idme) { }

  // Always returns false.
  return false;
}

// issues a def command, and a set command too if requested.

  private void _dosend(String string, boolean sendSets)
    {
      // A demo-mode exception here is ignored, the same as in the caller.
      try {
	server.sendCommand("def "+string.toString());	
	if (sendSets) server.sendCommand("set "+string.toString());
      }
	catch (InDemoModeException idme) { }
    }
/**
 * Does nothing; the service values are filled in by PortSerialKN.
 */
public boolean getValuesFromServer()
{
  return false;
}




}
