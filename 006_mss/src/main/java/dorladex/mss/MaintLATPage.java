/*
 * Edits the LAT circuit timer, the LAT identification and the set of server group numbers, and
 * holds pending group additions and deletions until generateConfiguration writes them. setDefaults
 * must run first, because it creates the three tracking tables and loads the current values; the
 * Add and Delete buttons then change the visible list and those tables together.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.EntryDialog;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

final public class MaintLATPage extends GBRelativePage {
  private Button addBTN;
  private Button delBTN;
  private List groupList;
  private Hashtable addHash;
  private Hashtable editHash;
  private Hashtable delHash;
  private TextField identTF;
  private DecWithUnitsEntryField circuitEF;
  
  public MaintLATPage() {
    super();
  }

  public void layoutPage() {
    // The timer field accepts decimals from 30 to 200 and shows them with a milliseconds unit.
    circuitEF = 
      new DecWithUnitsEntryField(TypeSpec.decimal(30L, 200L), 
                              3, "milliseconds");
    groupList = new List(4, false);
    addBTN = new Button("Add Group...");
    delBTN = new Button("Delete Group...");
    delBTN.setEnabled(false);
    identTF = new TextField(40);
    c.ipady = 2;
    setLayout(gridbag);
    c.insets.bottom = 2;
    addLeftPrompt("<LATCircuit|LAT Circuit Timer>:");
    addRightComponent(circuitEF);
    addLeftPrompt("<LATIdentification|LAT Identification>:");
    addRightComponent(identTF);
    addLeftPrompt("<LATGroups|LAT Groups>:"); 
    Panel groupPanel = new Panel();
    groupPanel.setLayout(new BorderLayout());
    groupPanel.add("Center", groupList);
    Panel buttonPanel = new Panel();
    buttonPanel.add(addBTN);
    buttonPanel.add(delBTN);
    groupPanel.add("South", buttonPanel);
    addRightComponent(groupPanel);
  }
  
  /**
   * Keeps the list in numeric order: with items 1, 5 and 9, adding "7" inserts at index 2, adding
   * "5" does nothing, and a value above every item is appended. Every item must parse as an int,
   * or parseInt throws NumberFormatException.
   */
  private void addSortedItem(String number) {
    int value = Integer.parseInt(number);
    for (int i=0; i<groupList.getItemCount(); i++) {
      int compare = Integer.parseInt(groupList.getItem(i));
      if (compare == value) return;
      if (compare > value) { groupList.add(number, i); return; }
    }
    groupList.add(number, -1);
  }

  public void buttonClicked(Object target, String arg) {
    if (target == addBTN) {
      String[] prompts = {"Enter the number(s) of the group(s) you want to add.\n" +
                          "Indicate ranges with '-'.  Separate items with commas.\n" +
                          "For example: 1,3-5,7-10,17:" };
      TypeSpec[] specs = { server.getTypeSpec("server.group") };
      String[] enames = { "server group number" };
      EntryDialog ed = 
        new EntryDialog(script, window,
                        "Enter New Group",
                        null, prompts, specs, enames);
      ed.setVisible(true);
      // An empty response means nothing was entered, so the method returns without changes.
      Vector response = (Vector)ed.responseVector.clone();
      ed = null;
      if (response == null || response.size() < 1) return;
      int[] numarray = 
        Page.convertIntListStringToArray((String)response.elementAt(0));
      // For each number, a group deleted earlier in the session is restored to the loaded set, and
      // a number not already loaded is queued for addition. The list ignores duplicates.
      if (numarray != null) {
        for (int n = 0; n < numarray.length; n++) {
          String number = new Integer(numarray[n]).toString();
          if (delHash.get(number) != null) {
            delHash.remove(number);
            editHash.put(number, "");
          } else if (editHash.get(number) == null) {
            addHash.put(number, "");
          }
          addSortedItem(number);
        }
      }
    } else if (target == delBTN) {
      String number = groupList.getSelectedItem();
      // A loaded group is queued for deletion. A group added in this session is only dropped from
      // addHash, so it never reaches the server.
      if (editHash.get(number) != null) {
        editHash.remove(number);
        delHash.put(number, "");
      }
      addHash.remove(number);
      groupList.remove(groupList.getSelectedIndex());
      // nothing is selected after removal
      delBTN.setEnabled(false);
    }
  }

  public String getDisplayName() {
    return "LAT Protocol";
  }

  public boolean validateInputs() {
    // Only the identification is checked here; this method does not check the timer field.
    if (!server.getTypeSpec("server.identification").check(identTF)) {
      TypeSpec.DisplayErrorDialog(window, 
                                  "LAT identification");
      identTF.requestFocus();
      identTF.selectAll();
      return false;
    }
    return true;
  }

  public void handleUserAction(Event evt) {
    // Delete is enabled only while a list item is selected.
    if (evt.id == Event.LIST_SELECT && evt.target == groupList) {
      delBTN.setEnabled(groupList.getSelectedIndex() >= 0);
    }
  }

  public void generateConfiguration() {
    server.set("lat.circuit timer", circuitEF.getText());
    server.set("server.identification", identTF.getText());
    // Groups in editHash are not written, since they already exist. Deletions are marked before
    // new groups are created as empty nodes.
    Enumeration keys = delHash.keys();
    while (keys.hasMoreElements()) {
      server.markForDelete("server.group." +
                           (String)keys.nextElement());
    }
    keys = addHash.keys();
    while (keys.hasMoreElements()) {
      server.set("server.group." + (String)keys.nextElement(),
                 new Hashtable());
    }
  }

  public void setDefaults() {
    // Existing groups go into editHash so that Add and Delete know they are already on the server.
    addHash = new Hashtable(11);
    editHash = new Hashtable(11);
    delHash = new Hashtable(11);
    circuitEF.setText((String)server.get("lat.circuit timer"));
    identTF.setText((String)server.get("server.identification"));
    groupList.removeAll();
    String[] groups = server.listChildren("server.group");
    for (int i = 0; i < groups.length; i++) {
      editHash.put(groups[i], "");
      addSortedItem(groups[i]);
    }
  }
}
