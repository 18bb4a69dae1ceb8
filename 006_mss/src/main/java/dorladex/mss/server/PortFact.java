/*
 * Builds the factory node for an MSS server's serial ports. It reads the first and last port
 * numbers from the server and accepts only decimal key names in that range. It creates one
 * "PortKN" child for each port number. It also registers the type specs that say which values each
 * port setting and service field may take, and the choices depend on the server's feature checks
 * (802.11, RS-485 serial port, port names, LAT, NetWare). startingPort and endingPort stay 0 until
 * addChildren runs, so the name spec, createKeyNode and createKeyNodesFromServer all depend on it
 * having run first.
 */
package dorladex.mss.server;

import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;

public class PortFact extends FactoryNode
{

    /**
     * Only caches the port range from the server; no child nodes are added here.
     */
    public void addChildren()
    {
        Debug.report("in PortFact.addChildren");
        startingPort = ((MSSServer)server).getStartingPortNumber();
        endingPort = ((MSSServer)server).getEndingPortNumber();
    }

    /**
     * Port keys are decimal numbers inside the cached range; with ports 1 to 4 the spec spans 1
     * through 4.
     */
    public TypeSpec getKeyNodeNameTypeSpec()
    {
        Debug.report("in PortFact.getKeyNodeNameTypeSpec");
        return TypeSpec.decimal(startingPort, endingPort);
    }

