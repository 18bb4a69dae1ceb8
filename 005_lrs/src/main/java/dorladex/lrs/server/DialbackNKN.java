/*
 * One dialback entry whose telephone value is sent as a dialback command with the user name and
 * the number.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;

public class DialbackNKN extends NamedKeyNode {

    public void addChildren() {
        addChildDataNode("telephone",null,"dialback \"%1\" \"%v\"",0);
    }

    public String purgeCommand(boolean forReboot)	{
        // The reboot path uses clear and the other path uses purge; both name the user without
        // quotes.
        if (forReboot) {
            return ("clear dialback "+name);
        } else {
            return ("purge dialback "+name);
        }
    }

    public String createCommand(boolean forReboot) {
        // No separate create command exists; the entry is set up through its telephone child.
        return null;
    }

    public boolean callChildrenLocalToServer() {
        return true;
    }

    public boolean getValuesFromServer() {
        return false;
    }
}
