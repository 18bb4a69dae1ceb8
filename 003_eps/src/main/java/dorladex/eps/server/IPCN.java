/*
 * Models the IP settings of a print server as child data nodes and fills them from the server's
 * protocol listing. addChildren adds domain and nameserver nodes only when the server has outgoing
 * connections, and adds a security factory only when it has IP security. getValuesFromServer uses
 * the same hasOutgoing test to choose its token list, so both methods agree on which children
 * exist. Values read from the listing are stored with setChildValue under the names given in
 * addChildren.
 */
package dorladex.eps.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

/*******************************************************************************
 * Node which handles the ip portion of the protocol category node
 ******************************************************************************/
public class IPCN extends ProtocolCN {
    /**
     * Create child data nodes
     */
    public void addChildren() {
        // The protocol node has no command template; it only holds a derived Enabled or Disabled
        // state when values are read.
        addChildDataNode("protocol", TypeSpec.enableddisabled(), (String) null, 0);
        addChildCustomDataNode("IPAddressDN", "address", TypeSpec.ipaddress(), "proto ip ipaddress %v", 0);
        addChildCustomDataNode("IPAddressDN", "subnet", TypeSpec.ipaddress(), "server subnet %v", 0);
        addChildDataNode("daytime query", TypeSpec.enableddisabled(), "proto ip timeserver %v", 0);
        addChildDataNode("tcp keepalive", TypeSpec.enableddisabled(), "proto ip tcpkeepalive %v", 0);
        addChildCustomDataNode("IPAddressDN", "gateway", TypeSpec.ipaddress(), "proto ip gateway %v", 0);
        addChildCustomDataNode("IPAddressDN", "secondary gateway",
                TypeSpec.ipaddress(), "proto ip secondary gateway %v", 0);

        // All of these are only allowed if there are outgoing connections
        if (((EPSServer) server).hasOutgoing()) {
            // The domain uses a full host name spec of 1 to 64 characters, and its value is sent
            // quoted in the command.
            addChildCustomDataNode("IPAddressDN", "domain", // not exactly ipaddress
                    TypeSpec.fullhost(1, 64, true),
                    "server domain \"%v\"", 0);
            addChildCustomDataNode("IPAddressDN", "nameserver", TypeSpec.ipaddress(),
                    "server nameserver %v", 0);
            addChildCustomDataNode("IPAddressDN", "secondary nameserver", TypeSpec.ipaddress(),
                    "server secondary nameserver %v", 0);
        }
        ((GordianServer) server).getProductID();

        // IP SECURITY
        if (((EPSServer) server).hasIPSecurity()) {
            addChildFactoryNode("IPSecurityFact", "security", true);
        }
    }

    /**
     * Reads every IP child value from one "list proto tcp" reply and always returns true. The
     * answers arrive in the order of the chosen token list, one token after each label.
     */
    public boolean getValuesFromServer() {
        String[] totaltokens = { // basic config
            "TCP/IP Address:",
            "Subnet Mask:",
            "TCP/IP Gateway:",
            "Backup Gateway:",
            "Daytime Queries:",
            "TCP Keepalives:"
        };
        int[] totalcounts = {1, 1, 1, 1, 1, 1};
        // Used when outgoing connections exist; the nameserver labels come before the gateways and
        // the domain label comes before the daytime entry, which shifts every later answer index.
        String[] totaltokens2 = {// outgoing stuff
            "TCP/IP Address:",
            "Subnet Mask:",
            "Nameserver:",
            "Backup Nameserver:",
            "TCP/IP Gateway:",
            "Backup Gateway:",
            "Domain Name:",
            "Daytime Queries:",
            "TCP Keepalives:"
        };
        int[] totalcounts2 = {1, 1, 1, 1, 1, 1, 1, 1, 1};
        String[] answers;
        int i;

        boolean outgoing = ((EPSServer) server).hasOutgoing();
        int[] num;
        String[] search;
        if (outgoing) {
            num = totalcounts2;
            search = totaltokens2;
        } else {
            num = totalcounts;
            search = totaltokens;
        }

        try {
            answers = ((GordianServer) server).GetTokenAfterTokens("list proto tcp",
                    search, num, " \t\r\n");
        } catch (InDemoModeException e) {
            // In demo mode no reply is available, so the protocol shows Disabled and every other
            // child gets NO_VALUE, including the outgoing-only children when they exist.
            setChildValue("protocol", "Disabled");
            setChildValue("address", Server.NO_VALUE);
            setChildValue("subnet", Server.NO_VALUE);
            setChildValue("tcp keepalive", Server.NO_VALUE);
            setChildValue("daytime query", Server.NO_VALUE);
            setChildValue("gateway", Server.NO_VALUE);
            setChildValue("secondary gateway", Server.NO_VALUE);

            if (outgoing) {
                setChildValue("domain", Server.NO_VALUE);
                setChildValue("nameserver", Server.NO_VALUE);
                setChildValue("secondary nameserver", Server.NO_VALUE);
            }
            return true;
        }

        // An empty address token means TCP/IP is disabled, and all children receive the disabled
        // defaults instead of parsed values.
        if (answers[0].length() == 0) {
            setChildValue("protocol", "Disabled");
            // When it is disabled, they are 0.0.0.0, not NO_VALUE
            setChildValue("address", "0.0.0.0");
            setChildValue("subnet", "0.0.0.0");
            setChildValue("tcp keepalive", "Disabled");
            setChildValue("daytime query", "Disabled");
            setChildValue("gateway", "0.0.0.0");
            setChildValue("secondary gateway", "0.0.0.0");

            if (outgoing) {
                setChildValue("domain", "none");
                setChildValue("nameserver", "0.0.0.0");
                setChildValue("secondary nameserver", "0.0.0.0");
            }
        } else {
            setChildValue("protocol", "Enabled");

            if (answers[0].equals("0.0.0.0")) {
                try {
                    answers[0] = ((GordianServer) server).GetTokenAfterToken("show proto tcp",
                            "TCP/IP Address:",
                            1,
                            " \t\r\n");
                    setChildValue("address", answers[0]);
                } catch (InDemoModeException e) {
                    Debug.printStackTrace(e);
                }
            } else {
                setChildValue("address", answers[0]);
            }

            setChildValue("subnet", answers[1]);
            // i tracks the next unread answer. Without outgoing: 0 address, 1 subnet, 2 and 3
            // gateways, 4 daytime, 5 keepalive. With outgoing: 2 and 3 nameservers, 4 and 5
            // gateways, 6 domain, 7 daytime, 8 keepalive, so i starts at 4 instead of 2.
            i = 2;
            if (outgoing) {
                setChildValue("nameserver", checkUndefined(answers[2]));
                setChildValue("secondary nameserver", checkUndefined(answers[3]));
                i = 4;
            }
            setChildValue("gateway", checkUndefined(answers[i++]));
            setChildValue("secondary gateway", checkUndefined(answers[i++]));
            if (outgoing) {
                // An undefined domain is shown as none, matching the disabled case, rather than as
                // 0.0.0.0.
                if (answers[i].equals("(undefined)"))
                    setChildValue("domain", "none");
                else
                    setChildValue("domain", answers[i]);
                i++;
            }

            setChildValue("daytime query", answers[i++]);
            setChildValue("tcp keepalive", answers[i]);
        }
        return true;
    }

    private String checkUndefined(String val) {
        if (val.equals("(undefined)"))
            return "0.0.0.0";
        else
            return val;
    }
}
