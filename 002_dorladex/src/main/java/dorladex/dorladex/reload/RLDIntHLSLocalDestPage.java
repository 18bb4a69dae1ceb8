/*
 * Final reload wizard page: it reads the chosen firmware URL and FTP flags from the interview
 * database, asks where the file should be placed locally, and starts the transfer on Finish.
 * Without FTP support it hands the source, destination and a copy flag to CopyReloadThread. With
 * FTP it first downloads the file to the destination unless it is already a local file, records
 * its name as the unit's software, and starts FTPThread to send it as user root. validateInputs
 * settles destPath before nextPage uses it, and displayed rebuilds the form from fresh database
 * values each time the page is shown.
 */
package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;

/**
 * Picks where the firmware file goes locally, then hands the transfer to CopyReloadThread (no
 * FTP) or FTPThread.
 */
public final class RLDIntHLSLocalDestPage extends Page 
{
    public void layoutPage()
    {
	// If a lookup throws NoSuchMethodException, nothing is laid out.
	try {
            this.supportsFTP = getInterviewDatabaseItem("RLDIntSupportsFTP").equals("Yes");
	    srcURL = (String)getInterviewDatabaseItem("RLDIntFileURL");
	    fileURL = srcURL.startsWith("file:");
	    readmeURL = (String)getInterviewDatabaseItem("RLDIntFileReadme");
	    requiredBootVersion = (String)getInterviewDatabaseItem("RLDIntFileBootVersion");
	    localFileFTP = false;
            String temp = (String)getInterviewDatabaseItem("RLDIntLocalFileFTP");
	    if (temp != null)
	        localFileFTP = temp.equals("Yes");
        } catch (NoSuchMethodException e) {
	    Debug.printStackTrace(e);
	    return;
        }

	GridBagConstraints c = new GridBagConstraints();
	GridBagLayout gridbag = new GridBagLayout();
	c.ipady = 2;
	c.anchor = GridBagConstraints.WEST;
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.fill = GridBagConstraints.NONE;

	setLayout(gridbag);

	// In local-file FTP mode the file is sent from where it is, so no destination controls are
	// built and destTF stays unset.
	if (!localFileFTP) {
	    // A local file with no FTP offers two choices, defaulting to using the file in place;
	    // every other case gets a plain destination panel.
	    if (fileURL && !(supportsFTP)) {
                fileCBG = new JMCheckboxGroup();
		dontMoveCB = new JMCheckbox("Firmware file already accessible to local TFTP server.", fileCBG);
		copyLocalCP = new ConditionalPanel("Copy firmware file to accessible location.");
		copyLocalCP.addToCheckboxGroup(fileCBG);
		c.insets.left = 10;
		gridbag.setConstraints(dontMoveCB, c);
		add(dontMoveCB);
		layoutDestPanel(copyLocalCP);
		c.insets.left = 0;
		gridbag.setConstraints(copyLocalCP, c);
		add(copyLocalCP);
		fileCBG.setSelectedCheckbox(dontMoveCB);
		copyLocalCP.setState(false);
	    } else {
		ftpPanel = new Panel();
		layoutDestPanel(ftpPanel);
		gridbag.setConstraints(ftpPanel, c);
		add(ftpPanel);
	    }
	}
	closer = new LinkLabel("Click the Finish button below to begin downloading firmware.\n" +
                               "DO NOT INTERRUPT FIRMWARE DOWNLOADING.\n" +
                               "This panel will be disappear when downloading is complete and\n" +
                               "your " + script.getProductName(script.defaultTarget) + " has been rebooted.\n" +
                               "Reloading code should take less than 3 minutes to complete.",
                               10, 20, 0);
	c.insets.top = 20;
	gridbag.setConstraints(closer, c);
	add(closer);
    }

    private void layoutDestPanel(Container container) {
       container.setLayout(new BorderLayout());

       String labelText = "Enter the destination for the firmware file.\n";
       if (!(supportsFTP))
	   labelText += "This location should be accessible to the local TFTP server.";

       LinkLabel label = new LinkLabel(labelText,
                                      1, 10, 0);
       container.add("North", label);
       destTF = new TextField(50); destTF.setText(extractFileName(srcURL));
       browseBTN = new Button("Browse...");
       Panel p = new Panel();
       p.add(destTF); p.add(browseBTN);
       Debug.report("readmeURL =" + readmeURL);
       if (readmeURL != null) {
           readmeBTN = new Button("View Readme File"); p.add(readmeBTN);
       }
       container.add("Center", p);
    }

    public void displayed() {
       Debug.report("RLDIntHLSLocalDestPage re-displayed()");

       // layoutPage adds new components on each call, so the previous ones are removed first to
       // avoid stacking duplicates when the user returns to this page.
       if (copyLocalCP != null)
           remove(copyLocalCP);
       if (dontMoveCB != null)
           remove(dontMoveCB);
       if (ftpPanel != null)
           remove(ftpPanel);
       if (closer != null)
           remove(closer);
       layoutPage();
    }
 
