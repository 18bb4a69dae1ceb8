/*
 * Creates one SiteNKN for each name in the first column of the site listing. It also supplies the
 * type specs that check each site's settings, keyed by their path below the site, such as
 * port.bandwidth. Site names are letters, digits, underscores and hyphens, up to 12.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

/**
 * The sites of the server (the one named default included), one SiteNKN each, named in the first
 * column of "list site".
 */
public class SiteFact extends FactoryNode
{
	public TypeSpec getKeyNodeNameTypeSpec()
	{
		char other[] = { '_', '-' };
		return TypeSpec.alphanumeric(1, 12, other);
	}

	/**
	 * The type specs of the site settings that the site pages check, keyed by their path below
	 * the site.
	 */
	public void addGrandChildrenTypeSpecs()
	{
		char nameChars[] = { '_', '-', '.', '@' };
		// Telephone numbers may hold dial punctuation, W or w, and spaces. The same spec serves
		// both the site's and its port's telephone.
		char phoneChars[] = { '-', '(', ')', '.', ',', 'W', 'w', '#', '*', ' ' };
		typeSpecs = new Hashtable(16);
		typeSpecs.put("username", TypeSpec.alphanumericOrNone(1, 32, nameChars));
		// The local and remote passwords share one password spec.
		typeSpecs.put("local", TypeSpec.alphanumericpassword(false, 0, 16));
		typeSpecs.put("remote", TypeSpec.alphanumericpassword(false, 0, 16));
		// Idle time and the success, failure and session times all range from 0 to 86400.
		typeSpecs.put("idle time", TypeSpec.decimal(0, 86400));
		typeSpecs.put("telephone", new TypeSpec(4L, phoneChars, 1L, 32L));
		typeSpecs.put("port.bandwidth", TypeSpec.decimal(1, 100));
		typeSpecs.put("port.priority", TypeSpec.decimal(1, 16));
		typeSpecs.put("port.telephone", new TypeSpec(4L, phoneChars, 1L, 32L));
		typeSpecs.put("time.success", TypeSpec.decimal(0, 86400));
		typeSpecs.put("time.failure", TypeSpec.decimal(0, 86400));
		typeSpecs.put("time.session", TypeSpec.decimal(0, 86400));
	}

	public KeyNode createKeyNode(String keyName)
	{
		return createChildKeyNode("SiteNKN", keyName, true);
	}

	public void createKeyNodesFromServer()
	{
		int tokens[] = { 1 };
		String sites[];
		try
		{
			sites = ((GordianServer)server).GetTokensEachLine("list site", 2, tokens, " \t");
		}
		catch (InDemoModeException e)
		{
			return;
		}
		if (sites == null)
			return;
		// Null entries are skipped. Demo mode or a missing listing leaves the factory without
		// sites.
		for (int i = 0; i < sites.length; i++)
			if (sites[i] != null)
				addChildNode(createKeyNode(sites[i]));
	}
}
