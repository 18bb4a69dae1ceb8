/*
 * Builds and drives a wizard page for a service's advanced settings: optional DLC and
 * PostScript-conversion checkboxes, and a conditional TCP listener panel with a raw/telnet choice
 * and a socket number. layoutPage creates every component, so it must run before setDefaults,
 * validateInputs or generateConfiguration. setDefaults reads server keys under "service.<name>.",
 * where the name comes from the "SRVServiceName" database item. validateInputs checks the socket
 * against a type spec chosen by socket type. generateConfiguration writes the same keys back and
 * adds summary lines tied to the components that set them.
 */
package dorladex.eps;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;

final public class SRVIntCharsAdvPage extends GBRelativePage {

  public void layoutPage() {
    // dlcCB and psConvertCB exist only when the server reports the matching capability, and every
    // later use repeats the same check, so they are never touched while null.
    if (((EPSServer) server).hasLanManager())
      dlcCB = new JMCheckbox("DLC");
    if (((EPSServer) server).hasPostscriptService())
      psConvertCB = new JMCheckbox("PSConvert");
    tcpCP = new ConditionalPanel("TCP listener socket:");
    tcpTypeCBG = new JMCheckboxGroup();
    rawCB = new JMCheckbox("Raw", tcpTypeCBG, true);
    telnetCB = new JMCheckbox("Telnet", tcpTypeCBG, false);
    socketTF = new TextField(10);

    c.ipady = 2;

    // ---------------------------------------------
    c.insets.top = 10;
    // The prompt line appears only with LAN Manager; with PostScript service alone, the PSConvert
    // checkbox is added without a prompt.
    if (((EPSServer) server).hasLanManager()) {
      if (((EPSServer) server).hasPostscriptService())
        addLinePrompt("Enable <DLC|DLC> printing for Windows NT and/or postscript conversion (<PSConvert|PSConvert>) below:", 0);
      else
        addLinePrompt("Enable <DLC|DLC> printing for Windows NT below:", 0);
    }
    c.insets.top = 0;
    if (((EPSServer) server).hasLanManager())
      addLineComponent(dlcCB, GridBagConstraints.WEST);
    if (((EPSServer) server).hasPostscriptService())
      addLineComponent(psConvertCB, GridBagConstraints.WEST);

    // ---------------------------------------------
    String serviceName = server.getItemFromDatabase("SRVServiceName");
    addLinePrompt("Setup service \"" + serviceName + "\" to listen " +
				"on a TCP socket:", 10);
    GridBagLayout cpgb = new GridBagLayout();
    GridBagConstraints cpc = new GridBagConstraints();
    tcpCP.setLayout(cpgb);
    cpc.ipady = 2;
    Panel p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
    LinkLabel prompt = new LinkLabel("<ServiceTCPType|Socket Type>:",
				2, 0, 0);
    p.add(prompt);
    p.add(rawCB);
    p.add(telnetCB);
    cpc.gridwidth = GridBagConstraints.REMAINDER;
    cpc.fill = GridBagConstraints.HORIZONTAL;
    cpc.anchor = GridBagConstraints.WEST;
    cpgb.setConstraints(p, cpc);
    tcpCP.add(p);
    
    prompt = new LinkLabel("<ServiceSocket|Socket Number>:", 2, 0, 0);
    cpc.fill = GridBagConstraints.HORIZONTAL;
    // Width 1 keeps the prompt and socketTF on one row; the following REMAINDER ends that row.
    cpc.gridwidth = 1;
    cpgb.setConstraints(prompt, cpc);
    tcpCP.add(prompt);
    cpc.gridwidth = GridBagConstraints.REMAINDER;
    cpgb.setConstraints(socketTF, cpc);
    tcpCP.add(socketTF);
    addLineComponent(tcpCP, 10);
  } // end of layoutPage()

  public boolean validateInputs() {
    if (tcpCP.getState()) {
      // The empty check comes first so a blank field gets its own message rather than the generic
      // type-spec error.
      if (socketTF.getText().length() == 0) {
        ButtonDialog.Report(
	((ScriptPanel) this).script.getScriptWindow(), "No Socket",
	"You must specify the socket this service should listen\n" +
        "on. Please enter a valid, unused socket number from 4000 to 4999.");
	return false;
      }
      // Telnet and raw sockets are checked against different type specs, "service.telnetport" and
      // "service.tcpport", so their allowed ranges can differ.
      if (telnetCB.getState()) {
        if (!server.getTypeSpec("service.telnetport").check(socketTF)) {
          TypeSpec.DisplayErrorDialog(((ScriptPanel) this).window,
						"telnet socket number");
          socketTF.requestFocus();
          socketTF.selectAll();
	  return false;
        }
      } else if (rawCB.getState()) {
        if (!server.getTypeSpec("service.tcpport").check(socketTF)) {
          TypeSpec.DisplayErrorDialog(((ScriptPanel) this).window,
						"raw TCP socket number");
          socketTF.requestFocus();
          socketTF.selectAll();
	  return false;
        }
      }
    }
    return true;
  } // end of validateInputs()