    public String getDisplayName()
    {
        if (localFileFTP)
	    return "Start Firmware Download";
	else
	    return "Local Destination for Firmware File";
   }

    public Page nextPage()
    {
	if (!(supportsFTP)) {
	    // The copy flag is true for any non-file URL; copyLocalCP is only built for file URLs, and
	    // the short-circuit keeps it from being read otherwise.
	    performCopyReload(this, script, srcURL, destPath,
				!fileURL || copyLocalCP.getState(), null);
	    return null;
	}

	StatusDialog dlog = null;
	if (localFileFTP) {
	    dlog = new StatusDialog(25, "Reloading Firmware",
				    "Reloading firmware from\n" + srcURL);
	    dlog.setTherm(0);
	    if (!Script.unattended) { dlog.setVisible(true); dlog.toFront(); }
	    // The text after "file:" is used directly, e.g. file:/home/u/a.bin gives /home/u/a.bin; a
	    // URL without that prefix is used whole.
	    int index = srcURL.indexOf("file:");
	    destPath = index >= 0 ? srcURL.substring(index + 5) : srcURL;
	}

	if (!localFileFTP) {
	    Debug.report("Downloading from " + srcURL + " to " + destPath);
	    dlog = new StatusDialog(25, "Reloading Firmware",
				    "Downloading from\n" + srcURL);
	    dlog.setTherm(0);
	    if (!Script.unattended) { dlog.setVisible(true); dlog.toFront(); }

	    BufferedInputStream is = null;
	    FileOutputStream os = null;

	    try {
		// Copies the source stream to destPath in 1 KB chunks; on failure the dialog ends
		// unsuccessfully and the page stays put, and finally closes whichever streams were opened.
		byte[] bytes = new byte[1024];
	        File newFile = new File(destPath);
		os = new FileOutputStream(newFile);
		URL sourceURL = new URL(srcURL);
		is = new BufferedInputStream(sourceURL.openStream());
		int x;
		while ((x = is.read(bytes)) != -1) {
		    os.write(bytes, 0, x);
		}
		os.close(); is.close();
		Debug.report("Done downloading firmware to " + destPath);
	    } catch (IOException exc) {
		Debug.printStackTrace(exc);
		ButtonDialog.Report(script.getScriptWindow(), "Download Failed",
				    "Warning: Failed to download firmware from " + srcURL);
		dlog.done(false);
		return null;
	    } finally {
		try { if (is != null) is.close(); } catch (Exception e) {}
		try { if (os != null) os.close(); } catch (Exception e) {}
	    }
	}

	try {
	    // Only the file name is recorded, e.g. /home/u/a.bin becomes a.bin.
	    script.setSoftware(script.defaultTarget, extractFileName(destPath), true);
	} catch (InDemoModeException e) {}

	String serverName = script.getServerName(script.defaultTarget);
	URL serverURL;
	try {
	    // The server name becomes an FTP URL with no path; FTPThread receives the local file path
	    // separately.
	    serverURL = new URL("ftp://" + serverName);
	} catch (MalformedURLException e) {
	    Debug.printStackTrace(e);
	    ButtonDialog.Report(script.getScriptWindow(), "Malformed URL",
				"Warning: Failed to FTP firmware to " + serverName);
	    dlog.done(false);
	    return null;
	}

	Debug.report("Opening root FTP to " + serverName +
				".  Sending " + destPath);
	// The transfer runs on its own thread. Returning null keeps the wizard on this page while it
	// runs.
	// The unit's privileged password, as the user gave it, logs in to its FTP server.
	Vector auth = script.getApplication().getAuthInfo();
	String password = "system";
	// The second auth entry is used only when present and non-null; otherwise the built-in default
	// is kept.
	if (auth != null && auth.size() >= 2 && auth.elementAt(1) != null)
	    password = (String)auth.elementAt(1);
	Thread th = new FTPThread(this, script, dlog, destPath, serverURL, "root", password);
	th.start();
	return null;
    }

    public static String extractFileName(String URL) {
    	String rv = new String(URL); int i;
	if (rv.charAt(rv.length() - 1) == '/')
	    rv = rv.substring(0, rv.length() - 1);
	if ((i = rv.lastIndexOf("/")) == -1)
	    return rv;
	else
	    return rv.substring(i+1);
    }

    public static void performCopyReload(Page p, Script script, String srcURL, String dest, 
			boolean needCopy, Page nextp) {
	CopyReloadThread th = new CopyReloadThread(p, script, srcURL, dest, needCopy, nextp);
	th.start();
    }

    public boolean nextPageHasUI()
    {
	return true;
    }

