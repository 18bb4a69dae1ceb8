package dorladex.dorladex.reload;

import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.StatusIface;
import dorladex.dorladex.Target;
import dorladex.dorladex.ftp.FTPControl;
import dorladex.dorladex.tftp.Tftp;
import dorladex.dorladex.tftp.TftpIface;

public class FirmwareLoadThread extends Reload2Thread implements TftpIface, WaitForBootThreadClient2 {

	private static int FLT_APPLICATION = 1;
	private static int FLT_NATIVE = 2;
	private static int FLT_REMOTE = 3;
	
	// default delay after the target's reboot has been detected, before it is used again
	private static long SNMP_TO_CONSOLE_DELAY_DEFAULT = 5000;
	public long snmpToConsoleDelay;
	
	private File firmwareFile;
	private int tftpMode;
	private String loadhostAddr;
	private String firmwareDestDirPath,firmwareDestFilePath,firmwareFileName;
	private URL firmwareSourceFileURL;
	// current implementation can upload only one file at a time, but it could be modified
	// passing in an array of firmwareFiles, then firmwareFile = firmwareFiles[i] out of the loop
	// and closing streams when the serviceRequest comes in
	// or if using the TFTP server, target = targetFiles[i] and registerFile(target.getServerIPAddress)...
	private BufferedInputStream streams[];
	private String targetIPs[];
	private int currentThreads;
	private int bootedCounter;
	private int nextTarget;
	private Vector threadVector;
	private String oldLoadhosts[];
	private String oldSoftware[];
	
	// statusView could be set to false to not update the status dialog
	private static boolean statusView = true;
	private StatusDialog statusDlog;
	
	
	public  FirmwareLoadThread(Page thisPage, Script thisScript, String firmwareTftpMode,
								String firmwareSourceFile,String firmwareDestDir,
								String remoteServCsiIP, Page nextPage, StatusIface stat) {
		super(thisPage,thisScript,nextPage,stat);

		p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		Debug.report("FirmwareLoadThread: "+firmwareTftpMode+firmwareSourceFile+firmwareDestDir+remoteServCsiIP);
		
		// What TFTP mode to use?
		String checkProperty = firmwareTftpMode;

		if ( (checkProperty == null) || checkProperty.equals("") || checkProperty.equals("application") ) {
			tftpMode = FLT_APPLICATION;
		}  else {
			if (checkProperty.equals("remote"))
				tftpMode = FLT_REMOTE;
			else if (checkProperty.equals("native"))
				tftpMode = FLT_NATIVE;
		}
		
		// Remote loadhost IP correct?
		if (tftpMode == FLT_REMOTE) {
			loadhostAddr = remoteServCsiIP;
			if ( (loadhostAddr == null) || loadhostAddr.equals("") ) {
				
				ButtonDialog.Report(script.getScriptWindow(),"Loadhost empty",
									"You must set a valid remote ip address from\n"+
									"the 'Reload File' Preferences in order to\n"+
									"download firmware from a remote server."
									);
				return;
			}
		} else {	// this machine is our loadhost
			try {
				loadhostAddr = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) { 
				ButtonDialog.Report(script.getScriptWindow(),"Unknown local host",
									"This machine's IP address could not be\n"+
									"determined. Please check your network\n"+
									"connection."
									);
				return;
			}
		}
		
		// Destination directory (and file) properly formatted
		firmwareFileName = null;

		if ( (firmwareDestDir==null) || (firmwareDestDir.equals("")) ) {	// use current directory
			firmwareDestDir = ".";
		}
		// first make all the slash conventions match the current machine
		// to make it easy to parse out characters in the string
		if (File.separatorChar == '/') {
			firmwareDestDir = firmwareDestDir.replace('\\',File.separatorChar);
		} else {
			firmwareDestDir = firmwareDestDir.replace('/',File.separatorChar);
		}
		// if the dest is only a directory (no filename) append the correct filename from the source
		// if no filename is specified, assume it is a directory

		int sepIdx = firmwareDestDir.lastIndexOf(File.separatorChar);
		
		File tempFile = new File(firmwareDestDir);
		// An existing directory gets a trailing separator, and the file name is taken from the
		// source URL later.
		if (tempFile.isDirectory()) {
			if (!firmwareDestDir.endsWith(File.separator))
				firmwareDestDir = firmwareDestDir+File.separator;
			firmwareDestDirPath = firmwareDestDir;
		} else if (sepIdx >= 0) {
			firmwareDestDirPath = firmwareDestDir.substring(0,sepIdx+1);
			firmwareFileName = firmwareDestDir.substring(sepIdx+1);
		} else {	// no separator: treat the whole path as a file name
			firmwareDestDirPath = "";
			firmwareFileName = firmwareDestDir;
		}
		Debug.report("destDirPath: "+firmwareDestDirPath);
		Debug.report("firmwareFileName: "+firmwareFileName);
		tempFile = null;
		
		// parse the source file URL
		firmwareSourceFileURL = null;
		String tempFirmSource = firmwareSourceFile;
		try {	// make sure the url is formatted properly
			firmwareSourceFileURL = new URL(tempFirmSource);
		} catch (MalformedURLException e) {
			boolean converted = false;
			if (tftpMode == FLT_REMOTE) { // assume they didn't enter "file",":",or "/"
				// Only remote mode accepts a bare path, which gets a file:/ prefix, so
				// tftpboot/fw.bin becomes file:/tftpboot/fw.bin. The other modes stop here with an
				// error dialog.
				tempFirmSource = "file:/"+tempFirmSource;
				try {
					firmwareSourceFileURL= new URL(tempFirmSource);
                                        converted = true;
				} catch (MalformedURLException e3) { }
			}
                        if (!converted) {
                          ButtonDialog.Report(script.getScriptWindow(),
						"Bad Source URL",
						"The source file path "+tempFirmSource+"\n"+
						"could not be resolved into a URL."
						);
			return;
                        }
		}

		if (firmwareFileName == null) { // grab filename from URL if needed
			firmwareFileName = firmwareSourceFileURL.getFile().substring(
					firmwareSourceFileURL.getFile().lastIndexOf("/")+1);
		}
		Debug.report( "file name: " + firmwareFileName );
		
		firmwareDestFilePath = firmwareDestDirPath + firmwareFileName;
		firmwareFile = new File(firmwareDestFilePath);

		snmpToConsoleDelay = SNMP_TO_CONSOLE_DELAY_DEFAULT;
		
		// if the GMT size is > maxNumThreads, we need to keep a Vector of extra threads to be spawned
		threadVector = null;
		
	}


