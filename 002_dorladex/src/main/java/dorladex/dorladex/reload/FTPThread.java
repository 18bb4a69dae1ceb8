/*
 * Uploads a local firmware file to a networked device over FTP on a background thread, drives a
 * progress dialog through the upload and the device's reboot, then closes the script window. The
 * run method locks the window's buttons, uploads through doFTP, then alternates fixed sleeps with
 * two WaitForBootThread2 waits that keepWaiting joins. Each stage raises the thermometer, ending
 * at 100. doFTP asks for a password when none was given and asks again after a 530 reply.
 */
package dorladex.dorladex.reload;

import java.awt.Cursor;
import java.net.URL;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.EntryDialog;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.ftp.FTPControl;

/**
 * Implements WaitForBootThreadClient2 so the boot-wait threads it creates can report back through
 * serverStatus.
 */
class FTPThread extends Thread implements WaitForBootThreadClient2 {
  Page page;
  Script script;
  URL serverURL;
  String username;
  String password;
  StatusDialog dlog;
  String serverName;
  String destPath;

  FTPThread(Page page,
            Script script,
            StatusDialog dlog,
            String destPath,
            URL serverURL,
            String username,
            String password) {

    this.page = page;
    this.script = script;
    this.dlog = dlog;
    this.serverURL = serverURL;
    this.username = username;
    this.password = password;
    this.destPath = destPath;

    // serverName appears only in dialog text, prompts and log lines, never in the connection
    // itself.
    this.serverName = RLDIntHLSLocalDestPage.extractFileName(serverURL.toString());
    Debug.report("Initializing FTPThread to " +serverName+ " as user " +username + 
		 " (url: " +serverURL+ ")");
  }

  public void run() {
    page.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    disableWindow();
    Debug.report("Downloading firmware to " +serverName);
    // A destination path containing "rom_" selects the stronger bootcode warning, which names the
    // product of the script's default target.
    if (destPath.indexOf("rom_") != -1) {
      dlog.setText("Downloading local file to\n  " +
		   serverName+ "\n" +
		   "     DO NOT INTERRUPT\n" + 
		   "Interrupting a Bootcode transfer\n" + 
		   "may necessitate returning this " +script.getProductName(script.defaultTarget) + "\n" +
		   "to the manufacturer for new bootcode.");
    } else {
      dlog.setText("Downloading local file to\n  " +
		   serverName+ ".\n" +
		   "DO NOT INTERRUPT.");
    }
    // Thermometer trace: 5 here, 20 after the upload, 40 after the first sleeps, 60 after the
    // first boot wait, 80 after the second sleeps, 100 at the end.
    dlog.setTherm(5);
    Debug.report("Starting FTP (therm now 5)");

    doFTP(serverURL, username, password);

    dlog.incrementTherm(15);
    dlog.setText("Rebooting\n  " +serverName+ '.' + "\n" +
		 "This takes about 2 minutes.");

    Debug.report("Waiting for " +serverName+ " to reboot (therm now 20)");
    // Four 2.5 s sleeps give about 10 s and four steps of 5 (20 to 40); an interrupt skips the
    // remaining steps, so the bar ends lower.
    try {
      sleep(2500);
      dlog.incrementTherm(5);
      sleep(2500);
      dlog.incrementTherm(5);
      sleep(2500);
      dlog.incrementTherm(5);
      sleep(2500);
      dlog.incrementTherm(5);
    } catch (InterruptedException e) {
    }

    Debug.report("Waiting for reboot (therm now 40)");
    // Passes this object as client so its serverStatus is called during the wait for the default
    // target.
    WaitForBootThread2 wfbth = new WaitForBootThread2(this, script, 
						      script.defaultTarget);
    wfbth.start();
    keepWaiting(wfbth);

    Debug.report("First wait thread done (therm now 60)");
    try {
      sleep(2500);
      dlog.incrementTherm(5);
      sleep(2500);
      dlog.incrementTherm(5);
      sleep(2500);
      dlog.incrementTherm(5);
      sleep(2500);
      dlog.incrementTherm(5);
    } catch (InterruptedException e) {
    }

    Debug.report("Starting second thread (reboot starting, therm now 80)");

    // A fresh thread is needed because a Java thread cannot be started twice.
    wfbth = new WaitForBootThread2(this, script, script.defaultTarget);
    wfbth.start();

    keepWaiting(wfbth);
    dlog.setText("Transfer complete.");
    dlog.setTherm(100);

    Debug.report("Second wait thread done (therm now 100)");
    // Cursor and buttons are restored before the close action, which otherwise would be clicked
    // while exitButton is still disabled.
    dlog.done(false);
    page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    page.finishRightButtonCallback(null);

    enableWindow();
    script.getScriptWindow().buttonClicked(script.getScriptWindow().exitButton, 
					   "close");
  }

