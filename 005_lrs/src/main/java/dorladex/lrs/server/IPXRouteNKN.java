/*
 * Represents one IPX route keyed by name, with site, router net, router node, hops and ticks
 * children; createCommand joins a purge and a set or def of the route into one string.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

public class IPXRouteNKN extends NamedKeyNode
{
    public IPXRouteNKN()
    {
    }

    public void addChildren( )
    {
        addChildDataNode( "site", null, null, 0 );
        addChildDataNode( "router net", null, null, 0 );
        addChildDataNode( "router node", null, null, 0 );
        addChildDataNode( "hops", null, null, 0 );
        addChildDataNode( "ticks", null, null, 0 );
    }

    public boolean getValuesFromServer( )
    {
        return false;
    }

    /**
     * setting picks "clear" over "purge", matching the set/def choice in createCommand.
     */
    public String purgeCommand( boolean setting )
    {
        String cmd;
        cmd = setting ? "clear " : "purge ";
        cmd += "ipx route " + name;
        return( cmd );
    }
    public boolean callChildrenLocalToServer( ) { return(false);}

    public String createCommand( boolean setting )
    {
        String cmd = purgeCommand( setting) + ";";
        cmd += setting ? "set " : "def ";

        String site = getChildValue( "site" );
        String net = getChildValue( "router net" );
        String node = getChildValue( "router node" );
        String hops = getChildValue( "hops") ;
        String ticks = getChildValue( "ticks") ;

        cmd += "ipx route " + name;
        // send site or router and hops and ticks
        if( site.equals( Server.NO_VALUE ) )
            cmd += " nextrouter " + net + " " + node + " " + hops + " " + ticks;
        else
            cmd += " site " + site + " " + hops + " " + ticks;
        return( cmd );
    }
}
