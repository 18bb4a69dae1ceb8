package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

// Page to get the local destination of the firmware file before
// starting the reload.
public final
class RLDIntNLSEzLocalDestPage extends Page
{
    public void layoutPage() {
	family = script.getFamily();
	version = script.getServerSoftwareVersion(script.defaultTarget);
	// check to see if this is a cam.
	if (family.equals("camera") &&
		Script.lantronixVersionCompare(version,"V1.3/2")>=0) {
	    usingFTP=true;
	}
        // If the file URL items are missing, the page is left without controls.
        try {
	    srcURL = (String)super.getInterviewDatabaseItem("RLDIntFileURL");
	    readmeURL = (String)super.getInterviewDatabaseItem("RLDIntFileReadme");
	} catch (NoSuchMethodException nsme) {
	    Debug.printStackTrace(nsme);
	    return;
	}
	GridBagConstraints c = new GridBagConstraints();
       GridBagLayout gridbag = new GridBagLayout();
       c.ipady = 2; 
       c.anchor = GridBagConstraints.WEST; 
       c.gridwidth = GridBagConstraints.REMAINDER; 
       c.fill = GridBagConstraints.NONE;
       setLayout(gridbag); 
       
	// the "don't save" check box
	fileCBG = new JMCheckboxGroup();
	// Unchecked by default, so the downloaded file is kept unless the user opts out.
	dontSaveCB = new JMCheckbox("Delete local copy of firmware file after reload", fileCBG);
	dontSaveCB.setState(false);
	
	// the local destination panel
	Panel tmpPanel = new Panel();
	layoutDestPanel(tmpPanel);
        
        gridbag.setConstraints(tmpPanel, c); 
        add(tmpPanel); 
	
	// Set after the destination panel is placed, so the larger insets apply only to the readme
	// button and the closing text.
	c.insets.top = 10; 
	c.insets.left = 10;
	// the read me button
	if (readmeURL != null) {
	    readmeBTN = new Button("View Readme File");
	    gridbag.setConstraints(readmeBTN, c);
	    add(readmeBTN); 
	}

	LinkLabel closer =
	    new LinkLabel("Click the Finish button below to begin downloading "+
		    "firmware.\nDO NOT INTERRUPT FIRMWARE DOWNLOADING.\n" + 
		    "This panel will be disappear when downloading " +
		    "is complete and\n" +
		    "your "+
		    script.getProductName(script.defaultTarget) + 
		    " has been rebooted.\n" +
		    "Reloading code should take less than 3 minutes to " +
		    "complete.",
					      10, 20, 0);
	c.insets.top = 20; 
	c.insets.left = 0; 
	gridbag.setConstraints(closer, c); 
	add(closer);
    }

    private void layoutDestPanel(Container container) {
	container.setLayout(new BorderLayout());
	LinkLabel label =
	    new LinkLabel("Enter the destination for the firmware file. The "+
		"firmware file will be available\n" +
		"locally for future downloads.", 
		1, 10, 0);
	container.add("North", label);
	destTF = new TextField(50);
	browseBTN = new Button("Browse...");
	Panel p = new Panel();
	p.add(destTF);
	p.add(browseBTN);
	Debug.report("readmeURL ="+readmeURL);
	container.add("Center", p);
    }

    public String getDisplayName() { return "Local Destination for Firmware File"; }

    /**
     * Returning null ends the wizard. The load runs on its own thread and this call returns at
     * once.
     */
    public Page nextPage() {
	// There really is no next page because once they click "Finish",
    // calling this method starts the downloading process
	performEZReload(this, script, srcURL, destPath, true, null, dontSaveCB.getState());
	return null;
    }

    // Get the filename at the end of a URL string.  Returns null, if none
    // is found.
    public static String extractFileName(String url) {
	int i = url.lastIndexOf("/");
	if (i==-1)
            return null;
	return url.substring(i+1);    
    }


