/*
 * Fills a table with one row per port in the product's range, with row i holding port startingPort
 * + i. On each updateMe it sends up to three show commands per port and parses the replies by
 * searching for labels. From them it fills state and user, seconds since zero, total accesses,
 * bytes in, bytes out and connect speed. The zero button sends a zero command for the selected
 * row's port and clears its byte cells at once. aboutToExitStatistics only sets terminate.
 * updateMe checks that flag after each port and again in finally to stop the table, and
 * setDefaults clears it.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;

import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.UpdatableTable;
import dorladex.dorladex.Updater;
import dorladex.lrs.server.LRSServer;

/**
 * Page showing a table of counters and state for each port.
 */
public final class StatsPortSummaryPage extends Page
				    implements Updater {
    /**
     * Set when the statistics pages are left and read by updateMe; setDefaults clears it.
     */
    private boolean terminate;
    private Button zeroBtn;
    private int startingPort;
    private int endingPort;
    private int numPorts;

    private UpdatableTable table;

    public void layoutPage() {
	// Column indexes used later: 0 port, 1 bytes in, 2 bytes out, 3 accesses, 4 state, 5 speed, 6
	// seconds since zero.
	int[] colWidths		= {6,12,12,12,20,13,12};
	String[] colHeaders	= {"Serial\nPort", "Bytes In", "Bytes Out",
				   "Number of\nAccesses",
				   "State", "Last Connect\nSpeed",
				   "Seconds\nSince Zero"};

	// Set border layouts.
	setLayout(new BorderLayout());

	// Sets labels.
	LinkLabel prompt = new LinkLabel("Port Summary",
					  1, 10, 4);
	prompt.setFont(new Font("Helvetica", Font.BOLD, 12));
	Panel promptPanel=new Panel();
	promptPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	promptPanel.add(prompt);
	add("North", promptPanel);

	startingPort = LRSServer.getStartingPortNumber(
		((GordianScript) script).getProductID(script.defaultTarget));

	endingPort = LRSServer.getEndingPortNumber(
		((GordianScript) script).getProductID(script.defaultTarget));

	numPorts = endingPort - startingPort + 1;

	Font cellFont=new Font("Helvetica", Font.PLAIN, 12);

	table=new UpdatableTable(7,
				 colWidths,
				 colHeaders,
				 1,
				 this,
				 true,
				 200);
	table.setContentCellFont(cellFont);
	table.setHeaderRowBackground(Color.lightGray);
	table.addRows(numPorts);
	// The row-to-port mapping set here is what buttonClicked and updateMe rely on when they turn a
	// row back into a port number.
	for (int i = 0, port = startingPort; i < numPorts; i++, port++) {
	    table.setCellString(i, 0, "" + port);
	    
	    //Set state cell alignment = left.
	    table.setCellAlignment(i, 4, 0);
	}

	add("Center", table);

	// Sets buttons.
	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	zeroBtn = new Button("Zero Port's Counters");
	zeroBtn.setEnabled(false);	// update by table's selectable rows.
	buttonPanel.add(zeroBtn);
	add("South", buttonPanel);
    }

    public void handleUserAction(Event evt) {
	// Enable zeroing only while a table row is selected.
	if (evt.id == 5016) {
	    zeroBtn.setEnabled(true);
	}
	else if (evt.id == 5005) {
	    zeroBtn.setEnabled(false);
	}
    }

    public void buttonClicked(Object target, String text) {
	if (target == zeroBtn) {
	    int row = table.getSelectedRow();
	    // With no row selected, no command is sent.
	    if (row == -1) {
		return;
	    }

	    try {
		script.sendCommand(script.defaultTarget,
				   "zero counters port "
				       + (startingPort + row));
	    } catch (InDemoModeException e) {
	    }
	    // The cells read 0 at once, demo mode included, until the next poll writes fresh counter
	    // values.
	    table.setCellString(row, 1, "0");
	    table.setCellString(row, 2, "0");
	}
    }

    public void updateMe(Object o) {
	try {
	    int i;
	    int port;
	    for (i = 0, port = startingPort; port <= endingPort; i++, port++) {
		String res = script.sendCommand(script.defaultTarget,
				    "show port " + port + " counters");
		// Any text between "Username:" and "Physical Port" is added to the state in parentheses,
		// so a state of Idle with user x shows "Idle (x)".
		int start = res.indexOf("Username:") + 9;
		int end = res.indexOf("Physical Port");
		String user = "";
		if (start > 0 && end > 0 && end > start) {
		    String temp = res.substring(start, end).trim();
		    if (temp.length() != 0) {
			user = " (" + temp + ")";
		    }
		}

		// State, searched for after the header.
		start = 35;
		start = res.indexOf('(', start) + 1;
		end = res.indexOf(')', start);
		table.setCellString(i, 4,
		      res.substring(start, end) + user);
		end += 14;

		// Zeroed.
		start = res.indexOf("Zeroed:", end) + 7;	// len =7
		// Each counter is read the same way: skip to the first digit after the label, then take
		// the unbroken run of digits, so "Zeroed:   1234 s" yields "1234".
		while (!Character.isDigit(res.charAt(start))) {
		    start++;
		}
		for (end = start; end < res.length() && Character.isDigit(res.charAt(end)); end++) {
		    ;
		}
		table.setCellString(i, 6, res.substring(start, end));
		end += 15;

		// Local Accesses.
		start = res.indexOf("Local Accesses:", end) + 15;
		while (!Character.isDigit(res.charAt(start))) {
		    start++;
		}
		for (end = start; end < res.length() && Character.isDigit(res.charAt(end)); end++) {
		    ;
		}
		// Accesses shown are local plus remote, so 3 local and 4 remote show 7.
		long total = (new Long(res.substring(start, end))).longValue();
		end += 14;

		// Remote Accesses.
		start = res.indexOf("Remote Accesses:", end) + 16;
		while (!Character.isDigit(res.charAt(start))) {
		    start++;
		}
		for (end = start; end < res.length() && Character.isDigit(res.charAt(end)); end++) {
		    ;
		}
		total += (new Long(res.substring(start, end))).longValue();
		table.setCellString(i, 3, total + "");

		// Bytes Input.
		end += 64;
		start = res.indexOf("Bytes Input:", end) + 12;
		while (!Character.isDigit(res.charAt(start))) {
		    start++;
		}
		for (end = start; end < res.length() && Character.isDigit(res.charAt(end)); end++) {
		    ;
		}
		table.setCellString(i, 1, res.substring(start, end));

		// Bytes Output.
		start = res.indexOf("Bytes Output:", end) + 12;
		while (!Character.isDigit(res.charAt(start))) {
		    start++;
		}
		for (end = start; end < res.length() && Character.isDigit(res.charAt(end)); end++) {
		    ;
		}
		table.setCellString(i, 2, res.substring(start, end));

		// Data speed.
		res = script.sendCommand(script.defaultTarget, "show port " + port);
		start = 61;	// skip the header
		start = res.indexOf("Speed:", start) + 6;
		while (!Character.isDigit(res.charAt(start))) {
		    start++;
		}
		for (end = start; res.charAt(end) != '\n'; end++) {
		    ;
		}
		String speed = res.substring(start, end);
		end += 30;
		start = res.indexOf("Modem Control:", end) + 14;
		while (res.charAt(start) == ' ') {
		    start++;
		}
		for (end = start; Character.isLetter(res.charAt(end)); end++) {
		    ;
		}
		String modemControl = res.substring(start, end);
		// With modem control on, the speed from the modem statistics replaces the line speed, cut
		// at the first '/' or newline.
		if (modemControl.equalsIgnoreCase("Enabled")) {
		    // Last Connect Speed.
		    res = script.sendCommand(script.defaultTarget,
				    "show port " + port + " modem stat");
		    start = 36;	// skip the header
		    start = res.indexOf("Last Connect Speed:", start) + 19;
		    while (res.charAt(start) == ' ') {
			start++;
		    }
		    for (end = start; res.charAt(end) != '/'
				      && res.charAt(end) != '\n'; end++) {
			;
		    }
		    speed = res.substring(start, end);
		}
		table.setCellString(i, 5, speed);
		
			// Checked after every port so that leaving the statistics pages stops the table
			// partway through a pass.
			if(terminate){
			table.stop();
			return;
			}
	    }
	} catch (InDemoModeException e) {
	    // Demo mode fills every row with fixed values: bytes in 500 + i, bytes out 600 + i, state
	    // Idle, speed 9600.
	    for (int i = 0; i < numPorts; i++) {
		table.setCellString(i, 1, (500 + i) + "");
		table.setCellString(i, 2, (600 + i) + "");
		table.setCellString(i, 3, 0 + "");
		table.setCellString(i, 4, "Idle");
		table.setCellString(i, 5, 9600 + "");
	    }
	} finally {
	    // This also stops the table when the pass ended early through demo mode or an exception.
	    if(terminate){
			table.stop();
	    }
	}
    }

    /**
     * Called whenever page is selected.
     */
    public void displayed() {
	table.resume();
    }
    public void undisplayed(boolean exiting) {
	table.pause();
    }

    public void aboutToExitStatistics() {	
	// Only the flag is set here, and the table is stopped by the next updateMe.
	terminate = true;
    }


    public String getDisplayName() { return ""; }
    public void setupWindow() {}
    public boolean validateInputs() { return true; }
    public void generateConfiguration() {}
    public void setDefaults() {
	terminate = false;
    }
}
