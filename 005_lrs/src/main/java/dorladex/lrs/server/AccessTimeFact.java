/*
 * Keeps a site's access-time ranges as child nodes named 1, 2, 3 and so on. Reading lists the
 * site's times and makes one range per line in listing order, whatever numbering the server shows.
 * Writing clears every time of the site and then adds each child's range in name order.
 */
package dorladex.lrs.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.StatusInfo;

public class AccessTimeFact extends FactoryNode {
    private int numRanges = 0;

    public TypeSpec getKeyNodeNameTypeSpec() {
	// the name of each access time is just a number, limited here to
	// 1 through 1000.
	return TypeSpec.decimal(1, 1000);
    }

    public void addGrandChildrenTypeSpecs() {
    }

    /**
     * Only checks that the name parses as a number, not that it lies in range; a bad name is
     * reported and gives null instead of a node.
     */
    public KeyNode createKeyNode(String keyName) {
	Integer number;
	try {
	    number = new Integer(keyName);
	} catch(NumberFormatException e) {
	    Debug.report("Illegal range number for access time: " + keyName);
	    return null;
	}
	numRanges++;
	return (KeyNode)createChildKeyNode("AccessTimeKN", keyName, false);
    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo status) {
	if (shouldBeSent()) {
	    needReboot = sendSets;

	    // first clear out the ranges and then send what's here now.
	    try { 
		server.sendCommand("def site \"" + keyNames[0] 
				   + "\" time clear all");

		AccessTimeKN child;
		String cmd;
		int count, i;
		// Walks names 1, 2, 3 and up, skipping numbers with no child or no command, until as many
		// commands are sent as there are children; with children 1 and 3, i=2 is skipped and the
		// loop stops after i=3.
		for(i=1, count=0; count < children.size(); i++) {
		    child = (AccessTimeKN)getChildNodeByName(i + "");
		    if (child == null) 
			continue;
		    cmd = child.getCommandString();
		    if (cmd == null)
			continue;
		    server.sendCommand("def " + cmd);
		    count++;
		}
	    }
	    catch (InDemoModeException e) {}
	}	
	return false;
    }

    public void createKeyNodesFromServer() {
	int tokenNums[] = {1, 2, 3, 4, 5};
	String tokens[] = null;

	try { 
	    tokens = ((GordianServer)server).GetTokensEachLine("list site \"" 
				  + keyNames[0] + "\" time", 5, tokenNums, 
				  " -\t");
	}
	catch (InDemoModeException e) {}
	
	if (tokens == null) return;
	int i;
	AccessTimeKN node;
	int range=1;
	// Each listed line gives five tokens, split on space, tab and dash; a line starting with
	// Success or Failure ends the list.
	for (i=0; i < tokens.length; i += 5) {
	    if (tokens[i].equals("Success") || tokens[i].equals("Failure"))
		return;

	    String name = "" + (range++);

	    node = (AccessTimeKN)createKeyNode(name);
			   
	    addChildNode(node);

	    node.setChildValue("start day", tokens[i+1]);
	    node.setChildValue("start time", tokens[i+2]);
	    node.setChildValue("end day", tokens[i+3]);
	    node.setChildValue("end time", tokens[i+4]);
	}
    }

}
