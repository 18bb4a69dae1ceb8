/*
 * Models the server boot settings as child data nodes and moves them between the device and their
 * local values. addChildren creates the nodes, adding gateway, DHCP and silent boot only when the
 * EPSServer reports support for them. getValuesFromServer parses "list server boot" into those
 * nodes and maps "(undefined)" to defaults. customLocalToServer sends the startup filename and
 * retry count together as one command, since neither node has a command of its own.
 */
package dorladex.eps.server;

import java.util.Vector;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.StatusInfo;

//-------------------------------------------------------------------
  public class BootCN extends CategoryNode
  {
  public void addChildren()
    {
    // Characters allowed beyond letters and digits in the NetWare loadhost, startup file and
    // software file names.
    char[] otherNWLHChars = {'_'} ;
    char[] otherStartupChars = {'/', ':', '\\', '.', '_', '-'} ;
    char[] otherFileNameChars = {'.', '_', '-', '/', '\\', ':'} ;

    addChildDataNode ("loadhost", new TypeSpec(160L), "server loadhost $v", 1) ;
    addChildDataNode ("backup loadhost", new TypeSpec(160L), "server secondary loadhost $v", 1) ;
    if (((EPSServer)server).hasBootGateway ())
      addChildDataNode ("gateway", new TypeSpec(160L), "server bootgateway %v", 1) ;
    addChildDataNode ("netware loadhost", TypeSpec.alphanumericOrNone(1,11,otherNWLHChars), "server netware loadhost \"$v\"", 1) ;
    addChildDataNode ("software filename", TypeSpec.alphanumeric(1,19,otherFileNameChars), "server software \"$v\"", 1) ;
    addChildDataNode ("bootp", TypeSpec.enableddisabled(), "server bootp $v", 1) ;
    addChildDataNode ("rarp", TypeSpec.enableddisabled(), "server rarp $v", 1) ;
    if (((EPSServer)server).hasDHCP ())
      addChildDataNode ("dhcp", TypeSpec.enableddisabled(), "server dhcp %v", 1) ;
    if (((EPSServer)server).hasSilentBoot ())
      addChildDataNode ("silentboot", TypeSpec.enableddisabled(), "server silentboot %v", 1) ;

    // These two nodes have a null command; customLocalToServer sends them jointly.
    addChildDataNode ("startup filename", TypeSpec.alphanumericOrNone(1,40,otherStartupChars), null, 1) ;
    addChildDataNode ("startup retry count", TypeSpec.decimal(0,1000), null, 1) ;
    }

  public boolean customLocalToServer (boolean sendSets, StatusInfo info)
    {
    DataNode startup = (DataNode)getChildNodeByName ("startup filename") ;
    DataNode retry = (DataNode)getChildNodeByName ("startup retry count") ;

    // If either node needs sending, both are sent in one command, since that command takes the
    // file name and the retry count together.
    if (!startup.shouldBeSent() && !retry.shouldBeSent())
      return (true) ;
    // else all get sent
    needReboot = sendSets ;
    String startupValue = (String)startup.getValue(true) ;
    String retryValue = (String)retry.getValue(true) ;
      try
      {
         String cmd;

         // E.g. startup "boot.cfg" with retry "3" sends def server startupfile "boot.cfg" retry 3,
         // while "none" in any case sends NONE and drops the retry count.
         if (!startupValue.equalsIgnoreCase("NONE"))
        {
            cmd = "\"" + startupValue + "\"" ;
            if (retryValue.length() > 0)
                cmd += " retry " + retryValue ;
        }
         else cmd = "NONE" ;
         server.sendCommand ("def server startupfile " + cmd) ;
      }
      catch (InDemoModeException e)
      {
      }
    return true ;
    }

  public boolean getValuesFromServer()
    {

    // The order of the terms fixes the result indexes: 0 loadhost, 1 backup, 2 NetWare, 3
    // software, 4 startup file, 5 retries, as used by the setChildValue calls below.
    String[] searchTerms = {"TFTP Loadhost:", "Backup TFTP Host:", "NetWare Loadhost:", "Software File:", "Startup File:", "Startup retries:"} ;
    String bootgateway="(undefined)";
    String bootp="Enabled", rarp="Enabled", silent="Disabled";
    String dhcp = "Enabled";
    String results[];

      try
      {
         int[] num = {1,1,1,1,1,1};
         results = ((GordianServer)server).GetTokenAfterTokens("list server boot", searchTerms, num," \n");
         // When the software file token reads "(default", the query is repeated with "(default
         // path)" as the search term for that value.
         if (results[3].equals("(default")) {
            searchTerms[3] = "(default path)";
            results = ((GordianServer)server).GetTokenAfterTokens("list server boot", searchTerms, num," \n");
         }

         if (results[0].equalsIgnoreCase("(undefined)"))
            results[0] = "0.0.0.0";
         if (results[1].equalsIgnoreCase("(undefined)"))
            results[1] = "0.0.0.0";
         if (results[2].equalsIgnoreCase("(undefined)"))
            results[2] = "NONE";
         if (results[4].equalsIgnoreCase("(undefined)"))
            results[4] = "NONE";

         // A flag named after "Boot Flags:" turns BOOTP, RARP or DHCP to Disabled but turns silent
         // boot to Enabled; absent flags keep the defaults set above.
         Vector results2 = ((GordianServer)server).GetTokenListAfterToken("list server boot", "Boot Flags:",0," \n");
         if (results2.contains("Bootp"))
         {
            bootp = "Disabled";
         }
         if (results2.contains("RARP"))
         {
                rarp = "Disabled";
         }
         if (((EPSServer)server).hasDHCP() && results2.contains("DHCP"))
         {
                dhcp = "Disabled";
         }
         if (((EPSServer)server).hasSilentBoot() && results2.contains("Silent"))
         {
                silent = "Enabled";
         }

         if (((EPSServer)server).hasBootGateway ())
         {
            // The gateway is queried only when supported; otherwise it stays "(undefined)" and is
            // never stored.
            bootgateway = ((GordianServer)server).GetTokenAfterToken("list server boot", "Boot Gateway:",1," \t\n");
         }
      }
      catch (InDemoModeException e)
      {
         // Demo mode fills fixed sample values; the flag strings keep their defaults, and a
         // gateway of "(undefined)" becomes NONE below.
         results = new String[6];
         results[0] = "1.2.3.4" ;
         results[1] = "1.2.3.5" ;
         results[2] = "net_fred" ;
         results[3] = "eps.sys" ;
         results[4] = "startup" ;
         results[5] = "3" ;
      }

    // set all data values
    setChildValue ("loadhost", results[0]) ;
    setChildValue ("backup loadhost", results[1]) ;
    setChildValue ("netware loadhost", results[2]) ;
    setChildValue ("software filename", results[3]) ;
    setChildValue ("startup filename", results[4]) ;
    setChildValue ("startup retry count", results[5]) ;
    setChildValue ("bootp", bootp) ;
    setChildValue ("rarp", rarp) ;

    // Optional nodes are set only when addChildren created them, using the same capability checks.
    if (((EPSServer)server).hasSilentBoot())
      setChildValue ("silentboot", silent) ;
    if (((EPSServer)server).hasDHCP())
      setChildValue ("dhcp", dhcp) ;

    if (((EPSServer)server).hasBootGateway())
     {
     if (bootgateway.equalsIgnoreCase("(undefined)"))
      bootgateway = "NONE";
     setChildValue("gateway",bootgateway);
     }

    return true ;
    }
  }
