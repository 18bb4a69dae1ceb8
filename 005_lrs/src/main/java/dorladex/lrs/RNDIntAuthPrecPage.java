package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;

/**
  Specify precedence order of selected authentication methods.
 */
public final class RNDIntAuthPrecPage extends GBGridPage {
  private Button upButton;
  private Button dnButton;
  private Panel buttonPanel;
  private Table pTable;

  /** Lay out the prompt, the precedence table and the Up/Down buttons
   * on this page's grid.
   */
  public void layoutPage() {
    int pTableWidths[] = new int[2];
    pTableWidths[0] = 13;
    pTableWidths[1] = 32;

    String pTableHeaders[] = new String[2];
    pTableHeaders[0] = "Precedence\nLevel";
    pTableHeaders[1] = "Authentication Method";

    // last argument: single selection
    pTable = new Table(2, pTableWidths, pTableHeaders, 1);
    // Seven visible rows leave room for all six methods.
    pTable.setVisibleRows(7);

    upButton = new Button ("Up");
    dnButton = new Button ("Down");
    buttonPanel = new Panel();

    LinkLabel prompt = new LinkLabel("Select an authentication method in the table and\n"
				     + "use these buttons to change its precedence:", 2, 5, 0);

    
    buttonPanel.add(prompt);
    buttonPanel.add(upButton);
    buttonPanel.add(dnButton);

    prompt = new LinkLabel("The table below lists the <Authentication|authentication> methods you chose on the previous page. Using\n" +
                           "the buttons under the table, specify the order in which they should be tried. If the first\n" +
                           "method listed fails to authenticate a user, the second method is tried and so on. The\n" +
                            script.getFamily() + " manual calls this the <PrecedenceList|precedence list>.",
                            10, 5, 0);
   

    // set the overall layout position for this page
    setToGrid(new Rectangle(0,0,4,3), prompt);
    setToGrid(new Rectangle(0,3,4,6), pTable);
    setToGrid(new Rectangle(0,9,4,1), buttonPanel);

    // The buttons stay disabled until handleUserAction sees a row selected.
    upButton.setEnabled(false);
    dnButton.setEnabled(false);
  }

  /**
   * Swap the contents of the selected row in the table with the one
   * before it (Up) or after it (Down).
   * @param target Object calling this method
   * @param name Name of the button
   */
  public void buttonClicked(Object target, String name) {
    int select;
    String first;
    String second;
    if(target == upButton) {
      select = pTable.getSelectedRow();
      // The top row cannot move up. This test also rejects -1, which means no row is selected.
      if(select >= 1) {
        // Only column 1 is swapped, so the level numbers in column 0 stay 1 to n in order.
        first = pTable.getCellString(select, 1);
        second = pTable.getCellString(select - 1, 1);
        pTable.setCellString(select, 1, second);
        pTable.setCellString(select - 1, 1, first);
        // The selection follows the moved method, so repeated clicks keep moving the same one.
        pTable.deselectRow(select, false);
        pTable.selectRow(select - 1, true);
      }
    } else if(target == dnButton) {
      select = pTable.getSelectedRow();
      // The last row cannot move down.
      if(select < pTable.countRows() -1) {
        first = pTable.getCellString(select, 1);
        second = pTable.getCellString(select + 1, 1);
        pTable.setCellString(select, 1, second);
        pTable.setCellString(select + 1, 1, first);
        pTable.deselectRow(select, false);
        pTable.selectRow(select + 1, true);
      }
    }
  }

  /**
   * User has selected or deselected a line in the table
   */
  public void handleUserAction(Event evt) {
      
    // Only these two event ids update the buttons. The buttons are enabled exactly while a row is
    // selected.
    if(evt.id == 5016 || evt.id == 5005) {
      Debug.report("got select/deselect");
      if (pTable.getSelectedRow() == -1) {
        upButton.setEnabled(false);
        dnButton.setEnabled(false);
      } else {
        upButton.setEnabled(true);
        dnButton.setEnabled(true);
      }
    }
    
  }
  /** Returns the display name of this page.
   * @return The display name of this page.
   */
  public String getDisplayName() {
    return "Authentication Precedence Setup";
  }
  /** Moves onto the correct page based on which auth methods are enabled.
      If none of them has its own page, goes to the timers page.
   * @return The next authentication method page or the timers page.
   */
  public Page nextPage() {
    return (Page)super.getPage(RNDIntAuthPage.determineNextPage(server, 0));
  }