	/**
	 *	Run should do the reload to an application TFTP server, remote TFTP server, or by copying local.
	 *	If the thread doesn't have a GMT it will set up a single target and then continue with initReload.
	 */
	public void run() {
		// A constructor error was already reported; there is nothing to load.
		if (firmwareFile == null) return;
		disableWindow();
		// In remote mode the firmware file is not fetched; the targets load it directly from the
		// remote loadhost.
		if (tftpMode == FLT_REMOTE) {
			initReload();
			return;
		} else if (firmwareSourceFileURL.getProtocol().startsWith("file")) {
			// Create the streams to transfer the firmware
			FileInputStream firmwareSourceIS=null;
			FileOutputStream firmwareDestOS=null;
							
			File copyFrom = new File(firmwareSourceFileURL.getFile());
			if (!copyFrom.exists()) {
				ButtonDialog.Report(script.getScriptWindow(),
						"File Not Found",
						"The file "+firmwareSourceFileURL.getFile()+"\n"+
						"could not be found."
						);
				enableWindow();
				return;
			}
			String firmwareFileName = getNoDotName(firmwareFile);
			String copyFromName = getNoDotName(copyFrom);
			// The paths are compared after getNoDotName, so a path with ./ segments that names the
			// source file itself is not copied onto itself.
			if (firmwareFileName.equals(copyFromName)) {
				// this ends up being a bit false, because even though you are "copying" to the
				// same filename, if it is a remote reload, it is OKAY to reload a file directly
				// from a directory like /tftpboot
			} else {
				System.err.println(firmwareFile.getAbsolutePath()+"\nis being copied to\n"+copyFrom.getAbsolutePath()+"\n");
				
				byte buf[];
				try {
					// if the user declines to overwrite, the existing file is used
					if (overwriteTest(firmwareFile)) {
						firmwareSourceIS = new FileInputStream(copyFrom);
						firmwareDestOS = new FileOutputStream(firmwareFile);

						buf = new byte[4096];
						int len=0;
						// read returns -1 at end of file; a zero-length read writes nothing.
						while ((len=firmwareSourceIS.read(buf)) >= 0) {
							firmwareDestOS.write(buf,0,len);
						}
					}
				}
				catch(IOException e) {
					ButtonDialog.Report(script.getScriptWindow(),
							"Error Opening URL",
							"An error occured while trying to connect to the\n"+
							"specified URL:\n"+e.toString()
							);
					enableWindow();
					return;
				} finally { // try to close the streams regardless of what happened
					try { if (firmwareSourceIS!=null) firmwareSourceIS.close(); } catch(Exception e){}
					try { if (firmwareDestOS!=null) firmwareDestOS.close(); } catch(Exception e){}
				}
			}
		// Use FTP to pull down a new firmware file
		} else if (firmwareSourceFileURL.getProtocol().startsWith("ftp")) {

			/// GOOD... the firmware file should be copied when this is all finished ///
			// but if it has not been transferred... delete the file /////////////////
			// if the user declines to overwrite, the existing file is used
			if (overwriteTest(firmwareFile)) {
				// something to show status while the download/update is taking place
				boolean cancelled = false;
				
				p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				if (statusView) {
					statusDlog = new StatusDialog(27,
											 "Copying firmware file",
											 "Saving firmware file to destination\nPlease Wait...");
					statusDlog.setTherm(0);
					statusDlog.setVisible(true);
					statusDlog.toFront();
				}
				
				try {
					FTPControl ftpc = new FTPControl(firmwareSourceFileURL);
					
					String targetDirectory = firmwareSourceFileURL.getFile().substring(0,
						firmwareSourceFileURL.getFile().lastIndexOf("/"));
					
					ftpc.cd(targetDirectory);
					
					ftpc.binary();
					Integer fileKey = ftpc.getFile(firmwareSourceFileURL.getFile().substring(
							firmwareSourceFileURL.getFile().lastIndexOf('/')+1),
							firmwareDestFilePath);
					ftpc.logout();

					Thread th = new Thread(ftpc);
					th.start();
					String fileStatus = ftpc.getResponse(fileKey);
					while (th.isAlive()) {
						try {
							// sleep is static, so this pauses the current thread, not th.
							th.sleep(250);
						}
						catch(InterruptedException e) { }

						if (statusView) {
							if (!fileStatus.equals(ftpc.getResponse(fileKey))) {
								fileStatus = ftpc.getResponse(fileKey);
								// FTP replies starting with 1 or 2 are preliminary or success
								// codes and get a generic message. Any other reply is shown as it
								// is.
								if (fileStatus.charAt(0)=='1' || fileStatus.charAt(0)=='2')
									statusDlog.setText("Saving firmware file to local file.\nTransfer in progress.");
								else
									statusDlog.setText("Saving firmware file to local file.\n"+fileStatus);
							}
							// check the cancel button to see if it was pressed
							cancelled = statusDlog.cancelled();
							// On cancel the partial file is deleted and the method returns right
							// after the loop, without starting a reload.
							if (cancelled) {
								statusDlog.setText("Cancelling firmware download...");
								statusDlog.setButtonEnabled(false);
								// skip everything; abort the transfer
								ftpc.doneImmediate();
								// we've decide to cancel the download, so delete the partially transferred file
								try {
									firmwareFile = new File(firmwareDestFilePath);
									if (firmwareFile.exists())
										firmwareFile.delete();
								} catch (Exception e) {
									Debug.printStackTrace(e);
								}
								// re-enable the window buttons
								enableWindow();
								
								break;
							} else {
								statusDlog.progress();
							}
						}
					}
					Debug.report("exiting read/write loop, error: "+ftpc.errorString);
					if (cancelled) return;
					
					if (statusView) {
						statusDlog.setText("Firmware download complete.\nRebooting Camera\nDone in about 2 minutes");
						statusDlog.setTherm(100);
						statusDlog.done(true);
					}

					
					// An FTP error is thrown so the catch below deletes the downloaded file and
					// reports it.
					if (!ftpc.errorString.equals("")) {
						throw new Exception(ftpc.errorString);
					}

					// This blocks until every target has reported, and only then is the dialog
					// closed.
					initReload();
					statusDlog.done(false);
					statusDlog = null;
				
				} catch (Exception e) {
					Debug.printStackTrace(e);

					try {
						firmwareFile = new File(firmwareDestFilePath);
						if (firmwareFile.exists())
							firmwareFile.delete();
					} catch (Exception f) {
						// ignore and just don't delete the file
						f.printStackTrace();
					}

					ButtonDialog.Report(script.getScriptWindow(),
							"Error Opening URL",
							"An error occured while trying to connect to the\n"+
							"specified URL.");
					enableWindow();
					p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
				} finally {
					Debug.report("status dialog done.");
					if (statusView && statusDlog != null) {
						statusDlog.done(false);
						statusDlog = null;
					}
				}
				// The FTP path always ends here. If the user declines to overwrite, the code skips
				// this block and reloads at the end of run with the existing file.
				return;
				
			}	// new firmware file has been downloaded
		} else { // unsupported protocol
			ButtonDialog.Report(script.getScriptWindow(),
					"Unsupported Protocol",
					"EZWebCon does not support the protocol:\n"+
					firmwareSourceFileURL.getProtocol()
					);
			enableWindow();
			return;
		}

		initReload();
	}


