/*
 * Builds Connections, wraps each in a GordianSingleTarget and keeps them in targets. init makes
 * the default target at index 0, and it must run before any request with a null target. Each
 * request first resolves its Target: targetsOf expands it into a private list for actions that go
 * to many, and target() picks one for queries. Results of sent commands also go to the script as
 * ResultMessageEvents. A Connection calls back into passwordChange, which passes new passwords on
 * to the application.
 */
package dorladex.dorladex;

import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

/**
 * The CLI session manager of the Gordian families: it makes the Connections to the devices
 * (wrapped in GordianSingleTargets) and passes the script's requests to them. A null target means
 * every target this object made (the first one for a query); a GordianMultiTarget means each of
 * its members.
 */
public class GordianTelnet extends Authentication
{
	/**
	 * Passed as both prompt arguments to the Connection made on the explicit-port path.
	 */
	private static final String PROMPT = "\nLocal> ";

	/** The targets made by init and createConnection, the default target first. */
	private Vector targets = new Vector();
	private String family;
	/** From the script: the product id and firmware version to report in demo mode. */
	private Vector demoInfo;

	public GordianTelnet()
	{
	}

	/**
	 * authInfo, when given, holds the login and the privileged password.
	 */
	protected Target init(Script script, String serverName, String family, Frame window,
			Vector authInfo, Vector otherInfo)
	{
		super.init(script, window);
		this.family = family;
		this.demoInfo = otherInfo;
		String login = null, priv = null;
		// Both values are taken only when at least two entries exist; with fewer, the Connection
		// gets null for both.
		if (authInfo != null && authInfo.size() > 1)
		{
			login = (String) authInfo.elementAt(0);
			priv = (String) authInfo.elementAt(1);
		}
		// The Connection gets this object so that it can call passwordChange later.
		Target t = new GordianSingleTarget(new Connection(window, serverName, login, priv, family, this));
		// Added first, which makes it the default that null targets and queries use.
		targets.addElement(t);
		return t;
	}

	/** The targets a request for t applies to. */
	private Vector targetsOf(Target t)
	{
		// A new Vector each call, so destroyConnection can remove entries from targets while it
		// loops over this list.
		Vector v = new Vector();
		if (t == null)
			v.addAll(targets);
		else if (t instanceof GordianMultiTarget)
		{
			// The members of a multi target are used as they are; they need not be in targets.
			GordianMultiTarget m = (GordianMultiTarget) t;
			for (int i = 0; i < m.size(); i++)
				v.addElement(m.getTarget(i));
		}
		else
			v.addElement(t);
		return v;
	}

	/** The target that answers a query for t. */
	private GordianTarget target(Target t)
	{
		if (t == null)
			return (GordianTarget) targets.elementAt(0);
		// A GordianMultiTarget is itself a GordianTarget, so it answers through its own first
		// member.
		return (GordianTarget) t;
	}

	/**
	 * Nothing in the program turns demo mode on.
	 */
	public boolean inDemoMode()
	{
		return false;
	}

	public boolean reconnect(Target target)
	{
		// Every target is tried even after one fails; true only if all succeed.
		boolean ok = true;
		Vector v = targetsOf(target);
		for (int i = 0; i < v.size(); i++)
			ok &= ((Target) v.elementAt(i)).reconnect(inDemoMode());
		return ok;
	}

	public boolean authenticate(Target target, int level)
	{
		boolean ok = true;
		Vector v = targetsOf(target);
		for (int i = 0; i < v.size(); i++)
			ok &= ((Target) v.elementAt(i)).authenticate(level, inDemoMode());
		return ok;
	}

	/**
	 * Sends the command to each target and passes each result to the script; a result holding
	 * "%Error" is marked as an error. Returns the (first) target's result.
	 */
	public String sendCommand(Target target, String command, boolean response)
		throws InDemoModeException, IOException
	{
		if (inDemoMode())
			throw new InDemoModeException();
		String res = null;
		Vector v = targetsOf(target);
		for (int i = 0; i < v.size(); i++)
		{
			Target t = (Target) v.elementAt(i);
			String r = t.sendCommand(command, response);
			// An event goes out only for a non-null result and when a script is set. "%Error"
			// anywhere in the result marks it as an error.
			if (r != null && script != null)
				sendAuthEventToScript(t, new ResultMessageEvent(
						new ResultMessage(command, r, r.indexOf("%Error") >= 0)));
			// Later targets' results only reach the script, not the caller.
			if (i == 0)
				res = r;
		}
		return res;
	}

	public void setCaching(Target target, boolean val)
	{
		Vector v = targetsOf(target);
		for (int i = 0; i < v.size(); i++)
			((Target) v.elementAt(i)).setCaching(val);
	}

