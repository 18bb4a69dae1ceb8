package dorladex.dorladex;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import mlsoft.mct.MlTree;

/**
 * This object handles the reading and writing from/to the Java Manager 
 * Pref File and can also provide some auto-update stuff.
 */
public class Preferences
    implements Runnable
{
    private boolean DEBUG = false;

    private void debug(String str) {
	if (DEBUG) {
	    System.out.println("Preferences."+str);
	}
    }

    /**
     * Preference file revisions.
     */
    private static final String VERSION5_0 = "#JM_PROPS JM_PREFS 5.0";
    private static final String CURRENT_VERSION = "JM_PREFS 5.0";
    private static final String VERSION4_0 = "JM_PREFS 4.0";
    private static final String VERSION3_1 = "JM_PREFS 3.1";
    private static final String VERSION3_0 = "JM_PREFS 3.0";
    private static final String VERSION2_3 = "JM_PREFS 2.3";
    private static final String VERSION2_2 = "JM_PREFS 2.2";
    private static final String VERSION2_1 = "JM_PREFS 2.1";
    private static final String VERSION2_0 = "JM_PREFS 2.0";
    private static final String VERSION1_0 = "JM_PREFS 1.0";

    /**
     * Creates the preferences and loads them from the preference file.
     */
    public Preferences(Frame win) {
        // navAttribs must exist before loadFromFile, because the old-format readers store
        // navigator entries in it. loadFromFile blocks until the file is read, so loading is
        // complete when the constructor returns.
        frame = win;
        navAttribs = new Hashtable(2);
	loadFromFile();
    }

    /**
     * Main preference file for Dorladex.
     */
    private static String PREF_FILE_NAME =
	OEMInfo.getPreferenceFileName();

    /**
     * Old default base help URLs.
     */
    final static String[] OLD_DEFAULT_BASE_HELP_URL = 
	OEMInfo.getPreviousDefaultDefaultBaseHelpURLs();

    /**
     * New default help URL.
     */
    final static String DEFAULT_DEFAULT_BASE_HELP_URL =
	OEMInfo.getDefaultDefaultBaseHelpURL();

    /**
     * Suffix added to URL to signify that help is needed.
     */
    public final static String NEED_HELP_SUFFIX = "<$$helpsuffix$$>";

    /**
     * Other defines.
     */
    final static int AUTOLINK_NEVER        = 0;
    /**
     * Stored under "autoLink". 1.0 files only hold "true" for at-start; anything else means never.
     */
    final static int AUTOLINK_ATSTART      = 1;
    final static int AUTOLINK_PERIODICALLY = 2;
    static int       DEFAULT_AUTO_LINK     = AUTOLINK_NEVER;

    static String    DEFAULT_SMTP_OUT_SERVER_NAME = "";


    /**
     * Main preference hash.
     */
    private Properties GLOBAL_PROP_HASH;

    private Frame frame;

    private UtilityThread ut = null;


    /**
     * Find the name of the preference file including the host path.
     */
    private String getPrefFileName() {
	String dir;
	try {
	    dir = System.getProperty("user.home");
	}
	catch (Exception excp) {
	    dir = "";
	}
	if (dir == null) dir = "";

        // Adds a trailing separator so the file name can be appended directly, e.g. "/home/u"
        // becomes "/home/u/".
        if (dir.length()>0 && !dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }

	String res = dir;
	boolean canWrite = false;
	try {
	    canWrite = (new File(res)).canWrite();
	}
	catch (Exception excp) 
	{
            excp.printStackTrace();
        }

	// If the home directory is unset or not writable, the file goes into the windir directory.
	// When that property is unset too, the bare file name is used, which resolves against the
	// current directory.
	if (!canWrite) {
	    // We'll place it in the Windows directory.
	    try {
		dir = System.getProperty("windir");
	    }
	    catch (Exception excp) {
                excp.printStackTrace();
                dir = "";
	    }

	    if (dir == null) dir = "";

            if (dir.length()>0 && !dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }

	    res = dir + PREF_FILE_NAME;
	}
	else {
	    res = res + PREF_FILE_NAME;
	}
	return res;

    }

    /**
     * Given an identifier, read in the preference file.
     * The file is read in line-by-line and a specific call
     * is made for each line number.
     */
    private void loadOldVersionsFromFile(BufferedReader in, String version)
        throws java.io.IOException
    {
	//
	// First, set the defaults so that if there is an internal
	// error in parsing the preferences, things will still
	// work.
	//
	this.setDefaults();

	//
	// Read in the preferences using the appropriate method
	// of reading.
	//
	//
	if (version.equals(VERSION3_1)) {
	    readVersion3_1(in);
	}
	else if (version.equals(VERSION3_0)) {
	    readVersion3_0(in);
	}
	else if (version.equals(VERSION2_3)) {
	    // The 2.x readers build on each other. 2.0 reads the 1.0 lines and then its own, 2.1 adds
	    // server names, 2.2 adds the SMTP server and navigator entries, and 2.3 adds debug levels.
	    // Each must call the previous one first.
	    readVersion2_3(in);
	}
	else if (version.equals(VERSION2_2)) {
	    readVersion2_2(in);
	}
	else if (version.equals(VERSION2_1)) {
	    readVersion2_1(in);
	}
	else if (version.equals(VERSION2_0)) {
	    readVersion2_0(in);
	}
	else if (version.equals(VERSION1_0)) {
	    readVersion1_0(in);
	}
	else {
	    // Any other header is rejected with IllegalArgumentException, which is not an IOException.
	    throw new IllegalArgumentException(version);
	}
    }

    /**
     * Load the GLOBAL_PROP_HASH hash table with our preferences from
     * the preference file.
     * This method figures out the name of the preferences file and creates
     * a thread to load the file in so we won't hang the UI thread.
     */
    protected void loadFromFile() {
	if (ut != null) {
	    throw new IllegalArgumentException("Preferences.loadFromFile(): " +
					       "utility thread already running!");
	}
	// Only one utility thread may exist at a time. saveToFile waits on the same field, so a load
	// and a save never overlap.
	ut = new UtilityThread(this, 1);
	ut.start();
	//
	// Pause here to wait for the preferences to load.
	//
	// This is done so that, on the first usage of the program,
	// the preferences are read in before anything else controlled
	// by the preferences is done.
	//
	synchronized(this) {
	    // Checking ut under the lock covers a load that already ended and called threadDone()
	    // before this point. Waiting in that case would never be woken.
	    if (ut != null) {
		try {
		    wait();
		}
		catch (InterruptedException excp) {
		    // nothing happens
		}
	    }
	}
    }
	

    /**
     * Actually load the GLOBAL_PROP_HASH hash table with our preferences from
     * the preference file.
     * This method is run within a thread.
     */
    protected synchronized void _loadFromFile() {
	debug("_loadFromFile()");

	// An empty or keyless file loads here with no entries and no defaults set. The getters then
	// fall back to their own defaults, for example autoLink "0" and smtpOutServer "".
	GLOBAL_PROP_HASH = new Properties();

	String fileName = getPrefFileName();
	Debug.report(Debug.DEFAULT_DEBUG_CATEGORY,6,
		     "Loading preferences from: "+fileName);

	//
	// Check that we are allowed to read the preference file.
	//
	try {
	    SecurityManager sec = System.getSecurityManager();
	    // With no security manager installed, getSecurityManager returns null, and the
	    // NullPointerException below is taken to mean the read is allowed.
	    sec.checkRead(fileName);
	}
	catch (NullPointerException excp) {
            // Ignore...
        }
	catch (SecurityException excp) {
	    ButtonDialog.Report(frame,
				"Security Restrictions",
				"You will not be able to load the Preferences "+
				"file in.\n"+
				"If you change the preferences, you probably will\n"+
				"not be able to save them.");
	    setDefaults();
	    return;
	}

	DataInputStream dataIn;
	try {
	    dataIn = new DataInputStream(new FileInputStream(fileName));
	}
	catch (FileNotFoundException excp) {
	    Debug.report(fileName+" doesn't exist.");
	    setDefaults();
	    return;
	}

	try {
	    // First, try to load new format
	    GLOBAL_PROP_HASH.load(dataIn);
	    
	    // Old line-based files begin with a header such as "JM_PREFS 4.0". Properties.load reads
	    // that as key "JM_PREFS" with value "4.0". Finding the key is how an old file is told
	    // apart, and the IOException sends it to the line-based readers below.
	    if (GLOBAL_PROP_HASH.get("JM_PREFS") != null) {
		debug("_loadFromFile(): JM_PREFS = "+GLOBAL_PROP_HASH.get("JM_PREFS"));
		throw new IOException("Reloading older rev of Preferences");
	    }

	    // Get the debug levels...
	    Vector v = Debug.getCategoryList();
	    // Debug levels are stored as plain keys named after their categories, as written by
	    // saveDebugLevels.
	    for (Enumeration enumeration = v.elements();
		 enumeration.hasMoreElements();
		 )
	    {
		String cat = (String)enumeration.nextElement();
		String val = GLOBAL_PROP_HASH.getProperty(cat);
		if (val != null) {
		    Debug.setDebugLevel(cat, Integer.parseInt(val));
		}
	    }
	    
	}
	catch (IOException excp) {
	    // Drop whatever the Properties parse put in before rereading the same file from its first
	    // line.
	    GLOBAL_PROP_HASH = new Properties();
	    
	    // Old file... Let's read it in.
	    
	    BufferedReader in;
	    String ID;
	    
	    try {
		in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
		// The first line of an old file is its version header. Every reader after this consumes
		// the following lines strictly in order, so a reader that skips or adds a line shifts all
		// later fields.
		ID = in.readLine();
		// Preferences file revision number
		if (!ID.equals(VERSION4_0)) {
		    loadOldVersionsFromFile(in, ID);
		}
		else {
		    // Version 4.0 line order is: auto-link state, per-script help URLs, window rectangles,
		    // server names, SMTP server, navigator entries, debug levels, last press-release date,
		    // last line stamp.
		    readVersion4_0(in);
		}
		in.close();
	    }
	    catch (FileNotFoundException ioe) {
		Debug.report(fileName+" doesn't exist.");
		setDefaults();
		return;
	    }
	    catch (IOException ioe) {
		Debug.printStackTrace(ioe);
	    }
	    finally {	// Close the data stream anyway.
		try { dataIn.close(); } catch (IOException ioe) {}
	    }
	} // catch (IOException)
    } // loadFromFile()


    /**
     * See if the supplied URL is one of the old ones, and if so
     * replace it with the new one.
     */
    private synchronized String checkDefaultBaseHelpURLForOldOnes(String defBaseHelpURL)
    {
	if (OLD_DEFAULT_BASE_HELP_URL != null) {
	    for (int k=0; k<OLD_DEFAULT_BASE_HELP_URL.length; k++) {
		// Matching ignores case. A null URL matches nothing and is returned unchanged.
		if (OLD_DEFAULT_BASE_HELP_URL[k].equalsIgnoreCase(defBaseHelpURL)) {
		    // Set the dialog with the new default URL.
		    Debug.report("Found old default, setting it to new one.");
		    Debug.report("Old Default = "+defBaseHelpURL);
		    Debug.report("New Default = "+DEFAULT_DEFAULT_BASE_HELP_URL);
		    defBaseHelpURL = DEFAULT_DEFAULT_BASE_HELP_URL;
                    break;
		}
	    }
	}

	return(defBaseHelpURL);
    }

    /**
     * Read in VERSION 4.0 preferences.
     */
    private synchronized void readVersion4_0(BufferedReader in)
        throws IOException
    {
	// 2 - Auto-link state.
	setLinkState(Integer.parseInt(in.readLine()));

	// 3 - Read help URLs
	loadLastHelpURLs(in);

	// 4 - Read in the saved window layout settings.
	loadWindowAttribs(in);
	
	//5 & 6 - Read in the last server pathnames...
	loadLastServerNames(in);

	// 7 - SMTP outgoing forwarding server
	changeSMTPOutServerName(in.readLine());

	// 8 - Read in the navigator attributes
	loadNavAttribs(in);

	// 9 - Read the Debug info
	loadDebugLevels(in);

        // 10 - Last Update
        setLastPRUpdate(in.readLine());
	// 11 - Last line stamp
        setLastLineStamp(in.readLine());
    }


    /**
     * Create the default last help URLs entries. This is used when
     * reading in a preference file that is older than version 4.0.
     */
    private synchronized void createDefaultLastHelpURLs(String defaultHelpURL)
    {
	// Convert default help URL to a place to put help if need be
	if (!defaultHelpURL.endsWith("/")) {
	    defaultHelpURL = defaultHelpURL + "/";
	}
	defaultHelpURL = defaultHelpURL + Preferences.NEED_HELP_SUFFIX;
		
	// Now set all the defaults that need to be set for the old defaultHelpURL
	for (Enumeration enumeration = GLOBAL_PROP_HASH.propertyNames(); 
	     enumeration.hasMoreElements(); ) {
	    String key = (String)enumeration.nextElement();
	    // A key "foo_lastServer" gives script "foo". Only scripts with a stored server get a help
	    // URL, so server names must be loaded first.
	    if (key.endsWith("_lastServer")) {
		int ind = key.lastIndexOf("_lastServer");
		String script = key.substring(0,ind);
		setLastHelpURL(script, defaultHelpURL);
	    }
	}
    }

    /**
     * Version 3.1 is the 3.0 layout followed by one line holding the last firmware line stamp, so
     * the 3.0 reader must run first.
     */
    private synchronized void readVersion3_1(BufferedReader in)
        throws IOException
    {
        readVersion3_0(in);
	// Last line stamp
        setLastLineStamp(in.readLine());
    }

    /**
     * Read in VERSION 3.0 preferences.
     */
    private synchronized void readVersion3_0(BufferedReader in)
        throws IOException
    {
	// 2 - Auto-link state.
	setLinkState(Integer.parseInt(in.readLine()));

	// 3 - Read the default help URL and see if is one of the old ones...
	String defaultHelpURL = in.readLine();
	// Version 3.0 and earlier store one base help URL shared by all scripts. A value matching a
	// former default is replaced with the current default.
	defaultHelpURL = checkDefaultBaseHelpURLForOldOnes(defaultHelpURL);

	// 4 - Read in the saved window layout settings.
	loadWindowAttribs(in);
	
	//5 & 6 - Read in the last server pathnames...
	loadLastServerNames(in);

	// 7 - SMTP outgoing forwarding server
	changeSMTPOutServerName(in.readLine());

	// 8 - Read in the navigator attributes
	loadNavAttribs(in);

	// 9 - Read the Debug info
	loadDebugLevels(in);

        // 10 - Last Update
        setLastPRUpdate(in.readLine());
	
	// This runs last because it only gives a help URL to scripts that already have a _lastServer
	// entry, and those are read by loadLastServerNames above.
	createDefaultLastHelpURLs(defaultHelpURL);
    }

    /**
     * Read in VERSION 2.3 preferences.
     */
    private synchronized void readVersion2_3(BufferedReader in)
        throws IOException
    {
	// First, we can read version 2.2 stuff and be done!
	readVersion2_2(in);

	// 8 - Read the Debug info
	loadDebugLevels(in);
    }

    


    /**
     * Read in VERSION 2.2 preferences.
     */
    private synchronized void readVersion2_2(BufferedReader in)
        throws IOException
    {
        //
        // First, we can read version 2.1 stuff and be done!
        //
	readVersion2_1(in);
		
        //
        // 6: Outgoing SMTP server name.
        //

	changeSMTPOutServerName(in.readLine());

	//
	// 7: Read in the navigator attributes
	//

	loadNavAttribs(in);
    }

    /**
     * Read in VERSION 2.1 preferences.
     */
    private synchronized void readVersion2_1(BufferedReader in)
        throws IOException
    {
        //
        // First, we can read version 2.0 stuff and be done!
        //
	readVersion2_0(in);
		
        // Read in the last server names.
	loadLastServerNames(in);
    }

    /**
     * Read in VERSION 2.0 preferences.
     * @param in The BufferedReader that we're reading File from.
     */
    private synchronized void readVersion2_0(BufferedReader in)
        throws IOException
    {
        //
        // First, we can read version 1.0 stuff and be done!
        //
	readVersion1_0(in);

        //
        // Skip the path names of the last places everything was put.
        //
 	in.readLine(); 
        // The 2.0 layout has five path lines here. They are read and thrown away so that the
        // window settings line up.
        String unused1 = in.readLine(); 
	String unused2 = in.readLine();
	String unused3 = in.readLine(); 
	in.readLine();

        //
        // Read in the saved window layout settings.
        //
	loadWindowAttribs(in);
    }

    /**
     * Read in VERSION 1.0 preferences.
     * @param in The BufferedReader that we're reading File from.
     */
    private synchronized void readVersion1_0(BufferedReader in)
        throws IOException
    {
	//
	// 2: Get the auto link preference.
	//
	setLinkState((in.readLine().equals("true") ? 
		      AUTOLINK_ATSTART : 
		      AUTOLINK_NEVER));
		
	//
	// 3: Next, the help pages to automatically lookup.
	//
	int count;
	String line;
	// The 1.0 layout stores a count followed by that many help page lines, which are read and
	// discarded. An empty line or end of file ends the loop early, and the empty line is consumed.
	count = Integer.parseInt(in.readLine());
	for (int n=0; n<count; n++) {
	    line = in.readLine();
	    if (line == null || line.length()==0) {
		break;
	    }
	}

	String defaultHelpURL = in.readLine();
	defaultHelpURL = checkDefaultBaseHelpURLForOldOnes(defaultHelpURL);
	createDefaultLastHelpURLs(defaultHelpURL);
    }


    /**
     * Set up the defaults.
     */
    private synchronized void setDefaults() {
	// Only the auto-link state and the SMTP server have defaults here; every other getter supplies
	// its own fallback.
	setLinkState(DEFAULT_AUTO_LINK);
	GLOBAL_PROP_HASH.put("smtpOutServer", DEFAULT_SMTP_OUT_SERVER_NAME);
    }
    
    /**
     * Public accessor routine for saving the current preferences out to the 
     * preference file.
     * This method spawns a thread to actually do the work so the UI thread
     * won't hang.
     * 
     * @see _saveToFile
     */
    public synchronized void saveToFile() {
	// Waits out a running load or save. wait() releases the lock so that thread can reach
	// threadDone().
	while (ut != null) {
	    try {
		wait();
	    }
	    catch (InterruptedException ignore) {}
		
	}
	ut = new UtilityThread(this, 0);
	ut.start();
    }

    /**
     * Tell ourself that the thread is done working...
     */
    protected synchronized void threadDone() {
	// notify() wakes a single waiter, either the loadFromFile caller or one pending saveToFile.
	// Each thread that finishes wakes the next in turn.
	ut = null;
	notify();
    }

    private boolean cantSave = false; // Don't keep popping up notices

    /**
     * Actually save the GLOBAL_PROP_HASH to the preference file.
     *
     * This method is called by the UtilityThread thread and should not be
     * called otherwise.
     */
    protected synchronized void _saveToFile() {
	// Runs on the utility thread with the Preferences lock held. Callers go through saveToFile so
	// only one write happens at a time.
	debug("_saveToFile");
	String fileName = getPrefFileName();
	Debug.report(Debug.DEFAULT_DEBUG_CATEGORY,6,
		     "Saving preferences to: "+fileName);

	//
	// If we can't save, then the user will never know about
	// any preference changes he makes, so at least
	// we'll tell him this...
	//
	try {
	    SecurityManager sec = System.getSecurityManager();
	    sec.checkWrite(fileName);
	} catch (NullPointerException excp) { // Ignore if no sec manager
	} 
	catch (SecurityException excp) {
	    Debug.report(Debug.DEFAULT_DEBUG_CATEGORY, 
			 1,
			 ("You will not be able to write the Preferences file.\n"+
			  "Any changes you made will not be saved."));

	    // cantSave limits the dialog to one per run of failed saves. The success notice below
	    // clears it.
	    if (!cantSave) {
		ButtonDialog.Report(frame,
				    "Security Restrictions",
				    ("You will not be able to write the Preferences file.\n"+
				     "Any changes you made will not be saved."));
		cantSave = true;
	    }
	    setDefaults();
	    return;
	}

	PrintStream ps;
	try {
	    // saveNavAttribs and saveDebugLevels copy in-memory state into GLOBAL_PROP_HASH and must
	    // run before it is written. Failing to open the file throws FileNotFoundException, which
	    // the IOException handler catches.
	    ps = new PrintStream(new FileOutputStream(fileName));
	
	    // Store nav attribs into props file...
	    saveNavAttribs();
	
	    // Store debug info into props file...
	    saveDebugLevels();

	    // The version header is written as a comment line, so loading the file back never yields a
	    // "JM_PREFS" key and it is read as the new format.
	    GLOBAL_PROP_HASH.save(ps, VERSION5_0);
	}
	catch (IOException excp) {
	    if (!cantSave) {
		ButtonDialog.Report(frame,
				    "Error Saving Preferences",
				    ("An error occurred and the Preferences file\n"+
				     "could not be saved."));
		cantSave = true;
	    }
	    Debug.printStackTrace(excp);
	    return;
	}
	
	//
	// If we were lucky, let's let everyone know that
	// the save was successful.
	//
	if (cantSave) {
	    // Reached only after an earlier failed attempt, to tell the user the latest changes did
	    // reach the file.
	    ButtonDialog.Report(frame,"Preferences Saved",
				"The Preferences file was successfully saved\n"+
				"(previous attempts failed)!");
	    cantSave = false;
	}

	ps.close();
    }

    



    /**
     * Routine called after the application begins to run.
     * This will start the auto EZLink if configured to do so.
     */
    public void startup(LauncherInterface app, boolean alwaysShowDialog) {
	// EZLink has nothing to check when neither URL is configured.
	if (OEMInfo.getPressReleaseURL() == null &&
	    OEMInfo.getFirmwareUpdateListURL() == null) {
	    return;		// No need to do this
	}

	Debug.report("FLOW", 8, "Startup EZLink.");
		
	//
	// It's time to Auto-Link!
	//
	if (getLinkState() == AUTOLINK_ATSTART) {
	    // At-start mode links once now; periodic mode hands repeated links to
	    // PeriodicAutoLinkThread.
	    doLink(app, alwaysShowDialog);
	}

	//
	// If we're in periodic mode, start up the thread
	// that does the periodic link...
	//
	if (getLinkState() == AUTOLINK_PERIODICALLY) {
	    startPeriodicEZLinkThread(app, alwaysShowDialog);
	}
    }

    private PeriodicAutoLinkThread periodicThread = null;

    /**
     * Start the PeriodicAutoLinkThread, which will periodically
     * call doLink().
     */
    private void startPeriodicEZLinkThread(LauncherInterface app, boolean alwaysShowDialog) {
	Debug.report("FLOW", 4, "Start periodic Auto EZLink thread.");
	periodicThread = new PeriodicAutoLinkThread(this, app, alwaysShowDialog);
	periodicThread.start();
    }

    /**
     * Stop the PeriodicAutoLinkThread.
     */
    private void stopPeriodicEZLinkThread() {
	Debug.report("FLOW", 4, "Stop periodic Auto EZLink thread.");
	periodicThread.stopPeriodic();
	periodicThread = null;
    }


    /**
     * This can be called to perform an auto-link on demand.
     */
    public void doLink(LauncherInterface app, boolean alwaysShowDialog) {
	Debug.report("FLOW", 4, "Do EZLink...");
	startEZLinkThread(app, alwaysShowDialog);
    }


    /**
     * The EZLink thread and related variables.
     */

    private Thread ezlinkThread = null;

    private synchronized void startEZLinkThread(LauncherInterface app, 
                                                boolean alwaysShowDialog)
    {
	//
	// If we're already running performEZLink()
	// then return.
	//
	if (ezlinkThread != null) {
	    // Only one EZLink run at a time. A request made while one is running is dropped, including
	    // its alwaysShowDialog value.
	    return;
	}
	


	// Stored for run(), which reports "no updates" only when this is true.
	alwaysShowLinkDialog = alwaysShowDialog;

	// The link window is made once and reused until closeLinkWindow() clears it.
	if (linkWin == null) {
            linkWin = new LinkWindow(this, app);
        }
	else if (linkWin.isVisible()) {
	    linkWin.toFront();
	}

	ezlinkThread = new Thread(this);
	ezlinkThread.start();
    }

    private boolean alwaysShowLinkDialog;

    /**
     * This contains the process for doing the EZLink.
     */
    public void run() {
	// performEZLink returns true only when something new was found and a save was requested.
	if (!performEZLink()) {
	    if (alwaysShowLinkDialog) {
		ButtonDialog.Report(frame,
				    "No New EZLink Updates",
				    ("No new press releases or firmware updates have been "+
				     "posted\n"+
				     "since the last time you checked."));
	    }
	}
	// Cleared under the lock so a later startEZLinkThread can begin a new run.
	synchronized (this) {
	    ezlinkThread = null;
	}
    }


    /**
     * Returns true only if a new press release or a new firmware line was found. Any URL or I/O
     * failure is logged and gives false.
     */
    private boolean performEZLink() {
	boolean needToSave = false;
	boolean noPRUpdates = true;

	Debug.report("FLOW", 4, "Performing an EZLink: "+new Date());
	try {
	    //
	    // First, check for a new press release.
	    //
	    // Get the last updated date as supplied in the HTTP header.
	    //
	    String prURLString = OEMInfo.getPressReleaseURL();
	    if (prURLString != null) {
		// MalformedURLException is a subclass of IOException, so its handler must stay ahead of
		// the general IOException handler below.
		URL pr_url = new URL(prURLString);
		URLConnection pr_uc = pr_url.openConnection();
		// getLastModified gives 0 when the header is missing, which becomes the epoch date.
		Date pr_d = new Date(pr_uc.getLastModified());
		Date lastPRUpdate = getLastPRUpdate();

		// With no stored date, any press release counts as new. Otherwise only a Last-Modified
		// time later than the stored one does.
		if (lastPRUpdate == null || lastPRUpdate.before(pr_d)) {
		    Debug.report("FLOW",4,"==> got new press release(s).");
		    
		    //
		    // Remember, set this BEFORE we know we have 
		    // something in the hand!! 
		    //
		    setLastPRUpdate(pr_d.toString());
		    
		    if (!linkWin.isVisible()) {
			linkWin.setVisible(true);
			linkWin.toFront();
		    }
		    
		    linkWin.setCurrentURL(pr_url.toString());

		    needToSave = true;
		    noPRUpdates = false;
		}
	    }
	    
	    //
	    // Check for firmware versions that were not reported before.
	    //
	    
	    String fwURLString = OEMInfo.getFirmwareUpdateListURL();
	    if (fwURLString != null) {
		URL fw_url = new URL(fwURLString);
		
		boolean newFW = false;
		Vector updates = new Vector(); // <String>
		
		try {
		    BufferedReader reader = 
			new BufferedReader(new InputStreamReader(fw_url.openStream()));
		    // Each firmware line is "stamp | text | version". Only lines whose stamp is later than
		    // the stored one are collected.
		    LineStamp last_ls = new LineStamp(getLastLineStamp());

		    //
		    // Updates can have multiple lines (for instance, with \
		    // specified to keep the \n lines in).
		    // 
		    String line;
		    while ((line = reader.readLine()) != null) {
			// Blank lines and lines starting with "#" are skipped.
			if (line.length() == 0) {
			    continue;
			}
			
			if (line.startsWith("#")) {
			    continue;
			}

			// A line whose trimmed end is a backslash is joined to the next line. The last
			// backslash and anything after it are dropped and no newline is kept, so "abc \"
			// followed by "def" gives "abc def". End of file stops the join.
			while (line.trim().endsWith("\\")) {
			    int idx = line.lastIndexOf("\\");
			    line = line.substring(0, idx);
			    String continuation = reader.readLine();
			    if (continuation == null) {
				break;
			    }
			    line = line + continuation;
			}
			
			// The stamp is the text before the first "|", trimmed.
			int sep = line.indexOf("|");
			if (sep < 0) {
			    continue;
			}
			String lineStamp = line.substring(0, sep).trim();
			LineStamp stamp = new LineStamp(lineStamp);
			
			if (compareStamps(stamp,last_ls) > 0) {
			    //
			    // This is a new firmware!
			    //
			    newFW = true;
			    // The stored stamp is updated for each qualifying line while last_ls stays fixed,
			    // so it ends as the stamp of the last qualifying line in file order.
			    updates.addElement(line);

			    //
			    // Set this here, right away, before
			    // something may happen that might
			    // screw things up later if we tried to replay
			    // this change.
			    //
			    setLastLineStamp(lineStamp);
			}
		    }
		}
		catch (FileNotFoundException excp) {
		    Debug.report("FLOW",3,"Update file does not exist: "+
				 fw_url.toString());
		}
		
		if (newFW) {
		    Debug.report("FLOW",4,"==> got new firmware.");
                    if (!linkWin.isVisible()) {
                        linkWin.setVisible(true);
                        linkWin.toFront();
                    }
		    
		    nextUpdate:
		    for (Enumeration enumeration = updates.elements();
			 enumeration.hasMoreElements();
			 )
		    {
			String line = (String) enumeration.nextElement();

			//
			// This code reads the update record into a more
			// meaningful format.
			//
			// It now accounts for having | and quotes ("") in the
			// update record itself.
			//
			StringTokenizer tokenizer = new StringTokenizer(line, "|");

			// Example: S | "a|b" | 1.2 splits into "S ", " \"a", "b\" " and " 1.2". The quoted
			// text is rejoined below to a|b and the version is "1.2".
			String lineStamp_str = tokenizer.nextToken().trim();
			LineStamp stamp = new LineStamp(lineStamp_str);

			String fwText = tokenizer.nextToken();
		    
			if (fwText.trim().startsWith("\"")) {
			    // Fw update is put into a string so it might
			    // contain a |. Drop anything before the opening quote.
			    int idx = fwText.indexOf("\"");
			    fwText = fwText.substring(idx);
			}
			    
			if (fwText.startsWith("\"")) {
			    // If this isn't the last quote on this
			    // line, then keep looking for the first
			    // last quote.
			    while (!fwText.endsWith("\"")) {
				// A closing quote followed by spaces counts as the end, and the spaces are cut
				// off.
				if (fwText.trim().endsWith("\"")) {
				    int idx = fwText.lastIndexOf("\"");
				    fwText = fwText.substring(0, idx + 1);
				    break;
				}
				if (!tokenizer.hasMoreTokens()) {
				    // Poorly formatted update. Skip.
				    Debug.report("FLOW", 0, "Bad firmware update: " +
					line);
				    // A quote that is never closed skips this update. Its stamp was already stored
				    // above, so it is not offered again.
				    continue nextUpdate;
				}
				fwText = fwText + "|" + tokenizer.nextToken();
			    }
			    // Strips the enclosing quotes.
			    fwText = fwText.substring(1, fwText.length() - 1);
			} else {
			    fwText = fwText.trim();
			}

			String fwVersion = tokenizer.nextToken().trim();
			
			linkWin.addFirmwareUpdate("<UL>"+fwText+"<P>"+
						   "<UL><LI>"+
						   fwVersion+
						   " firmware released ("+
						   stamp.date_str+")"+
						   "<P></UL></UL>");
			linkWin.displayFirmwareUpdates();
		    }
                    // When only firmware is new, the link window also notes that no press release
                    // is.
                    if (noPRUpdates) {
                        linkWin.setHTML(true,"<UL><P>"+
                                        "<LI>No new press releases."+
                                        "<P></UL>");
                    }

		    needToSave = true;
		}
		else if (!noPRUpdates) {
		    // A press release was found but no firmware, and the window says so.
		    linkWin.setHTML(false,"<UL><P>"+
				    "<LI>No firmware updates reported."+
				    "<P></UL>");
		}
	    }

	    //
	    // If we got this far, we have everyting we need to know.
	    //
	    if (needToSave) {
		// Persists the new press-release date and line stamp. saveToFile waits for any utility
		// thread that is still running.
		saveToFile();
		return true;
	    }
	}
	catch (MalformedURLException excp) {
	    // disregard...
	    Debug.printStackTrace(excp);
	}
	catch (IOException excp) {
	    // disregard
	    Debug.printStackTrace(excp);
	}	    
	return false;
    }

    /**
     * Orders stamps by date, then by time, and is positive when s1 is later. A null date sorts
     * before any date, and two null dates are equal.
     */
    private int compareStamps(LineStamp s1, LineStamp s2) {	
	if (s1 == s2) {
	    // should never be just one null.
	    return 0;
	}
	// Reference comparison. It catches two null dates or the same Date object; other equal dates
	// fall through to the time comparison.
	if (s1.date == s2.date) {
	    // should never be just one null.
	    return 0;
	}
	if (s1.date == null) {
	    return -1;
	}
	if (s2.date == null) {
	    return 1;
	}
	    
	if (s1.date.after(s2.date)) return 1;
	if (s1.date.before(s2.date)) return -1;
	    
	if (s1.time>s2.time) return 1;
	if (s1.time<s2.time) return -1;

	return 0;
    }
	

    //
    // The Preference Dialog...
    //
    private PrefWindow prefWin;
    /**
     * Created lazily by startEZLinkThread; performEZLink relies on it being set.
     */
    private LinkWindow linkWin;

    /**
     * Opens the preference window.
     */
    public void doDialog(LauncherInterface app) {
        if (prefWin == null) {
	    debug("making new pref window");
            prefWin = new PrefWindow(this, app);
	    debug("prefwindow = "+prefWin);
	    try {
		prefWin.setVisible(true);
	    } 
	    catch (Exception excp) {
		//
		// setVisible() can throw a spurious exception here;
		// it is ignored.
		//
		debug("Preferences.doDialog(): Java bug in setVisible ignored\n"+
		      "                       Exception:"+excp);
	    }
            prefWin.toFront();
	}
	else {
	    debug("using old pref window");
	    prefWin.toFront();
	}
    }

    /**
     * Get the last server that was used by this engine.
     */
    public synchronized String getLastServerName(String scriptName)
    {
	// Returns "" when the script has no entry.
	return GLOBAL_PROP_HASH.getProperty(scriptName+"_lastServer", "");
    }

    /**
     * Set the last server name for this script.
     *
     * @return true if there was a change to be saved
     */
    public synchronized boolean setLastServerName(String scriptName,
						  String serverName)
    {
	String cur = getLastServerName(scriptName);
	if (cur != null && cur.equals(serverName)) {
	    return false;
	}
	
	// Only updates memory; the caller decides when to save. Properties is a Hashtable, so a null
	// serverName throws NullPointerException.
	GLOBAL_PROP_HASH.put(scriptName+"_lastServer",serverName);
	return true;
    }

    /**
     * Get the URL specified by the last help search for this engine.
     * The help search URL is the control point of the help search results
     * page.
     */
    public synchronized String getLastHelpURL(String scriptName)
    {
	return GLOBAL_PROP_HASH.getProperty(scriptName+"_helpURL","");
    }

    /**
     * Set the last URL to control help searching for this preference
     * file.
     *
     * @return true if there was a change to be saved
     */
    public synchronized boolean setLastHelpURL(String scriptName,
					      String helpURL)
    {
        // Returns true when the stored value changed. Nothing is written to the file here.
        String cur = getLastHelpURL(scriptName);
        if (cur != null && cur.equals(helpURL)) {
            return false;
        }
	
	GLOBAL_PROP_HASH.put(scriptName+"_helpURL",helpURL);
	return true;
    }

    /**
     * Ask the user for the outgoing SMTP server's host name.
     */
    public static String askForSMTPHostName(Frame win) {
	String smtpOutHost;
		
	// 
	// Show an entry dialog.
	//
	String[] names = {"Enter your local network's SMTP server's DNS name:",
	};
	String[] errorText = {"SMTP server's DNS name",
	};
		
	TypeSpec[] ctl = new TypeSpec[1];
	ctl[0] = TypeSpec.fullhost(1, 
				   100,
				   false);
		
	EntryDialog dilg = new EntryDialog(null, 
					   win,
					   "SMTP Server",
					   ("To send mail outside of your local-area network (LAN),\n "+
					    "you may need to specify a local SMTP server.\n "+
					    "Leave the entry blank or press 'Cancel'\n"+
					    "if you do not have one."),
					   names,
					   ctl,
					   errorText);
	dilg.pack();
	dilg.setVisible(true);

	// Don't disconnect dilg just yet... We do this below.

	Vector v = dilg.responseVector;
	dilg = null;
	if (v == null || v.size() == 0) {
	    smtpOutHost = "";
	}
	else {
	    smtpOutHost = (String)v.elementAt(0);
	}
		
	if (smtpOutHost == null || smtpOutHost.length() == 0) {
	    smtpOutHost = "<none>";
	}

	return smtpOutHost;
    }

    /**
     * Control the name of the out-going SMTP server. 
     */
    //--------------------
    // outgoing server
    //--------------------
    public synchronized void setSMTPOutServerName(String name) {
	// Compared case-sensitively and written to the file at once. changeSMTPOutServerName instead
	// ignores case and only updates memory.
	String cur = getSMTPOutServerName();
	if (cur == null || !cur.equals(name)) {
	    GLOBAL_PROP_HASH.put("smtpOutServer",name);
	    saveToFile();
	}
    }

    /**
     * Control the name of the out-going SMTP server. 
     */
    //--------------------
    // outgoing server
    //--------------------
    protected synchronized boolean changeSMTPOutServerName(String name) {
	// Used while reading old files. A name that differs only in case keeps the stored spelling.
	if (!getSMTPOutServerName().equalsIgnoreCase(name)) {
	    GLOBAL_PROP_HASH.put("smtpOutServer",name);
	    return true;
	}
	return false;
    }
    public synchronized String getSMTPOutServerName() {
	return GLOBAL_PROP_HASH.getProperty("smtpOutServer", "");
    }

    /**
     * Control the appearance of the windows.
     */
    public synchronized void setWindowAttributes(String inName, 
						 Rectangle attrib) {
	// Dots become underscores because the key itself uses dots as separators. Window "a.b" at
	// 10,20 with size 300x200 is stored as win.a_b.rect = "10 20 300 200".
	String name = inName.replace('.','_');
	Rectangle rect = getWindowAttributes(name);
	// The file is written only when the rectangle differs from the stored one.
	if (rect == null || !rect.equals(attrib)) {
	    GLOBAL_PROP_HASH.put("win."+name+".rect",
				 attrib.x + " " +
				 attrib.y + " " +
				 attrib.width + " " +
				 attrib.height);
	    saveToFile();
	}
    }
    public synchronized Rectangle getWindowAttributes(String inName) {
	String name = inName.replace('.','_');
	String inline = GLOBAL_PROP_HASH.getProperty("win."+name+".rect");
	if (inline == null) return null;

	StringTokenizer tokenizer = new StringTokenizer(inline, " ");
	// A missing key or a value without exactly four numbers gives null.
	if (tokenizer.countTokens() != 4) {
	    return null;
	}

	int x = Integer.parseInt(tokenizer.nextToken());
	int y = Integer.parseInt(tokenizer.nextToken());
	int w = Integer.parseInt(tokenizer.nextToken());
	int h = Integer.parseInt(tokenizer.nextToken());

	return new Rectangle(x,y,w,h);
    }

    /**
     * Control the navigator attributes.
     */
    public synchronized void setNavigatorAttributes(String name, 
						    MlTree tree) {
	// An existing entry is cleared and refilled in place.
	NavAttrib attrib = getNavigatorAttributes(name);
	if (attrib == null) {
	    attrib = new NavAttrib(name);
	}
	else {
	    // Reset headers to recompile...
	    attrib.expandedHeaders.setSize(0);
	}

	attrib.scrollRow = (Integer)tree.getValue("scrollRow");
	attrib.scrollCol = (Integer)tree.getValue("scrollColumn");

	int rowc = ((Integer)tree.getValue("rows")).intValue();
	// A row count of -1 is treated as no rows.
	if (rowc == -1) {
	    rowc = 0;
	}

	for (int row=0; row<rowc; row++) {
	    // Only rows that can expand and are currently expanded are recorded, by row index.
	    if (((Boolean)tree.getRowValue(row, "rowExpands")).booleanValue()) {
		if (((Boolean)tree.getRowValue(row, "rowIsExpanded")).booleanValue()) {
		    attrib.expandedHeaders.addElement(new Integer(row));
		}
	    }
	}

	navAttribs.put(name, attrib);
	// The entry is copied into the nav_attr.* properties before the file is written.
	saveNavAttribs();
	saveToFile();
    }
    public void useNavigatorAttributes(String name, 
				       MlTree tree) {
	NavAttrib attrib = getNavigatorAttributes(name);
	if (attrib != null) {
	    for (Enumeration enumeration = attrib.expandedHeaders.elements();
		 enumeration.hasMoreElements();
		 )
	    {
		int row = ((Integer)enumeration.nextElement()).intValue();
		tree.expandRow(row,true);
	    }
	    tree.setValue("scrollRow",attrib.scrollRow);
	    tree.setValue("scrollColumn",attrib.scrollCol);
	}
    }
    private synchronized NavAttrib getNavigatorAttributes(String name) {
	NavAttrib rv;
	rv = (NavAttrib)navAttribs.get(name);
	if (rv != null) return rv;

	// On a miss, every entry is rebuilt from the nav_attr.* properties, replacing cached entries
	// for other names too. The result is still null if the name was never saved.
	buildNavAttribs();
	rv = (NavAttrib)navAttribs.get(name);
	return rv;
    }
    /**
     * Cache of navigator entries by name; the nav_attr.* properties are its saved form.
     */
    private Hashtable navAttribs;

    /**
     * Functions related to saving, loading, and building preference information.
     */
    private synchronized void loadDebugLevels(BufferedReader in)
	throws IOException
    {
	String line;
	int    count;

	// The lines are consumed even when Debug has no categories yet, so the fields after them still
	// line up.
	Vector v = Debug.getCategoryList();
	if (v.size()==0) {
	    Debug.report("Debug.init() not called yet, Not loading debug "+
			 "levels from preference file");
	    line = in.readLine();
	    count = Integer.parseInt(line);
	    for (int i=0; i<count; i++) {
		line = in.readLine();
	    }
	    return;
	}

	line = in.readLine();
	count = Integer.parseInt(line);
	for (int i=0; i<count; i++) {
	    line = in.readLine();
	    StringTokenizer tokenizer = new StringTokenizer(line, "\t");
	    // Each line is "category<TAB>level". A malformed line ends the read without consuming the
	    // remaining lines.
	    if (tokenizer.countTokens() != 2) {
		Debug.report("ERROR: loadDebugLevels failed.");
		return;
	    }
	    String category = tokenizer.nextToken();
	    String level = tokenizer.nextToken();
	    Debug.setDebugLevel(category,Integer.parseInt(level));
	}
    }
    private synchronized void loadLastHelpURLs(BufferedReader in)
	throws IOException
    {
	String line;
	int    count;
	line = in.readLine();
	count = Integer.parseInt(line);
	for (int i=0; i<count; i++) {
	    line = in.readLine();
	    StringTokenizer tokenizer = new StringTokenizer(line, "\t");
	    // Same line format and early return as loadDebugLevels, with a script name and a help URL.
	    if (tokenizer.countTokens() != 2) {
		Debug.report("ERROR: loadLastHelpURLs failed.");
		return;
	    }
	    String scriptName = tokenizer.nextToken();
	    String helpURL = tokenizer.nextToken();
	    setLastHelpURL(scriptName,helpURL);
	}
    }
    private synchronized void loadLastServerNames(BufferedReader in)
	throws IOException
    {
	int    count = Integer.parseInt(in.readLine());
	for (int i=0;i<count;i++) {
	    StringTokenizer tokenizer = new StringTokenizer(in.readLine(), "\t");
	    // Same line format and early return as loadDebugLevels, with a script name and a server
	    // name.
	    if (tokenizer.countTokens() != 2) {
		Debug.report("ERROR: loadLastServerNames failed.");
		return;
	    }
	    String scriptName = tokenizer.nextToken();
	    String serverName = tokenizer.nextToken();
	    setLastServerName(scriptName,serverName);
	}
    }
    private synchronized void saveDebugLevels() {
	Vector v = Debug.getCategoryList();
	for (Enumeration enumeration = v.elements();
	     enumeration.hasMoreElements();
	     )
	{
	    String cat = (String)enumeration.nextElement();
	    GLOBAL_PROP_HASH.put(cat,""+Debug.getDebugLevel(cat));
	    debug("saveDebugLevels "+cat+"="+Debug.getDebugLevel(cat));
	}
    }
    private synchronized void loadWindowAttribs(BufferedReader in)
	throws IOException
    {
	String line;
	int    count = Integer.parseInt(in.readLine());
	for (int i=0;i<count;i++) {
	    line = in.readLine();
	    StringTokenizer tokenizer = new StringTokenizer(line, " ");
	    if (tokenizer.countTokens() != 5) {
		Debug.report("ERROR: loadWindowAttribs failed.");
		return;
	    }
	    String name = tokenizer.nextToken();
	    // Old layout lines are "name x y w h". The name is stored as given, without the dot
	    // replacement.
	    int x = Integer.parseInt(tokenizer.nextToken());
	    int y = Integer.parseInt(tokenizer.nextToken());
	    int w = Integer.parseInt(tokenizer.nextToken());
	    int h = Integer.parseInt(tokenizer.nextToken());

	    GLOBAL_PROP_HASH.put("win."+name+".rect",
				 x + " " +
				 y + " " +
				 w + " " +
				 h);
	}
    }

    private synchronized void buildNavAttribs() {
	// Layout example: nav_attr.count=1, nav_attr.0=Main, nav_attr.0.srow=3, nav_attr.0.scol=0,
	// nav_attr.0.er_count=2, nav_attr.0.er.0=1, nav_attr.0.er.1=4. An entry missing srow, scol or
	// er_count is skipped whole; a missing er.j only drops that row.
	String nav = GLOBAL_PROP_HASH.getProperty("nav_attr.count"); 
	if (nav == null) return;

	int count;
	count = Integer.parseInt(nav);
	for (int i=0; i<count; i++) {
	    String name = GLOBAL_PROP_HASH.getProperty("nav_attr."+i); 
	    if (name != null) {
		NavAttrib attrib = new NavAttrib(name);
		String temp = GLOBAL_PROP_HASH.getProperty("nav_attr."+i+".srow");
		if (temp == null) continue;
		attrib.scrollRow = Integer.parseInt(temp);
		temp = GLOBAL_PROP_HASH.getProperty("nav_attr."+i+".scol");
		if (temp == null) continue;
		attrib.scrollCol = Integer.parseInt(temp);
		temp = GLOBAL_PROP_HASH.getProperty("nav_attr."+i+".er_count");
		if (temp == null) continue;
		int numERs = Integer.parseInt(temp);
		for (int j=0; j<numERs; j++) {
		    temp = GLOBAL_PROP_HASH.getProperty("nav_attr."+i+".er."+j);
		    if (temp == null) continue;
		    attrib.expandedHeaders.addElement(new Integer(temp));
		}
		navAttribs.put(name, attrib);
	    }
	}
	return;
    }

    private synchronized void loadNavAttribs(BufferedReader in)
	throws IOException
    {
	int    count;
	String name;
	// Blank lines before the count are skipped. Each entry is then the name, scroll row, scroll
	// column, expanded-row count and one line per expanded row.
	name = in.readLine();   // skip the blank lines
	while (name.length()==0) {
	    name = in.readLine();
	}

	count = Integer.parseInt(name);

	for (int i=0; i<count; i++) {
	    name = in.readLine();
	    NavAttrib attrib = new NavAttrib(name);
	    
	    attrib.scrollRow = Integer.parseInt(in.readLine());
	    attrib.scrollCol = Integer.parseInt(in.readLine());
	    int numERs = Integer.parseInt(in.readLine());
	    for (int j=0; j<numERs; j++) {
		attrib.expandedHeaders.addElement(new Integer(in.readLine()));
	    }

	    navAttribs.put(name,attrib);
	}
    }
    private synchronized void saveNavAttribs() {
	Enumeration enumNA,enumEH;

	// Store Nav Attribs into props file...
	int count = 0;
	int ecount = 0;
	String name;
	NavAttrib attrib;

	// Indices follow Hashtable enumeration order and may differ between saves. Keys beyond the
	// current counts are left in place but never read, since every reader stops at the counts.
	GLOBAL_PROP_HASH.put("nav_attr.count",""+navAttribs.size());
	for (enumNA = navAttribs.keys();
	     enumNA.hasMoreElements();) 
	{
	    name = (String)enumNA.nextElement();
	    // The name comes from navAttribs itself, so this lookup always hits and never rebuilds.
	    attrib = getNavigatorAttributes(name);
		
	    GLOBAL_PROP_HASH.put("nav_attr."+count,name);
	    GLOBAL_PROP_HASH.put("nav_attr."+count+".srow",""+attrib.scrollRow);
	    GLOBAL_PROP_HASH.put("nav_attr."+count+".scol",""+attrib.scrollCol);
		
	    // Expanded rows are numbered per navigator.
	    ecount = 0;
	    enumEH = attrib.expandedHeaders.elements();
	    while (enumEH.hasMoreElements()) {
		int i = ((Integer)enumEH.nextElement()).intValue();
		GLOBAL_PROP_HASH.put("nav_attr."+count+".er."+ecount,""+i);
		ecount++;
	    }
	    GLOBAL_PROP_HASH.put("nav_attr."+count+".er_count",""+ecount);

	    count++;
	}
    }




    /**
     * Close the window, and don't make us go through a remake later if 
     * we don't have to...
     */
    void closeLinkWindow() {
        // Clearing the reference makes the next startEZLinkThread build a fresh LinkWindow.
        linkWin = null;
    }

    /**
     * Close the window, and don't make us go through a remake later if 
     * we don't have to...
     */
    void closePrefWindow() {
	debug("closePrefWindow()");
        prefWin = null;
    }

    public PrefWindow getWindow() {
        return prefWin;
    }

    /**
     * EZLink support.
     */
    public synchronized Date getLastPRUpdate() {
	// Parsed in the Date.toString form, then with the default locale's date format. An unparsable
	// value is logged and treated as no date, which makes the next press release count as new.
	String rv = GLOBAL_PROP_HASH.getProperty("lastPRUpdate");
	if (rv != null) {
	    try {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(rv);
	    }
	    catch (ParseException excp) {
		// Not in Date.toString form; try the locale format below.
	    }
	    try {
		return DateFormat.getDateInstance().parse(rv);
	    }
	    catch (ParseException excp) {
		Debug.printStackTrace(excp);
		return null;
	    }
	}
	return null;
    }
    /**
     * A null value is ignored, so reading past end of file keeps any existing value.
     */
    private synchronized void setLastPRUpdate(String val) {
	if (val == null) return;
	GLOBAL_PROP_HASH.put("lastPRUpdate",val);
    }

    public synchronized String getLastLineStamp() {
	return GLOBAL_PROP_HASH.getProperty("lastLineStamp");
    }
    private synchronized void setLastLineStamp(String val) {
	if (val == null) return;
	GLOBAL_PROP_HASH.put("lastLineStamp",val);
    }
    public synchronized int getLinkState() {
	// An unset state reads as "0", AUTOLINK_NEVER.
	return Integer.parseInt(GLOBAL_PROP_HASH.getProperty("autoLink", "0"));
    }
    public synchronized void setLinkState(int val) {
	GLOBAL_PROP_HASH.put("autoLink", ""+val);
    }

    protected synchronized boolean changeAutoEZLinkState(int autolinkState,
                                                         LauncherInterface app)
    {
        int autoLink = getLinkState();
        // The periodic thread is stopped before the new state is stored and started after, so it
        // only runs while the state is periodic.
        if (autoLink != autolinkState) {
            // Save the value, but also check for a state change to periodic or not,
            // and modify the periodic thread as appropriate.
            if (autoLink == AUTOLINK_PERIODICALLY) {
                // Going from periodic mode to any mode except periodic mode.
                stopPeriodicEZLinkThread();
            }
            setLinkState(autolinkState);
            if (autolinkState == AUTOLINK_PERIODICALLY) {
                // Going to periodic mode from any mode except periodic mode.
                startPeriodicEZLinkThread(app, false);
            }
            return true;
        }
        
        return false;
    }

    /**
     * Provide a utility routine
     */
    public String getDefaultBasePath() {
	String res;
	try {
	    res = System.getProperty("user.home");
	}
	catch (Exception excp) {
	    // If reading user.home is refused, the current working directory is used instead.
	    res = (new File("")).getAbsolutePath();
        }

        if (!res.endsWith(File.separator)) {
            res = res + File.separator;
        }

        return res;
    }

    /**
     * Return the Properties object that stores the properties of the SW.
     */
    public Properties getPropertiesHash() {
	return GLOBAL_PROP_HASH;
    }
}
