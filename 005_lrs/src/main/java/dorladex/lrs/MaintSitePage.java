package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.EntryDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

/**
 * Page for adding, editing and deleting sites. Each site name in the table is tracked in exactly
 * one of newNoEditHash, newEditHash or existNoEditHash, plus existEditHash or existDelHash for
 * existing sites. Nothing reaches the server until generateConfiguration runs.
 */
final public class MaintSitePage extends Page {
  private final String SITE_DELETE_PROMPT =
    "You are about to delete a site used as a destination route\n" +
    "in the server routing tables. If you delete the site the\n" +
    "associated route(s) will be deleted also. Do you really\n" +
    "want to do this?";
  private Table siteTable;
  private Button editBTN, deleteBTN, newBTN, testBTN;
  // hash with entries as follows:
  //    key -> site name
  //    val -> site hash
  private JMSHashtable siteInfo;
  private Hashtable newNoEditHash;   // keys are site names
  private Hashtable newEditHash;     // keys are site names
  private Hashtable existNoEditHash; // keys are site names
  private Hashtable existEditHash;   // keys are site names
  private Hashtable existDelHash;     // keys are site names
  private Hashtable sitePortDeleteHash; // keys are site names
                // (vals are hashes with key == port desc and value != null)
  private Hashtable deletedRoutesHash; // keys are route names
  private Hashtable existRoutesHash; // keys are route names --> val is associated site name

public void layoutPage() {
    setLayout(new BorderLayout());

    LinkLabel prompt = new LinkLabel(
        "If you wish to edit an existing <SiteDef|site>, choose it from the table below and click on the\n" +
        "'Edit Site' button. If you wish to create a new site, click on the 'New Site...' button.\n" +
        "To delete or test a site, click on the 'Delete Site' or 'Test Site...' buttons respectively.\n" +
        "When you are finished editing sites, click on the 'OK' button to commit your\n" +
        "changes to the server.",
        5, 10, 0);


    int colWidths[] = {30};
    String headers[] =  {"Sites"};
    siteTable = new Table(1, colWidths, headers, 1);
    siteTable.setVisibleRowCount(7);

    Panel buttonPanel = new Panel();
    newBTN = new Button("New Site...");
    editBTN = new Button("Edit Site");
    deleteBTN = new Button("Delete Site");
    testBTN = new Button("Test Site...");
    buttonPanel.add(newBTN);
    buttonPanel.add(editBTN);
    buttonPanel.add(testBTN);
    buttonPanel.add(deleteBTN);

    add("North", prompt);

    Panel center = new Panel();
    center.add(siteTable);
    add("Center", center);

    add("South", buttonPanel);

    editBTN.setEnabled(false);
    deleteBTN.setEnabled(false);
    testBTN.setEnabled(false);
  }

  // We handle only Table select and deselect events, so here
  // we just enable/disable the buttons appropriately.
  public void handleUserAction(Event evt) {
    if (evt.target == siteTable) {
      String siteName =
          siteTable.getCellString(siteTable.getRowFromEvent(evt), 0);
      if (evt.id == 5016) {
        // If site is "default" disable deleteBTN
        if (siteName.equals("default"))
          deleteBTN.setEnabled(false);
        else
          deleteBTN.setEnabled(true);
        // Any selected site can be edited or tested. Only "default" is kept from being deleted.
        editBTN.setEnabled(true);
        testBTN.setEnabled(true);
      }
      else if (evt.id == 5005) {
        editBTN.setEnabled(false);
        testBTN.setEnabled(false);
        deleteBTN.setEnabled(false);
      }
    }
  }

  private void editSite() {
    editSite(null);
  }

