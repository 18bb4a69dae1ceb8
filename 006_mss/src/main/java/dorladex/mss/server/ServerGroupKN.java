/*
 * A key node with no children that reads nothing from the server itself.
 */
package dorladex.mss.server;

import dorladex.dorladex.server.KeyNode;

/**
 * One LAT group of the server; its name is the group number. It has no children: ServerGroupFact
 * sends the whole group list.
 */
public class ServerGroupKN extends KeyNode
{
	public void addChildren()
	{
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
