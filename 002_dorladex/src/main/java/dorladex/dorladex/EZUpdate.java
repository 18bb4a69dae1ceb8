/*
 * Checks a remote FTP directory for a newer patch jar and installs it over the patch.jar found on
 * the class path. The constructor starts a thread that runs run(), which lists the remote
 * directory with doFetch and picks the best patch file. It downloads that file to a .gif file
 * beside the local jar, renames it to .new, and has installPatch copy .new over the jar. Every
 * outcome is reported through statusDlg, and the thread then waits for the dialog to report
 * cancelled before closing the frame. FTPControl commands are issued before the client runs on its
 * own thread, and their replies are read afterward by the Integer keys those calls return.
 */
package dorladex.dorladex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ftp.FTPControl;

public class EZUpdate
  extends JMFrame implements ActionListener, Runnable
{
  /**
   * Shared by the constructor and the update thread: run() writes progress and results to it, and
   * its cancelled() state ends both the download loop and the final wait in run().
   */
  private EZUpdateStatusDialog statusDlg = new EZUpdateStatusDialog(this, 3, "EZUpdate Status", START_PROMPT);

  private void debug(int level, String string)
  {
	  Debug.report("FLOW", level, "EZUpdate." + string);
  }
  private void debug(String string)
  {
  	debug(9, string);
  }

  public EZUpdate(Frame parwin, Script script, LauncherInterface app)
  {
    super(script, app, "EZUpdate", 80, 140);

    // Start the update thread
    synchronized (this)
    {
	    debug(6, "constructor: Start EZUpdate.");
	    // The update runs off the calling thread, so the constructor returns as soon as the status
	    // dialog is shown; run() may start posting status before the dialog is visible.
	    Thread th = new Thread(this);
	    th.start();
    }
    statusDlg.setButtonEnabled(true);
    statusDlg.setTherm(0);
    statusDlg.setVisible(true);
    statusDlg.toFront();
    // Only the status dialog is shown; the frame itself stays hidden for its whole life.
    setVisible(false);
  }

  public boolean valid()
  {
    return true;
  }

  public void actionPerformed(ActionEvent evt)
  {
    super.actionPerformed(evt);
  }

  /** Callback for buttons; does nothing. */
  public void buttonClicked(Object targ, String name)
  {
  }

  protected boolean close()
  {
    // Reached from the end of run() once the user has dismissed the status dialog; it hides and
    // disposes the hidden frame and always reports success.
    debug(6, "close(): End EZUpdate.");
    setVisible(false);
    dispose();
    return true;
  }

  public void run()
  {
    StringBuffer err = new StringBuffer();
    // The remote directory is named after the running version, lowercased with slashes turned into
    // dots, so a version "2.1/B" gives ".../2.1.b".
    String path = OEMInfo.getEZUpdateURL() + "/" + Version.value.toLowerCase().replace('/','.');
    // Null when no class-path entry contains patch.jar; this is only acted on after the remote
    // listing succeeds.
    String destPath = findPatch();
    debug(6, "run(): Fetching from " + path);
    Vector v = null;

    // Fetch directory contents
    boolean noHostError = false;

    try
    {
      // doFetch returns null when the directory can't be listed or the cd reply starts with 550;
      // exceptions that escape it are reported as an unreachable host.
      v = doFetch(path, err);
    }
    catch (Exception e)
    {
      debug(6, "run(): Could not access host "+path);
      statusDlg.setText("Could not access the internet host.\n" +
                     "Check your network connection to the\n" +
                     "internet.  FTP access is required.\n");
      statusDlg.setTherm(100);
      statusDlg.done(true);
      noHostError = true;
    }

    if (noHostError == false)
    {
      if (v == null)
      {
        debug(6, "run(): Could not fetch directory "+err.toString());
        statusDlg.setText("You need to download the latest version of\n" +
                       OEMInfo.getApplicationName() + " before patching.\n");
        statusDlg.setTherm(100);
        statusDlg.done(true);
      }
      else
      {
        if (destPath != null)
        {
          // The current patch letter is the first character of the installed patch version; with
          // no version, c stays a space, which is below 'a', so any lettered patch qualifies.
          char c = ' ';
          int highestPatch = -1;
          String currentPatchVersion = Patch.getVersion();
          if (currentPatchVersion.length() != 0 )
            c = currentPatchVersion.charAt(0);
          // Keeps the listed file whose character after "patch" is the highest lowercase letter
          // above c; with current "b" and a listing of patcha.jar, patchd.jar, patchc.jar,
          // patchd.jar is chosen.
          for (int i = 0; i < v.size(); i++)
          {
            String s = ((String) v.elementAt(i)).toLowerCase();
            debug(6, "run(): Found file: "+s);
            if (s.startsWith("patch") && s.endsWith(".jar"))
            {
              // A plain "patch.jar" has '.' at index 5, which fails the letter test, so the
              // unlettered jar is never chosen.
              char d = s.charAt(5);
              if (d >= 'a' && d <= 'z' && d > c)
              {
                c = d;
                highestPatch = i;
              }
            }
          }
          if (highestPatch > -1)
          {
            // The name is taken from the listing in its original case; only the comparison above
            // used the lowercased copy.
            String s = path + "/" + (String) v.elementAt(highestPatch);
            // The prefix drops the extension from the local jar path, so "/opt/app/patch.jar"
            // downloads to "/opt/app/patch.gif" and is renamed to "/opt/app/patch.new".
            int x = destPath.lastIndexOf('.');
            if (x < 0)
              x = destPath.length();
            String prefix = destPath.substring(0, x);
            File file1 = new File(prefix + ".gif");
            File file2 = new File(prefix + ".new");
            // Leftover files from an earlier attempt are removed first so the download and the
            // later rename both start with no existing file; if either can't be deleted the update
            // stops here.
            if (file1.exists() && !file1.delete())
            {
              debug(6, "run(): can't delete " + prefix + ".gif");
              statusDlg.setText("Can't delete " + prefix + ".gif, unable to download the new patch.\n");
              statusDlg.setTherm(100);
              statusDlg.done(true);
            }
            else if (file2.exists() && !file2.delete())
            {
              debug(6, "run(): can't delete " + prefix + ".new");
              statusDlg.setText("Can't delete " + prefix + ".new, unable to download the new patch.\n");
              statusDlg.setTherm(100);
              statusDlg.done(true);
            }
            else
            {
              debug(6, "run(): Fetching new Patch from: "+s);
              statusDlg.setText("A newer patch is available, fetching...\n");
              // Flag 16 stays set for the duration of the transfer and is cleared on both the
              // failure and the success path below.
              statusDlg.setFlags(16);
              statusDlg.setTherm(1);

              // Do the actual download
              boolean downloadCancelled = false;
              URL patchURL = null;
              try
              {
                patchURL = new URL(s);
              }
              catch (MalformedURLException e)
              {
                debug(5, "run(): Could not determine patch.jar URL.");
                statusDlg.setText("The EZUpdate function is unavailable.\n");
                statusDlg.setTherm(100);
                statusDlg.done(true);
                return;
              }
              FTPControl ftpc = new FTPControl(patchURL);
              // The URL's file part is split at its last slash, so "/pub/v/patchd.jar" becomes
              // directory "/pub/v" and name "patchd.jar".
              String targetDirectory = patchURL.getFile().substring(0, patchURL.getFile().lastIndexOf("/"));
              String patchFileName = patchURL.getFile().substring(patchURL.getFile().lastIndexOf("/") + 1);
              ftpc.cd(targetDirectory);
              ftpc.binary();
              // The transfer and the logout are only queued here; nothing is sent until the client
              // thread starts, and the returned key is used to read this transfer's reply.
              Integer fileKey = ftpc.getFile(patchFileName, prefix + ".gif");
              ftpc.logout();
              Thread th = new Thread(ftpc);
              th.start();

              // Poll the transfer status and update the progress meter...
              String fileStatus = ftpc.getResponse(fileKey);
              while (th.isAlive())
              {
                try
                {
                  Thread.sleep(250);
                }
                catch (InterruptedException e)
                {}
                if (fileStatus.equals(ftpc.getResponse(fileKey)) == false) // has the status changed?
                {
                  fileStatus = ftpc.getResponse(fileKey);
                  if ((fileStatus.charAt(0) == '1') || (fileStatus.charAt(0) == '2'))
                    statusDlg.setText("Saving patch file to local file.\n" +
                                   "Transfer in progress.");
                  else
                    statusDlg.setText("Saving patch file to local file.\n" + fileStatus);
                }
                // A cancel stops the client at once, removes the partial .gif file and leaves the
                // loop, so no half-written patch survives.
                downloadCancelled = statusDlg.cancelled();
                if (downloadCancelled == false)
                  statusDlg.progress();

                else
                {
                  // cancelled, drop file
                  statusDlg.setText("Cancelling patch download...");
                  statusDlg.setButtonEnabled(false);
                  ftpc.doneImmediate();
                  try
                  {
                    File firmwareFile = new File(prefix + ".gif");
                    if (firmwareFile.exists())
                      firmwareFile.delete();
                  }
                  catch (Exception e)
                  {
                    Debug.printStackTrace(e);
                  }
                  break;
                }
              }
              Debug.report("exiting read/write loop, error: " + ftpc.errorString);

              // Success requires no cancel and no exception recorded by the client; errorString is
              // only logged.
              if (downloadCancelled || ftpc.lastException != null)
              {
                debug(6, "run(): patch download did not complete.");
                statusDlg.clearFlags(16);
                statusDlg.setText("The patch download did not complete.\n");
                statusDlg.setTherm(100);
                statusDlg.done(true);
              }
              else
              {
              // A failed rename is only logged; installPatch then works with whatever .new file
              // exists.
              if (file1.renameTo(file2) == false)
                debug(6, "run(): Couldn't rename to " + prefix + ".new");

              // Download complete, attempt to install
              statusDlg.clearFlags(16);
              // A false result covers Apple VMs and copy failures; in both cases the .new file is
              // left beside the jar.
              if (installPatch(destPath))
              {
                statusDlg.setText("The latest patch is now installed.\n" +
                               "The patch will take effect the next\n" +
                               "time " + OEMInfo.getApplicationName() + " is started.\n");
                statusDlg.setTherm(100);
                statusDlg.done(true);
              }
              else
              {
                statusDlg.setText("The latest patch is almost installed.\n" +
                               "When you restart " + OEMInfo.getApplicationName() + "\n" +
                               "the patch will finish installing.\n");
                statusDlg.setTherm(100);
                statusDlg.done(true);

              }
              }

            }
          }
          else
          {
            statusDlg.setText("You already have the latest patch available.\n");
            statusDlg.setTherm(100);
            statusDlg.done(true);
          }
        }
        else
        {
          debug(6, "run(): Could not find patch.jar in classpath.");
          statusDlg.setText("The EZUpdate function is unavailable.\n");
          statusDlg.setTherm(100);
          statusDlg.done(true);
        }
      }
    }
      // Every path except the malformed-URL return ends here, waiting in 10 ms steps until the
      // user dismisses the dialog before closing.
      do
      {
        try
        {
          Thread.sleep(10);
        }
        catch (InterruptedException e)
        { }
      }
      while (cancelled() == false);
    statusDlg.done(false);
    close();
  }

  /**
   * Finds the first case-insensitive "PATCH.JAR" in the class path and returns the whole entry
   * around it, bounded by path separators; with "a.jar:/opt/app/patch.jar:b.jar" the separator
   * before the match sets the start and the next one the end, giving "/opt/app/patch.jar". Any
   * entry merely containing the text, such as one ending in xpatch.jar, also matches. Returns null
   * when there is no match or the property can't be read.
   */
  public String findPatch()
  {
    try
    {
      String classpath = System.getProperty("java.class.path");
      debug("findPatch(): searching in " + classpath);
      char pathsep = File.pathSeparatorChar;
      int patchstart = classpath.toUpperCase().indexOf("PATCH.JAR");
      if (patchstart >= 0)
      {
        // With no separator before the match, lastIndexOf gives -1 and the increment makes the
        // entry start at 0.
        int x = classpath.lastIndexOf(pathsep, patchstart);
        x++;
        int y = classpath.indexOf(pathsep, x);
        if (y < 0)
          y = classpath.length();
        return classpath.substring(x, y);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Copies the downloaded x.new over the jar x in 1 KB chunks and deletes x.new, returning true.
   * Returns true with nothing done when no .new exists, and false for a null path, an Apple VM, an
   * undeletable jar or any I/O exception.
   */
  boolean installPatch(String patchpath)
  {
    if (patchpath == null)
    {
      return false;
    }
    else
    { // copy x.new to x
      try {
        int x = patchpath.lastIndexOf('.');
        if (x < 0)
          x = patchpath.length();
        File file = new File(patchpath.substring(0,x) + ".new");
        File file2 = new File(patchpath);
        if (file.exists())
        {
          file2.exists();
          String vendor = System.getProperty("java.vendor");

          // On Apple VMs the patch is left to be installed on the next start
          if (vendor.toUpperCase().indexOf("APPLE") >= 0)
            return false;

          // copy it; the jar in use is unlinked rather than overwritten
          {
            // The old jar is deleted before the copy rather than written over in place; if it
            // can't be deleted the .new file is kept for a later attempt.
            if (file2.exists() && !file2.delete())
              return false;
            int read;
            byte buffer[] = new byte[1024];
            FileOutputStream f = new FileOutputStream(file2);
            FileInputStream fi = new FileInputStream(file);
            while ((read = fi.read(buffer)) != -1)
              f.write(buffer, 0, read);
            fi.close();
            f.close();
          }

          file.delete();

          return true;
        }
        else
          return true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }
    }
  }

  public boolean cancelled()
  {
    // Polled by run() both during the download and in its final wait.
    return statusDlg.cancelled();
  }

  /**
   * Queues a cd to the URL's path and a listing, then a logout, runs the client thread and joins
   * it so every reply is complete before it is read. Returns null when setup or the thread fails
   * or the cd reply starts with 550; otherwise one name per listing line that parseDirectory
   * accepts, which may be an empty vector.
   */
  private Vector doFetch(String url, StringBuffer err)
  {
    FTPControl ftpClient = null;

    Vector rv = new Vector();
    debug("doFetch("+url+")");
    Integer cdKey;
    Integer resultsKey;
    try
    {
      URL ftpServerUrl = new URL(url);
      ftpClient = new FTPControl(ftpServerUrl);
      cdKey = ftpClient.cd(ftpServerUrl.getFile());
      resultsKey = ftpClient.ls();

      ftpClient.logout();
      Thread cliTh;
      cliTh = new Thread(ftpClient);
      cliTh.start();
      cliTh.join();
    }
    catch (Exception e)
    {
      Debug.report("directory fetch failed");
      return null;
    }

    if (ftpClient != null)
    {
      if (ftpClient.lastException != null)
        ftpClient.lastException.printStackTrace();
    }
    else
      debug("doFetch(): client null.");
    debug("doFetch(): error=" + ftpClient.errorString);

    // Check for the error condition "550 : the current directory doesn't
    // exist".
    String cdResult = ftpClient.getResponse(cdKey);
    if (cdResult.startsWith("550"))
    {
      debug("doFetch(): directory doesn't exist");
      return null;
    }
    // Build a table from the directory listing
    String dirList = ftpClient.getResponse(resultsKey);
    debug("doFetch(): dirList: " + dirList);
    // Each listing line is parsed separately; lines yielding null, such as "." and "..", are
    // skipped.
    StringTokenizer lines = new StringTokenizer(dirList, "\n");
    while (lines.hasMoreTokens())
    {
      String dir = parseDirectory((String) lines.nextToken());
      if (dir != null)
      {
        rv.addElement(dir);
      }
    }
    return rv;
  }

  /**
   * Takes the last space-separated word of a listing line as the file name; for a link line it
   * first cuts from the arrow on, so "lrwx 1 u g 9 patchd.jar -> t.jar" gives "patchd.jar". Lines
   * with fewer than five words, counted on the line before trimming, return null, so a listing of
   * bare names yields nothing.
   */
  private static String parseDirectory(String in)
  {
    StringTokenizer t = new StringTokenizer(in);
    // No space, or only a leading one, means the whole trimmed line is the name.
    int mark = in.lastIndexOf(' ');
    String sub;
    if (mark <= 0)
      sub = in.trim();

    else
    {
      int linktest = in.lastIndexOf("->");
      if (linktest != -1)
        in = in.substring(0,linktest-1);

      mark = in.lastIndexOf(' ');
      if (mark <= 0)
        sub = in.trim();
      else
        sub = in.substring(mark).trim();
    }
    Debug.report("parseDirectory(): sub= " + sub);

    if (sub.equals(".") || sub.equals(".."))
    {
      return null;
    }
    if (t.countTokens() < 5)
    {
      return null;
    }
    return sub;
  }

  public static final String READY_PROMPT =
    Script.getApplicationName() + " is now ready to assign the ip address. Please turn\n" +
    "the " + MainClass.getDeviceName() + " on now, or if it is already on, turn the power off,\n" +
    "then on.";

  /**
   * Initial text of the status dialog; all three prompts are built once, when the class is loaded.
   */
  public static final String START_PROMPT =
    Script.getApplicationName() + " is checking if your patch is current... ";

  public static final String BOOTP_PROMPT =
    "To setup your new " + MainClass.getDeviceName() + ", you must first give it an IP " +
    "address, so that\n" + Script.getApplicationName() + " can talk to it.";

}
