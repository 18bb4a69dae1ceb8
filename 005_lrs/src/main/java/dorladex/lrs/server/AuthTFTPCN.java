/*
 * Models TFTP authentication as three child data nodes and reads nothing back itself; the tftp
 * values are filled in by AuthenticationCN when it parses 'list auth'. Of the three, only the
 * filename is pushed here, with both a def and an optional set command.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

/** Category node under authentication for tftp. */

public class AuthTFTPCN extends CategoryNode {
    public void addChildren() {
        // Characters allowed in the filename besides letters and digits.
        char otherNameChars[] = {'.', '_', '-', '/'};
        addChildDataNode("primary server", new TypeSpec(160L),
                         "auth tftp primary %v", 0);
        addChildDataNode("secondary server", new TypeSpec(160L),
                         "auth tftp secondary %v", 0);
        addChildDataNode("filename", 
                         TypeSpec.alphanumeric(1, 64, otherNameChars),
                         "auth tftp filename \"%v\"", 0);
    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
        String command;
        DataNode pnode = (DataNode)getChildNodeByName("filename");
        if (pnode.shouldBeSent()) {
            String value = (String)pnode.getValue(true);
           
            // A filename with no value is sent as an empty quoted string rather than as the
            // NO_VALUE marker.
            if (value.equals(Server.NO_VALUE)) 
                command = "auth tftp filename \"\"";
            else
                command = "auth tftp filename \"" + value + "\"";
            try {
                server.sendCommand("def " + command);
                // The def command always goes out once the filename is pending; set follows only
                // when the caller asks for sets.
                if (sendSets)
                    server.sendCommand("set " + command);
            } catch (InDemoModeException e) {
            }
        }
        return true;
    }

    public boolean getValuesFromServer() {
        // Values are not read here.
        return false;
    }

}
