/*
 * Shows RNDLocalUserDialog without password fields in the script's window. It returns a new
 * OtherUser built from init and then overwritten with the dialog's entries; after Cancel that user
 * keeps init's values and has cancelled set.
 */
package dorladex.lrs;

import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * The dial-in user dialog for users that another method authenticates: RNDLocalUserDialog
 * without the password.
 */
final class RNDOtherUserDialog
{
	public static OtherUser display(Script script, Server server, OtherUser init, int[] defPorts,
		boolean wantIP)
	{
		RNDLocalUserDialog dlg = new RNDLocalUserDialog(script, script.getScriptWindow(), init, defPorts,
			wantIP, false);
		dlg.setVisible(true);
		OtherUser u = new OtherUser(init.user, init.dphone, init.dports, init.idle, init.session,
			init.ipaddr1, init.ipaddr2);
		dlg.fill(u);
		return u;
	}
}
