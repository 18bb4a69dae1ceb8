/*
 * Shows the local user database as a table and tracks the user's additions, edits and deletions
 * until the configuration is generated. Pages are rebuilt by laying out before setting defaults,
 * since setDefaults fills the userTable that layoutPage creates. setDefaults loads the
 * "local.user" data hash into authInfo and records every existing user in editHash. The add, edit
 * and delete buttons open a LocalUserDialog and move names between addHash, editHash and delHash.
 * generateConfiguration turns those records into server deletions and dialback entries. When
 * "local" has no precedence level, layoutPage shows the base notice and setDefaults and
 * generateConfiguration do nothing.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * Local user database.
 */

public final class MaintATHAdvLocalTab extends MaintATHAdvBaseTab
{
  /**
   * Edit and Delete start disabled and are enabled only while a table row is selected.
   */
  private Button addBTN, editBTN, delBTN;
  private Panel buttonPanel;
  private Table userTable;
  /**
   * editHash holds users that exist in the stored data, addHash holds users created on this page,
   * and delHash holds stored users removed on this page; each maps a user name to Server.NO_VALUE.
   */
  private Hashtable editHash;
  private Hashtable delHash;
  private Hashtable addHash;
  private Hashtable addEditHash;
  /**
   * Maps each user name to a JMSHashtable of password, expires, alter and commands, which buildRow
   * renders into a row.
   */
  private JMSHashtable authInfo;

 /**
  * Lays out the page
  */
  public void layoutPage()
  {
   // Without a precedence level only the notice is laid out, so userTable and the buttons stay
   // null; setDefaults and generateConfiguration make the same check before touching them.
   if (!hasPrecedence("local"))
   {
    super.layoutPage();
    return;
   }
 
   // Layout the data for this tab
   LinkLabel primaryPrompt = new LinkLabel("Local Authentication Database", 5, 5, 1);
   primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
   LinkLabel secondaryPrompt = new LinkLabel("Use the buttons under the table to add, edit, and delete users. Each row corresponds\n"+
					     "to a single user.", 5, 5, 0);
  LinkLabel[] prompts = new LinkLabel[componentPrompts.length];
  for (int i = 0; i < componentPrompts.length; i++)
    prompts[i] = new LinkLabel(componentPrompts[i], 2, 2, 0);
  // There are six widths and six headers, one per column; column 0 is the user name, which is also
  // the key column, and column 5 is the dialback telephone or "Disabled".
  int[] userTableColumnWidths = new int[] { 8, 8, 8, 8, 18, 8 };
  String[] userTableColumnHeaders = new String[] { "User", "Password", "Expires", "Alter", "Commands", "Dialback" };
  userTable = new Table(6, userTableColumnWidths, userTableColumnHeaders, 1);
  userTable.setVisibleRows(5);
  userTable.setKeySelectColumn(0);
  editBTN = new Button("Edit User");
  addBTN = new Button("Add User");
  delBTN = new Button("Delete User");
  editBTN.setEnabled(false);
  delBTN.setEnabled(false);
  buttonPanel = new Panel();
  buttonPanel.add(addBTN);
  buttonPanel.add(editBTN);
  buttonPanel.add(delBTN);

  // Gridbag
  gbc.insets = new Insets(4, 4, 4, 4);
  setToGrid(new Rectangle(0, 0, 6, 1), primaryPrompt);
  setToGrid(new Rectangle(0, 1, 6, 1), secondaryPrompt);
  setToGrid(new Rectangle(0, 2, 6, 4), userTable);
  setToGrid(new Rectangle(0, 6, 6, 1), buttonPanel);
 }

 public void handleUserAction(Event evt)
 {
  if (evt.target == userTable)
  {
   // Event id 5016 on the table enables Edit and Delete, and id 5005 disables them; any other
   // event leaves them unchanged.
   if (evt.id == 5016)
   {
    editBTN.setEnabled(true);
    delBTN.setEnabled(true);
   }
   else if (evt.id == 5005)
   {
    editBTN.setEnabled(false);
    delBTN.setEnabled(false);
   }
  }
 }

