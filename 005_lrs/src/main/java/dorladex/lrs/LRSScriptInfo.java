/*
 * Gives the LRS family's script info under the current OEM and the family name "LRS".
 */
package dorladex.lrs;

import dorladex.dorladex.MainClass;
import dorladex.dorladex.ScriptInfo;

/**
 * The LRS family's script info, for a configuration file loaded without a device
 * (Server.createScriptFromFile loads it by name).
 */
public class LRSScriptInfo extends ScriptInfo
{
	public LRSScriptInfo()
	{
		super(MainClass.getOEM(), "LRS");
	}
}
