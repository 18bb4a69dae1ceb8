/*
 * Lays out one grid of server fields plus a field made by the subclass, loads them from the
 * method's hashtable under node, checks them, and writes them back as "authentication.<method>.*"
 * settings with summary lines. Subclasses supply the own field through four hooks: createOwnField
 * during layoutPage, setOwnField from setDefaults, validateOwnField from validateInputs and
 * getOwnField from generateConfiguration. layoutPage must run first, since every later method uses
 * the fields it creates. nextPage hands step to RNDIntAuthPage.determineNextPage to choose the
 * following page.
 */
package dorladex.lrs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * Base of the pages for an authentication method that asks servers (Kerberos, SecurID): the
 * servers, port, timeout and tries of "authentication.&lt;method&gt;", and one setting of the
 * method's own, whose field the subclass makes. Reached from RNDIntAuthPage.determineNextPage;
 * goes on with the methods after this one.
 */
public abstract class RNDIntAuthServerPage extends RNDIntAuthBasePage {

    /**
     * method as the page names it ("Kerberos"); ownLabel the label of its own setting, whose
     * lower case is the setting's key ("Realm"); ownWidth the columns its field spans (a wide
     * field puts Max Tries on the row below); step the method's index in determineNextPage.
     */
    protected RNDIntAuthServerPage(String method, String ownLabel, int ownWidth, String defaultPort, int step) {
	this.method = method;
	this.ownLabel = ownLabel;
	this.ownWidth = ownWidth;
	this.defaultPort = defaultPort;
	this.step = step;
	// The node is the lower-cased method under "authentication": "Kerberos" gives
	// "authentication.kerberos", the prefix of every key read and written.
	node = "authentication." + method.toLowerCase();
    }

    /** The field of the method's own setting. */
    protected abstract Component createOwnField();

    /** Shows the own setting's value; null shows its default. */
    protected abstract void setOwnField(String value);

    protected abstract String getOwnField();

    /** Checks the own setting; it is checked before the port. */
    protected abstract boolean validateOwnField();

