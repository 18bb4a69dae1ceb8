/*
 * Collects the IP address of a TFTP server and the firmware file's location on it, then starts the
 * download when the user clicks Finish. setupWindow relabels the right button as Finish.
 * validateInputs checks both fields before nextPage runs. nextPage hands the field values to
 * performInitReload, which starts a FirmwareLoadThread in "remote" mode and returns immediately.
 * Because nextPage returns null, the wizard has no page after this one, and the download continues
 * on the started thread.
 */
package dorladex.dorladex.reload;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

// Page to get the remote TFTP server and firmware file for the reload
public final
class RLDIntNLSRmReloadPage extends Page {
    public void layoutPage() {
	GridBagConstraints c = new GridBagConstraints();
	c.ipady = 2;
	GridBagLayout gridbag = new GridBagLayout();
	setLayout(gridbag);
	LinkLabel label =
	    new LinkLabel("Enter the IP address of the desired TFTP server:",
		    1, 10, 0);
	// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each component takes a whole row.
	// setConstraints copies the constraints, so reusing c for later components does not change
	// earlier ones.
	c.fill = GridBagConstraints.HORIZONTAL; c.gridwidth = 0;
	gridbag.setConstraints(label, c);
	add(label);
	loadhostEF = new IPAddressEntryField();
	// Input fields keep their natural width, are left-aligned and are indented by 20, while labels
	// stretch horizontally with no indent.
	c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.WEST;
	c.insets.left = 20;
	gridbag.setConstraints(loadhostEF, c);
	add(loadhostEF);
	label =
	    new LinkLabel(Script.wrapText("Enter the location " +
		    "of the firmware file on " +
		    "the TFTP server." +
		    "Enter the complete path to the " +
		    "file, or enter just the name of " +
		    "the file (if the file is located " +
		    "in the " +
		    " default directory of the TFTP server):", 80),
		    1, 10, 0);
	c.fill = GridBagConstraints.HORIZONTAL; c.insets.left = 0;
	gridbag.setConstraints(label, c);
	add(label);
	softwareTF = new TextField(50);
	c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.WEST;
	c.insets.left = 20;
	gridbag.setConstraints(softwareTF, c);
	add(softwareTF);
	LinkLabel closer =
	    new LinkLabel("Click the Finish button below to begin downloading "+
				    "firmware.\nDO NOT INTERRUPT FIRMWARE DOWNLOADING.\n" + 
		    "This panel will be disappear when download " +
		    "is complete and\n" + 
		    "your " +
		    script.getProductName(script.defaultTarget) +
		    " has been rebooted.\n" +
		    "The total time for this should be " +
		    "under 3 minutes.",
		    10, 20, 0);
	c.insets.left = 0; c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(closer, c);
	add(closer);
    }

    public void setupWindow() {
	window.rightButton.setLabel("Finish");
	try {
	    window.rightButton.setImage(Script.getImage("Finish"));
	} catch (Exception e) { Debug.printStackTrace(e); }
    }

    public String getDisplayName() {
	return "TFTP Loadhost and Software File";
    }

    public Page nextPage() {
	// There really is no next page because once they click "Finish",
        // calling this method starts the downloading process
	performInitReload(this, script,
		loadhostEF.getText(),
		softwareTF.getText(), null);
	// The thread started above does the work asynchronously, so this returns at once.
	return null;
    }

    // Assumes the software file is valid and the loadhost TFTP server has the file
    // for sure so initiates a firmware download
    public static void performInitReload(Page p, Script script,
	    String loadhost, String software, Page nextp) {
	// The file path and loadhost are passed unchecked, so validateInputs is the only guard on
	// them.
	FirmwareLoadThread th = new FirmwareLoadThread(p, script, "remote",
		software, "", loadhost, nextp, null);
	th.start();
    }

    public boolean nextPageHasUI() { return true; }

    public boolean validateInputs() {
	// the loadhost must be an IP address other than 0.0.0.0 and
	// 255.255.255.255; anything else is an error
	final char[] otherFileNameChars = { '.', '_', '-', '/', '\\', ':' };
	String loadhost = loadhostEF.getText();
	if (!loadhost.equals("0.0.0.0") && !loadhost.equals("255.255.255.255"))
	    ;
	else {
	    ButtonDialog.Report(window, "Loadhost Entry Error",
		    "The loadhost must be a valid IP address.");
	    loadhostEF.requestFocus();
	    return false;
	}
	// The extra characters add dot, underscore, hyphen, both slashes and colon, so a path as well
	// as a bare filename can be entered.
	if (!TypeSpec.alphanumeric(1, 19, otherFileNameChars).
		check(softwareTF)) {
	    TypeSpec.DisplayErrorDialog(window, "path and software file");
	    softwareTF.requestFocus();
	    // Selecting the text lets the user overwrite the rejected value directly.
	    softwareTF.selectAll();
	    return false;
	}
	return true;
    }

    public void generateConfiguration() { }

    public void setDefaults() { }

    /* ************************* private ******************************** */

    // data structures to hold the input information
    private IPAddressEntryField loadhostEF;
    private TextField softwareTF;
}
