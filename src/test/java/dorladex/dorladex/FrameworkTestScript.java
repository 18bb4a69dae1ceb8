/*
 * A Script with no device: create sets the shared picture manager if none exists, runs init, and
 * then attaches a ScriptWindow to the script's window field. The shutdown override counts its
 * calls and answers with allowClose, so a test can make a close be refused and later allowed. The
 * other overrides return fixed strings or null.
 */
package dorladex.dorladex;

/**
 * A Script with no device behind it, for the framework tests: it has a ScriptWindow and a
 * shutdown that can refuse.
 */
class FrameworkTestScript extends Script {
	/**
	 * When this is false, shutdown refuses and the window keeps its last panel.
	 */
	boolean allowClose = true;
	/**
	 * Counts every call, refused ones included; ScriptWindowStackTest expects 2 after one refusal
	 * and one success.
	 */
	int shutdowns = 0;

	static FrameworkTestScript create() throws Exception {
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		FrameworkTestScript s = new FrameworkTestScript();
		s.init("test", new ScriptInfo("OEM", "MSS"), null, null, null, 0, 0);
		// The window is created after init and stored directly in the field that getScriptWindow
		// returns.
		s.window = new ScriptWindow("test", s);
		return s;
	}

	protected boolean shutdown(boolean cantCancel) {
		shutdowns++;
		return allowClose;
	}

	public byte[] getFirmwareFilesBytes() { return null; }
	public String getAuthenticationType(java.util.Vector otherInfo) { return null; }
	public String getScriptVersion() { return "V1.0/1"; }
	public long getScriptBuildNumber() { return 1; }
	protected String getHelpDatabaseName() { return null; }
	protected String firstInitialSetup() { return null; }
	protected String getRequiredDorlaDexVersion() { return null; }
	protected Maintenance createMaintenance() { return null; }
	protected Statistics createStatistics() { return null; }
	public String defCommand() { return "define"; }
	public String setCommand() { return "set"; }
	public String purgeCommand() { return "purge"; }
	public String clearCommand() { return "clear"; }
}
