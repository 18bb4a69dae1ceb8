package dorladex.eps.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

/**
 * Maintains the set of parallel port "name"s (numbers) to which a service is enabled.
 */
public class ServicePortParallelFact
extends FactoryNode
{

	public void addChildren() {
		pstart = ((EPSServer)server).getStartingParallelPortNumber();
		pend = ((EPSServer)server).getEndingParallelPortNumber();
		// endingPort and startingPort represent the local, NKN "names" for the nodes.
		// We will calculate the real port number as we go.
		endingPort = pend - (pstart - 1);
		startingPort = 1;
	}

	public TypeSpec getKeyNodeNameTypeSpec() {
		// Relies on addChildren; until it runs, both bounds are 0.
		return TypeSpec.decimal(startingPort, endingPort);
	}

	public void addGrandChildrenTypeSpecs() {
		//Nothing to do here.
	}

	public KeyNode createKeyNode(String key) {
		int port;
		try {
			// A name that is not a number, or is outside startingPort..endingPort, yields null.
			port = (new Integer(key)).intValue();
		} catch(NumberFormatException e) {
			Debug.report("Illegal port key node name: " + key);
			return null;
		}
		if (port >= startingPort && port <= endingPort) {
			// With pstart 5, name 2 maps to server port 6.
			int actualPort = port + pstart - 1;
			ServicePortNKN kn =
				(ServicePortNKN)createChildKeyNode("ServicePortNKN", key, true);
			kn.actualPortNum = actualPort;
			return kn;
		} else {
			Debug.report("Illegal port key node name: " + key);
			return null;
		}
	}

	public void createKeyNodesFromServer() {
		String portlist = null;
		try {
			portlist =
			((GordianServer)server).GetTokenAfterToken(
			"list service \"" + keyNames[0] + "\"",
			"Ports:", 1, " \t\r\n");
		} catch (InDemoModeException e) {
			portlist = null;
		}
		if (portlist != null) {
			// When a service has no port list, the token after "Ports:" is the next header or the
			// connection type.
			if (portlist.equalsIgnoreCase("Characteristics:") || portlist.equalsIgnoreCase("N/A") ||
				portlist.equalsIgnoreCase("(Telnet") || portlist.equalsIgnoreCase("(TCP")) {
				//No port list.
				return;
			}
			//Convert the string to an array of integer server port numbers.
			int[] portL = Page.convertIntListStringToArray(portlist);
			if (portL == null) {
				Debug.report("SERVER",
					1,
					"" + getClass().getName() +
					" parsing got bad port list: " + portlist);
				return;
			}

			for (int i = 0; i < portL.length; i++) {
				// Ports outside the parallel range, such as serial ports, are skipped.
				if (portL[i] < pstart || portL[i] > pend) {
					continue;
				}
				int pnum = portL[i] - pstart + 1;	//make it relative to 1.
				addChildNode(createKeyNode("" + pnum));
			}
		}
	}

	private int startingPort;
	private int endingPort;

	private int pstart;
	private int pend;

} /* end of class ServicePortParallelFact */
