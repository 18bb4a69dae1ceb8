/*
 * Represents one NetWare access entry identified only by its name, with no children and nothing
 * read back from the server.
 */
package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.StatusInfo;

public class NetwareAccessKN extends KeyNode {

    public void addChildren() {
    }

    public boolean getValuesFromServer() {
        return false;
    }

    public boolean customLocalToServer(boolean set, StatusInfo info) {
        // The name is sent quoted in a def command, and also in a set command when set is true;
        // demo mode is ignored.
        String cmd = " proto netware access \"" + name + "\"";

        try {
            server.sendCommand("def" + cmd);

            if (set) {
                server.sendCommand("set" + cmd);
            }
        } catch (InDemoModeException ex1) {
        }
        return false;
    }
}