  public void generateConfiguration() {
    String pageName = this.getClass().getName();
    String serviceName = server.getItemFromDatabase("SRVServiceName");
    String base = "service." + serviceName + ".";

    server.addSummaryHeader(0, "Advanced Service Characteristics", pageName);

    String state;
    if (((EPSServer) server).hasLanManager()) {
      state = (dlcCB.getState() ? "Enabled" : "Disabled");
      server.set(base + "dlc", state);
      server.addSummaryValue(1, "DLC", state,
							pageName);
    }
    if (((EPSServer) server).hasPostscriptService()) {
      state = (psConvertCB.getState() ? "Enabled" : "Disabled");
      server.set(base + "psconvert", state);
      server.addSummaryValue(1, "PostScript Convert", state,
							pageName);
    }
    int iii;
    if (tcpCP.getState()) {
      String socket = socketTF.getText();
      if (rawCB.getState()) {
        server.set(base + "tcpport", socket);
        // Only one listener key holds the socket; the other is set to Server.NO_VALUE, whereas a
        // disabled panel writes "none" to both, and setDefaults treats either value as unset.
        server.set(base + "telnetport", Server.NO_VALUE);
	iii = server.addSummaryValue(1,
		"TCP Socket Listener", "Raw TCP port " + socket, pageName);
      } else {
        server.set(base + "tcpport", Server.NO_VALUE);
        server.set(base + "telnetport", socket);
	iii = server.addSummaryValue(1,
		"TCP Socket Listener", "Telnet port " + socket, pageName);
      }
      // addFocusAction links summary line iii to the field that produced it, here socketTF, and to
      // tcpCP when the listener is disabled.
      server.addFocusAction(iii, socketTF);
    } else {
      iii = server.addSummaryValue(1,
				"TCP Socket Listener", "Disabled", pageName);
      server.addFocusAction(iii, tcpCP);
      server.set(base + "tcpport", "none");
      server.set(base + "telnetport", "none");
    }
  } // end of generateConfiguration()

  public void setDefaults() {
    String serviceName = server.getItemFromDatabase("SRVServiceName");
    String base = "service." + serviceName + ".";

    try {
      String value;
      if (((EPSServer) server).hasLanManager()) {
        value = (String) server.get(base + "dlc");
        dlcCB.setState(value.equalsIgnoreCase("Enabled"));
      }
      if (((EPSServer) server).hasPostscriptService()) {
        value = (String) server.get(base + "psconvert");
	psConvertCB.setState(value.equalsIgnoreCase("Enabled"));
      }
      value = (String) server.get(base + "tcpport");
      String telnetValue = (String) server.get(base + "telnetport");
      // The panel is off only when both keys are "none" or NO_VALUE. For example, tcpport NO_VALUE
      // with telnetport "4001" selects Telnet and shows 4001, while any other tcpport value
      // selects Raw and shows that value.
      if ((value.equalsIgnoreCase("none") ||
           value.equalsIgnoreCase(Server.NO_VALUE)) &&
          (telnetValue.equalsIgnoreCase("none") ||
           telnetValue.equalsIgnoreCase(Server.NO_VALUE)))
        tcpCP.setState(false);
      else {
        tcpCP.setState(true);
        if (value.equalsIgnoreCase(Server.NO_VALUE)) {
          telnetCB.setState(true);
          socketTF.setText(telnetValue);
        } else {
          rawCB.setState(true);
          socketTF.setText(value);
        }
      }
    } catch (NoSuchKeyNodeError e) {
      // A missing service key ends up here; checkboxes already set before the failing get keep
      // their states, and the listener panel is switched off.
      Debug.report("SERVER", 9,
				"No such service: " + serviceName);
      tcpCP.setState(false);
    }
  } // end of setDefaults()

  /**
   * This title is shared with other characteristics pages rather than naming the advanced page.
   */
  public String getDisplayName() {
    return "Service Characteristics";
  } // end of getDisplayName()

  private JMCheckbox dlcCB, psConvertCB;
  private ConditionalPanel tcpCP;
  private JMCheckboxGroup tcpTypeCBG;
  private JMCheckbox rawCB, telnetCB;
  private TextField socketTF;

} // end of class SRVIntCharsAdvPage
