/*
 * Models one named service on an EPS server as a node whose children hold its characteristics,
 * password, job strings, identification and TCP/telnet ports. addChildren first stores the
 * server's AppleTalk, LAN Manager, PostScript and outgoing capability flags and creates only the
 * matching child nodes; getValuesFromServer later reads those same flags, so addChildren must run
 * before it. getValuesFromServer parses the "list service" output by walking one shared tokenizer
 * through getTokens and buildString. customLocalToServer builds the soj, eoj and port commands
 * itself, sending "def" and, on request, "set". createDefaultService supplies values for a new
 * service, and createCommand and purgeCommand build the commands that add or remove it.
 */
package dorladex.eps.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

/**
 * NamedKeyNode that represents a specific service and its characteristics,
 * job strings, identification, tcp/telnet ports and port list.
 */
public class ServiceNKN
extends NamedKeyNode
{

	/**
	 * Capability flags are cached here for getValuesFromServer; soj, eoj, tcpport and telnetport
	 * get a null command because customLocalToServer writes them.
	 */
	public void addChildren() {
		hasAT = ((EPSServer)server).hasAppleTalk();
		hasLM = ((EPSServer)server).hasLanManager();
		hasPS = ((EPSServer)server).hasPostscriptService();
		hasOut = ((EPSServer)server).hasOutgoing();
		if (hasAT) {
			addChildDataNode("appletalk", null, "service \"%1\" appletalk %v", 0);
		}
		if (hasOut) {
			addChildDataNode("virtual", null, "service \"%1\" virtual %v", 0);
		}
		addChildDataNode("banner", null, "service \"%1\" banner %v", 0);
		addChildDataNode("binary", null, "service \"%1\" binary %v", 0);
		if (hasLM) {
			addChildDataNodeWithVerifySet("dlc", null, "service \"%1\" dlc %v", 0, "service");
		}
		addChildDataNode("formfeed", null, "service \"%1\" formfeed %v", 0);
		if (hasLM) {
			addChildDataNode("lanmanager", null, "service \"%1\" lanmanager %v", 0);
		}
		addChildDataNode("lat", null, "service \"%1\" lat %v", 0);
		addChildDataNode("netware", null, "service \"%1\" netware %v", 0);
		if (hasPS) {
			addChildDataNode("postscript", null, "service \"%1\" postscript %v", 0);
			addChildDataNode("psconvert", null, "service \"%1\" psconvert %v", 0);
		}
		addChildDataNode("rtel", null, "service \"%1\" rtel %v", 0);
		addChildDataNode("password", null, "service \"%1\" password \"%v\"", 10);
		addChildDataNode("soj", null, null, 0);
		addChildDataNode("eoj", null, null, 0);
		addChildDataNode("identification", null, "service \"%1\" identification \"%v\"", 0);
		addChildDataNode("tcpport", null, null, 0);
		addChildDataNode("telnetport", null, null, 0);

		// The port category node exists only when the server supports a per-service port list,
		// matching the "port" entry in createDefaultService.
		if (((EPSServer)server).hasServicePortList()) {
			//Add the port list.
			addChildCategoryNode("ServicePortCN", "port", false);
		}
	}

	/**
	 * For soj and eoj, a value of "none" in any case is sent bare, and anything else is quoted;
	 * for example, service lp1 with soj abc sends def service "lp1" soj "abc". Each command goes
	 * out as "def" and is repeated as "set" only when sendSets is true.
	 */
	public boolean customLocalToServer(boolean sendSets, StatusInfo si) 
	{
		boolean res = false;
	
		try {
			DataNode dn = (DataNode)getChildNodeByName("soj");
			StringBuffer commandBuff;
			if (dn.shouldBeSent()) {
				String val = (String)dn.getValue(false);
				commandBuff =
					new StringBuffer("service \"" + name + "\" ");
				if (val.equalsIgnoreCase("none")) {
					commandBuff.append("soj none");
				} else {
					commandBuff.append("soj \"" + val + "\"");
				}
				server.sendCommand("def " + commandBuff);
				if (sendSets) {
					server.sendCommand("set " + commandBuff);
				}
				
			}
			//now do the same for eoj:
			dn = (DataNode)getChildNodeByName("eoj");
			if (dn.shouldBeSent()) {
				String val = (String)dn.getValue(false);
				commandBuff =
					new StringBuffer("service \"" + name + "\" ");
				if (val.equalsIgnoreCase("none")) {
					commandBuff.append("eoj none");
				} else {
					commandBuff.append("eoj \"" + val + "\"");
				}
				server.sendCommand("def " + commandBuff);
				if (sendSets) {
					server.sendCommand("set " + commandBuff);
				}
				
			}
			
			//Now handle the tcp and telnet ports, since they have some server syntax rules.
			dn = (DataNode)getChildNodeByName("telnetport");
			String telnetString;
			String tcpString;
			boolean sendTelnet;
			boolean sendTcp;
			sendTelnet = false;
			sendTcp = false;
			telnetString = "none";
			tcpString = "none";
			// The assignment inside the test records whether each port value should be sent, and
			// both strings start as "none".
			if (sendTelnet = dn.shouldBeSent()) {
				telnetString = (String)dn.getValue(true);	//get the value as sent to the server explicitly.
			}
			dn = (DataNode)getChildNodeByName("tcpport");
			if (sendTcp = dn.shouldBeSent()) {
				tcpString = (String)dn.getValue(true);	//get the value as sent to the server explicitly.
			}
			// When both ports are to be sent, only one command goes out: telnetport wins unless
			// its value is null or none. For example, telnet "none" with tcp "4001" sends tcpport
			// 4001 instead.
			if (sendTelnet) {
				commandBuff =
					new StringBuffer("service \"" + name + "\" ");
				if (sendTcp) {
					//only send NONE if TCP's value is also NONE.
					if ((telnetString != null) && !telnetString.equalsIgnoreCase("none")) {
						commandBuff.append(" telnetport " + telnetString);
					} else {
						commandBuff.append(" tcpport " + tcpString);
					}
				} else {
					commandBuff.append(" telnetport " + telnetString);
				}
				server.sendCommand("def " + commandBuff);
				if (sendSets) {
					server.sendCommand("set " + commandBuff);
				}
			} else if (sendTcp) {
				commandBuff =
					new StringBuffer("service \"" + name + "\" ");
				commandBuff.append(" tcpport " + tcpString);
				server.sendCommand("def " + commandBuff);
				if (sendSets) {
					server.sendCommand("set " + commandBuff);
				}
			}
		} catch (InDemoModeException idme) {
			Debug.printStackTrace(idme);
		}

		return true;
	}

	//Default values for new services.
	public static JMSHashtable createDefaultService(EPSServer server) {
		// Keys and capability gates match the child names that addChildren creates, so every child
		// has a default.
		JMSHashtable res = new JMSHashtable(18);
		if (server.hasAppleTalk()) {
			res.put("appletalk", "Disabled");
		}
		res.put("banner", "Disabled");
		res.put("binary", "Disabled");
		if (server.hasLanManager()) {
			res.put("dlc", "Disabled");
		}
		res.put("formfeed", "Disabled");
		if (server.hasLanManager()) {
			res.put("lanmanager", "Disabled");
		}
		res.put("lat", "Disabled");
		res.put("netware", "Disabled");
		if (server.hasPostscriptService()) {
			res.put("postscript", "Disabled");
			res.put("psconvert", "Disabled");
		}
		res.put("rtel", "Disabled");
		res.put("password", Server.NO_VALUE);
		res.put("soj", Server.NO_VALUE);
		res.put("eoj", Server.NO_VALUE);
		res.put("identification", Server.NO_VALUE);
		res.put("tcpport", "none"); //default is off.
		res.put("telnetport", "none");
		//Default is a new port list, if supported for the server.
		if (server.hasServicePortList()) {
			// Serial and parallel sub-tables are added only when the server's starting port number
			// for that kind is nonzero, the same test addServiceTypeSpecs uses.
			JMSHashtable portHash = new JMSHashtable(2);
			res.put("port", portHash);

			//Now add serial and parallel ports, if the server supports them.
			boolean hasSerialPorts = (server.getStartingSerialPortNumber() != 0);
			boolean hasParallelPorts = (server.getStartingParallelPortNumber() != 0);
			if (hasSerialPorts) {
				JMSHashtable serialHash = new JMSHashtable(3);
				portHash.put("serial", serialHash);
			}
			if (hasParallelPorts) {
				JMSHashtable parallelHash = new JMSHashtable(3);
				portHash.put("parallel", parallelHash);
			}
		}
		if (server.hasOutgoing()) {
			res.put("virtual", "Disabled");
		}
		return res;
	}

	/**
	 * For example, name lp1 with instant false gives: purge service "lp1"; with instant true,
	 * clear replaces purge.
	 */
	public String purgeCommand(boolean instant) {
		String res;
		if (instant) {
			res = "clear ";
		} else {
			res = "purge ";
		}
		res += "service \"" + name + "\"";
		return res;
	}

	/**
	 * Here instant chooses "set" and otherwise "def", giving for example def service "lp1".
	 */
	public String createCommand(boolean instant) {
		String res;
		if (instant) {
			res = "set ";
		} else {
			res = "def ";
		}
		res += "service \"" + name + "\"";
		return res;
	}

	//We want to take over the work from the children in this class.
	public boolean callChildrenLocalToServer() { return true; }

	/**
	 * Consumes tokens from the caller's tokenizer, so successive calls continue where the last one
	 * stopped. With start null, collection begins at once, and the start token itself is never
	 * added. If start never appears, the tokenizer is drained and an empty vector is returned. For
	 * example, with start Ident:, ending Rating: and tokens Ident: LP1 main Rating:, the result is
	 * [LP1, main].
	 */
	private Vector getTokens(StringTokenizer st, String start, String[] endings, boolean includeEnding) {
		Vector res = new Vector();
		String token;
		boolean started = true;	//start now.
		if (start != null) {
			started = false;
		}
		while (st.hasMoreTokens()) {
			token = (String)st.nextToken();
			if (!started) {
				if (token.equals(start)) {
					started = true;
					continue;
				}
			}
			if (started) {
				boolean endIt = false;
				if (endings != null) {
					for (int i = 0; i < endings.length; i++) {
						if (token.equals(endings[i])) {
							endIt = true;
							break;
						}
					}
				}
				if (endIt) {
					if (includeEnding) {
						res.addElement(token);
					}
					break;
				} else {
					res.addElement(token);
				}
			}
		}
		return res;
	}

	//Take a vector of tokens and build their String representation.
	private String buildString(Vector v) {
		// Null gives NO_VALUE and an empty vector gives "", which the caller turns into NONE;
		// tokens are joined with single spaces.
		String res = new String();
		if (v == null) { return Server.NO_VALUE; }
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			if (res.length() > 0) {
				res += " ";
			}
			res += (String)e.nextElement();
		}
		return res;
	}

	/**
	 * Called to get the values for this specific service from the server.
	 */
	public boolean getValuesFromServer() {
		String str;
		int i, j;
		String ident;
		String soj;
		String eoj;

		((EPSServer)server).getStartingPortNumber();
		((EPSServer)server).getEndingPortNumber();
		((ParentNode)this).setChildValue("password", Server.NO_VALUE);

		// In demo mode the port, identification and job string children get placeholder values,
		// and every characteristic in chars2 is set Disabled whether or not the server has it.
		try {
			str = server.sendCommand("list service \"" + name + "\"");
		} catch (InDemoModeException e) {
			//Can't do anything, but we need to put in some defaults
			((ParentNode)this).setChildValue("tcpport", "none");
			((ParentNode)this).setChildValue("telnetport", "none");
			((ParentNode)this).setChildValue("identification", "NONE");
			((ParentNode)this).setChildValue("soj", "none");
			((ParentNode)this).setChildValue("eoj", "none");
			for (i = 0; i < chars2.length; i++) {
				((ParentNode)this).setChildValue(chars2[i], "Disabled");
			}
			return true;
		}

		/*
		 * We have the output, get the values from it.
		 */
		StringTokenizer st = new StringTokenizer(str, " \r\n\t()");
		/*
		 * Get the ident:
		 */
		String[] endIdent = { "Rating:" };
		// The tokenizer splits on spaces, tabs, line breaks and parentheses, so a token such as
		// "(TCP" arrives as "TCP". Because each call resumes the stream, these calls must keep the
		// output's order: Ident, Ports, socket, characteristics, then SOJ.
		Vector tokens = getTokens(st, "Ident:", endIdent, false);
		ident = buildString(tokens);
		if (ident.length() == 0) {
			ident = "NONE";
		}
		Debug.report("SERVER", 9, "ServiceNKN ident = " + ident);
		((ParentNode)this).setChildValue("identification", ident);

		String[] endPorts = { "TCP", "Telnet", "Characteristics:" };
		// The ending is kept so the last token shows the case: "TCP" or "Telnet" means a socket
		// number follows before "Characteristics:".
		tokens = getTokens(st, "Ports:", endPorts, true);
		if (tokens.size() == 2) {
			String ports = (String)tokens.firstElement();
		}

		if (!((String)tokens.lastElement()).equals("Characteristics:")) {
			String type = (String)tokens.lastElement();
			String[] endSocket = { "Characteristics:" };
			// The last token before "Characteristics:" is taken as the socket. A TCP type sets
			// tcpport to it and clears telnetport to NO_VALUE; any other type does the reverse.
			tokens = getTokens(st, null, endSocket, false);
			String socket = (String)tokens.lastElement();
			if (type.equals("TCP")) {
				((ParentNode)this).setChildValue("tcpport", socket);
				((ParentNode)this).setChildValue("telnetport", Server.NO_VALUE);
			} else {
				((ParentNode)this).setChildValue("tcpport", Server.NO_VALUE);
				((ParentNode)this).setChildValue("telnetport", socket);
			}
		} else {
			((ParentNode)this).setChildValue("tcpport", "none");
			((ParentNode)this).setChildValue("telnetport", "none");
		}

		// Words listed before "SOJ:" are the enabled characteristics. chars1 holds their spelling
		// in the output and chars2 the child name at the same index. Matching is case-sensitive,
		// and characteristics the server lacks are skipped because no child exists for them.
		String[] endChars = { "SOJ:" };
		tokens = getTokens(st, null, endChars, false);
		for (i = 0; i < chars1.length; i++) {
			if (chars2[i].equals("appletalk") && !hasAT) {
				continue;
			}
			if (chars2[i].equals("virtual") && !hasOut) {
				continue;
			}
			if (chars2[i].equals("lanmanager") && !hasLM) {
				continue;
			}
			if (chars2[i].equals("dlc") && !hasLM) {
				continue;
			}
			if (chars2[i].equals("postscript") && !hasPS) {
				continue;
			}
			if (chars2[i].equals("psconvert") && !hasPS) {
				continue;
			}
			Debug.report("SERVER", 9, "Service characteristic " + chars2[i]);
			if (tokens.contains((String)chars1[i])) {
				((ParentNode)this).setChildValue(chars2[i], "Enabled");
			} else {
				((ParentNode)this).setChildValue(chars2[i], "Disabled");
			}
		}

		// The job strings are cut from the raw text rather than the tokenizer, since they may
		// contain spaces. For example, "SOJ: <abc> EOJ: <>" gives "<abc> ", trimmed to "<abc>",
		// and the first and last characters are stripped to give abc.
		i = str.indexOf("SOJ:");
		i = str.indexOf("<", i+4);
		j = str.indexOf("EOJ:", i);
		soj = str.substring(i, j);
		soj = soj.trim();
		soj = soj.substring(1, (soj.length() - 1));
		if (soj.length() == 0) {
			soj = "none";
		}
		((ParentNode)this).setChildValue("soj", soj);
		// The EOJ value runs from the next "<" to the following line break, so the output must end
		// that line; "<>" strips to empty and becomes "none".
		i = str.indexOf("<", j+4);
		j = str.indexOf("\n", i);
		eoj = str.substring(i, j);
		eoj = eoj.trim();
		eoj = eoj.substring(1, (eoj.length() - 1));
		if (eoj.length() == 0) {
			eoj = "none";
		}
		((ParentNode)this).setChildValue("eoj", eoj);
		return true;
	}

	/**
	 * Parallel to chars2: the same index names one characteristic, so both arrays must keep the
	 * same length and order.
	 */
	private static final String[] chars1 = {
			"AppleTalk",
			"Banner",
			"Binary",
			"DLC",
			"FormFeed",
			"LanManager",
			"Lat",
			"NetWare",
			"Postscript",
			"PSconvert",
			"Rtel",
			"Virtual" };

	private static final String[] chars2 = {
			"appletalk",
			"banner",
			"binary",
			"dlc",
			"formfeed",
			"lanmanager",
			"lat",
			"netware",
			"postscript",
			"psconvert",
			"rtel",
			"virtual" };

	//current characteristics in force for the server.
	private boolean hasAT;
	/**
	 * These are set by addChildren and read by getValuesFromServer to skip characteristics this
	 * server lacks.
	 */
	private boolean hasLM;
	private boolean hasPS;
	private boolean hasOut;

} /* end of class ServiceNKN */
