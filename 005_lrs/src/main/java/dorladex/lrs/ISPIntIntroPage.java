package dorladex.lrs;

import java.awt.BorderLayout;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/** Class for the Internet Service Provider (ISP) internet connection
 *      wizard's Introduction page.
 *      <p>Title: ISPIntIntroPage
 *  <p>Description: This subclass renders the introductory page of the ISP
 *     Internet connection wizard.
 */
final public class ISPIntIntroPage extends dorladex.dorladex.Page {

   /** Called by superclass ScriptPanel to initialize the Page's elements.
    *     This method is where you add elements to this Page.
    */
   public void layoutPage() {
      LinkLabel prompt;

      // BorderLayout gives the long description the Center area, and the closing line stays in
      // South along the bottom edge.
      setLayout (new BorderLayout());
      // Initialize our elements

      prompt = new LinkLabel ("The Internet Service Provider (ISP) " +
                              "Connection Wizard guides you through the " +
                              "process for\n" +
                              "configuring your " + script.getFamily() +
                              " as your local " +
                              "network's connection to the internet.\n\n" +
                              "To complete this wizard, you will need " +
                              "to know the following " +
                              "information (your ISP\n" +
                              "should provide most of this " +
                              "information):\n" +
                              "    1. An IP address from the set of " +
                              "addresses your ISP " +
                              "assigned to you\n" +
                              "    2. The appropriate subnetwork mask\n" +
                              "    3. The telephone number for your " +
                              "ISP connection\n" +
                              "    4. The username and password used to " +
                              "login to your ISP\n" +
                              "    5. If your ISP autodetects PPP " +
                              "(most do). If not, a script " +
                              "which logs you in.\n\n" +
                              "To use your " +
                              script.getFamily() + " as an ISP " +
                              "connection, connect one of your " +
                              script.getFamily() +
                              "'s serial ports to a modem\n" +
                              "capable of making outgoing calls.",
                              5, 5, 0);

      // The numbered list covers what the later pages ask for: an address and mask on the general
      // page, and the username, password and PPP autodetection on the PPP page. The text from
      // script.getFamily() is inserted wherever the device is named.
      add ("Center", prompt);

      prompt = new LinkLabel ("Click the Next button below to begin setting" +
                              " up your " + script.getFamily() + ".",
                              5, 5, 0);
      // Kept in South so it stays below the description however tall that text is.
      add ("South", prompt);

   }

   /** Called by superclass ScriptPanel to get the Page's display name.
    *     If this method returns <code>null</code> no name is set.
    *  @return a <code>String</code> containing the name.
    */
   public String getDisplayName() {

      return ("Introduction");
   }

   /** Called by superclass ScriptPanel to get the Page instance to render
    *     for nexting.  A return value of <code>null</code>
    *     indicates that this is the last page.  This is typically done by
    *     calling Page's getPage() method.
    *  @return a <code>Page</code> or <B>null</B>.
    */
   public Page nextPage() {

      // This page always advances to the general setup page.
      return (super.getPage("ISPIntGeneralPage"));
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

      // This page has no inputs, so there is nothing to reject.
      return (true);
   }

   /** Called by superclass ScriptPanel if <code>nextPage()</code> and
    *  <code>validateinputs()</code> returned non-null and <B>true</B>
    *  respectively.  Used by the <code>Page</code> subclass to
    *  generate the configuration data in the <code>Server</code> object
    *  for the given inputs.
    */
   public void generateConfiguration() {
   }

   /** Called by superclass ScriptPanel for initialization purposes to set
    *  any default or current values from the server object.
    */
   public void setDefaults() {
   }
}
