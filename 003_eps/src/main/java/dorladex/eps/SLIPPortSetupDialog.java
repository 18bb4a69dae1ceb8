package dorladex.eps;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/*===========================================================================*
 * class SLIPPortSetupDialog                                                 *
 *===========================================================================*/
/**
 * This modal dialog is used to configure a single SLIP port (or several with
 * identical configurations).  If the dialog is cancelled, the result will say
 * so.  Otherwise, the result will be a valid SLIPPortConfig representing the
 * configuration.
 * @see         SLIPPortConfig
 */
class SLIPPortSetupDialog extends JMDialog implements ActionListener {

  /*=========================================================================*
   * public SLIPPortSetupDialog(Script script, Frame frame, Server server,   *
   *                  Vector portList, SLIPPortConfig initialConfig)         *
   *=========================================================================*/
  /** Constructs the SLIPPortSetupDialog instance to configure the ports in
   *  portList, whose initial values are specified by initialConfig.  If the
   *  initialConfig parameter is null, that indicates the dialog should just
   *  start from scratch.
   */
  public SLIPPortSetupDialog(Script script, Frame frame, Server server,
		  		Vector portList, SLIPPortConfig initialConfig) {
    super(frame, "SLIP Port Setup", true, script, script.getApplication(),
					false, false, 384, 256);
    this.script = script;
    this.frame = frame;
    this.server = server;
    setLayout(new BorderLayout());

	// Set up a prompt panel to generate the "Configure ports: ... " line
    String portListStr = createStringFromList(portList);
    LinkLabel prompt = new LinkLabel("Configure " + portListStr, 20, 20, 1);
    prompt.setFont(new Font("Helvetica", 1, 14));
    add("North", prompt);

	// Next, set up our checkbox groups and 'conditional' panels
    autostartCBG = new JMCheckboxGroup();
    autostartEnabledCB = new JMCheckbox("Enabled", autostartCBG);
    autostartDisabledCB = new JMCheckbox("Disabled", autostartCBG);
    broadcastCBG = new JMCheckboxGroup();
    broadcastEnabledCB = new JMCheckbox("Enabled", broadcastCBG);
    broadcastDisabledCB = new JMCheckbox("Disabled", broadcastCBG);
    broadcastDefaultCB = new JMCheckbox("Default", broadcastCBG);
    forceCBG = new JMCheckboxGroup();
    forceEnabledCB = new JMCheckbox("Enabled", forceCBG);
    forceDisabledCB = new JMCheckbox("Disabled", forceCBG);
    forceDefaultCB = new JMCheckbox("Default", forceCBG);
    mtuTF = new TextField(5);
    mtuCBG = new JMCheckboxGroup();
    mtuEnterCB = new JMCheckbox("Enter:", mtuCBG);
    mtuEnterCB.addActionListener(this);
    mtuDefaultCB = new JMCheckbox("Default", mtuCBG);
    mtuDefaultCB.addActionListener(this);
    mtuRfcCB = new JMCheckbox("RFC Recommended", mtuCBG);
    mtuRfcCB.addActionListener(this);
    ipaddrEF = new IPAddressEntryField();
    ipaddrNoneCB = new JMCheckbox("None");
    ipaddrNoneCB.addActionListener(this);

    // Every string field of initialConfig must be non-null, since each is compared with
    // equalsIgnoreCase. The comparisons ignore case, so "RFC" and "rfc" load the same way.
    if (initialConfig != null) {
      // Autostart has no Default choice, so any value other than "Enabled" shows as Disabled.
      if (initialConfig.autostart.equalsIgnoreCase("Enabled"))
        autostartCBG.setSelectedCheckbox(autostartEnabledCB);
      else
        autostartCBG.setSelectedCheckbox(autostartDisabledCB);

      if (initialConfig.broadcast.equalsIgnoreCase("Enabled"))
        broadcastCBG.setSelectedCheckbox(broadcastEnabledCB);
      else if (initialConfig.broadcast.equalsIgnoreCase("Disabled"))
        broadcastCBG.setSelectedCheckbox(broadcastDisabledCB);
      else // assume it's "Default"
        broadcastCBG.setSelectedCheckbox(broadcastDefaultCB);

      if (initialConfig.force.equalsIgnoreCase("Enabled"))
        forceCBG.setSelectedCheckbox(forceEnabledCB);
      else if (initialConfig.force.equalsIgnoreCase("Disabled"))
        forceCBG.setSelectedCheckbox(forceDisabledCB);
      else // assume it's "Default"
        forceCBG.setSelectedCheckbox(forceDefaultCB);

      // The field gets the stored word even for "Default" or "rfc", but it is disabled then.
      // setResult reads it only when "Enter:" is selected.
      mtuTF.setText(initialConfig.mtu);
      if (initialConfig.mtu.equalsIgnoreCase("Default")) {
        mtuCBG.setSelectedCheckbox(mtuDefaultCB);
	mtuTF.setEnabled(false);
      } else if (initialConfig.mtu.equalsIgnoreCase("rfc")) {
        mtuCBG.setSelectedCheckbox(mtuRfcCB);
	mtuTF.setEnabled(false);
      } else {
        mtuCBG.setSelectedCheckbox(mtuEnterCB);
	mtuTF.setEnabled(true);
      }

      // "none" is the same word setResult writes, so a stored config loads back with the None box
      // ticked and the address field disabled.
      if (initialConfig.ipaddr.equalsIgnoreCase("none")) {
        ipaddrEF.setEnabled(false);
        ipaddrNoneCB.setState(true);
      } else {
        ipaddrEF.setEnabled(true);
        ipaddrEF.setText(initialConfig.ipaddr);
        ipaddrNoneCB.setState(false);
      }
    } else { // start from scratch
      // Fresh settings: autostart off, broadcast, force and MTU at Default, no IP address.
      autostartCBG.setSelectedCheckbox(autostartDisabledCB);
      broadcastCBG.setSelectedCheckbox(broadcastDefaultCB);
      forceCBG.setSelectedCheckbox(forceDefaultCB);

      mtuCBG.setSelectedCheckbox(mtuDefaultCB);
      mtuTF.setEnabled(false);

      ipaddrEF.setEnabled(false);
      ipaddrNoneCB.setState(true);
    }

	// Create our primary panel and build the constraint system
    Panel center = new Panel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    center.setLayout(gridbag);
    c.ipady = 2;
    c.fill = GridBagConstraints.HORIZONTAL;

	// First line is autostart
    Panel p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
    prompt = new LinkLabel("<SLIPPortAutostart|Autostart>:", 0, 0, 0);
    p.add(prompt);
    p.add(autostartEnabledCB);
    p.add(autostartDisabledCB);

    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(p, c);
    center.add(p);
    add("Center", center);

	// Second line is broadcast
    p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
    prompt = new LinkLabel("<SLIPPortBroadcast|Broadcast>:", 0, 0, 0);
    p.add(prompt);
    p.add(broadcastEnabledCB);
    p.add(broadcastDisabledCB);
    p.add(broadcastDefaultCB);

    c.insets.top = 2;
    gridbag.setConstraints(p, c);
    center.add(p);
    add("Center", center);

	// Third line is node controlled addressing (force)
    p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
    prompt = new LinkLabel("<SLIPPortForce|Force>:", 0, 0, 0);
    p.add(prompt);
    p.add(forceEnabledCB);
    p.add(forceDisabledCB);
    p.add(forceDefaultCB);

    c.insets.top = 2;
    gridbag.setConstraints(p, c);
    center.add(p);
    add("Center", center);

	// Fourth line is ip address of node
    p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
    prompt = new LinkLabel("<SLIPPortIPAddress|IP Address>:", 0, 0, 0);
    p.add(prompt);
    p.add(ipaddrEF);
    p.add(ipaddrNoneCB);

    c.insets.top = 2;
    gridbag.setConstraints(p, c);
    center.add(p);
    add("Center", center);

	// Fifth line is MTU
    p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
    prompt = new LinkLabel("<SLIPPortMTU|MTU>:", 0, 0, 0);
    p.add(prompt);
    p.add(mtuEnterCB);
    p.add(mtuTF);
    p.add(mtuDefaultCB);
    p.add(mtuRfcCB);

    c.insets.top = 2;
    gridbag.setConstraints(p, c);
    center.add(p);
    add("Center", center);

    try {
      okBTN = createOkButton();
      cancelBTN = createCancelButton();
    } catch (Exception e) { Debug.printStackTrace(e); }
    Panel buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
    buttonPanel.add(okBTN);
    buttonPanel.add(cancelBTN);
    add("South", buttonPanel);

    // Starts out cancelled so that closing the dialog any way other than a valid OK reports a
    // cancelled result.
    cancelled = true;
  } // end of SLIPPortSetupDialog(Script, Frame, Server, Vector, SLIPPortConfig)

