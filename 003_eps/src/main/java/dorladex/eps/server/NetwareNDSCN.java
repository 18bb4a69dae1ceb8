/*
 * Holds three NDS data nodes. getValuesFromServer fills them from the NDS listing and records
 * whether the unit is licensed in the server database. licenseNDS sends a licence string taken
 * from netware.nds.license, but only once validateLicense accepts it.
 */
package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;

/**
 * The NDS settings of the NetWare protocol: context, tree and the licence string. Reading them
 * puts the server database item NDSIsLicensed ("Yes"/"No"). The licence algorithm is not part of
 * this program, so no licence string is accepted and none is made.
 */
public class NetwareNDSCN extends CategoryNode
{
	public void addChildren()
	{
		char[] otherTree = { '_', '-' };
		// The value replaces %v inside the quotes of the command.
		addChildDataNode("context", TypeSpec.ndscontext(0, 255), "proto netware nds context \"%v\"", 1);
		addChildDataNode("tree", TypeSpec.alphanumericOrNone(0, 32, otherTree), "proto netware nds tree \"%v\"", 1);
		// The licence node has no command, so it is never sent as a plain setting; only licenseNDS
		// sends it.
		addChildDataNode("license", TypeSpec.alphanumericOrNone(0, 32, null), null, 0);
	}

	/** Reads "list proto netware nds": NDS Context:, NDS Tree:, NDS License: (Licensed or not). */
	public boolean getValuesFromServer()
	{
		String[] terms = { "NDS Context:", "NDS Tree:", "NDS License:" };
		// Each term takes the single token that follows it.
		int[] num = { 1, 1, 1 };
		String[] res;
		try
		{
			res = ((GordianServer)server).GetTokenAfterTokens("list proto netware nds", terms, num, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
			// Demo mode reads an empty context and tree, and "Not" as the licence state.
			res = new String[] { "", "", "Not" };
		}
		setChildValue("context", undefined(res[0]));
		setChildValue("tree", undefined(res[1]));
		// The licence node is always reset to no value, so the unit's licence string is never
		// shown here.
		setChildValue("license", Server.NO_VALUE);
		// EPSServer.hasNDSPreLicensed always returns false, so the result rests on the listing
		// showing "Licensed".
		boolean licensed = ((EPSServer)server).hasNDSPreLicensed() || res[2].equals("Licensed");
		server.addItemToDatabase("NDSIsLicensed", licensed ? "Yes" : "No");
		return true;
	}

	private static String undefined(String v)
	{
		// For example, "" and "(undefined)" both become Server.NO_VALUE, while "ACME" stays
		// "ACME".
		return (v == null || v.length() == 0 || v.equals("(undefined)")) ? Server.NO_VALUE : v;
	}

	/**
	 * The licence string that a successful registration yields. No key is made here: the
	 * algorithm is not part of this program.
	 */
	public static String __getValidator()
	{
		return "";
	}

	/** Whether the string is a valid NDS licence. No string is accepted (see __getValidator). */
	public static boolean validateLicense(String license)
	{
		return false;
	}

	/** Sends the licence string of netware.nds.license when it is valid. */
	public static void licenseNDS(Server server)
	{
		String license = (String)server.get("netware.nds.license");
		if (license == null || !validateLicense(license))
			return;
		try
		{
			// The same quoted string goes to both commands, def first and then set; demo mode
			// errors are ignored.
			server.sendCommand("def proto netware nds license \"" + license + "\"");
			server.sendCommand("set proto netware nds license \"" + license + "\"");
		}
		catch (InDemoModeException e)
		{
		}
	}
}
