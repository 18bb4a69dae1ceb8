/*
 * Copies a firmware file to a destination path, either from a local file URL or over FTP with a
 * cancellable progress dialog, then has the target server reload from it. After checking the file
 * with the script, the reload points the server's load host at this machine's IP and its software
 * at the destination path, reboots it, and blocks until a WaitForBootThread calls serverIsUp. Then
 * it reconnects, restores the earlier load host and software settings and moves the page on to
 * nextp. The constructor disables the window buttons, and the failure and finishing paths
 * re-enable them.
 */
package dorladex.dorladex.reload;

import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.ftp.FTPControl;

/**
 * A thread, so the copy, reboot and waits run off the caller's thread while the status dialog
 * stays on screen.
 */
public class CopyReloadThread extends Thread implements WaitForBootThreadClient
{

    /**
     * True when srcURL must first be fetched into dest; false when srcURL already names the local
     * firmware file.
     */
    private boolean	needCopy=false;
    private Page	p;
    private Script	script;
    private String	srcURL;
    private URL		firmwareURL;
    private String	dest;
    /**
     * Page passed to finishRightButtonCallback once the reload has finished.
     */
    private Page	nextp;
    private StatusDialog statusDlog;
    /**
     * Set by serverIsUp; initReload waits on this object's monitor until it becomes true.
     */
    private boolean	serverUp = false;

    public CopyReloadThread(Page p, Script script, String url, String dest, boolean needCopy, Page nextp)
    {
	this.p=p;
	this.script=script;
	srcURL = url;
	this.dest = dest;
	this.needCopy = needCopy;
	this.nextp = nextp;

	// Buttons are disabled as soon as the thread is built, before it is started.
	disableWindow();

	try
	{
	    firmwareURL = new URL(url);
	}
	catch (MalformedURLException e)
	{
	    // A bad URL is only logged, so firmwareURL stays null.
	    Debug.printStackTrace(e);
	}
    }

    /**
     * Called back by the WaitForBootThread; because the waiter loops on the flag, a call that
     * comes before the wait begins is not lost.
     */
    synchronized public void serverIsUp()
    {
	serverUp = true;
	notifyAll();
    }

