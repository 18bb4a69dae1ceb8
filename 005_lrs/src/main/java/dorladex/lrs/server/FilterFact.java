/*
 * Holds named filters, each owning a factory of rules. The class sets the type specs that check
 * rule values by dotted path, in groups for match type, IP header fields and ports, IPX fields and
 * sockets, and generic offset, mask and value matches. Filter names are read from the server's
 * filter listing, with one filter made per listing line.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

public class FilterFact extends FactoryNode {

	public void addGrandChildrenTypeSpecs() {
		// The table holds 41 entries; with the default 0.75 load factor a capacity of 64 allows 48
		// before a rehash.
		typeSpecs = new Hashtable(64);

		String [] adList = {"allow","deny"};
		String [] protoStrings = {"tcp","udp","icmp"};
		String [] tcpudpStrings = {"bootp","dns","finger","ftp","ftpdata","nntp","ntp","pop2","pop3","rip","smtp",
                                   "snmp","syslog","telnet","tftp"};
		String [] ipxTypeStrings = {"ncp","sap","rip","spx","prop"};
		String [] ipxSockStrings = {"ncp","sap","rip","netbios","diag"};
		// A rule is either allow or deny.
		typeSpecs.put("rule.allowdeny",new TypeSpec(adList,true));
		typeSpecs.put("rule.iponly",TypeSpec.enableddisabled());
		typeSpecs.put("rule.ipxonly",TypeSpec.enableddisabled());
		typeSpecs.put("rule.any",TypeSpec.enableddisabled());
		typeSpecs.put("rule.ip.tos.value",new TypeSpec(16L,null,0L,255L));
		typeSpecs.put("rule.ip.tos.mask",new TypeSpec(16L,null,0L,255L));
		typeSpecs.put("rule.ip.dst.address",TypeSpec.ipaddress());
		typeSpecs.put("rule.ip.dst.mask",TypeSpec.ipaddress());
		typeSpecs.put("rule.ip.src.address",TypeSpec.ipaddress());
		typeSpecs.put("rule.ip.src.mask",TypeSpec.ipaddress());
		// A protocol may be a number from 0 to 65535 or one of the names tcp, udp or icmp.
		typeSpecs.put("rule.ip.proto.number",new TypeSpec(4L,null,0L,65535L,protoStrings,true));
		typeSpecs.put("rule.ip.tcp.ack",TypeSpec.enableddisabled());
		// Each TCP and UDP port value allows 0 to 65535 or a service name, and is paired with an
		// operator code spec.
		typeSpecs.put("rule.ip.tcp.dport.value",new TypeSpec(4L,null,0L,65535L,tcpudpStrings,true));
		typeSpecs.put("rule.ip.tcp.dport.operator",TypeSpec.operatorcodes());
		typeSpecs.put("rule.ip.tcp.sport.value",new TypeSpec(4L,null,0L,65535L,tcpudpStrings,true));
		typeSpecs.put("rule.ip.tcp.sport.operator",TypeSpec.operatorcodes());
		typeSpecs.put("rule.ip.udp.dport.value",new TypeSpec(4L,null,0L,65535L,tcpudpStrings,true));
		typeSpecs.put("rule.ip.udp.dport.operator",TypeSpec.operatorcodes());
		typeSpecs.put("rule.ip.udp.sport.value",new TypeSpec(4L,null,0L,65535L,tcpudpStrings,true));
		typeSpecs.put("rule.ip.udp.sport.operator",TypeSpec.operatorcodes());
		// IPX type values range from 0 to 255, or one of the listed type names.
		typeSpecs.put("rule.ipx.type.value",new TypeSpec(4L,null,0L,255L,ipxTypeStrings,true));
		typeSpecs.put("rule.ipx.ssock.operator",TypeSpec.operatorcodes());
		typeSpecs.put("rule.ipx.ssock.value",new TypeSpec(4L,null,0L,65535L,ipxSockStrings,true));
		typeSpecs.put("rule.ipx.dsock.operator",TypeSpec.operatorcodes());
		typeSpecs.put("rule.ipx.dsock.value",new TypeSpec(4L,null,0L,65535L,ipxSockStrings,true));
		// IPX network numbers and masks range from 0 to 16777216.
		typeSpecs.put("rule.ipx.snet.network",new TypeSpec(16L,null,0L,16777216L));
		typeSpecs.put("rule.ipx.snet.mask",new TypeSpec(16L,null,0L,16777216L));
		typeSpecs.put("rule.ipx.dnet.network",new TypeSpec(16L,null,0L,16777216L));
		typeSpecs.put("rule.ipx.dnet.mask",new TypeSpec(16L,null,0L,16777216L));
		// Generic offset, mask and value specs are given no explicit range.
		typeSpecs.put("rule.generic.offset",new TypeSpec(16L));
		typeSpecs.put("rule.generic.mask",new TypeSpec(16L));
		typeSpecs.put("rule.generic.operator",TypeSpec.operatorcodes());
		typeSpecs.put("rule.generic.value",new TypeSpec(16L));
		typeSpecs.put("rule.ip.ipgeneric.offset",new TypeSpec(16L));
		typeSpecs.put("rule.ip.ipgeneric.mask",new TypeSpec(16L));
		typeSpecs.put("rule.ip.ipgeneric.operator",TypeSpec.operatorcodes());
		typeSpecs.put("rule.ip.ipgeneric.value",new TypeSpec(16L));
		typeSpecs.put("rule.ipx.ipxgeneric.offset",new TypeSpec(16L));
		typeSpecs.put("rule.ipx.ipxgeneric.mask",new TypeSpec(16L));
		typeSpecs.put("rule.ipx.ipxgeneric.operator",TypeSpec.operatorcodes());
		typeSpecs.put("rule.ipx.ipxgeneric.value",new TypeSpec(16L));
	}

	public void createKeyNodesFromServer() {
		String filtLines[];
		int numChunks[] = { 1,2 };

        try {
            // Tokens come back flat in pairs, and the filter name is the second token of each
            // pair.
            filtLines = ((GordianServer) server).GetTokensEachLine("list filter\r",1,numChunks," \t");
            // A null result, or a first token starting with "%Info", means the server has no
            // filters.
            if ((filtLines == null) || (filtLines[0].startsWith("%Info"))) {
                Debug.report("No filters defined!");
                return;
            }
        } catch (InDemoModeException ie) {
  	        Debug.report("Demo Mode: No filters defined.");
            filtLines = null;
            return;
        }
        // Steps two tokens at a time, so the loop expects an even token count.
        for (int i=0;i<filtLines.length;) {
            addChildNode(createKeyNode(filtLines[i+1]));
            i += 2;
        }
	}

	
	public KeyNode createKeyNode(String keyNodeName) {
		return createChildKeyNode("FilterNKN",keyNodeName,true);
	}


        public TypeSpec getKeyNodeNameTypeSpec() {
            // Filter names may also contain a period.
            char [] otherNameChars = {'_', '-', '.'};
            return TypeSpec.alphanumeric(1,12,otherNameChars);
        } 
}
