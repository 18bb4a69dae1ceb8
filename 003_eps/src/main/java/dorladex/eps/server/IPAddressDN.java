package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.StatusInfo;

public class IPAddressDN extends DataNode {
	
	/**
	 * When a command file is being saved, each command is written with the "#!% " prefix and the
	 * method returns false. When the address settings are to be sent (sendIPAddress), the command
	 * is sent as usual, and the "address" node also stores its value in script.newIP; the other
	 * nodes leave it alone. Otherwise nothing is sent. If there is no command, the method returns
	 * true.
	 */
	public boolean customLocalToServer(boolean forReboot,StatusInfo statusInfo) {
		String sendCommand;

		if (script.saveCmdFile) {
			if (cmd == null)
				return true;
			sendCommand = substituteCmdParams(cmd,(String) value);
			try {
                            if (script.defCommand() != null) {
				server.sendCommand("#!% "+script.defCommand()+" "+sendCommand);
                            }
                            if (forReboot) {
				// If the value cannot be set on a running server, a reboot is flagged so the
				// definition takes effect.
				if (canUseSetCommand) {
                                    if (script.setCommand() != null) {
					server.sendCommand("#!% "+script.setCommand()+" "+sendCommand);
                                    }
				} else {
					needReboot = true;
				}
                            }
			} catch (InDemoModeException ie) {
			}
			return false;
		}
		else if (script.sendIPAddress) {
			if (name.equals("address"))
				script.newIP = (String) value;
			return true;
		}
		return false; 
     }	   
}
