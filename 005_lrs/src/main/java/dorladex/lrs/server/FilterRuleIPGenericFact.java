package dorladex.lrs.server;

/**
 * The generic components of a rule's IP part (ip.ipgeneric).
 */
public class FilterRuleIPGenericFact extends FilterRuleGenericFact
{
}
