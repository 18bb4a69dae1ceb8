/*
 * Builds one AuthUserNKN for each user name the server lists. It also supplies the type specs for
 * user names and for each user's password and command list.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

/**
 * The users of the local authentication database, one AuthUserNKN each: "list auth user" prints a
 * header line and then one user name a line.
 */
public class AuthUserFact extends FactoryNode
{
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		char other[] = { '_', '-', '.' };
		return TypeSpec.alphanumeric(1, 32, other);
	}

	public void addGrandChildrenTypeSpecs()
	{
		// The command list may also hold spaces, semicolons, quotes and slashes, up to 64
		// characters.
		char other[] = { '_', '-', '.', ' ', ';', '"', '/' };
		typeSpecs = new Hashtable(3);
		typeSpecs.put("password", TypeSpec.alphanumericpassword(false, 0, 16));
		typeSpecs.put("commands", TypeSpec.alphanumericOrNone(0, 64, other));
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("AuthUserNKN", keyName, true);
	}

	public void createKeyNodesFromServer()
	{
		int tokens[] = { 1 };
		String users[];
		try
		{
			users = ((GordianServer)server).GetTokensEachLine("list auth user", 2, tokens, " \t");
		}
		catch (InDemoModeException e)
		{
			// In demo mode the factory stays without users.
			return;
		}
		if (users == null)
			return;
		// Null entries are skipped, so only names actually returned become key nodes.
		for (int i = 0; i < users.length; i++)
			if (users[i] != null)
				addChildNode(createKeyNode(users[i]));
	}
}