	public Vector getAuthInfo(Target target)
	{
		return target(target).getAuthInfo(inDemoMode());
	}

	public String getServerName(Target target)
	{
		return target(target).getServerName();
	}

	public String getProductID(Target target)
	{
		// demoInfo index 0 holds the product id, index 1 the firmware version.
		if (inDemoMode())
			return (String) demoInfo.elementAt(0);
		return target(target).getProductID();
	}

	public String getProductName(Target target)
	{
		// The name is looked up from the product ID in PlatformDatabase.
		return PlatformDatabase.getNameFromID(getProductID(target));
	}

	public String getHardwareAddress(Target target)
	{
		return target(target).getHardwareAddress();
	}

	public String getServerIPAddress(Target target)
	{
		return target(target).getServerIPAddress();
	}

	public String getServerSoftwareVersion(Target target)
	{
		if (inDemoMode())
			return (String) demoInfo.elementAt(1);
		return target(target).getServerSoftwareVersion();
	}

	protected int[] getActionKeyList()
	{
		// No action keys are listed, and gotActionKey below ignores any key.
		return null;
	}

	protected void gotActionKey(int keycode)
	{
	}

	public String getNextLine(Target target, boolean wait) throws IOException
	{
		return target(target).getNextLine(wait);
	}

	public String GetPrivilegedUser(Target target) throws InDemoModeException, IOException
	{
		if (inDemoMode())
			throw new InDemoModeException();
		return target(target).GetPrivilegedUser();
	}

	public String GetTokenAfterToken(Target target, String command, String searchTerm, int num,
			String delims) throws InDemoModeException, IOException
	{
		if (inDemoMode())
			throw new InDemoModeException();
		return target(target).GetTokenAfterToken(command, searchTerm, num, delims);
	}

	public Vector GetTokenListAfterToken(Target target, String command, String searchTerm, int num,
			String delims) throws InDemoModeException, IOException
	{
		if (inDemoMode())
			throw new InDemoModeException();
		return target(target).GetTokenListAfterToken(command, searchTerm, num, delims);
	}

	public String[] GetTokenAfterTokens(Target target, String command, String[] searchTerm,
			int[] num, String delims) throws InDemoModeException, IOException
	{
		if (inDemoMode())
			throw new InDemoModeException();
		return target(target).GetTokenAfterTokens(command, searchTerm, num, delims);
	}

	public String[] GetTokensEachLine(Target target, String command, int firstLine, int[] num,
			String delims, boolean constPerLine) throws InDemoModeException, IOException
	{
		if (inDemoMode())
			throw new InDemoModeException();
		return target(target).GetTokensEachLine(command, firstLine, num, delims, constPerLine);
	}

	/**
	 * Opens a further session (for another server, or a second link to the same one) on the
	 * given port. The target is named after the host in status lines.
	 */
	public Target createConnection(String server, int port, String loginPwd, String privPwd)
	{
		// The same Connection constructor form as the CLI-port path, with the port and the two
		// prompts added.
		return addConnection(new Connection(window, server, port, loginPwd, privPwd, family, this,
				PROMPT, PROMPT));
	}

	/** The same on the CLI port (7000). */
	public Target createConnection(String server, String loginPwd, String privPwd)
	{
		return addConnection(new Connection(window, server, loginPwd, privPwd, family, this));
	}

	private Target addConnection(Connection c)
	{
		Target t = new GordianSingleTarget(c);
		// The target is named after the server and marked connected straight away; init does not
		// do this for the default target.
		t.connectionName = c.getServerName();
		t.setConnected(true);
		// Appended, so the default target stays at index 0.
		targets.addElement(t);
		return t;
	}

	/**
	 * Logs the target(s) out, closing the link, and forgets them.
	 */
	public void destroyConnection(Target target)
	{
		Vector v = targetsOf(target);
		for (int i = 0; i < v.size(); i++)
		{
			Target t = (Target) v.elementAt(i);
			// Level 0 logs the target out; the result is ignored and the target is dropped anyway.
			// removeElement does nothing for members of a multi target that were never in targets.
			t.authenticate(0, inDemoMode());
			targets.removeElement(t);
		}
	}

	/**
	 * Called by a Connection after the user typed a new password: the launcher keeps them.
	 */
	void passwordChange(String server, String loginPwd, String privPwd)
	{
		// Without a script or application, the new passwords are not passed on.
		if (script == null || script.getApplication() == null)
			return;
		// Login first, then the privileged password: the same order that init reads from authInfo.
		Vector v = new Vector(2);
		v.addElement(loginPwd);
		v.addElement(privPwd);
		script.getApplication().newAuthInfo(server, v);
	}
}
