/*
 * Presents a dialog in which the user picks a firmware release, or in config mode a firmware or
 * bootcode release, for the script's default target, and records the chosen download URL. The
 * constructor flag picks one of two modes. In FTP-listing mode, remote release directories are
 * listed over FTP and parsed into AvailableSysFile entries, which are kept in `versions` sorted
 * newest first and in step with the AWT list row for row. In config mode, ConfigParser supplies
 * version strings: the list shows firmware rows and then bootcode rows, so a row index below
 * versions.size() means firmware and any higher index means bootcode. OK runs buttonClicked, which
 * in config mode writes the choice into the page's interview database and validates it; callers
 * read getResultURL once the dialog has closed.
 */
package dorladex.dorladex.reload;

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

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.ConfigParser;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.Version;
import dorladex.dorladex.ftp.FTPControl;

public class BrowseFTPSiteDialog extends JMDialog implements ActionListener, ItemListener
{
	/**
	 * Mode switch that decides what `versions` holds: AvailableSysFile objects when false,
	 * ConfigParser version strings when true, so any code reading `versions` must match the
	 * current mode.
	 */
	boolean XMLConfig = false;
	public BrowseFTPSiteDialog(Script s, Page p, boolean _XMLConfig)
	{
		super(s.getScriptWindow(), "Browse " + Script.getCompanyName() + 
			" for " + s.getProductName(s.defaultTarget) + 
			" firmware", true, s, s.getApplication(), false, false, 400, 280);
		page = p;
		oem = MainClass.getOEM();
	    
		family = s.getFamily();
		product = s.getProductName(s.defaultTarget);
	    productName = ConfigParser.getProductName(this.oem, this.family, this.product);	
	    String name = s.getServerName(s.defaultTarget);
		    
		XMLConfig = _XMLConfig;
		
		setLayout(new BorderLayout(10, 10));
		
		Panel p1;
		
		// Replaces the product key before either mode passes it to ConfigParser; productName is
		// overwritten too so the prompt text matches the new key.
		if (product.equalsIgnoreCase("nVision"))
		{
			Debug.report("warning: changing invalid product name, " + product + ", to 'iqeye1'");
			product = "iqeye1";
			productName = "IQeye1";
		}
		
		// FTP-listing mode builds its own copy of the layout and returns early, so supportsFTP and
		// bootcodeVersion keep their defaults and the config-mode code below never runs.
		if (XMLConfig == false) {
			String s2 = Script.wrapText("Choose the version of firmware to download from " +
				Script.getCompanyName() + " for your " + productName + " (they are" + 
				" listed from newest to oldest). Firmware version " + 
				s.getServerSoftwareVersion(s.defaultTarget) + " is currently running on " +
				name + " (each version is marked as being older or " +
				" newer than this).", 60);
			
			LinkLabel label1 = new LinkLabel(s2, 5, 5, 0);
			add("North", label1);
			
			p1 = new Panel();
			p1.setLayout(new BorderLayout(5, 5));

			
			list = new java.awt.List();
			list.setMultipleMode(false);
			list.addActionListener(this);
			list.addItemListener(this);
			p1.add("Center", list);
			
			othersCB = new JMCheckbox("Include old releases and beta releases in list");
			othersCB.addActionListener(this);
			others = null;
			p1.add("South", othersCB);
			
			add("Center", p1);
			
			// Now create the buttons
			try {
		    	cancelBTN = new IconButton(32L, "Cancel", "Cancel");
		    	okBTN = new IconButton(32L, "OK", "OK");
		    	Component buttons[] = null;
		    	Component buttons1[] = {cancelBTN, okBTN};
		    	ButtonPanel bp2 = new ButtonPanel(false, buttons, buttons1);
			    add("South", bp2);
			    setCancelButton(cancelBTN);
			} catch (NoSuchImageException nsie) {
			    Debug.printStackTrace(nsie);
			}
	
			// `versions` must exist before populateList runs, because insertVersion inserts into
			// it; OK stays disabled unless populateList finds something to select.
			okBTN.setEnabled(false);
			versions = new Vector();
			// Only the current release directory is fetched here; old and beta directories are
			// fetched later, on the first time the checkbox is ticked.
			populateList(OEMInfo.getReleaseDirectoryName(), true, null);
			pack();
			setVisible(true);
			return;
		}
		
		supportsFTP = false;
		
		try {
			// Supports FTP only when the stored answer is exactly "Yes"; if the page cannot supply
			// these items, the constructor returns without showing the dialog.
			supportsFTP = page.getInterviewDatabaseItem("RLDIntSupportsFTP").equals("Yes");
			bootcodeVersion = (String)(page.getInterviewDatabaseItem("RLDIntBootcodeVersion"));
		} catch (NoSuchMethodException nsme) {
			Debug.printStackTrace(nsme);
			return;
		}

		
		// Refreshes the configuration before the version lists below are read from it.
		ConfigParser.updateConfigFile();
		
		String s2 = Script.wrapText("Choose the version of firmware or bootcode to download from " +
			Script.getCompanyName() + " for your " + productName + " (they are" + 
			" listed from newest to oldest). Firmware version " + 
			s.getServerSoftwareVersion(s.defaultTarget) + " and bootcode version "
			+ bootcodeVersion + " are currently running on " +
			name + " (each version is marked as being older or " +
			"newer than the current version in your " + productName + ").", 60);
		
		LinkLabel label1 = new LinkLabel(s2, 5, 5, 0);
		add("North", label1);
		
		p1 = new Panel();
		p1.setLayout(new BorderLayout(5, 5));

		
		list = new java.awt.List();
		list.setMultipleMode(false);
		list.addActionListener(this);
		list.addItemListener(this);
		p1.add("Center", list);
		
		othersCB = new JMCheckbox("Include old releases and beta releases in list");
		othersCB.addActionListener(this);
		others = null;
		p1.add("South", othersCB);
		
		add("Center", p1);
		
		// Now create the buttons
		try {
	    	cancelBTN = new IconButton(32L, "Cancel", "Cancel");
	    	okBTN = new IconButton(32L, "OK", "OK");
	    	Component buttons[] = null;
	    	Component buttons1[] = {cancelBTN, okBTN};
	    	ButtonPanel bp2 = new ButtonPanel(false, buttons, buttons1);
		    add("South", bp2);
		    setCancelButton(cancelBTN);
		} catch (NoSuchImageException nsie) {
		    Debug.printStackTrace(nsie);
		}
	    versions = ConfigParser.getReleaseCodeVersions(oem, family, product);
	    
	    // With no FTP support, bootVersions is null and the list gets no bootcode rows.
	    bootVersions = (supportsFTP ? ConfigParser.getReleaseBootCodeVersions(oem, family, product) : null);
		
	    populateList(versions, bootVersions, true);

		
		pack();
		setVisible(true);
	}
	
