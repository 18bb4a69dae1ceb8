/*
 * Shows the server's IP security table in an editable grid and turns the user's adds, edits and
 * deletes into configuration writes. setDefaults must run before any button is used, because it
 * creates the three pending-change tables and loads the rows from the "ip.security" children.
 * Entry dialogs update the grid and those tables, and generateConfiguration marks the pending
 * deletions and then rewrites every row. When the server reports advanced IP security, each key
 * has the form "address|port list" and is shown in five columns, with a leading 0 in the port list
 * standing for net logins.
 */
package dorladex.mss;

import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

final public class MaintIPSecurityPage extends GBGridPage {
  private Button editButton;
  private Button addButton;
  private Button delButton;
  /**
   * These are key sets with placeholder values: addHash holds keys not yet on the server, editHash
   * holds keys loaded from the server, and delHash holds loaded keys that the user removed.
   */
  private Hashtable addHash;
  private Hashtable delHash;
  private Hashtable editHash;
  private Panel buttonPanel;
  private Table ipsecTable;

  public MaintIPSecurityPage() {
    super();
  }

  public void layoutPage() {
	// In advanced mode the grid has five columns (address, net-login flag, ports, incoming,
	// outgoing); otherwise it has two. Each width pairs with the header at the same index.
	int[] ipsecTableColumnWidths =  {18, 24};
	int[] ipsecTableColumnWidthsAdv = {14, 8, 12, 12, 12 };
	String[] ipsecTableColumnHeaders = {"IP Address", "Incoming/Outgoing" };
	String[] ipsecTableColumnHeadersAdv = {"IP Address", "Net\nLogins",
											 "Ports",
											 "Incoming", "Outgoing" };
    LinkLabel 
      primaryPrompt = new LinkLabel("IP Security Configuration",
                                    5, 5, 1);
    primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
    LinkLabel 
      secondaryPrompt = 
        new LinkLabel("The <IPSecurity|IP security> table is checked each " +
	                     "time a TELNET, RLOGIN, or incoming (RTEL,\n" +
	                     "RLOGIN, SLIP) TCP/IP session is started. You " +
	                     "may modify the table below by adding,\n" +
	                     "editing, and deleting entries in the table below.",
                      5, 5, 0);
	if (((MSSServer)server).hasAdvIPSec())
		ipsecTable = new Table(5, ipsecTableColumnWidthsAdv,
								ipsecTableColumnHeadersAdv, 1);
	else
		ipsecTable = new Table(2, ipsecTableColumnWidths,
								ipsecTableColumnHeaders, 1);
	ipsecTable.setVisibleRows(8);
	ipsecTable.setKeySelectColumn(0);
	addButton = new Button("Add Entry...");
	editButton = new Button("Edit Entry...");
	delButton = new Button("Delete Entry");
	buttonPanel = new Panel();
	buttonPanel.add(addButton);
	buttonPanel.add(editButton);
	buttonPanel.add(delButton);
	setToGrid(new Rectangle(0, 0, 3, 1), primaryPrompt);
	setToGrid(new Rectangle(0, 1, 3, 3), secondaryPrompt);
	setToGrid(new Rectangle(0, 4, 3, 3), ipsecTable);
	setToGrid(new Rectangle(0, 9, 3, 1), buttonPanel);
	// Edit and Delete start disabled until handleUserAction sees a row selected.
	editButton.setEnabled(false);
	delButton.setEnabled(false);
  }