  private void editSite(String sName) {
    try {
      String siteName;
      if (sName == null)
        siteName = (String) siteTable.getCellValue(siteTable.getSelectedRow(), 0, "cellString");
      else
        siteName = sName;
      // Site data is loaded only on the first edit and then cached in siteInfo, so a later edit of
      // the same site starts from the earlier edited values.
      JMSHashtable location = (JMSHashtable) siteInfo.get(siteName);
      if (location == null) {
        if (existNoEditHash.containsKey(siteName))
          // Re-fill the siteHash
          location = (JMSHashtable) server.get("site." + siteName);
        else {
          // Create a new siteHash filled in with default site data
          JMSHashtable defSite = (JMSHashtable) siteInfo.get("default");
          // Cloned so that editing a new site does not change the "default" entry that later new
          // sites are built from.
          location = (JMSHashtable) defSite.clone();
        }
        siteInfo.put(siteName, location);
      }

      // The site name and its hash reach the dialog as database items, not as constructor
      // arguments. They must be set before the dialog is created.
      server.addItemToDatabase("SM_siteName", siteName);
      script.setDatabaseItem("SM_siteAdvancedOK", "false");
      script.setDatabaseItem("currSiteHash", location);
      // start the advanced site edit dialog
      MaintSTEEditDialog siteEdit = new MaintSTEEditDialog(script);
      siteEdit.setVisible(true);
      // Only a confirmed dialog moves the site into an edited set. A cancel leaves the tracking
      // hashes as they were.
      if (siteEdit.valid)
        hashUpdate(siteName);
    }
    catch (Exception e) {
      System.out.println("Unabled to start advanced page: " + e);
      Debug.printStackTrace(e);
    }
  }


  public void buttonClicked(Object target, String arg) {
    if (target == newBTN) {
      String newSite = getSiteName();
      if (newSite == null)  // cancel
        return;
      // Existing sites stay in existNoEditHash after being edited, so these three sets cover every
      // name currently in the table. A deleted existing site has left existNoEditHash, so its name
      // can be added again.
      if (existNoEditHash.containsKey(newSite) ||
           newNoEditHash.containsKey(newSite) ||
           newEditHash.containsKey(newSite)) {
        ButtonDialog.Report(script.getScriptWindow(), "Site Exists",
                            "This site already exists on the server.");
        return;
      }
      // A new site goes at the end of the table. Unless it is edited, it is written as an empty
      // site on commit.
      siteTable.addRows(1);
      siteTable.setCellString(siteTable.getIntValue("rows") - 1,0,newSite);
      newNoEditHash.put(newSite, "");
    }
    else if (target == testBTN) {
      TestSiteThread tsd =
          new TestSiteThread((String)siteTable.getCellValue(siteTable.getSelectedRow(),0,"cellString"),script);
      tsd.start();
    }
    else if (target == editBTN)
      editSite();
    else if (target == deleteBTN) {
      // With no row selected there is nothing to delete.
      if (siteTable.getSelectedRow() < 0)
        return;
      // Check to see if this site is referenced as a destination gateway
      if (existRoutesHash == null)
        existRoutesHash = fillRouteHash();    
      String rowKey = null;  String rowVal = siteTable.getCellString(siteTable.getSelectedRow(),0);
      // Route site names are stored uppercased, so the site is matched against routes without
      // regard to case.
      if (checkRouteHash(rowVal.toUpperCase())) {
        // If the user declines, the site is not deleted at all. If the user accepts, every route
        // pointing to it is marked for deletion.
        if (ButtonDialog.YesNoDialog(script.getScriptWindow(), "Delete Site",
                            SITE_DELETE_PROMPT, false).equals("Yes"))
          fillSiteDeleteHash(rowVal.toUpperCase());
        else
          return;
      }
      // Must run before deleteRows, because addToDeleteHash reads the site name from this row.
      addToDeleteHash(siteTable.getSelectedRow());
      siteTable.deleteRows(siteTable.getSelectedRow(),1);
      // Once the last row is gone there is no selection left for these buttons to act on.
      if (siteTable.getIntValue("rows") == 0) {
        deleteBTN.setEnabled(false);
        editBTN.setEnabled(false);
        testBTN.setEnabled(false);
      }
    }
  }

  /**
   * Linear scan of route values. siteName must already be uppercase to match.
   */
  private boolean checkRouteHash(String siteName) {
    Enumeration el = existRoutesHash.elements();
    while (el.hasMoreElements())
      if (((String)el.nextElement()).equals(siteName))
        return true;
    return false;
  }