  /**
   * With a null password the user is prompted; an empty or cancelled reply reports a warning and
   * returns without connecting.
   */
  private void doFTP(URL serverURL, String username, String password) {

    String passwordAttempt = password;

    if (password == null) {
      TypeSpec[] typeSpec = new TypeSpec[1];
      typeSpec[0] = GordianScript.getLoginPasswordType(false);

      String[] prompts = new String[1];
      prompts[0] = username +"'s password on " +serverName + ":";

      String[] errorNames = new String[1];
      errorNames[0] = "login password";
    
      EntryDialog ed = new EntryDialog(null, 
				       script.getScriptWindow(),
				       "Password", null, prompts,
				       typeSpec, errorNames);
      ed.pack();
      ed.setVisible(true);

      Vector v = ed.responseVector;
      ed = null;
      if (v == null || v.size() == 0) {
	ButtonDialog.Report(script.getScriptWindow(), 
			    "Interrupted FTP",
			    "Warning: Failed to FTP firmware to " +serverName+ 
			    '.');
	return;
      }

      passwordAttempt = (String)v.elementAt(0);
    }

    // Commands are only queued here, each returning a key for its reply; they run in queue order
    // once FTPControl runs on its own thread, so binary mode is set before the put.
    FTPControl ftpc = new FTPControl(serverURL, username, passwordAttempt);
    // The same extracted file name is used for both the local and the remote side of the put.
    String name = RLDIntHLSLocalDestPage.extractFileName(destPath);
    Integer key1 = ftpc.binary();
    Integer key2 = ftpc.putFile(name, name);
    Integer key3 = ftpc.logout();
    Thread th = new Thread(ftpc);
    th.start();

    try {
      // Joining makes sure all replies and errorString are complete before they are read below.
      th.join();
    } catch (InterruptedException e) {
      if (Script.unattended) {
	System.err.println("\nERROR: Interrupted FTP to " +serverName);
      } else {
	ButtonDialog.Report(script.getScriptWindow(),
			    "Interrupted FTP",
			    "Warning: Failed to FTP firmware to " +serverName);
      }
      page.finishRightButtonCallback(null);
      return;
    }

    Debug.report("FTP binary response: " +ftpc.getResponse(key1));
    Debug.report("FTP put response: " +ftpc.getResponse(key2));
    Debug.report("FTP logout response: " +ftpc.getResponse(key3));

    // 530: login refused, so ask for the password again
    if (ftpc.errorString.indexOf("530") != -1) {
      if (Script.unattended) {
	System.err.println("\nERROR: Incorrect login password for " +
			   serverName);
	page.finishRightButtonCallback(null);
	return;
      } else {
	// Recursing with a null password prompts again; this repeats until no 530 comes back or the
	// user cancels the prompt.
	doFTP(serverURL, username, null);
      }
    }
  }

  /**
   * The status value is only logged; notifyAll wakes any thread waiting on this object's monitor.
   */
  public synchronized void serverStatus(String ipname, 
					int status) {
    Debug.report("SS ipname =[" +ipname+ "] st=" +status);
    notifyAll();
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
   * After the boot thread ends, four quarter-delay sleeps add 5 each; with the 5000 ms default
   * that is 1250 ms per step and 20 in total. An interrupt while w is still alive restarts the
   * wait; an interrupt after it ends skips the remaining steps.
   */
  private void keepWaiting(WaitForBootThread2 w) {
    try {
      w.join();
      sleep(snmpToConsoleDelay/4);
      dlog.incrementTherm(5);
      sleep(snmpToConsoleDelay/4);
      dlog.incrementTherm(5);
      sleep(snmpToConsoleDelay/4);
      dlog.incrementTherm(5);
      sleep(snmpToConsoleDelay/4);
      dlog.incrementTherm(5);
    } catch (InterruptedException e) {
      if (w.isAlive()) {
	Debug.report("Attempt to interrupt keepWaiting, continuing to wait");
	keepWaiting(w);
      }
    }
  }

   private static long SNMP_TO_CONSOLE_DELAY_DEFAULT = 5000L;
   /**
    * Public, so callers can change the post-boot delay before starting the thread.
    */
   public long snmpToConsoleDelay = SNMP_TO_CONSOLE_DELAY_DEFAULT;
}
