/*
 * Asks the user which server of a script family to manage, in a fixed-size frame showing the
 * family bitmap, a name field, a Browse button for families with IP discovery, and a help-URL
 * field for families with an online help suffix. Both fields are prefilled: the name from
 * preferences, and the help URL from preferences, a local manual redirect file or the OEM default.
 * OK validates the name, saves both values, hides the frame and calls the creator from a new
 * thread through run. Cancel, Escape and window closing call the creator at once with the cancel
 * flag set.
 */
package dorladex.tablet;

import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GroupedLayout;
import dorladex.dorladex.HelpDatabase;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMFrame;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Support;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.ipdiscovery.NetworkBrowseDialog;

/**
 * Displays the Server Selection dialog and gets user input.
 */
public class ServerSelectDialog
	extends JMFrame
	implements Runnable, ActionListener
{
    private static final int	WINDOW_WIDTH	= 520;
    private static final int	WINDOW_HEIGHT 	= 320;

    /**
     * Family being managed; its names select the bitmap, labels, preference keys and help suffix.
     */
    private ScriptInfo		info;
    private LauncherInterface	app;
    /**
     * Receives the outcome through serverSelected, with the cancel flag, the name text and the
     * help URL.
     */
    private ServerSelectDone creator;
    
    /**
     * Construct a ServerSelect dialog from a script info object.
     */

    public
    ServerSelectDialog(ServerSelectDone creator, LauncherInterface app, ScriptInfo info)
    {
	super(null, app, info.getFamilyName() + " Management", WINDOW_WIDTH, WINDOW_HEIGHT);

    this.creator = creator;
	this.app = app;
	this.info = info;

	setResizable(false);

	// If any image is missing, the constructor returns from the catch before any component is
	// added or the frame is shown, leaving nameTF and the buttons null.
	try {
	    familyBitmap = new Bitmap(Script.pictureManager.getImage(info.getDirectoryName(),
									  info.getIconName()));
	    logoButton = new LogoIconButton(app, this.getClass().getName());
	    helpButton = new IconButton(32L, "Help", helpPrompt);
	    okButton = new IconButton(32L, "OK", okPrompt);
	    cancelButton = new IconButton(32L, "Cancel", cancelPrompt);
	}
	catch(NoSuchImageException e) {
	    Debug.report("SHELL", 0,
			 "ServerSelectDialog failed to get an image " + e);
	    return;
	}

	{
	    Panel north = new Panel();
	    north.setLayout(new FlowLayout(FlowLayout.CENTER));

	    north.add(familyBitmap);
	    add("North", north);
	}

	{
	    Panel center = new Panel();
	    center.setLayout(new GroupedLayout(1, 1,
					       new Insets(0, 0, 0, 0), 0));

	    center.add(new Label("Enter the name or IP address of the " + 
				 info.getFamilyName() + " you want to manage:"));

	    nameTF = new TextField(40);
	    
	    if(info.supportsIPDiscovery()) {
	       browseBTN = new Button(browsePrompt);
	    } else browseBTN = null;
	    
	    // Must follow the creation of nameTF, because setDefaultForName does nothing while nameTF
	    // is null.
	    setDefaultForName();

	    nameTF.addActionListener(this);

	    Panel namePanel = new Panel();
	    namePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    namePanel.add(nameTF);
	    if(browseBTN != null) namePanel.add(browseBTN);

	    center.add(namePanel);

	    
	    // We check to see if the family supports the on-line
	    // doc support -- if so, we ask the user where to look
	    // for the help.  If it doesn't support that, the
	    // baseURL is set to "" later.
            String suffix = info.getOnlineHelpURLSuffix();
	    if ( suffix != null ) {
                center.add(new Label("Enter the base URL for the on-line " + 
                                     info.getFamilyName() + " Reference manual."));
                baseHelpLocTF = new TextField(50);
                center.add(baseHelpLocTF);
                // Called only after baseHelpLocTF exists, because that method writes into the
                // field.
                setDefaultForBaseHelpURL(suffix);
            } else {
                baseHelpLocTF = null;
            }

	    add("Center", center);
	}

	Component left[] = { logoButton, helpButton };
	Component right[] = { cancelButton, okButton };

	ButtonPanel south = new ButtonPanel(false, left, right);
	add("South", south);

	/**
	 * Display the window.
	 */

	setVisible(true);
	toFront();

	// Focusing and selecting the prefilled name lets typing replace it at once.
	nameTF.requestFocus();
	nameTF.selectAll();
    }


    /**
     * Given an index return a path from the classpath list.
     * 
     * @param num	The index
     * 
     * @return		The classpath list entry at that index; for a
     *			negative index the first entry.
     */

    public String
    getPathFromClassPath(int num)
    {
	// The do-while always takes one token and then one more for each count left, so num 0 or any
	// negative num gives the first entry and num 2 gives the third. An index past the end, or an
	// empty class path, makes nextToken throw NoSuchElementException.
	String classpath = System.getProperty("java.class.path");
	StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
	String res;
	do {
	    res = tokenizer.nextToken();
	} while(--num >= 0);

	return res;
    }
    
    /**
     * Given a path check to see if it's really an index for the class path.
     */

    private String
    interpretPath(String str)
    {
	String path;
	try {
	    // A purely numeric string such as 1 is taken as a class path index, and anything else is
	    // used as a path. Separators then become '/', so on Windows C:\lib turns into C:/lib.
	    int index = Integer.parseInt(str);
	    path = getPathFromClassPath(index);
	}
	catch(NumberFormatException e) {
	    path = str;
	}

	return path.replace(File.separatorChar, '/');
    }
    
    /**
     * Computes the base install directory from the location this class
     * was loaded from.
     *
     * @return the directory path ending in '/', or null if it cannot be
     *         determined.
     */
    
    public String
    determineBaseInstallDirectory()
    {
	//
	// Determine the package we are in
	//
        String res = this.getClass().getResource("ServerSelectDialog.class").toString();
	String beginning = "systemresource:/";
	// Only the systemresource:/ URL form is understood; any other form of the class resource URL
	// returns null.
	if(!res.startsWith(beginning)) {
	    Debug.report("FLOW", 0, "Unable to determine base install.");
	    return null;
	}
	int i = beginning.length();
	int j;
	String path;
	// Example: systemresource:/ZIP1/+/dorladex/tablet/ServerSelectDialog.class gives the text 1
	// between ZIP and /+, interpretPath maps it to the second class path entry, and for
	// lib/app.jar the jar name is cut off, leaving lib/.
	if(res.indexOf("ZIP") == i) {
	    // The name of the jar file is the ZIP path
	    i += 3; 	// length "ZIP"
	    j = res.indexOf("/+", i);
	    path = interpretPath(res.substring(i, j));
	    
	    if(path.indexOf(".jar") != -1) {
		path = path.substring(0, path.lastIndexOf("/") + 1);
	    }
	} else {
	    // The name of the directory of the .class files is in the path
	    i += 4;
	    // In this branch four characters after the prefix are skipped and the text up to /+ names
	    // the class directory. Without a /+ marker the substring call throws
	    // StringIndexOutOfBoundsException.
	    j = res.indexOf("/+", i);
	    path = interpretPath(res.substring(i, j));
	}
	// The result is made to end in '/', and a leading ./ is dropped, so ./classes becomes
	// classes/.
	if(!path.endsWith("/")) path = path + "/";
	if(path.startsWith("./")) path = path.substring(2);
	Debug.report("PATH = " + path);
	return path;

    }

    /**
     * checkForLocalManual checks to see if the user has redirected the
     * Launching of manuals to point to local files.
     * If it does so, it returns the redirected reference that is to be spliced
     * into the completed reference.
     *
     * @return  the redirected manual reference, else null.
     */
    private String 
    checkForLocalManual() 
    {
        String basePath = determineBaseInstallDirectory();
        // Slashes in the family name become underscores so that the name forms a single file name:
        // family A/B looks for A_B_manual in the install directory.
        String family = info.getFamilyName().replace('/', '_');
        File file = new File(basePath + family + "_manual");
        Debug.report("checkForLocalManual: " + file.getAbsolutePath());
        try {
            if(!file.exists()) return null;
        } catch(SecurityException e) { return null; }
        try {
          BufferedReader din = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
          // Only the first line is read, and an empty file yields null.
          String line = din.readLine();
          din.close();
          if(line == null) return null;
          // A line without a colon is a path relative to the install directory, with one leading
          // slash dropped: basePath opt/app/ and line /docs/ give file:/opt/app/docs/. A line with
          // a colon is returned unchanged as a complete URL.
          if(line.indexOf(":") == -1) {
            String res = "file:/" + basePath.replace(File.separatorChar, '/');
            if(line.startsWith("/")) {
               res = res + line.substring(1);
            } else {
               res = res + line;
            }
            return res;
          }
         return line;
        } catch(IOException e) { }
        return null;
    }

    /**
     * If the family supports the on-line doc facility, this method
     * causes the applicable base URL for the on-line doc facility to
     * be set in the configlet dialog.
     *
     * It first tries to get the remembered name from the preferences
     * object.
     *
     * If there is none, it then checks to see if the reference manual is
     * redirected to a local copy.
     *
     * If that fails, it gets the default from the OEM object.
     *
     * If it gets a default from the OEM object, it appends the family suffix
     * to that URL to hopefully reach the proper manual for that family.
     */
    private void setDefaultForBaseHelpURL(String suffix) 
    {
        Preferences prefs = app.getPreferences();
        // Without a preferences object the field keeps its initial empty text.
        if ( prefs != null ) {
            String def = prefs.getLastHelpURL(info.getFamilyName());
            if(def == null) {
                def = this.checkForLocalManual();
                if(def == null) {
                  // try get default base url out of spec
                  def = OEMInfo.getDefaultDefaultBaseHelpURL();
                  if ( def != null ) {
                        if ( !def.endsWith("/") )  // ensure ends with '/'
                            def += "/";
                        def += info.getOnlineHelpURLSuffix();
                  }
                }
            } else {
                // Try to fix the help url to a valid one.
                int i = def.indexOf("<$$helpsuffix$$>");
                // A stored value containing the placeholder keeps only the text before it,
                // followed by the suffix: abc<$$helpsuffix$$>xyz with suffix s becomes abcs, and
                // then abcs/.
                if(i != -1) {
                   def = def.substring(0, i) + suffix;
                }
           }
           if(def != null && !def.endsWith("/")) def += "/";
           
           baseHelpLocTF.setText(def != null ? def : "");
        }
    }

    /**
     * Save the last base help URL used for this type of script.
     */    

    private boolean 
    saveLastHelpURL()
    {
        // Runs only when baseHelpLocTF exists. Its result, together with that of
        // saveLastServerName, decides in buttonClicked whether the preferences file is written.
        return app.getPreferences().setLastHelpURL(info.getFamilyName(), baseHelpLocTF.getText());
    }
    
    /**
     * Initialize the name text field with the default server from preferences if it
     * exists.
     */

    private
    void setDefaultForName()
    {
        Preferences prefs = app.getPreferences();
        if(prefs != null && nameTF != null) {
            String def = prefs.getLastServerName(info.getFamilyName());
            if(def != null) nameTF.setText(def);
        }
    }

    /**
     * Save the last server name used for this type of script.
     */    

    private boolean 
    saveLastServerName()
    {
        return app.getPreferences().setLastServerName(info.getFamilyName(), nameTF.getText());
    }
    
    /**
     * Handle the delete quit option.
     */
    public boolean 
    close()
    {
	// Window closing goes through the cancel path, so the creator is told of the cancellation.
	buttonClicked(cancelButton, cancelPrompt);
	return true;
    }

    /**
     * Handle Events.
     */

    public void
    actionPerformed(ActionEvent evt)
    {
	/**
	 * If you select return in the name text field its the same as selecting ok.
	 */

	if(evt.getSource() == nameTF) {
	    // Pressing Enter in the name field runs the same validation and save path as the OK
	    // button.
	    buttonClicked(okButton, okPrompt);
	}
	else {
	    super.actionPerformed(evt);
	}
    }

    /**
     * Handle keystroke events.
     */

    protected void 
    escapeKeyTyped()
    {
	buttonClicked(cancelButton, cancelPrompt);
    }


    /**
     * Handle keystroke events.
     */

    protected void 
    handleActionKey(int keyCode)
    {
        // F6 opens a support report only when a tech support address is configured; otherwise the
        // key goes to the superclass.
        if(keyCode == KeyEvent.VK_F6 && OEMInfo.getTechSupportAddress() != null) {
           Support.doReport(null, app, this.getClass().getName());
        } else {
           super.handleActionKey(keyCode);
        }
    }
    
    /**
     * Reports the selected server name and help URL to the creator.
     */

    public void
    run()
    {
	// Runs on the thread started by an OK click, after the frame is hidden; a family without a
	// help field reports an empty help URL.
	creator.serverSelected(this, false, nameTF.getText(), (baseHelpLocTF != null ? baseHelpLocTF.getText() : ""));
    }
    
    /**
     * Handles button clicks.
     */

    public void
    buttonClicked(Object target, String btnName)
    {
	if(target == okButton) {
	    // The literal !! skips validation, and any other text must pass the DNS host or IP address
	    // check. On failure the error is shown and the dialog stays open with the name selected
	    // for correction.
	    if(!nameTF.getText().equals("!!") &&
		!Script.getDNSHostOrIPAddrType().check(nameTF.getText())) {
		TypeSpec.DisplayErrorDialog(this, "Server Name/IP address");
		nameTF.requestFocus();
		nameTF.selectAll();
		return;
	    }
	    boolean saveFlag = false;
	    if(baseHelpLocTF != null) saveFlag = saveLastHelpURL();
	    // The |= keeps a true result from the help URL save, so the preferences file is written
	    // once if either setter returned true.
	    saveFlag |= saveLastServerName();
		if(saveFlag) app.getPreferences().saveToFile();
	    setVisible(false);

	    /**
	     * Notify the creator on a separate thread.
	     */

	    Thread th = new Thread(this);
	    th.start();
	}
	else if(target == cancelButton) {
	    setVisible(false);
	    creator.serverSelected(this, true, "", "");
	}
	else if(target == helpButton) {
	    HelpDatabase.setVisible(app, "configlet", "ServerSelectDialog.html");
	}
	else if(browseBTN != null && target == browseBTN) {
		NetworkBrowseDialog browseDlog = new NetworkBrowseDialog(info, this, app);
		// A chosen host replaces the name text. Error code 1 shows the browse dialog's error
		// message, and any other outcome leaves the field as it was.
		if(browseDlog.wasOKPressed()) {
				nameTF.setText(browseDlog.getSelectedHost());
		} else if(browseDlog.getErrorCode() == 1) {
			ButtonDialog.Report(this, "Error", 
					"A network error occured while attempting to scan for\nservers: "
					+ browseDlog.getErrorMessage() + ".");
		}
	}
    }

    private boolean		done = false;
    private boolean		cancel = false;
    /**
     * These strings are passed both to the IconButton constructors and to buttonClicked.
     */
    private static String	helpPrompt = "Help";
    private static String	okPrompt = "OK";
    private static String	cancelPrompt = "Cancel";
    private static String	browsePrompt = "Browse...";

    private Bitmap		familyBitmap;
    /**
     * Null when the family does not support IP discovery, so buttonClicked checks it before
     * comparing.
     */
    private Button		browseBTN;
    private IconButton		logoButton;
    private IconButton		okButton;
    private IconButton		cancelButton;
    private IconButton		helpButton;
    private TextField		nameTF;
    /**
     * Null when the family has no online help suffix; run and the OK path check for that first.
     */
    private TextField		baseHelpLocTF; // Base URL to find selected Help Location

}
