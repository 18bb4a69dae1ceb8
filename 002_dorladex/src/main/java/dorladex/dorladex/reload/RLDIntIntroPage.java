/*
 * Builds the wizard's opening page from facts the interview stored: the running firmware version,
 * whether this machine already runs a TFTP server, and whether the device supports FTP reloads.
 * layoutPage reads these into two flags and composes the prompt text. nextPage uses those flags to
 * choose the following page, so layoutPage must run before it. displayed removes the old labels
 * and lays the page out again, so the text follows the current database values.
 */
package dorladex.dorladex.reload;

import java.awt.BorderLayout;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

// Introduction page of the reload firmware wizard
public final
class RLDIntIntroPage extends Page {
    public void layoutPage() {
	// version stays null if the lookup fails, and the prompt then shows the literal text "null".
	String family = script.getFamily(), version = null;
	try {
	    version = (String)getInterviewDatabaseItem("RLDIntVersion");
	    // The interview stores these items as the strings "Yes" or "No", so only an exact "Yes"
	    // sets the flag.
	    hasTFTPServer = getInterviewDatabaseItem("RLDIntHasNativeServer").equals("Yes");
	    supportsFTP = getInterviewDatabaseItem("RLDIntSupportsFTP").equals("Yes");
	} catch (NoSuchMethodException nsme) {
	    // Only hasTFTPServer is reset here, so supportsFTP keeps whatever value it already had,
	    // which is false on a first layout.
	    hasTFTPServer = false;
	}
	setLayout(new BorderLayout());
	String prodName = script.getProductName(script.defaultTarget);
	String promptText =
	    "This wizard will step you through the process of downloading\n" +
	    "new software to this " + prodName + ".\n\n" +
	    "This " + prodName + " is currently running firmware version " + 
	    version + ".\n\n";
	// A camera without FTP support gets the bootcode warning in addition to whichever download
	// message follows.
	if (family.equals("camera") && !supportsFTP) {
	    promptText += "The firmware on your camera is older and does not\n"+
		"support upgrades to the bootcode.  Please upgrade\n"+
		"to firmware version 1.3/2 or higher.\n\n"+
		"Firmware is the operational code for the camera.\n"+
		"Bootcode is used when a camera is turned on.\n\n";
	}
	// FTP takes precedence, so the TFTP-server message appears only when FTP is unsupported, and
	// no extra text is added when both flags are false.
	if (supportsFTP) {
	    promptText += "Your firmware supports FTP, so FTP will be used for downloads\n\n";
		} else if (hasTFTPServer) {
	    promptText += 
	"This machine is already running a TFTP server.  Therefore, " +
		Script.getApplicationName() + " can not\n" +
		"automatically perform the download but can " +
		"still guide you through the process.\n\n";
	}
	prompt1 = new LinkLabel(promptText, 5, 5, 0);
	add("Center", prompt1);
	prompt2 = new LinkLabel("Click the 'Next' button below to begin " +
		"the wizard.", 5, 5, 0);
	add("South", prompt2);
    }

    public void displayed() {
	Debug.report("RLDIntIntroPage re-displayed()");
	// With BorderLayout, adding new labels without removing the old ones would leave the old
	// components in the container.
	if (prompt1 != null) remove(prompt1);
	if (prompt2 != null) remove(prompt2);
	layoutPage();
    }

    public String getDisplayName() { return "Introduction"; }

    /**
     * Either a running TFTP server or FTP support leads to the file URL page, and otherwise to the
     * local-or-remote server choice; a lookup failure is logged and null is returned.
     */
    public Page nextPage() {
	Page p = null;
	try {
	    if (hasTFTPServer) {
		p = super.getPage("dorladex.reload.RLDIntHLSFileURLPage");
	    } else {
		   if (supportsFTP) {
		   	p = super.getPage("dorladex.reload.RLDIntHLSFileURLPage");
		   	} else {
		   	  p = super.getPage("dorladex.reload.RLDIntNLSLocalRemotePage");
		   	  } 
	   }
	} catch (Exception e) {
	    Debug.printStackTrace(e);
	}
	return p;
    }

    public boolean validateInputs() { return true; }

    public void generateConfiguration() { }

    public void setDefaults() { }

    /**
     * These are null until the first layout, which is why displayed checks them before removing.
     */
    LinkLabel prompt1 = null, prompt2 = null;
    private boolean supportsFTP = false;
    private boolean hasTFTPServer;
}
