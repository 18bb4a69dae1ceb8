package dorladex.lrs.server;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

/**
 * Class representing the LRS Services information in the tree
 */
public class ServiceNKN extends NamedKeyNode
{
    /**
     * Parallel to chars2: chars1[i] is the name as it appears in the listing, and chars2[i] is the
     * child node that gets Enabled or Disabled. Both arrays must keep the same length and order.
     */
    private static final String[] chars1 = {"AppleTalk", "Banner", "Binary",
                                            "FormFeed", "NetWare", "Postscript",
                                            "PSconvert", "Rtel", "SPX"};

    private static final String[] chars2 = {"appletalk", "banner", "binary",
                                            "formfeed", "netware", "postscript",
                                            "psconvert", "rtel", "spx"};

    /**
     * This method will add all the children nodes for the service
     * information.
     */
    public void addChildren()
    {
        // Child names here must match chars2 and the names used by setChildValue in
        // getValuesFromServer. Only soj, eoj and identification wrap %v in quotes.
        addChildDataNode("appletalk", null, "service \"%1\" appletalk %v", 0);
        addChildDataNode("banner", null, "service \"%1\" banner %v", 0);
        addChildDataNode("binary", null, "service \"%1\" binary %v", 0);
        addChildDataNode("formfeed", null, "service \"%1\" formfeed %v", 0);
        addChildDataNode("netware", null, "service \"%1\" netware %v", 0);
        addChildDataNode("postscript", null, "service \"%1\" postscript %v", 0);
        addChildDataNode("psconvert", null, "service \"%1\" psconvert %v", 0);
        addChildDataNode("rtel", null, "service \"%1\" rtel %v", 0);
        addChildDataNode("spx", null, "service \"%1\" spx %v", 0);

        addChildDataNode("soj", null, "service \"%1\" soj \"%v\"", 0);
        addChildDataNode("eoj", null, "service \"%1\" eoj \"%v\"", 0);
        addChildDataNode("identification", null,
                         "service \"%1\" identification \"%v\"", 0);
        // tcpport and telnetport are also combined into a single command by customLocalToServer.
        addChildDataNode("tcpport", null, "service \"%1\" tcpport %v", 0);
        addChildDataNode("telnetport", null, "service \"%1\" telnetport %v", 0);
        addChildDataNode("ports", null, "service \"%1\" ports %v", 0);
    }

    /**
     * This method will return the string used to purge this node
     * @param returnSetCommand returns the set version of the command
     * @return the string to purge this node
     */
    public String purgeCommand(boolean returnSetCommand)
    {
        String res;

        if (returnSetCommand) {
            res = "clear ";
        } else {
            res = "purge ";
        }

        res = res + "service " + name;

        return res;
    }

    /**
     * This method will return the string used to create this node
     * @param returnSetCommand returns the set version of the command
     * @return the string to create this node
     */
    public String createCommand(boolean returnSetCommand)
    {
        String res;

        if (returnSetCommand) {
            res = "set ";
        } else {
            res = "def ";
        }

        res = res + "service " + name;

        return res;
    }

    /**
     * This method will force a call to the local to server for this
     * node's children even if the node is of type DataNode
     */
    public boolean callChildrenLocalToServer()
    {
        // Returning true is what routes this node's children through customLocalToServer.
        return true;
    }

