package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * Base class for the AuthenticationMethod advanced tabs
 */
public abstract class MaintATHAdvBaseTab extends GBGridPage
{

 /**
  * State 0 means hasPrecedence has not run yet; VALID_PRECEDENCE and INVALID_PRECEDENCE record the
  * last result. stateChange, set when a result differs from the one before, asks returnToPage to
  * rebuild the page.
  */
 static int VALID_PRECEDENCE = 1;
 static int INVALID_PRECEDENCE = 2;
 String stateString = null;
 int state = 0;
 boolean stateChange = false;

/**
 * Shows a notice that the method has no precedence level
 */
 public void layoutPage()
 {
  LinkLabel info = new LinkLabel("This authentication method has no precedence level. You may not modify its parameters\n"+
                                 "until you assign a precedence level for it. To assign a precedence level, select the\n"+
				 "'Precedence' tab, and follow the instructions for modifying the precedence table.", 10, 10, 0);
  setLayout(new BorderLayout());
  add("Center", info);
 }

/**
 * returns true if precedenceString has a precedence in the precedence table
 * @param precedenceString
 */
 protected boolean hasPrecedence(String precedenceString)
 {
  // Kept so returnToPage can repeat this check with the same method key.
  stateString = precedenceString;
  // AM_phash maps a level to a method key, so the method is looked up among the values.
  Hashtable precedenceHash = (Hashtable) script.getDatabaseItem("AM_phash");
  for (Enumeration e = precedenceHash.elements() ; e.hasMoreElements() ;)
  {
   String pval = (String) e.nextElement();
   if (pval.equals(precedenceString))
   {
    // A change is flagged when the level came since the last call. The first call, from state 0,
    // flags none: the page is being laid out by it.
    if (state != VALID_PRECEDENCE)
    {
     if (state != 0) stateChange = true;
     state = VALID_PRECEDENCE;
    }
    return (true);
   }
  }
  if (state != INVALID_PRECEDENCE)
  {
   if (state != 0) stateChange = true;
   state = INVALID_PRECEDENCE;
  }
  return (false);  
 }

/**
 * Checks the text field against the type spec, showing errorString if it fails
 */
 protected boolean subValidate(String spec, TextField tf, String errorString)
 {
  // On failure the error is shown, and the field is focused and selected, so the user can retype
  // it directly.
  if (!super.server.getTypeSpec(spec).check(tf))
  {
   TypeSpec.DisplayErrorDialog(script.getScriptWindow(), errorString);
   tf.requestFocus();
   tf.selectAll();
   return (false);
  }
  return (true);
 }

/**
 * Returns the data hash for an authentication method
 * @param topChild Name of the authentication method
 * @return JMSHashtable Data hash containing data for topChild method
 */
 protected JMSHashtable getDataHash(String topChild)
 {
  return getDataHash(topChild, true);
 }

/**
 * Returns the data hash for an authentication method
 * @param topChild Name of the authentication method
 * @return JMSHashtable Data hash containing data for topChild method
 */
 protected JMSHashtable getDataHash(String topChild, boolean fill)
 {
  JMSHashtable dataHash = (JMSHashtable) script.getDatabaseItem("AM_dhash");
  JMSHashtable rvHash = (JMSHashtable) dataHash.findInHash(topChild);
  // A blank hash gets the method's defaults, which land in AM_dhash itself. Keys other than the
  // three handled below stay blank.
  if (rvHash.blank())
   initDataHash(rvHash, topChild);
  return (rvHash);
 }

/*
 * Inits the data hash for the various authentication methods
 * @param href Data hash needing initializing
 * @param htype Type of hash
 */
 private void initDataHash(JMSHashtable href, String htype)
 {
  if (htype.equals("kerberos"))
  {
   href.put("timeout", "3");
   href.put("maxtries", "5");
   href.put("encryption", "MIT");
   href.put("port", "750");
   href.put("principle", "rcmd");
   href.put("instance", "lrs");
   href.put("kvno", "1");
  }
  else if (htype.equals("radius"))
  {
   href.put("timeout", "1");
   href.put("maxtries", "3");
   href.put("port", "1645");
   href.put("accounting", "Disabled");
   href.put("accounting port", "1646");
  }
  else if (htype.equals("securid"))
  {
   href.put("timeout", "3");
   href.put("maxtries", "5");
   href.put("encryption", "DES");
   href.put("port", "755");
  }
 }

/**
 * Returns '0.0.0.0' if text equals 'None' or has no value, otherwise returns original text
 * @param text IP Address to test
 */
 protected String makeValidIPString(String text)
 {
  // "None" matches in any case, Server.NO_VALUE only exactly; both mean no address.
  if (text.equalsIgnoreCase("None") || text.equals(Server.NO_VALUE))
   return ("0.0.0.0");
  else
   return (text);
 }

/**
 * Rechecks the precedence and resets the page when it changed.
 */
 public void returnToPage()
 {
  // With state 0 no method key is stored yet, so there is nothing to recheck.
  if (state != 0) hasPrecedence(stateString);
  if (stateChange == true)
  {
   authResetPage();
   stateChange = false;
  }
 }
 
/**
 * Resets data on the page (deletes all components first, adds it back in...)
 */
 public void authResetPage()
 {
  // Old components go first so layoutPage does not add duplicates. The grid layout is restored
  // because the base layoutPage switches to BorderLayout.
  removeAll();
  setLayout(gb);
  layoutPage();
  setDefaults();
  validate();
 }
 

}
