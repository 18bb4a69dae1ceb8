package dorladex.eps;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

// This class defines a program panel
// to display the protocol service options associated
// with a service.

public final
class MaintSRVAdvProtocolTab extends MaintSRVAdvBaseTab {
    /** This flag is set if appletalk protocol support exists. */
    private boolean hasAT;
    /** This flag is set if LAN Manager protocol support exists. */
    private boolean hasLM;
    // checkboxes
    private JMCheckbox appletalkCB;
    /**
     * This checkbox exists only when hasLM is set, so every use is guarded by that flag.
     */
    private JMCheckbox lanmanagerCB;
    private JMCheckbox netwareCB;
    private JMCheckbox rtelCB;

    // LAT conditional panel
    private ConditionalPanel latCP;
    // TCP conditional panel
    private ConditionalPanel tcpSocketCP;


    // LAT ident textfield
    private TextField identTF;
    private JMCheckbox telnetCB;
    private JMCheckbox tcpCB;
    private JMCheckbox identNoneCB;

    // TCP textfield
    private JMCheckboxGroup socketTypeCBG;
    private TextField socketTF;

/** This method creates a layout manager and places
 *  various GUI elements (buttons, checkboxes, etc.)
 *  within the panel.
 */
public void
    layoutPage()
{
    String serviceName = getServiceName();
// set the heading
    LinkLabel primaryPrompt = new LinkLabel("Service " + serviceName +
		" Protocol Settings", 5, 5, 0);
    primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));

// create GUI components
    hasAT = ((EPSServer)server).hasAppleTalk();
    hasLM = ((EPSServer)server).hasLanManager();
    // AppleTalk and LAN Manager checkboxes are created only when the server supports them. They
    // stay null otherwise, so every later use checks hasAT or hasLM first.
    if(hasAT) {
        appletalkCB = new JMCheckbox("<ServiceAppleTalk|AppleTalk>");
    }
    if(hasLM) {
        lanmanagerCB = new JMCheckbox("<ServiceLanManager|LAN Manager>");
    }
    netwareCB = new JMCheckbox("<ServiceNetWare|NetWare>");
    rtelCB = new JMCheckbox("<ServiceRtel|RTEL>");
    latCP = new ConditionalPanel("<ServiceLAT|LAT>");
    tcpSocketCP = new ConditionalPanel("<ServiceTCPSocket|TCP Socket Listener>");

// LAT conditional panel
    identTF = new TextField(41);
    identNoneCB = new JMCheckbox("none");

// TCP socket conditional panel
    socketTF = new TextField(5);
    socketTypeCBG = new JMCheckboxGroup();
    // Telnet and Raw share one group, so only one socket type can be selected at a time.
    telnetCB = new JMCheckbox("<ServiceTelnetPort|Telnet>", socketTypeCBG);
    tcpCB = new JMCheckbox("<ServiceTCPPort|Raw>", socketTypeCBG);

// layout conditionals
    layoutLATCP();
    layoutTCPSocketCP();

// add components to panel
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(gridbag);

// primary layout
    constraints.ipady = 2;
    constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    gridbag.setConstraints(primaryPrompt, constraints);
    add(primaryPrompt);

    constraints.ipady = 4;
	
    LinkLabel prompt = new LinkLabel(
	    "Enable or disable any of the following characteristics:",
			    5, 5, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    gridbag.setConstraints(prompt, constraints);
    add(prompt);

    Panel checksPanel = new Panel();
    checksPanel.setLayout(new FlowLayout());
    if(hasAT) {
        checksPanel.add(appletalkCB);
    }
    if(hasLM) {
        checksPanel.add(lanmanagerCB);
    }
    checksPanel.add(netwareCB);
    checksPanel.add(rtelCB);
    constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    gridbag.setConstraints(checksPanel, constraints);
    add(checksPanel);
    gridbag.setConstraints(latCP, constraints);
    add(latCP);
    gridbag.setConstraints(tcpSocketCP, constraints);
    add(tcpSocketCP);
}

private void
    layoutLATCP()
{
    // add components to LAT conditional panel
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.ipady = 2;
    latCP.setLayout(gridbag);
    LinkLabel prompt = new LinkLabel(
	    "Enter the <LATIdent|LAT identification string>:", 
			    5, 5, 0);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    gridbag.setConstraints(prompt, constraints);
    latCP.add(prompt);
    constraints.gridwidth = 1; // resume row
    gridbag.setConstraints(identTF, constraints);
    latCP.add(identTF);
    constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    gridbag.setConstraints(identNoneCB, constraints);
    latCP.add(identNoneCB);
}

private void
    layoutTCPSocketCP()
{
    // One row with as many columns as components: Raw, Telnet, the "Socket:" label and the socket
    // field.
    tcpSocketCP.setLayout(new GridLayout(1, 0));
    tcpSocketCP.add(tcpCB);
    tcpSocketCP.add(telnetCB);
    LinkLabel prompt = new LinkLabel("Socket:", 5, 0, 0);
    tcpSocketCP.add(prompt);
    tcpSocketCP.add(socketTF);
}

/** Processes GUI input events, specifically
 *  when the user checks the no IDENT string 
 *  checkbox.
 */
public void
    handleUserAction(Event evt)
{
// if user checks the no ident string checkbox,
// then disable the ident string textfield
    if(evt.id == Event.ACTION_EVENT) {
        if(evt.target == identNoneCB) {
            // Checking "none" disables the ident field, so its text is ignored and not validated.
            identTF.setEnabled(!identNoneCB.getState());
        }
    }
}

