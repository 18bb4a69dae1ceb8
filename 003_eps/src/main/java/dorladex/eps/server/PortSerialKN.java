package dorladex.eps.server;

import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

/**
 * A PortSerialKN is a subtree for a serial port (as opposed to a parallel
 * port). Servers with outgoing support get additional children.
 */
public class PortSerialKN extends KeyNode
{

/** Constructor: none provided, since default is sufficient. */



public void addChildren()
{
  // offset added to the node's number to get the server's port number, which the commands' %1
  // (and PortServiceCN's keyNames[0]) name
  base_serial = ((EPSServer)server).getStartingSerialPortNumber() - 1;
  keyNames[0] = "" + (Integer.parseInt(name) + base_serial);
  addChildCustomDataNode("PortDN","access",null,"port %1 access %v",1);
  addChildCustomDataNode("PortDN","character size",null,"port %1 character %v",0);
  addChildCustomDataNode("PortDN","command completion",null,"port %1 command completion %v",0);
  addChildCustomDataNode("PortDN","DSR logout",null,"port %1 dsrlogout %v",0);
  addChildCustomDataNode("PortDN","DTR wait",null,"port %1 dtrwait %v",0);
  addChildCustomDataNode("PortDN","flow control",null,"port %1 flow control %v",0);
  addChildCustomDataNode("PortDN","inactivity logout",null,"port %1 inactivity logout %v",0);
  addChildCustomDataNode("PortDN","incoming password",null,"port %1 password incoming %v",0);
  addChildCustomDataNode("PortDN","modem control",null,"port %1 modem control %v",1);
  addChildCustomDataNode("PortDN","name",null,"port %1 name \"%v\"",0);
  addChildCustomDataNode("PortDN","parity",null,"port %1 parity %v",0);
  addChildCustomDataNode("PortDN","passflow",null,"port %1 passflow %v",0);
  addChildCustomDataNode("PortDN","password",null,"port %1 password %v",0);
  addChildCustomDataNode("PortDN","printer",null,"port %1 printer %v",0);
  addChildCustomDataNode("PortDN","signal check",null,"port %1 signal check %v",0);
  addChildCustomDataNode("PortDN","speed",null,"port %1 speed %v",0);
  addChildCustomDataNode("PortDN","stop bits",null,"port %1 stop %v",0);

  // Stored for getValuesFromServer, which sets the outgoing-only children and parses the service
  // only when this is true. Those children exist only if this method has already run.
  hasOutgoing = ((EPSServer)server).hasOutgoing();

  if (hasOutgoing)
    {
      addChildCustomDataNode("PortDN","autobaud",null,"port %1 autobaud %v",0);
      addChildCustomDataNode("PortDN","autoconnect",null,"port %1 autoconnect %v",0);
      addChildCustomDataNode("PortDN","autoprompt",null,"port %1 autoprompt %v",0);
      addChildCustomDataNode("PortDN","autostart",null,"port %1 autostart %v",1);
      addChildCustomDataNode("PortDN","broadcast",null,"port %1 broadcast %v",0);
      addChildCustomDataNode("PortDN","dialback",null,"port %1 dialback %v",0);
      addChildCustomDataNode("PortDN","dialup",null,"port %1 dialup %v",0);
      addChildCustomDataNode("PortDN","loss notification",null,"port %1 loss notification %v",0);
      addChildCustomDataNode("PortDN","menu",null,"port %1 menu %v",0);
      addChildCustomDataNode("PortDN","queue",null,"port %1 queue %v",0);
      addChildCustomDataNode("PortDN","remote configuration",null,"port %1 remote configure %v",0);
      addChildCustomDataNode("PortDN","security",null,"port %1 security %v",0);
      addChildCustomDataNode("PortDN","telnet pad",null,"port %1 telnet pad %v",0);
      addChildCustomDataNode("PortDN","verification",null,"port %1 verification %v",0);
      addChildCustomDataNode("PortDN","username",null,"port %1 username \"%v\"",0);

      addChildCustomDataNode("PortDN","local switch",null,"port %1 local switch %v",0);
      addChildCustomDataNode("PortDN","backward",null,"port %1 backward %v",0);
      addChildCustomDataNode("PortDN","break",null,"port %1 break %v",0);
      addChildCustomDataNode("PortDN","session limit",null,"port %1 session limit %v",0);
      addChildCustomDataNode("PortDN","forward",null,"port %1 forward %v",0);
      addChildCustomDataNode("PortDN","term",null,"port %1 term %v",0);
      addChildCustomDataNode("PortDN","type",null,"port %1 type %v",0);
      addChildCustomDataNode("PortDN","slip",null,"port %1 slip %v",0);

      addChildCategoryNode("PortServiceCN","service",true);
    }

}



/******************************************************************************
 * Inheritance
 ******************************************************************************/

