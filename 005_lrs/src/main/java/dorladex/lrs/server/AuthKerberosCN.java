/*
 * Declares the Kerberos settings, each bound to the command template that writes it, with %v
 * taking the value. AuthenticationCN fills the values, so this node's own read returns false.
 */
package dorladex.lrs.server;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

/**
 * Kerberos authentication. AuthenticationCN reads the values from "list auth" and decides whether
 * they are sent.
 */
public class AuthKerberosCN extends CategoryNode
{
	public void addChildren()
	{
		// Realm, principle and instance accept letters and digits plus these four characters, up
		// to 64 of them, or no value at all.
		char nameChars[] = { '.', '_', '-', '@' };
		addChildDataNode("primary server", new TypeSpec(160L), "auth kerberos primary %v", 0);
		addChildDataNode("secondary server", new TypeSpec(160L), "auth kerberos secondary %v", 0);
		addChildDataNode("timeout", TypeSpec.decimal(1, 255), "auth kerberos timeout %v", 0);
		addChildDataNode("maxtries", TypeSpec.decimal(1, 255), "auth kerberos maxtries %v", 0);
		addChildDataNode("encryption", TypeSpec.enableddisabled(), "auth kerberos encryption %v", 0);
		addChildDataNode("port", TypeSpec.decimal(1, 65535), "auth kerberos port %v", 0);
		// The free-text values (realm, principle, instance and authenticator) are written in
		// quotes. The numeric and enabled/disabled values are written bare.
		addChildDataNode("realm", TypeSpec.alphanumericOrNone(0, 64, nameChars), "auth kerberos realm \"%v\"", 0);
		addChildDataNode("principle", TypeSpec.alphanumericOrNone(0, 64, nameChars), "auth kerberos principle \"%v\"", 0);
		addChildDataNode("instance", TypeSpec.alphanumericOrNone(0, 64, nameChars), "auth kerberos instance \"%v\"", 0);
		// The authenticator is a custom AuthSecretDN node checked against an alphanumeric password
		// spec, rather than a plain data node.
		addChildCustomDataNode("AuthSecretDN", "authenticator", TypeSpec.alphanumericpassword(false, 0, 16),
				"auth kerberos authenticator \"%v\"", 10);
		addChildDataNode("kvno", TypeSpec.decimal(0, 255), "auth kerberos kvno %v", 0);
	}

	/**
	 * Filled by AuthenticationCN.
	 */
	public boolean getValuesFromServer()
	{
		return false;
	}
}
