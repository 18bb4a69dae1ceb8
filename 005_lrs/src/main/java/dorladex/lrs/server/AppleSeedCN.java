/*
 * Holds the AppleTalk ethernet seed: a network range, a set of zones and a default zone among
 * them. Sending rebuilds the whole seed in one batch, purging it and then defining the range and
 * each zone. Reading takes the default zone and the range from the route listing, while the zone
 * factory child reads the zones itself.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

public class AppleSeedCN extends CategoryNode {

    public void addChildren() {
	
	char otherZoneChars[] = {'_'};
	addChildDataNode("default zone", 
			 TypeSpec.alphanumeric(0, 32, 
					       otherZoneChars),
			 null, 5);
	addChildCategoryNode("AppleSeedNetCN", "network", true);
	addChildFactoryNode("AppleSeedZoneFact", "zone", true);
    }

    /**
     * Sends the command as a definition and, with sendSets, also as a setting. Because cmd is
     * appended straight after def or set, it must start with a space. Demo mode skips both.
     */
    private void sendDefSet(String cmd, boolean sendSets) {
	try {
	    server.sendCommand("def" + cmd);
	    if (sendSets)
		server.sendCommand("set" + cmd);
	}
	catch (InDemoModeException e) {}
    }

    public boolean customLocalToServer(boolean sendSets, 
				       StatusInfo status) {
	if (shouldBeSent()) {
	    // all settings are handled in a batch.
	    String low, high, zones[], def, cmd;

	    try {
		server.sendCommand("purge appletalk ethernet seed");
		if (sendSets)
		    server.sendCommand("clear appletalk ethernet seed");
	    }
	    catch (InDemoModeException e) {return false;}

	    low = getChildValue("network.low");
	    high = getChildValue("network.high");
	    // With no low network, the seed stays purged and no zones are sent.
	    if (low.equalsIgnoreCase(Server.NO_VALUE))
		return false;

	    cmd = " appletalk ethernet seed " + low + " " + 
		high;
	    sendDefSet(cmd, sendSets);

	    zones = listChildren(new StringBuffer("zone"), true);
	    def = getChildValue("default zone");

	    // Every zone is sent, and so is no longer new. The one equal to the default zone gets
	    // " default".
	    ParentNode zoneFact = (ParentNode)getChildNodeByName("zone");
	    for (int i=0; i < zones.length; i++) {
		((KeyNode)zoneFact.getChildNodeByName(zones[i])).clearNew();
		cmd = " appletalk ethernet seed zone \"" + 
		    zones[i] + "\"";
		if (zones[i].equals(def))
		    cmd += " default";
		sendDefSet(cmd, sendSets);
	    }
	}
	return false;
    }

    public boolean getValuesFromServer() {
	String defZone;
	try {
	    defZone = ((GordianServer)server).GetTokenAfterToken("list appletalk route", 
					   "Default Ethernet Zone:", 1, 
					   " \t\r\n");
	}
	catch (InDemoModeException e) {defZone = new String("Network");}

	setChildValue("network.low", Server.NO_VALUE);
	setChildValue("network.high", Server.NO_VALUE);

	// A token of Network after the label is taken as no default zone, and demo mode gives the same
	// result.
	if (defZone.equalsIgnoreCase("Network"))
	    setChildValue("default zone", Server.NO_VALUE);
	else
	    setChildValue("default zone", defZone);
		    
	int tokenNums[] = {1,2,5};
	String tokens[] = null;

	try { 
	    // Splitting on dashes as well turns a range such as 100-105 into separate low and high
	    // tokens.
	    tokens = ((GordianServer)server).GetTokensEachLine("list appletalk route", (char)7, 
						 tokenNums, " \t-");
	}
	catch (InDemoModeException e) {return true;}
	if (tokens == null) {
	    return true;
	}
	if (tokens.length < 3) return true;

	// The first line whose fifth token is Seed supplies both ends of the range.
	for (int i=0; i < tokens.length; i+=3) {
	    if ("Seed".equalsIgnoreCase(tokens[i+2])) {
		setChildValue("network.low", tokens[i]);
		setChildValue("network.high", tokens[i+1]);
		break;
	    }
	}
	return true;
    }
}
