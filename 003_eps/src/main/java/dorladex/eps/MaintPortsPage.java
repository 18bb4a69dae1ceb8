/*
 * Edits one port at a time. Ports are picked from a choice, and a MaintPRTAdvanced panel is
 * embedded. The two share state through script database items: "PM_portNum" holds the selected
 * port's spec, such as "serial.2", and "PM_hash" holds portInfo, the cache of per-port tables.
 * Changing the selection flushes the advanced panel's edits into the cache before switching.
 * generateConfiguration sends the cache to the server and records ports whose changes need a
 * logout. postGenerateConfiguration then logs those ports out, asking first unless the port is
 * idle. The copy button clones the selected port's table onto another port of the same kind.
 */
package dorladex.eps;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.CopyDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;

public final class MaintPortsPage extends Page {
    private Button copyBTN;
    private JMChoice portsCH;
    /**
     * Absolute port numbers. Choice index 0 is startPort. Serial and parallel ports occupy the
     * subranges [startSerial, endSerial] and [startParallel, endParallel].
     */
    private int startPort,endPort,startSerial,endSerial,startParallel,endParallel;
    private Vector logoutList;
    private MaintPRTAdvanced portAdvancedPage;

    /**
     * Maps a port spec such as "parallel.1" to that port's settings table.
     */
    private JMSHashtable portInfo = new JMSHashtable(11);

public void layoutPage() {
    LinkLabel prot,copyprot;
    Panel pan = new Panel();
    prot = new LinkLabel("Select a port to edit:", 2, 2, 0);
    copyprot = new LinkLabel("Copy selected port:", 2, 2, 2);
    startPort = ((EPSServer)server).getStartingPortNumber();
    endPort = ((EPSServer)server).getEndingPortNumber();
    startSerial = ((EPSServer)server).getStartingSerialPortNumber();
    endSerial = ((EPSServer)server).getEndingSerialPortNumber();
    startParallel = ((EPSServer)server).getStartingParallelPortNumber();
    endParallel = ((EPSServer)server).getEndingParallelPortNumber();
    portsCH = new JMChoice();
    ((EPSServer)server).initPortChoice(portsCH,null,null,true);
    copyBTN = new Button("Copy To...");
    Panel pan2 = new Panel();
    Panel pan3 = new Panel();
    pan2.add(prot);
    pan2.add(portsCH);
    pan3.add(copyprot);
    pan3.add(copyBTN);
    pan.setLayout(new BorderLayout());
    pan.add("West",pan2);
    pan.add("East",pan3);
    // This local shadows the startPort field and holds the spec string of the initial selection.
    // Both database items are set before the advanced panel is built.
    String startPort = getPortSpec();
    script.setDatabaseItem("PM_portNum", startPort);
    script.setDatabaseItem("PM_hash", portInfo);
    portAdvancedPage = new MaintPRTAdvanced(script);
    enableDisableCopyBTN(startPort);
    setLayout(new BorderLayout());
    add("North",pan);
    add("Center",portAdvancedPage);
}

public void handleUserAction(Event e) {
    if (e.id==Event.ACTION_EVENT && e.target==portsCH) {
	String oldspec = (String)script.getDatabaseItem("PM_portNum");
	String portSpec = getPortSpec();
	// Acts only on a real change. The old port's edits are flushed while "PM_portNum" still names
	// it, so they land under the old spec. The spec is then updated, and restartPage reloads the
	// panel for the new port.
	if (!oldspec.equals(portSpec)) {
	    portAdvancedPage.generateConfiguration();
	    script.setDatabaseItem("PM_portNum", portSpec);
	    portAdvancedPage.restartPage();
		enableDisableCopyBTN(portSpec);
	}
    }
}

private void enableDisableCopyBTN(String portSpec) {
	// Copying needs another port of the same kind. A kind whose range has one port (start equals
	// end) disables the button.
	if (portSpec.indexOf("serial") != -1) {
		if (startSerial == endSerial)
			copyBTN.setEnabled(false);
		else
			copyBTN.setEnabled(true);
	} else {
		if (startParallel == endParallel)
			copyBTN.setEnabled(false);
		else
			copyBTN.setEnabled(true);
	}
}

public void setDefaults() {
}

public Page nextPage() {
    return(null);
}

public String getDisplayName() { return(""); }

public boolean validateInputs() {
    return(portAdvancedPage.validateInputs());
}

public void restore() {
    // reinitialize advanced config panel
    portAdvancedPage.restartPage();
}

public void generateConfiguration() {
    // push current advanced config settings from advanced port panel
    // into local cache before getting anything from the configuration
    portAdvancedPage.generateConfiguration();
    // configure each port with info in hashtable
    server.set("port",portInfo);
    String type;
    // The printer type is sent only if a value is stored under "PM_printerType".
    if ( (type = (String)script.getDatabaseItem("PM_printerType")) != null )
	server.set("printer.type", type);
    logoutList = new Vector();
    // A starting number of 0 skips that kind entirely.
    if (startSerial != 0) {
	// i is a 1-based index within the kind. For example, with startSerial 3 and endSerial 6, i
	// runs from 1 to 4, and "port.serial.2" is absolute port 4 (2+3-1).
	for (int i=1;i<=(endSerial-startSerial+1);i++) {
	    if (server.sendButCantSet("port.serial."+i)) {
		Debug.report("need to logout serial port "+i);
		// The absolute number is stored because the CLI commands below take it.
		logoutList.addElement((new StringBuffer()).append((i+startSerial-1)).toString());
	    }
	}
    }
    if (startParallel != 0) {
	for (int i=1;i<=(endParallel-startParallel+1);i++) {
	    if (server.sendButCantSet("port.parallel."+i)) {
		Debug.report("need to logout parallel port "+i);
		logoutList.addElement((new StringBuffer()).append((i+startParallel-1)).toString());
	    }
	}
    }
}
public void postGenerateConfiguration() {
    if (logoutList != null && logoutList.size() > 0) {
	String result;
	for (Enumeration e=logoutList.elements(); e.hasMoreElements(); ) {
	    String port = (String)e.nextElement();
	    String portStatus;
	    try {
	    // In demo mode the port is skipped without logging it out.
	    portStatus = server.sendCommand("show port "+port+" status");
	    } catch (InDemoModeException exc) { continue; }
	    // Takes the text in the first parentheses after "Physical". The +8 skips the length of
	    // that word. For example, "Physical ... (Idle)" yields "Idle".
	    int i = portStatus.indexOf("Physical");
	    i = portStatus.indexOf("(",i+8)+1;
	    int j = portStatus.indexOf(")",i);
	    // An idle port is logged out without asking. A busy port is logged out only if the user
	    // answers yes.
	    if (portStatus.substring(i,j).equalsIgnoreCase("Idle")) {
		result="Yes";
	    } else {
		result = ButtonDialog.YesNoDialog(script.getScriptWindow(),
						  "Disconnect port " + port,
						  "Port " + port + " needs to be disconnected for some "+
						  "of your changes\nto take effect. Answering no will "+
						  "cause some of your changes\nto take effect the "+
						  "next time the port disconnects. Do you\nwant to "+
						  "disconnect port " + port + "'s connection now?",
						  false);
	    }
	    if (result.equalsIgnoreCase("Yes")) {
		try {
		    server.sendCommand("logout port "+port);
		} catch (InDemoModeException exc) {
		}
	    }
	}
	// Clearing the list makes a repeat call do nothing until generateConfiguration rebuilds it.
	logoutList = null;
    }
}

private String getPortSpec() {
    // The choice index is offset by startPort to get the absolute port number.
    return(buildPortSpec(portsCH.getSelectedIndex()+startPort));
}

protected String buildPortSpec(int port) {
    String portSpec;
    // Converts an absolute number to a kind-relative spec. For example, with serial 1–8 and
    // parallel starting at 9, port 5 gives "serial.5" and port 9 gives "parallel.1". Any number
    // outside the serial range is treated as parallel.
    if (port >= startSerial && port <= endSerial)
	portSpec = "serial." + (port-startSerial+1);
    else
	portSpec = "parallel." + (port-startParallel+1);
    return(portSpec);
}

private String getPortNumber() {
    return(""+(portsCH.getSelectedIndex()+startPort));
}
public void setupWindow() {
    // The window's left button is hidden while this page is shown.
    window.leftButton.setVisible(false);
}
public void buttonClicked(Object target, String arg) {
    if (target == copyBTN) {
	// the core dialog offers the other ports of the selected port's kind
	boolean serial = getPortSpec().startsWith("serial");
	int first = serial ? startSerial : startParallel;
	int last = serial ? endSerial : endParallel;
	JMChoice kindCH = new JMChoice();
	for (int i = first; i <= last; i++)
	    kindCH.add(portsCH.getItem(i-startPort));
	CopyDialog cd = new CopyDialog(script,server,
				       Integer.parseInt(getPortNumber()),first,last,
				       kindCH);
	cd.setVisible(true);
	// After the dialog closes, cd.valid is checked before its copyToPort string is used. That
	// string is parsed as an absolute port number.
	if (cd.valid) {
	    String copyTo = buildPortSpec(Integer.parseInt(cd.copyToPort));
	    JMSHashtable currPort =
		(JMSHashtable)portInfo.get(copyTo);
	    // If the target has no cached entry yet, it is loaded from the server so its existing name
	    // can be read below.
	    if (currPort == null) {
		// first time clicking on that port
		currPort = (JMSHashtable)server.get("port."+copyTo);
		portInfo.put(copyTo, currPort);
	    }
	    String customName =
		(String)portInfo.findInHash("\""+copyTo+"\"" +".name");
	    // Flushes the shown port's unsaved edits, so the copy includes them.
	    portAdvancedPage.generateConfiguration();
	    String copyFrom = getPortSpec();
	    JMSHashtable copyFromConfig =
		(JMSHashtable)portInfo.get(copyFrom);
	    // The target's cache entry is replaced by a clone of the source's table, with only "name"
	    // overwritten by the target's own name.
	    JMSHashtable copyToConfig = (JMSHashtable)copyFromConfig.clone();
	    // make sure new port keeps its own name
	    copyToConfig.put("name", customName);
	    portInfo.put(copyTo, copyToConfig);
	}
    }
}
}
