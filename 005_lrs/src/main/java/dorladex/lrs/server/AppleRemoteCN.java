/*
 * Holds the single AppleTalk remote setting as a zone and a network number. Sending replaces it in
 * one batch: the old setting is purged, and a new one is defined only when a network is set.
 * Reading takes the first route line marked RemoteNode.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

public class AppleRemoteCN extends CategoryNode {

    public void addChildren() {
	char otherZoneChars[] = {'_'};
	addChildDataNode("zone", 
			 TypeSpec.alphanumeric(0, 32, 
					       otherZoneChars),
			 null, 0);
	addChildDataNode("network", 
			 TypeSpec.decimal(1L, 
					  65279L),
			 null, 0);
    }

     public boolean customLocalToServer(boolean sendSets, 
				       StatusInfo status) {
	 if (shouldBeSent()) {
	     // all settings are handled in a batch.
	     String network, zone, cmd;

	     try {
		 server.sendCommand("purge appletalk remote");
		 if (sendSets)
		     server.sendCommand("clear appletalk remote");
	     
		 network = getChildValue("network");
		 // An unset network returns after the purge, so the remote setting is left removed.
		 if (network.equalsIgnoreCase(Server.NO_VALUE))
		     return false;
		 zone = getChildValue("zone");
	     
		 cmd = "appletalk remote \"" + zone + "\" " + network;
	     
		 server.sendCommand("def " + cmd);
		 if (sendSets)
		     server.sendCommand("set " + cmd);
	     }
	     catch (InDemoModeException e) {return false;}
	 }
	 return false;
    }

    public boolean getValuesFromServer() {
	setChildValue("zone", Server.NO_VALUE);
	setChildValue("network", Server.NO_VALUE);
	
	int tokenNums[] = {1,5,6};
	String tokens[] = null;

	try { 
	    tokens = ((GordianServer)server).GetTokensEachLine("list appletalk route", (char)7, 
						 tokenNums, " \t");
	}
	catch (InDemoModeException e) {return true;}
	if (tokens == null) {
	    return true;
	}
	if (tokens.length < 3) return true;

	// Each line gives three tokens: network, kind and zone. Only the first RemoteNode line is
	// used; without one, both values stay at NO_VALUE.
	for (int i=0; i < tokens.length; i += 3) {
	    if ((tokens[i+1] != null) && 
		(tokens[i+1].equalsIgnoreCase("RemoteNode"))) {
		setChildValue("network", tokens[i]);

		// a missing zone token is stored as a single space.
		if (tokens[i+2] == null) tokens[i+2] = " ";
		setChildValue("zone", tokens[i+2]);
		return true;
	    }
	}
	return true;
    }
}
