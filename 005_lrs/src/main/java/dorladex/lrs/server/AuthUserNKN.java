/*
 * Maps one locally authenticated user, keyed by name, to four child settings. Reading parses the
 * 'list auth user' reply by token position and by the text after "Commands:". The expiry is pushed
 * by hand because its child has no command string. A user is purged only when not current and
 * never gets a create command.
 */
package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

/** Named key node for a locally authenticated user. */

public class AuthUserNKN extends NamedKeyNode{
    public void addChildren() {
        addChildDataNode("password", null, "auth user \"%1\" password \"%v\"", 10);
        addChildDataNode("expires", null, null, 0);
        addChildDataNode("alter", null, "auth user \"%1\" alter %v", 0);
        addChildDataNode("commands", null, "auth user \"%1\" command \"%v\"", 0);
    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
        DataNode child = (DataNode)getChildNodeByName("expires");
        // The expires child has a null command, so its pending value is taken here; only
        // "Expired", in any case, produces a command, and any other value sends nothing.
        String val = child.shouldBeSent() ? (String)child.getValue(true) : null;
        if (val != null && val.equalsIgnoreCase("Expired")) {
            try {
                server.sendCommand("def auth user \"" + name +
                                   "\" expired");
                if (sendSets)
                    server.sendCommand("set auth user \"" + name +
                                       "\" expired");
            } catch (Exception e) {
                // ignored
            }
        }
        return true;
    }

    public String purgeCommand(boolean current) {
        // No purge command is given for the current entry.
        if (current)
            return null;
        return "purge auth user \"" + name + "\"";
    }

    public String createCommand(boolean current) {
        return null;
    }

    public boolean getValuesFromServer() {
        String resBuffer = null;
        try {
            resBuffer = server.sendCommand("list auth user \"" +
                                           keyNames[0] + "\"");
        } catch (InDemoModeException e) {
            // Make up values for the data nodes.
            setChildValue("password", "");
            setChildValue("expires", "Never");
            setChildValue("alter", "Disabled");
            setChildValue("commands", "");
            return true;
        }
        // The reply must hold at least eight whitespace-separated tokens, or nextToken throws
        // NoSuchElementException; the first six are skipped, the seventh becomes expires and the
        // eighth alter.
        StringTokenizer rb = new StringTokenizer(resBuffer, " \t\r\n");
        String value = rb.nextToken();
        value = rb.nextToken();
        value = rb.nextToken();
        value = rb.nextToken();
        value = rb.nextToken();
        value = rb.nextToken();

        // The password is not parsed from the listing; the child is set to NO_VALUE instead.
        setChildValue("password", Server.NO_VALUE);
        setChildValue("expires", rb.nextToken());
        setChildValue("alter", rb.nextToken());
        // Commands are everything after the line break that follows "Commands:", through the end
        // of the reply, with outer whitespace trimmed.
        int commPtr = resBuffer.indexOf("Commands:");
        commPtr = resBuffer.indexOf("\n", commPtr);
        String commString = resBuffer.substring(commPtr+1, resBuffer.length());
        setChildValue("commands", commString.trim());
        return true;
    }

    public boolean callChildrenLocalToServer() {
        return true;
    }
}
