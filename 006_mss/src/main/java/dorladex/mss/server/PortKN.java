/*
 * Models one serial port of an MSS server as data nodes, each holding a command template, and
 * fills their values by parsing the server's "show port" text. addChildren creates the nodes and a
 * "service" category. getValuesFromServer sends the command and walks the reply with
 * findValueBetweenTokens, whose cursor fields start and end make each label search begin after the
 * previous match. Because of that cursor, the fields must be read in the order their labels appear
 * in the reply. If InDemoModeException is thrown, including when the first label is missing, fixed
 * defaults are set instead. Either way, the method ends by turning the "Characteristics:" keywords
 * into Enabled/Disabled values.
 */
package dorladex.mss.server;

import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

public class PortKN extends KeyNode
{

    public void addChildren()
    {
        // Single-port servers (starting >= ending) take commands without a port prefix; otherwise
        // each command starts with "port %1 ".
        String prefix = ((MSSServer)server).getStartingPortNumber() >= ((MSSServer)server).getEndingPortNumber() ? "" : "port %1 ";
        addChildDataNode("access", null, (new StringBuffer()).append(prefix).append("access %v").toString(), 0);
        addChildDataNode("autostart", null, (new StringBuffer()).append(prefix).append("autostart %v").toString(), 0);
        addChildDataNode("backward", null, (new StringBuffer()).append(prefix).append("backward switch \"%v\"").toString(), 0);
        addChildDataNode("break", null, (new StringBuffer()).append(prefix).append("break %v").toString(), 0);
        addChildDataNode("character size", null, (new StringBuffer()).append(prefix).append("charsize %v").toString(), 0);
        addChildDataNode("flow control", null, (new StringBuffer()).append(prefix).append("flow control %v").toString(), 0);
        addChildDataNode("forward", null, (new StringBuffer()).append(prefix).append("forward switch \"%v\"").toString(), 0);
        addChildDataNode("inactivity logout", null, (new StringBuffer()).append(prefix).append("inactive logout %v").toString(), 0);
        addChildDataNode("incoming password", null, (new StringBuffer()).append(prefix).append("password incoming %v").toString(), 0);
        addChildDataNode("local switch", null, (new StringBuffer()).append(prefix).append("local switch \"%v\"").toString(), 0);
        // The name node exists only when the server supports port names, matching PortFact's
        // "name" spec.
        if(((MSSServer)server).supportsPortName())
            addChildDataNode("name", null, prefix + "portname \"%v\"", 0);
        addChildDataNode("parity", null, (new StringBuffer()).append(prefix).append("parity %v").toString(), 0);
        addChildDataNode("passflow", null, (new StringBuffer()).append(prefix).append("passflow %v").toString(), 0);
        addChildDataNode("password protect", null, (new StringBuffer()).append(prefix).append("password protect %v").toString(), 0);
        addChildDataNode("speed", null, (new StringBuffer()).append(prefix).append("speed %v").toString(), 0);
        addChildDataNode("stop bits", null, (new StringBuffer()).append(prefix).append("stopbits %v").toString(), 0);
        addChildDataNode("telnet pad", null, (new StringBuffer()).append(prefix).append("telnetpad %v").toString(), 0);
        addChildDataNode("term", null, (new StringBuffer()).append(prefix).append("termtype \"%v\"").toString(), 0);
        addChildDataNode("verification", null, (new StringBuffer()).append(prefix).append("verify %v").toString(), 0);
        // This is the same test PortFact uses, so the modem-line nodes and their specs appear
        // together.
        if(((MSSServer)server).has80211() || !((MSSServer)server).has485SerialPort())
        {
            addChildDataNode("autobaud", null, (new StringBuffer()).append(prefix).append("autobaud %v").toString(), 0);
            addChildDataNode("DSR logout", null, (new StringBuffer()).append(prefix).append("dsrlogout %v").toString(), 0);
            addChildDataNode("DTR wait", null, (new StringBuffer()).append(prefix).append("dtrwait %v").toString(), 0);
            addChildDataNode("modem control", null, (new StringBuffer()).append(prefix).append("modem control %v").toString(), 0);
            addChildDataNode("signal check", null, (new StringBuffer()).append(prefix).append("signal check %v").toString(), 0);
        }
        // The dotted "service." names used by PortFact and getValuesFromServer share this
        // category's "service" prefix.
        addChildCategoryNode("PortServiceCN", "service", true);
    }

