package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.StatusInfo;

/**
 * Datanode for the RADIUS secret. The value is sent as given, with "none"
 * standing for an empty secret.
 */

public class AuthSecretDN extends DataNode {

    /** Overrides member - sends the secret with a "def" command and, when
     * allowed, a "set" command.
     */  
    public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
        String val = (String) value;
        // "none" in any letter case stands for an empty secret, so the substituted command carries
        // an empty value.
        if (val.equalsIgnoreCase("none")) {
            val = "";
        }
        // With no command template nothing is sent and true is returned; the sending path returns
        // false.
        if (cmd == null)
            return true;

        // Send the secret to the server.
        String sendCommand = substituteCmdParams(cmd, val);
        try {
            server.sendCommand("def " + sendCommand);
            if (canUseSetCommand&&sendSets)
                server.sendCommand("set " + sendCommand);
        } catch (InDemoModeException e) {
        }
        return false;
    }
}