  /*=========================================================================*
   * public void actionPerformed(ActionEvent evt)                            *
   *=========================================================================*/
  /** This override enables/disables the IP address field and the MTU text
   *  field according to the state of their checkboxes.
   */
  public void actionPerformed(ActionEvent evt) {
    // Keeps each field enabled only while its checkbox allows typing. All three MTU boxes are
    // listened to because choosing Default or RFC must disable the field again.
    if (evt.getSource() == ipaddrNoneCB)
      ipaddrEF.setEnabled(!ipaddrNoneCB.getState());
    else if ((evt.getSource() == mtuEnterCB) ||
		(evt.getSource() == mtuDefaultCB) ||
		(evt.getSource() == mtuRfcCB))
      mtuTF.setEnabled(mtuEnterCB.getState());

    // Passed on to the superclass afterwards so its own handling of the event still runs.
    super.actionPerformed(evt);
  } // end of actionPerformed(ActionEvent)

  /*=========================================================================*
   * public void addNotify()                                                 *
   *=========================================================================*/
  /** This override packs the dialog
   *
   */
  public void addNotify() {
    // Packs after the peer exists, so the preferred sizes of the rows are known. The 384x256 size
    // passed to the constructor is replaced here.
    super.addNotify();
    pack();
  } // end of addNotify()

