/*
 * Helpers shared by the service tabs: reading the edited service's name from the server database,
 * and converting between booleans and the "Enabled"/"Disabled" strings.
 */
package dorladex.lrs;

import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;

/**
 * Base of the service editor's tabs. The tabs share the service's settings through the script
 * database item "currServiceHash"; the services page stores the name of the service being
 * edited under "SM_serviceName".
 */
public abstract class MaintSRVAdvBaseTab extends Page
{
	protected String getServiceName()
	{
		return server.getItemFromDatabase("SM_serviceName");
	}

	protected String boolToEnabDisab(boolean b)
	{
		return b ? "Enabled" : "Disabled";
	}

	/**
	 * True when the value under key is "Enabled" (any case).
	 */
	protected boolean hashValueToBool(JMSHashtable hash, String key)
	{
		Object value = hash.get(key);
		// A missing key, or a value that is not a String, counts as false.
		return (value instanceof String) && ((String) value).equalsIgnoreCase("Enabled");
	}
}