	/**
	 *	Starts one load thread per target and waits until all of them have reported.
	 */
	private synchronized void initReload() {
		
		if (gmt==null) {
			p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Debug.report("single target");
			gmt = new GordianMultiTarget(script.defaultTarget);
		}
			
		if (tftpMode == FLT_APPLICATION) {
			// Both arrays are indexed by target position in gmt.
			targetIPs = new String[gmt.size()];
			streams = new BufferedInputStream[gmt.size()];
			
			// I want to make sure the stream can be open at first, then close it
			//so, I need a throwaway stream
			InputStream dummyIS = null;
			try {
				dummyIS = new FileInputStream(firmwareFile);
				String localIPAddr = Tftp.registerFile("0.0.0.0",dummyIS,this);
				// The probe registration is removed at once so it cannot serve a real target.
				Tftp.unRegisterFile("0.0.0.0");
				
				if (localIPAddr == null) {
					ButtonDialog.Report(script.getScriptWindow(),
							"TFTP Error",
							"The TFTP server could not be started.\n"+
							"The port may be in use by another process.\n"+
							"Try using a native TFTP server, set in\n"+
							"the Options dialog, Reload Firmware tab."
							);
					enableWindow();
					return;
				}
				
			} catch(FileNotFoundException e) {
				ButtonDialog.Report(script.getScriptWindow(),
						"File Not Found",
						"The file "+firmwareFile.getAbsolutePath()+"\n"+
						"could not be found."
						);
				firmwareFile = null;
				enableWindow();
				p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}finally {
				Debug.report("dummy closing");
				try { if (dummyIS != null) dummyIS.close(); } catch(IOException e) { }
			}
		}
	
		oldLoadhosts = new String[gmt.size()];
		oldSoftware = new String[gmt.size()];
		
		// if the GMT size is > maxNumThreads, keep a Vector of extra threads to start later
		nextTarget = Math.min(maxThrottleSetSize,gmt.size());
		if (nextTarget < gmt.size()) {
			threadVector = new Vector( gmt.size() - nextTarget );
		}
		currentThreads=0;
		
		for (int i=0; i<gmt.size(); i++) {
			// create the single thread to handle this reload.
			SingleLoadThread slt = new SingleLoadThread(this,i,script);

			//and start it up if we can
			if (currentThreads < maxThrottleSetSize) {
				currentThreads++;
				slt.start();
			} else {
				// the thread is created, so we queue it for starting later
				threadVector.addElement(slt);
			}			
		}
			
		//when all the targets have either successfully loaded or failed, we'll be notified
		//of it by the serverStatus() method, which calls notifyAll() on this object.
		bootedCounter=0;
		try {
			// initReload is synchronized and so is serverStatus, so no load thread can record a
			// result until this wait releases the monitor. Because of that, the reset of
			// bootedCounter just above cannot lose an early report, and it must stay before the
			// wait and inside this method.
			wait();
		}
		catch (InterruptedException e){
			//ignore
		}
		enableWindow();	
		p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
		//and launch the next page on the button stack.

		p.finishRightButtonCallback(nextp);
	}