  /** No verification of inputs is necessary for this page because the user
      can not input anything.
   * @return Always true.
   */
  public boolean validateInputs() {
    return true;
  }

// The table may have changed if they came back and made changes on previous
// pages; we want to "fix" them, and NOT change any choices they already may
// have made on this page for fixed choices
  public void verifyValues() {
    // Methods still selected keep their current order. Methods no longer selected are removed, and
    // new ones are appended.
    Vector curSet = new Vector(6);
    Hashtable newSet = new Hashtable(6);
    String methodList = (String)server.getItemFromDatabase("RNDAuthMethods");

  // With no list stored, the table is left as it is.
  if (methodList == null) {
      Debug.report("Error: Empty authentication method list in " +
                   "RNDIntAuthPrecPage setDefaults");
      return;
    }

    // StringTokenizer skips repeated spaces and the trailing space, so no empty method name is
    // produced.
    for (StringTokenizer methodTokens = new StringTokenizer(methodList, " ");
         methodTokens.hasMoreElements(); )  {
      String auth = (String)methodTokens.nextToken();
      // The Hashtable is used only as a set, so the value is ignored.
      newSet.put(auth, "");
    }

    // Fill in the currently selected table entries
    for(int i = 0; i < pTable.countRows(); i++) {
      String auth = pTable.getCellString(i, 1);
      curSet.addElement(auth);
    }


    // rownum is the table row holding curSet element i after earlier deletions, and it does not
    // advance on a delete. With Radius, Kerberos and TFTP, if Kerberos is removed, TFTP moves to
    // row 1 and is numbered 2.
    int rownum = 0;
    for(int i = 0; i < curSet.size(); i++) {
      String auth = (String)curSet.elementAt(i);
      if(! newSet.containsKey(auth)) {
        pTable.deleteRows(rownum, 1);
      } else {
        pTable.setCellString(rownum, 0, "" + (rownum + 1));
        rownum++;
      }
    }
    // Now check for newly added methods.  New methods always get added
    //  at the bottom of the table so we don't confuse any current settings
    int rows = pTable.countRows();
    // Hashtable key order is unspecified, so several new methods can be appended in any order
    // among themselves.
    for(Enumeration enumeration = newSet.keys(); enumeration.hasMoreElements(); ) {
      String auth = (String)enumeration.nextElement();
      if (!curSet.contains(auth)) {
          pTable.addRows(1);
          pTable.setCellString(rows, 0, "" + (rows + 1));
          pTable.setCellString(rows, 1, auth);
          rows++;
      }
    }
  }

  /** This function fills up the table with the default values.
 */
  public void setDefaults() {
    // Rows are written from index 0, so this expects an empty table.
    int rows = 0;
    String methodList = (String)server.getItemFromDatabase("RNDAuthMethods");

    if (methodList == null) {
      Debug.report("Error: Empty authentication method list in " +
                   "RNDIntAuthPrecPage setDefaults");
      return;
    }

    for (StringTokenizer methodTokens = new StringTokenizer(methodList, " ");
         methodTokens.hasMoreElements();
         rows++) {
      String value = methodTokens.nextToken();
      pTable.addRows(1);
      pTable.setCellString(rows, 0, "" + (rows + 1));
      pTable.setCellString(rows, 1, value);
    }
  }

  /**
   * Stores the table rows in order as the authentication precedence,
   * sets the unused levels to "none" and adds each level to the summary.
   */
  public void generateConfiguration() {
    String auth;
    String pageName = getClass().getName();

    server.addSummaryHeader(0, "Precedence Setup", pageName);

    // Store the rows in the order they appear
    int i;
    // Levels beyond the table rows are set to "none". With two rows, levels 3 to 6 become "none".
    for(i = pTable.countRows(); i < 6; i++) {
       server.set("authentication.precedence." + (i+1), "none");
    }

    for(i = 0; i < pTable.countRows(); i++) {
      auth = pTable.getCellString(i, 1);
      server.set("authentication.precedence." + (i+1), auth);
      int ref = server.addSummaryValue(1, ("Precedence Level " + (i+1)),
                                       auth, pageName);
      // This links the summary line to table row i.
      server.addSetAction(ref, pTable, i);
    }
  }
}
