/*
 * Supplies generic-component key nodes numbered 1 to 100 and never reads the server. While parsing
 * a rule, FilterRuleFact adds them through placeKeyNode.
 */
package dorladex.lrs.server;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;

/**
 * The generic components (offset, mask, operator, value) of a filter rule, numbered from 1.
 * FilterRuleFact places them while it reads the rule and writes them within the rule's command.
 */
public class FilterRuleGenericFact extends FactoryNode
{
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		return TypeSpec.decimal(1, 100);
	}

	/**
	 * The component specs are in the filter's table already (rule.generic.offset and so on).
	 */
	public void addGrandChildrenTypeSpecs()
	{
	}

	public void createKeyNodesFromServer()
	{
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("FilterRuleGenericKN", keyName, false);
	}

	/**
	 * Adds the component at once, without reading the server. Placing the same number twice is not
	 * checked here.
	 */
	public void placeKeyNode(String name)
	{
		addChildNode(createKeyNode(name));
	}
}
