package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

/**
 * Class that will be the child to the site node in the tree
 */
public class SiteATCN extends CategoryNode
{

    /**
     * This method will add all the children nodes for a category and fill in the
     * CategoryNode type correctly
     */
    public void addChildren()
    {
        // add all the data nodes
        addChildDataNode("protocol", null, "site \"%1\" appletalk %v", 1);
        // Child names must match those passed to setChildValue in getValuesFromServer.
        addChildDataNode("routing", null, "site \"%1\" appletalk routing %v", 1);
        addChildDataNode("RTMP listen", null, "site \"%1\" appletalk rtmp %v", 1);

    }

    /**
     * This method will go to the server and load all of the information for the group of
     * values that it contains.
     * @return a flag indicating if the parsing was successful.
     */
    public boolean getValuesFromServer()
    {
        // run the commands
        String searchTerms [] = {"AppleTalk Protocol:", "Routing:", "Listen to RTMP packets:"};
        // Takes the token one position after each search term. results[i] follows searchTerms[i],
        // so three results are expected.
        int relative[] = {1, 1, 1};
        String results[] = null;

        try {
            results = ((GordianServer)server).GetTokenAfterTokens("list site \"" + keyNames[0] + "\" appletalk",
                                                              searchTerms, relative, " \t\r\n");
        } catch (InDemoModeException e) {
            // Demo mode has no listing, so all three values default to Disabled.
            results = new String[3];
            results[0] = "Disabled";
            results[1] = "Disabled";
            results[2] = "Disabled";
        }
        setChildValue("protocol", results[0]);
        setChildValue("routing", results[1]);
        setChildValue("RTMP listen", results[2]);

        return true;
    }
}
