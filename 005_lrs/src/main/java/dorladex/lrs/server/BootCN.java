/*
 * Holds the server's boot settings: two IP load hosts, a NetWare load host, the software file,
 * BOOTP and RARP flags, and a startup file with its retry count. Values come from 'list server
 * boot' through GordianServer's token lookups and are set straight on the children. Startup and
 * retry count have no command of their own and are sent by customLocalToServer.
 */
package dorladex.lrs.server;

import java.util.Vector;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.StatusInfo;

/**
 * Display stuff under server boot. The startup file and its retry count
 * are sent together in a single 'def server startupfile' command; a startup
 * of NONE is sent as NONE without a retry count.
 */

public class BootCN extends CategoryNode {
    public void addChildren() {
        char [] otherNWLHChars = { '_' };
        char [] otherStartupChars = { '/', ':', '\\', '.', '_', '-' };
        char [] otherFileNameChars = { '.', '_', '-', '/', '\\', ':' };
        addChildDataNode("loadhost", new TypeSpec(160L),
                         "ip loadhost $v", 1);
        addChildDataNode("backuploadhost", new TypeSpec(160L),
                         "ip secondary loadhost $v", 1);
        addChildDataNode("netwareLoadHost", 
                         TypeSpec.alphanumericOrNone(1, 11, otherNWLHChars), 
                         "server netware loadhost \"$v\"", 1);
        addChildDataNode("software",
                         TypeSpec.alphanumeric(1, 19, otherFileNameChars),
                         "server software \"$v\"", 1);
        addChildDataNode("bootp", TypeSpec.enableddisabled(),
                         "server bootp $v", 1);
        addChildDataNode("rarp", TypeSpec.enableddisabled(),
                         "server rarp $v", 1);
        // Both the startup file and the retry count (0 to 1000) have null commands, so they reach
        // the server only through customLocalToServer.
        addChildDataNode("startup",
                         TypeSpec.alphanumericOrNone(1, 40,otherStartupChars), 
                         null, 1);
        addChildDataNode("retryCount", 
                         TypeSpec.decimal(0L, 1000L), 
                         null, 1);

    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
        DataNode startup = (DataNode)getChildNodeByName("startup");
        DataNode retry = (DataNode)getChildNodeByName("retryCount");
        // A change to either value takes both, since one command carries both. Only a def is sent,
        // and needReboot follows sendSets. Example: startup "boot.cmd" with retry "3" gives def
        // server startupfile "boot.cmd" retry 3; an empty retry drops the retry part.
        if(startup.shouldBeSent() || retry.shouldBeSent()){
            String startupValue = (String)startup.getValue(true);
            String retryValue = (String)retry.getValue(true);
            needReboot = sendSets;
            String cmd; 
            try {
                // NONE is matched in any case and sent without quotes or retry count.
                if (!startupValue.equalsIgnoreCase("NONE")) {
                        cmd = "\"" + startupValue + "\"";
                        if (retryValue.length() > 0)
                                cmd += " retry " + retryValue;
                }
                else 
                    cmd =  "NONE";
                server.sendCommand("def server startupfile " + cmd);
            } catch (InDemoModeException ex) {
            }
        }
        return true;
    }

    public boolean getValuesFromServer() {
        String[] searchTerms = { "TFTP Loadhost:", "Backup TFTP Host:",
                                 "NetWare Loadhost:", "Software File:", "Startup File:", "Startup retries:" };
        // One token is taken after each label, split on space and newline, so results[i] pairs
        // with searchTerms[i].
        int[] num = { 1, 1, 1, 1, 1, 1 };
        String results[];
        String bootp, rarp;
        try {
            results = ((GordianServer) server).GetTokenAfterTokens(
                                                                   "list server boot\r", searchTerms, num, " \n");

            // A software file listed as "(default path) name" splits into the token "(default".
            // The label is then swapped for "(default path)" and the listing is fetched again, so
            // the token after it is taken.
            if( results[3].equals("(default")){
                searchTerms[3] = "(default path)";
                results = ((GordianServer) server).GetTokenAfterTokens(
                "list server boot\r", searchTerms, num, " \n");
            }
            if (results[0].equalsIgnoreCase("(undefined)"))
                results[0] = "0.0.0.0";
            if (results[1].equalsIgnoreCase("(undefined)"))
                results[1] = "0.0.0.0";
            if (results[2].equalsIgnoreCase("(undefined)"))
                results[2] = "NONE";
            if (results[4].equalsIgnoreCase("(undefined)"))
                results[4] = "NONE";

            /*
             * The tokens after Boot Flags name the protocols that are
             * disabled; Bootp or RARP not listed there is enabled.
             */ 
            Vector results2 = ((GordianServer)server).
                    GetTokenListAfterToken("list server boot\r","Boot Flags:" , 0, " \n");
            // Vector.contains compares with equals, so this is a case-sensitive text match on
            // "Bootp".
            if(results2.contains( new String("Bootp")))
                bootp = "Disabled";
            else 
                bootp = "Enabled";

            if(results2.contains( new String("RARP")))
                rarp = "Disabled";
            else
                rarp = "Enabled";

        } catch (InDemoModeException exception) {
            // Demo values fill all six slots, so the child assignments below run unchanged.
            results = new String[6];
            results[0] = "1.2.3.4";
            results[1] = "1.2.3.5";
            results[2] = "net_fred";
            results[3] = "lrs.sys";
            results[4] = "startup";
            results[5] = "3";
            bootp = "Disabled";
            rarp = "Disabled";
        }

        ((DataNode) getChildNodeByName("loadhost")).setValue(results[0]);
        ((DataNode) getChildNodeByName("backuploadhost")).setValue(results[1]);
        ((DataNode) getChildNodeByName("netwareLoadHost")).setValue(results[2]);
        ((DataNode) getChildNodeByName("software")).setValue(results[3]);
        ((DataNode) getChildNodeByName("startup")).setValue(results[4]);
        ((DataNode) getChildNodeByName("retryCount")).setValue(results[5]);
        ((DataNode) getChildNodeByName("bootp")).setValue(bootp);
        ((DataNode) getChildNodeByName("rarp")).setValue(rarp);

        return true;

    }

}
