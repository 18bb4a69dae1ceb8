/*
 * Maps the server's list of a port's characteristics onto 24 child nodes that each hold Disabled,
 * Enabled or Dedicated. getValuesFromServer reads the Dedicated Packet Mode token and the token
 * list after Characteristics: from the port listing. It then resets every child to Disabled and
 * enables each child whose server name, looked up through the pairs in charList, appears in that
 * list. PPP and SLIP get extra handling for a following Detect token and for dedicated packet
 * mode.
 */
package dorladex.lrs.server;

import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

// portCharacteristicsCN is the category node that represents the
// Port's Characteristics settings.

public class PortCharacteristicsCN extends CategoryNode {
	
	public void addChildren() {
		addChildDataNode("authenticate", null, "port %1 authenticate %v", 0);
		addChildDataNode("auto baud", null, "port %1 autobaud %v", 0);
		addChildDataNode("auto connect", null, "port %1 autoconnect %v", 0);
		addChildDataNode("auto start", null, "port %1 autostart %v", 0);
		addChildDataNode("broadcast", null, "port %1 broadcast %v", 0);
		addChildDataNode("command", null, "port %1 command %v", 0);
		addChildDataNode("dialback", null, "port %1 dialback %v", 0);
		addChildDataNode("DSR logout", null, "port %1 dsrlogout %v", 0);
		addChildDataNode("DTR wait", null, "port %1 dtrwait %v", 0);
		addChildDataNode("inactivity", null, "port %1 inactivity %v", 0);
		addChildDataNode("incpassword", null, "port %1 password incoming %v", 0);
		addChildDataNode("interrupts", null, "port %1 interrupts %v", 0);
		addChildDataNode("loss notify", null, "port %1 loss %v", 0);
		addChildDataNode("menu", null, "port %1 menu %v", 0);
		addChildDataNode("password", null, "port %1 password %v", 0);
		addChildDataNode("PPP", null, "port %1 ppp %v", 0);
		addChildDataNode("PPP detect", null, "port %1 pppdetect %v", 0);
		addChildDataNode("printer", null, "port %1 printer %v", 0);
		addChildDataNode("security", null, "port %1 security %v", 0);
		addChildDataNode("signal check", null, "port %1 signal %v", 0);
		addChildDataNode("SLIP", null, "port %1 slip %v", 0);
		addChildDataNode("SLIP detect", null, "port %1 slipdetect %v", 0);
		addChildDataNode("telnet pad", null, "port %1 telnet pad %v", 0);
		addChildDataNode("verification", null, "port %1 verification %v", 0);
	}
	
	public boolean getValuesFromServer() {
		String dedicated = null;
		Vector v;
		
		try {
			dedicated = ((GordianServer) server).GetTokenAfterToken(
										"list port " + keyNames[0], "Dedicated Packet Mode:", 1, " \t\r\n");
			Debug.report("*!*!*!*!* Char dedicated = " + dedicated);
			v = ((GordianServer) server).GetTokenListAfterToken(
										"list port " + keyNames[0], "Characteristics:", 1, " \t\r\n");
		} catch (InDemoModeException e) {
			dedicated = null;
			v = new Vector();
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Enabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Disabled");
			v.addElement("Enabled");
			v.addElement("Enabled");
		}
		// charList alternates server name and child name, so the odd indexes hold the child names.
		for (int i = 0; i < charList.length; i += 2) {
			setChildValue(charList[i + 1], "Disabled");
		}
		for (int i = 0; i < v.size(); ++i) {
			String pchar = (String) v.elementAt(i);
			Debug.report("Port " + keyNames[0] + " characteristic " + pchar);
			String val = "Enabled";
			int j;
			// Tokens are split on whitespace, so PPP Detect arrives as PPP followed by Detect and
			// is rejoined here to reach the PPP Detect pair; the Detect token itself then matches
			// nothing on the next pass. Without a following Detect, PPP is reported as Dedicated
			// when the dedicated mode token is PPP.
			if (pchar.equalsIgnoreCase("PPP")) {
				j = i + 1;
				if ((j < v.size()) && (((String) v.elementAt(j)).equalsIgnoreCase("Detect"))) {
					pchar = "PPP Detect";
				} else if ((dedicated != null) && (dedicated.equalsIgnoreCase("PPP"))) {
					val = "Dedicated";
				}
			} else if (pchar.equalsIgnoreCase("SLIP")) {
				j = i + 1;
				if ((j < v.size()) && (((String) v.elementAt(j)).equalsIgnoreCase("Detect"))) {
					pchar = "SLIP Detect";
				} else if ((dedicated != null) && (dedicated.equalsIgnoreCase("Slip"))) {
					val = "Dedicated";
				}
			}
			// Matching ignores case, so Menu and MENU both set the menu child.
			for (j = 0; j < charList.length; j += 2) {
				if (pchar.equalsIgnoreCase(charList[j])) {
					setChildValue(charList[j + 1], val);
				}
			}
		}
		return true;
	}
	
	/**
	 * Each pair is a server token followed by a child node name, one pair for each of the 24
	 * children. The PPP Detect and SLIP Detect tokens contain a space, so they are reached only
	 * through the rewrite above.
	 */
	String[] charList = {
										"Authenticate", "authenticate",
										"Autobaud", "auto baud",
										"Autoconnect", "auto connect",
										"Autostart", "auto start",
										"Broadcast", "broadcast",
										"Cmd", "command",
										"Dialback", "dialback",
										"DSR", "DSR logout",
										"DTR", "DTR wait",
										"Inactive", "inactivity",
										"IncPassword", "incpassword",
										"Interrupts", "interrupts",
										"Loss", "loss notify",
										"Menu", "menu",
										"Password", "password",
										"PPP", "PPP",
										"PPP Detect", "PPP detect",
										"Printer", "printer",
										"Secure", "security",
										"Signal", "signal check",
										"SLIP", "SLIP",
										"SLIP Detect", "SLIP detect",
										"Telnet", "telnet pad",
										"Verify", "verification"
	};
	
}