	/**
	 * Re-inserts cached entries through insertVersion, which keeps the newest-first order and
	 * skips versions already present, so showing the extras again needs no network access.
	 */
	private void populateList(Vector items)
	{
		Enumeration e = items.elements();
		while (e.hasMoreElements()) {
		    AvailableSysFile curSysFile = (AvailableSysFile)e.nextElement();
		    insertVersion(curSysFile);
		}
	}

	/**
	 * Config-mode row that is preselected and that validateInputs returns to; -1 means none has
	 * been chosen yet.
	 */
	private int recommendedChoice = -1;
	
	
	/**
	 * FTP mode: lists the directory base URL + subDir + "/" + target FTP directory + "/", turns
	 * each entry named like a version into an AvailableSysFile and inserts it in sorted order. It
	 * does nothing, not even change the cursor, when no base URL is configured.
	 */
	private void populateList(String subDir, boolean select, Vector dest)
	{
		
		if (OEMInfo.getBaseFirmwareURL() == null) return;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		String baseURL = OEMInfo.getBaseFirmwareURL() + subDir;
		String curVers = script.getServerSoftwareVersion(script.defaultTarget);

		try {
		    String url = baseURL + "/" + script.getFtpDirectoryName(script.defaultTarget) + "/";
		    int numVersions = 0;
		    StringBuffer err = new StringBuffer();
		    Vector availVersions = doFetch(url, err);
		    if (availVersions != null) {
				for(int i = 0; i < availVersions.size(); i++) {
				    String vers = (String)availVersions.elementAt(i);
				    Debug.report("got version = " + vers);
				    int pos = vers.lastIndexOf(".");
				    
				    // Entries need a dot after the first character and must start with v or b in
				    // either case; anything else is skipped.
				    if (pos >= 1) {
				    	
				    	char ch = vers.charAt(0);
				    	String prefix;
				    	
				    	if (ch == 'v' || ch == 'V') {
				    		prefix = "V";
				    	} else 
				    	if (ch == 'b' || ch == 'B') {
				    		prefix = "B";
				    	} else 
				    		continue;
				    	
					    // The last dot becomes a slash after an upper-case prefix, e.g. "v1.2.3"
					    // gives pos 4 and versStr "V1.2/3".
					    String versStr = prefix + vers.substring(1, pos) + "/" + vers.substring(pos+1);
					    
					    // compare the version to the current version:
					    
					    
					    int compare = Script.lantronixVersionCompare(versStr, curVers);
					    
					    String desc;
					    
					    if (compare == 0) 
					    {
					    	desc = versStr + " [current version]";
					    } else
					    if (compare < 0) 
					    {
					    	desc = versStr + " [older than " + curVers + "]";
					    } else 
					    
					    {
					    	desc = versStr + " [newer than " + curVers + "]";
					    }
					    
						AvailableSysFile sysFile = new AvailableSysFile();
						sysFile.description = desc;
						sysFile.version = versStr;
						// The download URL uses the raw directory name, not versStr, followed by
						// the target's firmware file name.
						sysFile.url = url + vers + "/" + script.getFirmwareSysFileName(script.defaultTarget);
						
						// Collected even when insertVersion rejects the entry as a duplicate;
						// removeSysFile then finds no identical object and removes nothing.
						if (dest != null)
							dest.addElement(sysFile);

					    insertVersion(sysFile);
					    numVersions++;
				    }
				}
				
				// Selects the first entry starting with 'V', which is the newest release-style
				// entry because `versions` is sorted newest first, or row 0 when every entry
				// starts with 'B'; the scan covers all of `versions`, not only entries added by
				// this call.
				if (select)
					if (versions.size() > 0) {
						
						int j = 0;
						for(j = 0; j < versions.size(); j++)
					    {
					    	AvailableSysFile sysFile = (AvailableSysFile)versions.elementAt(j);
							char ch = sysFile.version.charAt(0);
							if (ch == 'V') break;
					    }
						
						if (j==versions.size())
							j = 0;
						
						list.select(j);
						okBTN.setEnabled(true);
					} else
						okBTN.setEnabled(false);
		    }
		} catch(Exception e) {
		    Debug.printStackTrace(e);
		}
		
		// Outside the try, so the wait cursor is cleared even when fetching or parsing throws.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
	}

