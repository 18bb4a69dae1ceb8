/*
 * Represents one port of a site, named by its port number, with bandwidth, telephone and priority
 * children. getValuesFromServer reruns the site's port listing with keyNames[0] as the site name.
 * It copies the values from the first line whose port matches this node's name.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;

public class SitePortNKN extends NamedKeyNode {
  public void addChildren() {
    addChildDataNode("bandwidth", null, "site \"%1\" port %2 bandwidth %v", 0);
    addChildDataNode("telephone", null, "site \"%1\" port %2 telephone \"%v\"", 0);
    addChildDataNode("priority", null, "site \"%1\" port %2 priority %v", 0); 
  }

  public boolean getValuesFromServer() {
    // port, bandwidth, priority and telephone columns of each line
    int[] tokens = { 1,2,3,5 };

    String[] ports;
    try {
      ports =
         ((GordianServer)server).GetTokensEachLine("list site \"" + keyNames[0] +
                                     "\" port",
                                     ((LRSServer)server).getSitePortDataOffset(),
                                     tokens, " \t\r\n");
    } catch (InDemoModeException e) {
      return true;
    }

    if (ports == null) return true;

    // The loop steps four entries at a time, one group per line in the order port, bandwidth,
    // priority, telephone. If no line matches, the children keep their current values.
    for (int i = 0; i < ports.length; i+=4) {
      if (ports[i].equalsIgnoreCase(name)) {
        setValue("bandwidth", ports[i+1]);
        setValue("priority", ports[i+2]);
        // Any spelling of none is stored as lowercase none.
        if (ports[i+3].equalsIgnoreCase("none"))
          ports[i+3] = "none";
        setValue("telephone", ports[i+3]);
        break;
      }
    }

    return true;
  }

  /**
   * %1 is returned unfilled, and only the port number is inserted here, so port 3 gives purge site
   * "%1" port 3.
   */
  public String purgeCommand(boolean flag) {
    if (flag) return null;
    return "purge site \"%1\" port " + name;
  }

  public boolean callChildrenLocalToServer() { return true; }

  /**
   * Always returns null, whatever flag is.
   */
  public String createCommand(boolean flag) { return null; }

  /**
   * Assumes addChildren created the named child as a DataNode; the cast fails for any other node.
   */
  private void setValue(String childName, String str) {
    Node n = getChildNodeByName(childName);
    ((DataNode)n).setValue(str);
  }
}
