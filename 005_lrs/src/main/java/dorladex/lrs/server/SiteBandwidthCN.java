package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

/**
 * This node will represent the bandwidth commands for site
 */
public class SiteBandwidthCN extends CategoryNode
{
    /**
     * This method will add all the children nodes for a category and fill in the
     * CategoryNode type correctly
     */
    public void addChildren()
    {
        // add all the data nodes
        addChildDataNode("add", null, "site \"%1\" bandwidth add %v", 1);
        // Child order here differs from the order of searchTerms in getValuesFromServer, so values
        // are mapped by name.
        addChildDataNode("maximum", null, "site \"%1\" bandwidth maximum %v", 1);
        addChildDataNode("period", null, "site \"%1\" bandwidth period %v", 1);
        addChildDataNode("holddown", null, "site \"%1\" bandwidth holddown %v", 1);
        addChildDataNode("remove", null, "site \"%1\" bandwidth remove %v", 1);
        addChildDataNode("initial", null, "site \"%1\" bandwidth initial %v", 1);
    }

    /**
     * This method will go to the server and load all of the information for the group of
     * values that it contains.
     * @return a flag indicating if the parsing was successful.
     */
    public boolean getValuesFromServer()
    {
        // run the commands
        String searchTerms [] = {"Period:", "Add @ Utilization:", "Remove @ Utilization:",
                                 "Maximum Bandwidth:", "Initial Bandwidth:", "Hold Down Timer:"};
        // Takes the token one position after each term. results follow searchTerms order: 0
        // period, 1 add, 2 remove, 3 maximum, 4 initial, 5 hold-down timer.
        int relative[] = {1, 1, 1, 1, 1, 1};
        String results[] = null;

        try {
            results = ((GordianServer)server).GetTokenAfterTokens("list site \"" +
                                                                 keyNames[0] + "\" bandwidth",
                                                              searchTerms, relative, " \t\r\n");
        } catch (InDemoModeException e) {
            results = new String[6];
            results[0] = "60";
            results[1] = "Disabled";
            results[2] = "Disabled";
            results[3] = "100";
            results[4] = "100";
            // Demo hold-down "01:00" is converted by getTimer to "60".
            results[5] = "01:00";
        }

        // Disabled becomes "0%" so that stripPercent yields "0".
        if (results[1].equalsIgnoreCase("Disabled")) {
            results[1] = "0%";
        }

        if (results[2].equalsIgnoreCase("Disabled")) {
            results[2] = "0%";
        }

        // set the values in the node
        setChildValue("period", results[0]);
        // For example, "75%" becomes "75".
        setChildValue("add", stripPercent(results[1]));
        setChildValue("remove", stripPercent(results[2]));
        setChildValue("maximum", results[3]);
        setChildValue("initial", results[4]);
        setChildValue("holddown", getTimer(results[5]));

        return true;
    }

    /**
     * This method will strip the % off of the end of the string sent in
     */
    private String stripPercent(String v)
    {
        if (v.length() == 0) {
            Debug.report("BAD STRING: [" + v + "]");
            return "";
        }

        // Removes the final character without checking it, so the value is expected to end in
        // exactly one "%".
        return v.substring(0, v.length() - 1);
    }

    /**
     * This method will take a string in the form mm:ss and turn it into a string that is the
     * mm*60+ss integer text value.
     */
    private String getTimer(String str)
    {
        // Expects "mm:ss"; for example, "02:30" gives 150. Only NumberFormatException is caught,
        // and it gives "0".
        StringTokenizer tokenizer = new StringTokenizer(str, ":");
        String mins = tokenizer.nextToken();
        String secs = tokenizer.nextToken();
        int val;

        try {
            val = (new Integer(mins)).intValue() * 60;
            val += (new Integer(secs)).intValue();
        } catch (NumberFormatException e) {
            Debug.report("Failed to convert time value: " +
                         mins + ":" + secs + " ==> " + e);
            val = 0;
        }

        return val + "";
    }
}
