package dorladex.mss.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;

public class IPCN extends CategoryNode
{ /*{{{*/

   public void addChildren()
   { /*{{{*/

      String prefix = "";
      // Multiport servers use 'server '-prefixed commands; others use them unprefixed.
      if (((MSSServer)server).getEndingPortNumber() > 1)
         prefix = "server ";

      // IPAddressDN lets these commands be sent only when script.sendIPAddress is set, and it
      // records the 'address' value in script.newIP.
      addChildCustomDataNode("IPAddressDN", "address", TypeSpec.ipaddress(), prefix+"ipaddress %v", 0);
      addChildCustomDataNode("IPAddressDN", "subnet", TypeSpec.ipaddress(), prefix+"subnet mask %v", 0);
      addChildCustomDataNode("IPAddressDN", "gateway", TypeSpec.ipaddress(), prefix+"gateway %v", 0);
      addChildCustomDataNode("IPAddressDN", "secondary gateway", TypeSpec.ipaddress(), prefix+"secondary gateway %v", 0);
      addChildCustomDataNode("IPAddressDN", "domain", TypeSpec.fullhost(1,64,true), prefix+"domain \"%v\"", 0);
      addChildCustomDataNode("IPAddressDN", "nameserver", TypeSpec.ipaddress(), prefix+"nameserver %v", 0);
      addChildCustomDataNode("IPAddressDN", "secondary nameserver", TypeSpec.ipaddress(), prefix+"secondary nameserver %v", 0);
      // Entries for the security list are created by IPSecurityFact, which reads and writes them
      // itself.
      addChildFactoryNode("IPSecurityFact", "security", true);
   } /*}}}*/

   public boolean getValuesFromServer()
   { /*{{{*/
      String [] tokens;
      int i;
      
      // Token order differs from node order: 0 address, 1 mask, 2 and 3 name servers, 4 and 5
      // gateways, 6 domain.
      String []  searchKeys1    = { "TCP/IP Address:", "Subnet Mask:",
                                    "Nameserver:", "Backup Nameserver:",
                                    "TCP/IP Gateway:", "Backup Gateway:",
                                    "Domain Name:"};

      int     [] onetokens      = { 1, 1, 1, 1, 1, 1,1};

      try {
         tokens = ((GordianServer)server).GetTokenAfterTokens
                                          (
                                             "show server", // command
                                             searchKeys1, // key words
                                             onetokens, // which token 1, 2, etc
                                             " \t\r\n" // seperators
                                          );
      } catch (InDemoModeException e) {
         // In demo mode every node gets Server.NO_VALUE and no further parsing happens.
         setChildValue("address", Server.NO_VALUE);
         setChildValue("subnet", Server.NO_VALUE);
         setChildValue("gateway", Server.NO_VALUE);
         setChildValue("secondary gateway", Server.NO_VALUE);
         setChildValue("domain", Server.NO_VALUE);
         setChildValue("nameserver", Server.NO_VALUE);
         setChildValue("secondary nameserver", Server.NO_VALUE);
         return true;
      }

      if (tokens[0].equals("0.0.0.0")) {
         try {
            // try this command
            tokens[0] = ((GordianServer)server).GetTokenAfterToken
                                                (
                                                "show server", // command
                                                "TCP/IP Address:", // keyword
                                                1, // which token after keyword
                                                " \t\r\n" // seperators
                                                );
            setChildValue("address", tokens[0]);
         } catch (InDemoModeException e) {
            Debug.printStackTrace(e);
         }
      } else
         setChildValue("address", tokens[0]);

      setChildValue("subnet", tokens[1]);
      // Name servers are mapped only when the token is exactly '(undefined)'.
      setChildValue("nameserver", checkUndefined(tokens[2]));
      setChildValue("secondary nameserver", checkUndefined(tokens[3]));

      i = 4;
      // Gateways treat any token starting with '(' as unset, a wider test than checkUndefined.
      if (tokens[i].startsWith("("))
         tokens[i] = "0.0.0.0";

      setChildValue("gateway", tokens[i++]);

      if (tokens[i].startsWith("("))
         tokens[i] = "0.0.0.0";

      setChildValue("secondary gateway", tokens[i++]);
      
      // An undefined domain is stored as NONE rather than as an address.
      if (tokens[i].equals("(undefined)"))
         setChildValue("domain", "NONE");
      else
         setChildValue("domain", tokens[i]);
      i++;

      return true;

   }  /*}}}*/

    private String checkUndefined(String val)
   /*{{{*/
   {
      if (val.equals("(undefined)")) {
         return("0.0.0.0");
      }

      return(val);
   } /*}}}*/


} /*}}}*/
