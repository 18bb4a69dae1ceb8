/*
 * Models one named site of the server and its settings. addChildren declares each setting as a
 * data node paired with a command template, then adds a port factory and category nodes for chat
 * script, time, bandwidth and IP; IPX and AppleTalk are added only where the server has them.
 * getValuesFromServer runs the site listing, picks the value after each label and stores it into
 * the child of the matching name. The permanent child is declared only when the server supports
 * it, and the same test selects getValuesFromServer_Perm, the only reader that fills it.
 * purgeCommand and createCommand build the commands that remove or define the site by its quoted
 * name.
 */
package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Server;

public class SiteNKN extends NamedKeyNode {
  /**
   * The values read in getValuesFromServer are stored under these child names, so renaming a child
   * here means changing the matching setChildValue call as well.
   */
  public void addChildren() {
    addChildDataNode("username", null, "site \"%1\" auth username \"%v\"", 1);
    addChildDataNode("local",    null, "site \"%1\" auth local \"%v\"",    11);
    addChildDataNode("remote",   null, "site \"%1\" auth remote \"%v\"",   11);
    addChildDataNode("chap",     null, "site \"%1\" auth chap %v",         1);
    addChildDataNode("pap",      null, "site \"%1\" auth pap %v",          1);
    addChildDataNode("prompt",   null, "site \"%1\" auth prompt %v",       1);
    addChildDataNode("dialback", null, "site \"%1\" auth dialback %v",     1);
    addChildDataNode("idle time", null, "site \"%1\" idle %v", 1);
    addChildDataNode("telephone", null, "site \"%1\" telephone \"%v\"", 1);
    // This child is declared only on servers that report permanent-site support.
    // getValuesFromServer makes the same test before choosing the reader that sets "permanent".
    if (((LRSServer)server).supportsSitePermanent())
      addChildDataNode("permanent", null, "site \"%1\" permanent %v", 1);
    addChildDataNode("protocol", null, "site \"%1\" protocol %v", 1);
    addChildDataNode("MTU", null, "site \"%1\" mtu %v", 1);
    addChildDataNode("outgoing filter", null, "site \"%1\" filter outgoing %v", 1);
    addChildDataNode("incoming filter", null, "site \"%1\" filter incoming %v", 1);
    addChildDataNode("idle filter", null, "site \"%1\" filter idle %v", 1);
    addChildDataNode("startup filter", null, "site \"%1\" filter startup %v", 1);
    addChildFactoryNode ("SitePortFact", "port", true);
    addChildCategoryNode("SiteChatScriptCN", "chat script", false);
    addChildCategoryNode("SiteTimeCN", "time", false);
    addChildCategoryNode("SiteBandwidthCN", "bandwidth", false);
    addChildCategoryNode("SiteIPCN", "ip", true);
    if (((LRSServer)server).hasNetware())
      addChildCategoryNode("SiteIPXCN", "ipx", false);
    if (((LRSServer)server).hasAppleTalk())
      addChildCategoryNode("SiteATCN", "appletalk", false);
  }

  /**
   * When flag is true no command is produced. Otherwise a site named Office gives purge site
   * "Office".
   */
  public String  purgeCommand(boolean flag) {
    if (flag) return null;

    String result = "purge ";

    result += "site \"" + name + "\"";

    return result;
  }

  /**
   * When flag is true no command is produced. Otherwise a site named Office gives def site
   * "Office".
   */
  public String createCommand(boolean flag) {
    if (flag) return null;

    return "def site \"" + name + "\"";
  }

  public boolean callChildrenLocalToServer() { return true; }

  /**
   * This is the reader for servers with permanent sites, and it looks for fourteen labels. Results
   * come back by position, so results[i] belongs to searchTerms[i], and the setChildValue calls
   * below depend on that order.
   */
  private boolean getValuesFromServer_Perm() {
    String[] searchTerms = { "Line Protocol:",
                             "Requested Remote MTU (MRU):",
                             "Username:",
                             "CHAP on outgoing calls:",
                             "PAP on outgoing calls:",
                             "Prompt for Password:",
                             "Dialback:",
                             "Outgoing Packet Filter:",
                             "Idle Time Filter:",
                             "Incoming Packet Filter:",
                             "Startup Filter:",
                             "Maximum idle time:",
                             "Site Always Up:",
                             "Telephone:" };

    // relative needs one entry per label, so it must stay the same length as searchTerms.
    int[] relative = {1,1,1,1,1,1,1,1,1,1,1,1,1,1};

    // Modify the "Requested Remote MTU (MRU):" search term
    // to catch Maximum Packet Size (MTU) for firmware versions
    // before B1.3/101
    if ( Script.lantronixVersionCompare(
                    server.getServerSoftwareVersion(), "B1.3/101") < 0)
      if (!((LRSServer)server).isSCS())
        searchTerms[1] = "Maximum Packet Size (MTU):";

    // On SCS servers the MRU label is kept even for older firmware. The reader in
    // getValuesFromServer has no such exception.
    String[] results;
    // The listing is split on spaces, tabs and line breaks.
    try {
       results = ((GordianServer)server).GetTokenAfterTokens(
       "list site \"" + name + "\"", searchTerms, relative, " \t\r\n");
    } catch (InDemoModeException e) {
      // In demo mode the array gets fixed values, one per label in the same order, and processing
      // continues as for a real listing. Index 11 already holds 600 with no colon, so the
      // conversion below leaves it unchanged.
      results = new String[14];
      results[0] = "PPP";    // protocol
      results[1] = "1522";   // MTU
      results[2] = "NONE";   // username
      results[3] = "Disabled"; // chap
      results[4] = "Disabled"; // pap
      results[5] = "Disabled"; // prompt
      results[6] = "Disabled"; // dialback
      results[7] = "NONE";   // out. filter
      results[8] = "NONE";   // idle filter
      results[9] = "NONE";  // in. filter
      results[10] = "NONE";  // startup filter
      results[11] = "600";     // 10 minutes
      results[12] = "Disabled";   // permanent
      results[13] = "NONE";   // telephone
    }
    // convert "minutes:seconds" into seconds
    StringTokenizer st = new StringTokenizer(results[11],":");
    // Only a value that splits into exactly two colon-separated parts is converted. For example,
    // 10:30 becomes 10*60+30 = 630, while a value such as 600 passes through as it is.
    if (st.countTokens() == 2) {
      int minutes = 0;
      int seconds = 0;
      try {
        minutes = new Integer(st.nextToken()).intValue();
        seconds = new Integer(st.nextToken()).intValue();
      } catch (NumberFormatException nfe) {
        Debug.report("SiteKeyNode (" + name + "): ");
        Debug.printStackTrace(nfe);
        // If either part is not a number, the error is reported and the method returns true
        // without setting any child value.
        return true;
      }
      int time = minutes*60 + seconds;
      results[11] = time + "";
    }
    // The indices follow the searchTerms order, not the order in which the children were declared.
    // Index 8 is the idle filter and index 9 is the incoming filter.
    setChildValue("protocol", results[0]);
    setChildValue("MTU", results[1]);
    setChildValue("username", results[2]);
    setChildValue("chap", results[3]);
    setChildValue("pap", results[4]);
    setChildValue("prompt", results[5]);
    setChildValue("dialback", results[6]);
    setChildValue("outgoing filter", results[7]);
    setChildValue("idle filter", results[8]);
    setChildValue("incoming filter", results[9]);
    setChildValue("startup filter", results[10]);
    setChildValue("idle time", results[11]);
    setChildValue("permanent", results[12]);
    setChildValue("telephone", results[13]);
    // local and remote are not read from the listing; they are set to the server's no-value
    // marker.
    setChildValue("local", Server.NO_VALUE);
    setChildValue("remote", Server.NO_VALUE);

    return true;
  }

