/*
 * Holds a site's time settings: session, failure and success timeouts, default access, an optional
 * force-dial value, and a factory for access time ranges. getValuesFromServer runs the site's time
 * listing and picks the value after each label. It converts the minutes:seconds timeouts to
 * seconds with getTimer and stores each result by child name. The forcedial child is declared only
 * when the server supports it, and the same test selects getValuesFromServer_FD, the only reader
 * that sets it.
 */
package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

public class SiteTimeCN extends CategoryNode {
  public void addChildren() {
    addChildDataNode("session", null,
                     "site \"%1\" time session %v", 1);
    addChildDataNode("failure", null,
                     "site \"%1\" time failure %v", 1);
    addChildDataNode("success", null,
                     "site \"%1\" time success %v", 1);
    addChildDataNode("default access", null,
                     "site \"%1\" time default %v", 1);
    if (((LRSServer)server).supportsSiteForceDial())
      addChildDataNode("forcedial", null,
                       "site \"%1\" time forcedial %v", 1);
    addChildFactoryNode("AccessTimeFact", "range", true);
  }

  /**
   * Turns minutes:seconds into a whole-second string, so 0:30 gives 30 and 2:05 gives 125. If
   * either part is not a number, the result is 0. The token needs at least two colon-separated
   * parts, because the second nextToken call otherwise throws NoSuchElementException.
   */
  private String getTimer(String token) {
    StringTokenizer st = new StringTokenizer(token, ":");
    String num1 = st.nextToken();
    String num2 = st.nextToken();
    int x = 0;
    try {
      x += new Integer(num1).intValue() * 60;
      x += new Integer(num2).intValue();
    } catch (NumberFormatException e) {
      Debug.report("Failed to convert time value: " + num1 + ":" +
                   num2 + " ==> " + e);
      x = 0;
    }
    return x + "";
  }

  private boolean getValuesFromServer_FD() {
    // Results come back by position, so results[3] is the force-dial value and results[4] is the
    // session limit.
    String[] searchTerms = { "Access default:",
                             "Success Timeout:",
                             "Failure Timeout:",
                             "Force Dial @:",
                             "Session Limit:"
                           };
    int[] relative = {1,1,1,1,1};
    String[] results;
    try {
      results = ((GordianServer)server).GetTokenAfterTokens(
                                    "list site \"" + keyNames[0] + "\" time",
                                    searchTerms, relative, " \t\r\n");
    } catch (InDemoModeException e) {
      // Demo mode fills five fixed values in label order.
      results = new String[5];
      results[0] = "Enabled";
      results[1] = "0:01";
      results[2] = "0:30";
      results[3] = "never";
      results[4] = "0:00";
    }
    setChildValue("default access", results[0]);
    setChildValue("success", getTimer(results[1]));
    setChildValue("failure", getTimer(results[2]));

    // A value of never in the listing is stored as NONE; any other value is stored as shown.
    if (results[3].equalsIgnoreCase("never"))
      setChildValue("forcedial", "NONE");
    else
      setChildValue("forcedial", results[3]);

    setChildValue("session", getTimer(results[4]));

    return true;
  }

  public boolean getValuesFromServer() {
    if (((LRSServer)server).supportsSiteForceDial())
      return getValuesFromServer_FD();

    // Without force dial the session limit moves to index 3.
    String[] searchTerms = { "Access default:",
                             "Success Timeout:",
                             "Failure Timeout:",
                             "Session Limit:"
                           };
    int[] relative = {1,1,1,1};
    String[] results;
    try {
      results = ((GordianServer)server).GetTokenAfterTokens(
                                    "list site \"" + keyNames[0] + "\" time",
                                    searchTerms, relative, " \t\r\n");
    } catch (InDemoModeException e) {
      // Demo mode fills four fixed values in label order.
      results = new String[4];
      results[0] = "Enabled";
      results[1] = "0:01";
      results[2] = "0:30";
      results[3] = "0:00";
    }
    setChildValue("default access", results[0]);
    setChildValue("success", getTimer(results[1]));
    setChildValue("failure", getTimer(results[2]));

    setChildValue("session", getTimer(results[3]));

    return true;
  }
}
