package dorladex.dorladex.ftp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.StringTokenizer;

/*
 * Utility methods supporting FTP interaction
 */
public class FTPUtil
{
    /*
     * Read a line from the control connection.
     */
    public static String readLine( InputStreamReader isr ) 
      throws IOException
    {
        // Reads one line of at most 120 chars, skipping leading CR and LF; the ending CR or LF is
        // not included. Returns null if a timeout hits before any character arrives.
        int len = 0;
        char[] buffer = new char[120];
        char last1 = 'a';
        
        // start out by reading in the first char that is not a line break
        try
        {
            do
            {
                int c = isr.read();
                if( c == -1 )
                    return null;
                last1 = (char) c;
            } while( (last1 == '\r') || (last1 == '\n') );
        }
        catch( InterruptedIOException e )
        {
            return null;
        }
        
        buffer[0] = last1;
        len = 1;
        String response;
        try
        {
            for( ; len < buffer.length; len++ )
            {
                int c = isr.read();
                if( c == -1 )
                    break;
                buffer[len] = (char) c;
                last1 = buffer[len];
                if( (last1 == '\n') || (last1 == '\r') )
                    break;
            }
            
            response = new String( buffer, 0, len );
        }
        catch( InterruptedIOException e )
        {
            response = new String( buffer, 0, len-1 );
        }
        
        return response;        
    }
    
    /*
     * Test for an ftp reponse indicating command went ok
     */
    public static boolean isGood( String response )
    {
        // In FTP, 1xx is a positive preliminary reply; a transfer command's first reply is often
        // 150. Both 1xx and 2xx count as good.
        if( (response.charAt(0) != '2') && (response.charAt(0) != '1') )
            return false;
            
        return true;
    }
    
    /*
     * FTP passive mode response is like "227 Entering Passive Mode (203,0,113,10,3,90)"
     * where the last two numbers give us our port which is calculated like this:
     *  port = 3*256 + 90;
     */
    public static int getPortFromPasvResponse( String response )
    {
        StringTokenizer strTkn = new StringTokenizer(response, ",");
        String port1 = null;
        String port2 = null;
        int port = -1;
        
        // Keeps only the last two comma-separated fields; the host fields are ignored.
        while( strTkn.hasMoreElements() )
        {
            port1 = port2;
            port2 = strTkn.nextToken();
        }
        
        port1 = removeNonInt(port1);
        port2 = removeNonInt(port2);
        // For "...,3,90)" the fields clean to "3" and "90", giving (3 << 8) | 90 = 858. Each field
        // is masked to 8 bits.
        port = (Integer.parseInt(port1) << 8) & 0xff00 | (Integer.parseInt(port2) & 0xff);
        return port;
    }
    
    /*
     * Helper method to remove non-integer chars from a string
     * 
     * Given a string, this method removes all chars that are not
     * decimal digits
     */
    public static String removeNonInt( String s )
    {
        for( int i = 0; i < s.length(); i++ )
        {
            if( !Character.isDigit( s.charAt(i) ) )
            {
                s = deleteCharAt( s, i );
                // Rechecks the same index, since the next char has shifted into it; "90)" becomes
                // "90".
                i--;
            }
        }
        return s;
    }
    
    private static String deleteCharAt(String buf, int idx)
    {
        String halfOne = buf.substring( 0, idx );
        String halfTwo = buf.substring( idx+1 );
        return halfOne + halfTwo;
    }
}