public String
    getDisplayName()
{
    return "Protocol Service Settings";
}

/** This method ensures that the TCP ports and LAT
 *  string are legal values, if necessary.
 */
public boolean
    validateInputs()
{
    if(latCP.getState()) {
	// The ident string is checked only when LAT is on and "none" is not checked.
	if(!identNoneCB.getState() && !server.getTypeSpec(
			"service.identification").check(identTF)) {
	    TypeSpec.DisplayErrorDialog(window,
			"service identification");
	    identTF.requestFocus();
	    identTF.selectAll();
	    return false;
	}
    }
    if(tcpSocketCP.getState()) {
	String ts;
	String name;
	// Raw when tcpCB is checked. Otherwise the socket is validated as a telnet socket.
	if(tcpCB.getState()) {
	    ts = "service.tcpport";
	    name = "service raw socket number";
	} else {
	    ts = "service.telnetport";
	    name = "service telnet socket number";
	}
	// An empty socket field gets its own message before the type check runs.
	if(socketTF.getText().length() == 0) {
	    ButtonDialog.Report(window, "Bad Socket Number",
		"You must enter a number between\n"+
		"4000 and 4999 for the TCP socket\n"+
		"number.");
	    socketTF.requestFocus();
	    return false;
	} else if(!server.getTypeSpec(ts).check(socketTF)) {
	    TypeSpec.DisplayErrorDialog(window, name);
	    socketTF.requestFocus();
	    socketTF.selectAll();
	    return false;
	}
    }
    return true;
}

/** This method is called when the user chooses
 *  to apply the protocol options to the current
 * configuration script.
 */
public void
    generateConfiguration()
{
    JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem(
						    "currServiceHash");
    if(hasAT) {
	serviceInfo.put("appletalk", boolToEnabDisab(appletalkCB.getState()));
    }
    if(hasLM) {
	serviceInfo.put("lanmanager", boolToEnabDisab(lanmanagerCB.getState()));
    }
    serviceInfo.put("netware", boolToEnabDisab(netwareCB.getState()));
    serviceInfo.put("rtel", boolToEnabDisab(rtelCB.getState()));
    if(latCP.getState()) {
	serviceInfo.put("lat", "Enabled");
	if(identNoneCB.getState()) {
	    // Stored as "NONE"; setDefaults compares without case, so it reloads as the "none"
	    // checkbox.
	    serviceInfo.put("identification", "NONE");
	} else {
	    serviceInfo.put("identification", identTF.getText());
	}
    } else {
	serviceInfo.put("lat", "Disabled");
	// With LAT disabled, the identification is cleared to Server.NO_VALUE.
	serviceInfo.put("identification", Server.NO_VALUE);
    }
    // Only the selected socket type gets the number; the other key is written as "none".
    String tcp = "none", telnet = "none";
    if(tcpSocketCP.getState()) {
	if(tcpCB.getState()) {
	    tcp = socketTF.getText();
	} else {
	    telnet = socketTF.getText();
	}
    }
    serviceInfo.put("telnetport", telnet);
    serviceInfo.put("tcpport", tcp);
}

/** This method loads the current service settings
 *  into the panel's controls.
 */
public void
    setDefaults()
{
// get the current settings from the service info hash
    JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem(
						    "currServiceHash");
    if(hasAT) {
	appletalkCB.setState(hashValueToBool(serviceInfo, "appletalk"));
    }
    if(hasLM) {
	lanmanagerCB.setState(hashValueToBool(serviceInfo, "lanmanager"));
    }
    netwareCB.setState(hashValueToBool(serviceInfo, "netware"));
    rtelCB.setState(hashValueToBool(serviceInfo, "rtel"));
// load the TCP portion
    String tcp = (String)serviceInfo.findInHash("tcpport");
    String telnet = (String)serviceInfo.findInHash("telnetport");
    boolean tcpNone = tcp.equalsIgnoreCase("none");
    boolean tcpBlank = tcp.equalsIgnoreCase(Server.NO_VALUE);
    boolean telnetNone = telnet.equalsIgnoreCase("none");
    boolean telnetBlank = telnet.equalsIgnoreCase(Server.NO_VALUE);
    // A key set to "none" or to Server.NO_VALUE counts as unused. When both ports hold values, no
    // branch runs and the TCP controls keep their previous state.
    if((tcpNone || tcpBlank) && (telnetNone || telnetBlank)) {
	tcpCB.setState(false);
	telnetCB.setState(false);
	tcpSocketCP.setState(false);
	socketTF.setText("");
    } else if(!telnetNone && (tcpNone || tcpBlank)) {
	telnetCB.setState(true);
	tcpCB.setState(false);
	tcpSocketCP.setState(true);
	socketTF.setText(telnet);
    } else if(!tcpNone && (telnetNone || telnetBlank)) {
	tcpCB.setState(true);
	telnetCB.setState(false);
	tcpSocketCP.setState(true);
	socketTF.setText(tcp);
    }
// load the LAT portion
    String ident = (String)serviceInfo.findInHash("identification");
    if(ident.equalsIgnoreCase("none")) {
	identNoneCB.setState(true);
	identTF.setEnabled(false);
    } else {
	identNoneCB.setState(false);
	identTF.setEnabled(true);
	identTF.setText(ident);
    }
    // The LAT panel state is loaded last, after the ident controls are filled in.
    latCP.setState(hashValueToBool(serviceInfo, "lat"));
}

}  // end of class MaintSRVAdvProtocolTab
