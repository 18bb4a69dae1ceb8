/*
 * Lists the configured sites in a one-column table and stores the chosen name as the ISPSiteName
 * database item, which MaintMIPIntPortsPage reads in its layoutPage. setDefaults fills the table
 * from the server's site node and preselects the stored site, or row 0 when none matches. Through
 * a flag, the first arriveFromPrevious after layoutPage is skipped; later arrivals refill the
 * table.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Table;

public final class MaintMIPIntSelSitePage extends Page {

  public String getDisplayName() { return "ISP Site Selection"; }

  public void layoutPage() {
    int colWidths[] = { 30 };
    String colHeaders[] = { "Sites" };
    table = new Table(1, colWidths, colHeaders, 2);
    table.setVisibleRowCount(5);
 
    setLayout(new BorderLayout());

    LinkLabel prompt = new LinkLabel(
      "Select the site from the list below which you use to connect to your Internet Service Provider\n" +
      "(ISP). The next page will allow you to edit the ports that this ISP site uses for outgoing\n" + 
      "connections and set override phone phone numbers for any of those ports.", 
      5, 10, 0);
    add("North", prompt);

    Panel center = new Panel();
    center.setLayout(new FlowLayout(FlowLayout.CENTER)); 
    center.add(table);
    add("Center", center);
    // The flag makes the next arriveFromPrevious return without refilling the table.
    ignoreArriveFromPrevious = true;
  }

  public void arriveFromPrevious() { 
    if (ignoreArriveFromPrevious) {
      ignoreArriveFromPrevious = false;
      return; // admittedly a hack
    }

    Debug.report("Page1: arriveFromPrevious!");

    setDefaults();
  }

  public Page nextPage() {
    return super.getPage("MaintMIPIntPortsPage");
  }

  public void setupWindow() {
    window.leftButton.setEnabled(true);
    window.rightButton.setEnabled(true);
    // set button labels
    window.rightButton.setLabel("Select");
    // set button icons
    try {
      window.rightButton.setImage(Script.getImage("OK"));
    }
    catch (NoSuchImageException e) {
      Debug.report(e + " caused failure for select icon.");
    }

    ((Container) window).validate();
  }

  public boolean validateInputs() {
    int row = table.getSelectedRow();
    // A negative row means nothing is selected, so the page refuses to move on.
    if (row < 0) {
      return false;
    }
    String siteName = table.getCellString(row, 0);
    server.addItemToDatabase("ISPSiteName", siteName); 
    return true;
  }
  
  public void handleUserAction(Event evt) {
    if (evt.id == Event.ACTION_EVENT && evt.target == table) {
      // action on the table moves to the next page
      ((ScriptPanel) getParentSP()).rightButtonCallback();
    }
  }

  public void generateConfiguration() { 
    // no summary since this just picks the site
    String siteName = table.getCellString(table.getSelectedRow(), 0);
    server.addItemToDatabase("ISPSiteName", siteName); 
  }

  public void setDefaults() {
    Debug.report("FLOW", 9, "ModISPPortIntPage1: setDefaults()");

    String ispSite = server.getItemFromDatabase("ISPSiteName");

    // wipe table
    table.deleteAllRows();

    // get site list
    String[] siteNames = server.listChildren("site");

    if (siteNames == null) {
      Debug.report("No sites.");
      return;
    }

    int numRows = siteNames.length;
    table.addRows(numRows);
    // If no site matches the stored name, sel stays 0 and the first site is selected. If the name
    // appears twice, the last match wins.
    int sel = 0;
    for (int row = 0; row < numRows; row++) {
      if (siteNames[row].equals(ispSite)) {
	sel = row;
      }
      table.setCellString(row, 0, siteNames[row]);
    }
    table.selectRow(sel, false /* showIt */);
  }

  private Table table;
  private boolean ignoreArriveFromPrevious = false;
}
