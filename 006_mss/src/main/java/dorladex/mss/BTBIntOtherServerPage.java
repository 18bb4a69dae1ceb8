/*
 * Wizard page that collects the name or address and the two passwords of a second server for a
 * serial tunnel, connects to it, and writes roles and port settings into both servers. layoutPage
 * builds the form, adding an initiator/receiver choice only when the database item "BTBMode" is
 * "one", and arriveFromPrevious rebuilds it if that mode has changed. validateInputs hands the
 * work to run() on a new thread, which checks the fields, connects and authenticates, and creates
 * the other server object before allowing the page to advance. nextPage and generateConfiguration
 * then rely on the state run() leaves in otherName, otherAddr, otherServer and the two multiport
 * flags.
 */
package dorladex.mss;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.TextField;
import java.awt.Window;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Target;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
 * Select the other system.
 */

public final class BTBIntOtherServerPage extends GBRelativePage
  implements Runnable
{
  public BTBIntOtherServerPage() {
  }

  /**
   * Widgets are created only when null, so text typed earlier survives when arriveFromPrevious
   * clears the page and calls this again; oneMode is refreshed from the database on every call.
   */
  public void layoutPage() {
    oneMode = server.getItemFromDatabase("BTBMode").equals("one");
    String       family = script.getFamily();

    if (nameTF == null)
      nameTF = new TextField(20);
    if (loginTF == null) {
      loginTF = new TextField(10);
      loginTF.setEchoChar('*');
    }
    if (privTF == null) {
      privTF = new TextField(10);
      privTF.setEchoChar('*');
    }

    if (oneMode) {
      if (cbgroup == null)
        cbgroup = new JMCheckboxGroup();
      if (initiatorCB == null)
        initiatorCB = new JMCheckbox("Initiator of connections.", cbgroup);
      if (receiverCB == null)
        receiverCB = new JMCheckbox("Receiver of connections.", cbgroup);
      // Forces one of the two boxes on, so nextPage and generateConfiguration can decide the role
      // from initiatorCB alone: unchecked means receiver.
      if (!initiatorCB.getState() && !receiverCB.getState())
        initiatorCB.setState(true);

      addLinePrompt("Select whether you want the server " + 
                    server.getServerName() + " to be " +
                    "the initiator or the receiver\n" +
                    "of connections "+
                    "from the other " + family + ".",
                    5);
      // The 20-pixel indent sets the checkboxes under the prompt and is reset to 0 so the later
      // rows start at the margin.
      c.insets.left = 20;
      addLineComponent(initiatorCB, 17);
      addLineComponent(receiverCB, 17);
      c.insets.left = 0;
    }
    // Extra top space separates the host row from the role section above it, and is cleared before
    // the text field is added.
    c.insets.top = 10;
    addLeftPrompt("Enter the DNS-resolvable name or the IP address of\n" +
                  "the other " + family + " involved in the tunnel:");
    c.insets.top = 0;
    addRightComponent(nameTF);
    c.insets.left = 20;
    addLeftPrompt("Enter the other "+ family  + "'s login password:");
    c.insets.left = 0;
    addRightComponent(loginTF);
    c.insets.left = 20;
    addLeftPrompt("Enter the other "+ family  + "'s privileged " +
                  "password:");
    c.insets.left = 0;
    addRightComponent(privTF);
  }

  /**
   * Rebuilds only when the mode has changed, for example from "one" to another value, so the role
   * checkboxes are removed; validate makes the container lay out the new children.
   */
  public void arriveFromPrevious() {
    boolean      curOneMode = server.getItemFromDatabase("BTBMode")
                                   .equals("one");

    if (curOneMode != oneMode) {
      oneMode = curOneMode;
      removeAll();
      layoutPage();
      validate();
    }
  }

  public String getDisplayName() {
    return "Other " + script.getFamily();
  }

  /**
   * Stores the results of run() and encodes both port flags as one word: with multiport true and
   * otherMultiport false, "BTBMultiport" becomes "this"; with both false it becomes "neither".
   */
  public Page nextPage() {
    server.addItemToDatabase("BTBOtherName", otherName);
    server.addItemToDatabase("BTBOtherAddress", otherAddr);
    server.addItemToDatabase("BTBMe", oneMode
                             ? initiatorCB.getState()
                               ? "initiator"
                               : "receiver"
                             : "both");
    server.addItemToDatabase("BTBMultiport", multiport
                             ? otherMultiport
                               ? "both"
                               : "this"
                             : otherMultiport
                               ? "other"
                               : "neither");

    // If either side has several ports, the port-select page runs next.
    if (multiport || otherMultiport)
      return getPage("BTBIntPortSelectPage");
    return getPage("BTBIntProtocolPage");
  }

  public boolean canLeaveToNextHasUI() {
    return true;
  }

  /**
   * Always returns false so the page does not advance straight away; run() calls
   * leaveToNextAllowed itself once every check and the connection succeed.
   */
  public boolean validateInputs() {
    Thread       th = new Thread(this);

    th.start();
    return false;
  }

  // Checks the inputs and connects to the other server off the UI thread.
  public void run() {
    // The wait cursor and disabled buttons cover the blocking network work; the finally block
    // restores them on every exit, including each early return below.
    window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    window.exitButton.setEnabled(false);
    window.leftButton.setEnabled(false);
    window.rightButton.setEnabled(false);

    try {
      char[]       otherHostChars = {
        '.',
        '-'
      };

      // Each failed check shows an error dialog, selects the bad field and returns without calling
      // leaveToNextAllowed, so the user stays on this page.
      if (!Script.getDNSHostOrIPAddrType().check(nameTF)) {
        TypeSpec.DisplayErrorDialog(window, "Other host name/IP address");
        nameTF.requestFocus();
        nameTF.selectAll();
        return;
      }
      if (!server.getTypeSpec("server.login").check(loginTF)) {
        TypeSpec.DisplayErrorDialog(window, "login password");
        loginTF.requestFocus();
        loginTF.selectAll();
        return;
      }
      if (!server.getTypeSpec("server.privileged").check(privTF)) {
        TypeSpec.DisplayErrorDialog(window, "privileged password");
        privTF.requestFocus();
        privTF.selectAll();
        return;
      }

      // Connects only when the name differs from the last one that worked; on the first run
      // otherName is null, so it always connects, and an earlier connection and other server are
      // released first.
      if (otherName == null || !otherName.equals(nameTF.getText())) {
        otherName = nameTF.getText();
        if (target != null) {
          ((GordianScript)script).destroyConnection(target);
          script.freeOtherServer(otherServer);
          target = null;
          otherServer = null;
        }
        target = ((GordianScript)script).createConnection(otherName,
                                                          loginTF.getText(),
                                                          privTF.getText());

        // Any failure leaves otherName null so the next attempt reconnects even if the user keeps
        // the same name.
        if (target == null || !((GordianScript)script).authenticate(target,
                                                                    2)) {
          if (target != null) {
            ((GordianScript)script).destroyConnection(target);
            target = null;
          }
          otherName = null;
          return;
        }
        otherAddr = ((GordianScript)script).getServerIPAddress(target);
        otherServer = script.createOtherServer("BTBInterview", false,
                                               target, server.getOrderList(),
                                               "Select a server to use " +
                                               "as the other side of the " +
                                               "serial\ntunnel.", null);
        // Without a server object the new connection is closed and the name cleared, leaving no
        // half-built state for a later run.
        if (otherServer == null) {
          ((GordianScript)script).destroyConnection(target);
          target = null;
          otherName = null;
          return;
        }
        // A NoSuchMethodException from storing the interview item is ignored and the page still
        // goes on.
        try {
          setInterviewDatabaseItem("BTBOtherServer", otherServer);
        } catch (NoSuchMethodException nsme) {}

        // A server counts as multiport when its first and last port numbers differ: ports 1 to 1
        // give false, 1 to 8 give true.
        multiport = ((MSSServer)server).getStartingPortNumber() !=
                    ((MSSServer)server).getEndingPortNumber();
        otherMultiport = ((MSSServer)otherServer).getStartingPortNumber() !=
                         ((MSSServer)otherServer).getEndingPortNumber();
      }
      // Also reached straight away when the name is unchanged, so a second Next reuses the
      // existing connection.
      leaveToNextAllowed();
    } finally {
      window.exitButton.setEnabled(true);
      window.leftButton.setEnabled(true);
      window.rightButton.setEnabled(true);
      window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Needs a successful run() first, since it uses otherServer and otherName; it writes summary
   * lines, repeats the BTB items and sets each port's access, autostart and modem control.
   */
  public void generateConfiguration() {
    String       pageName = getClass().getName();

    if (oneMode) {
      server.addSummaryHeader(0, "Roles", pageName);
    } else {
      server.addSummaryHeader(0, "Other " + script.getFamily(), pageName);
    }
    otherServer.addSummaryValue(1, "Other " + script.getFamily(),
                                otherName, pageName);
    if (oneMode) {
      server.addSummaryValue(1, server.getServerName(),
                             initiatorCB.getState()
                               ? "initiator"
                               : "receiver", pageName);
      // The other server always gets the opposite role to this one.
      otherServer.addSummaryValue(1, otherServer.getServerName(),
                                  initiatorCB.getState()
                                    ? "receiver"
                                    : "initiator", pageName);
    }

    server.addItemToDatabase("BTBOtherName", otherName);
    server.addItemToDatabase("BTBOtherAddress", otherAddr);
    server.addItemToDatabase("BTBMe", oneMode
                             ? initiatorCB.getState()
                               ? "initiator"
                               : "receiver"
                             : "both");
    server.set("port." + getThisPort() + ".access", "dynamic");
    otherServer.set("port." + getOtherPort() + ".access", "dynamic");
    // Outside one mode, autostart is turned off on both sides, and modem control too on any side
    // without an RS-485 serial port.
    if (!oneMode) {
      server.set("port." + getThisPort() + ".autostart", "Disabled");
      if (!((MSSServer)server).has485SerialPort()) {
        server.set("port." + getThisPort() + ".modem control",
                   "Disabled");
      }
      otherServer.set("port." + getOtherPort() + ".autostart",
                      "Disabled");
      if (!((MSSServer)otherServer).has485SerialPort()) {
        otherServer.set("port." + getOtherPort() + ".modem control",
                        "Disabled");
      }
    }
    // Port roles are set here only when both sides have a single port.
    if (oneMode && !(multiport || otherMultiport)) {
      // Reads back the "BTBMe" value written just above, so it is "initiator" or "receiver" here.
      String     recOrInt = server.getItemFromDatabase("BTBMe");

      // Only the initiator's port autostarts: if this server is the receiver, the other side's
      // port is enabled and this one disabled, and the reverse for the initiator.
      if (recOrInt.equals("receiver")) {
        otherServer.set("port." + getOtherPort() + ".autostart",
                        "Enabled");
        if (!((MSSServer)otherServer).has485SerialPort()) {
          otherServer.set("port." + getOtherPort() + ".modem control",
                          "Disabled");
        }
        server.set("port." + getThisPort() + ".autostart",
                   "Disabled");
        if (!((MSSServer)server).has485SerialPort()) {
          server.set("port." + getThisPort() + ".modem control",
                     "Disabled");
        }
      } else {
        server.set("port." + getThisPort() + ".autostart",
                   "Enabled");
        if (!((MSSServer)server).has485SerialPort()) {
          server.set("port." + getThisPort() + ".modem control",
                     "Disabled");
        }
        otherServer.set("port." + getOtherPort() + ".autostart",
                        "Disabled");
        if (!((MSSServer)otherServer).has485SerialPort()) {
          otherServer.set("port." + getOtherPort() + ".modem control",
                          "Disabled");
        }
      }
    }
  }

  /**
   * Falls back to port "1" when "BTBThisPort" is absent, giving keys such as "port.1.access".
   */
  private String getThisPort() {
    String       port = server.getItemFromDatabase("BTBThisPort");

    if (port != null)
      return port;
    return "1";
  }

  /**
   * Same fallback as getThisPort, read from "BTBOtherPort".
   */
  private String getOtherPort() {
    String       port = server.getItemFromDatabase("BTBOtherPort");

    if (port != null)
      return port;
    return "1";
  }

  /**
   * Needs layoutPage to have run first, because the password fields are created there.
   */
  public void setDefaults() {
    loginTF.setText("access");
    privTF.setText("system");
  }

  /**
   * Set by run() from each server's port range; nextPage and generateConfiguration use them to
   * choose the next page and whether to assign port roles.
   */
  private boolean        multiport;
  private boolean        otherMultiport;
  private boolean        oneMode;
  private JMCheckboxGroup cbgroup = null;
  private JMCheckbox     initiatorCB = null;
  private JMCheckbox     receiverCB = null;
  private TextField      nameTF = null;
  private TextField      loginTF = null;
  private TextField      privTF = null;
  /**
   * Kept across runs so that a changed host name can close the old connection and free the old
   * other server before connecting again.
   */
  private Target         target = null;
  private Server         otherServer = null;
  private String         otherName = null;
  private String         otherAddr = null;
}
