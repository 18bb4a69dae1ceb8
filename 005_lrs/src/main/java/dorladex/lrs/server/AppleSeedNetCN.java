/*
 * Declares the two ends of the seed network range, each a decimal from 1 to 65279 with no command
 * of its own. AppleSeedCN does the reading, so this node's own read returns false.
 */
package dorladex.lrs.server;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

/**
 * The seed network range of the ethernet (low and high network numbers). AppleSeedCN reads and
 * sends them with the seed zones.
 */
public class AppleSeedNetCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("low", TypeSpec.decimal(1, 65279), null, 1);
		addChildDataNode("high", TypeSpec.decimal(1, 65279), null, 1);
	}

	/**
	 * Filled by AppleSeedCN.
	 */
	public boolean getValuesFromServer()
	{
		return false;
	}
}
