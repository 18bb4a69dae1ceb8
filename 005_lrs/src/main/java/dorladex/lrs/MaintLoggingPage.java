/*
 * Edits the server's logging settings: where log output goes, and how much is logged for each
 * event category. layoutPage reads whether the server has AppleTalk and Netware, builds every
 * control, and arranges them in rows of label-and-choice pairs; it must run first, because every
 * other method uses the controls it creates. setDefaults loads the server.logging keys into the
 * controls, and handleUserAction enables or disables them as the destination changes.
 * buttonClicked applies the recommended levels, validateInputs checks the host name, and
 * generateConfiguration writes the selections back. The destination and each level are passed
 * between methods as list positions, so the lists and the code that reads them must stay in step.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.lrs.server.LRSServer;

/*
 * The Logging Page defines what events get logged, under what circumstances,
 * and where.
 */
final public class MaintLoggingPage extends Page {
    @Override
    public void layoutPage()
    {
	// These flags are read once here and guard every later use of ipxEvents and appleEvents, which
	// stay null when the server lacks that protocol.
	haveAppleTalk = ((LRSServer)server).hasAppleTalk();
	haveNetware = ((LRSServer)server).hasNetware();

	/*
	 * The destination list changes based on whether or not Netware
	 * is present.
	 */
	if (haveNetware) {
	    // The other methods identify destinations by position: 0 disabled, 1 console, 2 memory, 3
	    // IP host, 4 IPX host. Reordering or inserting entries here would change what they write
	    // and read.
	    destList = new String[] {"Logging Disabled", "Console", "Memory",
			"IP Host", "IPX Host"};
	} else {
	    // Without Netware there is no index 4, so the IPX-host branches in the other methods
	    // cannot be selected from this list.
	    destList = new String[] {"Logging Disabled", "Console", "Memory",
			"IP Host"};
	}


	destination = new JMChoice();
	for (int i = 0; i < destList.length; i++) {
	    destination.add(destList[i]);
	}
	
	// Holds the host name, which is used only for destinations 3 and 4.
	destNameTF = new TextField(20);

	// The four two-state choices are written back as their item text, "Disabled" or "Enabled", and
	// setLogLevel maps those words to index 0 or 1.
	systemEvents = new JMChoice();
	systemEvents.add("Disabled");
	systemEvents.add("Enabled");

	printerEvents = new JMChoice();
	printerEvents.add("Disabled");
	printerEvents.add("Enabled");

	networkEvents = new JMChoice();
	networkEvents.add("Disabled");
	networkEvents.add("Enabled");

	commandEvents = new JMChoice();
	commandEvents.add("Disabled");
	commandEvents.add("Enabled");

	// For these multi-level choices, each item's position in its list is the numeric level stored
	// in the server file, so labels must stay in level order.
	siteEvents = new JMChoice(siteLevelList);
	pppEvents = new JMChoice(pppLevelList);
	dialbackEvents = new JMChoice(dialbackLevelList);
	modemEvents = new JMChoice(modemLevelList);
	authEvents = new JMChoice(authLevelList);
	ipEvents = new JMChoice(ipLevelList);

	if (haveNetware) {
	    ipxEvents = new JMChoice(ipxLevelList);
	}

	if (haveAppleTalk) {
	    appleEvents = new JMChoice(appleLevelList);
	}

	debugBTN = new Button("Recommended Levels");



	// Let's LAY THIS THING OUT!!!

	GridBagLayout gridbag = new GridBagLayout();
	// A single constraints object is reused for every component, so insets and gridwidth changed
	// for one cell carry over to the next. That is why each row resets insets.left to 0 after its
	// indented label.
	GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);

	// Put in some room between components.

	c.ipady = 2;

	// Prompt

        c.fill = GridBagConstraints.HORIZONTAL;
	// Setting gridwidth to REMAINDER makes the introductory text span the whole row and end it.
	LinkLabel prompt = new LinkLabel("Event <EventLogging|logging> enables "
		+ "tracking of network and user activity. If the "
		+	script.getFamily() + " is not\n"
		+ "performing as you "
		+ "would expect, logging may explain why.", 5, 2, 0);
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	// Destination
	