  private String findValueBetweenTokens(String buffer, String t1, String t2)
  {
    // Returns the trimmed text between the first t1 and the next t2 after it, or null if either
    // token is missing. A null t1 means the start of the buffer, and a null t2 means its end.
    // Example: "Speed: 9600\n" with "Speed:" and "\n" gives "9600".
    int start, end;

    if (t1 == null)
      start = 0;
    else
      {
	start = buffer.indexOf(t1);
	if (start == -1) return null;
	start += t1.length();
      }

    if (t2 == null)
      end = buffer.length();
    else
      {
	// Searching only after t1 skips any earlier t2. The index is relative to start, so start is
	// added back.
	end = buffer.substring(start).indexOf(t2);
	if (end == -1) return null;
	else end += start;
      }

    String res = buffer.substring(start,end).trim();
    return res;
  }

/** Assumes there is exactly one service set on the port and parses it.
    Returns "dedicated" if the port is in SLIP packet mode, otherwise null.
    @param result the "list port x" response from the server. */
  public String handlePortService(String result)
    {
      String proto, name, node, dest, env, thost, tenv;
      proto = name = node = dest = env = thost = tenv = Server.NO_VALUE;

      int i;
      String slipproto = null, val, sampval;
/*	  list port 11 -> Packet Mode(Slip)
	  list port 9  ->

Ports
---------------------------------------
Port 1:
        Type:          					      ( Prnt: None	Flps:  )
                IP Address: 				 Subnet Mask: 255.255.255.0
                IP Gateway: 				 Metric: 0/0
                                      Slip Subnet Mask: 255.0.0.0
        Name:          					  Slip Port #: 0
        Characteristics: Verify            		      Security:    None
        Services: Preferred
        Prompt: 					 Tcp Window:  0
               (Lat)
        Protocol: ccitt        Ip Address: 203.0.113.185     Port: 		Lat Name:

     list port 9
Ports
---------------------------------------
Port 9:
        Packet Mode: None
        Name:          					  Slip Port #: 0
        Characteristics: Verify            		      Security:    None
        Services: Preferred
        Prompt: 					 Tcp Window:  0
               (Lat)
        Protocol: ccitt        Ip Address: 203.0.113.185     Port: 		Lat Name:

	 */
  // first check if it's in "packet" or other mode

  String term = "None";

  // This line appears only in some listings. "Slip" returns "dedicated". Any other value skips
  // both branches, so every service child is written as None or NO_VALUE.
  sampval = "Packet Mode:"; // only for SLIP (at least).
  val = findValueBetweenTokens(result, sampval, "\n");
  if (val != null && val.equalsIgnoreCase("Slip"))
    {
      slipproto = "dedicated"; // no slip information actually available
    }
  else if (val == null)
    { // 2nd parsing technique should find type, protocol, and the preferred, dedicated
      // LAT/TCP information

      sampval = null;
      // Takes the last line of everything before the first "Services:". Its trimmed text must be
      // Dedicated or Preferred, otherwise IllegalArgumentException.
      val = findValueBetweenTokens(result, sampval, "Services:");
      val = val.substring(val.lastIndexOf("\n")).trim();

      if (val.equalsIgnoreCase("Dedicated")) term = "Dedicated";
      else if (val.equalsIgnoreCase("Preferred")) term = "Preferred";
      else throw new IllegalArgumentException("Parsing error in PortSerialKN: ded/pref.");

      String lat = findValueBetweenTokens(result, "(Lat)", "\n");
      String telnet = findValueBetweenTokens(result, "(Telnet)", "\n");
      if (lat == null) lat = "";
      if (telnet == null) telnet = "";
      // A dedicated service may carry only one of LAT and Telnet.
      if (term.equals("Dedicated") && lat.length() > 0 && telnet.length() > 0)
      {
	throw new IllegalArgumentException("Old code revision. Cannot have dedicated LAT and TCP service at the same time.");
      }
      // With neither line filled in, the type is None even if the listing said Preferred.
      if (telnet.length() == 0 && lat.length() == 0) term = "None";
      else
      {
	if (telnet.length() > 0 && !(term.equals("Dedicated") && lat.length() > 0))
	{
	  // Splits at the first colon. "myhost:vt100" gives host "myhost" and environment "vt100".
	  // Without a colon the whole text is the host.
	  i = telnet.indexOf(":");
	  if (i == -1) thost = telnet;
	  else
	    {
	      thost = telnet.substring(0,i);
	      tenv  = telnet.substring(i+1);
	    }
	  // A protocol is recorded only for dedicated service. Preferred leaves it as NO_VALUE.
	  if (!term.equals("Preferred")) proto = "TCP";
	}
	if (lat.length() > 0 && !(term.equals("Dedicated") && telnet.length() > 0))
	{
	  if (!term.equals("Preferred")) proto = "LAT";
	  // The first token is the service name. "Node:" and "Dest:" each take the one token after
	  // them. "Env:" takes every remaining token, joined by single spaces. Example: "svc Node: n1
	  // Env: a b" gives name svc, node n1, environment "a b". Any other field throws.
	  StringTokenizer latst = new StringTokenizer(lat," \t");
	  name = latst.nextToken();
	  while (latst.hasMoreTokens())
	  {
	    String fld = latst.nextToken();
	    if (fld.equalsIgnoreCase("Node:")) node = latst.nextToken();
	    else if (fld.equalsIgnoreCase("Dest:")) dest = latst.nextToken();
	    else if (fld.equalsIgnoreCase("Env:"))
	    {
	      env = "";
	      while (latst.hasMoreTokens())
		{
		  env += latst.nextToken();
		  if (latst.hasMoreTokens()) env += " ";
		}
	      }
	    else throw new IllegalArgumentException("Parsing error in PortSerialKN: " + fld);
	  }
	}
      }
    }
  // All eight service children are written on every call, so values not found are reset to None or
  // NO_VALUE.
  setChildValue("service.type",term);
  setChildValue("service.protocol",proto);
  setChildValue("service.lat.name",name);
  setChildValue("service.lat.node",node);
  setChildValue("service.lat.destination",dest);
  setChildValue("service.lat.environment",env);
  setChildValue("service.telnet.hostname",thost);
  setChildValue("service.telnet.environment",tenv);

  // Non-null only for the SLIP packet-mode listing. The caller then uses this instead of the Slip
  // characteristic.
  return slipproto;
}



/**
 * Refreshes the port's values from the server's "list port" listing.
 * In demo mode, default values are set instead.
 */
public boolean getValuesFromServer()
{
  String val,command,result;
  int i;
  String slipproto=null;

  // convert serial number to a port number.
  int portnum = Integer.parseInt(name) + base_serial;
  // The node's name must parse as an integer, or NumberFormatException is thrown before anything
  // is sent.
  command = "list port "+portnum;

  try
    {
      result = server.sendCommand(command);

      String sampval = "", term = null, type = null;


      if (hasOutgoing)
	{
	  sampval = "Username:";
	  val = findValueBetweenTokens(result, sampval, "Physical");
	  // An empty username is stored as "NONE".
	  if (val.length() == 0) val = "NONE";
	  Debug.report("username ("+portnum+") = " + val);
	  setChildValue("username",val);
	}
  
      sampval = "Char Size/Stop Bits:";
      val = findValueBetweenTokens(result,sampval,"Input");
      String size, stop;
      // "8/1" gives size 8 and stop bits 1. Without a slash this logs the failure and falls back
      // to 8 and 1.
      i = val.indexOf("/");
      if (i == -1)
	{
	  Debug.report("SERVER", 1, "PortSerialKN: parsing of list port failed.");
	  size = "8";
	  stop = "1";
	}
      else
	{
	  size = val.substring(0,i);
	  stop = val.substring(i+1);
	}
      Debug.report("Char size ("+portnum+") = "+size);
      Debug.report("Stop bits ("+portnum+") = "+stop);
      setChildValue("character size",size);
      setChildValue("stop bits",stop);

  
      sampval = "Speed:";
      val = findValueBetweenTokens(result,sampval,"\n");
      Debug.report("Speed ("+portnum+") = "+val);
      setChildValue("speed",val);
  
      sampval = "Flow Ctrl:";
      val = findValueBetweenTokens(result,sampval,"Output");
      // Only the prefix is checked, and it is mapped to the short flow-control words.
      if (val.startsWith("Xon/Xoff")) val = "xon";
      if (val.startsWith("Cts/Rts")) val = "cts";
      if (val.startsWith("Dsr/Dtr")) val = "dsr";
      Debug.report("Flow Control ("+portnum+") = "+val);
      setChildValue("flow control",val);
  
      sampval = "Parity:";
      val = findValueBetweenTokens(result,sampval,"Modem");
      Debug.report("Parity ("+portnum+") = "+val);
      setChildValue("parity",val);

      sampval = "Control:";
      val = findValueBetweenTokens(result,sampval,"\n");
      if (val.equalsIgnoreCase("none")) val = "Disabled";
      Debug.report("Modem Control ("+portnum+") = "+val);
      setChildValue("modem control",val);

      sampval = "Access:";
      val = findValueBetweenTokens(result,sampval,"Local Sw");
      Debug.report("Access ("+portnum+") = "+val);
      setChildValue("access",val);
  
      if (hasOutgoing)
	{
	  // Matches "Switch" and "switch"; only the first such label in the listing is used.
	  sampval = "itch:"; // want "Switch" or "switch"
	  val = findValueBetweenTokens(result,sampval,"\n");
	  if (val.equalsIgnoreCase("none")) val = "NONE";
	  Debug.report("Local Switch ("+portnum+") = "+val);
	  setChildValue("local switch",val);
	  
	  sampval = "Backward:";
	  val = findValueBetweenTokens(result,sampval,"Port");
	  if (val.equalsIgnoreCase("none")) val = "NONE";
	  Debug.report("Backward ("+portnum+") = "+val);
	  setChildValue("backward",val);
	}
  
      sampval = "Name:";
      val = findValueBetweenTokens(result,sampval,"\n");
      Debug.report("Port Name ("+portnum+") = "+val);
      setChildValue("name",val);

      if (hasOutgoing)
	{
	  sampval = "Break Ctrl:";
	  val = findValueBetweenTokens(result,sampval,"Session");
	  if (val.equalsIgnoreCase("none")) val = "Disabled";
	  Debug.report("Break Control ("+portnum+") = "+val);
	  setChildValue("break",val);
  
	  sampval = "Limit:";
	  val = findValueBetweenTokens(result,sampval,"\n");
	  Debug.report("Session Limit ("+portnum+") = "+val);
	  setChildValue("session limit",val);
  
	  sampval = "Forward:";
	  val = findValueBetweenTokens(result,sampval,"Terminal");
	  if (val.equalsIgnoreCase("none")) val = "NONE";
	  Debug.report("Forward ("+portnum+") = "+val);
	  setChildValue("forward",val);
  
	  sampval = "Type:";
	  val = findValueBetweenTokens(result,sampval,"\n");

	  // Examples: "Ansi (model)" gives term "model", and "Hardcopy ()" gives "NONE".
	  if (!val.endsWith("()"))        // hardcopy ()
	    {			                  // softcopy (keystroke)
	      i = val.indexOf('(') + 1;       // ansi (model)
	      int j = val.indexOf(')');
	      term = val.substring(i,j);
	    }
	  else term = "NONE";

	  if (val.startsWith("Ansi")) type = "Ansi";
	  else if (val.startsWith("Soft")) type = "Softcopy";
	  else if (val.startsWith("Hard")) type = "Hardcopy";
	  
	  Debug.report("term ("+portnum+") = "+term);
	  Debug.report("type ("+portnum+") = "+type);
	  setChildValue("term",term);
	  setChildValue("type",type);

	  // The service is parsed only with outgoing support, because only then does the "service"
	  // subtree exist.
	  slipproto = handlePortService(result);
	}
    }
  catch (InDemoModeException ime) // set defaults
    {
      if (hasOutgoing)
	{
	  setChildValue("username","NONE");
	  setChildValue("local switch","NONE");
	  setChildValue("backward","NONE");
	  setChildValue("break","Local");
	  setChildValue("session limit","4");
	  setChildValue("forward","NONE");
	  setChildValue("term","softcopy");
	  setChildValue("type","NONE");
	}
      setChildValue("character size","8");
      setChildValue("stop bits","1");
      setChildValue("speed","9600");
      setChildValue("flow control","");
      setChildValue("parity","NONE");
      setChildValue("modem control","Disabled");
      setChildValue("access","Dynamic");
      setChildValue("name","Port_"+portnum);
    }


  // Runs in demo mode too, sending its own "list port" command. The outgoing arrays are used only
  // when their children exist.
  Vector v = setCharacteristics((GordianServer)server,portnum,
    hasOutgoing ? chars1_out : chars1,
    hasOutgoing ? chars2_out : chars2,
    this);

  if (hasOutgoing)
    {
      // set slip's child values
      if (slipproto == null)
	{
	  if (v.contains("Slip"))
	    slipproto = "Enabled";
	  else
	    slipproto = "Disabled";
	}
      Debug.report("SLIP ("+portnum+") = "+slipproto);
      setChildValue("slip", slipproto);
    }

  // Always reports true. Parse failures surface as exceptions instead.
  return true;
}

/** Parses port characteristics from the server and sets the child
    nodes to represent their state.
    @param server The server to send the command to.
    @param portnum The server-assigned real port number.
    @param ch1 The characteristics to look for in the listing. Each one
           found sets its node to enabled, otherwise to disabled.
    @param ch2 The associated node (children) names to send the info to.
    @param node The top node for the port data (pass your 'this').
    @return the tokens found after "Characteristics:".
   */
   public static Vector setCharacteristics (GordianServer server, int portnum, String[] ch1, String[] ch2, ParentNode node)
   {
    // Each ch1 entry is matched exactly and case-sensitively against the tokens. ch2[i] receives
    // the result for ch1[i], so ch2 must be at least as long as ch1.
    Vector result;
    try { result = server.GetTokenListAfterToken("list port "+portnum, "Characteristics:", 1, " \t\r\n"); }
    catch (InDemoModeException idme) // emulate no entries
      {
	// if we couldn't get them, treat them all as false.
	result = new Vector();
      }

    String val;
    for (int i=0; i<ch1.length; i++)
      {
	if (result.contains(ch1[i]))
	  val = "Enabled";
	else
	  val = "Disabled";
	node.setChildValue(ch2[i],val);
      }
    return result;
  }

// characteristic names in the listing and the child nodes they map to.

