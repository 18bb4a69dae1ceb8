/*
 * Builds the top level of the EPS node tree: fixed category nodes, factories for services and
 * telnet hosts, and two action nodes. AppleTalk zones, telnet hosts and SLIP are added only when
 * EPSServer reports that capability.
 */
package dorladex.eps.server;

import dorladex.dorladex.Script;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Server;

/**
 * Root of the EPS node tree. Which children exist depends on the capabilities of the connected
 * EPSServer.
 */
public class EPSRootCN extends CategoryNode
{
	public EPSRootCN(Script script, Server server)
	{
		// The root has an empty name, so its children's names form the top-level paths such as
		// "service".
		super.CNinit(script, "", null, false, server);
	}

	public void addChildren()
	{
		EPSServer eps = (EPSServer)server;
		addChildCategoryNode("ServerCN", "server", false);
		addChildCategoryNode("IPCN", "ip", false);
		addChildCategoryNode("NetwareCN", "netware", false);
		// EPSServer.hasAppleTalk returns true for every product, so this node is always added.
		if (eps.hasAppleTalk())
			addChildCategoryNode("AppleZonesCN", "appletalk zones", false);
		addChildCategoryNode("PortCN", "port", false);
		addChildCategoryNode("PrinterCN", "printer", false);
		addChildFactoryNode("ServiceFact", "service", true);
		addChildCategoryNode("DefaultServiceCN", "default service", false);
		// Only units with a serial port get telnet hosts and SLIP; product 5c has none and gets
		// neither.
		if (eps.hasOutgoing())
		{
			addChildFactoryNode("TelnetHostsFact", "telnet hosts", true);
			addChildCategoryNode("SlipCN", "slip", false);
		}
		// Each action node carries the command string it sends to the unit.
		addChildActionNode("reboot", "init delay 0");
		addChildActionNode("factory reset", "init factory");
	}

	/**
	 * The root holds no values of its own; its children read theirs.
	 */
	public boolean getValuesFromServer()
	{
		return true;
	}
}
