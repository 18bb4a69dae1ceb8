/*
 * Holds only the factory of chat lines. Its read therefore succeeds at once, and ChatLineFact
 * reads the lines itself.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * A site's chat script: its lines, numbered from 1, read and written by ChatLineFact.
 */
public class SiteChatScriptCN extends CategoryNode
{
	public void addChildren()
	{
		addChildFactoryNode("ChatLineFact", "line", true);
	}

	/**
	 * Nothing of its own to read: the lines come from their factory.
	 */
	public boolean getValuesFromServer()
	{
		return true;
	}
}