	// called by the TFTP server when a transfer has finished;
	// OKvalue 0 means success, anything else marks the target as failed
	public void serviceComplete(int whichService,String targName,int OKvalue){

		// Only the first target whose IP matches, ignoring case, is handled. A failed transfer is
		// passed on as status -99 and counts as a finished target.
		for(int i=0;i<gmt.size();i++){
			String check = targetIPs[i];
			if (check.equalsIgnoreCase(targName)) {
				// close this stream
				if(siface!=null) { siface.report(10007, (new StringBuffer()).append(OKvalue).append(",").append(targName).toString()); }
				try { streams[i].close(); } catch(IOException e) { /*ignore*/ }
				if(OKvalue==0) {
					if(siface!=null) { siface.report(10009, targName); }
				} else {
					serverStatus(targName,-99);
				}
			
			break;
			}
		}
	}
	
	public boolean cancel() {
		//do nothing
		return false;
	}
	
	public void errorMessage(int errCode) {
		//do nothing.
	}
	
	// progress callback from the TFTP server
	public void updateStatus(String targName,int bytesTransferred) {
		if(siface!=null) { siface.report(10006,(new StringBuffer()).append(bytesTransferred).append(",").append(targName).toString()); }
	}

	// generated from the reloader thread, and need to be done synchronized
	// since there could be a lot happening at once
	public synchronized void serverStatus(String ipname, int st) {
		final String ssString = "SS ipname =[" + ipname + "] st=" + st;
		Debug.report(ssString);
		
		// one target is done, so a thread slot is free again
		bootedCounter++;
		// A finished target frees a slot, and that slot goes straight to the oldest queued thread,
		// so currentThreads never exceeds the throttle.
		currentThreads--;
		// start the next queued thread, if any
		if (threadVector!=null && threadVector.size()>0) {
			//get the thread to spawn
			Thread th = (Thread) threadVector.elementAt(0);
			threadVector.removeElementAt(0);
			//and spawn it
			currentThreads++;
			th.start();
		}

		//update the logFrame that the boot is done
		if(siface!=null) {
			if ( st == 0 ) {
				siface.report(10010,ipname);
			} else if ( st == -1) {
				siface.report(10011,ipname);
			} else if (st == -99) {
				siface.report(10005,ipname);
			}
		}

		//when the bootedCounter reaches the number of targets, we notify() this object to wake from the wait
		if (bootedCounter>=gmt.size()) {
			notifyAll();
		}
	}	
	
	
	private void bootTarget(Target t, String newSoft){
		// The loadhost and software are set before the reboot so the target reloads from this
		// loadhost.
		if(siface!=null){ siface.report(10003,script.getServerIPAddress(t)); }
		try{
			Debug.report("bT: "+loadhostAddr+" "+newSoft);
			script.setLoadHost(t,loadhostAddr,false);
			script.setSoftware(t,newSoft,false);
			script.rebootReload(t);	
			script.authenticate(t,0);
		}
		catch (InDemoModeException e){}
	}