    public void layoutPage() {
	// Each prompt links a help topic named from the method: for Kerberos and "Realm" the third
	// prompt becomes "<KerberosRealm|Realm>:".
	String[] componentPrompts = {
	    "<" + method + "Primary|Primary server>:",
	    "<" + method + "Second|Secondary server>:",
	    "<" + method + ownLabel + "|" + ownLabel + ">:",
	    "<" + method + "Port|Port>:",
	    "<" + method + "Timeout|Timeout>:",
	    "<" + method + "MaxTries|Max Tries>:",
	};
	LinkLabel[] prompts = new LinkLabel[componentPrompts.length];
	for (int i = 0; i < componentPrompts.length; i++)
	    prompts[i] = new LinkLabel(componentPrompts[i], 2, 2, 0);

	primaryServerEF = new IPAddressEntryField();
	secondServerFF = new IPAddressFlowField();
	portTF = new TextField(6);
	timeoutTF = new TextField(4);
	maxtriesTF = new TextField(4);
	ownField = createOwnField();

	gb = new GridBagLayout();
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(4, 4, 4, 4);
	setLayout(gb);

	LinkLabel prompt = new LinkLabel("Setup the " + script.getFamily()
	    + " to retrieve authentication information from your " + method + " server.", 5, 5, 0);
	setToGrid(new Rectangle(0, 0, 4, 1), prompt);

	// Labels in columns 0 and 2, their fields in columns 1 and 3.
	int maxtriesRow = (ownWidth > 1) ? 4 : 3;
	// Columns 0 and 1 hold the two servers and the own setting on rows 1 to 3; columns 2 and 3
	// hold port and timeout on rows 1 and 2.
	setToGrid(new Rectangle(0, 1, 1, 1), prompts[0], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 1, 1, 1), primaryServerEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 2, 1, 1), prompts[1], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 2, 1, 1), secondServerFF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 3, 1, 1), prompts[2], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 3, ownWidth, 1), ownField, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(2, 1, 1, 1), prompts[3], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 1, 1, 1), portTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(2, 2, 1, 1), prompts[4], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 2, 1, 1), timeoutTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	// maxtriesRow is 3 when the own field spans one column and Max Tries sits beside it; with
	// ownWidth 3 the own field covers columns 1 to 3 of row 3, so Max Tries moves to row 4.
	setToGrid(new Rectangle(2, maxtriesRow, 1, 1), prompts[5], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, maxtriesRow, 1, 1), maxtriesTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    /**
     * An empty primary server means the method is not configured yet, so fixed defaults are used.
     */
    public void setDefaults() {
	JMSHashtable info = (JMSHashtable)server.get(node);
	String primary = (String)info.get("primary server");
	// A primary that is empty or NO_VALUE counts as unset; the rest of the hashtable is then
	// ignored, and port, timeout and tries take defaultPort, 5 and 3.
	if (primary.length() > 0 && !primary.equals(Server.NO_VALUE)) {
	    primaryServerEF.setText(primary);
	    String second = (String)info.get("secondary server");
	    // An empty or unset secondary server is shown as the text "none", and that text is what
	    // generateConfiguration writes back unless the user changes it.
	    secondServerFF.setText(second.length() == 0 || second.equals(Server.NO_VALUE) ? "none" : second);
	    portTF.setText((String)info.get("port"));
	    timeoutTF.setText((String)info.get("timeout"));
	    maxtriesTF.setText((String)info.get("maxtries"));
	    setOwnField((String)info.get(ownLabel.toLowerCase()));
	} else {
	    secondServerFF.setText("none");
	    portTF.setText(defaultPort);
	    timeoutTF.setText("5");
	    maxtriesTF.setText("3");
	    setOwnField(null);
	}
    }

    public Page nextPage() {
	return getPage(RNDIntAuthPage.determineNextPage(server, step));
    }

    public String getDisplayName() {
	return method + " Setup";
    }

    /**
     * Checks run in order and stop at the first failure.
     */
    public boolean validateInputs() {
	String primary = primaryServerEF.getText();
	// Only these two addresses are refused here; no type spec check is made on the primary server.
	if (primary.equals("0.0.0.0") || primary.equals("255.255.255.255")) {
	    ButtonDialog.Report(window, "Bad Primary Server",
		"In order to use " + method + " authentication, you must enter a valid "
		+ "IP address for\nyour primary " + method + " server.");
	    return false;
	}
	if (!validateOwnField())
	    return false;
	// Error texts use the lower-cased method, e.g. "kerberos timeout"; each subValidate stops the
	// chain on failure.
	String name = method.toLowerCase();
	if (!subValidate(node + ".port", portTF, name + " server port number"))
	    return false;
	if (!subValidate(node + ".timeout", timeoutTF, name + " timeout"))
	    return false;
	return subValidate(node + ".maxtries", maxtriesTF, name + " max tries");
    }

    public void generateConfiguration() {
	String ourName = getClass().getName();
	int ref;

	server.addSummaryHeader(0, method + " Setup", ourName);
	ref = server.setWithSummary(1, "Primary Server", node + ".primary server",
	    primaryServerEF.getText(), ourName);
	server.addFocusAction(ref, primaryServerEF);
	ref = server.setWithSummary(1, "Secondary Server", node + ".secondary server",
	    secondServerFF.getText(), ourName);
	server.addFocusAction(ref, secondServerFF);
	// The own setting's key is the lower-cased label, e.g. "authentication.kerberos.realm", the
	// same key setDefaults reads it from.
	ref = server.setWithSummary(1, ownLabel, node + "." + ownLabel.toLowerCase(),
	    getOwnField(), ourName);
	server.addFocusAction(ref, ownField);
	ref = server.setWithSummary(1, "Port", node + ".port",
	    portTF.getText(), ourName);
	server.addFocusAction(ref, portTF);
	ref = server.setWithSummary(1, "Timeout", node + ".timeout",
	    timeoutTF.getText(), ourName);
	server.addFocusAction(ref, timeoutTF);
	// The summary says "Max Retries" while the key is "maxtries".
	ref = server.setWithSummary(1, "Max Retries", node + ".maxtries",
	    maxtriesTF.getText(), ourName);
	server.addFocusAction(ref, maxtriesTF);
    }

    /**
     * method is the display name, node is the key prefix built from it, and ownLabel is both the
     * label and, lower-cased, the key of the own setting.
     */
    private final String method, node, ownLabel, defaultPort;
    /**
     * step is passed to determineNextPage; ownWidth is the column span of the own field.
     */
    private final int ownWidth, step;
    private IPAddressEntryField primaryServerEF;
    private IPAddressFlowField secondServerFF;
    private TextField portTF, timeoutTF, maxtriesTF;
    private Component ownField;
}
