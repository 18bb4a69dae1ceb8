/*
 * Narrows Server to the Gordian families by casting its script to GordianScript on every call and
 * passing this server's target along, so each GetToken method is a thin forward whose
 * InDemoModeException comes from the script. The script must be a GordianScript; any other type
 * fails the cast.
 */
package dorladex.dorladex.server;

import java.util.Vector;

import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.PlatformDatabase;

/**
 * The Server of the Gordian families (LRS, EPS, MSS): it adds the CLI reply parsers, asked over
 * this server's target.
 */
public abstract class GordianServer extends Server
{
	/**
	 * The platform id of the unit; without a live link, the one of the product named in the file.
	 */
	public String getProductID()
	{
		// Only the live path asks the unit; offline, target is used for nothing beyond
		// isConnected.
		if (!target.isConnected())
			return PlatformDatabase.getIDFromName(getProductName());
		return ((GordianScript) script).getProductID(target);
	}

	public String GetTokenAfterToken(String cmd, String term, int num, String delims)
		throws InDemoModeException
	{
		return ((GordianScript) script).GetTokenAfterToken(target, cmd, term, num, delims);
	}

	public Vector GetTokenListAfterToken(String cmd, String term, int num, String delims)
		throws InDemoModeException
	{
		return ((GordianScript) script).GetTokenListAfterToken(target, cmd, term, num, delims);
	}

	public String[] GetTokenAfterTokens(String cmd, String[] terms, int[] num, String delims)
		throws InDemoModeException
	{
		return ((GordianScript) script).GetTokenAfterTokens(target, cmd, terms, num, delims);
	}

	public String[] GetTokensEachLine(String cmd, int firstLine, int[] num, String delims)
		throws InDemoModeException
	{
		return ((GordianScript) script).GetTokensEachLine(target, cmd, firstLine, num, delims);
	}

	/**
	 * Same forward as above, with constPerLine passed through.
	 */
	public String[] GetTokensEachLine(String cmd, int firstLine, int[] num, String delims,
			boolean constPerLine) throws InDemoModeException
	{
		return ((GordianScript) script).GetTokensEachLine(target, cmd, firstLine, num, delims,
				constPerLine);
	}
}