  /**
   * Maps each route's full server path to its uppercased destination site, skipping routes with no
   * site. IP route names are quoted, e.g. route net1 gives key ip.route."net1", while IPX and
   * AppleTalk keys are not quoted. Never returns null: if no route has a site, the result is an
   * empty table.
   */
  private JMSHashtable fillRouteHash() {
    JMSHashtable rv=null, rhash, value;
    String key, baseStr = "ip.route."; 	
    rhash = (JMSHashtable) server.get(baseStr);
    for (Enumeration keyEnum = rhash.keys(); keyEnum.hasMoreElements();) {
      key = (String) keyEnum.nextElement();
      value = (JMSHashtable) rhash.get(key);
      if ((String)value.get("site") != Server.NO_VALUE) {
        if (rv == null)
          rv = new JMSHashtable(rhash.size());
        rv.put(baseStr + "\"" + key + "\"",
          ((String)value.get("site")).toUpperCase());
      }
    }

    // IPX and AppleTalk routes are only read when the server reports those protocols.
    if (((LRSServer)server).hasNetware()) {
      baseStr = "ipx.route.";
      rhash = (JMSHashtable) server.get(baseStr);
      for (Enumeration keyEnum = rhash.keys(); keyEnum.hasMoreElements();) {
        key = (String) keyEnum.nextElement();
        value = (JMSHashtable) rhash.get(key);
        if ((String)value.get("site") != Server.NO_VALUE) {
          if (rv == null)
            rv = new JMSHashtable(rhash.size());
          rv.put(baseStr + key,
            ((String)value.get("site")).toUpperCase());
        }
      }
    }
    if (((LRSServer)server).hasAppleTalk()) {
      baseStr = "appletalk.route.";
      rhash = (JMSHashtable) server.get(baseStr);
      for (Enumeration keyEnum = rhash.keys(); keyEnum.hasMoreElements();) {
        key = (String) keyEnum.nextElement();
        value = (JMSHashtable) rhash.get(key);
        if ((String)value.get("site") != Server.NO_VALUE) {
          if (rv == null)
            rv = new JMSHashtable(rhash.size());
          rv.put(baseStr + key,
            ((String)value.get("site")).toUpperCase());
        }
      }
    }
    if (rv == null)
      rv = new JMSHashtable(1);
    return rv;
  }

  // doPut is true if we are marking a route for delete, false otherwise
  private void modifySiteDeleteHash(String siteName, boolean doPut) {
    // The keys stored in deletedRoutesHash are full route paths, which generateConfiguration
    // passes directly to markForDelete.
    for (Enumeration rKeys = existRoutesHash.keys(); rKeys.hasMoreElements(); ) {
      String key = (String) rKeys.nextElement();
      String rsiteName = (String) existRoutesHash.get(key);
      if (rsiteName.equals(siteName))
        if (doPut)
          deletedRoutesHash.put(key, siteName);
        else
          deletedRoutesHash.remove(key);
    }
  }

  private void fillSiteDeleteHash(String siteName) {
    modifySiteDeleteHash(siteName, true);
  }

  private void depleteSiteDeleteHash(String siteName) {
    modifySiteDeleteHash(siteName, false);
  }

  /**
   * Discards all pending changes and reloads the site list from the server.
   */
  public void setDefaults() {
    siteTable.deleteAllRows();
    newNoEditHash = new Hashtable(11);
    newEditHash = new Hashtable(11);
    existNoEditHash = new Hashtable(11);
    existEditHash = new Hashtable(11);
    existDelHash = new Hashtable(11);
    sitePortDeleteHash = new Hashtable(11);
    deletedRoutesHash = new Hashtable(11);
    // Forces the route map to be rebuilt on the next delete.
    existRoutesHash = null;
    script.setDatabaseItem("sitePortDeleteHash", sitePortDeleteHash);

    // Now fill the siteInfo with info on all existing sites
    JMSHashtable temp = (JMSHashtable) server.get("site.default");
    String[] sites = server.listChildren("site");
    // fill the default site hash
    siteInfo = new JMSHashtable(sites.length + 8);
    siteInfo.put("default", temp);

    // Existing sites start out unedited. Their data is fetched only when they are first edited.
    for (int i=0; i < sites.length; i++) {
      siteTable.addRows(1);
      siteTable.setCellString(siteTable.getIntValue("rows") - 1, 0, sites[i]);
      existNoEditHash.put(sites[i], "");
    }
  }



  // This is called when the user successfully edits a site profile.
  // We update the new and existing site-edit hashes.
  public void hashUpdate(String siteKey) {
    // A new site moves from unedited to edited. An existing site is added to existEditHash but
    // stays in existNoEditHash, which marks it as present on the server.
    if (!existNoEditHash.containsKey(siteKey)) { // new site that was edited
      if (newNoEditHash.containsKey(siteKey)) {
        newNoEditHash.remove(siteKey);
        newEditHash.put(siteKey,"");
      }
    }
    else // existing site that was edited
      existEditHash.put(siteKey, "");
  }

