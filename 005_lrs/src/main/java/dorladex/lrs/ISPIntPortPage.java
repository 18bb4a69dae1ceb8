package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

/** Class for the Internet Service Provider (ISP) internet connection
 *      wizard's Port setup page.
 *      <p>Title: ISPIntPortPage
 *  <p>Description: This subclass renders the port selection and modem type
 *     page of the ISP Internet connection wizard.
 */

final public class ISPIntPortPage extends dorladex.dorladex.Page {

   /** Name of the site we are working with
    */
   private String          siteName;

   /** Choice that lists all the applicable modems.
    */
   private ModemChoice     modemsCH;

   /** CheckboxGroup for specifying modem speaker status.
    */
   private CheckboxGroup   speakerCBG;

   /** Checkbox for enabling the speaker
    */
   private Checkbox        speakerEnabledCB;

   /** Checkbox for disabling the speaker
    */
   private Checkbox        speakerDisabledCB;

   /** Choice listing available port numbers from which to choose.
    */
   private JMChoice        portsCH;

   /** Starting port number present on this family
    */
   private int             startingPort;

   /** Ending port number present on this family
    */
   private int             endingPort;

   /** Number of total ports present on this family
    */
   private int             numPorts;

   /** Called by superclass ScriptPanel to get the Page's display name.
    *     If this method returns <code>null</code> no name is set.
    *  @return a <code>String</code> containing the name.
    */
   public String getDisplayName() {

      return ("Port/Modem Setup");
   }

   /** Called by superclass ScriptPanel to initialize the Page's elements.
    *     This method is where you add elements to this Page.
    */
   public void layoutPage()
   {
      siteName          = super.server.getItemFromDatabase ("ISPSiteName");
      startingPort      = ((LRSServer)super.server).getStartingPortNumber();
      endingPort        = ((LRSServer)super.server).getEndingPortNumber();
      // Both end ports count: ports 1 to 8 give 8.
      numPorts          = (endingPort - startingPort) + 1;
      portsCH           = new JMChoice();
      modemsCH          = new ModemChoice (this.script, null, null, true, true);
      Panel       speakerPanel;
      LinkLabel   prompt;

      // Initialize our elements

      speakerCBG        = new CheckboxGroup();
      speakerEnabledCB  = new Checkbox ("Enabled", speakerCBG, false);
      // The speaker starts disabled; setPortsValues then sets it from the stored settings.
      speakerDisabledCB = new Checkbox ("Disabled", speakerCBG, true);

      // Layout page using a GridBagLayout

      GridBagLayout      gridbag = new GridBagLayout();
      GridBagConstraints c       = new GridBagConstraints();

      setLayout(gridbag);

      c.ipady = 2;
      c.fill  = GridBagConstraints.HORIZONTAL;

      prompt = new LinkLabel ("Select the " + script.getFamily () +
      								" serial <Ports|port> " +
      								"to use for connecting to your ISP.",
                              10, 0, 0);
      c.insets = new Insets (2, 0, 2, 0);
      // REMAINDER is never changed after this, so every component below gets a row of its own.
      c.gridwidth = GridBagConstraints.REMAINDER;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      // Changing c.insets after setConstraints does not affect components already added, because
      // the layout keeps its own copy, insets included.
      c.insets.top = 0;
		c.insets.bottom = 0;
      // Prompts fill the width. The choices use NONE with CENTER, so they keep their own size and
      // sit centered.
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      gridbag.setConstraints(portsCH, c);
      add(portsCH);

      prompt = new LinkLabel ("Select the type of modem attached to this " +
      								"port. If your modem is not listed, select\n" +
      								"the most similar <Modem|modem type>.",
                              10, 0, 0);
      // The 20-pixel top inset separates this section from the one above.
      c.insets.top = 20;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      c.insets.top = 0;
      c.fill = GridBagConstraints.NONE;
      gridbag.setConstraints(modemsCH, c);
      add(modemsCH);

      //  Speaker selection

      speakerPanel = new Panel();
      speakerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
      prompt = new LinkLabel("Do you want the modem's <Speaker|speaker> " +
                             "enabled or disabled?", 10, 0, 0);
      c.insets.top = 20;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(prompt, c);
      add(prompt);

      speakerPanel.add(speakerEnabledCB);
      speakerPanel.add(speakerDisabledCB);

      c.insets.top = 0;
      gridbag.setConstraints(speakerPanel, c);
      add(speakerPanel);
   }

