/*
 * Sends the port's modem type to the server: NO_VALUE purges the port's modem definition, any
 * other value defines it as that type, and needReboot follows sendSets.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

public class ModemTypeDN extends DataNode {
	
	public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
		String mtype = (String) super.value;
		needReboot = sendSets;
		try {
			if (mtype.equals(Server.NO_VALUE)) {
				server.sendCommand("purge port " + keyNames[0] + " modem");
			} else {
				server.sendCommand("def port " + keyNames[0] + " modem type " + mtype);
			}
		} catch (InDemoModeException e) {
		}
		
		return false;
	}
}
