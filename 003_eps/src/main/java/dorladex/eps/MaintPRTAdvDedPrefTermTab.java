package dorladex.eps;

import java.awt.Choice;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * Tab that edits a serial port's Preferred/Dedicated service. It has a TCP panel and a LAT panel,
 * and in Dedicated mode exactly one of them is on.
 */
public final class MaintPRTAdvDedPrefTermTab extends MaintPRTAdvBaseTab {

    // default choice settings
    static String serviceTypeItems[] = {"Preferred", "Dedicated", "None"};
    /**
     * Item order is relied on by index. setDefaults selects 0 Preferred, 1 Dedicated, 2 None and 0
     * Telnet, 1 Rlogin, 2 Raw TCP. buildTCPEnv uses the same protocol indexes.
     */
    static String serviceProtoItems[] = { "Telnet", "Rlogin", "Raw TCP" };

    /**
     * Starts empty, so the first setDefaults call with a non-empty port number loads that port's
     * data.
     */
    String portNum = "";
   
    /**
     * True exactly while both panels are in the panels group, which makes them mutually exclusive.
     * The panels must be removed from the group before their states are set independently.
     */
    private boolean checked;
    /**
     * This is the same table that is cached under the port number in PM_hash, so edits written
     * here are kept there.
     */
    private JMSHashtable portData;

    // GUI components
    ConditionalPanel tcpCP, latCP;
    JMCheckboxGroup panels;
    
    JMChoice serviceTypeCH, tcpProtoCH;
    TextField tcpHostTF, tcpEnvTF, latNameTF, latEnvTF,latDestPortTF, latNodeTF;

