/*
 * Answers every Target operation with a fixed result: false for reconnect and authenticate, null
 * for commands, addresses, names, versions and auth info, and nothing for setCaching. Callers have
 * to cope with those nulls.
 */
package dorladex.dorladex;

import java.util.Vector;

/**
 * The target of a script that works without a device (a configuration file opened on its own).
 * It is never connected and reaches nothing.
 */
public class NullTarget extends Target
{
	public boolean reconnect(boolean demoMode)
	{
		return false;
	}

	public boolean authenticate(int newLevel, boolean demoMode)
	{
		return false;
	}

	public String sendCommand(String command, boolean wantResult)
	{
		return null;
	}

	public void setCaching(boolean val)
	{
	}

	public String getHardwareAddress()
	{
		return null;
	}

	public String getServerIPAddress()
	{
		return null;
	}

	public String getServerSoftwareVersion()
	{
		return null;
	}

	public String getServerName()
	{
		return null;
	}

	public Vector getAuthInfo(boolean demoMode)
	{
		return null;
	}
}
