/*
 * Holds the state shared by every connection handle: the connected flag, an optional command-file
 * stream and the connection-name prefix. All talking to the device is left to subclasses through
 * the abstract methods. This class never sets the flag on its own; subclasses or callers set it
 * through setConnected.
 */
package dorladex.dorladex;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * A handle for one connection, or one group of connections, to a device. The Authentication that
 * made it talks to the device through it.
 */
public abstract class Target
{
	private boolean connected = false;
	private PrintStream cmdFilePS = null;
	/** The "[name] " prefix of status lines; null for the script's default target. */
	protected String connectionName = null;

	public boolean isConnected()
	{
		return connected;
	}

	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}

	/**
	 * While a stream is set, the script writes each command line to it (a command file) instead of
	 * sending it to the device.
	 */
	public PrintStream getCmdFilePS()
	{
		return cmdFilePS;
	}

	public void setCmdFilePS(PrintStream ps)
	{
		cmdFilePS = ps;
	}

	public String getConnectionName()
	{
		return connectionName;
	}

	public abstract boolean reconnect(boolean demoMode);
	public abstract boolean authenticate(int newLevel, boolean demoMode);
	public abstract String sendCommand(String command, boolean wantResult) throws InDemoModeException, IOException;
	public abstract void setCaching(boolean val);
	public abstract String getHardwareAddress();
	public abstract String getServerIPAddress();
	public abstract String getServerSoftwareVersion();
	public abstract String getServerName();
	public abstract Vector getAuthInfo(boolean demoMode);
}