	/**
	 * Config mode: clears the list and refills it with firmware rows, added only when select is
	 * true, and then bootcode rows. The recommended row is the first firmware row that needs no
	 * bootcode upgrade, moved forward to the first version starting with 'V'. Example:
	 * ["B2.0","V1.9"] with no "requires" on row 0 starts at 0, skips 'B' and settles on 1.
	 */
	private void populateList(Vector releaseCodeVersions, Vector releaseBootCodeVersions, boolean select)
	{
		list.removeAll();
		try {
			if ( releaseCodeVersions != null && select ) {
				
				recommendedChoice = -1;
				
				for(int i = 0; i < releaseCodeVersions.size(); i++) {
				    String vers = (String)releaseCodeVersions.elementAt(i);
				    String desc = getDescription(vers);
					
				    // Depends on getDescription appending " requires bootcode ..." when the device
				    // bootcode is too old.
				    if (desc.indexOf("requires") <0 && recommendedChoice < 0) recommendedChoice = i;

				    list.addItem(desc);
				}
				
				if (releaseCodeVersions.size() > 0) {
					
					int j = (recommendedChoice < 0 ? 0 : recommendedChoice);
					
					for(; j < releaseCodeVersions.size(); j++)
				    {
				    	String sysFileVersion = (String)releaseCodeVersions.elementAt(j);
				    	char ch = sysFileVersion.charAt(0);
						if (ch == 'V') break;
				    }
					
					// No 'V' version from the starting row onward falls back to row 0, even if row
					// 0 needs a bootcode upgrade.
					if (j==releaseCodeVersions.size())
						j = 0;
					
					recommendedChoice = j;
					
					list.select(recommendedChoice);
					
				}
		    }
			// Bootcode rows always follow the firmware rows, which is what the index arithmetic in
			// buttonClicked and validateInputs assumes.
			if ( releaseBootCodeVersions != null ) {
				for(int i = 0; i < releaseBootCodeVersions.size(); i++) {
				    String vers = (String)releaseBootCodeVersions.elementAt(i);
				    list.addItem(getBootcodeDescription(vers));
				}
		    }
		} catch(Exception e) {
		    Debug.printStackTrace(e);
		}
	}
	
