/*
 * Builds the IP ethernet settings category. addChildren registers nine data children, each with a
 * value type and a command template. getValuesFromServer reads one server listing and copies its
 * fields into those children. The reply fields come back in search-term order, which differs from
 * the order the children are added, so the setChildValue calls map them index by index. In demo
 * mode a fixed set of ten values is used instead of a reply.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

public class IPEthernetCN extends CategoryNode {
    public IPEthernetCN() {
    }

    public void addChildren() {
        // Extra characters passed to the pool type spec together with the other constructor
        // arguments.
        char others1[] = {'.', ' '};

        // Each child gets a name, a TypeSpec and a template holding a %v placeholder; the names
        // are the keys that getValuesFromServer passes to setChildValue.
        addChildDataNode("default", TypeSpec.enableddisabled(),
                        "ip ethernet default %v", 0);
        addChildDataNode("mtu", TypeSpec.decimal(32, 1522),
                        "ip ethernet mtu %v", 0);
        addChildDataNode("pool",
                        new TypeSpec(132L, others1, 0x7, 31),
                        "ip ethernet pool %v", 0);
        addChildDataNode("proxy-arp", TypeSpec.enableddisabled(),
                        "ip ethernet proxy-arp %v", 0);
        addChildDataNode("rip listen", TypeSpec.enableddisabled(),
                        "ip ethernet rip listen %v", 0);
        addChildDataNode("rip send", TypeSpec.enableddisabled(),
                        "ip ethernet rip send %v", 0);
        addChildDataNode("rip metric", TypeSpec.decimal(1, 16),
                        "ip ethernet rip metric %v", 0);
        addChildDataNode("trusted", TypeSpec.enableddisabled(),
                        "ip ethernet trusted %v", 0);
        addChildDataNode("ttl", TypeSpec.decimal(1, 127),
                        "ip ethernet ttl %v", 0);

    }

    public boolean getValuesFromServer() {
        String cmd = "list ip interface ethernet";
        String values[];
        //// get the values from the server
    String separator = " \r\n";
    // One search term per field. values[i] from the server is the token after besSearchTerms[i],
    // so values[0], the token after "TimeToLive Cost:", goes to "ttl".
    String besSearchTerms[] = {        "TimeToLive Cost:",
                "Largest Packet (MTU):",
                "Pool Range Start:",
                "Pool Range End:",
                "Listen to RIP packets:",
                "Send RIP packets:",
                "Rip Metric:",
                "Default Interface:",
                "Trusted Routers:",
                "Proxy Arp:"};

        // Each entry pairs with the search term at the same index; all ten are 1.
        int besNums[] = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        try
        {
        values = ((GordianServer)
                   server).
                 GetTokenAfterTokens(cmd,
                                     besSearchTerms,
                                     besNums,
                                     separator);
    } catch( InDemoModeException e)
    {
        values = new String[10];
        values[0] = "1";
        values[1] = "1500";
        values[2] = "(undefined)";
        values[3] = "(undefined)";
        values[4] = "Enabled";
        values[5] = "Enabled";
        values[6] = "1";
        values[7] = "Disabled";
        values[8] = "Disabled";
        values[9] = "Disabled";
    }
         // Undefined pool ends become "none" and "", so the pool string below reads "none" rather
         // than "(undefined) (undefined)".
         if (values[2].equalsIgnoreCase("(undefined)"))
             values[2] = "none";
         if (values[3].equalsIgnoreCase("(undefined)"))
             values[3] = "";
        //// set the data children's values
        setChildValue("ttl", values[0]);
        setChildValue("mtu", values[1]);
        setChildValue("pool",
                      values[2] +
                      ((values[3].length() > 0) ? " " + values[3] :  ""));
        setChildValue("rip listen", values[4]);
        setChildValue("rip send", values[5]);
        setChildValue("rip metric", values[6]);
        setChildValue("default", values[7]);
        setChildValue("trusted", values[8]);
        setChildValue("proxy-arp", values[9]);
        // Returns true on every path, including demo mode.
        return true;
    }
}
