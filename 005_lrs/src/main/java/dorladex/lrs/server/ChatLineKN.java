/*
 * One chat script line, holding a command, a timeout and a string, which it turns into a site chat
 * definition.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.KeyNode;

public class ChatLineKN extends KeyNode {
	
	public void addChildren() {
	    addChildDataNode("command",null,null,1);
	    addChildDataNode("timeout",null,null,1);
	    addChildDataNode("string",null,null,1);
	}

	protected String getCommandString() {
	    // With command send, timeout 30 and string login:, the result is: site "S" chat timeout 30
	    // send "login:", where S is keyNames[0].
	    String returnString = new String("site \""+keyNames[0]+"\" chat ");
	    String cmd = getChildValue("command");
	    String str = getChildValue("string");
	    String tmo = getChildValue("timeout");
	    // Only send, fail and expect get a timeout clause.
	    if (cmd.equalsIgnoreCase("send") || cmd.equalsIgnoreCase("fail") || cmd.equalsIgnoreCase("expect"))
	        	returnString += ("timeout "+tmo+" ");
	    returnString += (cmd + " \""+str+"\"");
	    return returnString;
	}

	public boolean getValuesFromServer() {
		return false;
	}   
}
