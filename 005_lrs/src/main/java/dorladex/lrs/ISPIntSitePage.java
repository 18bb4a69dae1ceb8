/*
 * Collects an ISP's site name, telephone number and idle timeout on one wizard page and turns them
 * into site configuration entries. layoutPage builds the fields and must run before the other
 * methods, which all read them. setDefaults fills the fields from stored values, and
 * handleUserAction refills phone and idle time when a known site name is typed. validateInputs is
 * checked before generateConfiguration writes the entries. The site name is saved as the
 * ISPSiteName database item whenever the user moves to the next or advanced page, and later pages
 * use it to pick their site keys.
 */
package dorladex.lrs;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;

import dorladex.dorladex.Debug;
import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class ISPIntSitePage extends Page {

  private GridBagLayout theLayout;

  /**
   * Shared by addPrompt, addComponent and the advanced-button step, which each change settings in
   * place, so whatever the last step set carries over to the next component.
   */
  private GridBagConstraints theConstraints;

  private TextField siteNameTF;

  private TextField telNumberTF;

  private DecWithUnitsEntryField idleTimeEF;

  private IconButton advancedBTN;

  public void layoutPage() {
    theLayout = new GridBagLayout();
    theConstraints = new GridBagConstraints();
    theConstraints.ipady = 2;
    theConstraints.fill = GridBagConstraints.HORIZONTAL;

    setLayout(theLayout);
    addPrompt("Enter the name of your ISP (this will be used \n" +
              "as the <SiteName|site name> on your " +
              script.getFamily() + ").");
    siteNameTF = new TextField(20);
    addComponent(siteNameTF);
    addPrompt("Enter the <SitePhoneNumber|phone number> of your ISP.");
    telNumberTF = new TextField(20);
    addComponent(telNumberTF);
    addPrompt("Enter the desired <SiteIdleTime|idle timeout> (in seconds) \n" +
              "for connections to your ISP.");
    idleTimeEF = new DecWithUnitsEntryField(
                        server.getTypeSpec("site.idle time"),
                         4, "seconds");
    addComponent(idleTimeEF);

    // A failure to create or place the advanced button is only reported, so the page still shows
    // its three fields.
    try {
      advancedBTN = getDefaultAdvancedButton("Advanced Time Options...");
      // These settings stay in theConstraints, so any component added after the button would
      // inherit the centred, non-filling, last-row placement and 10/30 pixel insets.
      theConstraints.fill = GridBagConstraints.NONE;
      theConstraints.anchor = GridBagConstraints.CENTER;
      theConstraints.gridwidth = GridBagConstraints.REMAINDER;
      theConstraints.gridheight = GridBagConstraints.REMAINDER;
      theConstraints.insets = new Insets(10,30,10,30);
      theLayout.setConstraints(advancedBTN,theConstraints);
      add(advancedBTN);
    }
    catch(Exception e) {
      Debug.report("ISP Site page: Failed to add advanced button.");
    }
  }

  public String getDisplayName() {
    return "Site Setup";
  }

  public Page nextPage() {
    String siteName = siteNameTF.getText();
    // Saving the name lets later pages look up the same site; the advanced timers page, for one,
    // builds its keys from ISPSiteName.
    if(siteName != null) {
      server.addItemToDatabase("ISPSiteName",siteName);
    }
    return getPage("ISPIntPPPPage");
  }

  public boolean validateInputs() {
    // Checks run in field order and stop at the first failure, which shows an error dialog and
    // focuses that field; the idle field is not text-selected like the other two.
    if (!server.getTypeSpec("site").check(siteNameTF)) {
      TypeSpec.DisplayErrorDialog(this.window, "site's name");
      siteNameTF.requestFocus();
      siteNameTF.selectAll();
      return false;
    }
    if (!server.getTypeSpec("site.telephone").check(telNumberTF)) {
      TypeSpec.DisplayErrorDialog(this.window, "telephone number");
      telNumberTF.requestFocus();
      telNumberTF.selectAll();
      return false;
    }
    if (!server.getTypeSpec("site.idle time").check(idleTimeEF)) {
      TypeSpec.DisplayErrorDialog(this.window, "idle time");
      idleTimeEF.requestFocus();
      return false;
    }
    return true;
  }

  public void generateConfiguration() {
    String pageName = getClass().getName();
    String siteName = siteNameTF.getText();
    server.addItemToDatabase("ISPSiteName", siteName);
    // Per-site keys go under this prefix, so a site name of net1 gives site.net1.telephone and
    // site.net1.idle time.
    String baseSpec = "site." + siteName +".";

    server.addSummaryHeader(0, "Sites", pageName);
    // Each summary row returns a reference that addFocusAction ties to the field the value came
    // from.
    int ref = server.addSummaryValue(1,
                                     "Site Name",
                                     siteName,
                                     pageName);
    server.addFocusAction(ref,siteNameTF);
    ref = server.addSummaryValue(1,
                                 "Telephone Number",
                                 telNumberTF.getText(),
                                 pageName);
    server.addFocusAction(ref,telNumberTF);
    server.set(baseSpec+"telephone",telNumberTF.getText());
    ref = server.addSummaryValue(1,
                                 "Idle Time",
                                 idleTimeEF.getText(),
                                 pageName);
    server.addFocusAction(ref,idleTimeEF);
    server.set(baseSpec+"idle time",idleTimeEF.getText());
    server.set("ip.route.default.site", siteName);
    server.set("ip.route.default.metric", "2");
    // Runs after this page's own summary rows and site keys, including the default route, have
    // been written.
    generateAdvancedConfiguration();
  }

  public void handleUserAction(Event evt) {
    if(evt.id == Event.LOST_FOCUS
        && evt.target == siteNameTF) {
      String siteName = siteNameTF.getText();

      try {
        // An unknown site raises NoSuchKeyNodeError, which is only reported and leaves the phone
        // and idle fields as typed; null values also leave a field unchanged.
        String phone = (String)server.get("site." + siteName +
                                         ".telephone");
        String idle = (String)server.get("site." + siteName +
                                        ".idle time");

        if("none".equalsIgnoreCase(phone)) phone = "";

        if(phone != null) telNumberTF.setText(phone);
        if(idle != null) idleTimeEF.setText(idle);
      }
      catch(NoSuchKeyNodeError e) {
        Debug.report("Entered site " + siteName + " doesn't exist.");
      }
    }
  }

  public void buttonClicked(Object target, String name) {
    try {
      // Saved before switching so the advanced page sees the current entry even if the user never
      // went to the next page.
      server.addItemToDatabase("ISPSiteName", siteNameTF.getText());
      setAdvancedPage("ISPIntSiteAdv");
    }
    catch(Exception e) {
      Debug.report("ISPIntSitePage.buttonClicked: Unable to start " +
                   "advanced page: " + e);
      Debug.printStackTrace(e);
    }
  }

  public void setDefaults() {
    // With no saved site name, the name and phone fields keep their current text and idle time
    // starts at 600 seconds.
    String siteName = server.getItemFromDatabase("ISPSiteName");

    if(siteName != null) {
      siteNameTF.setText(siteName);

      String phone = (String)server.getLocal("site." + siteName +
                                            ".telephone");
      // A stored phone number of "none" is shown as an empty field.
      if("none".equalsIgnoreCase(phone)) phone = "";

      telNumberTF.setText(phone);

      idleTimeEF.setText((String)server.getLocal("site." + siteName +
                                                ".idle time"));
    }
    else {
      idleTimeEF.setText("600");
    }
  }

  private void addPrompt(String prompt) {
    // Width 1 puts the label in the first cell of a row, so the component added next with
    // REMAINDER fills the rest of that same row.
    theConstraints.gridwidth = 1;
    LinkLabel label = new LinkLabel(prompt, 5, 5, 0);
    theLayout.setConstraints(label,theConstraints);
    add(label);
  }

  private void addComponent(java.awt.Component component) {
    theConstraints.gridwidth = GridBagConstraints.REMAINDER;
    theLayout.setConstraints(component,theConstraints);
    add(component);
  }
}
