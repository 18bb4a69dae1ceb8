/*
 * Runs one FTP transfer of a single file on a background thread while a status dialog shows
 * progress. run() disables the script window's left, right and exit buttons, calls doFTP, reports
 * the outcome, closes the dialog and re-enables the buttons. doFTP asks for a password when none
 * is given. It queues binary mode, the get or put, and logout on an FTPControl, runs that on a
 * second thread and waits for it. It then checks the error text, and a 530 reply restarts the
 * whole attempt with a fresh password prompt.
 */
package dorladex.dorladex.server;

import java.net.URL;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.EntryDialog;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.ftp.FTPControl;

class FTPThread extends Thread {

    Script script;
    URL serverURL;
    String username;
    String password;
    StatusDialog dlog;
    String serverName;
    String path;
    /**
     * True to fetch the file from the server, false to upload it.
     */
    public boolean getFile = true;
    /**
     * Set only when the transfer ends with an error other than 530. run() uses it to choose
     * between the failure log line and the done message.
     */
    private boolean failed = false;

    FTPThread(Script script, StatusDialog dlog, String path, URL serverURL, 
              String username, String password, boolean getFile) {
        this.script = script;
        this.dlog = dlog;
        this.serverURL = serverURL;
        this.username = username;
        this.password = password;
        this.path = path;
        this.getFile = getFile;
        serverName = extractFileName(serverURL.toString());
        Debug.report("initializing FTPThread to " + serverName +
                     " as user " + username + " (url: " + serverURL + ")");
    }

    private String extractFileName(String url) {
        String rv = new String(url);
        String sep = "/";
        if (rv.lastIndexOf("/") == -1) {
            sep = System.getProperty("file.separator");
        }
        if (rv.charAt(rv.length() - 1) == '/') {
            rv = rv.substring(0, rv.length() - 1);
        }
        int i = rv.lastIndexOf(sep);
        if (i == -1) {
            return rv;
        }
        return rv.substring(i + 1);
    }

    public void run() {
        disableWindow();
        if (getFile) {
            Debug.report("Extracting from " + serverName);
            dlog.setText("Extracting from " + serverName);
        } else {
            Debug.report("Downloading to " + serverName);
            dlog.setText("Downloading to " + serverName);
        }
        doFTP(serverURL, username, password);
        // A cancelled prompt, an interrupt or a 530 reply under unattended mode leaves failed
        // false, so the done message is still appended.
        if (failed) {
            Debug.report("FTP to " + serverName + " failed");
        } else if (getFile) {
            dlog.appendInfo("Done extracting configuration to " + serverName);
        } else {
            dlog.appendInfo("Done downloading configuration to " + serverName);
        }
        dlog.setVisible(false);
        dlog.dispose();
        enableWindow();
    }

    private void doFTP(URL serverURL, String username, String password) {

        String passwordAttempt = password;
        // With no stored password, the user is asked once through an entry dialog. An empty or
        // missing response ends the transfer with a warning.
        if (password == null) {
            TypeSpec[] typeSpec = new TypeSpec[1];
            typeSpec[0] = GordianScript.getLoginPasswordType(false);
            String[] prompts = { username + "'s password on " + serverName + ":" };
            String[] errorNames = { "login password" };
            EntryDialog ed = new EntryDialog(null, script.getScriptWindow(), 
                                             "Password", null, prompts, typeSpec, 
                                             errorNames);
            ed.pack();
            ed.setVisible(true);

            Vector v = ed.responseVector;
            ed = null;
            if (v == null || v.size() == 0) {
                ButtonDialog.Report(script.getScriptWindow(), "Interrupted FTP",
                                    "Warning: Failed to FTP to " + serverName);
                return;
            }

            passwordAttempt = (String) v.elementAt(0);
        }

        FTPControl ftpc;
        ftpc = new FTPControl(serverURL, username, passwordAttempt);
        // The remote file takes the local path's last part as its name.
        String name = extractFileName(path);
        Integer key1, key2, key3;

        // The three calls only queue commands and return keys. Their replies are read after the
        // FTPControl thread has finished.
        key1 = ftpc.binary();
        if (getFile) {
            key2 = ftpc.getFile(name, path);
        } else {
            key2 = ftpc.putFile(path, name);
        }
        key3 = ftpc.logout();

        // The commands run on their own thread. This thread blocks in join, and the dialog sits at
        // 20 meanwhile.
        Thread th = new Thread(ftpc);
        th.start();
        dlog.setTherm(20);

        try {
            th.join();
        } catch (InterruptedException e) {
            if (Script.unattended) {
                System.err.println("\nERROR: Interrupted FTP from " + serverName);
                return;
            }
            ButtonDialog.Report(script.getScriptWindow(), "Interrupted FTP",
                                "Warning: Failed to FTP from " + serverName);
            return;
        }

        Debug.report("FTP binary response: " + ftpc.getResponse(key1));
        Debug.report("FTP get/put response: " + ftpc.getResponse(key2));
        Debug.report("FTP logout response: " + ftpc.getResponse(key3));

        // 530: login rejected, ask for the password again
        if (ftpc.errorString.indexOf("530") != -1) {
            if (Script.unattended) {
                System.err.println("\nERROR: Incorrect login password for " + 
                                   serverName);
                return;
            }
            doFTP(serverURL, username, null);
        } else if (ftpc.errorString.length() > 0) {
            failed = true;
            if (Script.unattended) {
                System.err.println("\nERROR: Failed FTP with " + serverName + ": " +
                                   ftpc.errorString);
                return;
            }
            ButtonDialog.Report(script.getScriptWindow(), "Failed FTP",
                                "Warning: Failed to FTP with " + serverName);
            return;
        }
        // The progress bar goes to 20 when the transfer starts and to 100 when it succeeds,
        // including after a retry.
        dlog.setTherm(100);
    }

    /**
     * The buttons stay disabled for the whole run, so the window cannot move on or exit during the
     * transfer.
     */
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