  /**
   * On servers with permanent-site support this delegates to getValuesFromServer_Perm. Otherwise
   * it reads thirteen labels, which are the same list without Site Always Up:, so telephone sits
   * at index 12 instead of 13.
   */
  public boolean getValuesFromServer() {
    if (((LRSServer)server).supportsSitePermanent())
      return getValuesFromServer_Perm();

    String[] searchTerms = { "Line Protocol:",
                             "Requested Remote MTU (MRU):",
                             "Username:",
                             "CHAP on outgoing calls:",
                             "PAP on outgoing calls:",
                             "Prompt for Password:",
                             "Dialback:",
                             "Outgoing Packet Filter:",
                             "Idle Time Filter:",
                             "Incoming Packet Filter:",
                             "Startup Filter:",
                             "Maximum idle time:",
                             "Telephone:" };

    int[] relative = {1,1,1,1,1,1,1,1,1,1,1,1,1};

    // Modify the "Requested Remote MTU (MRU):" search term
    // to catch Maximum Packet Size (MTU) for firmware versions
    // before B1.3/101
    if ( Script.lantronixVersionCompare(
                  server.getServerSoftwareVersion(), "B1.3/101") < 0)
      searchTerms[1] = "Maximum Packet Size (MTU):";

    // Here older firmware always switches to the MTU label, with no SCS exception.
    String[] results;
    try {
       results = ((GordianServer)server).GetTokenAfterTokens(
       "list site \"" + name + "\"", searchTerms, relative, " \t\r\n");
    } catch (InDemoModeException e) {
      // Demo mode fills thirteen fixed values in label order.
      results = new String[13];
      results[0] = "PPP";    // protocol
      results[1] = "1522";   // MTU
      results[2] = "NONE";   // username
      results[3] = "Disabled"; // chap
      results[4] = "Disabled"; // pap
      results[5] = "Disabled"; // prompt
      results[6] = "Disabled"; // dialback
      results[7] = "NONE";   // out. filter
      results[8] = "NONE";   // idle filter
      results[9] = "NONE";  // in. filter
      results[10] = "NONE";  // startup filter
      results[11] = "600";     // 10 minutes
      results[12] = "NONE";   // telephone
    }

    // convert "minutes:seconds" into seconds
    StringTokenizer st = new StringTokenizer(results[11],":");
    // This is the same minutes:seconds conversion as in getValuesFromServer_Perm. For example,
    // 1:05 becomes 65.
    if (st.countTokens() == 2) {
      int minutes = 0;
      int seconds = 0;
      try {
        minutes = new Integer(st.nextToken()).intValue();
        seconds = new Integer(st.nextToken()).intValue();
      } catch (NumberFormatException nfe) {
        Debug.report("SiteKeyNode (" + name + "): ");
        Debug.printStackTrace(nfe);
        return true;
      }
      int time = minutes*60 + seconds;
      results[11] = time + "";
    }
    setChildValue("protocol", results[0]);
    setChildValue("MTU", results[1]);
    setChildValue("username", results[2]);
    setChildValue("chap", results[3]);
    setChildValue("pap", results[4]);
    setChildValue("prompt", results[5]);
    setChildValue("dialback", results[6]);
    setChildValue("outgoing filter", results[7]);
    setChildValue("idle filter", results[8]);
    setChildValue("incoming filter", results[9]);
    setChildValue("startup filter", results[10]);
    setChildValue("idle time", results[11]);
    setChildValue("telephone", results[12]);
    setChildValue("local", Server.NO_VALUE);
    setChildValue("remote", Server.NO_VALUE);

    return true;
  }
}
