/*
 * Builds a filter rule's part tree recursively. Each part, chosen by its own name, adds further
 * FilterRuleCN parts or plain value nodes without commands. Nothing here reads or writes, so the
 * rule's factory fills and sends the whole tree.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * A part of a filter rule (ip, ipx and the parts below them, such as ip.tcp.sport); its name
 * decides its children. Like the rule, it neither reads nor writes on its own.
 */
public class FilterRuleCN extends CategoryNode
{
	public void addChildren()
	{
		// Trace: ip adds tcp, tcp adds sport, and sport lands in the final branch. So ip.tcp.sport
		// holds operator and value.
		if (name.equals("ip"))
		{
			String parts[] = { "tos", "dst", "src", "proto", "tcp", "udp" };
			addParts(parts);
			addChildFactoryNode("FilterRuleIPGenericFact", "ipgeneric", false);
		}
		else if (name.equals("ipx"))
		{
			String parts[] = { "type", "ssock", "dsock", "snet", "dnet" };
			addParts(parts);
			addChildFactoryNode("FilterRuleIPXGenericFact", "ipxgeneric", false);
		}
		else if (name.equals("tcp") || name.equals("udp"))
		{
			// Only tcp gets ack; udp shares the port parts without it.
			if (name.equals("tcp"))
				addValues(new String[] { "ack" });
			addParts(new String[] { "sport", "dport" });
		}
		else if (name.equals("tos"))
			addValues(new String[] { "value", "mask" });
		else if (name.equals("dst") || name.equals("src"))
			addValues(new String[] { "address", "mask" });
		else if (name.equals("proto"))
			addValues(new String[] { "number" });
		else if (name.equals("type"))
			addValues(new String[] { "value" });
		else if (name.equals("snet") || name.equals("dnet"))
			addValues(new String[] { "network", "mask" });
		else // sport, dport, ssock, dsock
			addValues(new String[] { "operator", "value" });
	}

	/**
	 * Any name not matched above, a misspelt one included, falls to the last branch and gets
	 * operator and value.
	 */
	private void addParts(String parts[])
	{
		for (int i = 0; i < parts.length; i++)
			addChildCategoryNode("FilterRuleCN", parts[i], false);
	}

	private void addValues(String values[])
	{
		for (int i = 0; i < values.length; i++)
			addChildDataNode(values[i], null, null, 1);
	}

	public boolean getValuesFromServer()
	{
		return false;
	}
}
