package dorladex.dorladex.reload;

import dorladex.dorladex.ConfigParser;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Interview;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Page;
import dorladex.dorladex.Target;
import dorladex.dorladex.tftp.Tftp;

// Interview that walks the user through reloading firmware on the target

public final class RLDInterview extends Interview
{
    /**
     * exitWhenDone is true when the reload was started from a "Load software..." menu item.
     */
    public RLDInterview(boolean exitWhenDone) {
	super();
	this.exitWhenDone = exitWhenDone;
    }

    // If reload was completed, that is it was not interrupted, AND it was
    // initiated by using a "Load software..." menu item, then on finishing,
    // close the associated ScriptPanel
    public void undisplayed(boolean interrupted) {
	if (!interrupted && exitWhenDone)
	    window.anotherSetScriptPanel(null);
    }

    public Page firstPage() {
        // Reconnect and reauthenticate with privileged access before
        // querying the target.
        Target targ = script.defaultTarget;
        // The session is closed and reopened before authenticating, so the queries below run on a
        // fresh privileged connection.
        script.close(true);
        script.reconnect(script.defaultTarget);
        script.authenticate(targ, 2);
        
	// These database items are read back by RLDIntIntroPage, so the key names and "Yes"/"No"
	// values must match there.
	boolean hasTFTPServer = Tftp.hasNativeServer();
	setDatabaseItem("RLDIntHasNativeServer", hasTFTPServer?"Yes":"No");
	boolean supportsFTP = false;



	String oem = MainClass.getOEM(), family = script.getFamily(),
	    model = script.getProductName(script.defaultTarget),
	    version = script.getServerSoftwareVersion(script.defaultTarget);
	setDatabaseItem("RLDIntVersion", version);
	supportsFTP = ConfigParser.hasFTPReload(oem, family, model, version);
 	Debug.report("supportsFTP = "+supportsFTP);
	setDatabaseItem("RLDIntSupportsFTP", supportsFTP?"Yes":"No");
	String serverName = script.getServerName(script.defaultTarget);
	Debug.report("checking bootcode version of "+serverName);
	String output = null;
	try {
	    // In demo mode no output comes back, and the bootcode version item is never set.
	    output = script.sendCommand(script.defaultTarget,
		    "show server boot");
	} catch (InDemoModeException idme) {}
	if (output != null) {
	    // 13 is the length of "Prom Version:". For example, "Prom Version:  V4.2 rev" is trimmed
	    // to "V4.2 rev" and cut at the first whitespace to "V4.2".
	    int index = output.indexOf("Prom Version:");
	    if (index >= 0) {
		output = output.substring(index+13).trim();
		output = output.split("\\s")[0];
		setDatabaseItem("RLDIntBootcodeVersion",output);
		Debug.report("bootcode version of "+serverName+" is "+output);
	    }
	}
	Page p = null;
	try {
	    p = super.getFirstPage("dorladex.reload.RLDIntIntroPage");
	} catch (Exception e) {
	    Debug.printStackTrace(e);
	}
	return p;
    }

    public String getDisplayName() { return title; }

    public String specifyIconName() { return iconName; } 
    public String specifyIconSubdir() { return "dorladex"; }

    // some local variables
    private boolean exitWhenDone = false;

    public static final String
	iconName = "ReloadBM",
	title = "Reload Firmware Wizard";
}