	private String oem = null;
	private String family = null;
	private String product = null;
	private String productName = null;
	private boolean supportsFTP = false;
	Page page;
	/**
	 * Bootcode version the selected firmware needs; left null when no upgrade is needed or a
	 * bootcode row is chosen.
	 */
	private String requiredBootVersion = null;

	/**
	 * Null until the checkbox is first ticked in FTP mode; afterwards holds the old and beta
	 * entries so they can be removed and re-added.
	 */
	private Vector others;
	private JMCheckbox othersCB;
	
	private String bootcodeVersion = null;

	/**
	 * Walks `versions` to the first entry the new one compares newer than and inserts at that
	 * index in both the list and `versions`, so both stay newest first and aligned. Example:
	 * inserting V1.5/0 into [V2.0/1, V1.0/5] stops at index 1. An equal version returns false and
	 * inserts nothing.
	 */
	protected boolean insertVersion(AvailableSysFile newSysFile)
	{
		int i = 0;

		for(i = 0; i < versions.size(); i++) {
		    AvailableSysFile sysFile = (AvailableSysFile)versions.elementAt(i);

		    int compare = Script.lantronixVersionCompare(newSysFile.version, sysFile.version);
		    if (compare == 0) return false;
		    if (compare > 0) break;
		}

		list.addItem(newSysFile.description, i);
		versions.insertElementAt(newSysFile, i);
		return true;
	}

	
	/**
	 * Unticked: removes every cached extra entry. Ticked the first time: fetches the old and beta
	 * directories without reselecting. Ticked again later: re-inserts the cached entries.
	 */
	protected void addRemoveOthers()
	{
		
		if (othersCB.getState() == false)
		{
			Enumeration e = others.elements();
			while (e.hasMoreElements()) {
			    AvailableSysFile curSysFile = (AvailableSysFile)e.nextElement();
			    removeSysFile(curSysFile);
			}
			
			// Removing the selected row leaves nothing selected, so row 0 is selected to keep a
			// target for OK.
			if (list.getSelectedIndex() == -1)
				list.select(0);
			
			return;
		}
		
		if (others == null) {
			others = new Vector();
			populateList(OEMInfo.getOldReleaseDirectoryName(), false, others);
			populateList(OEMInfo.getBetaDirectoryName(), false, others);
		}
		else
		{
			populateList(others);
		}
		
	}

	/**
	 * Matches by object identity, not by version, and deletes the same index from the list and
	 * `versions` to keep them aligned.
	 */
	protected void removeSysFile(AvailableSysFile toDel)
	{
		int i = 0;

		for(i = 0; i < versions.size(); i++) {
		    AvailableSysFile sysFile = (AvailableSysFile)versions.elementAt(i);
		    if (sysFile == toDel) {
				list.delItem(i);
				versions.removeElementAt(i);
				break;
		    }
		}
	}

	/**
	 * FTP mode: AvailableSysFile entries mirrored row for row by the list. Config mode: version
	 * strings matching the list's leading firmware rows.
	 */
	private Vector versions;
	private Vector bootVersions;
	private String resultURL = null;
	private IconButton okBTN;
	private IconButton cancelBTN;
	
	private java.awt.List list;

	/**
	 * Flips between 0 and 1 on each checkbox action in config mode; the lists are reloaded only
	 * when it becomes 1, that is on every other event.
	 */
	int access = 0;

