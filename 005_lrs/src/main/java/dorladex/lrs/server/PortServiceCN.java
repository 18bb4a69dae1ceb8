/*
 * Holds a port's service type, protocol and destination and sends them as one command. When the
 * node is flagged to be sent, customLocalToServer builds " port <key> ..." and always sends it
 * with "def", and also with "set" when sendSets is true and the type is not dedicated. Nothing is
 * read back from the server.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.StatusInfo;

public class PortServiceCN extends CategoryNode {
    public PortServiceCN () {}

    public void addChildren() {
	addChildDataNode("type",null,null,0);
	addChildDataNode("protocol",null,null,0);
	addChildDataNode("destination",null,null,0);
    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo status) {
        if (shouldBeSent()) {
	    String type = getChildValue("type");
	    String proto = getChildValue("protocol");
	    String dest = getChildValue("destination");
            String cmd = " port " + keyNames[0] + " ";
	    // Type "none" ignores protocol and destination: port 2 gives "def port 2 preferred telnet
	    // none".
	    if (type.equalsIgnoreCase("none")) {
		cmd += "preferred telnet none";
	    } else {
		// With type preferred, protocol telnet and destination host1, this gives " port 2
		// preferred telnet "host1""; the quotes keep a destination with spaces as one argument.
		cmd += type + " " + proto + " \"" + dest + "\"";
            }
	    try {
		server.sendCommand("def"	+ cmd);
		if (sendSets && !type.equalsIgnoreCase("dedicated")) {
		    server.sendCommand("set"	+ cmd);
                }
	    } catch(InDemoModeException idme) {}
	}
        // Returns false whether or not commands were sent.
        return false;
    }

    public boolean getValuesFromServer() {
        return false;
    }
}
