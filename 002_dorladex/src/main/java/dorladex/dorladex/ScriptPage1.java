/*
 * Builds and drives the first menu page of a device script, turning user clicks or numeric
 * operation codes into configuration extract, download, firmware reload, reboot, interview,
 * maintenance or statistics actions. layoutMenuPage creates the button set, either a custom list
 * supplied by the script or a fixed set chosen by device family and script capabilities.
 * buttonClicked records the pressed button in buttonTarget and either swaps in another script
 * panel or starts a thread that runs run(). run() then performs the extract or download for
 * whichever button buttonTarget names. performOperation lets callers trigger the same paths by
 * code, sometimes calling run() directly on the calling thread.
 */
package dorladex.dorladex;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Label;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Vector;

import dorladex.dorladex.reload2.RLD2Interview;
import dorladex.dorladex.server.Server;

public final class ScriptPage1 extends MenuPage implements Runnable {

	private final boolean OLDCODE = false;
	private final boolean NEWCODE = true;
	private final boolean DEBUG = false;
	
	/**
	 * Discards its argument, so every debug(...) call produces no output; only Debug.report calls
	 * are logged.
	 */
	private void debug(String string) {
	}

	public ScriptPage1() {
	}

	public void performOperation(int operation) {		
		Debug.report("ScriptPage1: script operation = "+operation);
		debug("performOperation: operation = "+operation);
		// Clearing this bit makes a flagged code fall into the same case as the plain one: 0x42
		// (66) becomes 2 and acts like a click on the download button.
		if ((operation & 0x40) != 0)
			operation -= 0x40;

		switch (operation) {

		case 1:
			// Goes through buttonClicked, so the extract runs on a new thread; the cases with 129
			// and 130 set buttonTarget and call run() directly on the caller's thread instead.
			buttonClicked(extractBtn, extractTitle);
			break;
		case 2:
			buttonClicked(downloadBtn, downloadTitle);
			break;
		case 3:
			buttonClicked(reloadBtn, reloadTitle);
			break;
		case 4:
			// exitWhenDone stays set for the rest of this page's life and is passed to the reload
			// or reboot panel that buttonClicked creates.
			exitWhenDone = true;
			buttonClicked(reloadBtn, reloadTitle);
			break;
		case 6:
			exitWhenDone = true;
			buttonClicked(rebootBtn, rebootTitle);
			break;
		case 8:
			// closeAfterBoot is handed to localToServer by a non-camera download in run(), which
			// clears it when it reaches its end.
			closeAfterBoot = true;
			buttonTarget = downloadBtn;
			run();
			break;
		case 9:
			exitWhenDone = true;
			buttonClicked(reloadBtn, reloadTitle);
			Debug.report("operation reload only 2!");
			break;
		case 129:
			buttonTarget = extractBtn;
			run();
			break;
		case 130:
			buttonTarget = downloadBtn;
			run();
			break;
		case 135:
			forceIPSet();
			break;
		case 136:
			closeAfterBoot = true;
			buttonTarget = downloadBtn;
			run();
			break;
		default:
			Debug.report("unknown operation!");
		}
	}
	
	/**
	 * Writes an IP address back to the default target and then starts a RebootThread; the wait
	 * cursor set here is not reset by this method.
	 */
	private void forceIPSet() 
	{
		window.setCursor(Cursor.WAIT_CURSOR);
		String ip;
		if (script.newIP == null)//if the user came here by means other than
			//the redefinehardware portion of the interview, this may be null
			ip = script.getServerIPAddress(script.defaultTarget);
		else
			ip = script.newIP;
		Debug.report("FLOW", 6, 
			"Force define of IPADDR "+ip);
		try {
			// The reboot is started only if setting the address does not throw the demo-mode
			// exception; in demo mode neither happens.
			script.setServerIPAddress(script.defaultTarget, ip, false);
			RebootThread th = new RebootThread(script, -1, 2, null);
			th.start();
		} catch (InDemoModeException demo) {}
	}