    /**
     * Searches for t1 starting at end and returns the trimmed text from after t1 up to t2, or to
     * the end of the buffer if t2 is absent; end is then moved past t2. Example: with "Parity:
     * None Modem" and end 0, start becomes 7, end 13, the result is "None" and end becomes 18. If
     * t1 is not found, it returns null and leaves end unchanged. If t2 is absent, end moves past
     * the buffer's length, so later searches return null.
     */
    private String findValueBetweenTokens(String buffer, String t1, String t2)
    {
        start = buffer.indexOf(t1, end);
        if(start == -1)
            return null;
        start += t1.length();
        end = buffer.indexOf(t2, start);
        if(end == -1)
            end = buffer.length();
        String res = buffer.substring(start, end).trim();
        end += t2.length();
        return res;
    }

    public boolean getValuesFromServer()
    {
		
		  String result, val, slip=null;
        try
        {

        if(((MSSServer)server).getStartingPortNumber() >= ((MSSServer)server).getEndingPortNumber())
            result = server.sendCommand("show port");
        else
            result = server.sendCommand((new StringBuffer()).append("show port ").append(name).toString());
        // Resets the cursor so parsing starts at the top of this reply rather than where the
        // previous call stopped.
        end = 0;

        // size/stop bit
        val = findValueBetweenTokens(result, "Char Size/Stop Bits:", "Baud");
        // A reply without the first label is handled like demo mode and jumps to the defaults
        // below.
        if ( val == null)
        	throw new InDemoModeException();
		  String size, stop;
		  // "8/1" splits into size "8" and stop "1". Without a slash, both fall back to 8 and 1.
		  int i = val.indexOf("/");
		  if ( i == -1 ) {
			 Debug.report("SERVER",1,"PortCN: parsing of show port failed.");
			 size = "8";
			 stop = "1";
		  } else {
		 	size = val.substring(0,i);
		 	stop = val.substring(i+1);
		  }
		  setChildValue("character size", size); 
		  setChildValue("stop bits", stop);

        // speed
		  val = findValueBetweenTokens(result, "Rate:", "\n");
		  setChildValue("speed",val);
        
        // flow control
        val = findValueBetweenTokens(result, "Flow Ctrl:", "Session");
        // The mapping is by prefix: "Xon/Xoff" gives "xon", "Cts/Rts" gives "cts", "Dsr/Dtr" gives
        // "dsr" and anything else gives "none".
        if(val.startsWith("Xon/Xoff"))
            val = "xon";
        else
        if(val.startsWith("Cts/Rts"))
            val = "cts";
        else
        if(val.startsWith("Dsr/Dtr"))
            val = "dsr";
        else
            val = "none";
        setChildValue("flow control", val);

        // parity
        val = findValueBetweenTokens(result, "Parity:", "Modem");
        setChildValue("parity", val);

        // modem control
        if(((MSSServer)server).has80211() || !((MSSServer)server).has485SerialPort())
        {
            // The parity search left the cursor just past "Modem", so the next "Control:" is the
            // modem control entry. A reported "none" is stored as "Disabled".
            val = findValueBetweenTokens(result, "Control:", "\n");
            if(val.equalsIgnoreCase("none"))
                val = "Disabled";
            setChildValue("modem control", val);
        }

        // access
        val = findValueBetweenTokens(result, "Access:", "Break");
		  setChildValue("access",val);
        
        // break
        val = findValueBetweenTokens(result, "Ctrl:", "\n");
        if(val.equalsIgnoreCase("none"))
            val = "Disabled";
        setChildValue("break", val);

		  // switches
		  val = findValueBetweenTokens(result, "Switch:", "\n");
		  if(val.equalsIgnoreCase("none"))
			  val = "NONE";
		  setChildValue("local switch", val);
		  val = findValueBetweenTokens(result, "Forward:", "Backward");
		  if(val.equalsIgnoreCase("none"))
			  val = "NONE";
		  setChildValue("forward", val);
		  // The Forward search left the cursor just past "Backward", so the next ":" ends that
		  // label and the value runs to the end of the line.
		  val = findValueBetweenTokens(result, ":", "\n");
		  if(val.equalsIgnoreCase("none"))
			  val = "NONE";
		  setChildValue("backward", val);

		  // name
        if(((MSSServer)server).supportsPortName())
        {
            val = findValueBetweenTokens(result, "Port name:", "Terminal");
            setChildValue("name", val);
        }

        // term
		  val = findValueBetweenTokens(result, "Type:", "\n");
			 if(val.equalsIgnoreCase("none"))
				 val = "NONE";
		  setChildValue("term", val);

		  // reset the services stuff
		  setChildValue("service.protocol", Server.NO_VALUE);
		  setChildValue("service.tcp.hostname", Server.NO_VALUE);

		  if(((MSSServer)server).hasNETWARE())
			  setChildValue("service.spx.sapname", Server.NO_VALUE);

		  if(((MSSServer)server).hasLAT())
		  {				
			 setChildValue("service.lat.service name", Server.NO_VALUE);
			 setChildValue("service.lat.env", Server.NO_VALUE);
		  }

		  setChildValue("service.tcp.env", Server.NO_VALUE);
		  // A "Dedicated Service:" label takes precedence. If it is present but empty, the type is
		  // None and the Preferred label is never checked.
		  int hasDS = result.indexOf("Dedicated Service:");
		  String[] data = null;

		  if ( hasDS != -1 ) {
        	val = findValueBetweenTokens(result, "Dedicated Service:", "\n");
			if ( (val != null) && (val.length() != 0)) {
				setChildValue("service.type","Dedicated");
				data = parseServiceString(val);
			} else {
				setChildValue("service.type","None");
			}
		} else {

  			val = findValueBetweenTokens(result, "Preferred Service:", "\n");
			if( (val != null) && (val.length() != 0)) {
				setChildValue("service.type", "Preferred");
				data = parseServiceString(val);
			} else {
				setChildValue("service.type", "None");
			}
		}

		// A service with no second token, such as a bare "TCP", is reset to None. For SPX or LAT
		// on a server without that feature, nothing is stored, so the protocol stays NO_VALUE
		// while the type keeps Dedicated or Preferred.
		if(data != null) {
			if ( data[1].length() == 0 ) {
				Debug.report("SERVER",1, getClass().getName() + " no host name specified in dedicated/preferred service, resetting to None.");
				setChildValue("service.type", "None");
			} else {
			if(data[0].equalsIgnoreCase("TCP")) {
				setChildValue("service.protocol", data[0]);
				setChildValue("service.tcp.hostname", data[1]);
				setChildValue("service.tcp.env", data[2]);
			} else if(data[0].equalsIgnoreCase("SPX")) {
				if ( ((MSSServer)server).hasNETWARE() ) {
					setChildValue("service.protocol", data[0]);
					setChildValue("service.spx.sapname", data[1]);
				}
			} else if(data[0].equalsIgnoreCase("LAT")) {
				if ( ((MSSServer)server).hasLAT() ) {
					setChildValue("service.protocol", data[0]);
					setChildValue("service.lat.service name", data[1]);
					setChildValue("service.lat.env", data[2]);
				}
			} else {
				Debug.report("SERVER", 1, getClass().getName() + " parsing error for dedicated/preferred, resetting to None.");
				setChildValue("service.type", "None");
			}
			}
		}
        } catch(InDemoModeException ex)
			  {
					setChildValue("local switch", "NONE");
					setChildValue("backward", "NONE");
					setChildValue("break", "Local");
					setChildValue("forward", "NONE");
					setChildValue("term", "softcopy");
					setChildValue("character size", "8");
					setChildValue("stop bits", "1");
					setChildValue("speed", "9600");
					setChildValue("flow control", "NONE");
					setChildValue("parity", "NONE");
					if(((MSSServer)server).has80211() || !((MSSServer)server).has485SerialPort())
					setChildValue("modem control", "Disabled");
					setChildValue("access", "Dynamic");
					if(((MSSServer)server).supportsPortName())
					setChildValue("name", "thePort");
					setChildValue("service.type", "None");
					setChildValue("service.protocol", Server.NO_VALUE);
					setChildValue("service.tcp.hostname", Server.NO_VALUE);
					setChildValue("service.tcp.env", Server.NO_VALUE);

					if(((MSSServer)server).hasNETWARE())
						setChildValue("service.spx.sapname", Server.NO_VALUE);

					if(((MSSServer)server).hasLAT())
					{				
						setChildValue("service.lat.service name", Server.NO_VALUE);
						setChildValue("service.lat.env", Server.NO_VALUE);
					}
			  }

		  // now get the characteristics
		  // 485 ports without 802.11 have a reduced set
		  String c1_out[], c2_out[];
		  // This runs after both the parsed path and the default path, and uses the same 485-only
		  // test to pick the reduced keyword lists.
		  if( !((MSSServer)server).has80211() && ((MSSServer)server).has485SerialPort()) {
			  c1_out = chars1_out_485;
			  c2_out = chars2_out_485;
		  } else {
			  c1_out = chars1_out_1;
			  c2_out = chars2_out_1;
		  }
		  setCharacteristics((GordianServer)server, c1_out, c2_out, this);
        return true;
    }

