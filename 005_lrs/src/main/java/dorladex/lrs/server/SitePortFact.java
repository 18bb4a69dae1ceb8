/*
 * Produces the port entries under a site. addChildren caches the server's first and last port
 * numbers, which bound both the accepted key names and the type spec, so it has to run before the
 * other methods. createKeyNodesFromServer lists the site's ports and passes the port column of
 * each line to createKeyNode, which builds a port node only for a number inside that range.
 */
package dorladex.lrs.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

public class SitePortFact extends FactoryNode {
  private int startingPort;
  private int endingPort;

  public void addChildren() {
    startingPort =
      ((LRSServer)server).getStartingPortNumber();
    endingPort =
      ((LRSServer)server).getEndingPortNumber();
  }
                                        
  public TypeSpec getKeyNodeNameTypeSpec()
                          { return TypeSpec.decimal(startingPort,
                                                    endingPort);  }

  public void addGrandChildrenTypeSpecs() { }

  /**
   * Returns null, after a report, for a name that is not a number or that falls outside
   * startingPort to endingPort inclusive. For example, with ports 1 to 8, "9" and "x" both give
   * null while "8" creates the node.
   */
  public KeyNode createKeyNode(String keyNodeName) {
    int portNumber;
    try {
      portNumber = (new Integer(keyNodeName)).intValue();
    } catch (NumberFormatException nfe) {
      Debug.report("Illegal port key node name: " + keyNodeName);
      return null;
    }
    if (portNumber < startingPort ||
        portNumber > endingPort) {
      Debug.report("Illegal port key node name: " + keyNodeName);
      return null;
    }

    return createChildKeyNode("SitePortNKN",keyNodeName, true);
  }

  /**
   * The port lines start where the server's listing puts them (LRSServer.getSitePortDataOffset,
   * as SitePortNKN reads them). A line whose first word is not a port of the server is skipped.
   */
  public void createKeyNodesFromServer() {
    String[] siteIDs;
    // Only the port column is requested, so siteIDs holds one candidate port name per listed line.
    int[] tokens = { 1 };
    try {
      siteIDs =
         ((GordianServer)server).GetTokensEachLine("list site \"" +
                                      keyNames[0] + "\" port",
                                      ((LRSServer)server).getSitePortDataOffset(), tokens,
                                      " \t\r\n");
    } catch (InDemoModeException e) {
      // In demo mode no ports are created.
      return;
    }
    // A null listing leaves the factory without port children.
    if (siteIDs != null) 
      for (int i = 0; i < siteIDs.length; i++) {
        KeyNode port = createKeyNode(siteIDs[i]);
        if (port != null)
          addChildNode(port);
      }
    else
      return;
  }
}
