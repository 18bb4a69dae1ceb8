/*
 * Manages the server's IP security list as one child node per entry. Without advanced IP security,
 * an entry is keyed by a plain address and has one access flag; otherwise the key is
 * 'address|ports' and the entry has incoming and outgoing flags. createKeyNodesFromServer parses
 * 'show ipsecurity' into IPSecurityNKN children. customLocalToServer rewrites the whole list by
 * deleting every entry and then sending each child's command.
 */
package dorladex.mss.server;

import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.StatusInfo;

public class IPSecurityFact extends FactoryNode
{ /*{{{*/


/**{{{
 * Return a typeSpec for the IP security entries.  If the server supports
 *  advanced IPSecurity, then also allow '|', comma separated lists and a-b ranges.
 */
public TypeSpec  getKeyNodeNameTypeSpec()
{ /*{{{*/
   if (!((MSSServer)server).hasAdvIPSec())
       return TypeSpec.ipaddress();
   else {
      char [] otherChars = new char [] {'|', '-', ',', '.'};
      return TypeSpec.alphanumeric(3, 38, otherChars);
   }
} /*}}}*/

public void addGrandChildrenTypeSpecs ()
{ /*{{{*/
   // These keys must match the child names IPSecurityNKN.addChildren creates under the same
   // feature test.
   typeSpecs = new Hashtable<String, TypeSpec>(2);

   if (!((MSSServer)server).hasAdvIPSec())
      typeSpecs.put ("access", TypeSpec.enableddisabled());
   else {
      typeSpecs.put ("incoming", TypeSpec.enableddisabled());
      typeSpecs.put ("outgoing", TypeSpec.enableddisabled());
   }
} /*}}}*/

// overridden because we do the delete first, THEN the set
public boolean customLocalToServer(boolean usingGUI, StatusInfo statusInfo)
{ /*{{{*/

   // The whole list is replaced, so a single changed or deleted entry still resends all entries.
   if (children.size() > 0 || delChildren.size() > 0) {
      try {
         // nuke all existing entries from server
         server.sendCommand("delete ipsecurity all");
      } catch (InDemoModeException e) {
      }

      // Pending deletions are dropped because 'delete ipsecurity all' has already removed them.
      delChildren.clear();

      Enumeration e = children.elements();
      NamedKeyNode nkn;

      try {
         while (e.hasMoreElements()) {
            nkn = (NamedKeyNode)e.nextElement();

            statusInfo.progress();

            // Each child builds its own change command; null commands are skipped.
            String cmd = substituteCmdParams(nkn.createCommand(false), null);
               if (cmd != null)
               server.sendCommand(cmd);
         }
      } catch (InDemoModeException e2) {
      }
   }

   return false;
} /*}}}*/

public KeyNode createKeyNode(String name)
{ /*{{{*/
   return(createChildKeyNode("IPSecurityNKN", name, true));
} /*}}}*/

public void createKeyNodesFromServer()
{ /*{{{*/
   String      []  subset;
   IPSecurityNKN   newNKN;
   // Basic entries take two tokens per line and advanced ones six; the loops below step through
   // subset in groups of the same size.
   int [] slots1 = new int [] {1, 2};
   int [] slots2 = new int [] {1, 2, 3, 4, 5, 6};
   int []slots;

   // gordian will return slots as such (address, incoming, outgoing, ports):
   // 203.0.113.37  Enabled  Disabled  Net
   //
   // Entries with a single port (21) besides net logins
   // 203.0.113.37  Enabled  Disabled  21 Net

   String portL = null;
   String portValue;
   int port1index;

   if (!((MSSServer)server).hasAdvIPSec())
      slots = slots1;
   else
      slots = slots2;

   try {
      subset = ((GordianServer)server).GetTokensEachLine ("show ipsecurity", 2, slots, " \t", true);
   } catch (InDemoModeException e) {
      return;
   }

   if (subset == null)
      return;

   if (!((MSSServer)server).hasAdvIPSec()) {
      for (int i=0; i < subset.length; i += 2) {
         // A basic entry is an address followed by its access flag.
         newNKN = (IPSecurityNKN)createKeyNode(subset[i]);
         addChildNode(newNKN);
         newNKN.setChildValue("access", subset[i+1]);
      }
   } else {
      // Each group holds the address, incoming flag and outgoing flag, then the port and Net
      // tokens. portL is set afresh in every case below.
      for (int i=0; i < subset.length; i += 6) {
         // the word "Net" may be found in token 3 or token 4; where it is
         // tells where the port list is

         if (subset[i+3].equals("Net")) {
            portL = "0";
            port1index = -2;
         } else if (subset[i+4] != null && 
                subset[i+4].equals("Net")) {
            portL = "0";
            port1index = i+3;
         } else {
            // -1 marks a group with no Net token; slot 3 then becomes the whole port list.
            port1index = -1;
         }

         if (port1index == -1) {
            portL = subset[i+3];
         } else if (port1index != -2) {
            if (subset[port1index] != null &&
            subset[port1index].length() > 0) {
               // (All) expands to the server's port range; ports 1 to 8, for example, give 0,1-8.
               if (subset[port1index].equals("(All)")) {
                  int startPort = ((MSSServer)server).getStartingPortNumber();
                  int endPort = ((MSSServer)server).getEndingPortNumber();
                  portL += "," + startPort + "-" + endPort;
               } else {
                  portL += "," + subset[port1index];
               }
            }
         }

         portValue = subset[i] + "|" + portL;

         newNKN = (IPSecurityNKN)createKeyNode(portValue);
         addChildNode(newNKN);
         // The flags set here are what createCommand later reads back.
         newNKN.setChildValue("incoming", subset[i + 1]);
         newNKN.setChildValue("outgoing", subset[i + 2]);
      }
   }
} /*}}}*/


} /*}}}*/
