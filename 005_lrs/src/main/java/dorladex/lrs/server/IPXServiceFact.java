/*
 * Creates IPX service key nodes from the "list ipx service" reply and holds lookup tables between
 * service type or socket names and their numbers. Each service node is named service name, "|",
 * type, and getNamePortion and getTypePortion split that key back apart. The type specs from
 * addGrandChildrenTypeSpecs are keyed by the data-child names of IPXServiceNKN, and
 * createKeyNodesFromServer sets those same children from each reply line.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

public class IPXServiceFact extends FactoryNode
{
    public IPXServiceFact()
    {
    }

    // override to create service names with underscores.
    //
    public TypeSpec getKeyNodeNameTypeSpec( )
    {
	// Underscore is the only character allowed beyond alphanumerics, for names of 1 to 48
	// characters.
	char otherChars[] = { '_' };
	return( TypeSpec.alphanumeric( 1, 48, otherChars ) );
    }

    // called by the parent node to create references to grandchild type-specs
    //
    public void addGrandChildrenTypeSpecs( )
    {
        // Replaces any earlier map on each call.
        typeSpecs = new Hashtable<>( 5 );
	// Bounds: network 0 to 0xffffffff, socket 0 to 0xffff, hops 0 to 0x10 (16).
	typeSpecs.put("network", TypeSpec.hexadecimal(0x0L, 0xffffffffL) );
	typeSpecs.put("node", TypeSpec.ethernet( ) );
	typeSpecs.put("socket", TypeSpec.decimal( 0x0L, 0xffffL) );
	typeSpecs.put("hops", TypeSpec.decimal( 0x0L, 0x10L) );
    }

    public KeyNode createKeyNode( String keyName )
    {
	return( createChildKeyNode( "IPXServiceNKN", keyName, true ) );
    }

    public void createKeyNodesFromServer()
    {
    	// results expected for each line:
	// [0] name
	// [1] type portion
	// [2] network
	// [3] node number
	// [4] socket number
        // [5] hop count
	// see if there is an output.
        String output[];
        // Six tokens per line, so the loop below steps through output six at a time.
        int tokenNums[] = { 1, 2, 3, 4, 5, 6 };
    	try
    	{
    	    output = ((GordianServer)server).GetTokensEachLine(
        			 "list ipx service",
				 5,
                		 tokenNums,
                		 " \t:()");

    	}
    	catch( InDemoModeException e )
    	{
    	    // In demo mode no service nodes are created.
    	    return;
    	}
        if( output == null )
            return;
        for( int i = 0; i < output.length; i = i + tokenNums.length )
        {
	    // The key is name|type: tokens "FS1" and "4" give "FS1|4", the form IPXServiceNKN splits
	    // back apart.
	    String childName = output[i] + "|" + output[i + 1];
	    // The cast holds because createKeyNode builds an IPXServiceNKN.
	    IPXServiceNKN srcn = ( IPXServiceNKN )createKeyNode(childName);
            addChildNode( srcn );
            srcn.setChildValue("network", output[i + 2] );
            srcn.setChildValue("node", output[i + 3] );
            srcn.setChildValue("socket", output[i + 4] );
            srcn.setChildValue("hops", output[i + 5] );
        }
    }

    /**
     * Returns the text after the first '|', so "FS1|4" gives "4"; with no '|' the whole string
     * comes back.
     */
    public static String getTypePortion( String sname )
    {
	int sindex = sname.indexOf( '|' );
	if( sindex < 0 )
	    return( sname );
	return( sname.substring( sindex + 1, sname.length( ) ) );
    }

    /**
     * Returns the text before the first '|', so "FS1|4" gives "FS1"; with no '|' the whole string
     * comes back, as in getTypePortion.
     */
    public static String getNamePortion( String sname )
    {
	int sindex = sname.indexOf( '|' );
	if( sindex < 0 )
	    return( sname );
	return( sname.substring( 0, sindex ) );
    }

    /**
     * types and typesVals are parallel arrays. The match ignores case, so "2d" returns "Time
     * Synch", and an unknown number comes back unchanged.
     */
    static public final String getServiceTypeName( String typeNum )
    {
	for( int i = 0; i < typesVals.length; i++ )
	    if( typesVals[i].equalsIgnoreCase( typeNum ) )
		return( types[i] );
	return( typeNum );
    }

    /**
     * Reverse of getServiceTypeName: "file server" gives "4", and an unmatched name is returned as
     * given.
     */
    static public final String getServiceTypeNum( String typeName )
    {
	for( int i = 0; i < types.length; i++ )
	    if( types[i].equalsIgnoreCase( typeName ) )
		return( typesVals[i] );
	return( typeName );
    }

    /**
     * Same scheme over sockets and socketsVals: "453" gives "RIP".
     */
    static public final String getServiceSocketName( String socketNum )
    {
	for( int i = 0; i < socketsVals.length; i++ )
	    if( socketsVals[i].equalsIgnoreCase( socketNum ) )
		return( sockets[i] );
	return( socketNum );
    }

    /**
     * "netbios" gives "455", and an unmatched name is returned as given.
     */
    static public final String getServiceSocketNum( String socketName )
    {
	for( int i = 0; i < sockets.length; i++ )
	    if( sockets[i].equalsIgnoreCase( socketName ) )
		return( socketsVals[i] );
	return( socketName );
    }
    /**
     * Index i here pairs with typesVals[i], so both arrays must keep the same length and order.
     */
    public static final String types[] =
                                            {"Print Queue",
					     "File Server",
					     "Job Server",
					     "Print Server",
					     "Archive Server",
					     "Remote Bridge",
					     "TCP/IP Gateway",
					     "Time Synch",
					     "Adv. Print Server",
					     "DS Tree"};
    public static final String typesVals[] =
                                            {"3",
					     "4",
					     "5",
					     "7",
					     "9",
					     "24",
					     "27",
					     "2D",
					     "47",
					     "278"};

    /**
     * Paired by index with socketsVals, in the same way as types and typesVals.
     */
    public static final String sockets[] =
                                            {"NCP",
					     "SAP",
					     "RIP",
					     "NetBIOS",
					     "Diagnostics"};
    public static final String socketsVals[] =
                                            {"451",
					     "452",
					     "453",
					     "455",
					     "456"};
}
