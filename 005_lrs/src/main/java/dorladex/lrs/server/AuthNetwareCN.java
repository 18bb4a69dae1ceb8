/*
 * Declares the NetWare primary and secondary server names with their write commands.
 * AuthenticationCN fills them, so this node's own read returns false.
 */
package dorladex.lrs.server;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

/**
 * NetWare bindery authentication: the primary and secondary file servers. AuthenticationCN reads
 * the values from "list auth" and decides whether they are sent.
 */
public class AuthNetwareCN extends CategoryNode
{
	public void addChildren()
	{
		// Server names are 1 to 48 letters, digits, underscores or hyphens, or no value.
		char other[] = { '_', '-' };
		addChildDataNode("primary server", TypeSpec.alphanumericOrNone(1, 48, other), "auth netware primary %v", 0);
		addChildDataNode("secondary server", TypeSpec.alphanumericOrNone(1, 48, other), "auth netware secondary %v", 0);
	}

	/**
	 * Filled by AuthenticationCN.
	 */
	public boolean getValuesFromServer()
	{
		return false;
	}
}
