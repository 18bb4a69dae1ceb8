package dorladex.dorladex.reload2;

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
import dorladex.dorladex.reload.Reload2Thread;
import dorladex.dorladex.reload.WaitForBootThreadClient2;
import dorladex.dorladex.tftp.Tftp;
import dorladex.dorladex.tftp.TftpIface;

/**
 * Copies the firmware file to a local destination and then reloads it
 * onto the selected targets.  Must run in own thread since it depends
 * on the multiple targets booting to get the callback for TFTP requests
 * (by ip address only) for that unit.
 *
 * some fields in this object are accessed by throttle sub-threads.
 * SingleLoadThread.
 *
 * Uses a StatusDialog while saving firmware to local file.
 *
 */
public class FirmwareLoadThread extends Reload2Thread implements TftpIface,
                                WaitForBootThreadClient2 {
   
   /**
    * Values for tftpMode; 0 matches none of them.
    */
   private static int FLT_APPLICATION = 1;  // application-specific tftp server
   private static int FLT_NATIVE = 2;       // depends on os, native tftp server
   private static int FLT_REMOTE = 3;       // remote tftp server
   
   /**
    * Milliseconds each load thread waits after its boot wait ends, before it authenticates again.
    */
   private static long SNMP_TO_CONSOLE_DELAY_DEFAULT = 5000L;
   
   private static boolean statusView = true;
   
   public long snmpToConsoleDelay;
   
   private File firmwareFile; // local version of firmware; if app tftp, local store
   private int tftpMode;
   private String loadhostAddr;
   private String firmwareDestDirPath;
   private String firmwareDestFilePath;
   private String firmwareFileName;
   private URL firmwareSourceFileURL;
   private StatusDialog statusDlog;
   
   // variables for throttling
   private BufferedInputStream[] streams; // used only when app mode is used
   private String[] targetIPs; // used only when app mode is used
   private int currentThreads;
   private int bootedCounter;
   private int nextTarget;
   private Vector threadVector;
   private String[] oldLoadhosts;
   private String[] oldSoftware;
   
   public FirmwareLoadThread(Page p, Script script, String tftpMode,
         String sourceURL, String destFileDir, String remoteIP, Page nextp,
         StatusIface status) {
      super(p, script, nextp, status);
      Debug.report("FirmwareLoadThread: " + tftpMode + sourceURL +
            destFileDir + remoteIP);
      
      // Any other value leaves the mode at 0; it then takes the non-remote paths but skips the
      // application TFTP registration, just as native mode does.
      if(tftpMode == null || tftpMode.equals("") || tftpMode.equals("application"))
         this.tftpMode = FLT_APPLICATION;
      else if(tftpMode.equals("remote"))
         this.tftpMode = FLT_REMOTE;
      else if(tftpMode.equals("native"))
         this.tftpMode = FLT_NATIVE;
      
      if(this.tftpMode == FLT_REMOTE) {
      
      }
      
      if(this.tftpMode != FLT_REMOTE) {
         try {
            // this machine's address is used as the loadhost
            loadhostAddr = InetAddress.getLocalHost().getHostAddress();
         } catch(UnknownHostException e) {
            ButtonDialog.Report(script.getScriptWindow(),
                                "Unknown local host",
                                "This machine's IP address could not be\n" +
                                "determined. Please check your network\n" +
                                "connection.");
            return;
         }
         // getDestPath must run before getSourceURL, because getSourceURL only takes the source
         // file name when getDestPath left firmwareFileName null (the destination was an existing
         // directory).
         getDestPath(destFileDir);
         getSourceURL(sourceURL);
         firmwareDestFilePath = firmwareDestDirPath + firmwareFileName;
         firmwareFile = new File(firmwareDestFilePath);
      } else {
         this.loadhostAddr = remoteIP;
         if(this.loadhostAddr == null || this.loadhostAddr.equals("")) {
            ButtonDialog.Report(script.getScriptWindow(),
                                "Loadhost empty",
                                "You must set a valid remote ip address from\n" +
                                "the 'Reload File' Preferences in order to\n" +
                                "download firmware from a remote server.");
            return;
         }
         // some nulls just to init vars
         this.firmwareDestDirPath = null;
         // In remote mode the source text is the file name on the remote server, which bootTarget
         // passes to the target as the software name.
         this.firmwareFileName = sourceURL; // the remote name of file to copy.
         this.firmwareSourceFileURL = null;
         this.firmwareDestFilePath = null;
         this.firmwareFile = null;
      }
      
      Debug.report("destDirPath: " + firmwareDestDirPath);
      Debug.report("firmwareFileName: " + firmwareFileName);
      this.snmpToConsoleDelay = SNMP_TO_CONSOLE_DELAY_DEFAULT;
      threadVector = null;
      
   }
   
   /**
    * Tries to ensure that two file locations really specify different
    * files (eg, to copy). Uses the canonical path, which should eliminate
    * stuff like "/", "xx/foo/../", "xx/./foo".
    *
    * @return true if the canonical paths differ or cannot be determined,
    *         false otherwise.
    */
   private static boolean differentFiles(File f1, File f2) {
      try {
         String n1 = f1.getCanonicalPath();
         String n2 = f2.getCanonicalPath();
         return !(n1.equals(n2));
      } catch (IOException ioe) {
         // If either path cannot be resolved, the files count as different and the copy is
         // attempted.
         return true;
      }
   }
   
   /**
    * Copies firmware file to desired location from the source URL
    * (local file or ftp), then starts the reload of the targets.
    * In remote mode nothing is copied.
    */
   public void run() {
      // A constructor error was already reported; there is nothing to load.
      if(loadhostAddr == null || loadhostAddr.equals("")
         || (tftpMode != FLT_REMOTE && firmwareSourceFileURL == null))
         return;
      disableWindow();
      // Remote mode must be tested first; firmwareSourceFileURL is null in that mode, and the
      // protocol checks below would fail on it.
      if(this.tftpMode == FLT_REMOTE) {
         initReload();
      } else if(firmwareSourceFileURL.getProtocol().startsWith("file")) {
         // handle the case of a local file; copy it.
         File copyFrom = new File(firmwareSourceFileURL.getFile());
         if(!copyFrom.exists()) {
            ButtonDialog.Report(script.getScriptWindow(),
                                "File Not Found",
                                "The file " + firmwareSourceFileURL.getFile() +
                                "\ncould not be found.");
            enableWindow();
            return;
         }
         // still here?  It exists then.
         if(differentFiles(firmwareFile, copyFrom)) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            
            try {
               // if not overwriting, the existing file is used
               if(overwriteTest(firmwareFile)) {
                  fis = new FileInputStream(copyFrom);
                  fos = new FileOutputStream(firmwareFile);
                  byte[] buffer = new byte[4096];
                  int len = 0;
                  // read returns -1 only at end of stream; a 0-byte read is written as nothing.
                  while( (len = fis.read(buffer)) >= 0) {
                     fos.write(buffer, 0, len);
                  }
               }
            } catch (IOException ioe) {
               ButtonDialog.Report(script.getScriptWindow(),
                                   "Error Opening URL",
                                   "An error occured while trying to connect to the\n" +
                                   "specified URL:\n" + ioe.toString());
               enableWindow();
               return;
            } finally {
               try {
                  if (fis != null) {
                     fis.close();
                  }
               } catch (Exception ex) {}
               try {
                  if (fos != null) {
                     fos.close();
                  }
               } catch (Exception ex) {}
            }
         }
         initReload();
      } else if(firmwareSourceFileURL.getProtocol().startsWith("ftp")) {
         if(overwriteTest(firmwareFile)) {
            boolean cancelled = false;
            p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if(statusView) {
               statusDlog = new StatusDialog(27, "Copying firmware file",
                                             "Saving firmware file to destination\n" +
                                             "Please Wait...");
               statusDlog.setTherm(0);
               statusDlog.setVisible(true);
               statusDlog.toFront();
            }
            try {
               FTPControl ftpc = new FTPControl(firmwareSourceFileURL);
               // A URL path of "/pub/fw/img.sys" gives the directory "/pub/fw" and the file name
               // "img.sys".
               String targetDirectory = firmwareSourceFileURL.getFile().substring(0,
                     firmwareSourceFileURL.getFile().lastIndexOf("/"));
               ftpc.cd(targetDirectory);
               ftpc.binary();
               // The returned key is used to poll this transfer's reply text while the control
               // thread runs.
               Integer fileKey = ftpc.getFile(firmwareSourceFileURL.getFile().substring(
                                                 firmwareSourceFileURL.getFile().lastIndexOf('/') + 1),
                                             firmwareDestFilePath);
               ftpc.logout();
               Thread th = new Thread(ftpc);
               th.start();
               
               String fileStatus = ftpc.getResponse(fileKey);
               while(th.isAlive()) {
                  try {
                     Thread.sleep(250);
                  } catch(InterruptedException ie) {
                  }
                  if(statusView) {
                     if(!fileStatus.equals(ftpc.getResponse(fileKey))) {
                        fileStatus = ftpc.getResponse(fileKey);
                        // FTP replies starting with 1 or 2 are preliminary or completion replies;
                        // any other reply text is shown as is.
                        if(fileStatus.charAt(0) == '1'
                           || fileStatus.charAt(0) == '2') {
                           statusDlog.setText("Saving firmware file to local file."
                                              + "\nTransfer in progress.");
                        } else {
                           statusDlog.setText("Saving firmware file to local file."
                                              + "\n" + fileStatus);
                        }
                     }
                     // The assignment keeps the cancel state, so the code after the loop knows
                     // whether to return or go on to the reload.
                     if((cancelled = statusDlog.cancelled()) == false) {
                        statusDlog.progress();
                     } else {
                        statusDlog.setText("Cancelling firmware download...");
                        statusDlog.setButtonEnabled(false);
                        ftpc.doneImmediate();
                        try {
                           firmwareFile = new File(firmwareDestFilePath);
                           if(firmwareFile.exists()) {
                              firmwareFile.delete();
                           }
                        } catch(Exception ex) {
                           Debug.printStackTrace(ex);
                        }
                        enableWindow();
                        break;
                     }
                  } // end statusdialog-related
               }
               Debug.report("exiting read/write loop, error: " +
                            ftpc.errorString);
               if(cancelled) {
                  // The finally block still closes the status dialog; the window was re-enabled
                  // when the cancel was seen.
                  return; // finally block invoked.
               } else {
                  if(statusView) {
                     statusDlog.setText("Firmware download complete.");
                     statusDlog.setTherm(100);
                     statusDlog.done(true);
                     // Clearing the dialog here keeps the finally block from closing it a second
                     // time with done(false).
                     statusDlog = null;
                  }
                  // A non-empty FTP error string is thrown into the catch below, which deletes the
                  // partial file and reports the error.
                  if(! (ftpc.errorString.equals(""))) {
                     throw new Exception(ftpc.errorString);
                  }
               }
               initReload();
            } catch(Exception e) {
               Debug.printStackTrace(e);
               
               try { // delete file in error condition.
                  firmwareFile = new File(firmwareDestFilePath);
                  // A partial or failed download is removed, so a later run does not reuse it as
                  // an existing file.
                  if(firmwareFile.exists()) {
                     firmwareFile.delete();
                  }
               } catch(Exception ex) {
                  ex.printStackTrace();
               }
               ButtonDialog.Report(script.getScriptWindow(), "Error Opening URL",
                                   "An error occured while trying to connect to the\n" +
                                   "specified URL.");
               enableWindow();
               p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } finally {
               Debug.report("status dialog done.");
               if(statusView && statusDlog != null) {
                  statusDlog.done(false);
                  statusDlog = null;
               }
            }
         } else {
            // The user declined to overwrite, so the file already at the destination is loaded.
            initReload();
            return; // current file exists, use it.
         }
      } else {
         ButtonDialog.Report(script.getScriptWindow(), "Unsupported Protocol",
                             "EZWebCon does not support the protocol:\n" +
                             firmwareSourceFileURL.getProtocol());
         enableWindow();
      }
   }
   
   
   /**
    * Starts the throttled load threads for all targets and waits until
    * every target has reported its boot status.
    */
   private synchronized void initReload() {
      // Without a multi-target set, only the script's default target is loaded.
      if(gmt == null) {
         p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         Debug.report("single target");
         gmt = new GordianMultiTarget(script.defaultTarget);
      }
      
      if(this.tftpMode == FLT_APPLICATION) {
         targetIPs = new String[gmt.size()];
         streams = new BufferedInputStream[gmt.size()];
         
         // see if we can start TFTP server, anyway.  string is the local address.
         InputStream dummyIS = null;
         try {
            dummyIS = new FileInputStream(firmwareFile);
            String localIPAddr = Tftp.registerFile("0.0.0.0", dummyIS, this);
            Tftp.unRegisterFile("0.0.0.0");
            if(localIPAddr == null) {
               ButtonDialog.Report(script.getScriptWindow(),
                                   "TFTP Error",
                                   "The TFTP server could not be started.\n" +
                                   "The port may be in use by another process.\n" +
                                   "Try using a native TFTP server, set in\n" +
                                   "the Options dialog, Reload Firmware tab.");
               enableWindow();
               return;
            }
         } catch(FileNotFoundException fnf) {
            ButtonDialog.Report(script.getScriptWindow(),
                                "File Not Found",
                                "The file " + firmwareFile.getAbsolutePath() +
                                "\ncould not be found.");
            firmwareFile = null;
            enableWindow();
            p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
         } finally {
            // The probe stream is closed in every case; each load thread opens its own stream
            // later.
            Debug.report("dummy closing");
            try {
               if(dummyIS != null) {
                  dummyIS.close();
               }
            } catch(IOException ioe) {
            }
         }
      } // end if tftp mode is application.
      
      // here we are actually ready to run the threads
      oldLoadhosts = new String[gmt.size()];
      oldSoftware = new String[gmt.size()];
      // With a throttle of 4 and 10 targets, 4 threads start here and the vector holds the other
      // 6; when every target fits, threadVector stays null and the queue branch is never reached.
      nextTarget = Math.min(maxThrottleSetSize, gmt.size());
      
      if(nextTarget < gmt.size()) {
         threadVector = new Vector(gmt.size() - nextTarget);
      }
      // threads beyond the throttle size are queued and started from
      // serverStatus() as earlier ones finish.
      
      currentThreads = 0;
      for(int i = 0; i < gmt.size(); i++) {
         SingleLoadThread slt = new SingleLoadThread(this, i, script);
         // No serverStatus call can lower currentThreads during this loop (the monitor is held),
         // so the first maxThrottleSetSize threads start and the rest are queued in order.
         if(currentThreads < maxThrottleSetSize) {
            currentThreads++;
            slt.start();
         } else {
            threadVector.addElement(slt);
         }
      }
      // Resetting the counter after the threads start is still in time, because this method holds
      // the monitor and serverStatus is synchronized, so no completion can be counted before
      // wait() releases it.
      bootedCounter = 0;
      try {
         // wait() releases the monitor so serverStatus can run; serverStatus calls notifyAll once
         // every target has reported.
         wait();
      } catch(InterruptedException ie) {
      }
      // Reached only after every target has reported, or after an interrupt.
      enableWindow();
      p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      p.finishRightButtonCallback(nextp);
   }
   
   /**
    * Part of TftpIface; called when a TFTP transaction completes
    * for a given IP address.
    */
   public void serviceComplete(int id, String ip, int errCode) {
      for(int i = 0; i < gmt.size(); i++) {
         String check = targetIPs[i];
         // The target is found by comparing IPs without regard to case; a failed transfer counts
         // as finished, while a successful one is counted later, when the boot wait reports it.
         if(check.equalsIgnoreCase(ip)) {
            if(siface != null)
               siface.report(10007,
                             "" + errCode + "," + ip);
            try {
               streams[i].close();
            } catch(IOException ioe) {
            }
            if(errCode == 0) {
               if(siface != null) {
                  siface.report(10009, ip);
               }
            } else {
               serverStatus(ip, -99);
            }
            break;
         }
      }
   }
   
   /**
    * Part of WaitForBootThreadClient2 interface.
    *
    * A given unit has either booted or failed.  Starts the next queued
    * load thread, reports the status, and wakes up initReload() once
    * all targets have reported.
    */
   public synchronized void serverStatus(String ipname, int st) {
      // Each call counts one target as finished and frees one throttle slot; the oldest queued
      // thread then takes it.
      Debug.report("SS ipname =[" + ipname + "] st=" + st);
      bootedCounter++;
      currentThreads--;
      if(threadVector != null && threadVector.size() > 0) {
         Thread th = (Thread) threadVector.elementAt(0);
         threadVector.removeElementAt(0);
         currentThreads++;
         th.start();
      }
      // Status 0, -1 and -99 each map to a report; any other value reports nothing but is still
      // counted.
      if(siface != null) {
         if(st == 0)
            siface.report(10010, ipname);
         else if(st == -1)
            siface.report(10011, ipname);
         else if(st == -99)
            siface.report(10005, ipname);
      }
      // Uses >= so initReload is still woken if more reports arrive than there are targets.
      if(bootedCounter >= gmt.size()) {
         notifyAll();
      }
   }
   
   /**
    * Part of WaitForBootThreadClient2 interface.
    *
    * Cancelling is not supported.
    */
   public boolean cancel() {
      return false;
   }
   
   /**
    * Part of WaitForBootThreadClient2 interface.
    */
   public void errorMessage(int errCode) {
   }
   
   /** part of TftpIface */
   public void updateStatus(String ip, int bytesDownloaded) {
      if(siface != null) {
         siface.report(10006, "" + bytesDownloaded + "," +
                       ip);
      }
   }
   
   /**
    * Sets loadhost and software on the target and reboots it to load
    * the image.  Called from the load sub-threads.
    *
    * @param newSoft name of software to load.
    */
   private void bootTarget(Target t, String newSoft) {
      // Sets the loadhost and software before the reboot, so the target loads the new image as it
      // restarts; then it authenticates again.
      if(siface != null) {
         siface.report(10003, script.getServerIPAddress(t));
      }
      try {
         Debug.report("bT: " + loadhostAddr + " " + newSoft);
         script.setLoadHost(t, loadhostAddr, false);
         script.setSoftware(t, newSoft, false);
         script.rebootReload(t);
         script.authenticate(t, 0);
      } catch(InDemoModeException ex) {
      }
   }
   
   /** performs file overwrite test */
   private boolean overwriteTest(File overwriteFile) {
      // Returns true when the file does not exist or the user answers yes; false means the
      // existing file is kept.
      if(overwriteFile.exists()) {
         String response = ButtonDialog.YesNoDialog(script.getScriptWindow(),
               "File Exists",
               "The file " + printablePath(overwriteFile.toString()) +
               " already exists.\n" + "Overwrite?",
               false);
         if(response.equalsIgnoreCase("yes"))
            return true;
         return false;
      }
      return true;
   }
   
   
   /**
    * Turns a system file path into one that looks identical to typing
    * it, preceding all backslashes with one backslash. That is, "c:\foo\goo"
    * becomes "c:\\foo\\goo". Used to display file path name in dialogs.
    *
    * @return  a String containing the modified version of badPath
    */
   private static String printablePath(String badPath) {
      StringBuffer buf = new StringBuffer(badPath);
      int len = buf.length();
      for(int i = 0; i < len; i++) {
         if(buf.charAt(i) == '\\') { // if this a backslash...
            buf.insert(i, '\\');
            // Skips the backslash just inserted so it is not doubled again; "c:\foo" becomes
            // "c:\\foo".
            i++;
            len = buf.length();
         }
      }
      return buf.toString();
   } // end printablePath
   
   
   /**
    * Splits the destination into directory path and file name, allowing
    * for a trailing separator.  If there is no separator at all, the
    * text is taken as a file name in the current directory.
    */
   private void getDestPath(String destFileDir) {
      if(destFileDir == null || destFileDir.equals(""))
         destFileDir = ".";
      
      // substitute proper separator character if necessary.
      if(File.separatorChar == '/')
         destFileDir = destFileDir.replace('\\', File.separatorChar);
      else
         destFileDir = destFileDir.replace('/', File.separatorChar);
      
      int sepIdx = destFileDir.lastIndexOf(File.separatorChar);
      File tempFile = new File(destFileDir);
      // Whether the text names a directory is decided by the file system at run time, not by its
      // spelling.
      if(tempFile.isDirectory()) {
         if(!destFileDir.endsWith(File.separator))
            destFileDir += File.separator;
         firmwareDestDirPath = destFileDir;
         firmwareFileName = null;
      } else {
         if(sepIdx >= 0) {
            firmwareDestDirPath = destFileDir.substring(0, sepIdx + 1);
            firmwareFileName = destFileDir.substring(sepIdx + 1);
         } else {
            // not a valid directory and no separator: treat text as filename.
            firmwareDestDirPath = "." + File.separator;
            firmwareFileName = destFileDir;
         }
      }
   }
   
   /**
    * Resolves string of path into the firmwareSourceFileURL field;
    * shows an error message if it is not a valid URL.  If no
    * destination file name was given, the file name of the source
    * URL is used.
    */
   private void getSourceURL(String tempFirmSource) {
      try {
         firmwareSourceFileURL = new URL(tempFirmSource);
      } catch(MalformedURLException e) {
         ButtonDialog.Report(script.getScriptWindow(),
                             "Bad Source URL",
                             "The source file path " + tempFirmSource +
                             "\ncould not be resolved into a URL.");
         // On a bad URL the field is left null and the file name is not filled from the source.
         firmwareSourceFileURL = null;
         return;
      }
      
      if(firmwareFileName == null) {
         // "file:/tmp/a.bin" gives the name "a.bin".
         firmwareFileName = firmwareSourceFileURL.getFile().substring(
         firmwareSourceFileURL.getFile().lastIndexOf("/") + 1);
      }
   } // end getSourceURL
   
   
   private void disableWindow() {
      script.getScriptWindow().leftButton.setEnabled(false);
      script.getScriptWindow().rightButton.setEnabled(false);
      script.getScriptWindow().exitButton.setEnabled(false);
   } // end disableWindow
   
   
   private void enableWindow() {
      script.getScriptWindow().leftButton.setEnabled(true);
      script.getScriptWindow().rightButton.setEnabled(true);
      script.getScriptWindow().exitButton.setEnabled(true);
   } // end enableWindow
   
   
   /** Splits the absolute path on separators and rejoins it without "." parts */
   private String getNoDotName(File file) {
      StringTokenizer tokenMachine = new StringTokenizer(file.getAbsolutePath(),
            new Character(File.separatorChar).toString());
      StringBuffer strbuf = new StringBuffer(tokenMachine.nextToken());
      while(tokenMachine.hasMoreTokens()) {
         String token = tokenMachine.nextToken();
         // Only "." parts are dropped; ".." parts are kept as they are.
         if(!(token.equals("."))) {
            strbuf = strbuf.append(File.separatorChar);
            strbuf = strbuf.append(token);
         }
      }
      return strbuf.toString();
   }
   
   
   ///////////////////////////////// INNER CLASS ///////////////////////////////
   
   
   private static class SingleLoadThread extends Thread {
      
      private final FirmwareLoadThread owner;
      private int idx;
      private Script script;
      
      public SingleLoadThread(FirmwareLoadThread owner, int index,
                              Script script) {
         super();
         this.owner = owner;
         idx = index;
         this.script = script;
      }
      
      public void run() {
         if(owner.tftpMode == FLT_APPLICATION) {
            try {
               // Each target gets its own stream, because each TFTP transfer reads the file from
               // the start. serviceComplete closes it.
               owner.streams[idx] =
               new BufferedInputStream(new FileInputStream(owner.firmwareFile));
            } catch(FileNotFoundException e) {
               Debug.printStackTrace(e);
               owner.serverStatus(owner.gmt.getTarget(idx).getServerIPAddress(), -99);
               return;
            }
            String remIP = owner.gmt.getTarget(idx).getServerIPAddress();
            // The file is registered under the target's own IP, since TFTP requests are matched to
            // a unit only by source address.
            Tftp.registerFile(remIP, owner.streams[idx], owner);
            owner.targetIPs[idx] = remIP;
         } // else skip the file registration steps.
         
         boolean hasPub = false;
         try {
            // step 5: make sure public community
            hasPub = script.checkForPublicCommunity(owner.gmt.getTarget(idx));
            if(!hasPub) {
               script.addPublicCommunity(owner.gmt.getTarget(idx));
            }
            
            // step 6: save old network parms for getting back old values
            owner.oldLoadhosts[idx] =
            script.getCurrentLoadHost(owner.gmt.getTarget(idx));
            owner.oldSoftware[idx] =
            script.getCurrentSoftware(owner.gmt.getTarget(idx));
            
            // step 7: now reboot to load the image.
            owner.bootTarget(owner.gmt.getTarget(idx), owner.firmwareFileName);
            
            // step 7.5: wait a little bit so that it might be possible to
            // unset the loadhost in time.
            try {
               // Gives the target time to fetch the image before the boot wait starts, so the
               // loadhost can be restored while it is still useful.
               sleep(owner.maxThrottleSleepTime);
            } catch(InterruptedException ie) {
            }
            
            // step 8: wait for reboot-update to complete, using a
            // utility thread.
            WaitForBootThread2 wfbth = new WaitForBootThread2(owner, script,
                  owner.gmt.getTarget(idx));
            wfbth.start();
            keepWaiting(wfbth);
            
            // step 9: authenticate again
            script.authenticate(owner.gmt.getTarget(idx), 2);
            
            // step 10: now re-set the loadhost to it's old value
            script.setLoadHost(owner.gmt.getTarget(idx), owner.oldLoadhosts[idx],
                                     false);
            
            // step 11: now re-set software to it's old value automatically by
            // having the old value cached here.
            script.setSoftware(owner.gmt.getTarget(idx),
                                     owner.oldSoftware[idx], false);
         } catch(IOException ioe) {
            // Reporting -99 counts this target as finished, so initReload's wait can still end
            // after an I/O failure.
            owner.serverStatus(owner.gmt.getTarget(idx).getServerIPAddress(),
                               -99);
         } catch(InDemoModeException e) {
         } finally {
            // Runs on every exit from the steps above.
            script.authenticate(owner.gmt.getTarget(idx),
                                      0);
         }
      } // end run()
      
      /**
       * Joins the boot waiter, then waits snmpToConsoleDelay more. If interrupted, it waits again
       * only while the waiter is still alive, so an interrupt during the delay just ends it early.
       */
      private void keepWaiting(WaitForBootThread2 w) {
         try {
            w.join();
            sleep(owner.snmpToConsoleDelay);
         } catch(InterruptedException ie) {
            if(w.isAlive())
               keepWaiting(w);
         }
      }
   } // end class singleloadthread
} // end firmwareloadthread class
