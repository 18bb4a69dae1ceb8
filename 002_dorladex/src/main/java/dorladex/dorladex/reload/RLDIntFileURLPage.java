/*
 * Wizard page where the user names the firmware file to load, as a typed URL, a file picked from
 * the local disk, or a file chosen from the site named by Script.getCompanyName() through
 * BrowseFTPSiteDialog. Whenever a URL is accepted it is written under both RLDIntFileURL and
 * RLD2IntFileURL in the interview database. RLDIntLocalFileFTP records whether a local file will
 * be pushed over FTP, and the following destination page reads these items when it is laid out.
 * layoutPage builds the current form, while oldlayoutPage builds a simpler single-panel form.
 */
package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConfigParser;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

public class RLDIntFileURLPage extends Page 
{
    private String	oem = null;
    private String	family = null;
    private String	product = null;
    /**
     * Set for the camera family and passed to BrowseFTPSiteDialog.
     */
    private boolean	XMLCONFIG = false;

    public void oldlayoutPage()
    {
	this.oem = MainClass.getOEM();
        this.family = script.getFamily();
	this.product = script.getProductName(script.defaultTarget);
	if (this.family.equals("camera")) {
            XMLCONFIG = true;
        }
	setLayout(new BorderLayout());
	LinkLabel label = new LinkLabel("Enter the URL of the new firmware file to send to " + 
					script.getServerName(script.defaultTarget) + ".  Click on the\n" +
					"'Browse local...' button to choose a local file, or " + 
					"click on the 'Browse " + Script.getCompanyName() + "...'\n" +
					"button to choose a file on the " + Script.getCompanyName() + 
					" FTP site:", 1, 10, 0);
	add("North", label);
	// validateInputs and generateConfiguration read urlTF, so one of the layout methods must run
	// before them.
	urlTF = new TextField(60); urlTF.addActionListener(this);
	browseLocalBTN = new Button("Browse local...");
	browseFTPBTN = new Button("Browse " + Script.getCompanyName() + "...");
	Panel p = new Panel();
	p.setLayout(new BorderLayout());
	p.add("North", urlTF);
	Panel bp = new Panel();
	bp.add(browseLocalBTN); bp.add(browseFTPBTN);
	p.add("South", bp);
	add("Center", p);

	LinkLabel closer = new LinkLabel("Click the Next button below to continue.", 10, 20, 0);
	add("South", closer);
    }

    /**
     * A site counts as present only when ConfigParser has a non-empty href and a codebase for this
     * OEM; if either is missing, the site row is hidden.
     */
    private boolean hasFTPSite(String oem) {
        String	href;

        if ((href = ConfigParser.getHref()) == null) return false;
        if (href.equals("")) return false;
	if (ConfigParser.getCodebase(oem) == null) return false;
	return true;
    }

    public void layoutPage()
    {
	this.oem = MainClass.getOEM();
	boolean hasSite = hasFTPSite(oem);

        this.family = script.getFamily();
	this.product = script.getProductName(script.defaultTarget);
	if (this.family.equals("camera")) {
            XMLCONFIG = true;
        }
	setLayout(new BorderLayout());
        LinkLabel label = new LinkLabel("Select the firmware file to send to " + 
					script.getServerName(script.defaultTarget) + ".", 1, 20, 0);
	add("North", label);
	Panel p = new Panel();
	p.setLayout(new BorderLayout());

	Label l = new Label("Click");
	// Created even when the site row is hidden, so buttonClicked can still compare against it.
	browseFTPBTN = new Button("Browse " + Script.getCompanyName());
	if (hasSite) {
	    Label l2 = new Label("  to choose a file on the " + Script.getCompanyName() + " web site,");
            Panel pftp = new Panel(); pftp.setLayout(new FlowLayout(FlowLayout.LEFT));
	    pftp.add(l); pftp.add(browseFTPBTN); pftp.add(l2);
	    p.add(BorderLayout.NORTH, pftp);
	}

	l = new Label("Click"); browseLocalBTN = new Button("Browse local");
	Label l2 = new Label("  to choose a file on your local file system,");
        Panel plocal = new Panel(); plocal.setLayout(new FlowLayout(FlowLayout.LEFT));
	plocal.add(l); plocal.add(browseLocalBTN); plocal.add(l2);
	p.add(BorderLayout.CENTER, plocal);

	Panel pl;
	LinkLabel ll; 
	ll = new LinkLabel(" ", 1, 20, 0);
	LinkLabel urlLL = new LinkLabel("Chosen firmware file URL:", 1, 10, 0);
	urlTF = new TextField(60); urlTF.addActionListener(this);
	pl = new Panel(); pl.setLayout(new BorderLayout());
	pl.add(BorderLayout.NORTH, ll);
	pl.add(BorderLayout.CENTER, urlLL);
	pl.add(BorderLayout.SOUTH, urlTF);
	p.add(BorderLayout.SOUTH, pl);
	add("Center", p);

	LinkLabel closer = new LinkLabel("Click the Next button below to continue.", 1, 20, 0);
	add("South", closer);
    }
 
