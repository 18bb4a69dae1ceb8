/*
 * Runs a firmware reload of the script's default target on its own thread. It points the unit at
 * the load host and software, reboots it, then blocks until a WaitForBootThread reports through
 * serverIsUp that the unit is back. It then reconnects, re-authenticates, shows the new firmware
 * version and, on success, lets the page move on to nextp. The wizard's navigation buttons are
 * disabled from construction until run ends.
 */
package dorladex.dorladex.reload;

import java.awt.Cursor;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;

public class InitReloadThread extends Thread implements WaitForBootThreadClient
{
    private Page p = null;
    private Script script = null;
    private String loadhost = null;
    private String software = null;
    private Page nextp = null;
    private StatusDialog statusDlog;

    public InitReloadThread(Page p, Script script, String loadhost, String software, Page nextp) {
	this.p = p;
	this.script = script;
	this.loadhost = loadhost;
	this.software = software;
	this.nextp = nextp;
	this.disableWindow();
    }

    /**
     * Called by the WaitForBootThread that run starts. Because run holds this monitor from its
     * start, this call can only get in once run has released it in wait(), so the notify reaches
     * the waiting run.
     */
    synchronized public void serverIsUp() {
	notify();
    }

    synchronized public void run() {
	boolean success = false;
	p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	statusDlog = new StatusDialog(0, "Reloading firmware file",
		    "Initiating firmware reload for " + 
		    script.getServerName(script.defaultTarget) + "...           " + "\n" + 
		    "Please Wait...");
	statusDlog.setTherm(0); statusDlog.setVisible(true);
	boolean hadPub = true;

	try {
	    script.setLoadHost(script.defaultTarget, loadhost, false);
	    script.setSoftware(script.defaultTarget, software, false);
	    // Keeps the earlier setting so cleanupAfterWaitForBoot can restore it; stays true if demo
	    // mode throws before this line completes.
	    hadPub = WaitForBootThread.setupForWaitForBoot(script);
	    script.rebootReload(script.defaultTarget);
	    script.authenticate(script.defaultTarget, 0);
	    statusDlog.setText("Reloading firmware for " + script.getServerName(script.defaultTarget) + "...\n" +
				"Please Wait (this may take a while)...");
	    // Fixed 20-second pause after the reboot request before boot polling starts.
	    try { sleep(20000); } catch (InterruptedException e) {}
	    WaitForBootThread wfbth = new WaitForBootThread(this, script);
	    wfbth.start();
	    success = true;
	    wait();
	} catch (InDemoModeException e) {
	    success = true;
	} catch (InterruptedException e) {
	    Debug.printStackTrace(e);
	}
	if (success) {
	    success = false;
	    statusDlog.setText("Reconnecting to server " + script.getServerName(script.defaultTarget) + "...");
	    try {
	        sleep(500);
	    } catch (InterruptedException e) {
	        Debug.printStackTrace(e);
	    }
	    script.reconnect(script.defaultTarget);
	    script.authenticate(script.defaultTarget, 2);
	    try {
	        WaitForBootThread.cleanupAfterWaitForBoot(script, hadPub);
	    } catch (InDemoModeException e) {}
	    statusDlog.setText("Server " + script.getServerName(script.defaultTarget) + " is now running firmware\n" +
			"version " + script.getServerSoftwareVersion(script.defaultTarget) + ".");
	    statusDlog.done(true);
	    statusDlog.repaint();
	    success = true;
	} else {
	    statusDlog.done(false);
	    statusDlog = null;
	}
	// Buttons come back on whether or not the reload succeeded; only success advances to nextp.
	this.enableWindow();
	if (success)
	    p.finishRightButtonCallback(nextp);
	p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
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
}
