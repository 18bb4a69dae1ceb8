/*
 * Lays out one rule: the allow/deny and protocol flags, the ip and ipx part trees built by
 * FilterRuleCN, and the numbered generic components. None of these reads or writes on its own.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.KeyNode;

/**
 * One rule of a filter, named by its number. Its values have no commands of their own:
 * FilterRuleFact reads the whole rule from "list filter" and writes it as one rule command.
 */
public class FilterRuleKN extends KeyNode
{
	public void addChildren()
	{
		addChildDataNode("allowdeny", null, null, 1);
		addChildDataNode("iponly", null, null, 1);
		addChildDataNode("ipxonly", null, null, 1);
		addChildDataNode("any", null, null, 1);
		addChildCategoryNode("FilterRuleCN", "ip", false);
		addChildCategoryNode("FilterRuleCN", "ipx", false);
		addChildFactoryNode("FilterRuleGenericFact", "generic", false);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
