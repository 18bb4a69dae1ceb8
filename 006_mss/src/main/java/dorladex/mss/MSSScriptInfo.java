/*
 * Names the MSS script family, passing the OEM from MainClass and the family name MSS to
 * ScriptInfo.
 */
package dorladex.mss;

import dorladex.dorladex.MainClass;
import dorladex.dorladex.ScriptInfo;

/**
 * The MSS family's ScriptInfo, made by name ("<script class>Info") when
 * Server.createScriptFromFile starts the script of a configuration file without a device.
 */
public class MSSScriptInfo extends ScriptInfo
{
	public MSSScriptInfo()
	{
		super(MainClass.getOEM(), "MSS");
	}
}
