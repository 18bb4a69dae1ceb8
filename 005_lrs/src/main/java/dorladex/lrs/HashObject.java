/*
 * Holds one filter rule as three public fields that callers set directly.
 */
package dorladex.lrs;

import dorladex.dorladex.server.JMSHashtable;

/**
 * A filter rule as the filter page keeps it: its protocol, its data and its rule type.
 */
class HashObject
{
	public String proto;
	public JMSHashtable data;
	public String ruleType;
}
