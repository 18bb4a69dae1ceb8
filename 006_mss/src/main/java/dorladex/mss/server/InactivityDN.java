/*
 * Sends the stored inactivity timer value as a command, using the default command as its prefix.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.StatusInfo;

public class InactivityDN extends DataNode
{ /*{{{*/

public boolean customLocalToServer (boolean usingGUI, StatusInfo statusInfo)
{ /*{{{*/
    int inactivityValue = Integer.parseInt((String)value);
    String sendString;

    try {
        // multiport servers take the 'server' prefix; negative values mean seconds
        if (((MSSServer)server).getEndingPortNumber() <= 1) {
            // For example, -30 on a single-port server sends the default command followed by '
            // inactive timer 30s'. On a multiport server, 15 sends it followed by ' server
            // inactive timer 15'.
            if (inactivityValue < 0)
                sendString = " inactive timer "+ -inactivityValue +"s";
            else 
                sendString = " inactive timer "+ inactivityValue;
        } else {
            if (inactivityValue < 0)
                sendString = " server inactive timer "+ -inactivityValue +"s";
            else
                sendString = " server inactive timer "+ inactivityValue;
        }

        server.sendCommand(script.defCommand() + sendString);
    } catch (InDemoModeException e) {
    }

   return true;
} /*}}}*/
 
} /*}}}*/
