/*
 * Exposes a service's serial ports as 1-based key node names, so key "1" stands for the server's
 * first serial port. addChildren reads the serial range from the server and sets the fields that
 * createKeyNode and the name type spec check keys against. createKeyNodesFromServer reads the
 * token after "Ports:" in the "list service" reply and adds a child for each listed port inside
 * the range.
 */
package dorladex.eps.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

public class ServicePortSerialFact extends FactoryNode {

	private int startingPort;
	private int endingPort;
	private int serialStart;
	private int serialEnd;

	public void addChildren() {
		serialStart = ((EPSServer)server).getStartingSerialPortNumber();
		serialEnd = ((EPSServer)server).getEndingSerialPortNumber();
		// Count of serial ports in the range, e.g. serialStart 5 and serialEnd 8 give 8-(5-1) = 4
		// keys.
		endingPort = ((serialEnd)-(serialStart-1));
		startingPort = 1;
	}

	public TypeSpec getKeyNodeNameTypeSpec() {
		return TypeSpec.decimal(startingPort,endingPort);
	}

	public void addGrandChildrenTypeSpecs() { }

	public KeyNode createKeyNode(String key) {
		int port;
		try { port = new Integer(key).intValue(); }
		catch (NumberFormatException e) {
			Debug.report("Illegal port key node name: "+key);
			return null;
		}
		if (port<startingPort || port>endingPort) {
			Debug.report("Illegal port key node name: "+key);
			return null;
		}
		// Turns the 1-based key back into the server port, e.g. key 2 with serialStart 5 gives 6.
		int actualPort = (port + serialStart)-1;
		ServicePortNKN kn = (ServicePortNKN)createChildKeyNode("ServicePortNKN",key,true);
		kn.actualPortNum = actualPort;
		return kn;
	}

	public void createKeyNodesFromServer() {
		String ports;
		try {
			ports = ((GordianServer)server).GetTokenAfterToken(
				"list service \""+keyNames[0]+"\"",
					"Ports:",1," \t\r\n");
		} catch (InDemoModeException e) { ports = null; }
		if (ports == null) return;
		if (ports.equalsIgnoreCase("Characteristics:") ||
				ports.equalsIgnoreCase("N/A") ||
				ports.equalsIgnoreCase("(Telnet") ||
				ports.equalsIgnoreCase("(TCP")) {
			// no serial port list follows "Ports:"
			return;
		}
		int[] portL = Page.convertIntListStringToArray(ports);
		if (portL == null) {
			Debug.report("SERVER",1,
				getClass().getName()+" parsing got bad port list: "+ports);
			return;
		}
		for (int port=0;port<portL.length;port++) {
			// Ports outside the serial range are skipped; others map to 1-based keys, e.g. port 6
			// with serialStart 5 becomes key "2".
			if (portL[port]<serialStart || portL[port]>serialEnd) continue;
			int snum = portL[port] - serialStart + 1;
			addChildNode(createKeyNode(""+snum));
		}
	}

}