  /*=========================================================================*
   * private String createStringFromList(Vector portList)                    *
   *=========================================================================*/
  /** Creates a string representing the ports in the list
   */
  private String createStringFromList(Vector portList) {
    // Builds the phrase shown after "Configure". [4] gives "port 4", [1, 2] gives "ports 1 and 2",
    // [1, 2, 3] gives "ports 1, 2, and 3". An empty list falls to the last branch, and
    // elementAt(0) throws.
    String res = new String();
    if (portList.size() == 1)
      res += BASE_PORT_LIST_STR + " " + portList.elementAt(0);
    else if (portList.size() == 2)
      res += BASE_PORT_LIST_STR_PLURAL + " " + portList.elementAt(0) +
		" and " + portList.elementAt(1);
    else { // 3 or more ports
      res += BASE_PORT_LIST_STR_PLURAL + " " + portList.elementAt(0);
      // Runs over the middle elements only; the first and last are added outside the loop.
      for (int i = 1; i < (portList.size() - 1); i++)
        res += (", " + portList.elementAt(i));
      res += (", and " + portList.elementAt(portList.size() - 1));
    } // end of else (we have 3 or more ports in the list)
    return res;
  } // end of createStringFromList(Vector)

  /*=========================================================================*
   * public void linkClicked(Object target, String tag)                      *
   *=========================================================================*/
  /** The only anchors in the dialog should be HELP anchors
   */
  public void linkClicked(Object target, String tag) {
    // Every anchor here names a help topic, such as SLIPPortAutostart, so the tag is passed
    // straight to showHelp.
    script.showHelp(tag);
  } // end of linkClicked(Object, String)

  /*=========================================================================*
   * public void buttonClicked(Object target, String name)                   *
   *=========================================================================*/
  /** The method which gets called when user clicks on OK or Cancel button
   *  If Ok was clicked, validate the data on the mtuTF
   */
  public void buttonClicked(Object target, String name) {
    if (target == okBTN) {
      // Only a typed MTU is checked against the "slip.port.mtu" type. On failure the dialog stays
      // open with the text selected, and cancelled stays true.
      if (mtuEnterCB.getState() &&
          !server.getTypeSpec("slip.port.mtu").check(mtuTF)) {
        TypeSpec.DisplayErrorDialog(frame, "SLIP port's MTU");
        mtuTF.requestFocus();
        mtuTF.selectAll();
	return;
      }
      // Cleared only after validation passes, so Cancel, or OK with a bad MTU followed by Cancel,
      // still reports cancelled.
      cancelled = false;
    }
    // Runs for Cancel as well, so the fields always hold the current selections. Callers must
    // check cancelled before using them.
    setResult();
    close();
  } // end of buttonClicked(Object, String)

