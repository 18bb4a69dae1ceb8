/*
 * Runs a dialog frame that reads and changes a networked device's IP settings by its hardware
 * address, exchanging GSAUCE messages through a GsauceServer thread that is handed this window.
 * The constructor builds a card layout of named panels, and currentCard records the shown card so
 * that buttonClicked can decide what OK means on each one. Each request starts a new GsauceServer;
 * results come back through setResponses, which stores the replies, and gsauceStatus, which reads
 * them and switches cards, so the replies must be stored before a reply or timeout status arrives.
 * Closing either re-shows the frame or disposes it and restarts the WaitForClient.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import dorladex.dorladex.gsauce.GsauceClient;
import dorladex.dorladex.gsauce.GsauceResponse;
import dorladex.dorladex.gsauce.GsauceServer;
import dorladex.simplet.WaitForClient;

/**
 * The frame is its own action listener for buttons, checkboxes and entry fields, and its own item
 * listener for the browse list.
 */
public class SimpleGsauceWindow extends Frame 
            implements GsauceClient, 
            ActionListener, ItemListener {

  /**
   * Logs under the "GSAUCE" tag at level 9, prefixing the class name so messages can be traced to
   * this window.
   */
  private void debug(String s) {
    Debug.report("GSAUCE", 9, "SimpleGsauceWindow."+ s);
  }
  
  /**
   * Same as the one-argument form but with a caller-chosen level; doSettings uses level 4 for the
   * failed local host lookup.
   */
  private void debug(int dbgLvl, String s) {
    Debug.report("GSAUCE", dbgLvl, "SimpleGsauceWindow."+ s);
  }
  
  /**
   * Builds every card and the OK/Cancel buttons while hidden, then shows the frame; if the
   * IconButton images cannot be loaded it returns early, leaving the frame hidden with no buttons
   * and no window events enabled.
   */
  public SimpleGsauceWindow(WaitForClient cli, 
                             Script script, 
                             LauncherInterface app, 
                             Bitmap logo) {
    super(MainClass.getCapitalizedDeviceName() + " IP Address Configuration");
    this.script = script;
    this.app = app;
    this.client = cli;
    // The local address only pre-fills the IP field below; when the lookup fails it stays null and
    // the field is left empty.
    InetAddress localhost = null;
    try {
      localhost = InetAddress.getLocalHost();
    } 
    catch(Exception e) {
      Debug.report("unable to find local host IP address");
      localhost = null;
    }
    
    // Kept hidden until all components are placed, then shown near the end of construction.
    this.setVisible(false);
    

    int macoff = 0;
    Font largeFont = new Font("SansSerif", Font.BOLD, 24);
    Font medFont = new Font("SansSerif", Font.BOLD, 14);
    Font thinFont = new Font("SansSerif", Font.PLAIN, 12);
    String osName = System.getProperty("os.name");

    // On "Mac OS" the height shrinks by 22, so h becomes 338 instead of 360.
    if ( "Mac OS".equals(osName) )
      macoff = -22;

    setBackground(Script.getBackgroundColor());
    
    Dimension screen = 
      Toolkit.getDefaultToolkit().getScreenSize();
    int w = 400;
    int h = 360 + macoff;

    // Clamps the frame to the screen, then centers it; for a 1024x768 screen, w=400 and h=360 give
    // x=312 and y=204.
    if (screen.width < w) {
      w = screen.width;
    }
    if (screen.height < h) {
      h = screen.height;
    }

    int x = (screen.width - w) / 2;
    int y = (screen.height - h) / 2;

    setSize(w, h);
    setLocation(x, y);
    setResizable( false );
    setLayout(new BorderLayout());
    // The top strip holds the colored bar, the logo and two caption labels arranged with GridBag
    // constraints.
    Panel logoPanel = new Panel();
    logoPanel.setLayout(new GridBagLayout());
    logoPanel.setSize(w, 100);
    add(logoPanel, BorderLayout.NORTH);
    
    // for picture cards
    cardPanel.setLayout(cardLayout);
    // Cards are added below under the names "panel1", "settingsPanel", "timeoutErrorPanel",
    // "browseResultsPanel", "errorPanel" and "happyPanel"; CardLayout shows the first one added,
    // which matches currentCard's starting value "panel1".
    add(cardPanel, BorderLayout.CENTER);

    Panel buttonPanel = new Panel();
    // No layout manager, so the OK and Cancel buttons rely on their setBounds calls.
    buttonPanel.setLayout(null);
    buttonPanel.setSize(w, 50);
    add(buttonPanel, BorderLayout.SOUTH);
    
    // One constraints object is reused, so fields not reset carry over; for example fill BOTH,
    // anchor CENTER and gridwidth 1 set for the logo also apply to both labels.
    GridBagConstraints c = new GridBagConstraints();
    
    // A thin bar in the OEM color spans both grid columns in row 0.
    Canvas canvas1 = new Canvas();
    Color companyColor = ConfigParser.getCompanyColor(MainClass.getOEM());
    canvas1.setBackground(companyColor);
    canvas1.setSize(w, 15);
    c.anchor = GridBagConstraints.NORTH;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.gridheight = 1;
    logoPanel.add(canvas1, c);

    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 2;
    c.weightx = 1;
    // The logo spans rows 1 and 2 of column 0 and, with weightx 1, takes any extra width.
    logoPanel.add(logo, c);

    Label logolabel1 = new Label("IP Address");
    logolabel1.setForeground(companyColor);
    logolabel1.setFont(medFont);
    c.gridx = 1;
    c.gridy = 1;
    c.gridheight = 1;
    c.weightx = 0;
    // weightx is reset to 0 so the caption column does not stretch.
    logoPanel.add(logolabel1, c);

    Label logolabel2 = new Label("Configuration");
    logolabel2.setForeground(companyColor);
    logolabel2.setFont(medFont);
    c.gridx = 1;
    c.gridy = 2;
    logoPanel.add(logolabel2, c);

    // First card: the hardware address entry plus the Browse button, placed by absolute bounds.
    Panel p1 = new Panel();
    p1.setLayout(null);

    Label hwlabel = new Label( "Hardware Address" );
    p1.add(hwlabel);
    hwlabel.setFont(medFont);
    hwlabel.setBounds(24, 26, 142, 24);

    Label hwlabel2 = 
      new Label("from label on " + MainClass.getDeviceName());
    p1.add(hwlabel2);
    hwlabel2.setFont(thinFont);
    hwlabel2.setBounds(24, 40, 160, 36);

    hwAddrEF = new EnetAddressEntryField();
    p1.add(hwAddrEF);
    hwAddrEF.setBounds(228, 34, 160, 30);

    // Browse starts a request to all devices instead of one address; see buttonClicked.
    browseBTN.addActionListener(this);
    browseBTN.setBounds(298, 70, 50, 20);
    p1.add(browseBTN);

    hwAddrEF.setBounds(228, 34, 160, 30);
    
    cardPanel.add("panel1", p1);
    

    // panel with settings to turn on or off
    // RARP, DHCP, BOOTP
    Panel settingsPanel = new Panel();
    // Settings card with two modes: "IP via:" hands the address to RARP/DHCP/BOOTP, "Assign IP:"
    // sends static values; actionPerformed toggles which group is enabled.
    settingsPanel.setLayout(null);

    settingsPanel.add(useProtocolsCB);
    useProtocolsCB.setBounds(10, 0, 50, 20);
    useProtocolsCB.addActionListener(this);
    
    checkboxPanel= new Panel();
    checkboxPanel.add(rarpCB);
    checkboxPanel.add(dhcpCB);
    checkboxPanel.add(bootpCB);

    bootpCB.addActionListener(this);
    dhcpCB.addActionListener(this);
    rarpCB.addActionListener(this);

    settingsPanel.add(checkboxPanel);
    checkboxPanel.setBounds(10, 20, 200, 30);

    // Starts in static-IP mode, with the protocol checkboxes shown but disabled.
    settingsPanel.add(useIPCB);
    useIPCB.setBounds(10, 60, 70, 20);
    useIPCB.addActionListener(this);
    useIPCB.setState(true);
    useProtocolsCB.setState(false);
    checkboxPanel.setEnabled(false);
    rarpCB.setEnabled(false);
    dhcpCB.setEnabled(false);
    bootpCB.setEnabled(false);

    // panel with static IP settings:
    // IP address, subnet mask, gateway
    ipPanel = new Panel();
    ipPanel.setLayout(null);
    // The static fields sit below the mode controls; with h=360 this panel is 160 pixels high.
    ipPanel.setBounds(10, 80, w, h - 200);

    int ypos = 0;

    Label iplabel = new Label( "IP Address" );
    ipPanel.add(iplabel);
    iplabel.setFont(medFont);
    iplabel.setBounds(24, ypos, 100, 24);
    
    if (localhost != null) {
      String localIPString = localhost.getHostAddress();
      int ind = localIPString.lastIndexOf(".");
      localIPString = 
      localIPString.substring(0, ind) + ".000"; 
      ipAddrEF.setText(localIPString);
    }
    ipPanel.add(ipAddrEF);
    ipAddrEF.setBounds(130, ypos, 145, 30);
    ipAddrEF.addActionListener(this);

    ypos += 45;
    
    Label subnetlabel = new Label( "Subnet Mask" );
    ipPanel.add(subnetlabel);
    subnetlabel.setFont(medFont);
    subnetlabel.setBounds(24, ypos, 100, 24);
    subnetEF.setText("0.0.0.0");
    ipPanel.add(subnetEF);
    subnetEF.setBounds(130, ypos, 145, 30);
    subnetEF.addActionListener(this);

    // Unchecked, so the subnet field starts editable; checking it makes actionPerformed derive a
    // mask from the IP's first octet.
    defaultSubnetCB.setBounds(275, ypos, 80, 30);
    subnetEF.setEnabled(true);
    defaultSubnetCB.setState(false);
    ipPanel.add(defaultSubnetCB);
    defaultSubnetCB.addActionListener(this);
    defaultSubnetCB.addActionListener(this);

    ypos += 45;

    Label gatewaylabel = new Label( "Gateway" );
    ipPanel.add(gatewaylabel);
    gatewaylabel.setFont(medFont);
    gatewaylabel.setBounds(24, ypos, 100, 24);
    gatewayEF.setText("0.0.0.0");
    ipPanel.add(gatewayEF);
    gatewayEF.setBounds(130, ypos, 145, 30);
    gatewayEF.addActionListener(this);
    // Disabled because "automatic" starts checked; with that box checked doSettings sends a null
    // gateway.
    gatewayEF.setEnabled(false);

    defaultGatewayCB.setBounds(275, ypos, 80, 30);
    defaultGatewayCB.addActionListener(this);
    defaultGatewayCB.setState(true);
    ipPanel.add(defaultGatewayCB);

    settingsPanel.add(ipPanel);
    
    // for picture cards
    cardPanel.add("settingsPanel", settingsPanel);
    
    // error timeout panel
    Panel timeoutErrorPanel = new Panel();
    timeoutErrorPanel.setLayout(null);
    // Fixed troubleshooting text, shown by gsauceStatus when a request for one device times out.
    TextArea timeoutMessage = new TextArea("", 20, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);
    timeoutMessage.setText(
"VisiCon did not receive a response back from the specified camera.\n\n" +
"1. The camera may be running a version of firmware older than 1.5/2 (April 2001). " + 
"To assign an new IP address to this camera, use the ARP/PING method or upgrade the " +
"camera firmware to the latest version.  The ARP/PING method is described in the User's " +
"Guide found on the installation CD. " +
"Your camera must already have an IP address to upgrade its firmware. To upgrade firmware," +
" go to \"Configure a Camera\" on the opening menu. Then choose \"Download New Firmware to camera\". \n\n" + 
"2. Confirm the camera is plugged in and has completed the boot process. " +
"Inspect the green and yellow LEDs.  Both LEDs should be on, with the green " +
"LED flickering off once every few seconds.\n\n" +          
"3. Confirm that you have entered the MAC address (serial number on the back of the camera) correctly.\n\n" +       
"4. Check with your network administrator to see if the camera is on the other side of a " +
"router.  Routers are not typically configured to pass the protocol used by VisiCon."
);
    timeoutMessage.setEditable(false);
    timeoutErrorPanel.add(timeoutMessage);
    timeoutMessage.setSize(w-10, h-150);
    timeoutMessage.setFont(thinFont);
    cardPanel.add("timeoutErrorPanel", timeoutErrorPanel);
    
    // results of browse panel
    Panel browseResultsPanel = new Panel();
    // Lists devices that answered a broadcast; each row is a response's toString, and the first 17
    // characters are taken as the hardware address when OK is pressed.
    browseResultsPanel.setLayout(null);
    Label browseResultsLabel = 
      new Label("Select a " + MainClass.getDeviceName() + 
                " from the list below.");
    browseResultsLabel.setFont(medFont);
    browseResultsPanel.add(browseResultsLabel);
    browseResultsLabel.setBounds(0, 0, w-100, 20);
    refreshBTN.addActionListener(this);
    browseResultsPanel.add(refreshBTN);
    refreshBTN.setBounds(w-60, 0, 50, 20);
    // Single-selection list; the item listener turns OK on only while a row is selected.
    browseResultsList = new List(10, false);
    browseResultsPanel.add(browseResultsList);
    browseResultsList.setBounds(0, 20, w, h - 170);
    browseResultsList.setFont(thinFont);
    browseResultsList.addActionListener(this); //double clicked
    browseResultsList.addItemListener(this);
    cardPanel.add("browseResultsPanel", browseResultsPanel);

    // error panel
    errorPanel = new Panel();
    errorPanel.setLayout(null);
    errorMessage= new TextArea("", 20, 20,  TextArea.SCROLLBARS_NONE);
    errorMessage.setEditable(false);
    errorPanel.add(errorMessage);
    errorMessage.setSize(w-10, h-150);
    errorMessage.setFont(thinFont);
    cardPanel.add("errorPanel", errorPanel);

    // happy, positive response panel
    Panel happyPanel = new Panel();
    happyPanel.setLayout(null);
    // Default success text; gsauceStatus replaces it when the device was set to obtain its address
    // by protocol.
    happyMessage = new TextArea("", 20, 20,  TextArea.SCROLLBARS_NONE);
    happyMessage.setText("The IP settings on your " +
                          MainClass.getDeviceName() + 
                          " have been changed.\n");
    happyMessage.setEditable(false);
    happyPanel.add(happyMessage);
    happyMessage.setSize(w-10, h-150);
    happyMessage.setFont(thinFont);

    cardPanel.add("happyPanel", happyPanel);

    // Both buttons need their images; if either is missing the constructor stops here.
    try {
      okBTN = new IconButton(32L, "OK", okPrompt);
      cancelBTN = new IconButton(32L, "Cancel", cancelPrompt);
    }
    catch (NoSuchImageException e) {
      Debug.report("GSAUCE", 0, 
                   "SimpleGsauceWindow failed to get an image " +e);
      return;
    }

    
    okBTN.addActionListener(this);
    buttonPanel.add(okBTN);
    okBTN.setBounds(150, 2, 100, 39);
    cancelBTN.addActionListener(this);
    buttonPanel.add(cancelBTN);
    cancelBTN.setBounds(275, 2, 100, 39);
    // Shown only after the buttons exist, since handlers and gsauceStatus use okBTN and cancelBTN.
    this.setVisible(true);

    // Starts with the OEM default hardware address and puts the cursor there.
    hwAddrEF.setText(OEMInfo.getDefaultHWAddr());
    hwAddrEF.requestFocus();

    // Enables window events so processWindowEvent receives WINDOW_CLOSING and can route it through
    // close.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK 
                 | AWTEvent.CONTAINER_EVENT_MASK 
                 | AWTEvent.COMPONENT_EVENT_MASK);

  }

  /**
   * Copies one device response into the settings card: the three protocol flags always, and each
   * address only when the response holds one, so a null address keeps whatever the field had.
   */
  private void fillSettingsPanel(GsauceResponse resp) {
    debug("fillSettingsPanel()");
    String valString = null;
    byte []val;
    boolean bval;

    // The three protocol flags are copied as they are, so the device's current protocol choices
    // appear in the checkboxes.
    bval = resp.getDHCP();
    debug("fillSettingsPanel(): dhcp  = " + bval);
    dhcpCB.setState(bval);

    bval = resp.getRARP();
    debug("fillSettingsPanel(): rarp  = " + bval);
    rarpCB.setState(bval);

    bval = resp.getBOOTP();
    debug("fillSettingsPanel(): bootp = " + bval);
    bootpCB.setState(bval);

    val = resp.getGateway();
    if (val != null) {
      valString= 
        "" + ((val[0] + 256)%256) + "." + 
        ((val[1] + 256)%256) + "." +
        ((val[2] + 256)%256) + "." +
        ((val[3] + 256)%256);
      gatewayEF.setText(valString);
      debug("fillSettingsPanel(): gateway = " + valString);
    }

    val = resp.getSubnetMask();
    if (val != null) {
      valString= 
        "" + ((val[0] + 256)%256) + "." +
        ((val[1] + 256)%256) + "." +
        ((val[2] + 256)%256) + "." +
        ((val[3] + 256)%256);
      // Kept as the device's current subnet as read from the reply.
      originalSubnet = valString;
      subnetEF.setText(valString);
      debug("fillSettingsPanel(): subnet = " + valString);
    }

    val = resp.getIpAddress();
    if (val != null) {
      valString= 
        "" + ((val[0] + 256)%256) + "." +
        ((val[1] + 256)%256) + "." +
        ((val[2] + 256)%256) + "." +
        ((val[3] + 256)%256);
      // Remembered so doSettings pings for a collision only when the user changed the address read
      // from the device.
      originalIP = valString;
      ipAddrEF.setText(valString);
      debug("fillSettingsPanel(): ip address = " + valString);
    }
    
  }

  /**
   * Exact text match against all-ones and all-zeros addresses in dash or colon form; on a match it
   * reports, refocuses the field and returns false, otherwise true.
   */
  public boolean hwAddrValid(EnetAddressEntryField ef) {
    String addr = ef.getText();
    if (addr.equals("ff-ff-ff-ff-ff-ff")   ||
        addr.equals("00-00-00-00-00-00")   || 
        addr.equals("ff:ff:ff:ff:ff:ff")   || 
        addr.equals("00:00:00:00:00:00") ) {
      ButtonDialog.Report (this, "Invalid Ethernet Address", 
                           "The hardware address " + addr +
                           " is not a legal value.");
      ef.requestFocus();
      return false;
    }
    return true;
  }

  public boolean ipAddrValid(IPAddressEntryField ef) {
    String addr = ef.getText();
    if (addr.equals("255.255.255.255")   ||
        addr.equals("0.0.0.0")    ) {
      ButtonDialog.Report (this, "Invalid IP Address", 
                           "The IP address " + addr + 
                           " is not a legal value.");
      ef.requestFocus();
      return false;
    }
    return true;
  }
  

  /**
   * Buttons go to buttonClicked; checkbox sources adjust which settings fields are editable.
   * Sources that match no branch are ignored.
   */
  public void actionPerformed(ActionEvent evt) {
    Object target = evt.getSource();
    if ( (target instanceof IconButton) ||
          (target instanceof Button) )
      buttonClicked(target, evt.getActionCommand());
    else if (evt.getSource() == defaultSubnetCB) {
      // The mask field is editable only while "default" is unchecked, but the mask below is chosen
      // from the IP's first octet either way.
      subnetEF.setEnabled(!defaultSubnetCB.getState());
      int ipvals[] = ipAddrEF.getValues();
      int fb = ipvals[0];
      if ( fb > 0 && fb < 127 )
        subnetEF.setText("255.0.0.0");
      if ( fb > 127 && fb < 192 )
        subnetEF.setText("255.255.0.0");
      if ( fb > 191 && fb < 224 )
        subnetEF.setText("255.255.255.0");
    }
    else if (evt.getSource() == defaultGatewayCB) {
      // Gateway text can be edited only when "automatic" is off.
      gatewayEF.setEnabled(!defaultGatewayCB.getState());
    }
    else if (evt.getSource() == useProtocolsCB) {
      // Protocol mode: enables the protocol boxes, clears "Assign IP:" and disables every static
      // field and its default box.
      checkboxPanel.setEnabled(true);
      rarpCB.setEnabled(true);
      dhcpCB.setEnabled(true);
      bootpCB.setEnabled(true);
      useIPCB.setState(false);
      ipPanel.setEnabled(false);
      ipAddrEF.setEnabled(false);
      subnetEF.setEnabled(false);
      gatewayEF.setEnabled(false);
      defaultSubnetCB.setEnabled(false);
      defaultGatewayCB.setEnabled(false);
    }
    else if (evt.getSource() == useIPCB) {
      // Static mode: clears "IP via:", disables the protocol boxes, and restores subnet and
      // gateway editability from their default boxes instead of enabling them outright.
      useProtocolsCB.setState(false);
      checkboxPanel.setEnabled(false);
      rarpCB.setEnabled(false);
      dhcpCB.setEnabled(false);
      bootpCB.setEnabled(false);
      ipPanel.setEnabled(true);
      ipAddrEF.setEnabled(true);
      subnetEF.setEnabled(!defaultSubnetCB.getState());
      gatewayEF.setEnabled(!defaultGatewayCB.getState());
      defaultSubnetCB.setEnabled(true);
      defaultGatewayCB.setEnabled(true);
    }
  }

  /**
   * Only the browse list registers this listener, so OK on the browse card is usable just while a
   * row is selected; buttonClicked relies on a selected row there.
   */
  public void itemStateChanged(ItemEvent evt) {
    if (evt.getStateChange() == ItemEvent.SELECTED) {
      okBTN.setEnabled(true);
    }
    else 
      okBTN.setEnabled(false);
  }

  private void useDefaultCursor() {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  private void useWaitCursor() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /**
   * Handles OK on the settings card: checks the local host, then either validates and sends static
   * values or sends the protocol flags, in each case by starting a GsauceServer and disabling OK
   * until a status arrives.
   */
  private void doSettings() {
    // user clicked okBTN at the settings panel
    // check IP settings
    
    useWaitCursor();

    InetAddress localhost = null;
    try {
      localhost = InetAddress.getLocalHost();
    } 
    catch(Exception e) {
      debug(4, "buttonClicked(): cannot find local host IP address");
      ButtonDialog.Report (this, "No Local Host IP address", 
                           MainClass.getClassName() + 
                           "was unable to find your local host IP address\n."+
                           "Consult your System Administrator for help.");
      return;
    }
    // Without a local address the range check below could not run, so nothing is sent.
    if (localhost == null) {
      return;
    }
    
    if (useIPCB.getState()) {
      // send static IP parameters

      // validate IP settings
      if (!hwAddrValid(hwAddrEF)) {
        return;
      }
      if (!ipAddrValid(ipAddrEF)) {
        return;
      }

      // Field text is read before default boxes null the values, so the checks below still use
      // what the fields show.
      String ipString = ipAddrEF.getText();
      String subnetString = subnetEF.getText();
      String gatewayString = gatewayEF.getText();
      
      InetAddress subnetIA = null;
      InetAddress gatewayIA = null;
      InetAddress ipIA = null;
      InetAddress nullIA = null;
      // A dotted literal is parsed without a name lookup; it is the reference for "no gateway" and
      // "no subnet".
      try {
        nullIA = InetAddress.getByName("0.0.0.0");
      }
      catch (UnknownHostException ue) {
        // this never fails
      }

      // A text that cannot be parsed leaves the matching address null.
      try {
        ipIA = InetAddress.getByName(ipString);
      }
      catch (UnknownHostException e) {
      }
      
      try {
        subnetIA = InetAddress.getByName(subnetString);
      }
      catch (UnknownHostException e) {
      }
      
      try {
        gatewayIA = InetAddress.getByName(gatewayString);
      }
      catch (UnknownHostException e) {
      }
      

      // A checked default box sends null for that value instead of the field text.
      if (defaultSubnetCB.getState()) 
        subnetString = null;
 
      if (defaultGatewayCB.getState()) 
        gatewayString = null;

      // Pings only when the IP field was filled from a device reply and then changed; a ping
      // answer means the address is in use, so the send is abandoned. A ping IOException is
      // printed and sending continues.
      if (originalIP != null && !originalIP.equals(ipString)) {
        // if user did not retype the IP address, don't 
        // check for possibly collision.
        
        debug("buttonClicked(): checking if IP address is already used");
        try {
          if (Ping.ping(ipIA)) {
            debug(ipString + " address is already " +
                      "assigned to another device");
            ButtonDialog.Report (this, "Bad IP address", 
                       "This IP address is already" +
                         "being used by another device");
                return;
          }
        }
        catch (IOException ieo) {
          ieo.printStackTrace();
        }
      }
        
      if (nullIA == null || !nullIA.equals(gatewayIA)) {

      
        debug("buttonClicked(): checking gateway against IP address");
        if (nullIA != null && nullIA.equals(subnetIA)) {
          try {
            subnetIA = InetAddress.getByName("255.255.255.0");
          }
          catch (UnknownHostException e) {
          }
        }
        byte subnetBytes[] = subnetIA.getAddress();
        byte gatewayBytes[] = gatewayIA.getAddress();
        byte ipBytes[] = ipIA.getAddress();
        
        // check if ips are not in same subnet

        boolean consistent = true;
        for (int i = 0; i < 4; i++) {
          if ((gatewayBytes[i] & subnetBytes[i])
              !=
              (ipBytes[i] & subnetBytes[i]) ) {
            consistent = false;
          }
        }
        if (!consistent) {
          String reply = 
            ButtonDialog.YesNoDialog (this, "Confirm Settings",
                     "You have configured your camera and gateway" +
                             " in different subnets.\n" +
                     "Your camera my be unreachable using this configuration.\n" + 
                     "Do you wish to send these parameters " +
                     " to the camera?", false);
          // OK is re-enabled after the dialog whichever answer was given.
          okBTN.setEnabled(true);
          if (reply.equals("No")) {
            useDefaultCursor();
            return;
          }
        }
      }

      debug("buttonClicked(): checking gateway against IP address");
      String localIPString = localhost.getHostAddress();
      int ind = localIPString.lastIndexOf(".");
      localIPString = 
      localIPString.substring(0, ind);
      
      if (!ipString.startsWith(localIPString)) {
        String reply = 
          ButtonDialog.YesNoDialog (this, "Confirm IP Address Setting",
                 "Setting a " + 
                 MainClass.getDeviceName() + 
                 "'s IP address out of " +
                 "the range, " + localIPString + ".xxx" + 
                 " is possible.\n" + 
                 "Though, afterwards, " + 
                 MainClass.getClassName() +
                 " will not be able to connect to that " +
                 MainClass.getDeviceName() + " from\n" +
                 "this computer.  Do you wish to continue?", false);
        Debug.report("reply = " + reply); 
        if (reply.equals("No")) {
          return;
        }
      }

      // Static values are sent; a null subnet or gateway reflects the default boxes checked above.
      useWaitCursor();
      gss = new GsauceServer(this, hwAddrEF.getText(), 
                       ipString, gatewayString, subnetString);
      gss.start();
      okBTN.setEnabled(false);
      
    } 
    else {
      // Protocol mode passes the flags in the order RARP, BOOTP, DHCP, which differs from the
      // checkbox layout order.
      useWaitCursor();      
      gss = new GsauceServer(this, hwAddrEF.getText(), 
                       rarpCB.getState(), 
                       bootpCB.getState(), 
                       dhcpCB.getState());
      gss.start();
      okBTN.setEnabled(false);
    }
  }

  
  
  /**
   * Dispatches by button: Cancel closes and interrupts the running server, Browse or Refresh
   * broadcasts, and OK acts on whatever card currentCard names.
   */
  public void buttonClicked(Object targ, String name) {
    
    if (targ == cancelBTN) {
      debug("buttonClicked(): cancel button");
      
      close();
      if (gss != null) {
        // Only the most recent server thread is interrupted, since gss holds just the latest one.
        gss.interrupt();
      }
      return;
      
      
    } else if (targ == browseBTN || 
               targ == refreshBTN) {
      
      // send a request asking for all devices on local segment
      debug("buttonClicked(): browse button");
      // The flag tells gsauceStatus that a timeout ends a browse and should fill the list, not
      // show the timeout card.
      browsing = true;
      okBTN.setEnabled(false);
      useWaitCursor();      
      // All-null arguments make the request go to every device, as the comment above says, instead
      // of one hardware address.
      gss = new GsauceServer(this, null, null, null, null);
      gss.start();

    }
    else {
      debug("buttonClicked(): ok button");

      // First card: after validation, asks the device for its current settings; a reply status
      // then fills and shows the settings card.
      if (currentCard.equals("panel1")) {
        
        // validate ethernet address
        if (!hwAddrValid(hwAddrEF))
          return;
        
        // send a GSAUCE message asking for settings
        gss = new GsauceServer(this, hwAddrEF.getText(), null, null, null);
        gss.start();
        useWaitCursor();      
        okBTN.setEnabled(false);
      }
      else if (currentCard.equals("errorPanel") ) {
        // Both error cards send OK back to the first card so the user can retry.
        currentCard = "panel1";
        cardLayout.show(cardPanel, currentCard);
      }
      else if (currentCard.equals("timeoutErrorPanel") ) {
        currentCard = "panel1";
        cardLayout.show(cardPanel, currentCard);
      }
      else if (currentCard.equals("happyPanel") ) {
        // After a successful assignment OK just closes the window.
        close();
        return;
      }
      else if (currentCard.equals("browseResultsPanel") ) {
        // user picked an address from the list
        String selected = browseResultsList.getSelectedItem();
        
        // The first 17 characters hold six two-digit pairs and five separators, e.g.
        // "00-11-22-33-44-55", taken from the start of the row text.
        hwAddrEF.setText(selected.substring(0, 17));
        debug("buttonClicked(): selected " + hwAddrEF.getText() + "\n  " +
                  selected);

        useWaitCursor();      
        okBTN.setEnabled(false);

        // send a GSAUCE message asking for settings
        gss = new GsauceServer(this, hwAddrEF.getText(), null, null, null);
        gss.start();
        return;
      }

      else if (currentCard.equals("settingsPanel")) {
        // Settings card: validation, checks and sending are all in doSettings.
        doSettings();

      }
      else {
        debug("buttonClicked(): unimplemented card = " + 
                  currentCard + "\n going onto next card");
        // Any other card name simply advances to the next card.
        cardLayout.next(cardPanel);
      }
    }    
  }

  /**
   * With reappear set, re-enables the buttons and brings the frame back, clearing the flag;
   * otherwise marks terminate, disposes the frame and restarts the waiting client. Returns true in
   * both cases.
   */
  protected boolean close() {
    if (reappear) {
      cancelBTN.setEnabled(true);
      okBTN.setEnabled(true);
      this.setVisible(true);
      toFront();
      reappear = false;
    } 
    else {
      terminate = true;
      setVisible(false);
      dispose();
      client.restartClient(true);
    }
    return (true);
  }
  
  /**
   * Shows the given text on the error card and re-enables OK so the user can go back to the first
   * card.
   */
  private void showError(String message) {
    errorMessage.setText(message);
    currentCard = "errorPanel";
    cardLayout.show(cardPanel, currentCard);
    okBTN.setEnabled(true);
  }
  
  /**
   * Codes 1 to 8 match the request, reply, assignment and error names in the debug text; any other
   * code is reported as a failed assignment for the current hardware address.
   */
  public void gsauceStatus(int statusCode) {

    switch (statusCode) {
    case 1 : 
      debug("gsauceStatus(): GscauceClient.REQUEST_SENT");
      break;
    case 2 : 
      debug("gsauceStatus(): " + 
                "GscauceClient.REPLY_RECEIVED");
      // Replies count only while on the first card or the browse card, so a reply arriving while
      // another card shows is ignored.
      if (!(currentCard.equals("panel1") ||
            currentCard.equals("browseResultsPanel"))) 
        break;
      
      useDefaultCursor();
      okBTN.setEnabled(true);

      // Fills the settings from the first stored response only; if none is stored the settings
      // card still shows its existing values.
      if (gsResponses != null && 
          gsResponses.size() > 0) 
        fillSettingsPanel((GsauceResponse)gsResponses.firstElement());
      currentCard = "settingsPanel";
      cardLayout.show(cardPanel, currentCard);
      break;
    case 3 : 
      debug("gsauceStatus(): " + 
               "GscauceClient.ASSIGNMENT_SENT");
      break;
    case 4 : 
      debug("gsauceStatus(): " + 
                "GscauceClient.ASSIGNMENT_ACKNOWLEDGED");

      useDefaultCursor();
      okBTN.setEnabled(true);
      // Cancel is hidden so the only way on from the success card is OK, which closes the window.
      cancelBTN.setVisible(false);
      
      // In protocol mode the device reboots with its new boot parameters, so the success text says
      // so.
      if (useProtocolsCB.getState()) {
        happyMessage.setText("Your " + MainClass.getDeviceName() + 
                             "is being rebooted now with its\n" +
                             "new boot parameters.");
      }
      
      currentCard = "happyPanel";
      cardLayout.show(cardPanel, currentCard);
      break;
    case 5 : 
      debug("gsauceStatus(): GscauceClient.SERVER_ERROR");
      showError("Internal error in assigning IP");
      break;
    case 6 : 
      debug("gsauceStatus(): GscauceClient.SOCKET_ERROR");
      showError("We need to access sockets #43282 and\n" + 
                "#43283, and we couldn't. Try again later");
      break;
    case 7 : 
      useDefaultCursor();
      okBTN.setEnabled(true);
      debug("gsauceStatus(): " +
                "GscauceClient.AUTHENTICATION_ERROR");
      showError("Incorrect password, can't set IP");
      break;
    case 8 : 
      debug("gsauceStatus(): GscauceClient.TIMEOUT_ERROR");
      useDefaultCursor();
      okBTN.setEnabled(true);
      
      // A browse ends by timeout: every stored response becomes a row, the old rows are cleared
      // first, and OK stays off until a row is selected.
      if (browsing) {
        browsing = false;
        
        int length = gsResponses.size();
        if (browseResultsList.getItemCount() > 0) {
          browseResultsList.removeAll();
        }
        for (int i=0; i<length; i++) {
          browseResultsList.add(((GsauceResponse)gsResponses.elementAt(i)).toString()); 
        }

        currentCard = "browseResultsPanel";
        okBTN.setEnabled(false);
        cardLayout.show(cardPanel, currentCard);
        break;
      }
      
      // A timeout on a single-device request shows the troubleshooting card; OK then returns to
      // the first card.
      currentCard = "timeoutErrorPanel";
      cardLayout.show(cardPanel, currentCard);
      
      break;

    default:
      useDefaultCursor();
      okBTN.setEnabled(true);
      debug("gsauceStatus(): default error");
      showError("FAILED to assign an IP address to ethernet\n"+
                "address " +hwAddrEF.getText() + ".");
      break;
    }
  }

  /**
   * Routes the close box through close so the waiting client is restarted, then lets Frame handle
   * the event as usual.
   */
  protected void processWindowEvent(WindowEvent evt) {
    int id = evt.getID();
    if (evt.getWindow() == this) {
      if (id == WindowEvent.WINDOW_CLOSING) {
        close();
      }
    }
    super.processWindowEvent(evt);
  }

  /**
   * True after close has disposed the window, as the terminate flag is set only there.
   */
  public boolean cancelled() {
    return( terminate );
  }
  
  /**
   * Stores a shallow copy so later changes to the caller's Vector do not alter the stored list; a
   * null argument keeps the previous responses.
   */
  public void setResponses(Vector responses) {
    if (responses != null) {
      debug("setResponses(): number of responses received = " +
                responses.size());
      gsResponses = (Vector)(responses.clone());
    }
    else {
      debug("setResponses(): no responses received");
    }
  }

  private Panel errorPanel = new Panel();
  private TextArea errorMessage, happyMessage;
  private Panel cardPanel = new Panel();
  private Panel ipPanel, checkboxPanel;

  /**
   * Set by fillSettingsPanel; null until a device reply supplies an address.
   */
  private String originalIP = null;
  private String originalSubnet = null;

  /**
   * The two mode boxes are kept mutually exclusive by actionPerformed; the rest pick protocols or
   * default subnet and gateway.
   */
  private JMCheckbox useProtocolsCB = new JMCheckbox("IP via:");
  private JMCheckbox useIPCB = new JMCheckbox("Assign IP:");
  private JMCheckbox rarpCB = new JMCheckbox("RARP");
  private JMCheckbox dhcpCB = new JMCheckbox("DHCP");
  private JMCheckbox bootpCB = new JMCheckbox("BOOTP");
  private JMCheckbox defaultSubnetCB = new JMCheckbox("default  ");
  private JMCheckbox defaultGatewayCB = new JMCheckbox("automatic");
  
  protected IPAddressEntryField ipAddrEF = new IPAddressEntryField();
  protected IPAddressEntryField subnetEF = new IPAddressEntryField();
  protected IPAddressEntryField gatewayEF = new IPAddressEntryField();
  
  private JMCheckbox subnetCB, reconnectCB;

  private List browseResultsList;
  
  /**
   * Name of the shown card; must be updated together with each cardLayout.show call because
   * buttonClicked and gsauceStatus branch on it.
   */
  private String currentCard = "panel1";
  private CardLayout cardLayout = new CardLayout();
  /**
   * Latest GSAUCE request thread; each new request overwrites it.
   */
  protected GsauceServer gss;
  private WaitForClient client;
  /**
   * Copy of the last non-null response list from setResponses; read by gsauceStatus on reply and
   * timeout.
   */
  private Vector gsResponses = null;

  /**
   * True from a Browse or Refresh click until the timeout status that fills the list.
   */
  private boolean browsing = false;
  
  private static int port_rel = 0;
  
  /**
   * terminate is set when the window is disposed; reappear, when set, makes close re-show the
   * frame instead.
   */
  private boolean terminate = false;
  private boolean reappear = false;



  private EnetAddressEntryField hwAddrEF;


  private IconButton okBTN, cancelBTN;
    
  private Button browseBTN = new Button("Browse");
  private Button refreshBTN = new Button("Refresh");

  /**
   * Labels passed to the IconButton constructors for OK and Cancel.
   */
  private static String okPrompt = "OK";
  private static String cancelPrompt = "Cancel";

  protected boolean assigned = false;
  
  protected Script script;
  protected LauncherInterface app;

}
