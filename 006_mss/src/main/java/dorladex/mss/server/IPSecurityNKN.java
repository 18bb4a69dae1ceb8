/*
 * Represents one IP security entry: its name is the entry's key and its children hold the entry's
 * flags. The factory fills the flags and sends the commands, so this class only formats the change
 * and delete commands.
 */
package dorladex.mss.server;

import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;

public class IPSecurityNKN extends NamedKeyNode
{ /*{{{*/


public void addChildren()
{
   if (!((MSSServer)server).hasAdvIPSec()) {
      addChildDataNode ("access", null, null, 0);
   } else {
      addChildDataNode ("incoming", null, null, 0);
      addChildDataNode ("outgoing", null, null, 0);
   }

}

public boolean getValuesFromServer()
{
   // data gotten via createKeyNodesFromServer

   return (false);
}


public String purgeCommand (boolean usingGUI)
{ /*{{{*/
   return ("delete ipsecurity " + name);
} /*}}}*/


/**
 * Returning false keeps the children from sending on their own, since the factory resends every
 * entry.
 */
public boolean callChildrenLocalToServer()
{ /*{{{*/
   // parent does the work
   return false;
} /*}}}*/


public String createCommand(boolean usingGUI)
{ /*{{{*/

   if (!((MSSServer)server).hasAdvIPSec()) {
      String access = (String)getChildValue("access");
      return("change ipsecurity " + name + " " + access);
   }

   String incoming   = (String)getChildValue("incoming");
   String outgoing   = (String)getChildValue("outgoing");
   int    breakIdx = name.indexOf('|');
   String ipaddress = (breakIdx < 0) ? name : name.substring(0, breakIdx);
   String portL = (breakIdx < 0) ? null : Node.squashSpaces(name.substring(breakIdx + 1));
   String res;

   res = "change ipsecurity "
           + ipaddress

           + " incoming "
           + incoming

           + " outgoing "
           + outgoing
           ;

   if (portL != null) {
      res += " ports " + portL;
   }

   return (res);
} /*}}}*/


}
