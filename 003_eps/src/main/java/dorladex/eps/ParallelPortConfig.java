/*
 * Holds a parallel port's bitronics setting and writes it into the server configuration under the
 * port's number. It also adds a summary entry that links back to a table row.
 */
package dorladex.eps;

import java.util.Hashtable;

import dorladex.dorladex.Table;
import dorladex.dorladex.server.Server;

class ParallelPortConfig extends PortConfig implements Cloneable
{
  public ParallelPortConfig(int _portNum, boolean _bitronics, boolean _cancelled)
  {
    super(_portNum, _cancelled);
    bitronics = _bitronics;
  }
  
  public void generateConfig(Server server, int baseSummaryIndex, 
      String helpKeyword, Table table, int tableIndex)
  {
      // The flag is stored as the word Enabled or Disabled, in both the port key and the summary.
      String stateName = bitronics ? "Enabled" : "Disabled";
      
      server.set("port.parallel." + portNum + ".bitronics",stateName);

      int curSummaryIndex =
		      server.addSummaryValue(baseSummaryIndex,
	      "Bitronics",
	      stateName,
	      helpKeyword);

      // The set action ties the new summary entry to the given table row.
      server.addSetAction(curSummaryIndex, table, tableIndex);
  }

  public void setPortForService(Server server, String serviceName)
  {
      Hashtable h = new Hashtable();
      server.set("service." + serviceName + ".port.parallel." + portNum, h);
  }

  public String getConfigString()
  {
      return "Bitronics = "+(bitronics ? "Enabled" : "Disabled");
  }
  public boolean bitronics;
}
