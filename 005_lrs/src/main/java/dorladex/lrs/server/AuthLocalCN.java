/*
 * Holds only the factory of local users. Its read therefore succeeds at once, and AuthUserFact
 * reads the users itself.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * Local authentication: the users of the local database.
 */
public class AuthLocalCN extends CategoryNode
{
	public void addChildren()
	{
		addChildFactoryNode("AuthUserFact", "user", true);
	}

	/**
	 * Nothing of its own to read: the users come from their factory.
	 */
	public boolean getValuesFromServer()
	{
		return true;
	}
}