	/**
	 * Must run after script is set, because every value below comes from it; the buttons created
	 * here are what buttonClicked and run later compare against by identity.
	 */
	public void layoutMenuPage() {
		oem = MainClass.getOEM();
		family = script.getFamily();
		product = script.getProductName(script.defaultTarget);//get this so we know what firmware version to check for.
		productName = ConfigParser.getProductName(oem, family, product);
		String[] titles = script.getPage1Titles();
		// A non-null title array selects the custom layout, and isCustom then routes every click
		// through the index-based branch of buttonClicked.
		isCustom = (titles != null);
    		hasWebMaintenance = ConfigParser.hasWebMaintenance(oem, family);
    		isCamera = (family.equals("camera"));
    
		extractTitle = "Extract Configuration from "+family;
		downloadTitle = "Download Configuration to "+family;
		reloadTitle = "Download New Firmware to "+family;
		rebootTitle = "Reboot "+family;
		
		Label prompt = new Label("Click on one of the following buttons to select how to manage your "+family+".", Label.CENTER);
		prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));	
		addTitle( prompt); 
		
		Font f = new Font ("Helvetica", Font.PLAIN, 12);

		if (isCustom) {
			String[] bitmaps = script.getPage1Bitmaps();
			String[] bitmapDirs = script.getPage1BitmapDirs();
			String[] prompts = script.getPage1Prompts();
			// Titles, bitmap directories, bitmaps and prompts are read in parallel by index, so
			// each of the other arrays must be at least as long as titles.
			btn = new IconButton[titles.length];
			for (int i = 0; i < titles.length; i++) {
				try {
					btn[i] = new IconButton(titles[i], 4L, bitmapDirs[i], bitmaps[i], prompts[i]);
					btn[i].setFont(f);
					addButton(btn[i]);
				} catch (NoSuchImageException e) {
					Debug.report("IMAGE",0,e+" in "+getClass().getName());
					Debug.printStackTrace(e);
					// A missing image is turned into an unchecked exception, so page layout fails
					// rather than showing a partial button set.
					throw new IllegalArgumentException("ScriptPage1.layoutMenuPage failed "+e);
				}
			}
			// In custom mode none of the fixed buttons are created and they all stay null.
			return;
		}

		try {
			//Interview and statistics buttons only when the device has no
			//web-based maintenance.
			if (!hasWebMaintenance)
			{
				// Interview and statistics buttons exist only in this case, so every later use of
				// them is guarded by the same hasWebMaintenance test.
				interviewBtn = new IconButton(interviewTitle, 4L, "WizardBM", "Configure this "+family+" for the first time\nor for a specific task.");
				statisticsBtn = new IconButton(script.getPage1StatsTitle(), 4L, script.getPage1StatsBitmapDir(),
						script.getPage1StatsBitmap(), script.getPage1StatsPrompt());
			}
		    
			if (isCamera)
			{
				//this shows a different prompt for camera maintenance vs non-camera maintenance
				maintenanceBtn = new IconButton(maintenanceTitle, 4L, "MaintenanceBM", "Opens the " + family + "'s web-based\n" +
																				"settings page, which you can use to\n" +
																				"configure most of the settings on this\n" +
																				family + ".");
			} else {
				maintenanceBtn = new IconButton(maintenanceTitle, 4L, "MaintenanceBM", "Configure specific parameters or modify\n" +
																			"an existing configuration on this " + family + ".");
			}

			extractBtn = new IconButton(extractTitle, 4L, "ExtractBM", "Saves the current configuration of this\n" +
																		family + " to a file.");    
			downloadBtn = new IconButton(downloadTitle, 4L, "DownLoadBM", "Downloads a previously saved configuration\n" +
																		"to this " + family +".");
			// reloadBtn is left null when firmware reloading is unsupported, and buttonClicked
			// checks for null before comparing against it.
			if (script.supportsFirmwareReloading(script.defaultTarget))
			{
				reloadBtn = new IconButton(reloadTitle, 4L, "ReloadBM", "Downloads new firmware to this "+family+".");
			} else 
				reloadBtn = null;

			if (script.getRebootPageName(script.defaultTarget) != null)
			{//if the above returns null, the script has no such reboot page.
				if (family.equals("camera"))
				{
					rebootBtn =  new IconButton(rebootTitle, 4L, "RebootBM", "Reboots this camera optionally restoring it\n"+
																				"to factory defaults.");
				} else 
					rebootBtn = new IconButton(rebootTitle, 4L, "RebootBM", "Broadcasts messages to current users then\n"+
																				"performs initialization operations.");
			} else
				rebootBtn = null;
		} catch (NoSuchImageException e) {
			Debug.report("IMAGE",0,e+" in "+getClass().getName());
			Debug.printStackTrace(e);
			throw new IllegalArgumentException("ScriptPage1.layoutMenuPage failed "+e);
		}
		// Without this guard the null interview and statistics buttons would throw on setFont when
		// the device has web maintenance.
		if (!hasWebMaintenance)
		{
			interviewBtn.setFont	(f);
			statisticsBtn.setFont(f);
		}
    
		maintenanceBtn.setFont(f);
		extractBtn.setFont	(f);
		downloadBtn.setFont	(f);
		if (reloadBtn != null)
			reloadBtn.setFont 	(f);
		if (rebootBtn != null)
			rebootBtn.setFont 	(f);

		// The order of the addButton calls sets the order the buttons appear in: interview,
		// maintenance, statistics, extract, download, reload, reboot.
		if (!hasWebMaintenance)
			addButton(interviewBtn);
		addButton(maintenanceBtn);
		if (!hasWebMaintenance)
			addButton(statisticsBtn);
		addButton(extractBtn);
		addButton(downloadBtn);
		if (reloadBtn != null)
			addButton(reloadBtn);
		if (rebootBtn != null)
			addButton(rebootBtn);
	}

	/**
	 * Custom pages get a help key prefixed with the script's upper-cased directory name, so each
	 * custom script can have its own help entry.
	 */
	public String getHelpURL() {
		if (!isCustom)
			return getClass().getName();
		else
			return script.getScriptInfo().getDirectoryName().toUpperCase()+"."+getClass().getName();
	}
  
	/**
	 * Synchronized on this, like buttonClicked, so a thread started from buttonClicked cannot
	 * enter here until that click handler has returned.
	 */
	public synchronized void run() {
	  
		String version = "";
		if (family.equals("camera"))
		{
			version = script.getServerSoftwareVersion(script.defaultTarget);
			// For cameras, the truncated firmware version decides whether saving and loading
			// configurations is allowed at all.
			version = Script.lantronixVersionTruncate(version);
			//if this firmware vers is officially in the XML,
			//we got here, so it has oids, but if not in XML, we need to see 
			//if it's V1.3/2, which is when they started being supported
			Debug.report("Firmware Version number is: " + version);
			boolean hasOID = ConfigParser.hasOID(oem, family, product, version);
			Debug.report("hasOID = "+hasOID);
			// The config lookup wins when it lists this version; otherwise the version is compared
			// against V1.3/2.
			if (!ConfigParser.codeVersionExists(oem, family, product, version))
			{
				Debug.report("Firmware vers not in XML config, comparing with V1.3/2");
				// A compare result of 0 or more means equal or newer, so V1.3/2 itself counts as
				// supported.
				if (Script.lantronixVersionCompare(version, "V1.3/2") > -1)
					hasOID = true;//this is V1.3/2 or greater, save config is supported
				else
					hasOID = false;//this is less than V1.3/2 save cfg not supported
			}
			
			// With no support the user is told to upgrade and neither extract nor download runs.
			if (!hasOID)
			{
				ButtonDialog.Report(script.getScriptWindow(), 
				    "Firmware Upgrade Needed", "The firmware you have does not allow\n"+
				        "configuration downloading or extracting.\n"+
				        "Please upgrade to the newest firmware");
				return;
			}
		}
		// buttonTarget is compared by identity with the buttons built in layoutMenuPage; any other
		// value makes run() do nothing but clear closeAfterBoot.
		if (buttonTarget == extractBtn) {
			window.setCursor(Cursor.WAIT_CURSOR);
			Debug.report("FLOW", 6, "Switch to extract");
			script.setMainServer("Extract", false);
			Server server = script.getMainServer();
			String path = script.getSavePath();
			boolean asCmdFile = script.getSaveAsCmdFile();
			// Caching is switched on only around the extract call and switched off again before
			// its result is checked.
			script.setCaching(script.defaultTarget, true);
			boolean res = server.extract("");
			script.setCaching(script.defaultTarget, false);
		
			if (!res) {//res will be false if errors occurred during the caching, like a TTY being 
				//already open for the extract.  Such notification comes later, so just
				//return here so as not to possibly extract an empty config.
				window.setCursor(Cursor.DEFAULT_CURSOR);
				return;
			}
			
			String defName = script.getServerName(script.defaultTarget);
			defName = defName.replace('.', '_');
			defName += ".cfg";
			// The unattended save uses a bare relative name, so the file lands in the process's
			// working directory and errors are only logged.
			if (Script.unattended) {
				//no dialog when unattended; save under the default name
				debug("run(): Extract, unattended. server: " + defName);
				File file = new File(defName);
				try {
					server.saveToDisk(file);
					Debug.report("Successfully saved.");
				} catch (Exception e) {
					Debug.printStackTrace(e);
				}
				window.setCursor(Cursor.DEFAULT_CURSOR);
				return;
			}
			debug("run(): Extract to " + path + " cmdFormat: " + asCmdFile);
			ConfigSaveDialog dlog = null;
			// A save path preset on the script skips the dialog and uses the script's own
			// command-file choice; otherwise both come from the dialog.
			if (path == null) {
				dlog = new ConfigSaveDialog(window, script, script.getApplication(), defName);
				dlog.setVisible(true);
				asCmdFile = dlog.saveAsCommandFile();
				path = dlog.getResult();
			}
			// A null result from the dialog means it was cancelled, and nothing is written.
			if (path != null) {
				File file = new File(path);
				// Command-file saves report failure both from a false return and from an
				// IOException; plain saves only log their exceptions.
				if (asCmdFile) {
					try {
						if (!server.saveCommandFileToDisk(file))
						{
							ButtonDialog.Report(window, "File Error",
							"Error occured while attempting\n to save command file to disk.");
						}
					} catch (IOException e) {
						Debug.printStackTrace(e);
						ButtonDialog.Report(window, "File Error",
							"Error occured while attempting\n to save command file to disk.");
					}
				}
				else {
					try {
						server.saveToDisk(file);
						Debug.report("Successfully saved.");
					} catch (Exception e) {
						Debug.printStackTrace(e);
					}
				}
			}
       	    
			window.setCursor(Cursor.DEFAULT_CURSOR);
		}
		else if (buttonTarget == downloadBtn) {
			window.setCursor(Cursor.WAIT_CURSOR);
			Debug.report("FLOW", 6, "Switch to download");

			String filename = null;
			String dir = null;

			// The dialog blocks until closed; a null file name means cancel and leads straight to
			// resetting the cursor.
			FileDialog dilg = new FileDialog(window, "Send which configuration...", FileDialog.LOAD);
			if (family.equals("camera"))
			{
				FilenameFilter filter = new CFGFilenameFilter();
				dilg.setFilenameFilter(filter);
			}
			dilg.setVisible(true);
			filename = dilg.getFile();
			if (filename != null) {
				dir = dilg.getDirectory();
				File file = new File(dir+filename);
				// The user may type a name in the dialog, so existence is checked before anything
				// is read.
				if (file.exists()) {
					// Any answer other than No, including a closed dialog that returns null, keeps
					// the IP address in the download.
					String res = ButtonDialog.YesNoDialog(script.getScriptWindow(), "Download IP Address?", "Do you want the IP address, Subnet, and Gateway to be downloaded?", false);
					if ((res != null) && res.equalsIgnoreCase("No"))
						script.sendIPAddress = false;
					else
						script.sendIPAddress = true;
				
					// Cameras follow a version check, temporary-file and reboot-prompt path; other
					// families hand the file to setMainServer.
					if (family.equals("camera"))
					{
						//if we're not sending the IP address, a temporary copy of the file
						//is made under a name that does not overwrite an existing file,
						//downloaded instead of the original and deleted afterwards.
					    
						try {//check to see if the config file version and the device version are
							//the same.  They must be or the device will reboot upon reception
							BufferedReader br = new BufferedReader(new FileReader(file));
							String line = null;
							//we're seeking a line like this:  "version V1.3/2"
							//the version line is the first line
							line = br.readLine();
							
							br.close();
							// With no space on the line, indexOf gives -1 and the whole line is
							// kept; an empty file gives a null line, whose exception the catch
							// below handles by logging and returning.
							String cfgFileVersion = line.substring(line.indexOf(" ")+1);
							//strip everything up to the first space, and
							//thus, the "version" word in the config file is also stripped
							Debug.report("config file made with vers: "+cfgFileVersion);
							version = script.getServerSoftwareVersion(script.defaultTarget);
							
							Debug.report("current firmware is vers: " + version);
							// The comparison is an exact string match against the untruncated
							// firmware version, so any difference in spelling blocks the download.
							if (!version.equals(cfgFileVersion))
							{
								ButtonDialog.Report(window, "Version Error", 
									"This configuration file cannot be "+
									" downloaded to this "+family+"\n"+
									"because it was not made "+
									"with the current firmware in this "+family+".");
								window.setCursor(Cursor.DEFAULT_CURSOR);
								return;
							}
						} catch (Exception e) {
							Debug.printStackTrace(e);
							window.setCursor(Cursor.DEFAULT_CURSOR);
							return;
						}
						File tmpfile = null;//if not removing the IP stuff, just use the file
						
						if (!script.sendIPAddress)
						{
							// The temporary name grows until it is free: if config.cfg.1 exists,
							// config.cfg.11 is tried, then config.cfg.111.
							String tmpname = dir + filename + ".1";
							tmpfile = new File(tmpname);
							while (tmpfile.exists())//still
								tmpfile = new File(tmpname += "1");
							//now we have a name for this new file we need to make
							Debug.report("temporary config file: "+tmpfile);
					        try {
								// The chosen file is copied line by line into the temporary file;
								// on any error the partial copy is deleted and the download is
								// abandoned.
								PrintStream ps = new PrintStream(new FileOutputStream(tmpfile));
								BufferedReader br = new BufferedReader(new FileReader(file));
								String line = null;
								while ((line = br.readLine()) != null)
								{
									ps.println(line);
								}
								br.close();
			                
								ps.close();
					        } catch (Exception e) {
								Debug.printStackTrace(e);
								tmpfile.delete();
								window.setCursor(Cursor.DEFAULT_CURSOR);
								return;
					        }
						} else {
							tmpfile = file;
						}
	        
						Debug.report("downloading config");
						// The Download server is set before loading; a loading exception is only
						// logged and the reboot question is still asked.
						script.setMainServer("Download", false);
						Server server = script.getMainServer();
                  	
						try {
							// The sendIPAddress flag is also passed here, so the server receives
							// the user's choice alongside the file.
							server.loadFromDisk(tmpfile, script.sendIPAddress);
							Debug.report("done downloading config");
						} catch (Exception e) {
							Debug.report("failed to download config");
							Debug.printStackTrace(e);
						}
                  	
						// Only the temporary copy is deleted; when the IP address is sent, tmpfile
						// is the user's own file and is left alone.
						if (!script.sendIPAddress)
						{
							Debug.report("removing "+tmpfile);
							tmpfile.delete();
						} else {
							Debug.report("not removing "+tmpfile);
						}
                  	
						Debug.report("reboot yesno dialog being displayed");
						
						String ans = ButtonDialog.YesNoDialog(script.getScriptWindow(), 
							"Reboot "+server.getServerName()+"?", 
							"The configuration which was just sent to "+
							server.getServerName()+"\n"+
							"will not take "+
							"effect until you reboot "+server.getServerName()+"."+"\n"+
							"Do you want to reboot it?", false);
					
						// Only an explicit Yes starts the reboot; No or a dismissed dialog leaves
						// the new configuration inactive until a later reboot.
						if ((ans != null) && ans.equalsIgnoreCase("Yes"))
						{
							Debug.report("reboot requested");
	                  		
							RebootThread th = new RebootThread(script, -1, 2, null);
							th.start();
						} else {
							Debug.report("reboot not requested");
						}
			                
					} else {//not a camera
						Debug.report("downloading config");
						// The file's type decides the path: a true return sends the configuration
						// after forcing a reboot, otherwise it is sent as a command file.
						if (script.setMainServer(file, false))
						{
							Server server = script.getMainServer();
							script.forceReboot();//make sure it's in a terminal state before downloading
							server.localToServer(true, closeAfterBoot);
						} else {
							Server server = script.getMainServer();
							server.loadAndSendCommandFile();
						}
					}
            
					//always reset so the next download sends the IP address again.
					script.sendIPAddress = true;
				} else {                  
					// Reached when the typed name does not exist, so the user is asked to re-enter
					// it.
					ButtonDialog.Report(script.getScriptWindow(), "File Error", 
						"File '"+filename+"' could not"+
						" be read. Check to make sure\n"+
						"you typed in the correct "+
						"filename and try again.");
				}
			}
	        
			window.setCursor(Cursor.DEFAULT_CURSOR);
		}				
		// Cleared here so an operation code that set closeAfterBoot affects only this one
		// download.
		closeAfterBoot = false;
	}

  	/**
  	 * Returns the camera page URL to open: a cred2cookie URL with an MD5 credential when a nonce
  	 * is fetched, the plain settings page when the nonce page is not found, or null when the user
  	 * cancels the port prompt.
  	 */
  	private String camAccess(String newIP, String pass) throws IOException, UnknownHostException, MalformedURLException {
	    String nonce = "";
	    String portnum = "";
	    String finalIP = newIP;

	    // THIS CODE ALLOWS FOR USER INPUT OF WEB PORT
	    while (true)
	    {//loop until user cancels or nonce acquired
		    try {
		    	// On an http URL a missing page raises FileNotFoundException from getInputStream
		    	// and a refused connection raises ConnectException; each is handled below, and
		    	// other I/O errors propagate to the caller.
		    	URL camSite = new URL("http://"+finalIP+"/nonce.auth");
                URLConnection camConn = camSite.openConnection();
	 		    InputStream cam_stream = camConn.getInputStream();
	     		BufferedReader from_camera = new BufferedReader(new InputStreamReader(cam_stream));

			    String nonceFile = from_camera.readLine();
		    	cam_stream.close();
		    	// The first six characters of the first line are dropped and the rest is used as
		    	// the nonce; a shorter line makes substring throw.
		    	nonce = nonceFile.substring(6);
		
	    	} catch (ConnectException e) {
		    	//might be on another port??
		    	//prompt for the port if there is one
		    	//then try to connect on that port
    		    Debug.report("ScriptPage1: unable to open " + finalIP);
					
    		    String[] prompts = {"Enter the web port number:"};
	    		String[] errorNames = {"Web Port Number"};
		    	TypeSpec[] typeSpecs = new TypeSpec[1];
	    		// The dialog is given one prompt; an empty or null response vector is treated as
	    		// cancel.
	    		EntryDialog dilg = new EntryDialog(null, script.getScriptWindow(), "Alternate Web Address",                  
    							"Are you using an alternate web port on this camera?\n" +
    							"If so, what port number is being used?", prompts, typeSpecs, errorNames);
	    		dilg.pack();
			    dilg.setVisible(true);
		    	Vector v = dilg.responseVector;
		    	dilg = null;		 
			    if (v == null || v.size() == 0)
	    		{
		    		return null;//user cancelled, no choice to be made
    			} else {//we have a port number now.
					// The port is appended to the original newIP rather than finalIP, so a second
					// prompt replaces the port instead of adding another.
					finalIP = newIP + ":" +v.elementAt(0);
			    	Debug.report("newIP is " + finalIP);					
		     	}
		     	// Retries the nonce request with the new address; the loop ends only on a fetched
		     	// nonce, a cancel, a missing page or a propagated exception.
		     	continue;
 		    } catch (FileNotFoundException e) {
 		    	return "http://"+finalIP+"/settings.html";
		    }
    		break; //got nonce
	    }
	
	    //hash the credentials with MD5
	    MD5 gainAccess = new MD5();
	    // The hash input joins the nonce, a fixed user name and the password with colons, in that
	    // order.
	    String credentials = gainAccess.MD5this(nonce + ":root:" + pass);

	    // The settings page and credential are passed as query text, so the camera can set its
	    // cookie and then open settings.html.
	    String credDocument = "http://"+finalIP + "/cred2cookie.html?" +
						  "p=settings.html" +
						  "?c=" +
					  		credentials;
		
					  
		return credDocument;					  
	}
	
	/**
	 * Opens the camera's web settings in a browser document named setup, using the second auth
	 * entry as password when present; every failure is only printed.
	 */
	private void cameraMaintenance() {
	  
		try {
			String newIP = script.getServerName(script.defaultTarget);
			Vector auth = script.getApplication().getAuthInfo();
			String pass = "system";
	   
			// Requires at least two entries, since the password is read from index 1; otherwise
			// the built-in fallback password is used.
			if ((auth != null) && (auth.size() >= 2)) {
				if (auth.elementAt(1) != null) {
					pass = (String)auth.elementAt(1);
				}
			}
			// The password is upper-cased before hashing.
			String credDocument = camAccess(newIP, pass.toUpperCase());
			
			// Null means the user cancelled the port prompt, so no document is opened.
			if (credDocument == null)
				return;
			Debug.report("opening "+credDocument);
			script.showDocument(credDocument, "setup");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Records the target for run() and dispatches on the button clicked; extract and download run
	 * on a new thread, while the other actions replace the window's script panel on the calling
	 * thread.
	 */
	public synchronized void buttonClicked(Object target, String name) {
		Debug.report("target == " + target);
		
		buttonTarget = target;
		// Custom buttons are matched by array position, and the script's action is given a 1-based
		// index: the first button calls doPage1Action(1).
		if	(isCustom) {
			for (int i = 0; i < btn.length; i++) {
				if (btn[i] == target) {
					// Unless the script keeps its window after this page, the window is hidden
					// before the action runs.
					if (!script.useScriptWindowAfterPage1()) {
						window.setVisible(false);
						window.toFront();
					}
		
					String cls = script.doPage1Action(i+1);
					if (cls != null) {
						// Class name qualification: with family Router and a returned name of
						// Setup, this yields router.Setup, and the next step adds the root package
						// name in front.
						if (cls.indexOf(".") == -1)
							cls = family.toLowerCase()+"."+cls;
						if (cls.indexOf(Script.getRootPackageName()) == -1)
							cls = Script.getRootPackageName()+cls;
				
						try {
							// The named class must have a no-argument constructor and be a
							// CustomScriptPanel; any failure is only logged and the panel stays
							// unchanged.
							Class c = Class.forName(cls);
							CustomScriptPanel sp = (CustomScriptPanel) c.newInstance();
							sp.init(script);
							window.setScriptPanel(sp);
						} catch (Exception e) {
							Debug.printStackTrace(e);
							return;
						}
					}
				}
			}
			return;
		}
		
		if (target == interviewBtn) { 
			window.setCursor(Cursor.WAIT_CURSOR);
			String initialSetup = script.firstInitialSetup();
			String panelName = script.buildClassName(initialSetup);
			Debug.report("FLOW", 6, "Switch to Interview Wizards: "+panelName);
			String type;
			try {
				// The interview class is classified by the name of its direct superclass, so a
				// class that extends a subclass of the interview or page type will not match
				// below.
				type = Class.forName(panelName).getSuperclass().getName();
			} catch (Exception e) {
				Debug.report("FLOW", 1, e+" caused Interview Wizard failure.");
				window.setCursor(Cursor.DEFAULT_CURSOR);
				return;
			}
			Debug.report("FLOW", 8, "Start interview with "+type);
			// Interview is tested before Page, so a superclass name containing both words takes
			// the interview path.
			if (type.indexOf("Interview") >= 0) {
				script.setMainServer(panelName, true);
				try {
					setSubInterview(initialSetup, "WizardBM", false);
				} catch (Exception e) {
					Debug.report("FLOW", 1, e+" occurred when "+
						"attempting switch to ISP interview.");
					window.setCursor(Cursor.DEFAULT_CURSOR);
					return;
				}
			} else if (type.indexOf("Page") >= 0) {
				try {
					Page p;
					// The first-page instance is created once and cached; later clicks resume that
					// same page instead of building a new one.
					if (firstInterviewPage == null) {
						Class c = Class.forName(panelName);
						p = (Page) c.newInstance();
						p.init(script);
						firstInterviewPage = p;
					} else {
						p = firstInterviewPage;
						p.resume();
					}
					window.setScriptPanel(p);
				} catch (Exception e) {
					Debug.report("FLOW", 1, e+" caused Initial Setup failure.");
					window.setCursor(Cursor.DEFAULT_CURSOR);
					return;
				}
			} else {
				Debug.report("FLOW", 1, "Bad ScriptPanel specified!");
				window.setCursor(Cursor.DEFAULT_CURSOR);
				return;
			}
			window.setCursor(Cursor.DEFAULT_CURSOR);
		} else if (target == maintenanceBtn) {
			window.setCursor(Cursor.WAIT_CURSOR);
			Debug.report("FLOW", 6, "Switch to maintenance");
			// Cameras open their web settings page instead of a maintenance panel, so the main
			// server is not switched in that case.
			if (family.equals("camera"))
			{
				cameraMaintenance();
			}
			else
			{
		    	script.setMainServer("Maintenance", true);
				Maintenance newm = script.createMaintenance();
				newm.justCreated();
				window.setScriptPanel(newm);
			}	
			window.setCursor(Cursor.DEFAULT_CURSOR);
		} else if (target == statisticsBtn) {
			window.setCursor(Cursor.WAIT_CURSOR);
			Debug.report("FLOW", 6, "Switch to statistics");
			Statistics s = script.createStatistics();
			// A null (statistics failed) must not pop this page, which would close the window.
			if (s != null)
				window.setScriptPanel(s);
			window.setCursor(Cursor.DEFAULT_CURSOR);
		} else if (target == extractBtn) {
			// The thread's target is this page, so the work happens in run() with buttonTarget
			// already set above.
			Thread th = new Thread(this);
			th.start();
		} else if (target == downloadBtn) {	
			Thread th = new Thread(this);
			th.start();
		} else if ((reloadBtn != null) && (target == reloadBtn)) {
			// exitWhenDone is handed to the reload interview, so an operation code can ask for
			// exit after the reload.
			RLD2Interview ri = new RLD2Interview(exitWhenDone);
			ri.init(script, null);
			window.setScriptPanel(ri);
		} else if ((rebootBtn != null) && (target == rebootBtn)) {
			//the device has a reboot page, decided when the buttons were constructed
			String pageName = script.buildClassName(script.getRebootPageName(script.defaultTarget));
			// The reboot panel class is loaded by name and must be a RebootScriptPanel with a
			// no-argument constructor; failures are only logged.
			try {
				RebootScriptPanel rsp = (RebootScriptPanel)Class.forName(pageName).newInstance();
				rsp.init(script, exitWhenDone);
				window.setScriptPanel(rsp);
			} catch (Exception e) {
				Debug.printStackTrace(e);
			}
		} 
	}

	/**
	 * Leaves only the exit button, relabelled Close; a missing close image is logged and the
	 * button keeps its text label.
	 */
	public void setupWindow() {
		window.leftButton.setVisible(false);
		window.rightButton.setVisible(false);
		window.exitButton.setVisible(true);
		window.exitButton.setLabel("Close");
		try {
			window.exitButton.setImage(Script.getImage("Close"));
		} catch (Exception e) {
			Debug.report("IMAGE", 1, "ScriptPage1: "+e);
		}
	}

	public boolean validateInputs() {
		return true;
	}

	public void generateConfiguration() {
	}

	public void setDefaults() {
	}

	public String getDisplayName() {
		return "";
	}

	private String oem = null;
	private String family = null;
	private String product = null;
	private String productName = null;
	/**
	 * Set from the family name in layoutMenuPage; run() and buttonClicked compare family directly
	 * instead of reading this field.
	 */
	private boolean isCamera = false;
	/**
	 * Decides whether the interview and statistics buttons exist; layoutMenuPage and the code
	 * after it must use the same value.
	 */
	private boolean hasWebMaintenance = false;
	private static String interviewTitle = "Interview Wizard(s)";
	private static String maintenanceTitle = "Maintenance";
	private static String statisticsTitle = "Statistics/Monitoring";
	private String extractTitle;
	private String downloadTitle;
	private String reloadTitle;
	private String rebootTitle;
	
	/**
	 * Cache for the page-type interview panel, so its state survives returning to this page.
	 */
	private Page firstInterviewPage = null;
	private IconButton interviewBtn;
	private IconButton maintenanceBtn;
	private IconButton statisticsBtn;
	private IconButton extractBtn;
	private IconButton downloadBtn;
	private IconButton reloadBtn;
	private IconButton rebootBtn;

	/**
	 * Shared between buttonClicked, performOperation and run(); it must be set before run()
	 * starts, because run() acts only on this value.
	 */
	private Object buttonTarget;
	/**
	 * True when the script supplied page-one titles; then only btn is populated and the named
	 * buttons stay null.
	 */
	private boolean isCustom;
	/**
	 * Custom buttons in the script's title order; a button's index plus one is the action number
	 * sent to doPage1Action.
	 */
	private IconButton[] btn;
	/**
	 * Never cleared once set; passed to the reload and reboot panels.
	 */
	private boolean exitWhenDone = false;
	/**
	 * Read only by the non-camera download in run(), which clears it when it reaches its end.
	 */
	private boolean closeAfterBoot = false;
}
