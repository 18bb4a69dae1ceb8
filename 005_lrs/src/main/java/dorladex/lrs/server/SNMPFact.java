/*
 * Builds and reads the list of SNMP communities as key nodes. Community names must be 1 to 16
 * alphanumeric characters, plus underscore or hyphen, and each node's access child may only be
 * both, none or read. createKeyNodesFromServer parses "list snmp" two words per line and creates
 * one SNMPNKN node per community, mapping the listed access text to those three values.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

public class SNMPFact extends FactoryNode {
    public SNMPFact() {}

    public TypeSpec getKeyNodeNameTypeSpec() {
        char [] other = {'_', '-'};
	return TypeSpec.alphanumeric(1, 16, other);
    }

    public void addGrandChildrenTypeSpecs() {
        String [] valArray = new String[]{"both", "none", "read"};
	// Only the access grandchild gets a type spec, so the table is sized for one entry.
	typeSpecs = new Hashtable<>(1);
	typeSpecs.put("access",
	    new TypeSpec(valArray, true));
    }

    public KeyNode createKeyNode(String name) {
	return createChildKeyNode("SNMPNKN", name, true);
    }

    public void createKeyNodesFromServer() {
        String[] comms;
	int [] args = {1, 2};

        try {
           // Fields 1 and 2 of every line come back in one flat array, so community names sit at
           // even indices and their access text at the following odd index.
           comms = ((GordianServer)server).GetTokensEachLine("list snmp",
				       2, args, " \t");
           // A null result means no communities, and no nodes are created.
           if (comms == null) return;
           // Results alternate between community name and access
           for (int i = 0; i < comms.length; i+=2) {
               KeyNode node = createKeyNode(comms[i]);
               addChildNode(node);
	       String access;
	       // "None" maps to none, "Read-Write" to both, and any other text, such as a read-only
	       // entry, to read; the match is case-sensitive.
	       if (comms[i+1].equals("None")) {
                  access = "none";
               } else if (comms[i+1].equals("Read-Write")) {
                   access = "both";
               } else {
                   access = "read";
               }
               node.setChildValue("access", access);
           }
           }
        catch(InDemoModeException idme) { }
    }
}
