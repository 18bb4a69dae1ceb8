/*
 * Holds the unit's IP settings: addresses, name, time and NBNS servers, domain, host limit and
 * routing, plus a route factory and an ethernet category. Six of the settings use IPAddressDN
 * nodes, so their sending follows that class's custom rules, while the rest are plain data nodes.
 * All eleven values are read at once from one IP listing by searching for their labels.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

public class IPCN extends CategoryNode {
	public void addChildren() {
		addChildCustomDataNode("IPAddressDN","address",TypeSpec.ipaddress(),
                                       "ip ipaddress %v",0);
		addChildCustomDataNode("IPAddressDN","netmask",TypeSpec.ipaddress(),
                                       "ip subnet %v",0);
		addChildCustomDataNode("IPAddressDN","name server",TypeSpec.ipaddress(),
                                       "ip nameserver %v",0);
		addChildCustomDataNode("IPAddressDN","backup name server",TypeSpec.ipaddress(),
                                       "ip secondary nameserver %v",0);
		// The domain is a full host name of 1 to 64 characters and is quoted in its command.
		addChildCustomDataNode("IPAddressDN","domain",
				       TypeSpec.fullhost(1,64,true),
                                   "ip domain \"%v\"",0);
		// Host limit takes a number from 0 to 200, or none.
		addChildDataNode("host limit",TypeSpec.decimalornone(0,200),"ip host limit %v",0);
		addChildDataNode("time server",TypeSpec.ipaddress(),"ip timeserver %v",0);
		addChildDataNode("backup time server",TypeSpec.ipaddress(),
                                 "ip secondary timeserver %v",0);
		addChildDataNode("nbns server",TypeSpec.ipaddress(),"ip nbns %v",0);
		addChildDataNode("backup nbns server",TypeSpec.ipaddress(),"ip secondary nbns %v",0);
		addChildCustomDataNode("IPAddressDN","routing",TypeSpec.enableddisabled(),
                                       "ip routing %v",0);
		// Static routes are kept in their own factory named route.
		addChildFactoryNode("IPRouteFact","route",true);
		addChildCategoryNode("IPEthernetCN","ethernet",false);
	}
	
	public boolean getValuesFromServer() {
		// Results are used by position, so the k-th label feeds the child set from results[k]
		// below.
		String [] searchTerms = {"IP Address:","Subnet Mask:",
				         "Nameserver:","Backup Nameserver:","Domain Name:",
					 "Host Limit:","Timeserver:","Backup Timeserver:",
					 "NBNS:","Backup NBNS:","IP Routing:"};
		int [] numChunks = {1,1,1,1,1,1,1,1,1,1,1};
		String [] results;
		try {
			results = ((GordianServer) server).GetTokenAfterTokens("list ip\r",searchTerms,
                                                                       numChunks," \r\n");
		} catch (InDemoModeException ie) {
			// Demo mode fills in fixed sample values in the same eleven positions.
			results = new String[11];
			results[0] = "1.2.3.4";
			results[1] = "255.255.255.0";
			results[2] = "1.2.3.5";
			results[3] = "0.0.0.0";
			results[4] = "company.com";
			results[5] = "200";
			results[6] = "0.0.0.0";
			results[7] = "0.0.0.0";
			results[8] = "0.0.0.0";
			results[9] = "0.0.0.0";
			results[10] = "Disabled";
		}
		if (results[2].equalsIgnoreCase("(undefined)"))
			results[2] = "0.0.0.0";
		if (results[3].equalsIgnoreCase("(undefined)"))
			results[3] = "0.0.0.0";
		if (results[4].equalsIgnoreCase("(undefined)"))
			results[4] = "NONE";
		if (results[6].equalsIgnoreCase("(undefined)"))
			results[6] = "0.0.0.0";
		if (results[7].equalsIgnoreCase("(undefined)"))
			results[7] = "0.0.0.0";
		if (results[8].equalsIgnoreCase("(undefined)"))
			results[8] = "0.0.0.0";
		if (results[9].equalsIgnoreCase("(undefined)"))
			results[9] = "0.0.0.0";
		setChildValue("address",results[0]);
		setChildValue("netmask",results[1]);
		setChildValue("name server",results[2]);
		setChildValue("backup name server",results[3]);
		setChildValue("domain",results[4]);
		setChildValue("host limit",results[5]);
		setChildValue("time server",results[6]);
		setChildValue("backup time server",results[7]);
		setChildValue("nbns server",results[8]);
		setChildValue("backup nbns server",results[9]);
		setChildValue("routing",results[10]);
		// Returns true on every path, including demo mode.
		return true;
	}
  }
