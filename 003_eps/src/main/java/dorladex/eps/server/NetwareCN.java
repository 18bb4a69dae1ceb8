/*
 * Groups the NetWare settings under two children: the NDS category node and the factory of allowed
 * file servers.
 */
package dorladex.eps.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * The NetWare protocol: the NDS settings and the file servers allowed access.
 */
public class NetwareCN extends CategoryNode
{
	public void addChildren()
	{
		addChildCategoryNode("NetwareNDSCN", "nds", false);
		addChildFactoryNode("NetwareAccessFact", "access", true);
	}

	public boolean getValuesFromServer()
	{
		return true;
	}
}