 private void deleteUser(int row)
 {
  String userName = userTable.getCellString(row, 0);
  // Deleting a user added on this page removes it entirely, because the server never saw it.
  // Deleting a stored user moves it to delHash so that generateConfiguration marks it for
  // deletion. A name in neither hash is only removed from the table.
  if (addHash.get(userName) != null)
  {
   addHash.remove(userName);
   authInfo.remove(userName);
  }
  else if (editHash.get(userName) != null)
  {
   editHash.remove(userName);
   delHash.put(userName, Server.NO_VALUE);
  }
  userTable.deleteRows(row, 1);
 }
 
 private JMSHashtable makeHash(LocalUserDialog lud)
 {
  JMSHashtable rv = new JMSHashtable(4);
  // A null or NO_VALUE password is left out of the hash, so buildRow shows that user as
  // "(Defined)".
  if (lud.password != null && !lud.password.equals(Server.NO_VALUE))
   rv.put("password", lud.password);
  rv.put("expires", lud.expires);
  rv.put("alter", lud.alter);
  rv.put("commands", lud.commands);
  return (rv);
 }

/*
 * Create a new user in the authentication table (local)
 * @param row Index of the currently selected row
 */
 private void createNewUser(int row)
 {
  int select = row;
  LocalUserDialog entry = new LocalUserDialog(script, null, null, null, null, userTable);
  entry.setVisible(true);
  if (entry.valid)
  {
    int newrow;
    String userName = entry.username;
    // Re-adding a name deleted earlier on this page cancels the pending deletion and treats the
    // user as a stored user again, rather than as a new one.
    if (delHash.get(userName) != null)
    {
     delHash.remove(userName);
     editHash.put(userName, Server.NO_VALUE);
    }
    else
     addHash.put(userName, Server.NO_VALUE);
    JMSHashtable hash = makeHash(entry);
    authInfo.put(userName, hash);
    // A negative overwrite inserts a fresh sorted row and left-aligns its User and Commands cells.
    // Otherwise the row index given by the dialog is the one buildRow fills.
    if (entry.overwrite < 0)
    {
     newrow = userTable.insertRowSorted(0, userName, true, false);
     userTable.setCellAlignment(newrow, 0, 0);
     userTable.setCellAlignment(newrow, 4, 0);
    }
    else
    {
     newrow = userTable.insertRowSorted(0, userName, false, false);
     newrow = entry.overwrite;
    }
    buildRow(newrow, userName, entry.telephone);
    userTable.scrollToRow(newrow);
    userTable.selectRow(row, true);
  }
 }

/**
 * Edit an individual user in the table
 * @param row Row of the table to edit
 */
 private void editUser(int row)
 {
  String userName = userTable.getCellString(row, 0);
  String dbString = userTable.getCellString(row, 5);
  String userCommand = userTable.getCellString(row, 4);
  // The dialog receives the user's current data together with the displayed Dialback and Commands
  // cell text. Commands may be cut to 20 characters plus "..." by buildRow.
  LocalUserDialog entry = new LocalUserDialog(script, (JMSHashtable) authInfo.get(userName), userName, dbString, userCommand, userTable);
  entry.setVisible(true);
  if (entry.valid)
  {
   JMSHashtable temp = makeHash(entry);
   authInfo.put(userName, temp);
   buildRow(row, userName, entry.telephone);
   // Column 5 is rewritten from the dialog's telephone even though buildRow is given the same
   // value.
   userTable.setCellString(row, 5, entry.telephone);
  }
 }

