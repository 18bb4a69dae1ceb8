package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

/** Class for the Internet Service Provider (ISP) internet connection
 *      wizard's General server setup page.
 *      <p>Title: ISPIntGeneralPage
 *  <p>Description: This subclass renders the General server setup page of
 *     the ISP Internet connection wizard.
 */

final public class ISPIntGeneralPage extends dorladex.dorladex.Page {

   /** TextField for entering the server's name
    */
   private TextField             nameTF;

   /** IPAddressEntryField (subclass of TextField) for entering the server's
    *     internet address.
    */
   private IPAddressEntryField   ipAddressEF;

   /** IPAddressEntryField (subclass of TextField) for entering the server's
    *     netmask.
    */
   private IPAddressEntryField   netMaskEF;


   /** Called by superclass ScriptPanel to initialize the Page's elements.
    *     This method is where you add elements to this Page.
    */
   public void layoutPage() {
      LinkLabel prompt;

      // Initialize our elements
      nameTF      = new TextField(20);
      ipAddressEF = new IPAddressEntryField();
      netMaskEF   = new IPAddressEntryField();

      // Layout page using a GridBagLayout
      GridBagLayout      gridbag = new GridBagLayout();
      GridBagConstraints c       = new GridBagConstraints();

      setLayout (gridbag);

      c.ipady = 2;
      c.fill  = GridBagConstraints.HORIZONTAL;

      // Add server name section

      prompt = new LinkLabel("Enter the <ServerName|server name> for this " +
                             script.getFamily() + ": (Using a name\n" +
                             "which indicates the " +
                             "physical location of the " +
                             script.getFamily() +
                             "\nis " +
                             "recommended.)", 5, 0, 0);
      // A width of 1 followed by REMAINDER on the next component puts a label and its field on one
      // row. GridBagLayout keeps its own copy of the constraints, so reusing c and changing it
      // afterwards does not move components already added.
      c.gridwidth = 1;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      c.gridwidth = GridBagConstraints.REMAINDER;
      gridbag.setConstraints(nameTF, c);
      add(nameTF);

      // Add ISP supplied information section

      prompt = new LinkLabel ("Your internet service provider (ISP) " +
               "provided a range of " +
               "<IPAddress|IP addresses>\n" +
               "and a <Netmask|network mask> " +
               "to use for configuring your internet connection.",
                              5, 10, 0);
      // REMAINDER gives this explanatory label a full row of its own, with no field beside it.
      c.gridwidth = GridBagConstraints.REMAINDER;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      prompt = new LinkLabel("Enter an <IPAddress|IP address> for this " +
                             script.getFamily() + " from the IP " +
                             "addresses\nprovided by your ISP:",
                             5, 0, 0);
      c.gridwidth = 1;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      c.gridwidth = GridBagConstraints.REMAINDER;
      gridbag.setConstraints(ipAddressEF, c);
      add(ipAddressEF);

      prompt = new LinkLabel("Enter the <Netmask|network mask> provided by " +
                             "your ISP:", 5, 0, 0);
      c.gridwidth = 1;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      c.gridwidth = GridBagConstraints.REMAINDER;
      gridbag.setConstraints(netMaskEF, c);
      add(netMaskEF);

   }

   /** Called by superclass ScriptPanel to get the Page's display name.
    *     If this method returns <code>null</code> no name is set.
    *  @return a <code>String</code> containing the name.
    */
   public String getDisplayName() {

      return ("General Server Setup");
   }

   /** Called by superclass ScriptPanel to get the Page instance to render
    *     for nexting.  A return value of <code>null</code>
    *     indicates that this is the last page..
    *  @return a <code>Page</code> or <B>null</B>.
    */
   public Page nextPage() {

      // This page always leads to the site page; it has no branch.
      return (super.getPage("ISPIntSitePage"));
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

      // Verify server name

      if (!super.server.getTypeSpec("server.name").check(nameTF)) {
         // Checks run top to bottom and stop at the first failure. Only one dialog appears, and
         // focus lands on the highest invalid field.
         TypeSpec.DisplayErrorDialog(window, "server name");
         nameTF.requestFocus();
         // Selecting the text lets the user type straight over the rejected name.
         nameTF.selectAll();

         return (false);
      }

      // Verify ip address

      if (!super.server.getTypeSpec("ip.address").check(ipAddressEF)) {
         TypeSpec.DisplayErrorDialog(window, "IP address");
         ipAddressEF.requestFocus();

         return (false);
      }

      // Verify netmask

      if (!super.server.getTypeSpec("ip.netmask").check(netMaskEF)) {
         TypeSpec.DisplayErrorDialog(window, "network mask");
         netMaskEF.requestFocus();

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
      // The class name is passed with every summary entry this page adds.
      String pageName = getClass().getName();

      // Add in server name

      super.server.addSummaryHeader(0, "General Server", pageName);

      // Values are stored under the same keys that setDefaults reads back, so returning to this
      // page shows what was entered. Each entry's level is one more than its header's: General
      // Server at 0 and the name at 1; IP Parameters at 1 and its two values at 2.
      ref = super.server.setWithSummary(1, "Server Name", "server.name",
                                        nameTF.getText(), pageName);
      // Ties the returned summary reference to the field the value came from.
      super.server.addFocusAction(ref, nameTF);

      // Add ip parameters

      super.server.addSummaryHeader(1, "IP Parameters", pageName);

      ref = super.server.setWithSummary(2, "IP Address", "ip.address",
                                        ipAddressEF.getText(), pageName);
      super.server.addFocusAction(ref, ipAddressEF);

      ref = super.server.setWithSummary(2, "Subnet Mask", "ip.netmask",
                                        netMaskEF.getText(), pageName);
      super.server.addFocusAction(ref, netMaskEF);
   }

   /** Called by superclass ScriptPanel for initialization purposes to set
    *  any default or current values from the server object.
    */
   public void setDefaults() {

      // The casts require these keys to hold String values.
      nameTF.setText ((String)super.server.get ("server.name"));
      ipAddressEF.setText((String)super.server.get ("ip.address"));
      netMaskEF.setText ((String)super.server.get ("ip.netmask"));
   }
}