	 /**
	  * Splits on spaces, tabs and colons. The first token is the protocol and the second the host
	  * or service name. Every remaining token is joined with no separator, so "TCP host1:2 3"
	  * gives "TCP", "host1", "23". The fourth slot is never filled and stays null.
	  */
	 private String[] parseServiceString(String s)
	 {
		 String[] rv = new String[4];
		 StringTokenizer t = new StringTokenizer(s," \t:");
		 rv[0] = t.nextToken();
		 if (t.hasMoreElements()) {
			 rv[1] = t.nextToken();
		 } else {
			 rv[1] = "";
		 }
		 if (t.hasMoreElements()) {
			 StringBuffer sb = new StringBuffer();
			 while(t.hasMoreElements())
				 sb.append(t.nextToken());
			 rv[2] = sb.toString();
		 } else {
			 rv[2] = "";
		 }
		 return rv;
	 }

	 /**
	  * Sends "show port" again and collects the tokens after "Characteristics:". Each keyword
	  * ch1[i] that is present sets node ch2[i] to Enabled, and every missing one sets it to
	  * Disabled. In demo mode the list is empty, so every characteristic reads Disabled.
	  */
	 private Vector setCharacteristics(GordianServer server, String ch1[], String ch2[], ParentNode node)
	 {

		 Vector result;

		 try {
			 if(((MSSServer)server).getStartingPortNumber() >= ((MSSServer)server).getEndingPortNumber()) {
				 result = server.GetTokenListAfterToken("show port", "Characteristics:", 1, " \t\r\n");
			 } else {
				 result = server.GetTokenListAfterToken("show port "+name, "Characteristics:", 1, " \t\r\n");
			 }
		 } catch ( InDemoModeException e ) {
			 result = new Vector();
		 }
		 int i=0;
		 String val;
		 for (; i<ch1.length; i++) {
			 if (result.contains(ch1[i])) {
				 val = "Enabled";
			 } else {
				 val = "Disabled";
			 }
			 node.setChildValue(ch2[i], val);
		 }

		 return result;
	 }

    /**
     * These arrays are paired by index: each device keyword maps to the node name at the same
     * position in the matching array, 11 entries per pair here. The arrays must keep the same
     * length and order.
     */
    private static String chars1_out_1[] = {
        "DSR", "Dtrwait", "Inactive", "PassFlow", "Password", "Signal", "IncPassword", "Autobaud", 
        "Autostart", "Telnet", "Verify"
    };
    private static String chars2_out_1[] = {
        "DSR logout", "DTR wait", "inactivity logout", "passflow", "password protect", "signal check", "incoming password", "autobaud", 
        "autostart", "telnet pad", "verification"
    };
    /**
     * The 485 pair has 7 entries and leaves out the modem-line keywords, which have no nodes on
     * such ports.
     */
    private static String chars1_out_485[] = {
        "Inactive", "PassFlow", "Password", "IncPassword", "Autostart", "Telnet", "Verify"
    };
    private static String chars2_out_485[] = {
        "inactivity logout", "passflow", "password protect", "incoming password", "autostart", "telnet pad", "verification"
    };
    /**
     * The cursor for findValueBetweenTokens. Only end carries over between searches, and
     * getValuesFromServer resets it to 0 for each reply.
     */
    private int start;
    private int end;
}
