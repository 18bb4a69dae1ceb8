/*
 * Represents the server's default print services and which one uses DLC. getValuesFromServer
 * derives three service names from the node number, marks each enabled when it appears in the
 * service list, and sets dlc to the one whose listing mentions DLC. set routes writes to children
 * by name and, for dlc, moves the DLC characteristic from the old service to the new one through
 * the characteristics factory node before storing the value.
 */
package dorladex.eps.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Node;

//-------------------------------------------------------------------
public class DefaultServiceCN extends CategoryNode
{

   public DefaultServiceCN()
   {
   }

  public void addChildren()
  {
    // dlc takes one of these four choices, where "disabled" means no default service is set to
    // DLC.
    String[] dlcStrings = {"disabled", "pcl", "postscript", "text"} ;
    addChildDataNodeWithVerifySet ("dlc", new TypeSpec(dlcStrings, true),
				   "service default dlc %v", 1, "service") ;
    addChildDataNode ("pcl", TypeSpec.enableddisabled(), "service default pcl %v", 1) ;
    addChildDataNode ("postscript", TypeSpec.enableddisabled(), "service default postscript %v", 1) ;
    addChildDataNode ("text", TypeSpec.enableddisabled(), "service default text %v", 1) ;
    addChildFactoryNode ("DefaultServiceCharFact", "characteristics", true) ;
  }

  public Object set (StringBuffer spec, Object value, boolean local)
  {
    // An empty spec addresses this node itself, so CategoryNode handles it.
    if (spec.length () == 0)
      return super.set (spec, value, local) ;

    String childName = getNodeNameFromSpec (spec, 1) ;
    Node childNode = getChildNodeByName (childName) ;

    if (childNode == null)
        {
      // An unknown child name raises IllegalArgumentException with the node name, child and spec
      // for diagnosis.
      throw new IllegalArgumentException (name + "/ child = " + childName + "/ spec = " + spec) ;
      }

     // characteristics can be written only locally; a non-local write throws IllegalAccessError.
     if (!local && childName.equals("characteristics"))
         throw new IllegalAccessError ("not writable");

     // Switching dlc from, e.g., "pcl" to "text" first sets "text.dlc" enabled, then "pcl.dlc"
     // disabled on the characteristics node, then stores "text"; setting the current value again
     // returns at once with no change.
     if (childName.equals("dlc"))
     {
         // we have to axe the old default service
         String newval = ((String)value).toLowerCase();
         String curval = (String)((DataNode)childNode).getValue (false) ;

         // With no current dlc value, the characteristics are left alone and only the dlc node is
         // set.
         if(curval!=null)
         {
             curval = curval.toLowerCase () ;
             if (curval.equals (newval))
                 return this ;

             FactoryNode charNode = (FactoryNode)getChildNodeByName ("characteristics") ;

             if (!newval.equals ("disabled"))
             {
                 try
                   {
                     // An IllegalArgumentException here is logged and rethrown, so the old service
                     // keeps DLC and the dlc node is unchanged.
                     charNode.set (new StringBuffer (newval + ".dlc"), "enabled", local) ;
                   }
                 catch (IllegalArgumentException e)
                   {
                     Debug.report ("SERVER", 3, "Can't set dlc to default service which is disabled.");
                     throw e ;
                   }
             }
             if (!curval.equals("disabled"))
                 charNode.set (new StringBuffer (curval + ".dlc"), "disabled", local) ;
         }
     }
    childNode.set (spec, value, local) ;
    return this ;
  }


  public boolean getValuesFromServer()
  {
    String pcl_name = null ;
    String ps_name = null ;
    String text_name = null ;
    int nums[] = {1} ;

    // do required initializations
    setChildValue ("pcl", "disabled") ;
    setChildValue ("text", "disabled") ;
    setChildValue ("postscript", "disabled") ;
    setChildValue ("dlc", "disabled") ;

    try
    {
        ((GordianServer)server).getProductID ();
        // get server names for pcl, ps, text
        String sname = ((GordianServer)server).GetTokenAfterToken("list proto enabled", "Nodenum:", 1," /\t\r\n");
        // Default service names are the node number plus a suffix; e.g. a node number "A1" gives
        // "A1_PCL", "A1_PS" and "A1_TEXT".
        pcl_name = sname + "_PCL";
        ps_name = sname + "_PS";
        text_name = sname + "_TEXT";

        // get list of services
        String[] services = ((GordianServer)server).GetTokensEachLine ("list service", 2, nums, " \t") ;

        // With no services listed, the disabled defaults set above stand.
        if (services == null)
        {
            Debug.report ("No services defined!") ;
            return (true) ;
        }

        String res;
        // determine state of the 3 default services
        for (int i=0; i<services.length; i++)
        {
            // Names match case-insensitively, and each match costs one more "list service" command
            // to check for DLC.
            if (pcl_name.equalsIgnoreCase(services[i]))
            {
                setChildValue ("pcl", "enabled");
                res = server.sendCommand ("list service \"" + services[i] + "\"");
                // If several default services mention DLC, the last one in list order sets dlc.
                if (res.indexOf ("DLC") != -1) setChildValue ("dlc", "pcl");
            }
            if (ps_name.equalsIgnoreCase(services[i]))
            {
                setChildValue ("postscript", "enabled");
                res = server.sendCommand ("list service \"" + services[i] + "\"");
                if (res.indexOf ("DLC") != -1) setChildValue ("dlc", "postscript");
            }
            if (text_name.equalsIgnoreCase(services[i]))
            {
                setChildValue ("text", "enabled");
                res = server.sendCommand ("list service \"" + services[i] + "\"");
                if (res.indexOf ("DLC") != -1) setChildValue ("dlc", "text");
            }
        }
    }
    catch (InDemoModeException e)
    {
    }
    return (true) ;
  }
}