    public String getDisplayName()
    {
	return "Select Firmware File";
    }

    public Page nextPage()
    {
	// RLDIntHLSFileURLPage overrides this to go to RLDIntHLSLocalDestPage.
	return (dorladex.dorladex.Page)super.getPage("dorladex.reload.RLDIntNLSEzLocalDestPage");
    }

    /**
     * This only checks that the text parses as a URL; nothing is opened. For example,
     * "file:/tmp/a.bin" passes, but "a.bin" fails because it has no protocol. A URL that passes
     * is recorded at once, because the destination page reads it when it is laid out.
     */
    public boolean validateInputs()
    {
	Debug.report("validating inputs");

	try {
	    URL testURL = new URL(urlTF.getText());
	    generateConfiguration();
	    return true; // If we don't produce an exception, then we've got an URL.
	} catch (MalformedURLException e) {
	    ButtonDialog.Report(script.getScriptWindow(), "Bad Firmware File URL",
			        "The URL you entered is invalid. Please check it\n" +
                                "and try again.");
	}
	return false;

    }

    /**
     * Old values are removed before being set under both keys, so each key ends up holding the
     * current field text.
     */
    public void generateConfiguration() {
	try {
	    String url = urlTF.getText();
	    removeInterviewDatabaseItem("RLDIntFileURL");
	    removeInterviewDatabaseItem("RLD2IntFileURL");
	    setInterviewDatabaseItem("RLDIntFileURL", url);
	    setInterviewDatabaseItem("RLD2IntFileURL", url);
	} catch (NoSuchMethodException e) {
	    Debug.printStackTrace(e);
	}
    }

    public void setDefaults() {
    }

    public void buttonClicked(Object target, String actionParam)
    {
	if (target == browseLocalBTN) {
	    try {
	        // Choosing a local file clears readme and boot-version data from an earlier site
	        // choice; with RLDIntFileReadme absent, the destination page shows no readme button.
	        removeInterviewDatabaseItem("RLDIntFileReadme");
	        removeInterviewDatabaseItem("RLDIntFileBootVersion");
	        // RLDIntLocalFileFTP becomes Yes only when the unit supports FTP, which tells the
	        // destination page to send the local file where it is.
	        setInterviewDatabaseItem("RLDIntLocalFileFTP", "No");
		if (getInterviewDatabaseItem("RLDIntSupportsFTP").equals("Yes")) {
	            setInterviewDatabaseItem("RLDIntLocalFileFTP", "Yes");
		    Debug.report("RLDIntLocalFileFTP = Yes");
		} else
		    Debug.report("RLDIntLocalFileFTP = No");
	    } catch (NoSuchMethodException e) {
	        Debug.printStackTrace(e);
	    }
	    FileDialog dilg = new FileDialog(window, "Select a firmware file:", FileDialog.LOAD);
	    dilg.setVisible(true);
	    String filename = dilg.getFile();
	    // A null file name means the dialog was cancelled, leaving the field and database
	    // untouched.
	    if (filename != null) {
		String dir = dilg.getDirectory();
		File file = new File(dir + filename);
		// Builds a file URL from the absolute path; on Windows C:\fw\a.bin becomes
		// file:C:/fw/a.bin once separators are turned into slashes.
		String url = "file:"+ file.getAbsolutePath();
		if (File.separatorChar != '/')
		    url = url.replace(File.separatorChar, '/');
		urlTF.setText(url);
                try {
                    removeInterviewDatabaseItem("RLDIntFileURL");
                    removeInterviewDatabaseItem("RLD2IntFileURL");
		    if (url != null) {
			Debug.report("getting new firmware from: " + url);
			setInterviewDatabaseItem("RLDIntFileURL", url);
			setInterviewDatabaseItem("RLD2IntFileURL", url);
		    }
                } catch (NoSuchMethodException e) {
                    Debug.printStackTrace(e);
                }
            }
	} else if (target == browseFTPBTN) {
	    try {
	        // A site file is downloaded to a local destination first, so the local-file FTP mode
	        // is turned off.
	        setInterviewDatabaseItem("RLDIntLocalFileFTP", "No");
	    } catch (NoSuchMethodException e) {
	        Debug.printStackTrace(e);
	    }

	    BrowseFTPSiteDialog dlog;
	    dlog = (dlog = new BrowseFTPSiteDialog(script, this, XMLCONFIG));
	    // A null result leaves the typed URL unchanged; a non-null one only goes into the field
	    // and is stored when validateInputs runs.
	    String res = dlog.getResultURL();
	    if (res != null)
	        urlTF.setText(res);
	}
    }

    private TextField urlTF;
    private Button browseLocalBTN, browseFTPBTN;

}
