/*
 * Represents one IPX service whose key is the service name and type joined by '|', with network,
 * node, socket and hops children, and turns them into a purge-then-set command.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

public class IPXServiceNKN extends NamedKeyNode
{
    public IPXServiceNKN()
    {
    }

    public void addChildren( )
    {
        // note that name of the nkn is service name + | + type
        addChildDataNode( "network", null, null, 0 );
        addChildDataNode( "node", null, null, 0 );
        addChildDataNode( "socket", null, null, 0 );
        addChildDataNode( "hops", null, null, 0 );
    }

    public boolean getValuesFromServer( )
    {
        // we do all the work in the parent
        return false;
    }

    public String purgeCommand( boolean setting )
    {
        String cmd = setting ? "clear " : "purge ";
        // The name must contain '|': without it kindex is -1 and substring(0, -1) throws. Example:
        // "FS1|4" with setting false gives purge ipx service "FS1" 4.
        int kindex = name.indexOf( '|' );
        cmd += "ipx service \"" + name.substring( 0, kindex ) + "\" " +
		name.substring( kindex + 1, name.length( ) );
        return( cmd );
    }
    public boolean callChildrenLocalToServer( ) { return(false);}

    public String createCommand( boolean setting )
    {
        String cmd = purgeCommand( setting) + ";";
        cmd += setting ? "set " : "def ";

        String net = getChildValue( "network" );
        String node = getChildValue( "node") ;
        String socket = getChildValue( "socket") ;
        String hops = getChildValue( "hops") ;

        // Splits on the first '|' as purgeCommand does. Example: "FS1|4", setting true, network
        // "1A", node "000000000001", socket "451" and hops "1" give clear ipx service "FS1" 4;set
        // ipx service "FS1" 4 1A 000000000001 451 1.
        String nameKey = name.substring( 0, name.indexOf( '|' ) );
        String typeKey = name.substring( name.indexOf( '|' )+1 , name.length( ) );
        cmd += "ipx service \"" + nameKey + "\" " + typeKey + " " +
                    net + " " + node + " " + socket + " " + hops;
        return( cmd );
    }
}
