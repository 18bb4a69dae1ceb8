package dorladex.lrs.server;

/**
 * The generic components of a rule's IPX part (ipx.ipxgeneric).
 */
public class FilterRuleIPXGenericFact extends FilterRuleGenericFact
{
}