    public boolean validateInputs()
    {
	if (localFileFTP) {
	    return true;
        }
	destPath = destTF.getText();
	// Leaving a local file in place needs no destination, so the path checks below are skipped.
	if (fileURL && dontMoveCB != null && dontMoveCB.getState())
	    return true;

	if (destPath.length() == 0) {
            ButtonDialog.Report(script.getScriptWindow(), "Bad Destination",
                                "The destination path you entered is invalid. Please check\n" +
                                "it and try again.");
            return false;
        }
	File file = new File(destPath);
	if (file.isDirectory()) {
	    if (!destPath.endsWith(File.separator))
		destPath = destPath + File.separatorChar;
	    destPath += extractFileName(srcURL);
	    destTF.setText(destPath);
	    file = new File(destPath);
	}
	// An existing file is deleted once the user agrees to replace it; No or Cancel keeps the page
	// open.
	if (file.exists()) {
	    Debug.report("Destination: " + destPath + " exists.");
	    String res = ButtonDialog.YesNoDialog(script.getScriptWindow(), "Replace existing file?",
					       "The destination path you have chosen corresponds\n" +
					       "to an existing file. Do you want to replace this\n" +
					       "file?", false);
	    if (res.equalsIgnoreCase("Cancel") || res.equalsIgnoreCase("No"))
		return false;
	    file.delete();
	}
	return true;
    }

    /**
     * nextPage never returns a following page, so the right button is relabelled Finish; a failed
     * image load is only logged.
     */
    public void setupWindow() {
	window.rightButton.setLabel("Finish");
	try {
	    window.rightButton.setImage(Script.getImage("Finish"));
	} catch (Exception e) {
	    Debug.printStackTrace(e);
	}
    }

    public void generateConfiguration() {}

    /**
     * destTF is never built in local-file FTP mode, hence the guard.
     */
    public void setDefaults() {
	if (!localFileFTP)
	    destTF.setText(extractFileName(srcURL));
    }

    public void buttonClicked(Object target, String actionParam) {
        if (target == browseBTN) {
            // The chosen path goes straight into the field; validateInputs checks it later.
            FileDialog dilg = new FileDialog(window, "Select a destination:", FileDialog.SAVE);
            dilg.setVisible(true);
            String filename = dilg.getFile();
            if (filename != null) {
	        String dir = dilg.getDirectory();
	        File file = new File(dir + filename);
	        destTF.setText(file.getAbsolutePath());
            }
        }
        if (target == readmeBTN) {
	    if (readmeURL==null) {
            	ButtonDialog.Report(window, "Readme",
                    "Readme file doesn't exist");
                return;
	    } else {
		try {
		    // The readme opens through the application's showDocument; an unparsable URL is
		    // reported as a missing readme.
		    URL url=new URL(readmeURL);
		    LauncherInterface app;
		    app = script.getApplication();
		    app.showDocument(url);
		} catch (MalformedURLException e) {
		    Debug.report("Malformed readmeURL:" + readmeURL);
		    ButtonDialog.Report(window, "Readme",
			"Readme file doesn't exist");
		    return;
		}
	    }
        }
    }

    /**
     * Returns true when the file is absent or the user answers yes; any other answer returns
     * false.
     */
    private boolean overwriteTest(File overwriteFile)
    {
	if (overwriteFile.exists()) {
	    String response = ButtonDialog.YesNoDialog(script.getScriptWindow(),
						    "File Exists",
						    "The file " + printablePath(overwriteFile.toString()) +
						     " already exists.\n" +
						     "Overwrite?", false);
	    if (response.equalsIgnoreCase("yes"))
		return true;
	    return false;
	}
	return true;
    }

    private static String printablePath(String badPath)
    {
	// Doubles every backslash, e.g. C:\fw\a becomes C:\\fw\\a; after an insert, i skips past the
	// new character and len is refreshed so the loop covers the grown buffer.
	StringBuffer buf = new StringBuffer(badPath);
	int len = buf.length();

	for (int i = 0; i < len; i++)
	{
	    if (buf.charAt(i) == '\\') {
		buf.insert(i, '\\');
		i++;
		len = buf.length();
	    }
	}
	return buf.toString();
    }

    String requiredBootVersion = null;
    /**
     * Read from the interview database in layoutPage; localFileFTP means a local file goes
     * straight to the unit over FTP.
     */
    boolean supportsFTP = false, localFileFTP = false;
    private boolean fileURL;
    private JMCheckboxGroup fileCBG;
    private JMCheckbox dontMoveCB = null;
    private ConditionalPanel copyLocalCP = null;
    private LinkLabel closer = null;
    private Panel ftpPanel = null;
    /**
     * destPath is set by validateInputs or, in local-file FTP mode, by nextPage.
     */
    private String destPath, srcURL, readmeURL = null;
    private TextField destTF;
    private Button browseBTN, readmeBTN;
}
