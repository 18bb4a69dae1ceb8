/*
 * Holds the order of authentication methods as numbered precedence slots, five on an SCS server
 * and six otherwise, with netware offered only on the latter. Each slot that should be sent is
 * sent on its own, and the values are not read back from the server.
 */
package dorladex.lrs.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.StatusInfo;

public class AuthPrecedenceCN extends CategoryNode {

    public void addChildren() {
	String precStrings[];
	if (((LRSServer)server).isSCS()) {
	    precStrings = new String[] {"kerberos", "radius", "securid", 
					"local", "tftp", "none"};
	}
	else {
	    precStrings = new String[] {"kerberos", "radius", "securid", 
					"local", "tftp", "netware", "none"};
	}
		
	addChildDataNode("1", new TypeSpec(precStrings, true), 
			 null, 1);
	addChildDataNode("2", new TypeSpec(precStrings, true), 
			 null, 1);
	addChildDataNode("3", new TypeSpec(precStrings, true), 
			 null, 1);
	addChildDataNode("4", new TypeSpec(precStrings, true), 
			 null, 1);
	addChildDataNode("5", new TypeSpec(precStrings, true), 
			 null, 1);
	if (!((LRSServer)server).isSCS()) {
	    addChildDataNode("6", new TypeSpec(precStrings, true), 
			     null, 1);
	}
    }

    public boolean customLocalToServer(boolean sendSets,
				       StatusInfo status) {
	int i, limit;
	if (((LRSServer)server).isSCS())
	    limit = 5;
	else
	    limit = 6;
	DataNode pnode;
	String value;
	// The limit matches the slot count addChildren made; only slots that should be sent produce
	// commands.
	for (i=1; i <= limit; i++) {
	    pnode = (DataNode)getChildNodeByName(i + "");

	    if (pnode.shouldBeSent()) {
		value = (String)pnode.getValue(true);
		sendChildCommand(i + "", value, sendSets);
	    }
	}
	
	return false;
    }

    private void sendChildCommand(String prec, String value, boolean sendSets) {
	Debug.report("sendChildCommand for prec " + prec + " is " + value);
	try {
	    // The value none empties the slot, and any other method is defined there. For example,
	    // radius in slot 2 with sendSets gives def auth radius prec 2, then set auth radius prec
	    // 2.
	    if (value.equalsIgnoreCase("none")) {
		server.sendCommand("purge auth prec " + prec);
		if (sendSets)
		    server.sendCommand("clear auth prec " + prec);
	    }
	    else {
		server.sendCommand("def auth " + value + " prec " + prec);
		if (sendSets)
		    server.sendCommand("set auth " + value + " prec " + prec);
	    }
	}
	catch (InDemoModeException e) {}
    }

    public boolean getValuesFromServer() {
	// we handle these values as state-setters -- so we won't get them from
	// the server at all.
	return false;
    }
}