  private void editSelectedEntry(int select) {
    // In advanced mode the old key is rebuilt in "address|port list" form by putting a 0 back in
    // front of the ports when Net Logins is "Yes": Yes with ports "23" gives "A|0,23", Yes with no
    // ports gives "A|0", and No with "23" gives "A|23".
    String oldKey = ipsecTable.getCellString(select, 0);
	String access = ipsecTable.getCellString(select, 1);
	String portList = "";
	if (((MSSServer)server).hasAdvIPSec()) {
		oldKey += "|";
		if (ipsecTable.getCellString(select, 1).equals("Yes"))
			portList = ipsecTable.getCellString(select, 2).length() > 0
					? "0," + ipsecTable.getCellString(select, 2) : "0";
		else
			portList = ipsecTable.getCellString(select, 2);
		oldKey += portList;
	}
    IPSecEntryDialog entry;
	if (!((MSSServer)server).hasAdvIPSec())
	    entry = new IPSecEntryDialog(script, oldKey,
												access,
							                    ipsecTable);
	else
		entry = new IPSecEntryDialog2(script, server,
							ipsecTable.getCellString(select, 0),
							portList,
							ipsecTable.getCellString(select, 3),
							ipsecTable.getCellString(select, 4),
							null,
	                        ipsecTable);
    entry.setVisible(true);
    if (entry.valid) {
	  int newrow = entry.nextrow;
	  String newKey = entry.ipAddr;
	  if (((MSSServer)server).hasAdvIPSec())
	  		newKey += "|" + translateToNetPortList(((IPSecEntryDialog2)entry).portList);
	  // A negative nextrow makes the page insert a new sorted row keyed by newKey; otherwise the
	  // dialog's row is overwritten in place.
	  if (newrow < 0) newrow = ipsecTable.insertRowSorted(0, newKey, false, false);
      ipsecTable.setCellString(newrow, 0, entry.ipAddr);
	  if (!((MSSServer)server).hasAdvIPSec())
	      ipsecTable.setCellString(newrow, 1, entry.access);
	  else {
		ipsecTable.setCellString(newrow, 1,
					isNetLogin(((IPSecEntryDialog2)entry).portList));
		ipsecTable.setCellString(newrow, 2,
					getPortPart(((IPSecEntryDialog2)entry).portList));
		ipsecTable.setCellString(newrow, 3,
					((IPSecEntryDialog2)entry).inc);
		ipsecTable.setCellString(newrow, 4,
					((IPSecEntryDialog2)entry).out);
	  }
	  // Only a changed key is tracked: a loaded old key is queued for deletion and the new key for
	  // addition. An unchanged key needs nothing, because generateConfiguration rewrites every
	  // row.
	  if (!oldKey.trim().equals(newKey.trim())) {
        if (editHash.containsKey(oldKey)) {
          delHash.put(oldKey, "");
          editHash.remove(oldKey);
	    }
        addHash.put(newKey, "");
	  }
	}
  }

  private void deleteSelectedEntry(int select) {
    String selectedEntry = ipsecTable.getCellString(select, 0);
	// The key is rebuilt the same way as in editSelectedEntry so that it can be looked up in the
	// pending tables.
	if (((MSSServer)server).hasAdvIPSec()) {
		String portList = "";
		portList = (ipsecTable.getCellString(select, 1).equals("Yes") ?
					(ipsecTable.getCellString(select, 2).length() > 0 ? "0," : "0") : "");
		portList += ipsecTable.getCellString(select, 2);
		selectedEntry += "|" + portList;
	}
    if (addHash.get((String)selectedEntry) != null) { // entry not in database
      addHash.remove((String)selectedEntry); // unmark for addition
    } else {
      editHash.remove((String)selectedEntry); // unmark for edit
      delHash.put((String)selectedEntry, ""); // mark for delete
    }
    // The row is removed last because the key above is read from its cells.
    ipsecTable.deleteRows(select, 1);
  }

