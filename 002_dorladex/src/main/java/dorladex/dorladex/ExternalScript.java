/*
 * Implementers answer the server identity and authentication queries and map an action number to a
 * page class name.
 */
package dorladex.dorladex;

import java.util.Vector;

/**
 * A script run outside the program's own family scripts. When a Script has one, its server
 * queries are answered here and doAction names the page class for an action.
 */
public interface ExternalScript
{
	/** The class name of the page for the action. */
	public String doAction(int action);

	/**
	 * The layout of the returned Vector is left to the implementer.
	 */
	public Vector getAuthInfo();

	public String getHardwareAddress();

	public String getProductName();

	public String getServerIPAddress();

	public String getServerName();

	public String getServerSoftwareVersion();
}
