/*
 * Edits the precedence table, which maps the level strings "1" to "6" to lowercase method keys.
 * The table lives in the "AM_phash" database item, which the other tabs read through
 * hasPrecedence. setDefaults loads it and the data hash "AM_dhash", then fills the six-row table
 * through updateTable. The Edit and Clear buttons change the level of the selected row.
 * generateConfiguration writes each level into the data hash as "precedence.N".
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

public final class MaintATHAdvPrecedenceTab extends MaintATHAdvBaseTab
{
 private List authList;
 private Button editBTN;
 private Button clearBTN;
 private Table authTable;

 public MaintATHAdvPrecedenceTab()
 {
  // authList is built once, holding the six display names in authMethods order; editSelectedRow
  // relies on that order when it preselects an entry.
  authList = new List(authMethods.length, false);
  for (int i = 0; i < authMethods.length; i++)
    authList.add(authMethods[i]); 
 }

 private boolean isSCS()
 {
  LRSServer server = (LRSServer) script.getMainServer();
  // The main server is cast to LRSServer, so this tab works only under a main server of that
  // class.
  return (server.isSCS());
 }
 
 public void layoutPage()
 {
  // Layout the data for this page
  LinkLabel primaryPrompt = new LinkLabel("The " + script.getFamily() +
					  " supports many different authentication methods: " +
					  "<AuthKerberos|Kerberos>, <AuthRadius|Radius>, " +
					  "<AuthSecurID|SecurID>, " + (isSCS() ? "" : "<AuthNetware|Netware>,") + "\n" +
					  "<AuthTFTP|TFTP> of UNIX password files, and a " +
					  "<AuthLocalUserDatabase|local user> database. The methods in " +
                   "the table below\nwill be attempted in the order they appear. " +
                   "Change the <PrecedenceList|precedence list> (order of " +
                   "attempts)\nby clicking on a row in the table below and then " +
                   "clicking on the 'Edit...' or 'Clear' buttons.",
					  5, 2, 0);
  int[] authTableColumnWidths = new int[] { 12, 30 };
  String[] authTableColumnHeaders = new String[] { "Precedence", "Authentication Method" };
  authTable = new Table(2, authTableColumnWidths, authTableColumnHeaders, 1);
  authTable.setVisibleRows(7);
  authTable.addRows(authMethods.length);
  for (int i = 0; i < authMethods.length; i++)
   authTable.setCellString(i, 0, "" + (i + 1));
  editBTN = new Button("Edit...");
  clearBTN = new Button("Clear");
  Panel buttonPanel = new Panel();
  buttonPanel.setLayout(new BorderLayout());
  buttonPanel.add("North", clearBTN);
  buttonPanel.add("South", editBTN);
  Panel southPanel = new Panel();
  southPanel.add("West", authTable);
  southPanel.add("Center", buttonPanel);
  setLayout(new BorderLayout());
  add("North", primaryPrompt);
  add("Center", southPanel);
  editBTN.setEnabled(false);
  clearBTN.setEnabled(false);
 }

 private void editSelectedRow(int select)
 {
  String selectedMethod = authTable.getCellString(select, 1);
  int i = authList.getSelectedIndex();
  if (i >= 0)
   authList.deselect(i);
  // The dialog lists a copy of every method with its current level appended, for example "Radius
  // (2)" or "Kerberos ( Unassigned ) ". The method now shown in the selected row is preselected,
  // unless that row reads "None".
  List modAuthList = new List(authMethods.length, false);
  for (i = 0; i < authList.getItemCount(); i++)
  {
   String item = authList.getItem(i);
   modAuthList.add(item + reversePrecedenceLookup(item));
  }
  for (i = 0; i < authMethods.length; i++)
  {
   if (selectedMethod.equals(authMethods[i]))
   {
    modAuthList.select(i);
    break;
   }
  }
  // The row's level number is parsed from column 0 and used both as the dialog's level and as the
  // level that receives the chosen method.
  PrecedenceDialog dl = new PrecedenceDialog(script, modAuthList, Integer.parseInt(authTable.getCellString(select, 0)));
  dl.setVisible(true);
  if (dl.valid)
   updatePrecedenceHash(dl.authString,
                        Integer.parseInt(authTable.getCellString(select, 0)));
 }

 private void clearSelectedRow(int select)
 {
  // Removing the level's key leaves that method unassigned, and the row then shows "None".
  precedenceHash.remove(authTable.getCellString(select, 0));
  updateTable();
 }
 
 public void handleUserAction(Event evt)
 {
  if (evt.target == authTable)
  {
   if (evt.id == 5016)
   {
    editBTN.setEnabled(true);
    clearBTN.setEnabled(true);
   }
   else if (evt.id == 5005)
   {
    editBTN.setEnabled(false);
    clearBTN.setEnabled(false);
   }
  }
 }

 public void buttonClicked(Object target, String arg)
 {
  int select = authTable.getSelectedRow();
  if (target == editBTN)
   editSelectedRow(select);
  else if (target == clearBTN)
   clearSelectedRow(select);
 }

 /**
  * Sets the default/fills in data from a supplied data hash and precedence hash
  */
 public void setDefaults()
 {
  precedenceHash = (Hashtable) script.getDatabaseItem("AM_phash");
  dataHash = (JMSHashtable) script.getDatabaseItem("AM_dhash");
  if (precedenceHash == null || dataHash == null)
   return;
  // The first call keeps a clone of the loaded table in storageHash. Each later call restores the
  // shared table from that snapshot, discarding edits made since then.
  if (storageHash != null)
  {
   precedenceHash.clear();
   for (Enumeration e = storageHash.keys(); e.hasMoreElements();)
   {
    String key = (String) e.nextElement();
    String value = (String) storageHash.get(key);
    precedenceHash.put(key, value);
   }
  }
  else
   storageHash = (Hashtable) precedenceHash.clone();
  updateTable();
 }

 /**
  * Preform a reverse lookup to find the key for item
  */
 private String reversePrecedenceLookup(String item)
 {
  for (Enumeration pkeys = precedenceHash.keys(); pkeys.hasMoreElements();)
  {
   String key = (String) pkeys.nextElement();
   String value = (String) precedenceHash.get(key);
   // Matching is done on the lowercased display name, so "SecurID" finds the key "securid".
   if (value.equals(item.toLowerCase()))
    return (" (" + key + ")");
  }
  return (" ( Unassigned ) "); 
 }

 /**
  * Assigns newPrecedenceString to the selected level, removing it from any other level.
  */
 private void updatePrecedenceHash(String newPrecedenceString, int selectedRow)
 {
  String oldLevel = "" + selectedRow;
  // Example: with {"1":"radius","3":"local"}, assigning "local" to level 1 removes both keys and
  // then puts "1":"local". Each method thus holds at most one level.
  precedenceHash.remove(oldLevel);
  for (Enumeration e = precedenceHash.keys(); e.hasMoreElements();)
  {
   String key = (String) e.nextElement();
   String value = (String) precedenceHash.get(key);
   if (value.equals(newPrecedenceString))
    precedenceHash.remove(key);
  }
  precedenceHash.put(oldLevel, newPrecedenceString);
  updateTable();
 }

 /**
  * updateTable updates the precedence information after modifying data in the hash.
  */
 private void updateTable()
 {
  // The loop is fixed at six rows, matching the six rows added in layoutPage.
  for (int i = 0; i < 6; i++)
  {
   String aKey = (String) precedenceHash.get("" + (i + 1));
   if (aKey == null)
    authTable.setCellString(i, 1, "None");
   else
    authTable.setCellString(i, 1, authMethodsLookup(aKey));
  }
 }

 /**
  * Maps a lowercase method key to its display name.
  */
 private String authMethodsLookup(String key)
 {
  for (int i = 0; i < authMethods.length; i++)
   if (authMethods[i].toLowerCase().equals(key))
    return (authMethods[i]);
  // A key that matches no method name yields Server.NO_VALUE.
  return (Server.NO_VALUE);
 }
 
 public String getDisplayName() { return (""); }

 public boolean validateInputs() { return true; }

 public void generateConfiguration()
 {
  for (int i = 0; i < 6; i++)
  {
   String aKey = (String) precedenceHash.get("" + (i + 1));
   // An empty level is written as "none". For example, with no method at level 4, "precedence.4"
   // gets "none".
   if (aKey == null)
    aKey = "none";
   dataHash.putToHash("precedence." + (i+1), aKey);
  }
 }

 private JMSHashtable dataHash = null;
 private Hashtable precedenceHash = null;
 private Hashtable storageHash = null;
 private String[] authMethods = new String[] { "Kerberos", "Radius", "SecurID", 
"Netware", "TFTP", "Local" };
 
}
