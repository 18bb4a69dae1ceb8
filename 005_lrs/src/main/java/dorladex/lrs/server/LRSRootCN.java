/*
 * Builds the root category node of the server's settings tree. addChildren registers category,
 * factory, data and action children, and adds some category children only when capability checks
 * on the LRSServer pass. getValuesFromServer fills the "modems" data node with modem names parsed
 * from the server's "list modem" reply. customExtract queues the "delete all communities" action
 * on the pre-children pass. The server field is cast to LRSServer throughout, so this node expects
 * to be created for that server class.
 */
package dorladex.lrs.server;

import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

public class LRSRootCN  extends CategoryNode
{
	// Constructs a root node.
	public LRSRootCN(Script script, Server server)
	{
		// The root passes an empty name and a null parent to CNinit.
		super.CNinit(script, "", null, false, server);
	}

	public void addChildren()
	{
		addChildCategoryNode("ServerCN", "server", false);
		addChildCategoryNode("IPCN", "ip", false);

		// These category children are added only when the LRSServer capability checks pass, so the
		// shape of the tree depends on product ID and software version.
		if (((LRSServer)server).hasNetware())
			addChildCategoryNode("NetwareCN", "netware", false);

		if (((LRSServer)server).hasAppleTalk())
			addChildCategoryNode("AppleTalkCN", "appletalk", false);

		if (((LRSServer)server).hasNetware())
			addChildCategoryNode("IPXCN", "ipx", false);

		addChildCategoryNode("AuthenticationCN", "authentication", true);
		addChildCategoryNode("DialbackCN", "dialback", false);
		addChildFactoryNode("PortFact", "port", false);
		addChildFactoryNode("SiteFact", "site", true);
		addChildFactoryNode("FilterFact", "filter", true);
		addChildFactoryNode("ServiceFact", "service", true);
		addChildFactoryNode("SNMPFact", "snmp", true);
		// The modems node gets no type spec and no command template; getValuesFromServer later
		// sets its value to the array of modem names.
		addChildDataNode("modems", null, null, 21);
		addChildActionNode("delete all communities", "%d snmp all");
		addChildActionNode("reboot", "init delay 0");
		addChildActionNode("factory reset", "init factory");
	}

	public void customExtract(Server server, boolean beforeChildren)
	{
		if (beforeChildren)
		{
			// This is queued only on the pre-children pass, so the action comes before anything
			// the children add to the order list.
			server.addNodeToOrderList("delete all communities");
		}
	}

	public boolean getValuesFromServer()
	{
		// Read the list of known modem types from the server
		String[] modemList;
		Vector modemV = new Vector();
		int index;
		String str, result;

		try
		{
			result = server.sendCommand("list modem");

			// Entries are numbered from 1, and the loop looks for each number in turn, stopping at
			// the first one missing. Numbers below 10 get a leading space, e.g. " 1-" rather than
			// "1-", so that the search for entry 1 does not match inside "11-".
			int i = 1;
			do
			{
				if (i < 10)
					str = " " + i + "-";
				else
					str = "" + i + "-";
				if ((index = result.indexOf(str)) != -1)
				{
					// Skip whitespace...
					for (index += str.length(); result.charAt(index) == ' '; index++);
					// The name ends at whichever comes first, a double space or a newline, e.g. "
					// 6-  Generic  x" gives "Generic"; if neither follows the name, the method
					// gives up and returns false.
					int endpos = result.indexOf("  ", index);
					int endpos2 = result.indexOf("\n", index);
					if ((endpos == -1) && (endpos2 == -1))
					{
						Debug.report("FLOW",0,"Couldn't find modem");
						return false;
					}
					if (endpos == -1)
						endpos = endpos2;
					else if (endpos2 != -1)
						endpos = (endpos < endpos2) ? endpos : endpos2;

					Debug.report("SERVER",9,"Modem: " + result.substring(index, endpos));
					modemV.addElement(result.substring(index, endpos));
					i++;
				}
			}
			while (index != -1);

			modemList = new String[modemV.size()];
			Enumeration e = modemV.elements();
			i = 0;
			while (e.hasMoreElements())
				modemList[i++] = (String)(e.nextElement());
		}
		catch (InDemoModeException e)
		{
			// In demo mode a fixed list of 14 names is used instead of querying the server.
			modemList = new String[14];
			modemList[ 0] = "AT&T Comsphere 3800";
			modemList[ 1] = "AT&T Dataport";
			modemList[ 2] = "Best Data SmartOne 28.8";
			modemList[ 3] = "Boca V.34";
			modemList[ 4] = "Cardinal 28.8";
			modemList[ 5] = "Digicom Scout 288V34";
			modemList[ 6] = "Generic";
			modemList[ 7] = "Hayes V.32bis/V.32";
			modemList[ 8] = "Hayes V.34";
			modemList[ 9] = "Intel 400e";
			modemList[10] = "Modem needs no configuration";
			modemList[11] = "MultiTech MT2834 & MT2834ZDX";
			modemList[12] = "Practical Periph 14400";
			modemList[13] = "ZyXEL Omni 288S & Elite 2864";
		}
		Node childNode = getChildNodeByName("modems");
		if (childNode == null)
		{
			Debug.report("Unable to locate child node 'modems' of root node.");
			return false;
		}
		((DataNode)childNode).setValue(modemList);
		return true;
	}
}
