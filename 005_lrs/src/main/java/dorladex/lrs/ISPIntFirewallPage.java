/*
 * Wizard page that offers an optional firewall filter for the ISP site, showing text that names
 * the site and a button that opens an advanced filter page. layoutPage caches the site name from
 * the wizard database, and verifyValues rebuilds the page when that name has changed. A button
 * click records the site under FirewallFilterSite before switching to the advanced page.
 * generateConfiguration passes the advanced page's settings on through
 * generateAdvancedConfiguration.
 */
package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

public final class ISPIntFirewallPage extends dorladex.dorladex.Page {
  private IconButton advancedBTN;
  private String siteName;

  public void layoutPage() {
    siteName=(String)server.getItemFromDatabase("ISPSiteName");

    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();

    setLayout(gridbag);
    c.ipady=2;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.anchor=GridBagConstraints.WEST;

    c.gridwidth=GridBagConstraints.REMAINDER;
    c.insets.bottom=10;
    LinkLabel prompt=new LinkLabel("The advanced firewall filter button below allows you to add a firewall <Filter|filter> to your ISP\n" +
                    "connection. Firewall filters add an additional level of security by controlling the types\n" +
                    "of network packets that can pass from the internet through the "+script.getFamily()+" to your network.",5,0,0);
    gridbag.setConstraints(prompt,c);
    add(prompt);

    prompt=new LinkLabel("If you choose to configure a firewall filter, packets types which are not expressly allowed\n"+
                    "are denied.\n\n"+
                    "The firewall filter will be added to site "+siteName+" as an "+
                    "<SiteInFilter|incoming packet filter>.",5,0,0);
    gridbag.setConstraints(prompt,c);
    add(prompt);
    // If the button cannot be created, the error is logged and the page shows only the two
    // prompts.
    try {
      advancedBTN=getDefaultAdvancedButton("Advanced Firewall Filter...");
      // c is reused, so the bottom inset of 10 set above still applies to the button along with
      // the insets set here.
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.CENTER;
      c.gridwidth=GridBagConstraints.REMAINDER;
      c.gridheight=GridBagConstraints.REMAINDER;
      c.insets.top=10;
      c.insets.left=30;
      c.insets.right=30;
      gridbag.setConstraints(advancedBTN,c);
      add(advancedBTN);
    } catch(Exception e) {
      Debug.printStackTrace(e);
    }
  }

  // If the site name has changed since the page was laid out, rebuild the
  // page so that it refers to the current site.
  public void verifyValues() {
    String siten=(String)server.getItemFromDatabase("ISPSiteName");
    if(!siten.equals(siteName)) {
      siteName=siten;
      // Removing all components first keeps layoutPage from adding a second copy of each one.
      removeAll();
      layoutPage();
    }
  }

  public String getDisplayName() { return("Firewall Filter Option"); }
  public void buttonClicked(Object target,String s) {
    try {
      // The target is not checked, so any click stores the current site name for the advanced page
      // and then opens it.
      server.addItemToDatabase("FirewallFilterSite",siteName);
      setAdvancedPage("MaintFWFAdvanced");
    } catch (Exception e) {
      Debug.printStackTrace(e);
    }
  }
  public boolean validateInputs(){ return(true); }
  public Page nextPage() {
      return(super.getPage("dorladex.FinalIntPage"));
  }

  public void generateConfiguration() { generateAdvancedConfiguration(); }
  public void setDefaults() {}
}