	/**
	 * FTP mode treats a list action such as a double-click as OK and a checkbox action as toggling
	 * the extras. In config mode a list action goes to the superclass instead.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (XMLConfig == false)
		{
			if (e.getSource() == list)
				buttonClicked(okBTN, (String)null);
			else if (e.getSource() == othersCB)
				addRemoveOthers();
			else
				super.actionPerformed(e);
			return;
		}

		else if (e.getSource() == othersCB)
		{
			access++;
			access = access % 2;

			if (access == 1) {
				if (othersCB.getState()) {
					// Ticked loads every code version; unticked loads release versions only. Both
					// rebuild the list and recompute the recommended row.
					versions = ConfigParser.getCodeVersions(oem, family, product);
					bootVersions = (supportsFTP ? ConfigParser.getBootCodeVersions(oem, family, product) : null);
			
				    populateList(versions, bootVersions, true);
				} 
				else 
				{
					versions = ConfigParser.getReleaseCodeVersions(oem, family, product);
					bootVersions = (supportsFTP ? ConfigParser.getReleaseBootCodeVersions(oem, family, product) : null);
				
				    populateList(versions, bootVersions, true);
				}
			}
		}
		else
			super.actionPerformed(e);
	}

	/**
	 * Keeps OK enabled exactly while a list row is selected.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
			okBTN.setEnabled(true);
		else if (e.getStateChange() == ItemEvent.DESELECTED)
			okBTN.setEnabled(false);
	}

	/**
	 * Called only from buttonClicked in config mode, where `versions` holds strings. Returns false
	 * after showing a report when the running application is older than the firmware needs, or
	 * when the firmware needs newer bootcode. Bootcode rows fail the index checks and skip both
	 * tests.
	 */
	public boolean validateInputs()
	{
		Debug.report("validating inputs");
		String requiredEZWebConVersion = null;
		// Make sure the required EZWebCon version isn't newer than the version being run.
		// Note that I'm using list.getSelectedIndex, rather than resultURL, because this
		// function may be used before resultURL gets set.
		if (list.getSelectedIndex() >= 0 && list.getSelectedIndex() < versions.size()) {
		    String ver = (String)(versions.elementAt(list.getSelectedIndex()));
		    requiredEZWebConVersion = ConfigParser.getRequiredEZWebConVersion(oem, family, product, ver);
		    Debug.report("required EZWebCon version: " + requiredEZWebConVersion);
		}
		
		if (requiredEZWebConVersion != null) {
		    String thisEZWebConVersion = Version.value;
		    Debug.report("this EZWebCon version: " + thisEZWebConVersion);
		    // A positive comparison means the required application version is newer than
		    // Version.value.
		    if(requiredEZWebConVersion != null && Script.lantronixVersionCompare(requiredEZWebConVersion, thisEZWebConVersion) > 0) {
				String appname = ConfigParser.getAppName(OEMInfo.getCompanyName());
				ButtonDialog.Report(script.getScriptWindow(),
				    		appname + " Upgrade Needed", 
				    			"The firmware you selected requires " + appname + " Version " + requiredEZWebConVersion + "\n" + 
				    			"Please upgrade " + appname); 
				return false;
		    }
		}
		
		if (list.getSelectedIndex() >= 0 && list.getSelectedIndex() < versions.size()) {
		    String ver = (String)(versions.elementAt(list.getSelectedIndex()));
		    requiredBootVersion = ConfigParser.getCodeBootVersion(oem, family, product, ver);
		    // A device bootcode equal to or newer than the required one clears the requirement, so
		    // a non-null value afterwards means an upgrade is needed.
		    if (requiredBootVersion != null && Script.bootcodeVersionCompare(bootcodeVersion, requiredBootVersion) >= 0) {
		    	requiredBootVersion = null;
		    }
		}
		
		// Without FTP support no bootcode rows exist, so the user is sent back to the recommended
		// firmware row instead.
		if (requiredBootVersion != null && !supportsFTP) {
			ButtonDialog.Report(script.getScriptWindow(), 
				"Bootcode Upgrade Needed",
		    		"The firmware you selected requires bootcode version " + 
		    		requiredBootVersion + "\n" + 
		    		"Please select the newest firmware available " + 
		    		"not requiring new bootcode." +
		    		"Then use the new firmware to download new bootcode.");
		    
		    if (recommendedChoice>-1)
		    	list.select(recommendedChoice);
		    
		    return false;
		}
		else if ( requiredBootVersion != null ) {
			ButtonDialog.Report(script.getScriptWindow(), 
				"Bootcode Upgrade Needed",
		    		"The firmware you selected requires bootcode version " + 
		    		requiredBootVersion + " or newer." + "\n" + 
		    		"Please download bootcode first.");
		    
		    // With bootcode rows present, the selection moves to the first one, at index
		    // versions.size().
		    if (list.getItemCount() > versions.size())
		    	list.select(versions.size());
		    
		    return false;
		}
		return true;
	}

