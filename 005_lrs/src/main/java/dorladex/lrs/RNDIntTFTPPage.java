/*
 * Edits the TFTP authentication settings, a primary and a secondary host and a password file name,
 * on a grid like the server pages but without port, timeout or tries. setDefaults reads the
 * "authentication.tftp" hashtable, and validateInputs checks the primary host and the file name.
 * generateConfiguration writes the three keys with summary lines tied to their fields. layoutPage
 * must run first, since the other methods use the fields it creates.
 */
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
 * Page for the UNIX TFTP settings ("authentication.tftp"): the host(s) and the password file that
 * is fetched from them. The last method page; RNDIntAuthPage.determineNextPage then gives the
 * timers page.
 */
public final class RNDIntTFTPPage extends RNDIntAuthBasePage {

    public void layoutPage() {
	// componentPrompts is an instance field initialised at construction, so it is ready when
	// layoutPage runs.
	LinkLabel[] prompts = new LinkLabel[componentPrompts.length];
	for (int i = 0; i < componentPrompts.length; i++)
	    prompts[i] = new LinkLabel(componentPrompts[i], 2, 2, 0);

	primaryServerEF = new IPAddressEntryField();
	secondServerFF = new IPAddressFlowField();
	filenameTF = new TextField(32);

	gb = new GridBagLayout();
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(4, 4, 4, 4);
	setLayout(gb);

	LinkLabel prompt = new LinkLabel("Setup the " + script.getFamily()
	    + " to retrieve authentication information from a UNIX password file on a TFTP host.\n"
	    + "You can specify a secondary host as well, to be used in case the primary host is unreachable.", 5, 5, 0);
	setToGrid(new Rectangle(0, 0, 4, 1), prompt);

	setToGrid(new Rectangle(0, 1, 1, 1), prompts[0], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 1, 1, 1), primaryServerEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 2, 1, 1), prompts[1], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 2, 1, 1), secondServerFF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 3, 1, 1), prompts[2], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	// The file name field spans columns 1 to 3 of row 3.
	setToGrid(new Rectangle(1, 3, 3, 1), filenameTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    public void setDefaults() {
	JMSHashtable info = (JMSHashtable)server.get("authentication.tftp");
	String primary = (String)info.get("primary server");
	// Unlike the server pages there are no fallback defaults: an empty or unset primary leaves the
	// field as created.
	if (primary.length() > 0 && !primary.equals(Server.NO_VALUE))
	    primaryServerEF.setText(primary);
	String second = (String)info.get("secondary server");
	// An empty or unset secondary is shown as "none", which is written back unchanged if the user
	// leaves it.
	secondServerFF.setText(second.length() == 0 || second.equals(Server.NO_VALUE) ? "none" : second);
	String file = (String)info.get("filename");
	// An unset file name shows as an empty field.
	filenameTF.setText(file.equals(Server.NO_VALUE) ? "" : file);
    }

    public Page nextPage() {
	// 5 is this page's place in determineNextPage's order of methods.
	return getPage(RNDIntAuthPage.determineNextPage(server, 5));
    }

    public String getDisplayName() {
	return "TFTP Authentication Setup";
    }

    public boolean validateInputs() {
	String primary = primaryServerEF.getText();
	// Only these two addresses are refused; the secondary host is not checked.
	if (primary.equals("0.0.0.0") || primary.equals("255.255.255.255")) {
	    ButtonDialog.Report(window, "Bad Primary Host",
		"In order to use TFTP authentication, you must enter a valid "
		+ "IP address for\nyour primary TFTP host.");
	    return false;
	}
	// The file name is checked against the server's type spec and, on failure, focused and
	// selected by subValidate.
	return subValidate("authentication.tftp.filename", filenameTF, "tftp password file name");
    }

    public void generateConfiguration() {
	String ourName = getClass().getName();
	int ref;

	server.addSummaryHeader(0, "TFTP Authentication Setup", ourName);
	ref = server.setWithSummary(1, "Primary Host", "authentication.tftp.primary server",
	    primaryServerEF.getText(), ourName);
	server.addFocusAction(ref, primaryServerEF);
	ref = server.setWithSummary(1, "Secondary Host", "authentication.tftp.secondary server",
	    secondServerFF.getText(), ourName);
	server.addFocusAction(ref, secondServerFF);
	ref = server.setWithSummary(1, "Password File", "authentication.tftp.filename",
	    filenameTF.getText(), ourName);
	server.addFocusAction(ref, filenameTF);
    }

    private IPAddressEntryField primaryServerEF;
    private IPAddressFlowField secondServerFF;
    private TextField filenameTF;

    private String componentPrompts[] = {
	"<TFTPPrimary|Primary host>:",
	"<TFTPSecond|Secondary host>:",
	"<TFTPFilename|Password file>:",
    };
}