  private void addNewEntry() {
    ipsecTable.getSelectedRow();
    IPSecEntryDialog dialog;
	if (!((MSSServer)server).hasAdvIPSec())
        dialog = new IPSecEntryDialog(script, null, null,
	                                          ipsecTable);
	else
		dialog = new IPSecEntryDialog2(script, server, null, null,
									null, null, null,
	                                        ipsecTable);
    dialog.setVisible(true);
    if (dialog.valid) {
	String newKey = dialog.ipAddr;
	if (((MSSServer)server).hasAdvIPSec())
		newKey += "|" + translateToNetPortList(((IPSecEntryDialog2)dialog).portList);
	  // A key that was deleted earlier in this session and is now added again goes back to
	  // editHash, which cancels the pending delete.
	  if (delHash.containsKey(newKey)) {
        delHash.remove(newKey);
        editHash.put(newKey, "");
      } else addHash.put(newKey, "");
	  int newrow = dialog.nextrow;
	  if (dialog.nextrow < 0) {
		// In advanced mode the sort key here is built from the dialog's raw port list, not from
		// the translated newKey used for the pending tables.
		if (((MSSServer)server).hasAdvIPSec())
	    	newrow = ipsecTable.insertRowSorted(0,
					dialog.ipAddr + "|"
						+ ((IPSecEntryDialog2)dialog).portList,
					false, false);
		else
	    	newrow = ipsecTable.insertRowSorted(0, newKey, false, false);
	  }
      ipsecTable.setCellString(newrow, 0, dialog.ipAddr);
	  if (!((MSSServer)server).hasAdvIPSec())
      	ipsecTable.setCellString(newrow, 1, dialog.access);
	  else {
		ipsecTable.setCellString(newrow, 1,
				isNetLogin(((IPSecEntryDialog2)dialog).portList));
		ipsecTable.setCellString(newrow, 2,
					getPortPart(((IPSecEntryDialog2)dialog).portList));
		ipsecTable.setCellString(newrow, 3,
					((IPSecEntryDialog2)dialog).inc);
		ipsecTable.setCellString(newrow, 4,
					((IPSecEntryDialog2)dialog).out);
	  }
    }
  }

  public void handleUserAction(Event e) {
    if (e.target == ipsecTable) {
      // Table event id 5016 enables Edit and Delete, and id 5005 disables them; all other events
      // are ignored.
      if (e.id == 5016) {
		editButton.setEnabled(true);
		delButton.setEnabled(true);
      } else if (e.id == 5005) {
        editButton.setEnabled(false);
        delButton.setEnabled(false);
      }
    }
  }

  public void buttonClicked(Object target, String arg) {
    if (target == editButton) {
      editSelectedEntry(ipsecTable.getSelectedRow());
    } else if (target == delButton) {
      deleteSelectedEntry(ipsecTable.getSelectedRow());
      // If no row is selected after the delete, both buttons are disabled so they cannot act on a
      // negative row.
      if (ipsecTable.getSelectedRow() < 0) {
        delButton.setEnabled(false);
        editButton.setEnabled(false);
      }
    } else if (target == addButton)
      addNewEntry();
  }
  
  /**
   * Splits a key at its first '|', so "A|0,23" gives {"A", "0,23"}. Without a '|', indexOf returns
   * -1 and substring throws StringIndexOutOfBoundsException.
   */
  public String[] splitKeyNode(String name) {
    String[] splits = new String[2];
	int index = name.indexOf('|');
    splits[0] = name.substring(0, index);
	splits[1] = name.substring(index+1, name.length());
    return (splits);
  }