    public void layoutPage () {
	super.layoutPage();

	LinkLabel primaryPrompt = new LinkLabel
	    ("Serial Port Preferred/Dedicated Service",10,10,1);
	primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));

	LinkLabel serviceType = new LinkLabel
	    ("<ServiceType|Service Type>:", 0, 5, 0);

	serviceTypeCH = new JMChoice (serviceTypeItems);
	tcpProtoCH = new JMChoice (serviceProtoItems);

	// common textfields
	tcpHostTF = new TextField(16);
	tcpEnvTF = new TextField(8);

	latNameTF = new TextField(16);
	latEnvTF = new TextField(8);
	latDestPortTF = new TextField(8);
	latNodeTF = new TextField(16);

	panels = new JMCheckboxGroup();
	tcpCP = new ConditionalPanel("TCP service");
	latCP = new ConditionalPanel("LAT service");
	checked = false;

	// panel layouts
	GridBagLayout gb1 = new GridBagLayout();
	GridBagConstraints gbc1 = new GridBagConstraints();
	GridBagLayout gb2 = new GridBagLayout();
	GridBagConstraints gbc2 = new GridBagConstraints();

	gbc1.anchor = gbc2.anchor = GridBagConstraints.WEST;
	gbc1.insets = new Insets(1,1,1,1);
	gbc2.insets = new Insets(1,1,1,1);

	gbc1.gridwidth = 1;

	LinkLabel ll = new LinkLabel("<ServiceProtocol|Protocol>:", 0, 5, 0);
	tcpCP.setLayout(gb1);
	gb1.setConstraints(ll, gbc1);
	tcpCP.add(ll);
	// Zero is GridBagConstraints.REMAINDER, so each field ends its row.
	gbc1.gridwidth = 0;

	gb1.setConstraints(tcpProtoCH, gbc1);
	tcpCP.add(tcpProtoCH);
	gbc1.gridwidth = 1;
	ll = new LinkLabel("<ServiceHostName|Host Name>:", 0, 5, 0);
	gb1.setConstraints(ll, gbc1);
	tcpCP.add(ll);
	gbc1.gridwidth = 0;
	gb1.setConstraints(tcpHostTF, gbc1);
	tcpCP.add(tcpHostTF);
	gbc1.gridwidth = 1;

	ll = new LinkLabel("<ServiceEnv|Environment>:",0,5,0);
	gb1.setConstraints(ll, gbc1);
	tcpCP.add(ll);
	gbc1.gridwidth = 0;
	gb1.setConstraints(tcpEnvTF , gbc1);
	tcpCP.add(tcpEnvTF );

	gbc2.gridwidth = 1;

	latCP.setLayout(gb2);

	ll = new LinkLabel("<ServiceLATName|Service Name>:", 0, 5, 0);
	gb2.setConstraints(ll, gbc2);
	latCP.add(ll);
	gbc2.gridwidth = 0;
	gb2.setConstraints(latNameTF, gbc2);
	latCP.add(latNameTF);
	gbc2.gridwidth = 1;

	ll = new LinkLabel("<ServiceLATTPort|Destination>:", 0, 5, 0);
	gb2.setConstraints(ll, gbc2);
	latCP.add(ll);
	// Width 1 here keeps Destination and Environment on one LAT row: label, field, label, field.
	gbc2.gridwidth = 1;
	gb2.setConstraints(latDestPortTF, gbc2);
	latCP.add(latDestPortTF); 
	gbc2.gridwidth = 1;
	
	ll = new LinkLabel("<ServiceEnv|Environment>:", 0, 5, 0);
	gb2.setConstraints(ll, gbc2);
	latCP.add(ll);
	gbc2.gridwidth = 0;
	gb2.setConstraints(latEnvTF, gbc2);
	latCP.add(latEnvTF);
	gbc2.gridwidth = 1;
	    
	ll = new LinkLabel("<ServiceLATNode|Node Name>:", 0, 5, 0);
	gb2.setConstraints(ll, gbc2);
	latCP.add(ll);
	gbc2.gridwidth = 0;
	gb2.setConstraints(latNodeTF, gbc2);
	latCP.add(latNodeTF);

	setToGrid(0, 0, 4, 1, primaryPrompt);
	setToGrid(0, 1, 1, 1, serviceType, 17, 0);
	setToGrid(1, 1, 1, 1, serviceTypeCH, 17, 0);
	setToGrid(0, 2, 2, 5, tcpCP, 11, 0);	
	setToGrid(2, 2, 2, 5, latCP, 11, 0);	
    }

    /**
     * Port data is reloaded only when the port number changes. Otherwise the cached table,
     * including earlier unsaved edits, is shown again.
     */
    public void setDefaults () {
	String checkPortNum = (String) script.getDatabaseItem("PM_portNum");

	if (checked) {
	    tcpCP.removeFromCheckboxGroup(panels);
	    latCP.removeFromCheckboxGroup(panels);
	    checked = false;
	}

	String latName = null, tcpHost = null;
	// determine when we've changed ports
	if (!checkPortNum.equals(portNum)) {
	    JMSHashtable portInfo =
		(JMSHashtable) script.getDatabaseItem("PM_hash");
	    // The PM_hash cache is checked first. On a miss the data is fetched from the server and
	    // cached, so later calls and tabs share one table.
	    portData = (JMSHashtable) portInfo.get(checkPortNum);

	    // extract out the port data for the given port
	    if (portData == null) {
		portData = (JMSHashtable) server.get("port."+checkPortNum);
		portInfo.put(checkPortNum,portData);
	    }
	    portNum = checkPortNum;
	}
	// set service type data	    	    
	String type = (String) portData.findInHash ("service.type");
	// Null, NO_VALUE or "NONE" in any case selects None. Any other value except "Dedicated" is
	// shown as Preferred.
	if (type != null && !(type.equals(Server.NO_VALUE) ||
			      type.equalsIgnoreCase("NONE"))) {
	    if (type.equals("Dedicated")) serviceTypeCH.select(1);
	    else serviceTypeCH.select(0);
	} else serviceTypeCH.select(2);
	// a parallel port (or a port without a service) has no service type
	if (type == null) type = Server.NO_VALUE;

	// we look at the protocol to determine whether we are dealing
	// with a Dedicated (and LAT or TCP protocol) or a Preferred (with both
	// LAT and TCP)
	String proto =
	    (String) portData.findInHash("service.protocol");

	// set the LAT data
	if (type.equalsIgnoreCase("Preferred") ||
	    (type.equalsIgnoreCase("Dedicated") &&
	     proto.equalsIgnoreCase("LAT"))) {
	    // force the LAT panel to be active
	    latCP.setState(true);

	    latName = (String) portData.findInHash("service.lat.name");

	    latNameTF.setText(latName);
	    latEnvTF.setText((String) portData.findInHash("service.lat.environment"));
	    latDestPortTF.setText((String) portData.findInHash("service.lat.destination"));
	    latNodeTF.setText((String) portData.findInHash("service.lat.node"));
	}
	if (type.equalsIgnoreCase("Preferred") ||
	    (type.equalsIgnoreCase("Dedicated") &&
	     proto.equalsIgnoreCase("TCP"))) {

	    String env = (String) portData.findInHash("service.telnet.environment");
	    tcpHost = (String) portData.findInHash("service.telnet.hostname");
	    
	    tcpHostTF.setText(tcpHost);
	    tcpEnvTF.setText(env);

	    // if the environment already contains a protocol switch,
	    // extract the choice setting out of it
	    if (env.indexOf('R') >= 0) {
		tcpProtoCH.select(1);
		tcpEnvTF.setText(envRemove('R',tcpEnvTF.getText()));
	    }
	    else if (env.indexOf('T') >= 0) {
		tcpEnvTF.setText(envRemove('T',tcpEnvTF.getText()));
		tcpProtoCH.select(2);
	    }
	    else {
		tcpProtoCH.select(0);
	    }
	}
	// only one panel is to be active in case of a "dedicated" setting
	if (type.equalsIgnoreCase("Dedicated")) {
	    tcpCP.setState(proto.equalsIgnoreCase("tcp"));
	    latCP.setState(!proto.equalsIgnoreCase("tcp"));
	    tcpCP.setEnabled(true);
	    latCP.setEnabled(true);
	    tcpCP.addToCheckboxGroup(panels);
	    latCP.addToCheckboxGroup(panels);
	    checked = true;
	}
	else {
	    // preferred or none
	    if (type.equalsIgnoreCase("Preferred")) {
		// check if the strings associated with either panels
		// are not null (we don't care which anyway)
		tcpCP.setState((tcpHost != null &&
				!tcpHost.equals(Server.NO_VALUE)) ? true : false);
		latCP.setState((latName != null && !latName.equals(Server.NO_VALUE)) ? true : false);		
		tcpCP.setEnabled(true);
		latCP.setEnabled(true);
	    }
	    else {
		// none option...
		tcpCP.setState(false);
		latCP.setState(false);
		tcpCP.setEnabled(false);
		latCP.setEnabled(false);
	    }
	}
    }

    public String getDisplayName() {
	return "";
    }

    /**
     * While checked, selecting either panel turns the other off. Leaving Dedicated drops the
     * panels from the group. None also turns both panels off and disables them; Dedicated enables
     * both, so either can be chosen.
     */
    public void handleUserAction (Event evt) {

	// service panels logic
	if (evt.target == latCP && checked) {
	    tcpCP.setState(false);
	    latCP.setState(true);
	}
	if (evt.target == tcpCP && checked) {
	    tcpCP.setState(true);
	    latCP.setState(false);
	}

	if (evt.target == serviceTypeCH) {
	    String type =
		((Choice) serviceTypeCH).getSelectedItem();

	    if (type.equals("Preferred") || type.equals("None"))
	    {
		// take the panels out of the checkbox group
		if (checked) {
		    tcpCP.removeFromCheckboxGroup(panels);
		    latCP.removeFromCheckboxGroup(panels);
		    checked = false;
		}

		if (type.equals("None")) {
		    tcpCP.setState(false);		    
		    latCP.setState(false);
		    tcpCP.setEnabled(false);
		    latCP.setEnabled(false);
		}
		else {
		    tcpCP.setEnabled(true);
		    latCP.setEnabled(true);
		}
	    }
	    else if (type.equals("Dedicated")) {
		if (!checked) {
		    // LAT takes the opposite of TCP so exactly one panel is on before the group is joined.
		    latCP.setState(!tcpCP.getState());
		    tcpCP.setState(tcpCP.getState());    
		    tcpCP.addToCheckboxGroup(panels);
		    latCP.addToCheckboxGroup(panels);

		    tcpCP.setEnabled(true);
		    latCP.setEnabled(true);
		    checked = true;
		}
	    }
	}
    }

    /**
     * Only enabled, selected panels are checked. Environment strings are optional and are checked
     * only when non-empty, but the LAT destination and node must always pass.
     */
    public boolean validateInputs () {
	String type = ((Choice) serviceTypeCH).getSelectedItem();

	if (!(type.equals("None"))) {
	    if (tcpCP.isEnabled() && tcpCP.getState()) {
		if (!server.getTypeSpec("port.serial.service.telnet.hostname").check(tcpHostTF)) {
		    TypeSpec.DisplayErrorDialog (window, "telnet hostname");
		    tcpHostTF.requestFocus();
		    tcpHostTF.selectAll();
		    return false;
		}
		// environment string check
		if (tcpEnvTF.getText().length() > 0 &&
		    !server.getTypeSpec("port.serial.service.telnet.environment").check(tcpEnvTF)) {
		    TypeSpec.DisplayErrorDialog(window, "environment string");
		    tcpEnvTF.requestFocus();
		    tcpEnvTF.selectAll();
		    return false;
		}
	    }
	    // service LAT param checks
	    if (latCP.isEnabled() && latCP.getState()) {
		if (!server.getTypeSpec("port.serial.service.lat.name").check(latNameTF)) {
		    TypeSpec.DisplayErrorDialog(window, "lat service name");
		    latNameTF.requestFocus();
		    latNameTF.selectAll();
		    return false;
		}
		if (latEnvTF.getText().length() > 0 &&
		    !server.getTypeSpec("port.serial.service.lat.environment").check(latEnvTF)) {
		    TypeSpec.DisplayErrorDialog(window, "environment string");
		    latEnvTF.requestFocus();
		    latEnvTF.selectAll();
		    return false;
		}
		if (!server.getTypeSpec("port.serial.service.lat.destination").check(latDestPortTF)) {
		    TypeSpec.DisplayErrorDialog(window, "destination port");
		    latDestPortTF.requestFocus();
		    latDestPortTF.selectAll();
		    return false;
		}
		if (!server.getTypeSpec("port.serial.service.lat.node").check(latNodeTF)) {
		    TypeSpec.DisplayErrorDialog(window, "node name");
		    latNodeTF.requestFocus();
		    latNodeTF.selectAll();
		    return false;
		}
	    }	
	}
	return true;
    }

    /************************************************************************
    Method    : generateConfiguration()
    Returns   : None.
    Description: This method generates the maintenance/setup string.
    *************************************************************************/

    public void generateConfiguration() {
	String proto;

	JMSHashtable portInfo =
	    (JMSHashtable) script.getDatabaseItem("PM_hash");

	String type = ((Choice) serviceTypeCH).getSelectedItem();

	// For None only the type is written. Every other service key keeps its previous value.
	if (!type.equals("None"))	{

	    // service panel settings
	    portData.putToHash("service.type",type);
     
	    // protocol setting
	    if (type.equals("Dedicated")) {
		// The protocol is stored only for Dedicated, where setDefaults reads it to choose the
		// single active panel.
		proto = (latCP.getState())? "LAT" : "TCP";
		portData.putToHash("service.protocol",proto);
	    }

	    // TCP (telnet) engine
	    if (tcpCP.isEnabled() && tcpCP.getState()) {
		// TCP switches are set in the environment string
		String env = buildTCPEnv();

		portData.putToHash("service.telnet.hostname",tcpHostTF.getText());
		portData.putToHash("service.telnet.environment",env);
	    }
	    else {
		// NO_VALUE marks an unused panel, so setDefaults treats it as off for Preferred.
		portData.putToHash("service.telnet.hostname",Server.NO_VALUE);
		portData.putToHash("service.telnet.environment",Server.NO_VALUE);
	    }

	    // LAT protocol engine
	    if (latCP.isEnabled() && latCP.getState()) {
		portData.putToHash("service.lat.name",latNameTF.getText());
		portData.putToHash("service.lat.environment",latEnvTF.getText());
		portData.putToHash("service.lat.destination",latDestPortTF.getText());
		portData.putToHash("service.lat.node",latNodeTF.getText());
	    }
	    else {
		portData.putToHash("service.lat.name",Server.NO_VALUE);
		portData.putToHash("service.lat.environment",Server.NO_VALUE);
		portData.putToHash("service.lat.destination",Server.NO_VALUE);
		portData.putToHash("service.lat.node",Server.NO_VALUE);		
	    }	
	}
	else {
	    portData.putToHash("service.type","None");
	}
    }

    /**
     * Strips the switches of the other protocols and appends the chosen one if missing. Examples:
     * "AT" with Rlogin becomes "AR"; "RT" with Raw TCP becomes "T"; Telnet removes both letters.
     */
    private String buildTCPEnv() {
	// clear off any occurrences of T or R first from past settings
	// tcpProtoCH.getSelectedIndex() is 0 == Telnet, 1 == Rlogin,
	// 2 == Raw TCP
	String env = tcpEnvTF.getText();
	int nproto = tcpProtoCH.getSelectedIndex();
    
	if (nproto == 0 || nproto == 2)
	    env = envRemove('R',env);
	if (nproto == 0 || nproto == 1)
	    env = envRemove('T',env);

	// Rlogin services have an 'R' switch
	if (nproto == 1 && env.indexOf('R') < 0) {
	    env = env+'R';
	}
	// Raw TCP services have a 'T' switch
	if (nproto == 2 && env.indexOf('T') < 0) {
	    env = env+'T';
	}
	return env;
    }

    // <c> is the character being removed
    // <s> is the string containing c
    private String envRemove(char c, String s) {
	// Removes every occurrence, case-sensitive. For example, 'T' from "TRT" gives "R", and an
	// empty string stays empty.
	StringBuffer sb = new StringBuffer();
	for(int i=0 ; i<s.length() ; i++)
	{
	    if (s.charAt(i) != c)
	    {
		sb.append(s.charAt(i));
	    }
	}
	return (sb.toString());
    }
}