    /**
     * @param sendSets should a set command be issued for the changes
     * @return a flag indicating if this node is finished
     */
    public boolean customLocalToServer(boolean sendSets, StatusInfo status)
    {
        boolean res = false;

        try {
            String telnetString;
            boolean sendTelnet = false, sendTcp = false;
            DataNode nodeRef = (DataNode)getChildNodeByName("telnetport");

            // The assignment records whether telnetport is pending. Its value is read only in that
            // case; otherwise it becomes "none".
            if (sendTelnet = nodeRef.shouldBeSent()) {
                telnetString = (String)nodeRef.getValue(true);
            } else {
                telnetString = "none";
            }

            String tcpString;
            nodeRef = (DataNode)getChildNodeByName("tcpport");

            if (sendTcp = nodeRef.shouldBeSent()) {
                tcpString = (String)nodeRef.getValue(true);
            } else {
                tcpString = "none";
            }

            if (sendTelnet) {
                StringBuffer cmd = new StringBuffer("service \"" + name + "\" ");

                // When both ports are pending, only one goes into the command. telnetport wins
                // unless its value is null, empty or "none" in any case; in that case tcpport is
                // sent instead.
                if (sendTcp) {
                    if (telnetString == null ||
                        telnetString.equalsIgnoreCase("none") ||
                        telnetString.length() == 0) {
                        cmd.append(" tcpport " + tcpString);
                    } else {
                        cmd.append(" telnetport " + telnetString);
                    }
                } else {
                    cmd.append(" telnetport " + telnetString);
                }

                // The def form is always issued. The set form follows only when sendSets is true.
                server.sendCommand("def " + cmd);

                if (sendSets) {
                    server.sendCommand("set " + cmd);
                }

            } else {
                if (sendTcp) {
                    StringBuffer cmd = new StringBuffer("service \"" + name + "\" ");
                    cmd.append(" tcpport " + tcpString);
                    server.sendCommand("def " + cmd);

                    if (sendSets) {
                        server.sendCommand("set " + cmd);
                    }
                }
            }
        } catch (InDemoModeException e) {
            Debug.printStackTrace(e);
        }

        // Always reports this node as finished, even after a demo-mode exception.
        return true;
    }

    /**
     * Helper to parse down data in the listing
     * @param tokenizer the stringtokenizer to go through
     * @param start string to start processing at after
     * @param end string that should end the recording to a vector
     * @param returnEnd should we return the 'end' string in the vector
     * @return a vector containing all the tokens
     */
    private Vector getTokens(StringTokenizer tokenizer, String start,
                             String[] end, boolean returnEnd)
    {
        Vector res = new Vector();
        // A null start collects from the tokenizer's current position. Otherwise tokens up to and
        // including start are discarded.
        boolean started = start == null ? true : false;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (!started && token.equals(start)) {
                started = true;
            } else if (started) {
                if (end != null) {
                    for (int i = 0; i < end.length; i++) {
                        // Stops at the first end marker, leaving the shared tokenizer just past
                        // it. If start is never found, the result is empty and the tokenizer is
                        // exhausted.
                        if (token.equals(end[i])) {
                            if (returnEnd) {
                                res.addElement(token);
                            }
                            return res;
                        }
                    }
                }

                res.addElement(token);
            }
        }