   /** Called by superclass ScriptPanel to get the Page instance to render
    *     for nexting.  A return value of <code>null</code>
    *     indicates that this is the last page..
    *  @return a <code>Page</code> or <B>null</B>.
    */
   public Page nextPage() {
      return (super.getPage ("ISPIntFirewallPage"));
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
      // The choice index becomes a port number by offset: index 2 with startingPort 1 is port 3.
      // This holds only while the choice lists every port in order, starting at startingPort.
      int    portNum = portsCH.getSelectedIndex() + startingPort;

      super.server.addSummaryHeader(0, "Ports/Modems", pageName);
      
      // Create site tag for generic connection
      
      super.server.set ("site." + siteName + ".port." + portNum, new Hashtable());
      super.server.set ("site." + siteName + ".port." + portNum + ".telephone", "NONE");

      // Set only one port to be used for connecting to ISP

      super.server.addSummaryValue(1, "Connection Port", portNum + "", pageName);

      // Set up the modem parameters
      modemsCH.generateConfig (super.server, portNum, 1, pageName);

      String speaker = speakerCBG.getSelectedCheckbox().getLabel();
      
      super.server.set ("port." + portNum + ".modem.speaker", speaker);
      ref = super.server.addSummaryValue(1, "Speaker", speaker, pageName);
      super.server.addFocusAction(ref, speakerEnabledCB);

      // Make sure that PPP is enabled for this port
      super.server.set ("port." + portNum + ".characteristics.PPP", "Enabled");
      // ISPIntPPPPage.generateConfiguration stores ISPAutoDetectsPPP. PPP detect is turned on only
      // when that value is Yes.
      if (super.server.getItemFromDatabase ("ISPAutoDetectsPPP").equalsIgnoreCase ("Yes")) {
         super.server.set ("port." + portNum + ".characteristics.PPP detect", "Enabled");
      }
   }

   /** Refreshes the modem and speaker settings when another port is
    *  selected.
    */
   public void handleUserAction(Event evt) {
      // Only a new selection in the port choice reloads the modem and speaker settings. Only the
      // port selected when generateConfiguration runs is written.
      if ((evt.target == portsCH) &&
          (evt.id == Event.ACTION_EVENT)) {
         int portNum = portsCH.getSelectedIndex() + startingPort;
         setPortsValues (portNum);
      }
   }

   /** Called by superclass ScriptPanel for initialization purposes to set
    *  any default or current values from the server object.
    */
   public void setDefaults() {
      int portNum;

      // Populate the ports choice menu

      if (startingPort != endingPort) {
         ((LRSServer)super.server).initPortChoice (portsCH, null, null, true);
      } else {
         // A single port needs no server lookup. It sits at index 0, which matches the offset
         // startingPort + 0.
         portsCH.add ("port " + startingPort);
         portsCH.select(0);
      }

      try {
         // A port stored earlier for this site takes precedence, and only the first child listed
         // is used.
         String portList[] = super.server.listChildren ("site." + siteName + ".port");
         if ((portList != null) &&
               (portList.length > 0)) {
            try {
               portNum = new Integer (portList[0]).intValue();
            } catch (NumberFormatException e) {
               // Just return
               Debug.report ("ISPIntPortPage.setDefaults: exception " + e);
               Debug.printStackTrace (e);
               // A non-numeric port name leaves the choice and the modem settings as they are.
               return;
            }
            // Converts the port number back to an index with the same offset used in
            // generateConfiguration.
            portsCH.select (portNum - startingPort);
            setPortsValues (portNum);
            return;
         }
      } catch (NoSuchKeyNodeError nske) {
      }
      // No stored port for this site, so show the settings for whichever port the choice currently
      // selects.
      portNum = portsCH.getSelectedIndex() + startingPort;
      setPortsValues (portNum);
   }

   private void setPortsValues (int portNum) {
      // Look up the modem type stored for this port

      String modemStr = (String)super.server.get ("port." + portNum + ".modem.type");
      Debug.report ("Modem Str = [" + modemStr + "]");
      // Server.NO_VALUE marks a port with no stored modem type. Any other value must parse as an
      // integer.
      if (modemStr != Server.NO_VALUE) {
         int modemNum = Integer.parseInt (modemStr);
         String speaker = (String)super.server.get ("port." + portNum + ".modem.speaker");
         modemsCH.selectModemType(modemNum);
         // Only a stored Enabled, in any case, turns the speaker on. setState(true) on one box of
         // the group clears the other.
         if ((speaker != null) && speaker.equalsIgnoreCase ("Enabled")) {
            speakerEnabledCB.setState(true);
         } else {
            speakerDisabledCB.setState(true);
         }
      } else {
         // No modem type stored for this port; fall back to generic.

         modemsCH.selectGeneric();
         speakerDisabledCB.setState(true);
      }
   }
}
