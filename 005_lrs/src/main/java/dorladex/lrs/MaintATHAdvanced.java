/*
 * Builds the authentication maintenance view as tabs, each added by the name of its page class. A
 * Netware tab is added only when the main LRSServer is not an SCS. The view may be left only when
 * the current page agrees to be left and its inputs validate.
 */
package dorladex.lrs;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.lrs.server.LRSServer;

/**
 * Maint's Authentication Menu.
 */
 
public final class MaintATHAdvanced extends Advanced
{
 /**
  * createTabs reads the main server from this script to decide whether Netware applies.
  */
 Script script;

/**
 * Creates a new MaintATHAdvanced.
 * @param s Script affected.
 */
 public MaintATHAdvanced(Script s)
 {
  script = s;
  super.init(s, false);
 }

 public int getPrefWidth() { return 585; }
 
 public int getPrefHeight() { return 275; }

/**
 * Restart/refresh the tab page.
 */
 public void restartPage()
 {
  super.restart();
  validate();
 }

 public boolean validateInputs()
 {
  Page curPage = super.getCurrentPage();
  // canLeavePage is checked first; because of short-circuiting, validateInputs runs only when
  // leaving is allowed.
  if (curPage.canLeavePage() && curPage.validateInputs())
   return (true);
  return (false); 
 }
  
 public void createTabs()
 {
  try
  {
   super.addTab("Precedence", null, "MaintATHAdvPrecedenceTab");
   super.addTab("Radius", null, "MaintATHAdvRadiusTab");
   super.addTab("TFTP", null, "MaintATHAdvTFTPTab");
   super.addTab("Local", null, "MaintATHAdvLocalTab");
   if (!((LRSServer)script.getMainServer()).isSCS())
   {
    System.err.println("Not an SCS");
    super.addTab("Netware", null, "MaintATHAdvNetwareTab");
   }
   super.addTab("SecurID", null, "MaintATHAdvSecurIDTab");
   super.addTab("Kerberos", null, "MaintATHAdvKerberosTab");
  }
  catch(Exception e)
  { Debug.printStackTrace(e); }
 }

}