  // This is called when the user successfully edits a site profile.
  // Add the site to the new or existing edit hashes.
  public void successfulEdit(String siteName) {
    // Same state change as hashUpdate.
    if (!existNoEditHash.containsKey(siteName)) {
      if (newNoEditHash.containsKey(siteName)) {
        newNoEditHash.remove(siteName);
        newEditHash.put(siteName,"");
      }
    }
    else
      existEditHash.put(siteName,"");
  }

  public String getDisplayName() { return "Add/Edit/Delete Sites"; }

  // Here we generate the lines that describe the sites.
  public void generateConfiguration() {
    // First, we mark the site ports we want to delete.
    Enumeration enumHash = sitePortDeleteHash.keys();
    // For each site, and each port on that site, delete it
    while (enumHash.hasMoreElements()) {
      String siteName = (String) enumHash.nextElement();
      Hashtable myhash = (Hashtable) sitePortDeleteHash.get(siteName);
      // Only the keys are used. Each key is a port path under "site.".
      Enumeration innerEnum = myhash.keys();
      while (innerEnum.hasMoreElements()) {
        String portSpec = (String) innerEnum.nextElement();
        server.markForDelete("site." + portSpec);
      }
    }

    // Now mark the sites that we want to delete
     enumHash = existDelHash.keys();
    while (enumHash.hasMoreElements()) {
      String siteName = (String) enumHash.nextElement();
      server.markForDelete("site." + siteName);
    }

    enumHash = newNoEditHash.keys();
    // One empty table is shared by every new site that was never edited.
    Hashtable empty = new Hashtable(1);
    while (enumHash.hasMoreElements()) {
      String siteName = (String) enumHash.nextElement();
      server.set("site." + siteName, empty);
    }

    generateConfigsForHash(newEditHash);
    generateConfigsForHash(existEditHash);

    // Now mark all routes that we must delete
    enumHash = deletedRoutesHash.keys();
    while (enumHash.hasMoreElements()) {
      String temp = (String) enumHash.nextElement();
      server.markForDelete(temp);
    }
  }

  // Write the changes from the input hashtable to the server.
  private void generateConfigsForHash(Hashtable hash) {
    Enumeration enumHash = hash.keys();
    while (enumHash.hasMoreElements()) {
      String siteName = (String) enumHash.nextElement();
      // Every name in the edited sets went through editSite, which stored its hash in siteInfo
      // first.
      Hashtable info = (Hashtable) siteInfo.get(siteName);
      server.set("site." + siteName, info);
    }
  }

  /**
   * Returns null on cancel or when there is no response. The name is checked against the "site"
   * type spec.
   */
  private String getSiteName() {
    String[] prompts = {"Enter a name for the <SiteDef|site>:"};
    TypeSpec[] typeSpecs = new TypeSpec[1]; String[] errorNames = {"site name"};
    typeSpecs[0] = server.getTypeSpec("site");
    EntryDialog dilg = new EntryDialog(script, window,
                      "New Site", "", prompts, typeSpecs, errorNames);
    dilg.pack(); dilg.setVisible(true);
    Vector res = dilg.responseVector;
    if (res == null || res.size() == 0)
      return null;
    return (String) res.elementAt(0);
  }


  // Here we add the site to the appropriate hash table so we can delete it
  // from the server.
  private void addToDeleteHash(int rownum) {
    String key = (String) siteTable.getCellValue(rownum, 0, "cellString");
    // Existing sites are queued for deletion on the server and leave both edit sets. New sites
    // were never written, so they are just dropped.
    if (existNoEditHash.containsKey(key)) {
      existDelHash.put(key,"");
      existNoEditHash.remove(key);
      if (existEditHash.containsKey(key))
        existEditHash.remove(key);
    }
    else if (newNoEditHash.containsKey(key)) {
      newNoEditHash.remove(key);
    }
    else if (newEditHash.containsKey(key)) {
      newEditHash.remove(key);
    }
    // Pending port deletions for the site are dropped, since the whole site is going.
    if (sitePortDeleteHash.containsKey(key))
      sitePortDeleteHash.remove(key);
  }

  public boolean validateInputs() { return true; }
}
