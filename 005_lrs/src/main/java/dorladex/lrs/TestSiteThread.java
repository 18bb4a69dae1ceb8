/*
 * Runs a site test on its own thread and turns the server's memory log into readable progress
 * messages in a status dialog. The constructor opens the dialog, and run() checks whether the site
 * is already up, saves and retunes logging, issues the test and monitor commands over a second
 * connection, then passes each received line to updateStatus until the user stops the test or the
 * connection drops. updateStatus waits for the site's start entry to learn the port, then builds
 * per-site lookup tables from the static pattern table through fillInVariables and prints the
 * mapped text for each matching log line. Afterwards the connection is released, the site may be
 * logged out, and logging is restored.
 */
package dorladex.lrs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.Target;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

public class TestSiteThread extends Thread
{

   /**
    * Create a thread which will test the site 'siteName' of the server
    * connected to in 'script'.  The Test Site thread will display progress
    * information for the site tests in the form of log messages.
    */
   public
   TestSiteThread(String siteName, Script script)
   {
      super();
      this.siteName = siteName;
      this.script = script;
      // The main server is cast to LRSServer, so a script whose main server is another type fails
      // here with a ClassCastException.
      server = (LRSServer) script.getMainServer();
      win = new StatusDetailDialog("Test Site " + siteName,
                       "Testing site " + siteName + ": Click the 'Stop Test' "
                     + "button to stop the site\ntest. To see the detailed "
                     + "log of the site test click the 'Show Details'"
                     +   "\nbutton.",
                       script);
      // The dialog becomes visible as soon as the thread object is built, before run() starts.
      win.setVisible(true);
      curHash = null;
      curHashVars = null;
      // The port number follows this prefix in the start entry: for site HQ, "SITE: info: Site HQ
      // Port 3 Start" makes updateStatus set portNum to "3".
      startTrigger = "SITE: info: Site " + siteName + " Port ";
      // portNum and curHash stay null until the start entry arrives, which keeps updateStatus
      // looking only for the trigger.
      portNum = null;
   }

   public void
   run()
   {
      // The site is logged out after the test unless the user answers the already-running prompt
      // with something other than Yes or Cancel.
      boolean logoutWhenDone = true;
      Vector pwds = ((Server) server).getAuthInfo();
      // A second connection to the same server address on port 23 runs the test and reads log
      // output, using elements 0 and 1 of the auth info as credentials, while the main server
      // connection sends configuration commands.
      Target target =
          ((LRSScript) script).createConnection(
                          ((Server) server).getServerIPAddress(),
                          23, (String) pwds.elementAt(0),
                          (String) pwds.elementAt(1));
      // Everything that talks to the server sits in this try: the running-site check, saving the
      // "server.logging" table and then setting memory logging with only site-related categories
      // at raised levels, authenticating both connections, and starting "test site" plus "monitor
      // log memory". An InDemoModeException skips whatever is left, including the logging restore.
      try {
         // see if the site is already running
         //
         int[] nums = {1};
         String[] sites = ((GordianServer) server).GetTokensEachLine("show sites",
                                                      2, nums, "\t");
         String str;
         if (sites != null)
            for (int i = 0; i < sites.length; i++) {
               // The site name is taken from the first 13 characters of each "show sites" line,
               // trimmed, and compared with siteName ignoring case.
               str = sites[i].substring(0, 13).trim();
               Debug.report("site " + str + " running.");
               if (str.equalsIgnoreCase(siteName)) {
                  // give message warning site already running
                  str = ButtonDialog.YesNoDialog(win, "Site already up",
                              "The site you want to test is already active!"
                            + "\nDo you want to bring the site down and then"
                            + "\ntest it?", true);
                  // Cancel ends the thread before any setting has changed, so nothing needs
                  // restoring; the dialog is disposed here, and notifyClose is never reached.
                  if (str.equalsIgnoreCase("Cancel")) {
                     // we will quit...
                     win.setVisible(false);
                     win.dispose();
                     return;
                  } else if (str.equalsIgnoreCase("Yes")) {
                     // bring the site down
                     ((Server) server).sendCommand("logout site \"" +
                                                        siteName + "\"");
                     // Yes sends a logout before the test so the site starts fresh; any other
                     // answer leaves it running afterwards.
                     logoutWhenDone = true;
                  } else
                     logoutWhenDone = false;
               }
            }
         // save current logging settings and then set logging up for the test
         Hashtable logSettings = (Hashtable) ((Server) server).get("server.logging");
         ((Server) server).sendCommand("set logging destination memory");
         ((Server) server).sendCommand("set logging commands disabled");
         ((Server) server).sendCommand("set logging system disabled");
         ((Server) server).sendCommand("set logging printer disabled");
         ((Server) server).sendCommand("set logging network disabled");
         ((Server) server).sendCommand("set logging site 9");
         ((Server) server).sendCommand("set logging ppp 6");
         ((Server) server).sendCommand("set logging dialback 6");
         ((Server) server).sendCommand("set logging modem 3");
         ((Server) server).sendCommand("set logging authentication 5");
         ((Server) server).sendCommand("set logging ip 3");
         ((Server) server).sendCommand("set logging ipx 3");
         ((Server) server).sendCommand("set logging appletalk 4");

         // authenticate on the main server connection
         ((Server) server).authenticate(1);
         // authenticate over test connection
         ((LRSScript) script).authenticate(target, 2);

         ((LRSScript) script).sendCommand(target, "test site \"" + siteName
                                                              + "\"", false, false);
         ((LRSScript) script).sendCommand(target, "monitor log memory", false, false);

         String line;
         // Polls the test connection about every 100 ms until Stop is pressed; an IOException also
         // ends the loop, and the cleanup below still runs.
         while (!win.isStopped()) {
            try {
               line = ((LRSScript) script).getNextLine(target, false);
            } catch (IOException e) {
               // lost connection, we are toast...
               Debug.report("lost connection.");
               break;
            }
            // Null or empty reads are skipped, so an idle connection only costs the sleep.
            if (line != null && line.length() > 0)
               updateStatus(line);
            // An interrupt is swallowed; only the dialog's stop state or a lost connection ends
            // the loop.
            try {Thread.sleep(100);} catch (InterruptedException e) {}
         }
         // free the connection since we are done with it
         ((LRSScript) script).destroyConnection(target);
         ((Server) server).authenticate(2);
         // The main connection is authenticated again with 2 before the logout and logging
         // commands are sent.
         if (logoutWhenDone)
            ((Server) server).sendCommand("logout site \"" + siteName + "\"");
         // put back the saved logging settings
         restoreLogging(logSettings);
      } catch (InDemoModeException e) {}

      // Reached both after a normal finish and after an InDemoModeException.
      win.notifyClose();
   }

