package dorladex.lrs.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * NetWare: the access list, the file servers named in "list netware".
 */
public class NetwareCN extends CategoryNode
{
	public void addChildren()
	{
		addChildFactoryNode("NetwareAccessFact", "access", true);
	}

	/**
	 * Nothing of its own to read: the access entries come from their factory.
	 */
	public boolean getValuesFromServer()
	{
		return true;
	}
}
