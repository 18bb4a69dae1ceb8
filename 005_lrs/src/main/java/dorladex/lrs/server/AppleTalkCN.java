/*
 * Holds the top of the AppleTalk settings: the ethernet zone, the routing state and the zones,
 * seed, remote and route subtrees. Only the zone and routing values are read here.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

public class AppleTalkCN extends CategoryNode {

    public void addChildren() {
	char otherZoneChars[] = {'_'};
	addChildDataNode("zone", 
			 TypeSpec.alphanumeric(0, 32, 
					       otherZoneChars),
			 "appletalk ethernet zone \"%v\"", 
			 0);
	addChildDataNode("routing", TypeSpec.enableddisabled(), 
			 "appletalk routing %v", 0);
	addChildCategoryNode("AppleZonesCN", "zones", false);
	addChildCategoryNode("AppleSeedCN", "seed", true);
	addChildCategoryNode("AppleRemoteCN", "remote", true);
	addChildFactoryNode("AppleRouteFact", "route", true);
    }

     
    public boolean getValuesFromServer() {
	String searchTerms[] = {"Zone name:", "Routing:"};
	int tokenNums[] = {1, 1};
	String results[];
	try { 
	    results = ((GordianServer)server).GetTokenAfterTokens("list appletalk\r", searchTerms,
				    tokenNums, " \t\r\n");
	    // A blank zone name leaves the Routing: label as the token after Zone name:, so the zone
	    // becomes empty and routing is read on its own.
	    if (results[0].equalsIgnoreCase("Routing:")) {
		results[0] = "";
		results[1] = ((GordianServer)server).GetTokenAfterToken("list appletalk\r", 
				      "Routing:", 1, " \t\r\n");
	    }
	}
	catch (InDemoModeException exception) {
	    // Demo mode shows no zone and routing Disabled.
	    results = new String[2];
	    results[0] = "";
	    results[1] = "Disabled";
	}

	setChildValue("zone", results[0]);
	setChildValue("routing", results[1]);

	return true;
    }
}
