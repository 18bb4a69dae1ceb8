package dorladex.dorladex.reload2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Script;
import dorladex.dorladex.ftp.FTPControl;
import dorladex.dorladex.reload.AvailableSysFile;

/** <code>JMDialog</code> that lets the user browse an FTP site.
 */

public class BrowseFTPSiteDialog extends JMDialog implements ActionListener, ItemListener {
	private JMCheckbox othersCB;		// Check box indicating if want to
										// include old and beta releases
	private Vector others = null;	// Vector of AvailableSysFile's.  Used to store
									// 'other' releases, so that we don't have to
									// do an FTP GET twice.
    
	/** Builds and shows the dialog. */
	public BrowseFTPSiteDialog (Script scripIn) {
		super (scripIn.getScriptWindow (),
			   "Browse " + Script.getCompanyName() + " for " + scripIn.getProductName(scripIn.defaultTarget) + " firmware",
			   true,  // modal
			   scripIn,
			   scripIn.getApplication (),
			   false,
			   false,
			   400,
			   280);

		// Layout
		setLayout (new BorderLayout (10, 10));

		// Make prompt and add it to the frame
		String str = Script.wrapText ("Choose the version of firmware to " +
							 		  "download from " + Script.getCompanyName() + " for your " + 
							 		  scripIn.getProductName(scripIn.defaultTarget) + " " +
							 		  "(they are listed from newest to oldest). " +
							 		  "Firmware version " +
							 		  scripIn.getServerSoftwareVersion(scripIn.defaultTarget) +
							 		  " is currently running on " + 
		    				 		  scripIn.getServerName(scripIn.defaultTarget) +
							 		  " (each version is marked as being " +
							 		  "older or newer than this).",
							 		  60);
		LinkLabel prompt = new LinkLabel (str,
		  						 		  5,
								 		  5,
								 		  0);
		add ("North", prompt);

		Panel center = new Panel ();
		center.setLayout (new BorderLayout (5, 5));

		// Add List
		list = new java.awt.List ();
		list.setMultipleMode (false);
		list.addActionListener (this);
		list.addItemListener (this);
		center.add ("Center", list);

		// Add include others checkbox
		othersCB = new JMCheckbox (
					"Include old releases and beta releases in list");
		othersCB.addActionListener (this);
		// null means the old and beta directories have not been fetched yet. They are fetched at
		// most once, on the first check of othersCB.
		others = null;
		center.add ("South", othersCB);
		
		add ("Center", center);

		// Make buttons
		try {
			cancelBTN = new IconButton (32L, "Cancel", "Cancel");
			okBTN = new IconButton (32L, "OK", "OK");
			
			Component [] left = null;
			Component [] right = {cancelBTN, okBTN};
			
			ButtonPanel bp = new ButtonPanel (false, left, right);
			
			add ("South", bp);
			
			// When the user hits the escape key on this dialog, we just
			// cancel.
			this.setCancelButton (cancelBTN);
		}
		catch (NoSuchImageException nsie) {
            Debug.printStackTrace(nsie);
            // Should NEVER happen
		}
		
		// By default, there is no initial selection
        okBTN.setEnabled(false);
        
        // Fill in the list of available sys files and select an appropriate one
        versions = new Vector();
        
        // versions must already exist here, because insertVersion reads it for every entry found.
        populateList(OEMInfo.getReleaseDirectoryName(), true, null);

		// Size and show
		pack ();
		// The dialog is modal, so this blocks until buttonClicked hides it. getResultURL is
		// meaningful only after the constructor returns.
		setVisible (true);
	}

    /** Fill list with explicitly specified version system files
     */
    private void populateList(Vector others)
    {
    	Enumeration enumeration = others.elements();
    	while (enumeration.hasMoreElements()) {
    		AvailableSysFile cur = (AvailableSysFile)enumeration.nextElement();
    		insertVersion(cur);
    	}
    	
    	return;
    }