    public void run()
    {
	if (needCopy)
	{
	    boolean success = false;
	    boolean cancelled = false;
	    boolean statusView = true;

	    // A local file URL is copied directly in 4 KB chunks, with no status dialog, and then goes
	    // straight to verification.
	    if (firmwareURL.getProtocol().startsWith("file"))
	    {
		try
		{
		    File copyFrom = new File(firmwareURL.getFile());
		    if(!copyFrom.exists()) 
			throw new IOException(firmwareURL.toString()+" not found.");

		    File copyTo = new File(dest);

		    FileInputStream fis = new FileInputStream(copyFrom);
		    FileOutputStream fos = new FileOutputStream(copyTo);

		    byte[] buffer = new byte[4096];
		    int len = 0;
		    while ((len=fis.read(buffer)) >= 0)
			    fos.write(buffer, 0, len);

		    fis.close();
		    fos.close();

		    initReload(false);
		    return;
		}
		catch (IOException exception)
		{
		    ButtonDialog.Report(script.getScriptWindow(), "Error Opening URL", "An error occured while trying to connect to the\nspecified URL:\n"+exception.toString());
		enableWindow();
		return;
		}
	    }

	    p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	    if (statusView)
	    {
		statusDlog = new StatusDialog(27, "Copying firmware file", "Saving firmware file to destination\nPlease Wait...");
		statusDlog.setTherm(0);
		statusDlog.setVisible(true);
		statusDlog.toFront();
	    }

	    try
	    {
		FTPControl ftpc = new FTPControl(firmwareURL);

		String filePart = firmwareURL.getFile();

		// Break the string up into directory and file parts.
		String targetDirectory = "";
		String targetFile = "";
		// Delimiters are returned as tokens and every token but the last is appended, so
		// "/pub/fw/image.bin" gives directory "/pub/fw/" and file "image.bin".
		StringTokenizer strTkn = new StringTokenizer(filePart,"/",true);

		String token = "";
		while (strTkn.hasMoreTokens())
		{
		    token = strTkn.nextToken();
		    if (strTkn.hasMoreTokens())
			targetDirectory += token;
		}
		targetFile = token;
		System.err.println("directory: " + targetDirectory);
		System.err.println("file: " + targetFile);
		ftpc.cd(targetDirectory);
		ftpc.binary();

		// The returned key is later handed to getResponse to read the server reply for this
		// transfer.
		Integer fileKey = ftpc.getFile(targetFile, dest);

		ftpc.logout();

		// The get and logout requests are made before the controller runs as its own thread.
		Thread th = new Thread((FTPControl)ftpc);
                th.start();

		String fileStatus = ftpc.getResponse(fileKey);

		// Polls every 250 ms and leaves only when the FTP thread has ended, so a cancel still
		// waits for doneImmediate to stop it.
		while (true)
		{
		    if (th.isAlive())
		    {
			try {Thread.sleep(250);} catch (InterruptedException ie) {}
		    }
		    else
		    {
			Debug.report("exiting read/write loop, error: "
					+ ftpc.errorString);
			break;
		    }

		    if (statusView)
		    {
			if (!fileStatus.equals(ftpc.getResponse(fileKey)))
			{
			    fileStatus = ftpc.getResponse(fileKey);
			    // FTP replies starting with 1 or 2 are preliminary or completion replies, so they
			    // show as progress and any other reply text is shown as-is.
			    if (fileStatus.charAt(0) == '1'
					|| fileStatus.charAt(0) == '2')
				statusDlog.setText("Saving firmware file to local file.\nTransfer in progress.");
			    else
				statusDlog.setText("Saving firmware file to local file.\n"+ fileStatus);
			}
			cancelled = statusDlog.cancelled();
			
			if (cancelled)
			{
			    statusDlog.setText("Cancelling firmware download...");
			    statusDlog.setButtonEnabled(false);
			    ftpc.doneImmediate();
			}
			else
			    statusDlog.progress();
		    }
		}

		// A cancelled download deletes the partial file and leaves success false, so the finally
		// block re-enables the window instead of reloading.
		if (cancelled)
		{
		    try
		    {
			File outFile = new File(dest);
			if(outFile.exists())
			    outFile.delete();
		    }
		    catch (Exception e)
		    {
			e.printStackTrace();
		    }
		}
		else
		{
		    if (statusView)
		    {
			statusDlog.setText("Firmware download complete.");
			statusDlog.setTherm(100);
			statusDlog.done(true);
			// Cleared so the finally block does not close this dialog a second time.
			statusDlog = null;
		    }
		    // The transfer counts as a success only when the controller recorded no error text.
		    if (ftpc.errorString.equals(""))
			success = true;
		    else
			ButtonDialog.Report(script.getScriptWindow(), "Error Opening URL", "An error occured while trying to connect to the\nspecified URL:\n"+ftpc.errorString);
		}
	    }
	    catch (Exception exception)
	    {
		exception.printStackTrace();
		try
		{
		    File outFile = new File(dest);
		    if(outFile.exists())
			outFile.delete();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		ButtonDialog.Report(script.getScriptWindow(), "Error Opening URL", "An error occured while trying to connect to the\nspecified URL.");
	    }
	    finally
	    {
		// remove the status dialog before proceeding
		Debug.report("status dialog done.");
		if (statusView && statusDlog != null)
		{
		    statusDlog.done(false);
		    statusDlog = null;
		}

		// Verification and reload continue on this same thread.
		if (success)
		    initReload(false);
		else
		{
		    enableWindow();
		    p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	    }
	}
	else
	{
	    // lop off the protocol part of the file (e.g., "file:/" or
	    // "file://") and assume the rest of the url is the filename
	    int i = srcURL.indexOf(":") + 1;
	    while (i < srcURL.length() - 1 && srcURL.charAt(i + 1) == '/')
		i++;

	    dest = srcURL.substring(i);

	    initReload(false);
	}
    }

    /**
     * With continuation true the cursor change and file check are skipped; run always passes
     * false.
     */
    private void initReload(boolean continuation)
    {
	boolean success = false;

	if (!continuation)
	    p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	statusDlog = new StatusDialog(0, "Reloading firmware file", "Verifying chosen firmware file for "+script.getServerName(script.defaultTarget)+"...\nPlease Wait...");
	statusDlog.setTherm(0);
	statusDlog.setVisible(true);
	Debug.report("showing status");

	if (!continuation)
	{
	    BufferedInputStream stream = null;
	    try
	    {
		File file = new File(dest);
		stream
		    = new BufferedInputStream(new FileInputStream(file));
		// An IOException here leaves success false, so the dialog is closed and the window
		// re-enabled further down.
		if (script.isValidFirmwareFile(script.defaultTarget, stream))
		    success = true;
		else
		{
		    ButtonDialog.Report(script.getScriptWindow(), "Bad Firmware File", "The specified file is not a firmware file\nfor an "+script.getProductName(script.defaultTarget)+".");
		    Debug.report("bad firmware dialog");
		    statusDlog.done(false);
		    statusDlog = null;
		    enableWindow();
		    p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    return;
		}
	    }
	    catch (IOException ex)
	    {
		ButtonDialog.Report(script.getScriptWindow(), "Error Verifying Firmware File", "An error occured while trying to verify the\nspecified firmware file.");
		Debug.printStackTrace(ex);
	    }
	    finally
	    {
		if (stream != null)
		{
		    try
		    {
			stream.close();
		    }
		    catch (IOException ex) {}
		}

		stream = null;
	    }
	}
	else
	    success = true;

	if (success)
	{
	    statusDlog.setText("Initiating reload for "+script.getServerName(script.defaultTarget)+"...\nPlease Wait...");
	    Debug.report("Initiating reload for "+script.getServerName(script.defaultTarget)+"...\nPlease Wait...");
	    success = false;

	    // The current load host and software are read first so they can be put back after the
	    // reload.
	    boolean hadPub = false;
	    String loadhost = null;
	    String software = null;
	    try
	    {
		loadhost = script.getCurrentLoadHost(script.defaultTarget);
		software = script.getCurrentSoftware(script.defaultTarget);
		hadPub = true;
	    }
	    catch (IOException ex)
	    {
		Debug.printStackTrace(ex);
		statusDlog.done(false);
		statusDlog = null;
		ButtonDialog.Report(script.getScriptWindow(), "Error Reading Settings", "An error occured while trying to read the current\nload host and software settings.");
		enableWindow();
		p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return;
	    }

	    try
	    {
		String ip = null;
		try
		{
		    ip = InetAddress.getLocalHost().getHostAddress();
		    
		    // The server is pointed at this machine's address and the downloaded file before the
		    // reboot.
		    script.setLoadHost(script.defaultTarget, ip, false);
		    script.setSoftware(script.defaultTarget, dest, false);
		    // The result is kept and passed to cleanupAfterWaitForBoot after reconnecting.
		    hadPub = WaitForBootThread.setupForWaitForBoot(script);

		    // now we really do the reload
		    script.rebootReload(script.defaultTarget);
		    script.authenticate(script.defaultTarget, 0);
		    
		    statusDlog.setText("Reloading firmware for "+script.getServerName(script.defaultTarget)+"...\nPlease Wait...");
		    Debug.report("Reloading firmware for "+script.getServerName(script.defaultTarget)+"...\nPlease Wait...");

		    // A fixed 20 second pause before the boot watcher starts.
		    try {Thread.sleep(20*1000);} // wait 20 seconds...
		    catch (InterruptedException ex) {}

		    WaitForBootThread wfbth = new WaitForBootThread(this, script);
		    wfbth.start();

		    // Set before the wait, so an interrupted wait still goes on to reconnect.
		    success = true;

		    // Blocks until serverIsUp sets the flag and calls notifyAll.
		    synchronized(this) {while (!serverUp) wait();}
		}
		catch (UnknownHostException ex)
		{
		    Debug.printStackTrace(ex);
		    ButtonDialog.Report(script.getScriptWindow(), "Bad Host Address", "Unable to get the local host's IP address. Reload\naborted.");
		    Debug.report("Unable to get the local host's IP address. Reload\naborted.");
		}
	    }
	    catch (InDemoModeException ex)
	    {
		// In demo mode the reload steps are treated as done and the reconnect sequence runs.
		success = true;
	    }
	    catch (InterruptedException ex)
	    {
		Debug.printStackTrace(ex);
	    }

	    if (success)
	    {
		success = false;
		statusDlog.setText("Reconnecting to server "+script.getServerName(script.defaultTarget)+"...");
		Debug.report("Reconnecting to server "+script.getServerName(script.defaultTarget)+"...");

		try {Thread.sleep(500);} catch(InterruptedException ex) {Debug.printStackTrace(ex);}

		script.reconnect(script.defaultTarget);

		script.authenticate(script.defaultTarget, 2);

		// Settings are restored only if they were read; the last argument is true here where the
		// earlier calls passed false.
		if (loadhost != null)
		{
		    try
		    {
			script.setLoadHost(script.defaultTarget, loadhost, true);
			script.setSoftware(script.defaultTarget, software, true);
		    }
		    catch (InDemoModeException ex) {}
		}
		try
		{
		    WaitForBootThread.cleanupAfterWaitForBoot(script, hadPub);
		}
		catch (InDemoModeException ex) {}

		statusDlog.setText("Server "+script.getServerName(script.defaultTarget)+" is now running firmware\nversion "+script.getServerSoftwareVersion(script.defaultTarget)+".");
		Debug.report("Server "+script.getServerName(script.defaultTarget)+" is now running firmware\nversion "+script.getServerSoftwareVersion(script.defaultTarget)+".");
		statusDlog.done(true);
		statusDlog.repaint();

		success = true;
	    }
	}
	else
	{
	    statusDlog.done(false);
	    statusDlog = null;
	}

	enableWindow();
	
	// The page advances to nextp only after a full reload; on failure the user stays on the
	// current page.
	if (success)
	    p.finishRightButtonCallback(nextp);

	p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Keeps the user from leaving or changing pages while the copy and reload run.
     */
    private void disableWindow()
    {
	script.getScriptWindow().leftButton.setEnabled(false);
	script.getScriptWindow().rightButton.setEnabled(false);
	script.getScriptWindow().exitButton.setEnabled(false);
    }

    private void enableWindow()
    {
	script.getScriptWindow().leftButton.setEnabled(true);
	script.getScriptWindow().rightButton.setEnabled(true);
	script.getScriptWindow().exitButton.setEnabled(true);
    }
}