	prompt = new LinkLabel("<LoggingDestination|Logging Destination>:",
		5, 2, 0);
	// Each row holds four cells: a label, a choice, a second label indented 10 pixels, and a last
	// control that ends the row with REMAINDER.
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	gridbag.setConstraints(destination, c);
	add(destination);

	prompt = new LinkLabel("<LoggingHostname|Host Name>:",
		10, 2, 0);
	c.insets.left = 10;
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	c.insets.left = 0;
	// The anchor is never reset after this, so WEST also applies to every component added later.
	c.anchor = GridBagConstraints.WEST;
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(destNameTF, c);
        add(destNameTF);

	// system, printer

	prompt = new LinkLabel("<SystemLogging|System>:", 5, 2, 0);
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	gridbag.setConstraints(systemEvents, c);
	add(systemEvents);

	prompt = new LinkLabel("<PrinterLogging|Printer>:", 10, 2, 0);
	c.insets.left = 10;
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	c.insets.left = 0;
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(printerEvents, c);
        add(printerEvents);

	// network, commands

	prompt = new LinkLabel("<NetworkLogging|Network>:", 5, 2, 0);
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	gridbag.setConstraints(networkEvents, c);
	add(networkEvents);

	prompt = new LinkLabel("<CommandsLogging|Commands>:", 10, 2, 0);
	c.insets.left = 10;
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	c.insets.left = 0;
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(commandEvents, c);
        add(commandEvents);

	// site, ppp

	prompt = new LinkLabel("<SiteLogging|Site>:", 5, 2, 0);
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	gridbag.setConstraints(siteEvents, c);
	add(siteEvents);

	prompt = new LinkLabel("<PPPLogging|PPP>:", 10, 2, 0);
	c.insets.left = 10;
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	c.insets.left = 0;
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(pppEvents, c);
        add(pppEvents);

	// dialback, modem

	prompt = new LinkLabel("<DialbackLogging|Dialback>:", 5, 2, 0);
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	gridbag.setConstraints(dialbackEvents, c);
	add(dialbackEvents);

	prompt = new LinkLabel("<ModemLogging|Modem>:", 10, 2, 0);
	c.insets.left = 10;
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	c.insets.left = 0;
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(modemEvents, c);
        add(modemEvents);

	// authentication

	prompt = new LinkLabel("<AuthenticationLogging|Authentication>:", 5, 2, 0);
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	gridbag.setConstraints(authEvents, c);
	add(authEvents);

	// IP 

	prompt = new LinkLabel("<IPLogging|IP>:", 10, 2, 0);
	c.insets.left = 10;
	c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        add(prompt);

	c.insets.left = 0;
	// The extra right inset applies only to ipEvents and is cleared right after it is added.
	c.insets.right = 5;
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(ipEvents, c);
        add(ipEvents);
	c.insets.right = 0;

	// IPX, Apple.  

	if (haveNetware) {
	    // When AppleTalk is also present, IPX fills the first half of a row and AppleTalk finishes
	    // it. Otherwise the IPX choice ends the row itself.
	    prompt = new LinkLabel("<IPXLog|IPX>:", 5, 2, 0);
	    c.gridwidth = 1;
	    gridbag.setConstraints(prompt, c);
	    add(prompt);

	    if (!haveAppleTalk)  {
		c.gridwidth = GridBagConstraints.REMAINDER;
	    }
	    gridbag.setConstraints(ipxEvents, c);
	    add(ipxEvents);
	}

	if (haveAppleTalk) {
	    prompt = new LinkLabel("<AppleLogging|AppleTalk>:",
		    10, 2, 0);
	    c.insets.left = 10;
	    c.gridwidth = 1;
	    gridbag.setConstraints(prompt, c);
	    add(prompt);
	    
	    c.insets.left = 0;
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    gridbag.setConstraints(appleEvents, c);
	    add(appleEvents);
	}

	/*
	 * One final thing: The recommended logging value.
	 */

