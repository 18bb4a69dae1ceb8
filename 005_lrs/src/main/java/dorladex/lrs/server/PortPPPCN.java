/*
 * Holds the PPP settings of one port as child data nodes, reads them back from the server and
 * writes PAP and CHAP with its own commands. getValuesFromServer sends "list port <key> ppp",
 * takes the word after each of thirteen labels and stores them in the children; in demo mode it
 * uses fixed values instead. The separate local and remote PAP or CHAP flags are folded into one
 * of both, local, remote or none. customLocalToServer sends a "def port <key> ppp pap|chap ..."
 * command for each of those two nodes that is flagged to be sent.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.StatusInfo;

public class PortPPPCN extends CategoryNode {

    public PortPPPCN() {
    }
    public void addChildren() {
        addChildDataNode("accm", null, "port %1 ppp accm %v", 1);
        // chap and pap get no command template, unlike their siblings; customLocalToServer builds
        // their commands itself.
        addChildDataNode("chap", null, null, 1);
        addChildDataNode("pap", null, null, 1);
        addChildDataNode("multilink", null, "port %1 ppp multilink %v", 1);
        addChildDataNode("header compression", null,
                "port %1 ppp headercompression %v", 1);
        addChildDataNode("protocol compression", null,
                "port %1 ppp protocolcompression %v", 1);
        addChildDataNode("magic number", null, "port %1 ppp magicnumber %v",
                1);
        addChildDataNode("timeout", null, "port %1 ppp timeout %v", 1);
        addChildDataNode("config counter", null,
                "port %1 ppp counter configure %v", 1);
        addChildDataNode("failure counter", null,
                "port %1 ppp counter failure %v", 1);
        addChildDataNode("terminate counter", null,
                "port %1 ppp counter terminate %v", 1);
    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo status) {
        String papVal = null;
        String chapVal = null;
        DataNode papNode = (DataNode)getChildNodeByName("pap");
        DataNode chapNode = (DataNode)getChildNodeByName("chap");
        // keyNames[0] is the port key; with key 3 and pap "local" the command becomes "def port 3
        // ppp pap local".
        String baseString = "def port " + keyNames[0];
        // A node whose shouldBeSent is false leaves its value null, and the null checks below then
        // skip its command.
        boolean sendPap = papNode.shouldBeSent();
        boolean sendChap = chapNode.shouldBeSent();
        if (sendPap) {
           papVal = (String)papNode.getValue(true);
           }
        if (sendChap) {
           chapVal = (String)chapNode.getValue(true);
           }
        // The inherited reboot flag follows sendSets whether or not a PAP or CHAP command is
        // actually sent.
        needReboot = sendSets;

        // PAP and CHAP are sent individually
        try {
           if (papVal != null) {
              // Either spelling, in any case, is sent as the keyword disabled; getValuesFromServer
              // produces "none" for this state, so a read-back value can be written again as is.
              if (papVal.equalsIgnoreCase("none") || papVal.equalsIgnoreCase("disabled"))
                 server.sendCommand(baseString
                    + " ppp pap disabled");
              else
                 server.sendCommand(baseString
                    + " ppp pap "
                    + papVal);
              }

           if (chapVal != null) {
              if (chapVal.equalsIgnoreCase("none") || chapVal.equalsIgnoreCase("disabled"))
                 server.sendCommand(baseString
                    + " ppp chap disabled");
              else
                 server.sendCommand(baseString
                    + " ppp chap "
                    + chapVal);
              }
           }
        catch(InDemoModeException idme) {}
    // Returns true even when demo mode skipped the commands.
    return(true);
    }


    public boolean getValuesFromServer() {
     String [] results;
     // The order of these labels fixes the results index: Remote-PAP is 0, Local-CHAP is 3,
     // Timeout is 8, ACCM is 12, and so on.
     String [] tokens = {"Remote-PAP", "Remote-CHAP",
                         "Local-PAP", "Local-CHAP",
                         "MagicNumber", "ProtocolCompression","HeaderCompression","Multilink",
                         "Timeout (tenths of seconds)",
                         "Configure Counter", "Terminate Counter",
                         "Failure Counter",
                         "ACCM"};

     // One position per label, all set to 1, passed with the delimiters space, tab, CR and LF.
     int [] tokenPositions = {1, 1,
                              1, 1,
                              1, 1, 1, 1,
                              1,
                              1, 1,
                              1,
                              1};
        try {
          results = ((GordianServer)server).GetTokenAfterTokens("list port " +
               keyNames[0] +
               " ppp", tokens, tokenPositions, " \t\r\n");
          }
        catch(InDemoModeException idme) {
          // Demo values use the same 13-slot layout as the label list above.
          results = new String[13];
          results[0] = "Disabled";
          results[1] = "Disabled";
          results[2] = "Disabled";
          results[3] = "Disabled";
          results[4] = "Disabled";
          results[5] = "Disabled";
          results[6] = "Disabled";
          results[7] = "Disabled";
          results[8] = "30";
          results[9] = "10";
          results[10] = "2";
          results[11] = "5";
          results[12] = "XONXOFF";
          }

       // For example, "0x000A0000" is stored as "000A0000"; a value without a 0x or 0X prefix is
       // kept as is.
       String s = null;
       // Strip a hexadecimal prefix from the ACCM value
       if ((results[12].startsWith("0x")) ||(results[12].startsWith("0X")))
         s = results[12].substring(2, results[12].length());
       else
         s = results[12];

       // First check for chap values
       boolean localChap = results[3].equals("Enabled");
       // A flag counts as on only when the text is exactly "Enabled"; any other text, in any case,
       // counts as off.
       boolean remoteChap = results[1].equals("Enabled");

       // Second check for pap values
       boolean localPap = results[2].equals("Enabled");
       boolean remotePap = results[0].equals("Enabled");
       // Logic to set pap and chap selection box values
       String chapVal = null;
       String papVal = null;

       // Local on and remote off gives "local"; both off gives "none", which customLocalToServer
       // sends as disabled.
       if (localChap && remoteChap) chapVal = "both";
       else if (localChap) chapVal = "local";
       else if (remoteChap) chapVal = "remote";
       else chapVal = "none";

       if (localPap && remotePap) papVal = "both";
       else if (localPap) papVal = "local";
       else if (remotePap) papVal = "remote";
       else papVal = "none";

       // Indices follow the label order, not the order of these calls: failure counter reads slot
       // 11 and terminate counter reads slot 10.
       setChildValue("accm", s);
       setChildValue("chap", chapVal);
       setChildValue("pap", papVal);
       setChildValue("multilink", results[7]);
       setChildValue("header compression", results[6]);
       setChildValue("protocol compression", results[5]);
       setChildValue("magic number", results[4]);
       setChildValue("timeout", results[8]);
       setChildValue("config counter", results[9]);
       setChildValue("failure counter", results[11]);
       setChildValue("terminate counter", results[10]);

       return true;
    }

}
