/*
 * Makes one key node for each of the three fixed default services. The only setting of each is
 * dlc, typed enabled/disabled.
 */
package dorladex.eps.server;

import java.util.Hashtable;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;

/**
 * The characteristics of the three default services (keys pcl, postscript, text), each with its
 * dlc state; DefaultServiceCN moves dlc between them.
 */
public class DefaultServiceCharFact extends FactoryNode
{
	private static final String[] KEYS = { "pcl", "postscript", "text" };

	public TypeSpec getKeyNodeNameTypeSpec()
	{
		// The key names are a fixed list, so no other default service can be created.
		return new TypeSpec(KEYS, true);
	}

	public void addGrandChildrenTypeSpecs()
	{
		typeSpecs = new Hashtable(3);
		typeSpecs.put("dlc", TypeSpec.enableddisabled());
	}

	public void createKeyNodesFromServer()
	{
		// Keys come from the list rather than from the server, and existing nodes are skipped, so
		// repeated calls never duplicate a node.
		for (int i = 0; i < KEYS.length; i++)
			if (getChildNodeByName(KEYS[i]) == null)
				addChildNode(createKeyNode(KEYS[i]));
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("DefaultServiceCharKN", keyName, false);
	}
}
