/*
 * Carries inputs into script creation and the result back out; script stays null until readHeader
 * sets it, while the constructor gives the other four fields.
 */
package dorladex.dorladex.server;

import java.util.Vector;

import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.Script;

/**
 * What Server.createScriptFromFile needs to start the script named in a configuration file's
 * header; readHeader fills in script.
 */
class ServerScriptInfo
{
	Script script;
	String serverName;
	LauncherInterface app;
	String helpLoc;
	Vector authInfo;

	ServerScriptInfo(String serverName, LauncherInterface app, String helpLoc, Vector authInfo)
	{
		this.serverName = serverName;
		this.app = app;
		this.helpLoc = helpLoc;
		this.authInfo = authInfo;
	}
}
