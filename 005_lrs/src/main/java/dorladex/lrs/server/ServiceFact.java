/*
 * Builds the list of named services as key nodes and defines the value rules for their settings.
 * Service names follow the same 1-to-16 character rule as SNMP communities. The grandchild type
 * specs cover on/off flags, job-start, job-end and identification strings with a wide punctuation
 * set, a port list bounded by the server's first and last port numbers, and TCP and Telnet port
 * numbers from 4000 to 4999 or none. createKeyNodesFromServer takes the first word of each "list
 * service" line and creates one ServiceNKN node for it, without setting any child values.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

public class ServiceFact extends FactoryNode {
    public ServiceFact() {}

    public TypeSpec getKeyNodeNameTypeSpec() {
	char [] other = {'_', '-'};
	return TypeSpec.alphanumeric(1, 16, other);
    }

    public void addGrandChildrenTypeSpecs() {
        // The port range comes from the LRSServer, so the ports spec matches the ports of the
        // connected server.
        int spcs = ((LRSServer)server).getStartingPortNumber();
        int epcs = ((LRSServer)server).getEndingPortNumber();
	// The capacity of 15 matches the fifteen specs put below.
	typeSpecs = new Hashtable<>(15);
	// Characters allowed besides letters and digits in soj, eoj and identification values.
	char [] otherOJ = {'\\','/','-', '_', '.',',','<','>','?',';',
                           ':','[',']','{','}','|','!','@','#','$','%','^',
                           '&','*','(',')','=','+'};
	typeSpecs.put("appletalk", TypeSpec.enableddisabled());
	typeSpecs.put("banner", TypeSpec.enableddisabled());
	typeSpecs.put("binary", TypeSpec.enableddisabled());
	typeSpecs.put("formfeed", TypeSpec.enableddisabled());
	typeSpecs.put("netware", TypeSpec.enableddisabled());
	typeSpecs.put("postscript", TypeSpec.enableddisabled());
	typeSpecs.put("psconvert", TypeSpec.enableddisabled());
	typeSpecs.put("rtel", TypeSpec.enableddisabled());
	typeSpecs.put("spx", TypeSpec.enableddisabled());
	typeSpecs.put("soj", TypeSpec.alphanumericOrNone(0,31,otherOJ));
	typeSpecs.put("eoj", TypeSpec.alphanumericOrNone(0,31,otherOJ));
	// The ports spec is bounded by the starting and ending port numbers read above.
	typeSpecs.put("ports",new TypeSpec(580L,
					     spcs,
                                             epcs));
	typeSpecs.put("identification", TypeSpec.alphanumericOrNone(0,40,otherOJ));
	// A TCP or Telnet port value must be between 4000 and 4999, or none.
	typeSpecs.put("tcpport",TypeSpec.decimalornone(4000,4999));
	typeSpecs.put("telnetport",TypeSpec.decimalornone(4000,4999));
    }

    public KeyNode createKeyNode(String name) {
	return createChildKeyNode("ServiceNKN", name, true);
    }

    public void createKeyNodesFromServer() {
	String [] services;
	int [] args = {1};

        try {
           services = ((GordianServer)server).GetTokensEachLine("list service",
						  2, args, " \t");
           // A null result means no services; this is reported and no nodes are created.
           if (services == null) {
	       Debug.report("No services defined!");
	       return;
           }
           // Each entry is a service name only; the service's settings are not filled in here.
           for (int i = 0; i < services.length; ++i) {
               KeyNode node = createKeyNode(services[i]);

               addChildNode(node);
           }
           }
        catch(InDemoModeException idme) { }
    }
}