    // Start a firmware load thread that copies the firmware file from
    // srcURL to dest and reloads the device from it
    public static void performEZReload(Page p, Script script,
	    String srcURL, String dest, boolean needCopy, Page nextp,
	    boolean delWhenDone) {
	// The copy and reload happen on the started thread, not on the caller's.
	EZReloadThread th = new EZReloadThread(p, script, srcURL, dest, needCopy,
		nextp, delWhenDone);
	th.start();
    }

    public boolean nextPageHasUI() { return true; }

    public boolean validateInputs() {
	// check the path of the local destination.  Try to resolve it to
	// an existing directory or file
	File file;
	// When the copy is not kept, the destination is the current working directory, which the
	// directory branch below turns into a file path.
	if(dontSaveCB.getState()) {
	    file = new File("");
	    destPath = file.getAbsolutePath();
	    file = new File(destPath);
	}
	else {
	    destPath = destTF.getText();
	    // check for something weird
	    if (destPath.length()==0) {
		ButtonDialog.Report(script.getScriptWindow(), "Bad Destination",
			"The destination path you entered is invalid. Please check\n" +
			"it and try again.");
		return false;
	    }
	    file = new File(destPath);
	}
	// if the destination path is a directory name, append the filename
	// at the end of the path
	    if (file.isDirectory()) {
		if(!destPath.endsWith(File.separator))
		    destPath += File.separatorChar;
		destPath += extractFileName(srcURL);
		// Shows the resolved path so the user sees the actual file that will be written.
		destTF.setText(destPath);
	    file = new File(destPath);
	    }
	// make sure the destination file is unique
	if (file.exists()) {
	    Debug.report("destination: "+destPath+" exists");
	    String res = ButtonDialog.YesNoDialog(script.getScriptWindow(),
		    "Replace existing file?", "The destination path you have chosen corresponds\n"
		    + "to an existing file. Do you want to replace this\n"
		    + "file?", false);
	    Debug.report("destination: "+destPath+" exists");
	    if ( res.equalsIgnoreCase("Cancel") || res.equalsIgnoreCase("No"))
                return false;
	    // delete the old file
	    file.delete();
	}
	return true;
    }
    
    /**
     * This is the last page, so the right button starts the reload as "Finish".
     */
    public void setupWindow() {
        window.rightButton.setLabel("Finish");
        try {
            window.rightButton.setImage(Script.getImage("Finish"));
        } catch (Exception e) { Debug.printStackTrace(e); }
    }

    public void generateConfiguration() { }

    /**
     * Defaults to the current working directory, which validateInputs extends with the firmware
     * file name.
     */
    public void setDefaults() {
	destTF.setText((new File(""). getAbsolutePath()));
    }

    public void buttonClicked(Object target, String name) {
	if (target == browseBTN) {
	    FileDialog dilg = new FileDialog(window, "Select a destination:", FileDialog.SAVE);
	    dilg.setVisible(true);
	    // A null file name means the dialog was cancelled, so the field keeps its text.
	    String filename = dilg.getFile();
	    if (filename != null) {
		String dir = dilg.getDirectory();
		File file = new File(dir + filename);
		destTF.setText(file.getAbsolutePath());
	    }
	}
	if (target == readmeBTN) {
	    if (readmeURL == null) {
		ButtonDialog.Report(window, "Readme",
			"Readme file doesn't exist");
		return;
	    }
	    try {
		// A URL that cannot be parsed is reported to the user the same way as a missing readme.
		URL url = new URL(readmeURL);
		LauncherInterface app = script.getApplication();
		app.showDocument(url);
            } catch (MalformedURLException e) {
	        Debug.report("Malformed readmeURL:" + readmeURL);
		ButtonDialog.Report(window, "Readme",
			"Readme file doesn't exist");
		return;
	    }
	}
    }

    /* ************************* private ******************************** */

    boolean usingFTP=false;
    private String family=null, version=null, readmeURL = null;
    private String srcURL;
    private JMCheckboxGroup fileCBG;
    private JMCheckbox dontSaveCB;
    private ConditionalPanel saveLocalCP;
    private String destPath;
    private TextField destTF;
    private Button browseBTN;
    private Button readmeBTN;
}
