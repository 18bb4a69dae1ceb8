package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.lrs.server.LRSServer;

/** Specify protocols to support and whether to do remote routing.
 */
public final class RNDIntGeneralPage extends Page {
  private JMCheckbox ipProtoCB;
  private JMCheckbox nwProtoCB;
  private JMCheckbox atProtoCB;
  private boolean haveAppleTalk;
  private boolean haveNetware;

  /** Lay directly on the window.
   * Lay out the components on the panel using a gridbag layout.
   * Add the gridbag to this panel.
   */
  public void layoutPage ()  {
    ipProtoCB = new JMCheckbox("TCP/IP");
    nwProtoCB = new JMCheckbox("Netware");
    atProtoCB = new JMCheckbox("AppleTalk");

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);
    c.ipady = 2;
    c.fill = GridBagConstraints.HORIZONTAL;

    // The server must be an LRSServer. The NetWare and AppleTalk checkboxes are shown only when
    // the server supports them.
    haveAppleTalk = ((LRSServer)super.server).hasAppleTalk();
    haveNetware = ((LRSServer)super.server).hasNetware();

    LinkLabel prompt = new LinkLabel("Select which protocols you want <RemoteNodeDef|remote node> users to be able to use. "
                         + "<Routing|Routing> will be turned\non for each "
                         +"protocol selected.", 5, 0,
                         0);


    c.insets.top = 20;
    c.fill = GridBagConstraints.HORIZONTAL;
    // REMAINDER puts the prompt and the panel on rows of their own.
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    // The nested panel keeps the checkboxes left-aligned with each other while the panel itself is
    // centred.
    Panel p = new Panel();
    GridBagLayout gridbag2 = new GridBagLayout();
    GridBagConstraints c2 = new GridBagConstraints();
    p.setLayout(gridbag2);
    c2.ipady = 2;
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.gridwidth = GridBagConstraints.REMAINDER;
  
    gridbag2.setConstraints(ipProtoCB, c2);
    p.add(ipProtoCB);

    if (haveNetware) {
      gridbag2.setConstraints(nwProtoCB, c2);
      p.add(nwProtoCB);
    }
  
    if (haveAppleTalk) {
      gridbag2.setConstraints(atProtoCB, c2);
      p.add(atProtoCB);
    }

    c.insets.top = 20;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(p, c);
    add(p);
  }

  /** Get the display name for this page.
   * @return Display name for a page.
   */
  public String getDisplayName() {
    return "General Server Setup";
  }
  /** Direct navigation to the first protocol page we find enabled.
   * @return The next page.
   */
  public Page nextPage() {
    // The keys are the protocol page names and the values are "Enabled" or "Disabled". Flags for
    // unavailable protocols are not written.
    super.server.addItemToDatabase("RNDIntIPPage",
                                   (ipProtoCB.getState()) ? "Enabled" :
                                   "Disabled");
    if (haveNetware) {
      super.server.addItemToDatabase("RNDIntNWPage",
                                     (nwProtoCB.getState()) ? "Enabled" :
                                     "Disabled");
    }
      
    if (haveAppleTalk) {
      super.server.addItemToDatabase("RNDIntATPage",
                                     (atProtoCB.getState()) ? "Enabled" :
                                     "Disabled");
    }

    // Return the first protocol page we find
    if (ipProtoCB.getState())
       return super.getPage("RNDIntIPPage");
    else if (haveNetware && nwProtoCB.getState())
       return super.getPage("RNDIntNWPage");
    else if (haveAppleTalk && atProtoCB.getState())
       return super.getPage("RNDIntATPage");
    else
      Debug.report("Must select at least one protocol.");
    return null;
  }
    /** Check the validity of inputs on this page.
   * @return True if at least one available protocol is selected.  False otherwise.
   */
  public boolean validateInputs () {
    // A checkbox for an unavailable protocol is ignored even if it is checked.
    if (ipProtoCB.getState())
      return true;
    else if (haveNetware && nwProtoCB.getState())
      return true;
    else if (haveAppleTalk) {
      if(atProtoCB.getState())
        return true;
    }

    ButtonDialog.Report(script.getScriptWindow(),
                                "No protocols selected",
                                "You should select at least one protocol to "
                                + "route if you plan to link the\n"
                                + "local network with a remote network.");
    return false;
  } 
/**
   * Sets the routing parameter of each available protocol from its
   * checkbox and adds it to the summary.
   */
   public void generateConfiguration() {
    int ref;
    String pageName = getClass().getName();

    super.server.addSummaryHeader(0, "General Server", pageName);
    // This sets the server key and adds a summary line in one call. The ref lets the summary focus
    // the checkbox.
    ref = super.server.setWithSummary(1, "IP Routing", "ip.routing",
                                      (ipProtoCB.getState()) ? "Enabled" :
                                      "Disabled", pageName);
    super.server.addFocusAction(ref, ipProtoCB);
    
    // For an unavailable protocol the routing key is left unchanged.
    if (haveNetware) {
      ref = super.server.setWithSummary(1, "Netware Routing", "ipx.routing",
                                        (nwProtoCB.getState()) ? "Enabled" :
                                        "Disabled", pageName);
      super.server.addFocusAction(ref, nwProtoCB);
    }

   if (haveAppleTalk) {
     ref = super.server.setWithSummary(1, "AppleTalk Routing",
                                       "appletalk.routing",
                                       (atProtoCB.getState()) ? "Enabled" :
                                       "Disabled", pageName);
     super.server.addFocusAction(ref, atProtoCB);
   }
  }
/**
   * Set this page's possible states, based on what is already
   * in the database.
   */
  public void setDefaults() {
    // Any value other than "Enabled", compared ignoring case, leaves the box unchecked.
    ipProtoCB.setState(((String) (super.server.get("ip.routing")))
                       .equalsIgnoreCase("Enabled"));

    if (haveNetware) {
      nwProtoCB.setState(((String) (super.server.get("ipx.routing")))
                         .equalsIgnoreCase("Enabled"));
    }

    if (haveAppleTalk) {
      atProtoCB.setState(((String) (super.server.get("appletalk.routing")))
                         .equalsIgnoreCase("Enabled"));
    }
  }  
}
