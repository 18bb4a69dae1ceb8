/*
 * Supplies the EPS family's script information by passing the OEM reported by MainClass and the
 * family name "EPS" to ScriptInfo.
 */
package dorladex.eps;

import dorladex.dorladex.MainClass;
import dorladex.dorladex.ScriptInfo;

/**
 * The EPS family's ScriptInfo, made by name ("<script class>Info") when
 * Server.createScriptFromFile starts the script of a configuration file without a device.
 */
public class EPSScriptInfo extends ScriptInfo
{
	public EPSScriptInfo()
	{
		super(MainClass.getOEM(), "EPS");
	}
}
