package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/** Class for the Internet Service Provider (ISP) internet connection
 *      wizard's PPP/username/password page.
 *      <p>Title: ISPIntPPPPage
 *  <p>Description: This subclass renders the PPP/username/password page of the
 *     ISP Internet connection wizard.
 */

final public class ISPIntPPPPage extends dorladex.dorladex.Page {

   /**
    * Every prompt and field is added to theCenterPanel through these, and the panel then fills the
    * page's Center area.
    */
   private GridBagLayout         theCenterLayout;
   private GridBagConstraints    theCenterConstraints;
   private Panel                 theCenterPanel;

   /** <code>TextField</code> for the account username.
    */
   private TextField             usernameTF;

   /** <code>Choice</code> multiple choice selection for the type of PPP
    *     authentication this account should use.
    */
   private JMChoice              pppAuthTypeCH;

   /** <code>CheckboxGroup</code> for grouping the two checkboxes below.
    */
   private CheckboxGroup         useChatCBG;

   /** <code>Checkbox</code> for specifying if this ISP autodetects PPP.
    */
   private Checkbox              useChatEnabledCB;

   /** <code>Checkbox</code> for specifying if this ISP autodetects PPP.
    */
   private Checkbox              useChatDisabledCB;

   /** <code>PasswordPanel</code> for entering the password
    */
   private PasswordPanel         passwordPP;

   /** Called by superclass ScriptPanel to initialize the Page's elements.
    *     This method is where you add elements to this Page.
    */
   public void layoutPage() {

      // Layout page using a GridBagLayout

      setLayout(new BorderLayout());
      
      theCenterPanel = new Panel();

      // Must come after theCenterPanel is created, because setupLayout sets that panel's layout.
      setupLayout();

      // Get new username

      addPrompt ("Enter the <PPPUsername|username> for your account \n" +
      				 "at this ISP.");
      usernameTF = new TextField(20);
      addComponent(usernameTF);

      // Get new password via PasswordPanel

      addPrompt ("Enter the <PPPPassword|password> for your account at " +
      				 "this ISP.");
		// The password is checked against the site.remote type spec, the same one validateInputs
		// uses.
		passwordPP = new PasswordPanel (script,
												  "Enter the <PPPPassword|password> for your account \n" +
												  "at this ISP.",
												  20,
												  super.server.getTypeSpec ("site.remote"),
												  null);
		addComponent(passwordPP);

      // Select PPP authentication type

      addPrompt("Select the form of <PPPAuthType|PPP Authentication> \n" +
      				"you would like to use.");
      pppAuthTypeCH = new JMChoice();
      pppAuthTypeCH.add("None");
      pppAuthTypeCH.add("CHAP");
      pppAuthTypeCH.add("PAP");
      pppAuthTypeCH.add("Both");
      // CHAP stays selected until setDefaults finds stored settings. The item order None, CHAP,
      // PAP, Both matters, because setDefaults selects by index.
      pppAuthTypeCH.select("CHAP");
		addComponent(pppAuthTypeCH);

      // Get chat script parameters

      addPrompt("Does this ISP <PPPAutoDetect|autodetect PPP> (most\n" +
      			   "service providers do)?");
      useChatCBG        = new CheckboxGroup();
      // Both boxes start unselected. setDefaults selects one, and nextPage and
      // generateConfiguration read that selection.
      useChatEnabledCB  = new Checkbox("Yes", useChatCBG, false);

      // gridwidth is still 1 from addPrompt, so Yes shares the prompt's row and No ends it. fill
      // also stays NONE for No, so neither box stretches.
      theCenterConstraints.fill = GridBagConstraints.NONE;
      theCenterLayout.setConstraints(useChatEnabledCB, theCenterConstraints);
      theCenterPanel.add(useChatEnabledCB);

      useChatDisabledCB = new Checkbox("No", useChatCBG, false);

      addComponent(useChatDisabledCB);
      
      add ("Center", theCenterPanel);
   }

   /** Called by superclass ScriptPanel to get the Page's display name.
    *     If this method returns <code>null</code> no name is set.
    *  @return a <code>String</code> containing the name.
    */
   public String getDisplayName() {

      return ("PPP Setup");
   }

   /** Called by superclass ScriptPanel to get the Page instance to render
    *     for nexting.  A return value of <code>null</code>
    *     indicates that this is the last page..
    *  @return a <code>Page</code> or <B>null</B>.
    */
   public Page nextPage() {

      // No adds the chat script page before the port page; Yes goes straight to the port page.
      if (useChatCBG.getSelectedCheckbox().getLabel().equals("No")) {
         return (super.getPage ("ISPIntChatScriptPage"));
      } else {
         return (super.getPage("ISPIntPortPage"));
      }
   }

   /** Called to set up initial window parameters like buttons, etc.
    */
   public void setupWindow() {
      window.leftButton.setEnabled(true);
      window.rightButton.setEnabled(true);
      window.validate();
   }

   /** Called by superclass ScriptPanel to indicate that some action in the
    *    <code>Page</code> subclass requires validation, most likely before
    *    advancing to the next page.  This method should validate the data
    *    in the components only and not take any action.  A return value of
    *    <B>true</B> indicates the data is ready to be processed and a
    *    value of <B>false</B> indicates an error was detected.
    *  @return <code>true</code> if the inputs validated or <code>false</code>
    *          otherwise.
    */
   public boolean validateInputs() {

      // Verify username

      if (!super.server.getTypeSpec("site.username").check(usernameTF)) {
         TypeSpec.DisplayErrorDialog(window, "username");
         usernameTF.requestFocus();
         usernameTF.selectAll();

         return (false);
      }

      // Verify password if it is set

      if ((passwordPP.getText() != null) &&
          !super.server.getTypeSpec("site.remote").check(passwordPP.getText())) {
         TypeSpec.DisplayErrorDialog(window, "password");

         return (false);
      }

      return (true);
   }

