/*
 * Represents one IP security entry named "<address>|<port list>" and builds the server commands
 * that add or remove it, using that name and its three flag children.
 */
package dorladex.eps.server;

import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

public class IPSecurityNKN extends NamedKeyNode {

    public void addChildren() {
        addChildDataNode("incoming", null, (String)null, 0);
        addChildDataNode("outgoing", null, (String)null, 0);
        addChildDataNode("printing", null, (String)null, 0);
    }

    public boolean getValuesFromServer() {
        return false;
    }

    public String purgeCommand(boolean current) {
        String res;

        if (current)
            res = "clear ";
        else
            res = "purge ";

        // name is <ip address>|<port list>   (example "3.2.4.5|3000,4000-5000,80")
        // pull name and strip off port list
        int i = name.indexOf('|');
        res += "ipsecurity " + name.substring(0, i);
        return res;
    }

    public boolean callChildrenLocalToServer() {
        // on purge, they don't care about the rest of the dialog
        return false;
    }

    public String createCommand(boolean current) {
        String res;

        if (current)
            res = new String("set ");
        else
            res = new String("def ");

        String inc = getChildValue("incoming");
        String out = getChildValue("outgoing");
        String print = getChildValue("printing");

        int i = name.indexOf('|');
        String ipaddr = name.substring(0, i);
System.out.println("name of IPSecurityNKN is " + name);
        String portL = squashSpaces(name.substring(i + 1));
        res += "ipsecurity " + ipaddr
                + " incoming " + inc
                + " outgoing " + out
                + " printing " + print
                + " ports " + portL;

        return res;
    }
}
