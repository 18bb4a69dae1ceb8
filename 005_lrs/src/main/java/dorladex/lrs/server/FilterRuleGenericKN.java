/*
 * Holds one generic component's offset, mask, operator and value as nodes without commands.
 * FilterRuleFact fills them, and the node's own read returns false.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.KeyNode;

/**
 * One generic component of a filter rule.
 */
public class FilterRuleGenericKN extends KeyNode
{
	public void addChildren()
	{
		addChildDataNode("offset", null, null, 1);
		addChildDataNode("mask", null, null, 1);
		addChildDataNode("operator", null, null, 1);
		addChildDataNode("value", null, null, 1);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