	/**
	 * OK in config mode resolves the URL, readme and required bootcode for the selected row and
	 * writes them into the interview database before validating. On a failed validation it clears
	 * resultURL and returns with the dialog still open, although the written items stay. Any other
	 * source closes the dialog.
	 */
	public void buttonClicked(Object o, String s)
	{
		if (o == okBTN)
		{
			if (XMLConfig) {
				try {
				    String url = null;
				    String readme = null;
				    if (list.getSelectedIndex() >= 0) 
				    {
				    	int versionsSize = versions.size();
				    	if (list.getSelectedIndex()<versionsSize) {
						    String ver = (String)(versions.elementAt(list.getSelectedIndex()));
						    url = ConfigParser.getCodeURL(oem, family, product, ver); 
						    readme = ConfigParser.getCodeReadme(oem, family, product, ver); 
						    requiredBootVersion = ConfigParser.getCodeBootVersion(oem, family, product, ver);
				    	} else {
						    String ver = (String)(bootVersions.elementAt(list.getSelectedIndex() - versionsSize));
						    requiredBootVersion = null;
						    url = ConfigParser.getBootCodeURL(oem, family, product, ver); 
						    readme = ConfigParser.getBootCodeReadme(oem, family, product, ver); 
				    	}
				    }
				    // Each interview item is removed before it may be set, so a value from an
				    // earlier choice cannot survive a choice that has none.
				    page.removeInterviewDatabaseItem("RLDIntFileBootVersion");
					if (requiredBootVersion != null) {
						Debug.report("required bootversion: " + requiredBootVersion);
						// When the device bootcode is older than required, the newest available
						// bootcode version is recorded for download, not the minimum required one.
						if (Script.bootcodeVersionCompare(bootcodeVersion, requiredBootVersion) < 0) {
							String bootVersToDownload = ConfigParser.getNewestBootCodeVersion(oem, family, product);
						    page.setInterviewDatabaseItem("RLDIntFileBootVersion", bootVersToDownload);
						    Debug.report("will load bootcode: " + bootVersToDownload);
						}
					}
				    page.removeInterviewDatabaseItem("RLDIntFileURL");
				    page.removeInterviewDatabaseItem("RLD2IntFileURL");
				    if ( url != null ) {
				    	Debug.report("getting new firmware from: " + url);
					    page.setInterviewDatabaseItem("RLDIntFileURL", url);
					    page.setInterviewDatabaseItem("RLD2IntFileURL", url);
				    }
				    page.removeInterviewDatabaseItem("RLDIntFileReadme");
				    if (readme != null) {
				    	Debug.report("getting readme from: " + readme);
					    page.setInterviewDatabaseItem("RLDIntFileReadme", readme);
				    }
				    resultURL = url;
				} catch (NoSuchMethodException nsme) {
				    Debug.printStackTrace(nsme);
				}
				if (validateInputs() == false) {
					resultURL = null;
					return;
				}
			}
			else
			if (list.getSelectedIndex() >= 0) {
			    // FTP mode takes the URL stored in the AvailableSysFile at the same index as the
			    // selected row.
			    resultURL = ((AvailableSysFile)(versions.elementAt(list.getSelectedIndex()))).url;
			} else {
			    resultURL = null;
			}
		}
		else if (o == cancelBTN)
			resultURL = null;
		// Reached for OK, Cancel and any other source; other sources leave resultURL unchanged.
		setVisible(false);
		dispose();
		
	}

	/**
	 * Null after Cancel, after OK with no selection, and in config mode when no URL was found or
	 * validation failed.
	 */
	public String getResultURL() {
		return resultURL;
	}
	