	// ask the user whether an existing file may be overwritten; true if the file doesn't exist
	private boolean overwriteTest(File overwriteFile) {
		if (overwriteFile.exists()) {
			// THE FILE EXITS... should I overwrite?
			String response = ButtonDialog.YesNoDialog(script.getScriptWindow(),"File Exists",
						"The file "+printablePath(overwriteFile.toString())+" already exists.\n"
						+"Overwrite?",
						false);
			// Any answer other than yes, in any case, keeps the existing file.
			if (response.equalsIgnoreCase("yes")) {
				return true;
			} else{ // the do not overwrite option was chosen
				return false;
			}
		}
		return true;
	}
	
	// take  any single backslashes and replace them with double backslashes so that
	// if they show up in an alert, they are show properly
	private static String printablePath(String badPath) {
		StringBuffer buf = new StringBuffer(badPath);
		int len = buf.length();
		// Every single backslash is doubled, so C:\fw becomes C:\\fw. After an insert, i skips the
		// new character and len is reread because the buffer grew.
		for (int i=0; i<len; i++) {
			if (buf.charAt(i)=='\\') {
				buf.insert(i,'\\');
				// increment i, decrease len
				i++; len = buf.length();
			}
		}
		return buf.toString();
	}

	// make it so the user doesn't do anything while the reload is taking place
	private void disableWindow() {
		script.getScriptWindow().leftButton.setEnabled(false);
		script.getScriptWindow().rightButton.setEnabled(false);
		script.getScriptWindow().exitButton.setEnabled(false);
	}

	// enable the buttons again when the reload has taken place
	private void enableWindow() {
		script.getScriptWindow().leftButton.setEnabled(true);
		script.getScriptWindow().rightButton.setEnabled(true);
		script.getScriptWindow().exitButton.setEnabled(true);
	}


