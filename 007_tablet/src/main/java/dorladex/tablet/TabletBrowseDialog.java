package dorladex.tablet;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.ipdiscovery.DiscoveryInterface;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/**
 * TabletBrowseDialog defines the display of the server list in the Browse Network window
 *
 */

class TabletBrowseDialog extends JDialog 
    implements java.awt.event.ActionListener, DiscoveryInterface {

    private void setWaitCursor() {
	this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private void setDefaultCursor() {
	this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private final boolean DEBUG = false;

    private void debug(String msg) {
	if (DEBUG) {
	    System.out.println("[TabletBrowseDialog]: " + msg);
	}
    }
	Tablet         owner;  // Owner of the window

    // Discovery Implementation
    private String searchAddress[] = {System.getProperty("dorladex.broadcast", "255.255.255.255")};
    private IPDiscoveryThread th[] = null;
	BrowseListModel allServersModel = null;
    BrowseListModel model = null;

    /**
     * Modal dialog that lists servers found by IP discovery, filtered by platform family.
     * Discovery starts as the last step, after the filter box and list exist, because reportServer
     * and terminateDiscovery read both.
     */
    public TabletBrowseDialog(
		Tablet owner,
		String[] filtList)
		{
			super(owner.getFrame(), "Browse Network", true);
			debug("()");

			model = new BrowseListModel(this);
			allServersModel = new BrowseListModel(this);

			this.owner = owner;
			list = new JList(model) {};
			getContentPane().setLayout(new BorderLayout(5, 5));
			// Stays false until Ok is pressed; the caller reads valid and validHash after the
			// modal dialog returns.
			valid = false;
			complete = false;

			JPanel filtersPanel = new JPanel();
			filtersPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			moreBtn = new JButton("Get More Servers");
			moreBtn.addActionListener(this);
			filtersPanel.add(moreBtn);
	filters = new JComboBox(filtList);
	filters.addActionListener(this);
	filters.setSelectedIndex(0);

	JPanel listPanel = new JPanel();
	listPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	listPanel.setLayout(new BorderLayout());
	JScrollPane listScrollPane= new JScrollPane(list);
	listPanel.add(listScrollPane, BorderLayout.CENTER);

	JPanel left = new JPanel();
	left.setLayout(new BorderLayout(5, 5));
	left.add(filtersPanel, BorderLayout.NORTH);
	left.add(listPanel, BorderLayout.CENTER);
	getContentPane().add(left, BorderLayout.CENTER);

	JPanel right = new JPanel();
	right.setBorder(new BevelBorder(BevelBorder.LOWERED));
	selectBtn = new JButton("Select All");
	selectBtn.addActionListener(this);
	right.add(selectBtn);
	okBtn = new JButton("Ok");
	okBtn.addActionListener(this);
	right.add(okBtn);
	cancelBtn = new JButton("Cancel");
	cancelBtn.addActionListener(this);
	right.add(cancelBtn);
	getContentPane().add(right, BorderLayout.SOUTH);

	setLocation(100, 60);
	setSize(400, 400);

	// Get rolling
	sendDiscoveryCommand();
    }

    /* parseTypeFromTag extracts the type from the dorladex tag
     * that resembles: " Dorladex "type" version (1.0)"
     * e.g. - c2600, kali2
     *
     * @param in The input dorladex tag string
     * @return The type
     */

    public static String parseTypeFromTag(String in) {

	// Needs at least two whitespace-separated tokens, otherwise "UNKNOWN". Leading spaces are
	// ignored by the tokenizer. Example: "Dorladex c2600 Version 10.0(1)" gives "C2600".
	StringTokenizer ctoken;
	ctoken = new StringTokenizer(in);
	String tVersion = "UNKNOWN";
	if (ctoken.countTokens() >= 2) {
	    ctoken.nextToken();  // skip 1st token: "Dorladex"
	    tVersion = ctoken.nextToken().toUpperCase();
	}
	return(tVersion);
    }

    /* parseVersionFromTag extracts the version from the dorladex tag
     * that resembles: " Dorladex "type" version (1.0)"
     * e.g. - 10.0, 9.0
     *
     * @param in The input dorladex tag string
     * @return The version
     */

    public static String parseVersionFromTag(String in) {

	StringTokenizer ctoken;
	ctoken = new StringTokenizer(in);
	String tVersion = "UNKNOWN";
	// Needs at least four tokens, otherwise "UNKNOWN". Anything from '(' onward is dropped, so
	// "10.0(1)" gives "10.0".
	if (ctoken.countTokens() >= 4) {
	    ctoken.nextToken();  // skip 1st token: "Dorladex",
	    ctoken.nextToken();  // skip 2nd token: "type"
	    ctoken.nextToken();  // skip 3rd token: "Version"
	    tVersion = ctoken.nextToken();
	    int marker = tVersion.indexOf('(');
	    if (marker >= 0) {
		tVersion = tVersion.substring(0, marker);
	    }
	}
	return(tVersion);
    }

    public static String parseHost(String inet) {

	int marker = inet.indexOf('/');
	if (marker < 0) {
	    return(inet);
	}
	else {
	    // "name/1.2.3.4", or "/1.2.3.4" when the name is unresolved: then the address
	    return(marker == 0 ? inet.substring(1) : inet.substring(0, marker));
	}
    }

    /**
     * Discovery callback. Every report goes into allServersModel whatever the filter, so a later
     * filter change can rebuild the visible list from it.
     */
    public void reportServer(String s, String tag) {

	debug("reportServer: " + s);

	// Parse the arguments
	// 1. keep only the name before the '/' of
	//    InetAddress/YYY.YYY.YYY.YYY, or the address when the name is empty
	String host = parseHost(s);

	// 2. extract type from strings like
	//    "Dorladex "type" Version (1.0)"
	String type = parseTypeFromTag(tag);

	// "All Servers" must be an exact entry in the filter list to show everything; any other entry
	// is compared with the platform family name.
	String filt = (String)filters.getSelectedItem();
	String family = PlatformDatabase.getFamilyFromID(
	    PlatformDatabase.getIDFromName(type));

	// Add to All servers data storage
	allServersModel.putData(host, type, tag);

	//
	// Add to the list IFF:
	// 1. This server name does not exist yet
	// 2. it matches the selected filters (family)
	//
	if (filt.equals("All Servers") ||
	    filt.equals(family)) {
	    // Hides servers the owner already holds with the same host and type. Only the owner's
	    // servers are checked, not this list.
	    if (isNewServer(host, type)) {
		model.putData(host, type, tag);
	    }
	}
    }

    /**
     * Both arguments are ignored; any completion stops every discovery thread.
     */
    public void searchComplete(int i, String s) {
	debug("searchComplete");
	terminateDiscovery();
    }

    /**
     * Can be called when no discovery is running, because th is null before the first search and
     * after each stop. Selects every entry and restores the cursor.
     */
    private void terminateDiscovery() {

	debug("terminateDiscovery");
	// th was sized from searchAddress in sendDiscoveryCommand, so both arrays have the same
	// length.
	int count = searchAddress.length;
	if (th != null) {
	    for (int j = 0; j < count; j++) {
		th[j].terminate();
	    }

	    th = null;
	}
	IPDiscoveryThread.shutdown();
	// Auto-select all entries in list
	list.getSelectionModel().setSelectionInterval(0,
		list.getModel().getSize() - 1);
	setDefaultCursor();
    }

    private void sendDiscoveryCommand() {

	debug("sendDiscoveryCommand");
	int count = searchAddress.length;

	// Stops the threads from a previous search before starting new ones, so pressing "Get More
	// Servers" again does not leave old threads running.
	terminateDiscovery();
	setWaitCursor();
	IPDiscoveryThread.initialize();
	count = searchAddress.length;
	th = new IPDiscoveryThread[count];
	for (int j = 0; j < count; j++) {
	    debug("  IPDiscoveryThread sent for address: " + searchAddress[j]);
	    th[j] = IPDiscoveryThread.registerRequest(
		this, searchAddress[j]);
	}
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
	Object src = e.getSource();
	if (src == okBtn) {
	    debug("actionPerformed(): ok button");
	    valid = true;
	    setVisible(false);
	    validHash = new Hashtable(64);
	    int[] selected = list.getSelectedIndices();
	    String host, tag;
		debug("actionPerformed: ok button");
	    for (int i = 0; i < selected.length; ++i) {
		String elem = (String)model.getElementAt(selected[i]);
		// Entries have the form "host  (type)" (see putData), so the host is the trimmed text
		// before '('. Duplicate hosts keep the last tag.
		host = elem.substring(0, elem.indexOf('(')).trim();
		tag = model.getDataAt(selected[i]);
		validHash.put(host, tag);
		debug("selected: " + host + ":" + tag);
	    }
	    terminateDiscovery();
	} else if (src == cancelBtn) {
	    debug("actionPerformed(): cancel button");
	    setVisible(false);
	    terminateDiscovery();
	    // validHash keeps whatever an earlier Ok left in it; only valid marks a cancel.
	    valid = false;
	} else if (src == selectBtn) {
	    debug("actionPerformed(): select button");
	    // Auto-select all entries in list
	    list.getSelectionModel().setSelectionInterval(0,
		list.getModel().getSize() - 1);
	} else if (src == filters) {
	    String filt = (String)filters.getSelectedItem();
	    debug("actionPerformed(): selected filter: " + filt);

	    /* For each copy into new list in:
	     * 1. All Servers
	     * 2. Actual Device
	     */
	    model.clear();
	    String host;
	    String tag;
	    String type;
	    String elem;
	    String family;

	    // Rebuilds the visible list from every server reported so far, applying the new filter and
	    // the known-server check.
	    int count = allServersModel.getSize();
	    for (int i = 0; i < count; i++) {
		elem = (String)allServersModel.getElementAt(i);
		host = elem.substring(0, elem.indexOf('(')).trim();
		tag = allServersModel.getDataAt(i);
		type = parseTypeFromTag(tag);
		family = PlatformDatabase.getFamilyFromID(
		    PlatformDatabase.getIDFromName(type));
		if (filt.equals("All Servers") ||
		    filt.equals(family)) {
		    if (isNewServer(host, type)) {
			model.putData(host, type, tag);
			debug("  New Server: " + i +
			      ":" + "host " + host +
			      ":" + "type " + type);
		    } else {
			debug("  Old Server: " + i +
			      ":" + "host " + host +
			      ":" + "type " + type);
		    }
		}
	    }
	} else if (src == moreBtn ) {
	    // Both lists are cleared so the new search replaces the earlier results instead of adding
	    // to them.
	    allServersModel.clear();
	    model.clear();
	    sendDiscoveryCommand();
	}
    }

    /*
     * Check list in tablet to see if a server with the same
     * name and the same type is already known.
     */
    private boolean isNewServer(String host, String type) {

		// Case-insensitive match on both name and type. This is a linear scan of owner.serverHash
		// on every call.
		Enumeration e = owner.serverHash.elements();
		String soType;
		String soHost;
		ServerObject so;

		while(e.hasMoreElements()) {
			so = (ServerObject)e.nextElement();

			// Check for a match
			soType = so.getType();
			soHost = so.getName();
			if (host.equalsIgnoreCase(soHost) &&
				type.equalsIgnoreCase(soType)) {
				return(false);
			}
		}
		return(true);
	}

    /**
     * Holds the "host  (type)" display strings plus a table from host to the full tag.
     */
    static class BrowseListModel extends DefaultListModel {
		Hashtable   data;
		private final TabletBrowseDialog dialog;
		public BrowseListModel(TabletBrowseDialog dialog) {
			super();
			this.dialog = dialog;
			data = new Hashtable(64);
		}

		public void putData(String host, String type, String tag) {
			addElement(host + "  (" + type + ")");
			        // The key must match the one getDataAt rebuilds from the display string.
			        data.put(TabletBrowseDialog.parseHost(host), tag);
		}

		/**
		 * Strips the "  (type)" suffix to get back the host key.
		 */
		public String getDataAt(int index) {
			String host = (String)getElementAt(index);
			if (host != null) {
				if (host.indexOf('(') >= 0) {
					host = host.substring(0, host.indexOf('(')).trim();
				}
				return((String)data.get(host));
			} else {
				return(null);
			}
		}
	}

    JButton okBtn;
    JButton cancelBtn;
    JButton selectBtn;
    JButton moreBtn;
    JComboBox filters;
    JList list;
    public Hashtable validHash;
    public boolean valid;
    public boolean complete;
}