 public void buttonClicked(Object target, String arg)
 {
  int select = userTable.getSelectedRow();
  if (target == addBTN)
   createNewUser(select);
  else if (target == editBTN)
   editUser(select);
  else if (target == delBTN)
  {
   deleteUser(select);
   // After a deletion, the buttons are disabled again only when the table reports no selected row.
   if (userTable.getSelectedRow() < 0)
   {
    editBTN.setEnabled(false);
    delBTN.setEnabled(false);
   }
  }
 }

/**
 * Sets the default text/data in the page
 */
 public void setDefaults()
 {
  if (!hasPrecedence("local"))
   return;
  // Get the default info
  authInfo = getDataHash("local.user", false);
  // The dialback hash is fetched from the server only once and shared through the "AM_dbhash"
  // database item; later calls reuse the same object.
  if (dbUserInfo == null)
  {
   dbUserInfo = (JMSHashtable) super.server.get("dialback.user");
   script.setDatabaseItem("AM_dbhash", dbUserInfo);
  }
  // The tracking hashes are recreated on every call, so any adds or deletes not yet generated are
  // forgotten when the page is reset.
  editHash = new Hashtable(authInfo.size() + 1);
  addHash = new Hashtable(authInfo.size() + 1);
  delHash = new Hashtable(authInfo.size() + 1);
  userTable.deleteAllRows();
  buildTable();
  for (int i = 0; i < userTable.countRows(); i++)
  {
   String user = userTable.getCellString(i, 0);
   JMSHashtable dbUser = (JMSHashtable) dbUserInfo.get(user);
   // The Dialback column shows the user's entry in "dialback.user" when one exists, and "Disabled"
   // otherwise.
   if (dbUser != null)
    userTable.setCellString(i, 5, (String) dbUser.get("telephone"));
   else
    userTable.setCellString(i, 5, "Disabled");
   userTable.setCellAlignment(i, 0, 0);
   userTable.setCellAlignment(i, 4, 0);
  }
 }

/**
 * Builds the table for the first time
 */
 private void buildTable()
 {
  Enumeration userEnum = authInfo.keys();
  int currRow = 0;
  int rv = -1;
  while (userEnum.hasMoreElements())
  {
   String user = (String) userEnum.nextElement();
   // Every stored user goes into editHash, which lets deleteUser route it to delHash later; a
   // negative row index from insertRowSorted raises an Error.
   currRow = userTable.insertRowSorted(0, user, false, false);
   if (currRow < 0)
    throw new Error();
   buildRow(currRow, user, null);
   editHash.put(user, Server.NO_VALUE);
   currRow++;
  }
 }

/**
 * Builds a single row of the table from base data
 */
 private void buildRow(int currRow, String user, String dbString)
 {
  JMSHashtable userInfo = (JMSHashtable) authInfo.get(user);
  String pw = (String) userInfo.get("password");
  // The password cell never shows the password itself. null is shown as "(Defined)", NO_VALUE as
  // "(Undefined)" and anything else as "(Modified)".
  if (pw == null)
   pw = "(Defined)";
  else if (pw.equals(Server.NO_VALUE))
   pw = "(Undefined)";
  else
   pw = "(Modified)";
  userTable.setCellString(currRow, 0, user);
  userTable.setCellString(currRow, 1, pw);
  userTable.setCellString(currRow, 2, (String) userInfo.get("expires"));
  userTable.setCellString(currRow, 3, (String) userInfo.get("alter"));
  String commString = (String) userInfo.get("commands");
  // Example: a 25-character command string is shown as its first 20 characters followed by "...".
  if (commString.length() > 20)
   commString = commString.substring(0, 20) + "...";
  userTable.setCellString(currRow, 4, commString);
  if (dbString != null)
   userTable.setCellString(currRow, 5, dbString);
 }
    
 public Page nextPage()
 {
  return (null);
 }
 
 public String getDisplayName()
 {
  return ("");
 }

 public boolean validateInputs() { return true; }

 public void generateConfiguration()
 {
  if (!hasPrecedence("local"))
   return;
  // Delete items from hashtable
  for (Enumeration e = delHash.keys(); e.hasMoreElements();)
  {
   String key = (String) e.nextElement();
   super.server.markForDelete("authentication.local.user." + key);
   authInfo.remove(key);
  }
  for (int i = 0; i < userTable.countRows(); i++)
  {
   String dbUser = userTable.getCellString(i, 0);
   String dbString = userTable.getCellString(i, 5);
   // Only rows whose Dialback cell is not "Disabled" (in any case) get an entry; that entry holds
   // only the telephone and replaces any earlier entry for the same user in dbUserInfo.
   if (!dbString.equalsIgnoreCase("Disabled"))
   {
    JMSHashtable smallData = new JMSHashtable(1);
    smallData.put("telephone", dbString);
    dbUserInfo.put(dbUser, smallData);
   }
  }
 }

 private JMSHashtable dbUserInfo = null;
 private String[] componentPrompts = new String[] { "<AuthPrecedence|Precedence>", "<TFTPPrimary|Primary Server>",
						    "<TFTPSecond|Secondary Server>" };

}