    public void addGrandChildrenTypeSpecs()
    {
        Debug.report("in PortFact.addGrandChildrenTypeSpecs");
        String accessList[] = {
            "dynamic", "local", "none", "remote"
        };
        String breakList[] = {
            "none", "local", "remote"
        };
		String flowList_MSS1[] = { "slowcts", "cts", "none", "xon"};
		String flowList_485[] = { "none", "xon"};
		String flowList[];

		// A server with an RS-485 serial port and no 802.11 gets only "none" and "xon". Every
		// other server also gets "slowcts" and "cts". The inverse of this test, further down,
		// decides whether the modem-line settings exist.
		if( !((MSSServer)server).has80211() && ((MSSServer)server).has485SerialPort()) {
			flowList = flowList_485;
		} else {
			flowList = flowList_MSS1;
		}

        char name_others[] = { '_' };
        char other_term_chars[] = { '_', '-' };

        String parityList[] = {
            "even", "odd", "none", "mark", "space"
        };
        String speedList[] = ((MSSServer)server).serialSpeedList();
        String serviceType[] = {
            "Dedicated", "Preferred", "None"
        };
		  String protoType0[] = { "TCP"};
		  String protoType1[] = { "TCP","LAT"};
		  String protoType2[] = { "TCP","SPX"};
        String protoType3[] = { "TCP","SPX","LAT" };

        char envchar[] = { 
        	'D', 'I', 'E', '+', '-', 'R', 'P', 'C', '=', 'L', 'D', 'N', 'O', 'S', 'T', 'U'
        };

        char envcharLAT[] = { 
        	'D', 'I', 'E', '+', '-', 'R', 'P', 'C', '=', 'L', 'D', 'N'
        };

        // A single spec object is shared by "backward", "forward" and "local switch", so all three
        // accept the same values.
        TypeSpec backForwardSpec = new TypeSpec( 131205L,
            null, 1L, 1L);
        // A new map is built on every call, replacing any earlier specs.
        typeSpecs = new Hashtable(80);
        typeSpecs.put("access", new TypeSpec(accessList, true));
        typeSpecs.put("autostart", TypeSpec.enableddisabled());
        typeSpecs.put("backward", backForwardSpec);
        typeSpecs.put("break", new TypeSpec(breakList, true));
        typeSpecs.put("character size", TypeSpec.decimal(7L, 8L));
        typeSpecs.put("flow control", new TypeSpec(flowList, true));
        typeSpecs.put("forward", backForwardSpec);
        typeSpecs.put("inactivity logout", TypeSpec.enableddisabled());
        typeSpecs.put("incoming password", TypeSpec.enableddisabled());
        typeSpecs.put("local switch", backForwardSpec);
        if(((MSSServer)server).supportsPortName())
            typeSpecs.put("name", TypeSpec.alphanumeric(1, 16, name_others));
        typeSpecs.put("parity", new TypeSpec(parityList, true));
        typeSpecs.put("passflow", TypeSpec.enableddisabled());
        typeSpecs.put("password protect", TypeSpec.enableddisabled());
        typeSpecs.put("speed", new TypeSpec(speedList, true));
        typeSpecs.put("stop bits", TypeSpec.decimal(1L, 2L));
        typeSpecs.put("telnet pad", TypeSpec.enableddisabled());
        typeSpecs.put("term", TypeSpec.alphanumeric(1, 8, other_term_chars));
        typeSpecs.put("verification", TypeSpec.enableddisabled());
        // These five modem-line settings are registered only when the 485-only case above does not
        // apply. PortKN uses the same test both for its data nodes and for reading modem control.
        if(((MSSServer)server).has80211() || !((MSSServer)server).has485SerialPort())
        {
            typeSpecs.put("autobaud", TypeSpec.enableddisabled());
            typeSpecs.put("DSR logout", TypeSpec.enableddisabled());
            typeSpecs.put("DTR wait", TypeSpec.enableddisabled());
            typeSpecs.put("modem control", TypeSpec.enableddisabled());
            typeSpecs.put("signal check", TypeSpec.enableddisabled());
        }
        // add the service fields
        typeSpecs.put("service.type", new TypeSpec(serviceType, true));
		  // TCP is always offered, with LAT and/or SPX added by feature. For example, LAT without
		  // NetWare gives TCP and LAT, and neither gives TCP alone.
		  if(((MSSServer)server).hasLAT())
		  {
			if(((MSSServer)server).hasNETWARE())
				typeSpecs.put("service.protocol", new TypeSpec(protoType3, true));
			else
				typeSpecs.put("service.protocol", new TypeSpec(protoType1, true));
		  }
		  else
			if(((MSSServer)server).hasNETWARE())
				typeSpecs.put("service.protocol", new TypeSpec(protoType2, true));
			else
				typeSpecs.put("service.protocol", new TypeSpec(protoType0, true));

        typeSpecs.put("service.tcp.hostname", Script.getDNSHostOrIPAddrType());
        // The TCP environment string draws on envchar. The LAT one below uses a shorter set that
        // lacks 'O', 'S', 'T' and 'U'.
        typeSpecs.put("service.tcp.env", new TypeSpec( 4L, envchar, 1L, 65535L));

		  if(((MSSServer)server).hasLAT())
		  {
			typeSpecs.put("service.lat.service name", TypeSpec.alphanumeric(1,32, null));
			typeSpecs.put("service.lat.env", new TypeSpec( 4L, envcharLAT, 1L, 65535L));
		  }

		  if(((MSSServer)server).hasNETWARE())
			typeSpecs.put("service.spx.sapname", TypeSpec.alphanumeric(1,32, null));
			
    }

    /**
     * Returns null for a key that is not a number or lies outside the range. With ports 1 to 8,
     * "9" and "abc" are both rejected. The node keeps the key string as given, so "03" passes as
     * port 3 but is named "03".
     */
    public KeyNode createKeyNode(String key)
    {
        Debug.report("in PortFact.createKeyNode");
        int portName = 0;
        try
        {
            portName = (new Integer(key)).intValue();
        }
        catch(NumberFormatException ex)
        {
            Debug.report((new StringBuffer()).append("Illegal port key node name: ").append(key).toString());
            return null;
        }
        if(portName < startingPort || portName > endingPort)
        {
            Debug.report((new StringBuffer()).append("Illegal port key node name: ").append(key).toString());
            return null;
        } else
        {
            return createChildKeyNode("PortKN", key, false);
        }
    }

    public void createKeyNodesFromServer()
    {
        Debug.report("in PortFact.createKeyNodesFromServer");
        // The loop is inclusive: ports 1 to 4 give nodes "1" through "4". A start above the end
        // adds none. Every generated key lies in range, so createKeyNode never rejects one here.
        for(int i = startingPort; i <= endingPort; i++)
			  addChildNode(createKeyNode(new StringBuffer().append("").append(i).toString()));
    }

    private int startingPort;
    private int endingPort;
}
