/*
 * Reads AppleTalk zone lists from the server into two child values, "all" and "local".
 * getValuesFromServer issues one zone listing for each child, keeps the non-empty lines as a
 * String array, and stores Server.NO_VALUE when no list comes back. In demo mode it returns true
 * without setting either value.
 */
package dorladex.eps.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;

  public class AppleZonesCN extends CategoryNode
  {
  public void addChildren ()
    {
    addChildDataNode ("local", null, null, 5) ;
    addChildDataNode ("all", null, null, 5) ;
    }
  public boolean getValuesFromServer ()
    {
    String list[] = null;
    
      try
      {
         list = ((GordianServer)server).GetTokensEachLine ("show proto appletalk zone", 5, null, null) ;
      }
      catch (InDemoModeException e)
      {
         return true;
      }
    int count, i, j ;
    if (list != null)
      {

      // Uses two passes: the first counts non-empty lines to size the array, the second copies
      // them; e.g. lines {"Zone1", "", "Zone2"} give a two-element array.
      count = 0 ;
      for (i=0; i<list.length; i++)
        if (list[i].length () > 0)
          count++ ;
      String zones[] = new String[count] ;
      j = 0 ;
      for (i=0; i<list.length; i++)
        {
        if (list[i].length () > 0)
          zones[j++] = list[i] ;
        }
      setChildValue ("all", zones) ;
      }
    else
      setChildValue ("all", Server.NO_VALUE) ;

      try
      {
         list = ((GordianServer)server).GetTokensEachLine ("show proto appletalk zone local", 5, null, null) ;
      }
      catch (InDemoModeException e)
      {
         return true;
      }
    if (list != null)
      {

      count = 0 ;
      for (i=0; i<list.length; i++)
        if (list[i].length () > 0)
          count++ ;
      String zones[] = new String[count] ;
      j = 0 ;
      for (i=0; i<list.length; i++)
        {
        if (list[i].length () > 0)
          zones[j++] = list[i] ;
        }
      setChildValue ("local", zones) ;
      // Both branches return true; the result does not depend on whether zones were found.
      return true ;
      }
    else setChildValue ("local", Server.NO_VALUE) ;
    return true ;
    }
  }