   /**
    * Format the 'line' of text to the info display for the Test Site process
    */
   private void
   updateStatus(String line)
   {
      // Every line goes to the detail log, whether or not it matches a pattern.
      win.append(line);

      // Two phases: while curHash is null only the start trigger is sought; afterwards each line
      // is matched against the per-site tables.
      if (curHash == null) {
         // look for a log entry for our site start and gather port# if found
         int i = line.indexOf(startTrigger);
         int j;
         if (i != -1) {
            // got the start trigger for our site
            i += startTrigger.length();
            j = line.indexOf(" Start", i);
            // A line such as "SITE: info: Site HQ Port 3 In Use" records the port and prints an
            // error, but curHash stays null, so matching waits for a later start entry.
            if (j ==  -1) {
               // may be a busy entry
               j = line.indexOf(" In Use", i);
               if (j != -1) {
                  portNum = line.substring(i, j);
                  win.appendInfo(COLOR_ERROR + "Port " + portNum +
                           " unavailable for use by site " + siteName + ".");
               }
               return;
            }
            portNum = line.substring(i, j);
            // The tables can only be built now, because most patterns contain %p and need the
            // port.
            buildCurrentHash();
            win.appendInfo("Starting site " + siteName + "...");
         }
      } else {
         // use the log message to find a match in our hash
         int i = line.indexOf(":", 25);
         // The message compared with the keys is the text after the first colon at or past index
         // 25, skipping the colon and the following space.
         i += 2;
         String newline = line.substring(i).trim();
         // Exact matches are removed once printed, so each status message appears at most once per
         // test.
         if (!curHash.containsKey(newline)) {
            // check for entries with "$$$" in them
            for (Enumeration keys = curHashVars.keys(); keys.hasMoreElements(); ) {
               String key = (String) keys.nextElement();
               // Every key in curHashVars contains "$$$1", because buildCurrentHash put it there,
               // so i is never -1; the key is split into the text before and after that
               // placeholder.
               i = key.indexOf("$$$1");
               int j = i + 4;
               String start_of_key = key.substring(0, i);
               String end_of_key = key.substring(j);
               if (newline.startsWith(start_of_key)) {
                  // An empty suffix matches any line with the right prefix: key "SITE: debug: Site
                  // HQ Dial CONNECT $$$1" and line text "SITE: debug: Site HQ Dial CONNECT 28800"
                  // give theVar "28800", and the output is "0|Connection to site HQ made as speed
                  // 28800.".
                  if (j >= key.length() || newline.endsWith(end_of_key)) {
                     Debug.report("line gotten = " + line);
                     j = newline.lastIndexOf(end_of_key);
                     String theVar = newline.substring(i, j);
                     Debug.report("Variable = " + theVar);
                     // Removing the entry makes a variable message print only once.
                     String data = (String) curHashVars.remove(key);
                     data = fillInVariables(data, theVar);
                     win.appendInfo(data);
                  }
               }
            }
            return;
         } else
            // write out what's in the hash
            win.appendInfo((String) curHash.remove(newline));
      }
   }

