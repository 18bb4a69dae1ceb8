package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.StatusInfo;

public class AccessKN extends KeyNode {
    public void addChildren() {
	// no children -- everything is taken care of in the customLocalToServer
	// overriding method.
    }

    public boolean getValuesFromServer() {
	// since there aren't any children in this keynode, there's no need to
	// get them from the server.
	return false;
    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo status) {
	// The name is quoted so a name with spaces stays one argument. "def" is always sent and "set"
	// only when sendSets is true.
	String cmd = " netware access \"" + name + "\"";

	try { 
	    server.sendCommand("def" + cmd);
	    if (sendSets)
		server.sendCommand("set" + cmd);
	}
	catch (InDemoModeException e) {}
	return false;
    }
}