    /** Fill list with URLs returned from an FTP GET
     * @param directory name of directory
     * @param doSelect whether or not to select the first item automatically
     * @param v Vector to insert new AvailabeSysFile items into (insertion
     * parameter can be NULL, in which case no additional insertion is made)
     */
    private void populateList(String directory, boolean doSelect, Vector v)
    {
        // If there's no URL home for this OEM, we just don't do anything here.
        if (OEMInfo.getBaseFirmwareURL() == null) return;
        
        // Get the URL
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // directory is appended with no separator, so the base URL or the directory name must
        // supply the slash.
        String baseURL = OEMInfo.getBaseFirmwareURL() + directory;
        String curVers = script.getServerSoftwareVersion(script.defaultTarget);
        try { 
			String url = baseURL + "/" + 
							   script.getFtpDirectoryName(script.defaultTarget) + "/";
			
			Debug.report ("Handle URL [" + url.toString() + "]");
			
			// do the FTP thang
			int num = 0;
	        StringBuffer err = new StringBuffer();
            Vector fetch = doFetch(url, err);
            if (fetch != null)
            {
            	for (int i=0; i<fetch.size(); i++)
            	{
            		String vers = (String)fetch.elementAt(i);
            		
            		Debug.report ("got version = " + vers);
            		
            		// Only names starting with v/V or b/B and having a dot after the first
            		// character are kept. For example "v6.10" becomes "V6/10", "b5.8" becomes
            		// "B5/8", and "V6.1.2" becomes "V6.1/2" because the last dot is used.
            		int point = vers.lastIndexOf(".");
            		if (point < 1) continue;
            		String versStr = "";
            		if (vers.charAt(0) == 'v' ||
            			vers.charAt(0) == 'V')
            		{
            			versStr = "V";
            		}
            		else if (vers.charAt(0) == 'b' ||
            				 vers.charAt(0) == 'B')
            		{
            			versStr = "B";
            		}
            		else
            		{
            			continue;
            		}
            		versStr += vers.substring(1, point)+"/"+vers.substring(point+1);
            		
            		// We have a version number. Is it newer than the one on the
            		// unit?
            		int cmp = Script.lantronixVersionCompare(versStr, curVers);
            		String desc;
            		if (cmp == 0) desc = versStr + " [current version]";
            		else if (cmp < 0) desc = versStr + " [older than " + curVers + "]";
            		else desc = versStr + " [newer than " + curVers + "]";
            		
            		AvailableSysFile cur = new AvailableSysFile();
            		cur.description = desc;
            		cur.version = versStr;
            		// The firmware file is looked up inside the version's own subdirectory: url +
            		// "V6.10" + "/" + file name.
            		cur.url = url + vers + "/" + 
            					script.getFirmwareSysFileName(script.defaultTarget);
            		// v gets the entry even when insertVersion rejects it as a duplicate. A cached
            		// entry may therefore never appear in the list.
            		if (v != null) v.addElement(cur);
        			insertVersion(cur);
        			num++;
            	}
            
	            // Only the main release list auto-selects. Because versions is ordered newest
	            // first, this picks the newest 'V' release, or index 0 if every entry is beta.
	            if (doSelect)
	            {
	            	// Find the first non-beta one to select by default
	            	if (versions.size() > 0)
	            	{
	            		int i;
	            		for (i=0; i<versions.size(); i++)
	            		{
	            			AvailableSysFile cur = (AvailableSysFile)versions.elementAt(i);
	            			if (cur.version.charAt(0) == 'V') break;
	            		}
	            		if (i == versions.size()) i = 0;
	            		list.select(i);
	            		okBTN.setEnabled(true);
	            	}
	            	else okBTN.setEnabled(false);
	            }
            }
		}
        catch (Exception e)
        {
			Debug.printStackTrace (e);
		}
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Keeps versions sorted newest first. A version equal to one already present is not inserted
     * and the method returns false, so a version found in two directories shows once.
     */
    protected boolean insertVersion(AvailableSysFile newOne)
    {
    	// Where to insert in list?
    	int i;
    	for (i=0; i<versions.size(); i++)
    	{
    		AvailableSysFile cur = (AvailableSysFile)versions.elementAt(i);
    		int c = Script.lantronixVersionCompare(newOne.version, cur.version);
    		if (c == 0) return false;	// already in list
    		// Inserts before the first older entry. For example, with [V3, V1] present, V2 goes in
    		// at index 1.
    		if (c > 0) break;
    	}
    	
    	// list and versions must stay index-aligned, because buttonClicked reads versions by the
    	// list's selected index.
    	list.addItem(newOne.description, i);
    	versions.insertElementAt(newOne, i);
    	
    	return true;
    }
    
	/** Show or hide the 'other' (non-main-trunk) versions depending on the
        status of the othersCB.
     */
    protected void addRemoveOthers () {
        // Removal walks others, so it relies on an earlier check having filled it.
        if (!othersCB.getState()) {
			// Remove 'other' versions from the list
			Enumeration enumeration = others.elements();
			while (enumeration.hasMoreElements()) {
				AvailableSysFile cur = (AvailableSysFile)enumeration.
					nextElement();
				removeSysFile(cur);
			}
            
			// If nothing is selected, force the first item to be selected
			if (list.getSelectedIndex() == -1) list.select(0);
		} 
        else {
			if (others == null) {
				// Populate others Vector
				others = new Vector();
				
				// The first check fetches both directories over FTP. Later checks only reinsert
				// the cached entries.
				populateList(OEMInfo.getOldReleaseDirectoryName(), false, others);
				populateList(OEMInfo.getBetaDirectoryName(), false, others);
			}
			else
			{
				// reinsert after deleting
				populateList(others);
			}
        }
	}

	protected void removeSysFile(AvailableSysFile toDel)
	{
		for (int i=0; i<versions.size(); i++)
		{
			AvailableSysFile cur = (AvailableSysFile)versions.elementAt(i);
			// Compares by identity, so a main-list entry with an equal version is not removed.
			if (cur == toDel)
			{
				list.delItem(i);
				versions.removeElementAt(i);
				break;
			}
		}
	}
	
	/** Handle a list double click or a toggle of the others checkbox
	 */
	public void actionPerformed (ActionEvent ae) {
		if (ae.getSource() == list) {
			// A double click acts as OK on the current selection.
			buttonClicked(okBTN, null);
		}
		else if (ae.getSource() == othersCB) {
            // Add or remove the other versions
            addRemoveOthers();
		}
		else {
			super.actionPerformed (ae);
		}
    }

    /** Called when a change is made to the selection list object, but not when
     * the list has a double click on it
     */
    public void itemStateChanged (ItemEvent ie) {
		if (ie.getStateChange() == ie.SELECTED) {
			okBTN.setEnabled (true);
		}
		else if (ie.getStateChange() == ie.DESELECTED) {
			okBTN.setEnabled (false);
		}
	}


    /** Called when button is clicked: We must handle the click here.
        @param source object clicked
        @param buttonLabel label of button clicked
     */
	public void buttonClicked (Object source, String buttonLabel) {
		if (source == okBTN) {
			// Return the selected item
			if (list.getSelectedIndex() >= 0)
			{
				resultURL = ((AvailableSysFile)versions.elementAt(list.getSelectedIndex())).url; 
			}
			else resultURL = null;
		}
		else if (source == cancelBTN) {
			resultURL = null;
		}
		
		// Hide the dialog
		setVisible (false);

		dispose ();
	}
	
    /**
     * Fetch the directory listing at the given URL in a separate thread
     * and return the directory names found in it.
	 * @param url URL of the directory to list
	 * @param err {@link StringBuffer} for error message
     */
    private Vector doFetch(String url, StringBuffer err)
    {
        FTPControl ftpClient = null;
        Vector rv = new Vector();
        Integer resultsKey;

        // perform the DIR operation
        try {
        	
        	URL ftpServerUrl = new URL(url);
        	
        	ftpClient = new FTPControl(ftpServerUrl);
        	ftpClient.cd(ftpServerUrl.getFile());
    		
    		// The listing is read back through this key by getResponse only after the client
    		// thread has been joined.
    		resultsKey = ftpClient.ls();
    		
    		ftpClient.logout();
    		
    		// Start up the client as a thread
    		Thread cliTh = new Thread(ftpClient);

    		cliTh.start();    		
    		// Blocks the calling thread until the client thread ends. The caller shows a wait
    		// cursor meanwhile.
    		cliTh.join();
        }
        catch (Exception e) {
        	Debug.report("directory fetch failed");
        	return null;
        }
        
        if (ftpClient != null && ftpClient.lastException != null) {
        	final FTPControl tempFTP = ftpClient;
        	// The stack trace is printed on a separate thread, and the listing is still parsed
        	// below.
        	Thread t = new Thread() { 
        		public void run() { 
        			tempFTP.lastException.printStackTrace(); 
        		}
        	};
        	t.start();
        }
        
        // the response is the directory list
        
        String dirList = ftpClient.getResponse(resultsKey); 
        
        // loop thru the lines. parse each one
        StringTokenizer lines = new StringTokenizer(dirList, "\n");
        while (lines.hasMoreTokens()) {
            String dir = parseDirectory(lines.nextToken());
            if (dir != null) rv.addElement(dir);
        }
        return rv;
    }
    
    /** Take a line in unix directory listing form and parse it, extracting
     * the filename .. and that's all, alas.
     */
    private static String parseDirectory(String in) {
        // Tokens are counted on the original line, before any "->" part is cut off.
        StringTokenizer t = new StringTokenizer(in);
        // a listing line should have at least 5 fields
        int mark = in.lastIndexOf(' ');
        String sub;
        if (mark <= 0) {
            sub = in.trim();
        } 
        else {
			// For a symbolic link "... name -> dest", cutting at linktest-1 also drops the space
			// before the arrow, so "name" is taken.
			int linktest = in.lastIndexOf("->");
			if (linktest != -1) {
				in = in.substring(0,linktest-1);		
			}
            mark = in.lastIndexOf(' ');
            if (mark <= 0)
            {
				sub = in.trim();
            }
            else
            {
                sub = in.substring(mark).trim();
            }
        }

        // skip the current and parent directory entries
    	if (sub.equals(".") || sub.equals("..")) {
        	return null;
        }

        // Lines with fewer than 5 fields, such as a "total 12" header, yield null and are skipped.
        if (t.countTokens() >= 5) {
        	return sub;
        }
        return null;
    }

    /** Return URL of successfully selected FTP site.
     * @return <code>null</code> if operation was cancelled or an error
     * occurred.
     */
    public String getResultURL () {
        return (resultURL);
    }

	private String resultURL = null;
	private IconButton okBTN, cancelBTN;
	private java.awt.List list;
	private Vector versions;  // Vector of AvailableSysFile's
}
