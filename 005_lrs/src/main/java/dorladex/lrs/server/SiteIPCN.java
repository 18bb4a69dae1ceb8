/*
 * Reads a site's IP protocol state and remote address range from the site's IP listing. The write
 * commands quote the site name in place of %1.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Server;

/**
 * A site's IP settings (keyNames[0] is the site): the protocol and the remote address range, two
 * addresses separated by a space.
 */
public class SiteIPCN extends CategoryNode
{
	public void addChildren()
	{
		addChildDataNode("protocol", null, "site \"%1\" ip %v", 1);
		addChildDataNode("remote address", null, "site \"%1\" ip remote address %v", 1);
	}

	/**
	 * Reads "list site "S" ip": "IP Protocol: Enabled" and "Remote Address: A B" or
	 * "Remote Address: (undefined)".
	 */
	public boolean getValuesFromServer()
	{
		String labels[] = { "IP Protocol:", "Remote Address:" };
		String ends[] = { "\n", "\n" };
		String res;
		try
		{
			// The appended newline ends the last label's value even when the reply has none. A
			// null reply becomes "null\n" and fails the check below.
			res = server.sendCommand("list site \"" + keyNames[0] + "\" ip") + "\n";
		}
		catch (InDemoModeException e)
		{
			return false;
		}
		if (res.indexOf("Remote Address:") < 0)
			return false;
		String v[] = getTokensAfterTokens(res, labels, ends);
		setChildValue("protocol", v[0].trim());
		String range = v[1].trim();
		// For example, "(undefined)" stores NO_VALUE, while "A B" is kept whole as one value.
		setChildValue("remote address", range.equals("(undefined)") ? Server.NO_VALUE : range);
		return true;
	}
}