   /**
    * Build a hash table that is index correctly and pointing to correct port
    * and site information.  This means filling in which site we are on and with
    * the correct port we expect to use.
    */
   private void
   buildCurrentHash()
   {
      // Rebuilt from the static raw table with %s and %p filled in; passing null keeps "$$$1"
      // intact, which is how such keys are routed to curHashVars.
      curHash = new Hashtable(rawStringHash.size());
      curHashVars = new Hashtable();
      for (Enumeration keys = rawStringHash.keys(); keys.hasMoreElements(); ) {
         String key = (String) keys.nextElement();
         String data = (String) rawStringHash.get(key);
         key = fillInVariables(key, null);
         data = fillInVariables(data, null);
         if (key.indexOf("$$$1") != -1)
            curHashVars.put(key, data);
         else
            curHash.put(key, data);
      }
   }

   /**
    * Fill in the %s, %p, and $$$1 fields of the String 'orig' with the site
    * name, the port number and the string 'theVar', respectively.  Pass null
    * as the theVar parameter if you do not want to fill in $$$1 fields.  If
    * 'orig' is null, return null.
    */
   private String
   fillInVariables(String orig, String theVar)
   {
      if (orig == null)
         return null;

      // The sentinel stands for "no pending placeholder" and must exceed every real index so that
      // Math.min picks a found one.
      final int NO_INDEX = 10000;
      int lastIndex = 0;
      StringBuffer result = new StringBuffer();
      // Only the first occurrence of each placeholder is replaced; once one is used, its position
      // is set to the sentinel.
      int atS = orig.indexOf("%s");
      int atP = orig.indexOf("%p");
      int atVar;
      if (theVar != null)
         atVar = orig.indexOf("$$$1");
      else
         atVar = -1;
      if (atS == -1) atS = NO_INDEX;
      if (atVar == -1) atVar = NO_INDEX;
      if (atP == -1) atP = NO_INDEX;

      int i;
      while (true) {
         // The nearest pending placeholder is handled next, and the text before it is copied
         // first; for example, "Site %s Port %p" with site HQ and port 3 becomes "Site HQ Port 3".
         i = Math.min(atS, Math.min(atP, atVar));
         if (i == NO_INDEX) {
            // no more substitutions
            if (lastIndex < orig.length())
               result.append(orig.substring(lastIndex));
            break;
         }
         result.append(orig.substring(lastIndex, i));
         // A '%' can only be %s or %p here; anything else at the minimum is "$$$1", which is four
         // characters long.
         if (orig.charAt(i) == '%') {
            // replace it
            if (orig.charAt(i+1) == 's') {
               result.append(siteName);
               lastIndex = i + 2;
               atS = NO_INDEX;
            } else {
               result.append(portNum);
               lastIndex = i + 2;
               atP = NO_INDEX;
            }
         } else {
            // replace $$$1
            result.append(theVar);
            lastIndex = i + 4;
            atVar = NO_INDEX;
         }
      }

      String ans = new String(result.toString());

      return ans;
   }

   private void
   restoreLogging(Hashtable settings) throws InDemoModeException
   {
      // Sends each saved key and value back as a "set logging" command, undoing the test settings.
      for (Enumeration keys = settings.keys(); keys.hasMoreElements(); ) {
         String key = (String) keys.nextElement();
         ((Server) server).sendCommand("set logging " + key + " " +
                                                   settings.get(key));
      }
   }

