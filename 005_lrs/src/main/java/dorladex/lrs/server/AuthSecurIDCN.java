/*
 * Declares the SecurID servers, timeouts, encryption and port with their write commands.
 * AuthenticationCN fills them, so this node's own read returns false.
 */
package dorladex.lrs.server;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

/**
 * SecurID authentication. AuthenticationCN reads the values from "list auth" and decides whether
 * they are sent.
 */
public class AuthSecurIDCN extends CategoryNode
{
	public void addChildren()
	{
		// Encryption is limited to these two choices, passed to an enumerated TypeSpec built from
		// this list.
		String encryption[] = { "DES", "SDI" };
		addChildDataNode("primary server", new TypeSpec(160L), "auth securid primary %v", 0);
		addChildDataNode("secondary server", new TypeSpec(160L), "auth securid secondary %v", 0);
		addChildDataNode("timeout", TypeSpec.decimal(1, 255), "auth securid timeout %v", 0);
		addChildDataNode("maxtries", TypeSpec.decimal(1, 255), "auth securid maxtries %v", 0);
		addChildDataNode("encryption", new TypeSpec(encryption, true), "auth securid encryption %v", 0);
		addChildDataNode("port", TypeSpec.decimal(1, 65535), "auth securid port %v", 0);
	}

	/**
	 * Filled by AuthenticationCN.
	 */
	public boolean getValuesFromServer()
	{
		return false;
	}
}
