/*
 * Declares the boot-parameter category. It builds a child node for each boot setting, fills the
 * nodes by parsing 'show server bootparams', and writes the startup file and retry count back with
 * their own commands. addChildren uses plain command templates when the ending port number is at
 * most 1 and 'server '-prefixed ones otherwise. It adds the gateway, NetWare and DHCP nodes only
 * when the server reports those features. getValuesFromServer and customLocalToServer find
 * children by the same names and repeat the same feature and port checks, so a node renamed or
 * made conditional in one place must change in all three. In demo mode, reads fall back to fixed
 * sample values and sends are skipped.
 */
package dorladex.mss.server;

import java.util.Vector;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.StatusInfo;

/**
 *  The BootCN class holds the boot parameters that are shown by the
 *  'show server bootparams' command.
 */

public class BootCN extends CategoryNode
{ /*{{{*/

/**
 * Each child gets a display name, a TypeSpec that limits its value, and a command template whose
 * $v or %v placeholder takes the value. A null template gives the node no command of its own; for
 * the two startup nodes, customLocalToServer sends the commands instead.
 */
public void addChildren()
{ /*{{{*/
   // Used only by the NetWare loadhost node, which is limited to 1 to 11 characters.
   char[]     other;

   /* Underscore allowed besides letters and digits */
   other    = new char[] {'_'};
   /* Path separators and file name punctuation */
   char []    other2   = new char[] {'/', ':', '\\', '.', '_', '-'};
   // Holds the same characters as other2 in a different order; used by the software filename node,
   // which is limited to 1 to 19 characters.
   char []    other3   = new char[] {'.', '_', '-', '/', '\\', ':'};
   // These two strings are exactly the values getValuesFromServer stores for reload, so the
   // dropdown can show whatever was read.
   String []  reloadList = { "always", "default" };
   
   // see if MSS has multiport bootparams
   if (((MSSServer)server).getEndingPortNumber() <= 1) {

      addChildDataNode ("loadhost", new TypeSpec(160L), "loadhost $v", 0);

      addChildDataNode ("backup loadhost", new TypeSpec(160L), "secondary loadhost $v", 0);

      // The gateway, NetWare and DHCP nodes exist only on servers with those features;
      // getValuesFromServer guards its setChildValue calls the same way.
      if (((MSSServer)server).hasBootGateway())
         addChildDataNode ("gateway", new TypeSpec(160L), "bootgate %v", 0);

      if (((MSSServer)server).hasNETWARE())
         addChildDataNode ("netware loadhost", TypeSpec.alphanumericOrNone(1, 11, other), "netware loadhost \"$v\"", 0);

      addChildDataNode ("software filename", TypeSpec.alphanumeric(1, 19, other3), "software \"$v\"", 0);

      addChildDataNode ("bootp", TypeSpec.enableddisabled(), "bootp $v", 0);

      addChildDataNode ("rarp", TypeSpec.enableddisabled(), "rarp $v", 0);

      if (((MSSServer)server).hasDHCP())
         addChildDataNode ("dhcp", TypeSpec.enableddisabled(), "dhcp %v", 0);

      // dropdown list with only the above defined values

      addChildDataNode("reload", new TypeSpec(reloadList, true), null, 0);

      // dropdown list of enabled and disabled
   
      addChildDataNode("silentboot", TypeSpec.enableddisabled(), "silentboot %v", 0);
   
      // Takes up to 40 characters or NONE; its command is built in customLocalToServer together
      // with the retry count.
      addChildDataNode("startup filename", TypeSpec.alphanumericOrNone(1, 40, other2), null, 0);
      
      // range 0-1000
      
      addChildDataNode("startup retry count", TypeSpec.decimal(0L,1000L), null, 0);


   } else {

      // Multiport servers get the same nodes and types, but each command takes the 'server '
      // prefix.
      addChildDataNode ("loadhost", new TypeSpec(160L), "server loadhost $v", 0);

      addChildDataNode ("backup loadhost", new TypeSpec(160L), "server secondary loadhost $v", 0);

      if (((MSSServer)server).hasBootGateway())
         addChildDataNode ("gateway", new TypeSpec(160L), "server bootgate %v", 0);

      // The NetWare loadhost command is the same unprefixed one in both branches.
      if (((MSSServer)server).hasNETWARE())
         addChildDataNode ("netware loadhost", TypeSpec.alphanumericOrNone(1, 11, other), "netware loadhost \"$v\"", 0);

      addChildDataNode ("software filename", TypeSpec.alphanumeric(1, 19, other3), "server software \"$v\"", 0);

      addChildDataNode ("bootp", TypeSpec.enableddisabled(), "server bootp $v", 0);

      addChildDataNode ("rarp", TypeSpec.enableddisabled(), "server rarp $v", 0);

      if (((MSSServer)server).hasDHCP())
         addChildDataNode ("dhcp", TypeSpec.enableddisabled(), "server dhcp %v", 0);

      // dropdown list with only the above defined values

      addChildDataNode("reload", new TypeSpec(reloadList, true), null, 0);

      // dropdown list of enabled and disabled
   
      addChildDataNode("silentboot", TypeSpec.enableddisabled(), "server silentboot %v", 0);
   
      addChildDataNode("startup filename", TypeSpec.alphanumericOrNone(1, 40, other2), null, 0);
      
      // range 0-1000
      
      addChildDataNode("startup retry count", TypeSpec.decimal(0L,1000L), null, 0);
   }
} /*}}}*/

/** We have to handle this special, as the 'startup filename' and
    'startup retry count' are sent with their own 'change startup'
    commands.  Both are sent together if either of them needs to be sent.  */
public boolean customLocalToServer(boolean sendSets, StatusInfo statusInfo)
{ /*{{{*/
   DataNode    startupFileNode;
   DataNode    startupRetryNode;
   String      startupFileValue;
   String      startupRetryValue;

   // These lookups assume addChildren created both nodes; both port branches create them.
   startupFileNode = (DataNode) getChildNodeByName("startup filename");
   startupRetryNode = (DataNode) getChildNodeByName("startup retry count");

   // If neither node changed, no startup command is sent and needReboot is left as it was.
   if ((!startupFileNode.shouldBeSent()) && (!startupRetryNode.shouldBeSent()))
      return true;

   // needReboot takes the sendSets argument only when at least one startup command is about to go
   // out.
   needReboot = sendSets;

   startupFileValue = (String)startupFileNode.getValue(true);
   startupRetryValue = (String)startupRetryNode.getValue(true);

   try {
      String startupFileString;

      // Any value other than NONE is quoted, so boot.cfg becomes "boot.cfg". NONE, in any letter
      // case, is sent as the bare word NONE.
      if (startupFileValue.equalsIgnoreCase("NONE") == false)
         startupFileString = "\"" + startupFileValue + "\"";
      else
         startupFileString = "NONE";

      // Uses the same port test as addChildren, so the prefix matches the node templates.
      if (((MSSServer)server).getEndingPortNumber() <= 1) {

         server.sendCommand("change startup file " + startupFileString);
         // An empty retry count sends only the file command.
         if (startupRetryValue.length() > 0) {
            server.sendCommand("change startup retry " + startupRetryValue);
         }
      } else {

         server.sendCommand("change server startup file " + startupFileString);
         if (startupRetryValue.length() > 0) {
            server.sendCommand("change server startup retry " + startupRetryValue);
         }
      }
   } catch (InDemoModeException e) {
   }

   return true;
} /*}}}*/

public boolean getValuesFromServer()
{ /*{{{*/
   String   []  toks;
   String   []  searchKeys;
   int      []  indices;
   Vector       flags;
   // These defaults apply when the Boot Flags line lacks the matching word. In demo mode they are
   // all kept, and the gateway stays (undefined) until it is mapped to NONE below.
   String       bootGatewayIP    = "(undefined)";
   String       bootpValue       = "Enabled";
   String       rarpValue        = "Enabled";
   String       reloadValue      = "default";
   String       silentBootValue  = "Disabled";
   String       dhcpValue        = "Enabled";

   // The key order fixes the meaning of toks: 0 loadhost, 1 backup loadhost, 2 NetWare loadhost, 3
   // software file, 4 startup file, 5 retry count.
   searchKeys =
      new String  [] {  "TFTP Loadhost:", "Backup TFTP Host:",
                        "NetWare Loadhost:",
                        "Software File:",
                        "Startup File:", "Startup retries:"
                     };
   indices =
      new int     [] { 1, 1, 1, 1, 1, 1};

   try {
      toks = ((GordianServer)server).GetTokenAfterTokens ("show server bootparams",
                                                        searchKeys,
                                                        indices,
                                                        " \n");

      // When the software file token reads '(default', the output holds the phrase '(default
      // path)'. The query is then repeated with that phrase as key 3, so toks[3] is taken from
      // after it; the other keys are unchanged.
      if ((toks[3].equals("(default"))) {
         searchKeys[3] = "(default path)";
         toks = ((GordianServer)server).GetTokenAfterTokens ("show server bootparams",
                                                           searchKeys,
                                                           indices,
                                                           " \n");
      }

      if (toks[0].equalsIgnoreCase("(undefined)"))
         toks[0] = "0.0.0.0";

      if (toks[1].equalsIgnoreCase("(undefined)"))
         toks[1] = "0.0.0.0";

      if (toks[2].equalsIgnoreCase("(undefined)"))
         toks[2] = "NONE";

      if (toks[4].equalsIgnoreCase("(undefined)"))
         toks[4] = "NONE";

      // Boot Flags yields the words after that key. A word's presence flips its default: Bootp,
      // RARP and DHCP mean disabled, Always means reload always, and Silent means silent boot
      // enabled.
      flags = ((GordianServer)server).GetTokenListAfterToken
                                             (
                                                "show server bootparams",
                                                "Boot Flags:",
                                                0,
                                                " \n"
                                             );
      if (flags.contains("Bootp"))
         bootpValue = "Disabled";

      if (flags.contains("RARP"))
         rarpValue = "Disabled";

      // The DHCP flag is only read when the dhcp node exists.
      if (((MSSServer)server).hasDHCP()) {
         if (flags.contains("DHCP"))
            dhcpValue = "Disabled";
      }

      if (flags.contains("Always"))
         reloadValue= "always";

      if (flags.contains("Silent"))
            silentBootValue = "Enabled";

      // The gateway is read with a separate query that also splits on tabs.
      if (((MSSServer)server).hasBootGateway()) {
         bootGatewayIP = ((GordianServer)server).GetTokenAfterToken
                                                (
                                                   "show server bootparams",
                                                   "Boot Gateway:",
                                                   1,
                                                   " \t\n"
                                                );
      }
   } catch (InDemoModeException e) {
      // Demo mode fills the same six slots with fixed sample values, so the setChildValue calls
      // below still have input.
      String [] ts = new String[6];
      ts[0] = "1.2.3.4";
      ts[1] = "1.2.3.5";
      ts[2] = "net_fred";
      ts[3] = "mss.sys";
      ts[4] = "startup";
      ts[5] = "3";
      toks = ts;
   }

   // Values are set by node name. The NetWare and DHCP calls carry the same feature checks as
   // addChildren because those nodes may not exist.
   setChildValue ("loadhost", toks[0]);
   setChildValue ("backup loadhost", toks[1]);
   if (((MSSServer)server).hasNETWARE()) {
      setChildValue ("netware loadhost", toks[2]);
   }
   setChildValue ("software filename", toks[3]);
   setChildValue ("startup filename", toks[4]);
   setChildValue ("startup retry count", toks[5]);
   setChildValue ("bootp", bootpValue);
   setChildValue ("rarp", rarpValue);
   setChildValue ("reload", reloadValue);
   setChildValue ("silentboot", silentBootValue);
   if (((MSSServer)server).hasDHCP())
      setChildValue ("dhcp", dhcpValue);

   if (((MSSServer)server).hasBootGateway()) {
      // An unset gateway is stored as NONE.
      if (bootGatewayIP.equalsIgnoreCase("(undefined)"))
         bootGatewayIP = "NONE";
      setChildValue ("gateway", bootGatewayIP);
   }

   return true;
} /*}}}*/

} /*}}}*/