	/**
	 * Issues cd, ls and logout on the FTP control, runs it on a new thread and waits for it to
	 * finish, then reads the listing through the key ls returned. Returns null when setup or the
	 * wait throws. A recorded lastException is only printed, and the response is still parsed.
	 */
	private Vector doFetch(String url, StringBuffer err) 
	{
		FTPControl ftpClient = null;
		Vector entries = new Vector();
		Integer resultsKey;
		Thread thread;

		try {
			URL ftpServerUrl = new URL(url);
		    ftpClient = new FTPControl(ftpServerUrl);
		    ftpClient.cd(ftpServerUrl.getFile());
		    resultsKey = ftpClient.ls();
		    ftpClient.logout();
		    thread = new Thread(ftpClient);
		    thread.start();
		    thread.join();
		} catch (Exception e) 
		{
			Debug.report("directory fetch failed");
		    return null;
		}

		if (ftpClient != null && ftpClient.lastException != null) {
		    ftpClient.lastException.printStackTrace();
		}

		String dirList = ftpClient.getResponse(resultsKey);
		StringTokenizer lines = new StringTokenizer(dirList, "\n");
		while (lines.hasMoreTokens()) {
		    String dir = parseDirectory(lines.nextToken());
		    if (dir != null) {
			entries.addElement(dir);
		    }
		}
		return entries;
    }
	
	/**
	 * Takes the last space-separated field of a listing line as the name, after cutting a " ->
	 * target" suffix so links give their own name. It rejects "." and "..", and any line with
	 * fewer than five whitespace-separated tokens. Example: "drwxr-xr-x 2 owner group 4096 v1.2.3"
	 * has six tokens and yields "v1.2.3".
	 */
	private static String parseDirectory(String line)
	{
		StringTokenizer tok = new StringTokenizer(line);
		int i = line.lastIndexOf(' ');
		String result;
		if (i <= 0) {
		    result = line.trim();
		} else {
		    int linktest = line.lastIndexOf("->");
		    if (linktest != -1) { 
		    	line = line.substring(0, linktest - 1);
		    }
		    i = line.lastIndexOf(' ');
		    if (i <= 0) {
			result = line.trim();
		    } else {
			result = line.substring(i).trim();
		    }
		}
		// reject '.' and '..'
		if (result.equals(".") || result.equals("..")) return null;
		if (tok.countTokens() >= 5) {
		    return result;
		}
		return null;
    }
	/**
	 * Builds a firmware row label from the comparison with the running version; the " requires
	 * bootcode" suffix is added only when the device bootcode is older than the firmware's
	 * required bootcode.
	 */
	public String getDescription(String vers) {
		
		String desc = null;
		
		String curVers = script.getServerSoftwareVersion(script.defaultTarget);
		
	    int compare = Script.lantronixVersionCompare(vers, curVers);
	    
	    if (compare == 0) 
	    {
	    	desc = "Firmware " + vers + " [current version]";
	    } else
	    if (compare < 0) 
	    {
	    	desc = "Firmware " + vers + " [older than " + curVers + "]";
	    } else 
	    {
	    	desc = "Firmware " + vers + " [newer than " + curVers + "]";
	    }
	    
		String bootVersion = ConfigParser.getCodeBootVersion(oem, family, product, vers);
	    if (bootVersion == null) return desc;
	    if (Script.bootcodeVersionCompare(bootcodeVersion, bootVersion) < 0) {
			desc += " requires bootcode " + bootVersion;
	    } 
	    return desc;
	}
	
	/**
	 * Builds a bootcode row label from the comparison with the device's current bootcode version,
	 * not the firmware version.
	 */
	public String getBootcodeDescription(String vers) {
		
		String desc = null;
		
		String curVers = bootcodeVersion;
		
		Debug.report("comparing " + vers + " and " + curVers);
		
	    int compare = Script.bootcodeVersionCompare(vers, curVers);
	    
	    if (compare == 0) 
	    {
	    	desc = "Bootcode " + vers + " [current version]";
	    } else
	    if (compare < 0) 
	    {
	    	desc = "Bootcode " + vers + " [older than " + curVers + "]";
	    } else 
	    {
	    	desc = "Bootcode " + vers + " [newer than " + curVers + "]";
	    }
	    
		return desc;
	}
	
}