   /**
    * Maps log message patterns, with %s, %p and $$$1 placeholders, to status text that starts with
    * a colour prefix; the same prefixes are added to messages built in updateStatus.
    */
   private static Hashtable rawStringHash = new Hashtable();
   private final static String  COLOR_DEFAULT = "0|";
   /**
    * Prefix for error-coloured status text, also used at the start of the error values in the
    * static table.
    */
   private final static String  COLOR_ERROR = "1|";
   static {
      // log message pattern -> colour-prefixed status text
      rawStringHash.put("SITE: err: Site %s no outgoing ports defined.",
                        "1|ERROR: The site %s has no outgoing port defined.");
      rawStringHash.put("SITE: info: Site %s Port %p Start",
                        "0|Site %s starting...");
      rawStringHash.put("SITE: debug: Site %s Port %p Start Dial Number $$$1",
                        "0|Dialing number for site %s...");
      rawStringHash.put("SITE: err: Site %s Port %p Dial failed. Chat error",
                        "1|ERROR: Unable to communicate with modem on port %p.");
      rawStringHash.put("SITE: err: Site %s Port %p Dial failed. No modem profile",
                        "1|ERROR: No modem profile defined for port %p.");
      rawStringHash.put("SITE: info: Site %s Stop",
                        "1|Site %s down.");
      rawStringHash.put("SITE: debug: Site %s Dial CONNECT $$$1",
                        "0|Connection to site %s made as speed $$$1.");
      rawStringHash.put("SITE: info: Site %s Port %p Dial skipped, no number defined",
                        "0|Establishing direct connection... No modem in use.");
      rawStringHash.put("SITE: info: Site %s Port %p Chat skipped, no script defined",
                        "0|No chat script defined for site %s.");
      rawStringHash.put("SITE: info: Site %s Port %p Start PPP",
                        "0|Link established, starting PPP negotiation...");
      rawStringHash.put("PPP: notice: Port %p: LCP: Peer Rejected Protocol Field Compression",
                        "1|PPP Protocol Field Compression option rejected");
      rawStringHash.put("PPP: notice: Port %p: LCP: Peer Rejected Address and Control Field Compression",
                        "1|PPP Address and Control field compression option rejected");
      rawStringHash.put("SITE: err: Site %s connect timeout Port %p PPP Failure",
                        "1|ERROR: Unable to establish PPP connection to site %s.");
      rawStringHash.put("PPP: debug: Port %p: LCP: Link is up",
                        "0|PPP connection established to site %s.");
      rawStringHash.put("PPP: debug: Port %p: LCP: Starting authentication",
                        "0|Starting PPP authentication to site %s.");
      rawStringHash.put("PPP: warn: Port %p: Auth: Peer rejected local authentication",
                        "1|ERROR: PPP authentication rejected.");
      rawStringHash.put("SITE: debug: Site %s Port %p Online $$$1",
                        "0|PPP authentication successful.");
      rawStringHash.put("PPP: notice: Port %p: LCP: Peer Rejected IPCP",
                        "1|Request to enable TCP/IP protocol denied.");
      rawStringHash.put("PPP: notice: Port %p: LCP: Peer Rejected IPXCP",
                        "1|Request to enable NetWare protocol denied.");
      rawStringHash.put("PPP: notice: Port %p: LCP: Peer Rejected ATCP",
                        "1|Request to enable AppleTalk protocol denied.");
      rawStringHash.put("PPP: notice: Port %p: IPCP: Peer Rejected Compression",
                        "1|Van Jacobsen header compression  rejected");
      rawStringHash.put("PPP: debug: Port %p: IPCP: IP is up",
                        "0|IP protocol enabled.");
      rawStringHash.put("SITE: err: Site %s Port %p IP-online bad newiface",
                        "1|ERROR: Negotiation resulted in illegal IP address.");
      rawStringHash.put("PPP: debug: Port %p: IPXCP: IPX is up",
                        "0|IPX protocol enabled.");
      rawStringHash.put("PPP: notice: Port %p: ATCP: Peer Rejected Server Information",
                        "1|Appletalk server information rejected");
      rawStringHash.put("PPP: notice: Port %p: ATCP: Peer Rejected Zone Information",
                        "1|Appletalk zone information rejected");
      rawStringHash.put("PPP: notice: Port %p: ATCP: Peer Rejected Default Router Information",
                        "1|Appletalk default router information rejected");
      rawStringHash.put("PPP: debug: Port %p: ATCP: AppleTalk is up",
                        "0|AppleTalk protocol enabled.");

      rawStringHash.put("SITE: info: Site Port%p idle timeout",
                        "1|Site idle timer expired. Link shut down.");
   }

   private String startTrigger;
   /**
    * Exact-match messages for the current site and port, each removed once shown; null until the
    * start entry.
    */
   private Hashtable curHash;
   /**
    * Messages whose keys contain "$$$1" and are matched by prefix and suffix instead.
    */
   private Hashtable curHashVars;
   private StatusDetailDialog win;
   private String siteName;
   private String portNum;
   private Script script;
   private LRSServer server;
}
