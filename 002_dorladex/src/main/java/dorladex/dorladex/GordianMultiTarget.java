/*
 * Holds its members in a Vector with the constructor's target first, so there is always at least
 * one member. Action methods loop over every member and combine the results. Queries go to
 * first(), which casts the first member to GordianTarget, so that member must be one. A target
 * added twice is in the Vector twice and receives each command twice.
 */
package dorladex.dorladex;

import java.io.IOException;
import java.util.Vector;

/**
 * A group of targets. Commands, logins and level changes go to every member; queries are answered
 * by the first member.
 */
public class GordianMultiTarget extends GordianTarget
{
	private Vector targets = new Vector();

	public GordianMultiTarget(Target first)
	{
		targets.addElement(first);
	}

	public void addTarget(Target t)
	{
		targets.addElement(t);
	}

	public int size()
	{
		return targets.size();
	}

	public Target getTarget(int i)
	{
		// elementAt throws for an index outside 0..size()-1.
		return (Target) targets.elementAt(i);
	}

	private GordianTarget first()
	{
		// Throws ClassCastException if the first member is not a GordianTarget.
		return (GordianTarget) getTarget(0);
	}

	public boolean reconnect(boolean demoMode)
	{
		// &= does not short-circuit: every member is tried even after one fails, and the result is
		// true only if all succeed. For example, true, false, true gives false with all three
		// attempted.
		boolean ok = true;
		for (int i = 0; i < size(); i++)
			ok &= getTarget(i).reconnect(demoMode);
		return ok;
	}

	public boolean authenticate(int newLevel, boolean demoMode)
	{
		boolean ok = true;
		for (int i = 0; i < size(); i++)
			ok &= getTarget(i).authenticate(newLevel, demoMode);
		return ok;
	}

	/**
	 * Sends the command to every member and returns the first member's result.
	 */
	public String sendCommand(String command, boolean wantResult) throws InDemoModeException, IOException
	{
		// The other members' results are dropped. An exception from any member ends the loop, so
		// members after it do not get the command.
		String res = null;
		for (int i = 0; i < size(); i++)
		{
			String r = getTarget(i).sendCommand(command, wantResult);
			if (i == 0)
				res = r;
		}
		return res;
	}

	public void setCaching(boolean val)
	{
		for (int i = 0; i < size(); i++)
			getTarget(i).setCaching(val);
	}

	public String getHardwareAddress()
	{
		return first().getHardwareAddress();
	}

	public String getServerIPAddress()
	{
		return first().getServerIPAddress();
	}

	public String getServerSoftwareVersion()
	{
		return first().getServerSoftwareVersion();
	}

	public String getServerName()
	{
		return first().getServerName();
	}

	public Vector getAuthInfo(boolean demoMode)
	{
		return first().getAuthInfo(demoMode);
	}

	public String getNextLine(boolean wait) throws IOException
	{
		return first().getNextLine(wait);
	}

	public String GetPrivilegedUser() throws InDemoModeException, IOException
	{
		return first().GetPrivilegedUser();
	}

	public String getProductID()
	{
		return first().getProductID();
	}

	public String GetTokenAfterToken(String command, String searchTerm, int num, String delims) throws InDemoModeException, IOException
	{
		return first().GetTokenAfterToken(command, searchTerm, num, delims);
	}

	public Vector GetTokenListAfterToken(String command, String searchTerm, int num, String delims) throws InDemoModeException, IOException
	{
		return first().GetTokenListAfterToken(command, searchTerm, num, delims);
	}

	public String[] GetTokenAfterTokens(String command, String[] searchTerm, int[] num, String delims) throws InDemoModeException, IOException
	{
		return first().GetTokenAfterTokens(command, searchTerm, num, delims);
	}

	public String[] GetTokensEachLine(String command, int firstLine, int[] num, String delims, boolean constPerLine) throws InDemoModeException, IOException
	{
		return first().GetTokensEachLine(command, firstLine, num, delims, constPerLine);
	}
}
