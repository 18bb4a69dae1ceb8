/*
 * Declares the RADIUS settings for authentication and for accounting, each bound to the command
 * that writes it. AuthenticationCN fills the values, so this node's own read returns false.
 */
package dorladex.lrs.server;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

/**
 * RADIUS authentication. AuthenticationCN reads the values from "list auth" and decides whether
 * they are sent.
 */
public class AuthRadiusCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("primary server", new TypeSpec(160L), "auth radius primary %v", 0);
		addChildDataNode("secondary server", new TypeSpec(160L), "auth radius secondary %v", 0);
		// The accounting servers and port are set independently of the authentication ones. They
		// use the same server type and the same port range of 1 to 65535.
		addChildDataNode("accounting primary server", new TypeSpec(160L), "auth radius accounting primary %v", 0);
		addChildDataNode("accounting secondary server", new TypeSpec(160L), "auth radius accounting secondary %v", 0);
		addChildDataNode("timeout", TypeSpec.decimal(1, 255), "auth radius timeout %v", 0);
		addChildDataNode("maxtries", TypeSpec.decimal(1, 255), "auth radius maxtries %v", 0);
		addChildDataNode("port", TypeSpec.decimal(1, 65535), "auth radius port %v", 0);
		addChildDataNode("accounting port", TypeSpec.decimal(1, 65535), "auth radius accounting port %v", 0);
		addChildDataNode("accounting", TypeSpec.enableddisabled(), "auth radius accounting %v", 0);
		// The shared secret is a custom AuthSecretDN node and is the only RADIUS value written in
		// quotes.
		addChildCustomDataNode("AuthSecretDN", "secret", TypeSpec.alphanumericpassword(false, 0, 16),
				"auth radius secret \"%v\"", 10);
	}

	/**
	 * Filled by AuthenticationCN.
	 */
	public boolean getValuesFromServer()
	{
		return false;
	}
}