  /*=========================================================================*
   * private String setValue(JMCheckbox checkbox1, String value1,            *
   * 				   JMCheckbox checkbox2, String value2,     *
   * 				   String otherValue)                       *
   *=========================================================================*/
  /** A general routine for setting options, with up to 2 checkboxes and a
   *  value allowed for when both are off (or there are null parameters).
   */
  private String setValue(JMCheckbox checkbox1, String value1,
			  JMCheckbox checkbox2, String value2, String otherValue) {
    // The first checkbox wins if both are on. A null checkbox is skipped, and if neither is on,
    // otherValue is returned.
    if ((checkbox1 != null) && checkbox1.getState()) return value1;
    if ((checkbox2 != null) && checkbox2.getState()) return value2;
    return otherValue;
  } // end of setValue(JMCheckbox, String, JMCheckbox, String, String)

  /*=========================================================================*
   * void setResult()                                                        *
   *=========================================================================*/
  /** Sets result instance variables according to user selections.
   */
  void setResult() {
	// Set autostart
    autostart = setValue(autostartEnabledCB, "Enabled", null, null,
								"Disabled");
	// Set broadcast
    broadcast = setValue(broadcastEnabledCB, "Enabled", broadcastDefaultCB,
						"Default", "Disabled");
	// Set node controlled addressing (force)
    force = setValue(forceEnabledCB, "Enabled", forceDefaultCB, "Default",
							"Disabled");
	// Set ip address
    if (ipaddrNoneCB.getState()) ipaddr = "none";
    else ipaddr = ipaddrEF.getText();
        // Set mtu
    mtu = setValue(mtuEnterCB, mtuTF.getText(), mtuRfcCB, "rfc",
							"Default");
  } // end of setResult()

  /*=========================================================================*
   * SLIPPortConfig getResult()                                              *
   *=========================================================================*/
  /** Returns the result of the dialog.
   */
  SLIPPortConfig getResult() {
    // The dialog covers a list of ports, so -1 is a placeholder and not a port number.
    return new SLIPPortConfig(-1, cancelled, autostart, broadcast, force,
								ipaddr, mtu);
  } // end of getResult()

  /*=========================================================================*
   * public static SLIPPortConfig display(Script script, Frame frame,        *
   *      Server server, Vector portList, SLIPPortConfig initialConfig)      *
   *=========================================================================*/
  /** Wrapper for _display()
   */
  public static SLIPPortConfig display(Script script, Frame frame, Server server,
		  		Vector portList, SLIPPortConfig initialConfig) {
    return _display(script, frame, server, portList, initialConfig);
  } // end of display(Script, Frame, Server, Vector, SLIPPortConfig)

  /*=========================================================================*
   * private static SLIPPortConfig _display(Script script, Frame frame,      *
   *      Server server, Vector portList, SLIPPortConfig initialConfig)      *
   *=========================================================================*/
  /** Actually does the work of bringing up the dialog
   */
  private static SLIPPortConfig _display(Script script, Frame frame,
		  	Server server, Vector portList,
				SLIPPortConfig initialConfig) {
    // The dialog is modal, so setVisible blocks until close() and the result is read only after
    // that.
    SLIPPortSetupDialog dlg = new SLIPPortSetupDialog(script, frame, server,
					portList, initialConfig);
    ((Component) dlg).setVisible(true);
    SLIPPortConfig res = dlg.getResult();
    dlg = null;
    return res;
  } // end of _display(Script, Frame, Server, Vector, SLIPPortConfig)

  private static String BASE_PORT_LIST_STR_PLURAL = "ports";
  private static String BASE_PORT_LIST_STR = "port";
  private static String okPrompt = "Ok";
  private static String cancelPrompt = "Cancel";

  private String autostart, broadcast, force, ipaddr, mtu;
  private Script script;
  private Frame frame;
  private boolean cancelled;
  private Server server;

  private JMCheckboxGroup autostartCBG, broadcastCBG, forceCBG;
  private JMCheckbox autostartEnabledCB, autostartDisabledCB,
		     broadcastEnabledCB, broadcastDisabledCB,
		     	broadcastDefaultCB,
		     forceEnabledCB, forceDisabledCB, forceDefaultCB;
  private TextField mtuTF;
  private JMCheckboxGroup mtuCBG;
  private JMCheckbox mtuEnterCB, mtuDefaultCB, mtuRfcCB;
  private IPAddressEntryField ipaddrEF;
  private JMCheckbox ipaddrNoneCB;
  private IconButton okBTN, cancelBTN;

} // end of class SLIPPortSetupDialog
