/*
 * Runs a firmware reload of the script's default target on its own thread. When a copy is needed,
 * run() first pulls the firmware URL over FTP into the local file dest while watching the status
 * dialog's cancel button; otherwise it strips the URL's scheme to get a local path. initReload
 * then offers that file through Tftp, points the target's load host at the returned local address,
 * triggers a reboot-reload and blocks in wait() until a TFTP callback notifies it. It then waits
 * again for WaitForBootThread's serverIsUp() before reconnecting and putting the old load host
 * back.
 */
package dorladex.dorladex.reload;

import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.ftp.FTPControl;
import dorladex.dorladex.tftp.Tftp;
import dorladex.dorladex.tftp.TftpIface;

/**
 * The TFTP callbacks and WaitForBootThread wake the reload through notify() on this object's
 * monitor, which is why run, initReload and those callbacks are synchronized.
 */
public class EZReloadThread extends Thread implements TftpIface,
                       WaitForBootThreadClient {

    /**
     * Window buttons are disabled here, before the thread starts, and re-enabled as the reload
     * finishes or fails; a malformed srcURL is only logged and leaves firmwareURL null.
     */
    public EZReloadThread(Page pg, Script s, String srcURL, String destFile,           boolean needCopy, Page nextpg, boolean delWhenDone) {

	page = pg;
	script = s;
	this.srcURL = srcURL;
	dest = destFile;

	this.needCopy = needCopy;
	nextPage = nextpg;
	this.delWhenDone = delWhenDone;
	// Disable buttons
	disableWindow();
	try {
	    firmwareURL = new URL(srcURL);
	} catch (MalformedURLException mue) {
	    Debug.printStackTrace(mue);
	}
    }

    // This is an implementation of the WaitForBootThreadClient interface...
    public synchronized void serverIsUp() {
	// Wakes the second wait() in initReload, the one that follows starting WaitForBootThread.
	notify();
    }

    /**
     * Holding the monitor for the whole run lets initReload's wait() calls release it, so the
     * callbacks can get in and notify.
     */
    public synchronized void run() {
	if (needCopy) {
	    boolean success = false;
	    boolean statusView = true;
	    page.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	    if (statusView) {
		statusDlog = new StatusDialog(27,
					  "Downloading firmware file",
					  "Verifying chosen firmware file for " +
					  script.getServerName(script.defaultTarget) +
					  "..."  +"\n ");
		statusDlog.setTherm(0);
		statusDlog.setVisible(true);
		statusDlog.toFront();
	    }

	    String fileStatus;
	    Integer fileKey;
	    FTPControl ftpc;
	    boolean cancelled = false;

	    try {
		if (statusView)
		    statusDlog.setText("Saving firmware file to local file.\n"+
				   "Please Wait...");
		ftpc = new FTPControl(firmwareURL);

		// set the directory

		String directory="";
		String file="";
		String filePart =  firmwareURL.getFile();
		String token = "";
		// Delimiters are returned as tokens, so every token but the last rebuilds the directory
		// with its slashes: "/pub/fw/image.bin" gives directory "/pub/fw/" and file "image.bin".
		StringTokenizer t  = new StringTokenizer(filePart, "/", true);

		while (t.hasMoreTokens()) {
		    token = t.nextToken();
		    if (t.hasMoreTokens()) {
			directory += token;
		    } else {
			file += token;
		    }

		}

		System.err.println("directory: "+directory);
		System.err.println("file: "+file);

		// These commands are given to ftpc before it is started as a thread below; the transfer's
		// progress is then read back through fileKey.
		ftpc.cd(directory);

                // set the type
		ftpc.binary();

		// get the file
		fileKey = ftpc.getFile(file, dest);

                // log out
                ftpc.logout();

		Thread th = new Thread(ftpc);
		th.start();
		// fileStatus keeps the last reply seen, so the dialog text only changes when the reply
		// changes; replies starting with 1 or 2 show as in progress, anything else is shown
		// verbatim.
		fileStatus = ftpc.getResponse(fileKey);
		while (th.isAlive()) {
		    try {
			Thread.sleep(250);
		    } catch (InterruptedException e) {
		    }

		    if (statusView) {
			String test = ftpc.getResponse(fileKey);
			if (!fileStatus.equals(test)) {
			    // change the status
			    fileStatus = ftpc.getResponse(fileKey);
			    if (fileStatus.charAt(0) == '1' ||
				fileStatus.charAt(0) == '2') {
				statusDlog.setText(
					  "Saving firmware file to local file.\n"+
					  "Transfer in progress.");
			    } else {
				statusDlog.setText(
				      "Saving firmware file to local file.\n" +
				       fileStatus);
			    }
			}

			// Check if user pressed cancel.
			cancelled = statusDlog.cancelled();
			// cancelled is re-read from the dialog on each pass; on cancel, continue skips the
			// progress tick and the loop keeps polling until the FTP thread exits.
			if (cancelled) {
			    statusDlog.setText("Cancelling firmware download...");
			    statusDlog.setButtonEnabled(false);
			    ftpc.doneImmediate();
			    continue;
			}
			statusDlog.progress();
		    }
		}

		Debug.report("exiting read/write loop, error: " +
			     ftpc.errorString);

		// A cancel deletes the partial file and reports nothing; success stays false, so the
		// finally block restores the window.
		if (cancelled) {
		    try {
			// Clean up tmp file, in case it was partially written
			File f = new File(dest);
			if (f.exists()) {
			    f.delete();
			}
		    } catch (Exception ee) {
			ee.printStackTrace();
		    }
		} else {
		    // Close out the status dlog if necessary
		    if (statusView) {
			statusDlog.setTherm(100);
			statusDlog.setText("Transfer completed.");
			statusDlog.done(true);
			// Nulling the dialog stops the finally block from closing it a second time.
			statusDlog = null;
		    }
		    // An empty errorString is the only thing that marks the download as good.
		    if (ftpc.errorString.equals(""))
			success = true;
		    else {
			ButtonDialog.Report(script.getScriptWindow(),
				  "Error Opening URL",
				  "An error occured while trying to connect to"+
				  " the\nspecified URL:\n" + ftpc.errorString);
		       }
		}

	    } catch (Exception ex) {
		ex.printStackTrace();

		try {
		    // Clean up tmp file, in case it was partially written
		    File f = new File(dest);
		    if (f.exists()) {
			f.delete();
		    }
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		// open failed
		ButtonDialog.Report(script.getScriptWindow(),
			      "Error Opening URL",
			      "An error occured while trying to connect to"+
			      " the\nspecified URL.");
		// The finally block still runs, and with success false it restores the buttons and cursor.
		return;
	    } finally {
		Debug.report("status dialog done.");
		if (statusView && statusDlog != null) {
		    statusDlog.done(true);
		    statusDlog = null;
		}

		// initReload(true) runs still inside this synchronized run(), so its waits happen on this
		// thread.
		if (success) {
		    Debug.report("Calling IR sdog="+statusDlog);
		    System.err.println("Calling IR sdog="+statusDlog);
		    initReload(true);
		} else {
		    enableWindow();
		    page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	    }
	} else {
	    int i;
	    for (i = srcURL.indexOf(":")+1; i < srcURL.length()-1; i++) {
		if (srcURL.charAt(i+1) != '/')
		    break;
	    }
	    // Skip over scheme, ':', "//", etc.
	    dest = srcURL.substring(i);
	    System.err.println("SET DEST=["+dest+"]");
	    initReload(false);
	}
    }

    /**
     * A local file is checked with isValidFirmwareFile first, while a file just fetched over FTP
     * goes straight to the reload; both paths then share the TFTP, reboot and reconnect steps
     * below.
     */
    private synchronized void initReload(boolean fromFTP) {
	boolean success = false;
	File f = null;
	BufferedInputStream br = null;
	String loadhost = null;

	if (!fromFTP) {
	    page.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    statusDlog = new StatusDialog(1,
					  "Sending firmware file to " +
			   script.getServerName(script.defaultTarget),
					  "Verifying chosen firmware file for " +
					  script.getServerName(script.defaultTarget) +
					  "..."  +
					  "\nPlease Wait...");
	    statusDlog.setTherm(0);
	    statusDlog.setVisible(true);
	    statusDlog.toFront();

	    try {
		f = new File(dest);
		br = new BufferedInputStream(new FileInputStream(f));
		// This stream is only for the check and is closed in finally; a new one is opened later
		// for sending, so the transfer starts at the file's first byte.
		if (!script.isValidFirmwareFile(script.defaultTarget, br)) {
		    ButtonDialog.Report(script.getScriptWindow(),
				  "Bad Firmware File",
				  "The specified file is not a firmware "+
				  "file\nfor an "+
				  script.getProductName(script.defaultTarget)+
				  ".");
		} else {
		    success = true;
		}
	    } catch (IOException ioe) {
		ButtonDialog.Report(script.getScriptWindow(),
				    "Error Verifying Firmware File",
				    "An error occured while trying to verify "+
				    "the\nspecified firmware file.");
		Debug.printStackTrace(ioe);
	    } finally {
		if (br != null) {
		    try{br.close();}catch(IOException ioe){}
		}
	    }
	} else {
            f = new File(dest);
	    statusDlog = new StatusDialog(1,
					  "Sending firmware file to " +
			   script.getServerName(script.defaultTarget),
					  "Initiating reload for " +
					  script.getServerName(script.defaultTarget) +
					  "..."  +
					  "\nPlease Wait...");
	    statusDlog.setVisible(true);
	    statusDlog.toFront();
	    statusDlog.clearFlags(24);
	    statusDlog.setTherm(0);
	}

	if (fromFTP || success) {
	    // success is reused to track the reload phase that follows.
	    success = false;
	    // INIT THE RELOAD PROCESS

	    try {
		// The current load host is saved so it can be put back after the target reboots.
		loadhost= script.getCurrentLoadHost(script.defaultTarget);
	    } catch (IOException e) {
		Debug.printStackTrace(e);
		ButtonDialog.Report(script.getScriptWindow(),
				    "Error Reading Load Host",
				    "An error occured while trying to read "+
				    "the\ncurrent load host.");
		statusDlog.done(false);
		statusDlog = null;
		f = null;
		enableWindow();
		page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return;
	    }

	    try {
		br = new BufferedInputStream(new FileInputStream(f));
	    } catch (FileNotFoundException e) {
		// This really shouldn't happen!
		statusDlog.done(false);
		statusDlog = null;
		f = null;
		enableWindow();
		page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return;
	    }

	    // -1 means no progress has been reported yet, which lets updateStatus enable the cancel
	    // button on its first callback; errCode is cleared so only errors from this transfer
	    // count.
	    lastProgress = -1;
	    errCode = 0;
	    // The address returned here is what the target is told to load from just below.
	    String localIPAddr = Tftp.registerFile(
				 script.getServerIPAddress(script.defaultTarget),
				 br, this);

	    boolean hadPub = true;
	    statusDlog.setText("Initiating reload for "+
			script.getServerName(script.defaultTarget)+
			"...\nPlease Wait...");

	    // Order matters: the load host must point at this machine and wait-for-boot be set up
	    // before the reboot; wait() then releases the monitor until updateStatus reaches 100 or
	    // errorMessage fires. In demo mode the file is unregistered and the wait skipped.
	    try {
		script.setLoadHost(script.defaultTarget, localIPAddr, false);
		hadPub = WaitForBootThread.setupForWaitForBoot(script);
		script.rebootReload(script.defaultTarget);
		script.authenticate(script.defaultTarget, 0);
		statusDlog.setText("Waiting for "+
				   script.getServerName(script.defaultTarget)
				   +" to request new firmware...\nPlease Wait...");
		statusDlog.setButtonEnabled(false);
		wait();
	    } catch (InDemoModeException ioe1) {
	        Tftp.unRegisterFile(script.getServerIPAddress(script.defaultTarget));
	    } catch (InterruptedException ioe2) {
		Debug.printStackTrace(ioe2);
	    }

	    // Status -5 is let through to the reconnect steps, only without filling the thermometer to
	    // 100.
	    if ((errCode != 0) && (errCode != -5)) {
		// Tell the user an error has occured
		ButtonDialog.Report(script.getScriptWindow(),
				    "TFTP Server Error",
				    "The TFTP server reported error "+errCode+
				    ".\nFirmware download had to be aborted.");
		try {br.close();}catch(IOException ioe){}
		statusDlog.done(false);
		statusDlog = null;

	    // If we got an error dl message, then the firmware dl did not
	    // complete, so delete the temp file (if it was requested one).
	    if (delWhenDone)
	    	f.delete();
	    f = null;
		enableWindow();
		page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return;
	    }

	    if (errCode != -5)
		statusDlog.setTherm(100);
	    try {br.close();}catch(IOException ioe){}
	    statusDlog.setButtonEnabled(false);
	    statusDlog.setText("Reconnecting to server "+
			script.getServerName(script.defaultTarget)+
			"...");

	    try {
		// wait() here returns once serverIsUp() notifies from WaitForBootThread.
		WaitForBootThread wfbth = new WaitForBootThread(this,script);
		wfbth.start();
		success = true;
		wait();
	    } catch (InterruptedException ioe2) {
		Debug.printStackTrace(ioe2);
	    }

	    if (success) {
		success = false;

		// ATTEMPT TO RECONNECT
		statusDlog.setText("Reconnecting to server "+
			   script.getServerName(script.defaultTarget)+
			   "...");

		try {
		    Thread.sleep(500);
		} catch (InterruptedException ignore) {
		    Debug.printStackTrace(ignore);
		}
		script.reconnect(script.defaultTarget);
		script.authenticate(script.defaultTarget, 2);
		// The load host saved before the reload is restored, and the wait-for-boot setup undone
		// with the hadPub value it returned.
		if (loadhost != null) {
		    try {
			script.setLoadHost(script.defaultTarget,loadhost,true);
		    } catch (InDemoModeException ignore) {}
		}
		try {
		    WaitForBootThread.cleanupAfterWaitForBoot(script, hadPub);
		} catch (InDemoModeException ignore) {}
		statusDlog.setText("Server "+
			   script.getServerName(script.defaultTarget)+
			   " is now running firmware\nversion "+
			   script.getServerSoftwareVersion(script.defaultTarget)+
			   ".");

		statusDlog.setButtonEnabled(true);
		statusDlog.done(true);
		statusDlog.repaint();
		success = true;
	    }
	} else {
	    statusDlog.done(false);
	    statusDlog = null;
	}

	// The temporary file is deleted on this closing path whether or not the reload worked, when
	// delWhenDone asks for it.
	if (delWhenDone)
	    f.delete();
	f = null;
	enableWindow();
	// Only a completed reload moves the page on to nextPage.
	if (success)
	    page.finishRightButtonCallback(nextPage);

	page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    // This is an implementation of TftpIface
    public boolean cancel() {
	// Polled by the TFTP side; it mirrors the dialog's cancel button and is false once the dialog
	// has been dropped.
	if (statusDlog != null) {
	    return statusDlog.cancelled();
	}
	return false;
    }

    public synchronized void updateStatus(String file_id, int percent) {
	if (statusDlog != null) {
	    // Repeated percentages are ignored: the sequence 0, 0, 35, 100 sets the downloading text
	    // once, shows 35, then shows 100 and notifies.
	    if (lastProgress == percent)
		return;

	    // The cancel button is enabled once, on the first callback, and only if the script allows
	    // aborting.
	    if ((lastProgress == -1) && script.okToAbortInitReloads())
	    	statusDlog.setButtonEnabled(true);

	    lastProgress = percent;
	    if (percent == 0) {
		statusDlog.setText("Downloading firmware to "+
			    script.getServerName(script.defaultTarget)+
			    "...\nPlease Wait...");
	    } else {
		statusDlog.setTherm(percent);
		if (percent == 100) {
		    // Reaching 100 percent wakes the first wait() in initReload.
		    notify();
		}
	    }
	}
    }

    // This is an implementation of TftpIface
    public synchronized void errorMessage(int status) {
	// Storing the status before notify() means initReload sees the error code as soon as it wakes.
	errCode = status;
	notify();
    }

    // This is an implementation of TftpIface
    public synchronized void serviceComplete(int status, String idstr,
					     int errCode) {
    }

    private void disableWindow() {
	script.getScriptWindow().leftButton.setEnabled(false);
	script.getScriptWindow().rightButton.setEnabled(false);
	script.getScriptWindow().exitButton.setEnabled(false);
    }

    private void enableWindow() {
	script.getScriptWindow().leftButton.setEnabled(true);
	script.getScriptWindow().rightButton.setEnabled(true);
	script.getScriptWindow().exitButton.setEnabled(true);
    }

    /**
     * Shared between this thread and the TFTP callbacks; it is nulled after done() so later
     * callbacks skip it.
     */
    private StatusDialog statusDlog;
    private Page page;
    private Script script;
    private URL firmwareURL;
    private String srcURL;
    private String dest;
    private boolean needCopy;
    private Page nextPage;
    private boolean delWhenDone;
    private int errCode;
    private int lastProgress;

}