  private static String[] chars1 =
    {"Completion","DSR","Dtrwait","Inactive",
       "PassFlow","Password","Printer","Signal","IncPassword"};
  /**
   * Must line up index by index with chars1.
   */
  private static String[] chars2 =
    {"command completion","DSR logout","DTR wait","inactivity logout",
       "passflow","password","printer","signal check",
     "incoming password"};
  /**
   * Starts with the chars1 entries; the outgoing-only ones follow.
   */
  private static String[] chars1_out =
    {"Completion","DSR","Dtrwait","Inactive",
       "PassFlow","Password","Printer","Signal","IncPassword",
       "Autobaud","Autoconnect","Autoprompt","Autostart",
       "Broadcast","Dialback","Dialup","Loss","Menu",
       "Queueing","Conf","Secure","Telnet","Verify"};
  /**
   * Must line up index by index with chars1_out.
   */
  private static String[] chars2_out =
    {"command completion","DSR logout","DTR wait","inactivity logout",
       "passflow","password","printer","signal check",
       "incoming password","autobaud","autoconnect","autoprompt",
       "autostart","broadcast","dialback","dialup",
       "loss notification","menu","queue",
       "remote configuration","security","telnet pad","verification"};

   private int base_serial; // used to map from serial portnum to the server's port number

   private boolean hasOutgoing; // true if host does outgoing; some ops vary depending.
}
