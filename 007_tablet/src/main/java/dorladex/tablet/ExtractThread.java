package dorladex.tablet;

import java.io.File;
import java.util.Vector;

import dorladex.dorladex.ConfigSaveDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.StatusDialog;

/**
 * 
 * Asynchronous thread to extract config from servers
 * 
 */

public class ExtractThread extends Thread {

  private Script script;
  private Tablet parentTablet;
  private ServerObject[] servers;
  private Vector authInfo;

  public ExtractThread(Tablet parentTablet, Script script, ServerObject[] servers) {
    this.parentTablet = parentTablet;
    this.script = script;
    this.servers = servers;
  }

  /**
   * More than one server: the user picks one directory and each server gets its own file named
   * from the server, ending ".cmd" or ".cfg". A single server: the user picks the file path
   * directly.
   */
  public void run() {

    String savePath;
    boolean asCmdFile = true;

    if (servers.length > 1) {
      File temp = new File(""); // use current dir
      String defdir = temp.getAbsolutePath();

      ConfigSaveDialog cdialog = new ConfigSaveDialog(parentTablet.getFrame(), script,
          script.getApplication(), defdir, null, true);
      cdialog.setVisible(true);
      savePath = cdialog.getResult();
      // A null result means the dialog was cancelled, so the script is closed and nothing is
      // extracted.
      if (savePath == null) {
        script.close(true);
        return;
      }
      asCmdFile = cdialog.saveAsCommandFile();
      // pick up basename
      String filename = savePath + "/" + servers[0].getName() + (asCmdFile ? ".cmd" : ".cfg");
      // now we have file name, ask questions and extract...
      script.initExtract(filename, null, asCmdFile);

      // Starts at 1 because servers[0] has already been handled by the script passed to the
      // constructor.
      for (int i = 1; i < servers.length; i++) {
        // The previous server's status dialog is finished before the script is replaced.
        StatusDialog oldDog = script.getStatusDialog();
        if (oldDog != null) oldDog.done(false);

        // have to re-init the script for each server type
        ScriptInfo info = parentTablet.fetchServerInfo(servers[i]);
        if (info != null) {
          String dirName = info.getDirectoryName();
          // look up new Script class
          try {
            // The class name is built from the directory name. For example, "abc" gives the root
            // package + "abc.ABCScript".
            Class scriptClass = Class.forName(Script.getRootPackageName() + dirName + "."
                + dirName.toUpperCase() + "Script");
            script = (Script)scriptClass.newInstance();
          }
          catch (Exception e) {
            Debug.printStackTrace(e);
            // A server whose script class can't be loaded or created is skipped.
            continue; // try again, on next server
          }
          // script will have to re-prompt for board, port and login info if null
          String helpLoc = parentTablet.getHelpURL(info);
          // Reset on every pass so one server's passwords are never reused for the next. It is
          // filled only when both passwords are set, in the order login then privileged.
          authInfo = null;
          if (servers[i].getLoginPassword() != null && servers[i].getPrivPassword() != null) {
            authInfo = new Vector(3);
            authInfo.addElement(servers[i].getLoginPassword());
            authInfo.addElement(servers[i].getPrivPassword());
          }
          try {
            script.init(servers[i].getName(), info, parentTablet, helpLoc, authInfo,
                129, 0);
            script.initHelp(parentTablet, helpLoc);
            script.initWindow(info, servers[i].getName()); // insure this script
            // has a window (force one if required)
          }
          catch (Exception e) {
            Debug.printStackTrace(e);
            continue; // try again, on next server
          }
          script.initAuth(info, servers[i].getName(), authInfo, script.getScriptWindow(),
              0); // force prompt for auth if required
          // init extract - look up auth, update frame title & pick up
          // interactive status
          if (script.getAuth() != null) { // auth has worked, then assume
            // interactive is same as above
            filename = savePath + "/" + servers[i].getName() + (asCmdFile ? ".cmd" : ".cfg");
            // Extraction starts only when authentication succeeded, and it reuses the file type
            // chosen in the first dialog. Otherwise this server produces no file.
            script.initExtract(filename, null, asCmdFile);
          } // all ready, ready for commands sent to the log files
        } // end of info != null
      } // end for servers[i].name
    } // end of multi-select
    else {
      File temp = new File(""); // use current dir
      String defdir = temp.getAbsolutePath();

      ConfigSaveDialog cdialog = new ConfigSaveDialog(parentTablet.getFrame(), script,
          script.getApplication(), defdir + "/" + servers[0].getName());
      cdialog.setVisible(true);
      savePath = cdialog.getResult();
      if (savePath == null) {
        script.close(true);
        return;
      }
      asCmdFile = cdialog.saveAsCommandFile();
      // now we have file name, ask questions and extract...
      script.initExtract(savePath, null, asCmdFile);
    }
  } // end run()
}
