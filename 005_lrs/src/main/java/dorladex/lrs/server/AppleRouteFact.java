package dorladex.lrs.server;

import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.StatusInfo;

public class AppleRouteFact extends FactoryNode {
    /**
     * For example, network 12 in zone Sales gives "12|Sales". Names are 3 to 38 characters long.
     */
    public TypeSpec getKeyNodeNameTypeSpec() {
	// the name of the apple route keynodes will be
	// "<low network number>[-<high network number>]|<zone name>".

	char otherChars[] = {'|', '_', '-'};
	return TypeSpec.alphanumeric(3, 38, 
				     otherChars);
    }

    public void addGrandChildrenTypeSpecs() {
	typeSpecs = new Hashtable<>(23);

	char otherSiteChars[] = {'_', '-'};

	typeSpecs.put("site",
		      TypeSpec.alphanumeric(1, 12, 
					    otherSiteChars));
	typeSpecs.put("metric",
		      TypeSpec.decimal(1, 15));
    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo status) {
	// all deletion of the current routes is handled in one batch, when there is a change
	if (!shouldBeSent())
	    return true;
	String cmd = " appletalk route all";
	try {
	    // Every route is purged in one command. The pending per-route deletes are then dropped so
	    // they are not sent again, and every route kept is defined again.
	    server.sendCommand("purge" + cmd);
	    if (sendSets)
		server.sendCommand("clear" + cmd);
	}
	catch (InDemoModeException e) {}

	super.delChildren.clear();
	for (Enumeration e = children.elements(); e.hasMoreElements();)
	    ((KeyNode)e.nextElement()).markAsNew();

	return true;
    }

    public KeyNode createKeyNode(String keyName) {
	return (KeyNode)createChildKeyNode("AppleRouteNKN", keyName, true);
    }

    public void createKeyNodesFromServer() {
	// Tokens 1, 3, 4, 5 and 6 give network, metric, type, site and zone. Only lines whose type is
	// "Site" become routes.
	int tokenNums[] = {1, 3, 4, 5, 6};
	String tokens[] = null;

	try {
	    tokens = ((GordianServer)server).GetTokensEachLine("list appletalk route", 
					 (char)7, tokenNums, " \t");
	}
	catch (InDemoModeException e) {return;}
	if (tokens == null) return;
	String nodeName;
	AppleRouteNKN node;

	for (int i=0; i < tokens.length; i+=5) {
	    if ("Site".equals(tokens[i+2])) {
		// A zone shown as a run of dashes becomes empty, so the name ends in '|'.
		if (tokens[i+4] == null || tokens[i+4].startsWith("--------"))
		    tokens[i+4] = "";
		nodeName = tokens[i] + "|" + tokens[i+4];
		node = (AppleRouteNKN)createKeyNode(nodeName);
		addChildNode(node);
		node.setChildValue("metric", tokens[i+1]);
		node.setChildValue("site", tokens[i+3]);
	    }
	}
    }
}
