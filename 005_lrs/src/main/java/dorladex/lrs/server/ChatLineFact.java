package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

public class ChatLineFact extends FactoryNode {

	public TypeSpec getKeyNodeNameTypeSpec() {
		// Key names are the line numbers themselves, 1 through 1000.
		return TypeSpec.decimal(1,1000);
	}

	public void addGrandChildrenTypeSpecs() {
	}

	public KeyNode createKeyNode(String keyNodeName) {
    	// the key must be a line number
    	try {
    		(new Integer(keyNodeName)).intValue();
    	}
    	catch (NumberFormatException ne) {
    		// A non-numeric name gets no node, and numLines is left unchanged.
    		Debug.report("Illegal chat line number: " + keyNodeName);
    		return null;
    	}
    	numLines++;
		return createChildKeyNode("ChatLineKN",keyNodeName,false);
	}

   public boolean customLocalToServer(boolean forReboot,StatusInfo statusInfo) {
    	int i;
    	int lines;
    	String cmd;
    	String returnString;
    	
    	// servers that don't support the purge site chat command get their chat lines
    	// deleted one at a time until the server reports an error
    	
    	if (shouldBeSent()) {
	    	// The reboot flag passes straight through to needReboot.
	    	needReboot = forReboot;
	    	try {
	    	    // The cast requires the server to be an LRSServer.
	    	    if (((LRSServer) server).supportsPurgeSiteChat()) {
		    	    	returnString = server.sendCommand("purge site \""+keyNames[0]+"\" chat");
		    	    	Debug.report("SERVER",9,returnString);
	    	    }
	    	    else {
        	    	do { 
            	    	returnString = server.sendCommand("def site \""+keyNames[0]+"\" chat delete 1");
	    	    		Debug.report("SERVER",9,returnString);
            	    } while (!returnString.startsWith("%Error:"));
	    	    }
		    	// Walks the line numbers upward from 1. It stops once it has sent as many non-null
		    	// commands as there are children; a line sent is no longer new.
		    	i=1;
		    	lines=0;
		    	while (lines<children.size()) {
		    		// The lookup name i+"" matches the decimal names that createKeyNode accepts,
		    		// so child "3" is found when i is 3.
		    		ChatLineKN line = (ChatLineKN) getChildNodeByName(i+"");
		    		cmd = (line != null) ? line.getCommandString() : null;
		    		if (cmd != null) {
		    		    line.clearNew();
		    		    lines++;
		    		    server.sendCommand("def "+cmd);
		    		}
		    		i++;
		    	}
	    	} catch (InDemoModeException ie) {}
    	}
    	// Every path returns false, including demo mode, which stops silently at the first
    	// command.
    	return false;
	}

	public void createKeyNodesFromServer() {
		String curLine;
	    String chatCommand;
		String receiveBuffer;
		StringTokenizer lineTokenizer;
		StringTokenizer tokenizer;
		ChatLineKN node;
		int i;

		try {
			receiveBuffer = server.sendCommand("list site \"" + keyNames[0] + "\" chat");
		}
		catch (InDemoModeException ie) {
			return;
		}
    	if (receiveBuffer == null) {
			return;
		}
    	i=0;
    	int prelines = 4;
    	lineTokenizer = new StringTokenizer(receiveBuffer,"\r\n");
    	while (lineTokenizer.hasMoreTokens()) {
    		i++;
    		curLine = lineTokenizer.nextToken();
    		if (i >= 5) {
    			tokenizer = new StringTokenizer(curLine," \t");
    	    	chatCommand = tokenizer.nextToken();
    	    	// A line whose first word is "No" ends the parse and keeps any nodes made so far.
    	    	if (chatCommand.equalsIgnoreCase("No"))
    	    		return;
    	    	if (chatCommand.equalsIgnoreCase("Line")) {
    	    		prelines++;
    	    		continue;
    	    	}
    	    	node = (ChatLineKN) createKeyNode(""+(i-prelines));
    	    	addChildNode(node);
    	    	chatCommand = tokenizer.nextToken();
    	    	// The second token is the command and the third the timeout; a line with fewer
    	    	// tokens throws NoSuchElementException out of this method.
    	    	String timeout = tokenizer.nextToken();
    	    	
    	    	// Only send and expect lines carry text, which is rejoined with single spaces, so
    	    	// runs of blanks or tabs inside it shrink to one space.
    	    	if (chatCommand.equalsIgnoreCase("send") || chatCommand.equalsIgnoreCase("expect")) {
	    	    	String str = "";
	    	    	if (tokenizer.hasMoreTokens())
	    	    	    str = tokenizer.nextToken();
		    	    while (tokenizer.hasMoreTokens())
	    	    	    	str += (" "+tokenizer.nextToken());
	        	    node.setChildValue("string",str);
    	    	}
    	    	else
    	    		node.setChildValue("string",Server.NO_VALUE);
    	    	node.setChildValue("command",chatCommand);
    	    	node.setChildValue("timeout",timeout);
    	    }
    	}
	}
	
	/**
	 * Counts lines accepted by createKeyNode.
	 */
	private int numLines = 0;
}
