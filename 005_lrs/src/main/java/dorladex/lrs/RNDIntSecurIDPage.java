package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * Page for the SecurID settings ("authentication.securid"): the servers, port, timeout, tries and
 * encryption. Reached from RNDIntAuthPage.determineNextPage; goes on with the methods after SecurID.
 */
public final class RNDIntSecurIDPage extends RNDIntAuthBasePage {

    public void layoutPage() {
	LinkLabel[] prompts = new LinkLabel[componentPrompts.length];
	for (int i = 0; i < componentPrompts.length; i++)
	    prompts[i] = new LinkLabel(componentPrompts[i], 2, 2, 0);

	primaryServerEF = new IPAddressEntryField();
	secondServerFF = new IPAddressFlowField();
	portTF = new TextField(6);
	timeoutTF = new TextField(4);
	maxtriesTF = new TextField(4);
	encryptionCH = new JMChoice();
	encryptionCH.addItem("DES");
	encryptionCH.addItem("SDI");

	gb = new GridBagLayout();
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(4, 4, 4, 4);
	setLayout(gb);

	LinkLabel prompt = new LinkLabel("Setup the " + script.getFamily()
	    + " to retrieve authentication information from your SecurID server.", 5, 5, 0);
	setToGrid(new Rectangle(0, 0, 4, 1), prompt);

	// Labels in columns 0 and 2, their fields in columns 1 and 3.
	setToGrid(new Rectangle(0, 1, 1, 1), prompts[0], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 1, 1, 1), primaryServerEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 2, 1, 1), prompts[1], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 2, 1, 1), secondServerFF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 3, 1, 1), prompts[2], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 3, 1, 1), encryptionCH, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(2, 1, 1, 1), prompts[3], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 1, 1, 1), portTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(2, 2, 1, 1), prompts[4], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 2, 1, 1), timeoutTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(2, 3, 1, 1), prompts[5], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 3, 1, 1), maxtriesTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    /**
     * An empty primary server means SecurID is not configured yet, so fixed defaults are used.
     */
    public void setDefaults() {
	JMSHashtable info = (JMSHashtable)server.get("authentication.securid");
	String primary = (String)info.get("primary server");
	if (primary.length() > 0 && !primary.equals(Server.NO_VALUE)) {
	    primaryServerEF.setText(primary);
	    String second = (String)info.get("secondary server");
	    secondServerFF.setText(second.length() == 0 || second.equals(Server.NO_VALUE) ? "none" : second);
	    portTF.setText((String)info.get("port"));
	    timeoutTF.setText((String)info.get("timeout"));
	    maxtriesTF.setText((String)info.get("maxtries"));
	    encryptionCH.select((String)info.get("encryption"));
	} else {
	    // 5500 is the conventional SecurID port.
	    secondServerFF.setText("none");
	    portTF.setText("5500");
	    timeoutTF.setText("5");
	    maxtriesTF.setText("3");
	    encryptionCH.select("DES");
	}
    }

    public Page nextPage() {
	return getPage(RNDIntAuthPage.determineNextPage(server, 3));
    }

    public String getDisplayName() {
	return "SecurID Setup";
    }

    /**
     * Checks run in order and stop at the first failure.
     */
    public boolean validateInputs() {
	String primary = primaryServerEF.getText();
	if (primary.equals("0.0.0.0") || primary.equals("255.255.255.255")) {
	    ButtonDialog.Report(window, "Bad Primary Server",
		"In order to use SecurID authentication, you must enter a valid "
		+ "IP address for\nyour primary SecurID server.");
	    return false;
	}
	if (!subValidate("authentication.securid.port", portTF, "securid server port number"))
	    return false;
	if (!subValidate("authentication.securid.timeout", timeoutTF, "securid timeout"))
	    return false;
	return subValidate("authentication.securid.maxtries", maxtriesTF, "securid max tries");
    }

    public void generateConfiguration() {
	String ourName = getClass().getName();
	int ref;

	server.addSummaryHeader(0, "SecurID Setup", ourName);
	ref = server.setWithSummary(1, "Primary Server", "authentication.securid.primary server",
	    primaryServerEF.getText(), ourName);
	server.addFocusAction(ref, primaryServerEF);
	ref = server.setWithSummary(1, "Secondary Server", "authentication.securid.secondary server",
	    secondServerFF.getText(), ourName);
	server.addFocusAction(ref, secondServerFF);
	ref = server.setWithSummary(1, "Encryption", "authentication.securid.encryption",
	    encryptionCH.getSelectedItem(), ourName);
	server.addFocusAction(ref, encryptionCH);
	ref = server.setWithSummary(1, "Port", "authentication.securid.port",
	    portTF.getText(), ourName);
	server.addFocusAction(ref, portTF);
	ref = server.setWithSummary(1, "Timeout", "authentication.securid.timeout",
	    timeoutTF.getText(), ourName);
	server.addFocusAction(ref, timeoutTF);
	ref = server.setWithSummary(1, "Max Retries", "authentication.securid.maxtries",
	    maxtriesTF.getText(), ourName);
	server.addFocusAction(ref, maxtriesTF);
    }

    private IPAddressEntryField primaryServerEF;
    private IPAddressFlowField secondServerFF;
    private TextField portTF, timeoutTF, maxtriesTF;
    private JMChoice encryptionCH;

    private String componentPrompts[] = {
	"<SecurIDPrimary|Primary server>:",
	"<SecurIDSecond|Secondary server>:",
	"<SecurIDEncryption|Encryption>:",
	"<SecurIDPort|Port>:",
	"<SecurIDTimeout|Timeout>:",
	"<SecurIDMaxTries|Max Tries>:",
    };
}
