package dorladex.lrs;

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
 * Page for the Kerberos settings ("authentication.kerberos"): the servers, port, timeout, tries and
 * realm. Reached from RNDIntAuthPage.determineNextPage; goes on with the methods after Kerberos.
 */
public final class RNDIntKerberosPage extends RNDIntAuthBasePage {

    public void layoutPage() {
	LinkLabel[] prompts = new LinkLabel[componentPrompts.length];
	for (int i = 0; i < componentPrompts.length; i++)
	    prompts[i] = new LinkLabel(componentPrompts[i], 2, 2, 0);

	primaryServerEF = new IPAddressEntryField();
	secondServerFF = new IPAddressFlowField();
	portTF = new TextField(6);
	timeoutTF = new TextField(4);
	maxtriesTF = new TextField(4);
	realmTF = new TextField(24);

	gb = new GridBagLayout();
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(4, 4, 4, 4);
	setLayout(gb);

	LinkLabel prompt = new LinkLabel("Setup the " + script.getFamily()
	    + " to retrieve authentication information from your Kerberos server.", 5, 5, 0);
	setToGrid(new Rectangle(0, 0, 4, 1), prompt);

	// Labels in columns 0 and 2, their fields in columns 1 and 3.
	setToGrid(new Rectangle(0, 1, 1, 1), prompts[0], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 1, 1, 1), primaryServerEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 2, 1, 1), prompts[1], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 2, 1, 1), secondServerFF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 3, 1, 1), prompts[2], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 3, 3, 1), realmTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(2, 1, 1, 1), prompts[3], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 1, 1, 1), portTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(2, 2, 1, 1), prompts[4], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 2, 1, 1), timeoutTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(2, 4, 1, 1), prompts[5], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 4, 1, 1), maxtriesTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    /**
     * An empty primary server means Kerberos is not configured yet, so fixed defaults are used.
     */
    public void setDefaults() {
	JMSHashtable info = (JMSHashtable)server.get("authentication.kerberos");
	String primary = (String)info.get("primary server");
	if (primary.length() > 0 && !primary.equals(Server.NO_VALUE)) {
	    primaryServerEF.setText(primary);
	    String second = (String)info.get("secondary server");
	    secondServerFF.setText(second.length() == 0 || second.equals(Server.NO_VALUE) ? "none" : second);
	    portTF.setText((String)info.get("port"));
	    timeoutTF.setText((String)info.get("timeout"));
	    maxtriesTF.setText((String)info.get("maxtries"));
	    String realm = (String)info.get("realm");
	    realmTF.setText(realm.equals(Server.NO_VALUE) ? "" : realm);
	} else {
	    // 88 is the conventional Kerberos port.
	    secondServerFF.setText("none");
	    portTF.setText("88");
	    timeoutTF.setText("5");
	    maxtriesTF.setText("3");
	    realmTF.setText("");
	}
    }

    public Page nextPage() {
	return getPage(RNDIntAuthPage.determineNextPage(server, 2));
    }

    public String getDisplayName() {
	return "Kerberos Setup";
    }

    /**
     * Checks run in order and stop at the first failure.
     */
    public boolean validateInputs() {
	String primary = primaryServerEF.getText();
	if (primary.equals("0.0.0.0") || primary.equals("255.255.255.255")) {
	    ButtonDialog.Report(window, "Bad Primary Server",
		"In order to use Kerberos authentication, you must enter a valid "
		+ "IP address for\nyour primary Kerberos server.");
	    return false;
	}
	if (!subValidate("authentication.kerberos.realm", realmTF, "kerberos realm"))
	    return false;
	if (!subValidate("authentication.kerberos.port", portTF, "kerberos server port number"))
	    return false;
	if (!subValidate("authentication.kerberos.timeout", timeoutTF, "kerberos timeout"))
	    return false;
	return subValidate("authentication.kerberos.maxtries", maxtriesTF, "kerberos max tries");
    }

    public void generateConfiguration() {
	String ourName = getClass().getName();
	int ref;

	server.addSummaryHeader(0, "Kerberos Setup", ourName);
	ref = server.setWithSummary(1, "Primary Server", "authentication.kerberos.primary server",
	    primaryServerEF.getText(), ourName);
	server.addFocusAction(ref, primaryServerEF);
	ref = server.setWithSummary(1, "Secondary Server", "authentication.kerberos.secondary server",
	    secondServerFF.getText(), ourName);
	server.addFocusAction(ref, secondServerFF);
	ref = server.setWithSummary(1, "Realm", "authentication.kerberos.realm",
	    realmTF.getText(), ourName);
	server.addFocusAction(ref, realmTF);
	ref = server.setWithSummary(1, "Port", "authentication.kerberos.port",
	    portTF.getText(), ourName);
	server.addFocusAction(ref, portTF);
	ref = server.setWithSummary(1, "Timeout", "authentication.kerberos.timeout",
	    timeoutTF.getText(), ourName);
	server.addFocusAction(ref, timeoutTF);
	ref = server.setWithSummary(1, "Max Retries", "authentication.kerberos.maxtries",
	    maxtriesTF.getText(), ourName);
	server.addFocusAction(ref, maxtriesTF);
    }

    private IPAddressEntryField primaryServerEF;
    private IPAddressFlowField secondServerFF;
    private TextField portTF, timeoutTF, maxtriesTF, realmTF;

    private String componentPrompts[] = {
	"<KerberosPrimary|Primary server>:",
	"<KerberosSecond|Secondary server>:",
	"<KerberosRealm|Realm>:",
	"<KerberosPort|Port>:",
	"<KerberosTimeout|Timeout>:",
	"<KerberosMaxTries|Max Tries>:",
    };
}
