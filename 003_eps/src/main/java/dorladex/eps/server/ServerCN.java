/*
 * Builds the server node's children: five data settings with their command templates, plus the
 * boot and logging categories. The data settings are filled from the "list server" listing. The
 * name and password limit come from token lookups, and the incoming-login choice comes from
 * searching the raw listing text. Both password children are set to Server.NO_VALUE because the
 * listing never shows passwords.
 */
package dorladex.eps.server;

import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;

/**
 * The server's own settings: name, passwords, password limit and whether incoming logins ask
 * for a password; children boot and logging.
 */
public class ServerCN extends CategoryNode
{
	public void addChildren()
	{
		char[] otherName = { '_', '-' };
		addChildDataNode("name", TypeSpec.alphanumeric(1, 16, otherName), "server name \"%v\"", 0);
		addChildDataNode("login", GordianScript.getLoginPasswordType(true), "server login password \"%v\"", 10);
		addChildDataNode("privileged", GordianScript.getPrivPasswordType(true),
				"server privileged password \"%v\"", 10);
		addChildDataNode("retry limit", TypeSpec.decimal(0, 100), "server password limit %v", 1);
		addChildDataNode("incoming password", new TypeSpec(new String[] { "password", "nopassword" }, true),
				"server incoming %v", 1);
		addChildCategoryNode("BootCN", "boot", true);
		addChildCategoryNode("LoggingCN", "logging", true);
	}

	/**
	 * Reads "list server": the tokens after "Name:" and "Password Limit:"; "(No Passwords
	 * Required)" on the Incoming Logins line means nopassword. Passwords are never listed.
	 */
	public boolean getValuesFromServer()
	{
		// terms and num run in parallel, so res[0] is the first token after Name: and res[1] the
		// first token after Password Limit:.
		String[] terms = { "Name:", "Password Limit:" };
		int[] num = { 1, 1 };
		String[] res;
		String incoming;
		try
		{
			res = ((GordianServer)server).GetTokenAfterTokens("list server", terms, num, " \t\r\n");
			// The token lookup yields only the two tokens, so the listing is fetched a second time
			// as raw text to search for the marker phrase.
			String list = server.sendCommand("list server");
			incoming = (list.indexOf("(No Passwords Required)") != -1) ? "nopassword" : "password";
		}
		catch (InDemoModeException e)
		{
			// Demo mode fills the same two slots in the same order, so the assignments below serve
			// both paths.
			res = new String[] { "my_server", "3" };
			incoming = "nopassword";
		}
		setChildValue("name", res[0]);
		setChildValue("retry limit", res[1]);
		setChildValue("incoming password", incoming);
		setChildValue("login", Server.NO_VALUE);
		setChildValue("privileged", Server.NO_VALUE);
		return true;
	}
}
