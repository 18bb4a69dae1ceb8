/*
 * Holds a port's seven modem response strings, reading them from the text after the Responses:
 * header of the modem listing and writing the changed ones back with def commands. The arrays
 * searchTerms, childTerms and commandTerms are parallel: index i gives one response's listing
 * label, child node name and command keyword.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

// ModemResponseCN is the category node that represents the
// Port's modem response strings.

public class ModemResponseCN extends CategoryNode {
	
	public void addChildren() {
		addChildDataNode("ok", null, null, 1);
		addChildDataNode("connect string", null, null, 1);
		addChildDataNode("busy", null, null, 1);
		addChildDataNode("error", null, null, 1);
		addChildDataNode("no dialtone", null, null, 1);
		addChildDataNode("no carrier", null, null, 1);
		addChildDataNode("ring", null, null, 1);
	}
	
	/**
	 * Only children whose shouldBeSent is true produce a command, for example def port 2 modem
	 * nodialtone "NO DIALTONE" for the no dialtone child; a demo-mode exception skips just that
	 * one command.
	 */
	public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
		boolean sentCommand = false;
		String baseCom = "port " + keyNames[0] + " modem ";
		for (int i = 0; i < childTerms.length; ++i) {
			DataNode cnode = (DataNode) getChildNodeByName(childTerms[i]);
			if (cnode.shouldBeSent()) {
				String val = '"' + ((String) cnode.getValue(true)) + '"';
				String com = baseCom + commandTerms[i] + ' ' + val;
				try {
					server.sendCommand("def " + com);
					sentCommand = true;
				} catch (InDemoModeException e) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Every child is reset to NO_VALUE first, so it keeps that value when demo mode or a missing
	 * header ends the read early.
	 */
	public boolean getValuesFromServer() {
		for (int i = 0; i < childTerms.length; ++i) {
			setChildValue(childTerms[i], Server.NO_VALUE);
		}
		String resStr;
		try {
			resStr = server.sendCommand("list port " + keyNames[0] + " modem");
		} catch (InDemoModeException e) {
			return true;
		}
		
		int spos;
		// The search for the header starts at character 300 of the listing.
		spos = resStr.indexOf("Responses:", 300);
		if (spos < 0)
			return true;
		int pos = resStr.indexOf(searchTerms[0], spos + 10);
		String val;
		int i;
		// Each value is the trimmed text from the end of one label to the start of the next, so
		// "OK: OK Connect String:" gives OK; the labels must appear in the listing in the array's
		// order.
		for (i = 0; i < searchTerms.length - 1; ++i) {
			pos += searchTerms[i].length();
			int pos2 = resStr.indexOf(searchTerms[i+1], pos);
			val = resStr.substring(pos, pos2).trim();
			setChildValue(childTerms[i], val);
			pos = pos2;
		}
		// The last label, Ring:, has no successor and takes the rest of the listing.
		pos += searchTerms[i].length();
		val = resStr.substring(pos).trim();
		setChildValue(childTerms[i], val);
		
		return true;
	}
	
	String[] searchTerms = {"OK:", "Connect String:", "Busy:",
										"Error:", "No Dial Tone:", "No Carrier:", "Ring:"};
	
	String[] childTerms = {"ok", "connect string", "busy",
										"error", "no dialtone", "no carrier", "ring"};
	
	String[] commandTerms = {"ok", "connected", "busy",
										"error", "nodialtone", "nocarrier", "ring"};
	
}