  public void setDefaults() {
    // New tables discard any pending changes, and each key found on the server is recorded in
    // editHash as already existing.
    addHash = new Hashtable(8);
    editHash = new Hashtable(8);
    delHash = new Hashtable(8);
    ipsecTable.deleteAllRows();
    JMSHashtable data = null;
    String[] keys = server.listChildren("ip.security");
	int rownum;
	if (!((MSSServer)server).hasAdvIPSec()) {
	    for (int i = 0; i < keys.length; i++) {
	      String access = (String)server.get("ip.security.\"" + keys[i]
	                                         + "\".access");
	      rownum = ipsecTable.insertRowSorted(0, keys[i], false, false);
	      ipsecTable.setCellString(rownum, 0, keys[i]);
	      ipsecTable.setCellString(rownum, 1, access);
	      editHash.put(keys[i], Server.NO_VALUE);
	    }
	} else {
  	    for (int i = 0; i < keys.length; i++) {
	      data = (JMSHashtable)server.get("ip.security.\"" + keys[i] + "\"");
	      // vals[1] is the port list; a leading 0 becomes "Yes" under Net Logins and is removed
	      // from the Ports column.
	      String[] vals = splitKeyNode(keys[i]);
	      rownum = ipsecTable.insertRowSorted(0, vals[0], false, false);
	      ipsecTable.setCellString(rownum, 0, vals[0]);
		  ipsecTable.setCellString(rownum, 1, isNetLogin(vals[1]));
		  ipsecTable.setCellString(rownum, 2, getPortPart(vals[1]));
		  ipsecTable.setCellString(rownum, 3, (String)data.get("incoming"));
		  ipsecTable.setCellString(rownum, 4, (String)data.get("outgoing"));
	      editHash.put(keys[i], Server.NO_VALUE);
	    }
	}
  }

  public Page nextPage() {
    return null;
  }

  public String getDisplayName() {
    return "IP Security";
  }

  public boolean validateInputs() {
    return true;
  }
  
	public static String isNetLogin(String text) {
		if (text.startsWith("0"))
			return "Yes";
		else
			return "No";
	}
	
	/**
	 * Gives the list as generateConfiguration keys it: net logins alone give "0", not "0,".
	 */
	public static String translateToNetPortList(String plist) {
		// For example, "0,23" gives "0," + "23" and "23" gives "" + "23". When the port part is
		// empty, the trailing comma of "0," is removed.
		String res = getNetPart(plist) + getPortPart(plist);
		return res.endsWith(",") ? res.substring(0, res.length() - 1) : res;
	}
	
	public static String getNetPart(String text) {
		if (text.startsWith("0"))
			return "0,";
		else
			return "";
	}
	
	/**
	 * A list whose first number is not 0 is returned as given. Otherwise the first number is
	 * dropped and the rest is reformatted, so "0,23,25" yields the list 23,25.
	 */
	public static String getPortPart(String text) {
		int[] pList = Page.convertIntListStringToArray(text);
		if (pList[0] != 0) return text;
		int[] nList = new int[pList.length-1];
		for (int i=1; i < pList.length; i++)
			nList[i-1] = pList[i];
		String rv = Page.convertArrayToIntListString(nList);
		return rv;
	}

  public void generateConfiguration() {
	String key;
    // Pending deletions are marked first; then every grid row is written, whether it was loaded,
    // edited or added.
    Enumeration keys = delHash.keys();
    while (keys.hasMoreElements()) {
      key = (String)keys.nextElement();
      server.markForDelete("ip.security.\"" + key + "\"");
    }
    for (int i = 0; i < ipsecTable.countRows(); i++) {
	  String netKey = "";
	  String portKey = "";
	  if (!((MSSServer)server).hasAdvIPSec()) {
		key = ipsecTable.getCellString(i, 0);
        server.set("ip.security.\"" + key + "\".access",
                    ipsecTable.getCellString(i, 1));
	  } else {
		// The key is rebuilt from the columns, with a comma only when both parts exist: Yes with
		// ports "23" gives "A|0,23", and Yes with no ports gives "A|0".
		netKey = (ipsecTable.getCellString(i, 1).equals("Yes") ? "0" : "");
		portKey = ipsecTable.getCellString(i, 2);
		if (netKey.length() > 0 && portKey.length() > 0) netKey += ",";
		key = ipsecTable.getCellString(i, 0) + "|" + netKey + portKey;
		server.set("ip.security.\"" + key + "\".incoming",
					ipsecTable.getCellString(i, 3));
		server.set("ip.security.\"" + key + "\".outgoing",
					ipsecTable.getCellString(i, 4));
	  }
    }
  }
}
