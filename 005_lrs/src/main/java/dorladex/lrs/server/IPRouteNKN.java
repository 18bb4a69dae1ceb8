/*
 * Represents one IP route keyed by its name, with site, next router and metric children; it reads
 * nothing from the server and instead turns its children into a purge-then-set command string.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

public class IPRouteNKN extends NamedKeyNode
{
    public IPRouteNKN()
    {
    }

    public void addChildren( )
    {
        addChildDataNode( "site", null, null, 0 );
        addChildDataNode( "next router", null, null, 0 );
        addChildDataNode( "metric", null, null, 0 );
    }

    public boolean getValuesFromServer( )
    {
        return( false );
    }

    /**
     * A setting of true yields "clear ip route <name>", and false yields "purge ip route <name>".
     */
    public String purgeCommand( boolean setting )
    {
        String cmd;
        cmd = setting ? "clear " : "purge ";
        cmd += "ip route " + name;
        return( cmd );
    }
    public boolean callChildrenLocalToServer( ) { return(false);}

    /**
     * Purge comes first, then set/def, in one ";"-joined command. Returns "" when site and next
     * router are both blank or the site contains "%Info", so nothing is sent.
     */
    public String createCommand( boolean setting )
    {
        String cmd = purgeCommand( setting) + ";";
        cmd += setting ? "set " : "def ";

        String site = getChildValue( "site" );
        String router = getChildValue( "next router" );
        if( site.indexOf( "%Info" ) != -1 || ( site.trim( ).equals( "") && router.trim( ).equals( "" ) ) )
            return( "" );
        String metric = getChildValue( "metric") ;

        cmd += "ip route " + name;
        // send site or router and metric
        if( site.equals( Server.NO_VALUE ) )
            cmd += " nextrouter " + router;
        else
            cmd += " site \"" + site + "\"";
        // The metric is left out when it is NO_VALUE.
        if( !metric.equals( Server.NO_VALUE ) )
           cmd += " " + metric;
        // Writes the finished command to standard error before returning it.
        System.err.println( "Command = " + cmd );
        return( cmd );
    }
}
