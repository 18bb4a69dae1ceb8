/*
 * Key node for one named telnet host, holding a single address value that is written through a
 * "telnet host" command.
 */
package dorladex.eps.server;

import dorladex.dorladex.server.NamedKeyNode;

public class TelnetHostsNKN extends NamedKeyNode {
	
	public void addChildren() {
		addChildDataNode("address",null,"telnet host \"%1\" %v",0);
	}

	public boolean callChildrenLocalToServer() { return true; }
	public boolean getValuesFromServer() { return false; }
	public String createCommand(boolean current) { return null; }

	public String purgeCommand(boolean current) {
		// A true current flag clears the host; otherwise it is purged.
		if (current) return "clear telnet host "+name;
		else return "purge telnet host "+name;
	}
	
}
