/*
 * Keeps the IP security entries as child nodes, each named by an address and a port list and
 * carrying incoming, outgoing and printing flags. createKeyNodesFromServer parses "list
 * ipsecurity" into those nodes. customLocalToServer writes them back by purging every entry on the
 * server and re-sending each child's commands, so local deletes need no separate commands.
 */
package dorladex.eps.server;

import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.StatusInfo;

/**
 * Subnet addresses for which security lists can be set
 */
public class IPSecurityFact extends FactoryNode {

    public TypeSpec getKeyNodeNameTypeSpec() {
        char[] otherChars = {'|', '-', ',', '.' };
        return TypeSpec.alphanumeric(3, 38, otherChars);
    }

    /**
     * Each entry's three grandchildren accept only Enabled or Disabled.
     */
    public void addGrandChildrenTypeSpecs() {
        typeSpecs = new Hashtable(3);
        typeSpecs.put("incoming", TypeSpec.enableddisabled());
        typeSpecs.put("outgoing", TypeSpec.enableddisabled());
        typeSpecs.put("printing", TypeSpec.enableddisabled());
    }

    // Add and delete commands are a little different
    // Always delete any old value with blank additions, so deletes are handled like adds
    public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
        // just purge all/clear all
        if (children.size() > 0 || super.delChildren.size() > 0) {
            // Runs only when there are entries or pending deletes. Stored entries are purged, and
            // current ones are also cleared when sendSets is true, before every child is re-added.
            String cmd = " ipsecurity all";
            try {
                server.sendCommand("purge" + cmd);

                if (sendSets)
                    server.sendCommand("clear" + cmd);
            } catch (InDemoModeException ex1) {
            }
            // Pending deletes are dropped without their own commands because the purge above has
            // already removed them from the server.
            super.delChildren.clear();

            Enumeration e = children.elements();
            NamedKeyNode node;

            try {
                for (; e.hasMoreElements();) {
                    node = (NamedKeyNode) e.nextElement();
                    info.progress();
                    // Each child's def command is sent, followed by its set command when sendSets
                    // is true; a null command is skipped. A demo-mode exception ends the loop
                    // silently.
                    cmd = substituteCmdParams(node.createCommand(false), null);

                    if (cmd != null) {
                        server.sendCommand(cmd);
                    }
                    if (sendSets) {
                        cmd = substituteCmdParams(node.createCommand(true), null);

                        if (cmd != null) {
                            server.sendCommand(cmd);
                        }
                    }
                }
            } catch (InDemoModeException ex) {
            }
        }
        return false;
    }

    public KeyNode createKeyNode(String kn) {
        return createChildKeyNode("IPSecurityNKN", kn, true);
    }

    public void createKeyNodesFromServer() {
        String portL = null;

        String[] answers;
        int i, j;
        
        // Token positions taken from each listing line. The older layout skips token 4, so both
        // layouts yield seven tokens per entry in the same order.
        int[] positions = {
            1, 2, 3, 5, 6, 7, 8
        };
        int[] newPositions = {
            1, 2, 3, 4, 5, 6, 7
        };
        int[] use;

        // Token positions differ before version B3.5/204
        if (Script.lantronixVersionCompare(server.getServerSoftwareVersion(), "B3.5/204") >= 0)
            use = newPositions;
        else
            use = positions;
        
        try {
            answers = ((GordianServer) server).
                    GetTokensEachLine("list ipsecurity", 2, use, " \t",
                    true);
        } catch (InDemoModeException ex) {
            return;
        }
        if (answers == null)
            return;
        // answers holds seven tokens per entry: address, incoming, outgoing, printing, an unused
        // token, then two port tokens read at i+5 and i+6.
        for (i = 0; i < answers.length; i += 7) {
            // Special case: port is "Net"
            if (answers[i + 5].equals("Net")) {
                portL = "0";
                j = -2;
            } else if (answers[i + 6] != null &&
                    answers[i + 6].equals("Net")) {
                portL = "0";
                j = i + 5;
            } else {
                portL = null;
                j = -1;
            }

            // synthesize port list
            if (portL == null)
                portL = answers[i + 5];
            else if (j != -2 && answers[j] != null && answers[j].length() > 0) {
                if (answers[j].equals("(All)")) {
                    int startingPort = ((EPSServer) server).getStartingPortNumber();
                    int endingPort = ((EPSServer) server).getEndingPortNumber();
                    
                    portL
                            += ","
                            + startingPort
                            + "-"
                            + endingPort;
                } else {
                    portL += "," + answers[j];
                }
            }

            // Nodes are named with both the address and the port list. Example name:
            //      192.168.123.187|0,7070
            //      0.0.0.0|3001
            IPSecurityNKN node = (IPSecurityNKN)
                    createKeyNode(answers[i] + "|" + portL);
            addChildNode(node);

            // Flags are copied as listed; the grandchildren have no command templates because
            // IPSecurityNKN builds the whole command itself.
            node.setChildValue("incoming", answers[i + 1]);
            node.setChildValue("outgoing", answers[i + 2]);
            node.setChildValue("printing", answers[i + 3]);
        }
    }
}
