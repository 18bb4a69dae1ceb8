/*
 * Reads a port's modem speaker, answer, compression and error correction settings from the
 * server's modem listing and stores each as a pair of quoted strings in its own child data node.
 * Each child is registered with a command template built on the port name held in keyNames[0].
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;

// ModemConfigCN is the category node that represents the
// Port's modem configuration strings.

public class ModemConfigCN extends CategoryNode {
	
	public void addChildren() {
		addChildDataNode("speaker strings", null, "port %1 modem speaker %v", 1);
		addChildDataNode("answer strings", null, "port %1 modem answer %v", 1);
		addChildDataNode("compression strings", null, "port %1 modem compression %v",
										1);
		addChildDataNode("error correction strings", null,
										"port %1 modem errorc %v", 1);
	}
	
	public boolean getValuesFromServer() {
		int[] findparms = {1, 2, 3, 4, 5, 6};
		String[] toks;
		String[] searchTerms = {"Speaker:", "Auto-Answer:",
										"Compression:", "Error Correction:", "Caller ID Decode:"};
		// GetTokensEachLine is asked for this port's modem listing; in demo mode every child is
		// set to NO_VALUE and the read still reports success.
		try {
			toks = ((GordianServer) server).GetTokensEachLine(
									"list port " + keyNames[0] + " modem", 5, findparms, " \t\r\n", true);
		} catch (InDemoModeException e) {
			setChildValue("speaker strings", Server.NO_VALUE);
			setChildValue("answer strings", Server.NO_VALUE);
			setChildValue("compression strings", Server.NO_VALUE);
			setChildValue("error correction strings", Server.NO_VALUE);
			return true;
		}
		// A null token array leaves all four settings as NO_VALUE rather than stopping the read.
		if (toks == null) {
			setChildValue("speaker strings", Server.NO_VALUE);
			setChildValue("answer strings", Server.NO_VALUE);
			setChildValue("compression strings", Server.NO_VALUE);
			setChildValue("error correction strings", Server.NO_VALUE);
		} else {
			// Tokens are taken in fixed pairs at indexes 2-3, 8-9, 14-15 and 21-22, so a speaker
			// pair ATM1 and ATM0 would be stored as "ATM1" "ATM0".
			setChildValue("speaker strings", "\"" + toks[2] + "\" \"" + toks[3] + "\"");
			setChildValue("answer strings", "\"" + toks[8] + "\" \"" + toks[9] + "\"");
			setChildValue("compression strings", "\"" + toks[14] + "\" \"" + toks[15] + "\"");
			setChildValue("error correction strings", "\"" + toks[21] + "\" \"" + toks[22] + "\"");
		}
		return true;
	}
	
}
