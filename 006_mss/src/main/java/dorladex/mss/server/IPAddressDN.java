package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.StatusInfo;

public class IPAddressDN  extends DataNode
{ /*{{{*/

/**
 * When saving a command file, writes the default command and, in GUI mode, the set command, each
 * after "#!% ", and returns false. Otherwise it returns true, so the command is sent, only when
 * sendIPAddress is set; the "address" node then also holds its value in script.newIP.
 */
public boolean customLocalToServer (boolean usingGUI, StatusInfo statusInfo)
{ /*{{{*/
   String sendCmd;

   if (script.saveCmdFile) {

      // No command template means nothing is written.
      if (cmd == null)
         return true;

      sendCmd  = substituteCmdParams(cmd, (String) value);

      try {
         if (script.defCommand() != null)
            server.sendCommand("#!% " + script.defCommand() + " " + sendCmd);

         if (usingGUI) {
            if (canUseSetCommand) {
               if (script.setCommand() != null)
                  server.sendCommand("#!% " + script.setCommand() + " " + sendCmd);
            }
            else {
               // Without a set command, a change made from the GUI takes effect only after a
               // reboot.
               needReboot = true;
            }
         }
      } catch (InDemoModeException e) {
      }

      return false;
   } else {
      if (script.sendIPAddress) {
         // the server's new address is remembered in the script for sending later
         if (name.equals("address"))
            script.newIP = (String)value;

         return true;
      } else {
         return false;
      }
   }
} /*}}}*/

} /*}}}*/
