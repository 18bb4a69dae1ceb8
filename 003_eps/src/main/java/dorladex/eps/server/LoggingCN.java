/*
 * Holds the logging destination and six logging category flags. getValuesFromServer parses "list
 * logging" into these children. customLocalToServer sends only the destination and returns whether
 * the per-category flag commands still have to be sent.
 */
package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.StatusInfo;

public class LoggingCN extends CategoryNode {

    public void addChildren() {
        char[] addChars = {'\\', ':', '.', '_', '/'};
        String[] destList = {"console"};
        
        // Destination is a host name or "console"
        addChildDataNode("destination", new TypeSpec(133, 
                addChars, 1, 60, destList, true), null, 0);
        addChildDataNode("commands", TypeSpec.enableddisabled(),
                "logging commands %v", 0);
        addChildDataNode("modem", TypeSpec.enableddisabled(),
                "logging modem %v", 0);
        addChildDataNode("network", TypeSpec.enableddisabled(),
                "logging network %v", 0);
        addChildDataNode("printer", TypeSpec.enableddisabled(),
                "logging printer %v", 0);
        addChildDataNode("security", TypeSpec.enableddisabled(),
                "logging security %v", 0);
        addChildDataNode("system", TypeSpec.enableddisabled(), 
                "logging system %v", 0);
    }

    public boolean customLocalToServer(boolean set, StatusInfo info) {
        String dest = getChildValue("destination");
        String cmd;
        boolean zapFlags;
        
        // A destination of none, in any case, turns logging off and returns false so the flags are
        // not sent; any other destination is quoted and sent as a logging host.
        if (dest.equalsIgnoreCase("none")) {
            cmd = " logging none";
            getChildValue("commands");
            getChildValue("modem");
            getChildValue("network");
            getChildValue("printer");
            getChildValue("security");
            getChildValue("system");
            zapFlags = false;
        } else {
            cmd = " logging host \"" + dest + "\"";
            zapFlags = true;
        }        
            
        try {
            // The def command is always sent, and the set command only when set is true; demo mode
            // suppresses both without error.
            server.sendCommand("def" + cmd);
            if (set) {
                server.sendCommand("set" + cmd);
            }
        } catch (InDemoModeException e) {
        }

        return zapFlags;    // still need to zap logging flags
    }

    public boolean getValuesFromServer() {
        String result;
        int i,j;
        try {
            // Demo mode is handled as if the server had reported that logging is disabled.
            result = server.sendCommand("list logging");
        } catch (InDemoModeException e) {
            result = "Logging disabled.";
        }        
        String[] parms = new String[7];
        
        // Index 0 is the destination and 1 to 6 are the flags in child order. Flags default to
        // Disabled and become Enabled only when their category word appears anywhere in the reply.
        for(i=1;i<parms.length;i++)
            parms[i] = "Disabled";
        
        if(result.equals("Logging disabled."))
            parms[0] = "none";
        else {        
            // The destination is the text between the first two double quotes; a reply without
            // them throws IllegalArgumentException.
            i =  result.indexOf("\"");
            if(i == -1)
                throw new IllegalArgumentException("Failed to parse logging.");
            i++;
            j =  result.indexOf("\"",i);
            if(j == -1)
                throw new IllegalArgumentException("Failed to find end of logging destination.");
            parms[0] = result.substring(i,j);

            i = result.indexOf("Commands");
            if(i != -1)
                parms[1] = "Enabled";        
            i = result.indexOf("Modem");
            if(i != -1)
                parms[2] = "Enabled";
            i = result.indexOf("Network");
            if(i != -1)
                parms[3] = "Enabled";
            i = result.indexOf("Printer");
            if(i != -1)
                parms[4] = "Enabled";
            i = result.indexOf("Security");
            if(i != -1)
                parms[5] = "Enabled";
            i = result.indexOf("System");
            if(i != -1)
                parms[6] = "Enabled";
        }
            

        // The destination is lowercased, so a reply of "Console" matches the console entry of the
        // type spec.
        setChildValue("destination",parms[0].toLowerCase());
        setChildValue("commands",parms[1]);
        setChildValue("modem",parms[2]);
        setChildValue("network",parms[3]);
        setChildValue("printer",parms[4]);
        setChildValue("security",parms[5]);
        setChildValue("system",parms[6]);
        return true;
    }
}