	// rebuilds the absolute path, dropping separators and dots between the path parts
	private String getNoDotName(File file) {
		String separator = new String(File.separatorChar+"."+File.separatorChar);
		// StringTokenizer treats each character of the string as its own delimiter, so both the
		// separator and every dot split tokens. For example, /tmp/./fw.bin becomes tmp/fw/bin on
		// Unix, with the leading separator dropped.
		StringTokenizer tokenMachine = new StringTokenizer(file.getAbsolutePath(),separator);
		System.err.println("The token dividers are '"+separator);
		StringBuffer strbuf = new StringBuffer(tokenMachine.nextToken());
		System.err.println(strbuf);
	
		while (tokenMachine.hasMoreTokens()) {
			strbuf = strbuf.append(File.separatorChar);
			strbuf = strbuf.append(tokenMachine.nextToken());
			System.err.println(strbuf);
		}
		return strbuf.toString();
	}


	//this class will load the target's services, and communicate with the driving
	//thread as appropriate.
	private static class SingleLoadThread extends Thread{
		//our target index, and the script to drive
	 	private int idx;
	 	private Script script;
	 	private final FirmwareLoadThread loadThread;

		public SingleLoadThread(FirmwareLoadThread loadThread,int deviceIndex,Script _script){
			this.loadThread=loadThread;
			this.idx=deviceIndex;
			this.script=_script;
		}


		public void run(){
	
			if (loadThread.tftpMode == FLT_APPLICATION) {
				
				try {
					// Each target gets its own stream on the firmware file. targetIPs[idx] is how
					// serviceComplete maps a finished transfer back to this stream.
					loadThread.streams[idx] = new BufferedInputStream(new FileInputStream(loadThread.firmwareFile));
				} catch(FileNotFoundException e) { 
					Debug.printStackTrace(e);
					loadThread.serverStatus(loadThread.gmt.getTarget(idx).getServerIPAddress(), -99);
					return;
				}

				// register the opened stream with the TFTP server for this target
// there should be an error dialog if this fails...
				String remIP = loadThread.gmt.getTarget(idx).getServerIPAddress();
				Tftp.registerFile(remIP,loadThread.streams[idx],loadThread);
				loadThread.targetIPs[idx] = remIP;
			}
			// The Firmware Reload needs the Public community defined, it doesn't support
			// reloading when the Public table is NOT defined
			boolean hasPub = false;
			try{
				hasPub = script.checkForPublicCommunity(loadThread.gmt.getTarget(idx));
				if(!hasPub) {
					script.addPublicCommunity(loadThread.gmt.getTarget(idx));
				}
				
				// record loadhosts so they can be reset
				loadThread.oldLoadhosts[idx] = script.getCurrentLoadHost(loadThread.gmt.getTarget(idx));
				loadThread.oldSoftware[idx] = script.getCurrentSoftware(loadThread.gmt.getTarget(idx));
				// change loadhosts and reboot
				loadThread.bootTarget(loadThread.gmt.getTarget(idx),loadThread.firmwareFileName);
				
				// give the target some time before waiting for the boot
				try { sleep(loadThread.maxThrottleSleepTime); } catch (InterruptedException e) { }
				//keep us waiting until the reboot is complete				
				WaitForBootThread2 wfbth = new WaitForBootThread2(loadThread,script,loadThread.gmt.getTarget(idx));
                		wfbth.start();
				keepWaiting(wfbth);
				
				// change the loadhosts back
				script.setLoadHost(loadThread.gmt.getTarget(idx),loadThread.oldLoadhosts[idx],false);
				script.setSoftware(loadThread.gmt.getTarget(idx),loadThread.oldSoftware[idx],false);
				
			} catch ( IOException e){
				// must mark this device offline because it didn't answer the snmp request
				loadThread.serverStatus(loadThread.gmt.getTarget(idx).getServerIPAddress(),-99);
			} catch (InDemoModeException e){}
			finally{
				//and make sure we close the session when done.
				script.authenticate(loadThread.gmt.getTarget(idx),0);
			}
		}


		// waits for the boot watcher to finish, then for snmpToConsoleDelay so that
		// devices which need some time after the reboot are functional again

		private void keepWaiting(WaitForBootThread2 w) {
			// If the join is interrupted while the boot watcher is still running, the wait starts
			// again. An interrupt during the sleep only shortens the post-boot delay.
			try {
				w.join();
				sleep(loadThread.snmpToConsoleDelay);
			} catch (InterruptedException e){
				if (w.isAlive()){
					keepWaiting(w);
				}			
			}
		}

	}

}
