/*
 * Defines the six settings of one IPX frame type, building each child's command text from the
 * node's own name; the parent IPXFrameCN fills in the values.
 */
package dorladex.lrs.server;

import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

public class IPXFrameTypeCN extends CategoryNode
{
    public IPXFrameTypeCN()
    {
    }

    public void addChildren( )
    {
        // Node names use underscores but the commands need dots, so "802_2" becomes "802.2";
        // "ethernet_ii" and "snap" pass through unchanged.
        String nodeName = name;
        if( nodeName.equals( "802_2" ) )
            nodeName = "802.2";
        if( nodeName.equals( "802_3" ) )
            nodeName = "802.3";

        // The routing template puts %v straight after the frame name, with no keyword.
        addChildDataNode("routing", TypeSpec.enableddisabled( ),
                         "ipx frame " + nodeName + " %v", 0);
        addChildDataNode("SAP listen", TypeSpec.enableddisabled( ),
                         "ipx frame " + nodeName + " SAP listen %v", 0);
        addChildDataNode("SAP send", TypeSpec.enableddisabled( ),
                         "ipx frame " + nodeName + " SAP send %v", 0);
        addChildDataNode("RIP listen", TypeSpec.enableddisabled( ),
                         "ipx frame " + nodeName + " RIP listen %v", 0);
        addChildDataNode("RIP send", TypeSpec.enableddisabled( ),
                         "ipx frame " + nodeName + " RIP send %v", 0);
        // The upper bound 4294967295 is the largest unsigned 32-bit value.
        addChildDataNode("network", TypeSpec.hexadecimal( 0, 4294967295L),
                         "ipx frame " + nodeName + " network %v", 0);
    }

    public boolean getValuesFromServer( )
    {
        // we do all the work in the parent
        return false;
    }
}