   /** Called by superclass ScriptPanel if <code>nextPage()</code> and
    *  <code>validateinputs()</code> returned non-null and <B>true</B>
    *  respectively.  Used by the <code>Page</code> subclass to
    *  generate the configuration data in the <code>Server</code> object
    *  for the given inputs.
    */
   public void generateConfiguration() {
      int    ref;
      String pageName = getClass().getName();
      // Keys are built on the site name, for example site.isp1.username for a site named isp1.
      String siteName = super.server.getItemFromDatabase ("ISPSiteName");
      String baseSpec = "site." + siteName + ".";
      String chapStr, papStr;

      // CHAP and PAP are stored as separate Enabled/Disabled flags. Both sets both flags, and None
      // sets neither.
      if (pppAuthTypeCH.getSelectedItem().equalsIgnoreCase("CHAP") ||
          pppAuthTypeCH.getSelectedItem().equalsIgnoreCase("Both")) {
         chapStr = "Enabled";
      } else {
         chapStr = "Disabled";
      }

      if (pppAuthTypeCH.getSelectedItem().equalsIgnoreCase("PAP") ||
          pppAuthTypeCH.getSelectedItem().equalsIgnoreCase("Both")) {
         papStr = "Enabled";
      } else {
         papStr = "Disabled";
      }

      // Add in username/password parameters

      super.server.addSummaryHeader(0, "Authentication", pageName);

      ref = super.server.addSummaryValue(1, "Username", usernameTF.getText(),
                                         pageName);
      super.server.addFocusAction(ref, usernameTF);
      super.server.set (baseSpec + "username", usernameTF.getText());

      ref = super.server.addSummaryValue(1, "Password", "< Not displayed >",
                                         pageName);
      // With a null password the site's remote key is left as it was.
      if (passwordPP.getText() != null) {
         super.server.set (baseSpec + "remote", passwordPP.getText());
      }
      super.server.set (baseSpec + "chap", chapStr);
      super.server.set (baseSpec + "pap", papStr);

		// Add in PPP authentication
      ref = super.server.addSummaryValue(1, "PPP Authentication", pppAuthTypeCH.getSelectedItem(), pageName);

      // Add chat script state parameters
      ref = super.server.addSummaryValue(1, "ISP AutoDetect's PPP", useChatCBG.getSelectedCheckbox().getLabel(), pageName);
      super.server.addFocusAction(ref, useChatEnabledCB);
      // The checkbox label, Yes or No, is stored here. setDefaults on this page and the port page
      // read it back.
      super.server.addItemToDatabase ("ISPAutoDetectsPPP", useChatCBG.getSelectedCheckbox().getLabel());
   }

   /** Called by superclass ScriptPanel for initialization purposes to set
    *  any default or current values from the server object.
    */
   public void setDefaults() {
      String siteName = super.server.getItemFromDatabase ("ISPSiteName");
      String autoDetect = super.server.getItemFromDatabase ("ISPAutoDetectsPPP");
      String baseSpec = "site." + siteName + ".";

      // If the site is missing, the lookup throws. The username then stays empty and CHAP stays
      // selected, as set in layoutPage.
      try {
         String value = (String)super.server.get (baseSpec + "username");
         String papValue;
         int    authIndex = 0;

         // A stored username of none, in any case, is shown as an empty field.
         if (value.equalsIgnoreCase ("none")) value = "";
         usernameTF.setText (value);

         value = (String)super.server.get (baseSpec + "chap");
         papValue = (String)super.server.get (baseSpec + "pap");

         // CHAP adds 1 and PAP adds 2, matching the item order. Neither enabled gives 0 (None),
         // CHAP only gives 1, PAP only gives 2, and both enabled gives 3 (Both).
         if ((value != null) && value.equalsIgnoreCase("Enabled")) authIndex++;
         if ((papValue != null) && papValue.equalsIgnoreCase("Enabled")) authIndex += 2;

         pppAuthTypeCH.select(authIndex);
      } catch (NoSuchKeyNodeError nske) {
      	// This site didn't already exist, so just assume defaults

         Debug.report("Site " + siteName + " doesn't exist locally.");
      }

      Checkbox defCB;

      // Only a stored value other than Yes selects No. With nothing stored, Yes is selected.
      if ((autoDetect != null) && !autoDetect.equalsIgnoreCase ("Yes")) {
         defCB = useChatDisabledCB;
      } else {
         defCB = useChatEnabledCB;
      }
      useChatCBG.setSelectedCheckbox (defCB);
   }
   
   private void setupLayout() {
   	theCenterLayout = new GridBagLayout();
		theCenterConstraints = new GridBagConstraints();

		theCenterConstraints.ipady = 2;
		theCenterConstraints.fill  = GridBagConstraints.HORIZONTAL;

		theCenterPanel.setLayout(theCenterLayout);
   }
   
   private void addPrompt (String prompt) {
      // A prompt takes one cell, and the next addComponent call ends the row with REMAINDER.
      // Prompts and components must therefore be added in pairs.
      theCenterConstraints.gridwidth = 1;
      LinkLabel p = new LinkLabel(prompt, 5, 5, 0);
      theCenterLayout.setConstraints(p, theCenterConstraints);
      theCenterPanel.add(p);
   }
   
   private void addComponent (Component o) {
      theCenterConstraints.gridwidth = GridBagConstraints.REMAINDER;
		theCenterLayout.setConstraints(o, theCenterConstraints);
		theCenterPanel.add(o);
   }
}
