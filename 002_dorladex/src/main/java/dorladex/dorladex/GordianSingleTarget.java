/*
 * Adapts one Connection to the GordianTarget interface by forwarding each call to it. The
 * connection can be swapped with setConnection, and every later call then goes to the new one.
 */
package dorladex.dorladex;

import java.io.IOException;
import java.util.Vector;

/**
 * A Target which wraps a single Connection object and delegates to it.
 */
public class GordianSingleTarget extends GordianTarget
{
	private Connection connection;

	public GordianSingleTarget(Connection connection)
	{
		this.connection = connection;
	}
	
	public Connection getConnection()
	{
		return connection;
	}

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	/**
	 * Reconnecting and authenticating are left to the Connection; the demo flag is passed through
	 * unchanged.
	 */
	public boolean reconnect(boolean demoMode) {
		return connection.reconnect(demoMode);
	}

	public boolean authenticate(int newLevel, boolean demoMode) { 
		return connection.authenticate(newLevel, demoMode);
	}

	/**
	 * Exceptions from the connection are not caught here.
	 */
	public String sendCommand(String command, boolean waitResult) throws InDemoModeException, IOException {
		return connection.sendCommand(command, waitResult);
	}

	public void setCaching(boolean val) {
		connection.setCaching(val);
	}

	public String getHardwareAddress() {
		return connection.getHardwareAddress();
	}

	public String getServerIPAddress() {
		return connection.getServerIPAddress();
	}

	public String getServerSoftwareVersion() {
		return connection.getServerSoftwareVersion();
	}

	public String getServerName() { 
		return connection.getServerName();
	}

	/**
	 * Returns the login password, then the privileged password. In demo mode two fixed placeholder
	 * strings are returned instead, and the connection is not consulted.
	 */
	public Vector getAuthInfo(boolean demoMode) {
		Vector v = new Vector(2);
		if (demoMode) {
			v.addElement("foo");
			v.addElement("bar");
			return v;
		}
		v.addElement(connection.getLoginPassword());
		v.addElement(connection.getPrivPassword());
		return v;
	}

	/**
	 * The query methods below keep the connection's signatures, so callers see the same results
	 * and exceptions it produces.
	 */
	public String getNextLine(boolean wait) throws IOException {
		return connection.getNextLine(wait);
	}

	public String GetPrivilegedUser() throws InDemoModeException, IOException {
		return connection.GetPrivilegedUser();
	}

	public String getProductID() {
		return connection.getProductID();
	}

	public String GetTokenAfterToken(String command, String searchTerm, int num, String delims) throws InDemoModeException, IOException {
		return connection.GetTokenAfterToken(command, searchTerm, num, delims);
	}

	public Vector GetTokenListAfterToken(String command, String searchTerm, int num, String delims) throws InDemoModeException, IOException {
		return connection.GetTokenListAfterToken(command, searchTerm, num, delims);
	}

	public String[] GetTokenAfterTokens(String command, String[] searchTerm, int[] num, String delims) throws InDemoModeException, IOException {
		return connection.GetTokenAfterTokens(command, searchTerm, num, delims);
	}

	public String[] GetTokensEachLine(String command, int firstLine, int[] num, String delims, boolean constPerLine) throws InDemoModeException, IOException {
		return connection.GetTokensEachLine(command, firstLine, num, delims, constPerLine);
	}
   
}
