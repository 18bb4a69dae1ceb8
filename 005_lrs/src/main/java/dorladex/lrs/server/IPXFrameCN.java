/*
 * Groups the four IPX frame types as child category nodes and fills all of their settings from one
 * "list ipx" reply. getValuesFromServer takes six tokens from each reply line and hands them out
 * in blocks of six through setChildFrameValue. That helper finds the frame's child category by
 * name and sets one of its data children. The block order is ethernet_ii, 802_3, snap, 802_2,
 * which is not the order addChildren creates them in. The frame children read nothing themselves,
 * so they get values only when this parent runs.
 */
package dorladex.lrs.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

public class IPXFrameCN extends CategoryNode
{
    public IPXFrameCN()
    {
    }

    public void addChildren( )
    {
        // These names are the lookup keys used by setChildFrameValue; IPXFrameTypeCN turns the
        // 802_ names into dotted form for its commands.
        addChildCategoryNode("IPXFrameTypeCN", "802_2", false );
        addChildCategoryNode("IPXFrameTypeCN", "ethernet_ii", false );
        addChildCategoryNode("IPXFrameTypeCN", "802_3", false );
        addChildCategoryNode("IPXFrameTypeCN", "snap", false );
    }

    public boolean getValuesFromServer()
    {
        String cmd = "list ipx";
        String values[];
	// Tokens 2 through 7 of each line, used in the order network, routing, SAP listen, SAP send,
	// RIP listen, RIP send.
	int tokenNums[] = { 2, 3, 4, 5, 6, 7 };

        //// get the values from the server
    	try
    	{
	    values = ((GordianServer) server).GetTokensEachLine( cmd,
		    		8,
				tokenNums,
				" \t/" );
       	}
       	catch( InDemoModeException e )
       	{
    	        // Twenty-four values, four frames of six, in the same layout as a reply with no
    	        // header line.
    	        values = new String[24];
	        values[0] = "0";
	        values[1] = "Disabled";
	        values[2] = "Enabled";
	        values[3] = "Enabled";
	        values[4] = "Enabled";
	        values[5] = "Enabled";
	        values[6] = "0";
	        values[7] = "Disabled";
	        values[8] = "Enabled";
	        values[9] = "Enabled";
	        values[10] = "Enabled";
	        values[11] = "Enabled";
	        values[12] = "0";
	        values[13] = "Disabled";
	        values[14] = "Enabled";
	        values[15] = "Enabled";
	        values[16] = "Enabled";
	        values[17] = "Enabled";
	        values[18] = "0";
	        values[19] = "Disabled";
	        values[20] = "Enabled";
	        values[21] = "Enabled";
	        values[22] = "Enabled";
	        values[23] = "Enabled";
       	}
	// Offset into values: with a header line skipped the reply needs at least 30 tokens, otherwise
	// 24.
	int start = 0;

        //// set the data children's values
        // a leading "Net" line takes one line's worth of tokens; skip it
        if( values[0].equalsIgnoreCase("Net") )
            start += 6;
        // Block k of six starts at start + 6k; with a header, for example, 802_3's network is
        // values[12].
        setChildFrameValue( "ethernet_ii", "network", values[start + 0] );
        setChildFrameValue( "ethernet_ii", "routing", values[start + 1] );
        setChildFrameValue( "ethernet_ii", "SAP listen", values[start + 2] );
        setChildFrameValue( "ethernet_ii", "SAP send", values[start + 3] );
        setChildFrameValue( "ethernet_ii", "RIP listen", values[start + 4] );
        setChildFrameValue( "ethernet_ii", "RIP send", values[start + 5] );
        setChildFrameValue( "802_3", "network", values[start + 6] );
        setChildFrameValue( "802_3", "routing", values[start + 7] );
        setChildFrameValue( "802_3", "SAP listen", values[start + 8] );
        setChildFrameValue( "802_3", "SAP send", values[start + 9] );
        setChildFrameValue( "802_3", "RIP listen", values[start + 10] );
        setChildFrameValue( "802_3", "RIP send", values[start + 11] );
        setChildFrameValue( "snap", "network", values[start + 12] );
        setChildFrameValue( "snap", "routing", values[start + 13] );
        setChildFrameValue( "snap", "SAP listen", values[start + 14] );
        setChildFrameValue( "snap", "SAP send", values[start + 15] );
        setChildFrameValue( "snap", "RIP listen", values[start + 16] );
        setChildFrameValue( "snap", "RIP send", values[start + 17] );
        setChildFrameValue( "802_2", "network", values[start + 18] );
        setChildFrameValue( "802_2", "routing", values[start + 19] );
        setChildFrameValue( "802_2", "SAP listen", values[start + 20] );
        setChildFrameValue( "802_2", "SAP send", values[start + 21] );
        setChildFrameValue( "802_2", "RIP listen", values[start + 22] );
        setChildFrameValue( "802_2", "RIP send", values[start + 23] );

        // Returns true even when a frame node was missing and only reported.
        return true;
    }

    /**
     * Reports through Debug rather than throwing when frameType has no matching child, so the
     * remaining values still get set.
     */
    private void setChildFrameValue( String frameType, String dataName, String value )
    {
        CategoryNode frameTypeNode =
            ( CategoryNode )getChildNodeByName( frameType );
        if( frameTypeNode == null )
            Debug.report( "Unable to locate frame node '" + frameType +
                          "' of " + name + " node." );
        else
            frameTypeNode.setChildValue( dataName, value );
    }
}