	Panel p = new Panel();
	// The prompt and the button share a centered flow panel, which is added as one grid cell
	// spanning the full width.
	p.setLayout(new FlowLayout(FlowLayout.CENTER));

	prompt = new LinkLabel("Click here to set recommended logging levels:", 
		5, 2, 0);
	p.add(prompt);
 	p.add(debugBTN);
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(p, c);
	add(p);
    }

    @Override
    public String getDisplayName()
    {
	return "Logging";
    }

    @Override
    public void handleUserAction(Event evt)
    {
	// Only the IP host and IPX host destinations (index above 2) need a name. Choosing "Logging
	// Disabled" greys out every level choice. Any other choice enables them all, including
	// categories whose level is zero.
	if (evt.id == Event.ACTION_EVENT && evt.target == destination) {
	    if (destination.getSelectedIndex() > 2) {
		destNameTF.setEnabled(true);
	    } else {
		destNameTF.setEnabled(false);
	    }

	    if (destination.getSelectedIndex() == 0) {
		systemEvents.setEnabled(false);
		printerEvents.setEnabled(false);
		networkEvents.setEnabled(false);
		commandEvents.setEnabled(false);
		siteEvents.setEnabled(false);
		pppEvents.setEnabled(false);
		dialbackEvents.setEnabled(false);
		modemEvents.setEnabled(false);
		authEvents.setEnabled(false);
		ipEvents.setEnabled(false);
		if (haveNetware)
		    ipxEvents.setEnabled(false);
		if (haveAppleTalk)
		    appleEvents.setEnabled(false);
	    } else {
		systemEvents.setEnabled(true);
		printerEvents.setEnabled(true);
		networkEvents.setEnabled(true);
		commandEvents.setEnabled(true);
		siteEvents.setEnabled(true);
		pppEvents.setEnabled(true);
		dialbackEvents.setEnabled(true);
		modemEvents.setEnabled(true);
		authEvents.setEnabled(true);
		ipEvents.setEnabled(true);
		if (haveNetware)
		    ipxEvents.setEnabled(true);
		if (haveAppleTalk)
		    appleEvents.setEnabled(true);
	    }
	}
    }

    @Override
    public void buttonClicked(Object target, String name)
    {
	// Each constant is an index into its choice. For example, DEBUG_PPP = 3 selects "Negotiation
	// fails" and DEBUG_SITE = 4 selects "Connections". The two-state choices get 0, which is
	// "Disabled".
	if (target == debugBTN) {
	    systemEvents.select(DEBUG_SYSTEM);
	    printerEvents.select(DEBUG_PRINTER);
	    networkEvents.select(DEBUG_NETWORK);
	    commandEvents.select(DEBUG_COMMAND);
	    siteEvents.select(DEBUG_SITE);
	    pppEvents.select(DEBUG_PPP);
	    dialbackEvents.select(DEBUG_DIALBACK);
	    modemEvents.select(DEBUG_MODEM);
	    authEvents.select(DEBUG_AUTH);
	    ipEvents.select(DEBUG_IP);
	    if (haveNetware) {
		ipxEvents.select(DEBUG_IPX);
	    }
	    if (haveAppleTalk) {
		appleEvents.select(DEBUG_APPLE);
	    }
	}
    }

    @Override
    public boolean validateInputs()
    {
	// These are extra characters allowed in the name on top of the character classes
	// TypeSpec.checkType is asked for.
	char ipxDestOtherChars[] = { '_' };
	char ipDestOtherChars[] = { '.', '-' };

	if (destination.getSelectedIndex() == 3) {
	    // If the text fails the check, the user sees an error dialog, the field is focused and its
	    // text selected for retyping, and false stops the page from being accepted.
	    if (!TypeSpec.checkType(destNameTF, 65568L, 
			ipDestOtherChars, 1L, 64L)) {
		TypeSpec.DisplayErrorDialog(window, "IP host destination");
		destNameTF.requestFocus();
		destNameTF.selectAll();
		return false;
	    }
	} else if (destination.getSelectedIndex() == 4 && haveNetware) {
	    // The IPX host name is checked only when Netware is present, since index 4 exists only
	    // then.
	    if (!TypeSpec.checkType(destNameTF, 5L,
			ipxDestOtherChars, 1L, 15L)) {
		TypeSpec.DisplayErrorDialog(window, "Netware file server name");
		destNameTF.requestFocus();
		destNameTF.selectAll();
		return false;
	    }
	}
	return true;
    }

    @Override
    public void generateConfiguration()
    {
        String tagVal;
        // The IP host and IPX host cases append a suffix, ":" or "\\", that setDefaults uses to
        // recognize the destination type when reading it back. For example, host "loghost" under
        // IP host is stored as "loghost:".
        switch(destination.getSelectedIndex()) {
            case 0 :
                tagVal = NONE_STR;
                break;
            case 1 :
	        tagVal = new String("console");
	        break;
            case 2 :
	        tagVal = new String("memory");
	        break; 
	    case 3 :
                tagVal = destNameTF.getText() + ":";
	        break;
            case 4:
	        tagVal = destNameTF.getText() + "\\";
	        break;
	    default:
		Debug.report("FLOW", 0,
			"Unknown server.logging.destination value");
		tagVal = NONE_STR;
	    }
	    server.set("server.logging.destination", tagVal);

	    // These two-state categories are stored as the selected label, "Enabled" or "Disabled",
	    // not as a number.
	    server.set("server.logging.system", systemEvents.getSelectedItem());
	    server.set("server.logging.printer",
			    printerEvents.getSelectedItem());
	    server.set("server.logging.network",
			    networkEvents.getSelectedItem());
	    server.set("server.logging.commands",
			    commandEvents.getSelectedItem());
	    // The multi-level categories go through interpretLevel, so the stored value is either
	    // NONE_STR or the selected position.
	    server.set("server.logging.site", interpretLevel(siteEvents));
	    server.set("server.logging.ppp", interpretLevel(pppEvents));
	    server.set("server.logging.dialback", 
			    interpretLevel(dialbackEvents));
	    server.set("server.logging.modem",
			    interpretLevel(modemEvents));
	    server.set("server.logging.authentication", 
			    interpretLevel(authEvents));
	    server.set("server.logging.ip", interpretLevel(ipEvents));

	    // The IPX and AppleTalk keys are written only when the page built those choices, which
	    // leaves any existing values for those keys untouched otherwise.
	    if (haveNetware)
		server.set("server.logging.ipx", interpretLevel(ipxEvents));

	    if (haveAppleTalk)
		server.set("server.logging.appletalk", interpretLevel(appleEvents));
    }

    /*
     * interpretLevel takes the levels from the selection and returns what
     * goes in the server file.  Basically, 0 means NONE_STR and anything
     * else is the level number.
     */
    private String interpretLevel(JMChoice choice)
    {
	// For example, picking "State transitions" in the PPP choice (index 5) stores "5", and picking
	// "Disabled" (index 0) stores NONE_STR.
	if (choice.getSelectedIndex() == 0) {
	    return NONE_STR;
	} else {
	    return "" + choice.getSelectedIndex();
	}
    }

    // setDefaults sets the contents of the form fields to the values read
    // in from the server file.
    @Override
    public void setDefaults()
    {
	destination.setEnabled(true);

	String dest = (String) server.get("server.logging.destination");

	// The stored value is matched case-insensitively. NONE or Disabled selects index 0; "Console"
	// and "Memory" select 1 and 2; a trailing ":" or "\\" selects the IP or IPX host and strips
	// the suffix into the name field. An unrecognized value is reported and returns early, so none
	// of the level choices are loaded.
	if (!dest.equalsIgnoreCase(NONE_STR)
	    && !dest.equalsIgnoreCase("Disabled")) {
	    if (dest.equalsIgnoreCase("Console")) {
		destination.select(1);
		destNameTF.setEnabled(false);
	    } else if (dest.equalsIgnoreCase("Memory")) {
		destination.select(2);
		destNameTF.setEnabled(false);
	    } else if (dest.endsWith(":")) {
		destination.select(3);
		destNameTF.setEnabled(true);
		destNameTF.setText(dest.substring(0, dest.length() - 1));
	    } else if (dest.endsWith("\\")) {
		destination.select(4);
		destNameTF.setEnabled(true);
		destNameTF.setText(dest.substring(0, dest.length() - 1));
	    } else {
		Debug.report("FLOW", 0, "Parsing error for destination: " + dest);
		return;
	    }
	} else {
	    // Here everything is disabled up front, but the setLogLevel calls below re-enable any
	    // category whose stored level is above zero.
	    destination.select(0);
	    destNameTF.setEnabled(false);

	    systemEvents.setEnabled(false);
	    printerEvents.setEnabled(false);
	    networkEvents.setEnabled(false);
	    commandEvents.setEnabled(false);
	    siteEvents.setEnabled(false);
	    pppEvents.setEnabled(false);
	    dialbackEvents.setEnabled(false);
	    modemEvents.setEnabled(false);
	    authEvents.setEnabled(false);
	    ipEvents.setEnabled(false);

	    if (haveNetware) {
		ipxEvents.setEnabled(false);
	    }

	    if (haveAppleTalk) {
		appleEvents.setEnabled(false);
	    }
	}

	// Levels are loaded whatever the destination is, so switching the destination back on later
	// shows the stored levels.
	setLogLevel(systemEvents, 
	    (String) server.get("server.logging.system"));
	setLogLevel(printerEvents, 
	    (String) server.get("server.logging.printer"));
	setLogLevel(networkEvents, 
	    (String) server.get("server.logging.network"));
	setLogLevel(commandEvents, 
	    (String) server.get("server.logging.commands"));
	setLogLevel(siteEvents, 
	    (String) server.get("server.logging.site"));
	setLogLevel(pppEvents, 
	    (String) server.get("server.logging.ppp"));
	setLogLevel(dialbackEvents, 
	    (String) server.get("server.logging.dialback"));
	setLogLevel(modemEvents, 
	    (String) server.get("server.logging.modem"));
	setLogLevel(authEvents, 
	    (String) server.get("server.logging.authentication"));
	setLogLevel(ipEvents, 
	    (String) server.get("server.logging.ip"));

	if (haveNetware) {
	    setLogLevel(ipxEvents, 
		(String) server.get("server.logging.ipx"));
	}

	if (haveAppleTalk) {
	    setLogLevel(appleEvents, 
		(String) server.get("server.logging.appletalk"));
	}
    }

    /*
     * This function takes a Choice and a String with a debug level in it.
     * From this, it determines what index of the choice needs to be 
     * selected.  We use a try-catch for just-in-case.
     */
    private void setLogLevel(JMChoice choice, String levelStr)
    {
	int level;

	// NONE_STR or "Disabled" becomes 0, "Enabled" becomes 1, and anything else is parsed as the
	// index. For example, "3" selects the fourth item. Text that is not a number is reported, and
	// the choice keeps its current selection.
	if (levelStr.equalsIgnoreCase(NONE_STR)
	    || levelStr.equalsIgnoreCase("Disabled")) {
	    level = 0;
	} else if (levelStr.equalsIgnoreCase("Enabled")) {
	    level = 1;
	} else {
	    try {
		level = Integer.valueOf(levelStr).intValue();
	    }
	    catch (NumberFormatException e) {
		Debug.report("FLOW", 0, "Parsing problem: " + e);
		return;
	    }
	}
	
	choice.select(level);
	// Level 0 never disables the choice here. Only setDefaults and handleUserAction disable
	// choices.
	if (level > 0) {
	    choice.setEnabled(true);
	}
    }

    /**
     * Set by layoutPage from the server. When false, appleEvents is never created and every use of
     * it is skipped.
     */
    private boolean haveAppleTalk;
    /**
     * Set by layoutPage from the server. When false, ipxEvents is never created and the
     * destination list has no IPX host entry.
     */
    private boolean haveNetware;

    /**
     * The selected index encodes the destination type, as laid out in layoutPage.
     */
    private JMChoice destination;
    private TextField destNameTF;
    private JMChoice systemEvents;
    private JMChoice printerEvents;
    private JMChoice networkEvents;
    private JMChoice commandEvents;
    private JMChoice siteEvents;
    private JMChoice pppEvents;
    private JMChoice dialbackEvents;
    private JMChoice modemEvents;
    private JMChoice authEvents;
    private JMChoice ipEvents;
    /**
     * Null unless haveNetware is true.
     */
    private JMChoice ipxEvents;
    /**
     * Null unless haveAppleTalk is true.
     */
    private JMChoice appleEvents;
    private Button debugBTN;

    /**
     * Written for a disabled destination and for level 0, and compared case-insensitively when
     * reading the server file back.
     */
    private static String NONE_STR = "NONE";

    /**
     * Each position here is the numeric site logging level, and index 0 is always "Disabled" so
     * that interpretLevel maps it to NONE_STR.
     */
    private static String siteLevelList[] = {
	"Disabled",
	"Usage summary",
	"Detailed useage",
	"Errors",
	"Connections",
	"Bandwidth",
	"Network addressing",
	"Chat scripts",
	"Modems/dailback",
	"Internal debugging"
    };

    /**
     * The numeric PPP level equals the position, from 0 ("Disabled") to 6 ("Full debugging").
     */
    private static String pppLevelList[] = {
	"Disabled",
	"Local system probs",
	"Remote system probs",
	"Negotiation fails",
	"Negotiation data",
	"State transitions",
	"Full debugging"
    };

    private static String dialbackLevelList[] = {
	"Disabled",
	"Problems",
	"Unauthorized users",
	"Dialback failures",
	"Dialback successes",
	"Dialback attempts",
	"Modem Chat"
    };


    private static String modemLevelList[] = {
	"Disabled",
	"Problems",
	"Call statistics dump",
	"Setup"
    };

    private static String authLevelList[] = {
	"Disabled",
	"System problems",
	"Failures/successes",
	"All logins",
	"Incorrect passwords",
	"All passwords"
    };

    private static String ipLevelList[] = {
	"Disabled",
	"Errors",
	"Connection Triggers",
	"Routing Table Changes",
	"Incoming/Outgoing RIP",
	"Resulting routing table",
	"All RIP packets contents",
	"Routed packets"
    };

    /**
     * Index 1 "Nothing" still stores level "1". Only index 0 stores NONE_STR.
     */
    private static String ipxLevelList[] = {
	"Disabled",
	"Nothing",
	"Critical conditions",
	"Error conditions",
	"Warnings",
	"Normal conditions",
	"Informational",
	"Debug-level"
    };

    private static String appleLevelList[] = {
	"Disabled",
	"Errors",
	"Connection triggers",
	"Routing table changes",
	"RTMP/ZIP packets"
    };

    /**
     * Built in layoutPage with four or five entries depending on Netware, and used only to fill
     * the destination choice.
     */
    private String destList[];

    /**
     * These are the indexes buttonClicked selects, each into its own category's choice. For
     * example, DEBUG_IP = 2 picks "Connection Triggers" and DEBUG_AUTH = 2 picks
     * "Failures/successes".
     */
    private static int DEBUG_SYSTEM      =  0;
    private static int DEBUG_PRINTER     =  0;
    private static int DEBUG_NETWORK     =  0;
    private static int DEBUG_COMMAND     =  0;
    private static int DEBUG_SITE        =  4;
    private static int DEBUG_PPP         =  3;
    private static int DEBUG_DIALBACK    =  4;
    private static int DEBUG_MODEM       =  1;
    private static int DEBUG_AUTH        =  2;
    private static int DEBUG_IP          =  2;
    /**
     * This is used only when Netware is present; 3 selects "Error conditions" in ipxLevelList.
     */
    private static int DEBUG_IPX         =  3;
    /**
     * This is used only when AppleTalk is present; 2 selects "Connection triggers" in
     * appleLevelList.
     */
    private static int DEBUG_APPLE       =  2;
}