        return res;
    }

    private String buildString(Vector v)
    {
        // Joins the tokens with single spaces. An empty vector gives "", and null gives
        // Server.NO_VALUE.
        String res = new String();

        if (v == null) {
            return Server.NO_VALUE;
        }

        Enumeration enumeration = v.elements();

        while (enumeration.hasMoreElements()) {
            if (res.length() > 0) {
                res += " ";
            }

            res += (String)enumeration.nextElement();

        }

        return res;
    }

    /**
     * This method will go to the server and load all of the information for
     * the selected service.
     * @return a flag indicating if the parsing was successful.
     */
    public boolean getValuesFromServer()
    {

        // Used for the default ports value; for example, 2000 and 2010 give "2000-2010 disabled".
        int startingPort =  ((LRSServer)server).getStartingPortNumber();
        int endingPort =  ((LRSServer)server).getEndingPortNumber();
        String screen;

        try {
            screen = server.sendCommand("list service \"" + name + "\"");
        } catch (InDemoModeException e) {
            // Demo-mode defaults, matching createDefaultService.
            setChildValue("tcpport", "NONE");
            setChildValue("telnetport", "NONE");
            setChildValue("identification", "NONE");
            setChildValue("soj", "NONE");
            setChildValue("eoj", "NONE");
            setChildValue("ports", (startingPort + "-" + endingPort) + " disabled");

            for (int i = 0; i < chars2.length; i++) {
                setChildValue(chars2[i], "Disabled");
            }

            return true;
        }

        // Parentheses count as delimiters, so bracketed text in the listing splits into plain
        // tokens.
        StringTokenizer tokenizer = new StringTokenizer(screen, " \r\n\t()");

        // get the ID information
        String[] endIdent = {"Rating:"};
        // The listing is read in a single forward pass with one tokenizer. Ident, Ports, the
        // socket, Characteristics and SOJ/EOJ must therefore be read in this order.
        Vector tokens = getTokens(tokenizer, "Ident:", endIdent, false);
        String ident = buildString(tokens);

        if (ident.length() == 0) {
            ident = "none";
        }

        setChildValue("identification", ident);

        // get the ports information
        String[] endPorts = {"TCP", "Telnet", "Characteristics:"};
        tokens = getTokens(tokenizer, "Ports:", endPorts, true);

        // Because returnEnd is true, two tokens means exactly one port value plus the end marker.
        if (tokens.size() == 2) {
            String ports = (String)tokens.firstElement();

            setChildValue("ports", ports);
        } else {
            setChildValue("ports", (startingPort + "-" + endingPort) + " disabled");
        }

        // The last element is the marker that ended the ports scan. TCP or Telnet means a socket
        // entry follows, and its number is the last token before "Characteristics:".
        if (!((String)tokens.lastElement()).equals("Characteristics:")) {
            String type = (String)tokens.lastElement();
            String[] endSocket = {"Characteristics:"};
            tokens = getTokens(tokenizer, null, endSocket, false);
            String socket = (String)tokens.lastElement();

            if (type.equals("TCP")) {
                // Only one of the two ports is set from the listing; the other gets
                // Server.NO_VALUE.
                setChildValue("tcpport", socket);
                setChildValue("telnetport", Server.NO_VALUE);
            } else {
                setChildValue("tcpport", Server.NO_VALUE);
                setChildValue("telnetport", socket);
            }
        } else {
            setChildValue("tcpport", "none");
            setChildValue("telnetport", "none");
        }

        // get the characteristics of port
        String[] endChars = {"SOJ:"};
        // Characteristic names run up to "SOJ:". Matching is exact and case-sensitive against
        // chars1.
        tokens = getTokens(tokenizer, null, endChars, false);

        for (int i = 0; i < chars1.length; i++) {
            if (tokens.contains(chars1[i])) {
                setChildValue(chars2[i], "Enabled");
            } else {
                setChildValue(chars2[i], "Disabled");
            }
        }

        // get the SOJ and EOJ information
        String soj = tokenizer.nextToken();

        if (soj.equalsIgnoreCase("<none>")) {
            soj = "none";
        }

        setChildValue("soj", soj);
        // Skips the single token between the SOJ and EOJ values.
        tokenizer.nextToken();

        String eoj = tokenizer.nextToken();

        if (eoj.equalsIgnoreCase("<none>")) {
            eoj = "none";
        }

        setChildValue("eoj", eoj);

        return true;
    }

    /**
     * This method will return a JMSHashtable with default values for a service node
     * @param node the script node to get the info from
     * @return the hashtable with the default values
     */
    public static JMSHashtable createDefaultService(Script node, LRSServer server)
    {
        // These defaults are the same values getValuesFromServer uses in demo mode.
        JMSHashtable res = new JMSHashtable(15);
        res.put("appletalk", "Disabled");
        res.put("banner", "Disabled");
        res.put("binary", "Disabled");
        res.put("formfeed", "Disabled");
        res.put("netware", "Disabled");
        res.put("postscript", "Disabled");
        res.put("psconvert", "Disabled");
        res.put("rtel", "Disabled");
        res.put("spx", "Disabled");
        res.put("soj", "none");
        res.put("eoj", "none");
        res.put("identification", "none");
        res.put("tcpport", "none");
        res.put("telnetport", "none");

        // get the value of the print start port
        JMSHashtable hash = new JMSHashtable(2);
        int startingPort =  server.getStartingPortNumber();
        int endingPort =  server.getEndingPortNumber();
        res.put("ports", startingPort + "-" + endingPort + " disabled");

        return res;
    }
}
