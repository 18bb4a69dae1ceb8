/*
 * Builds the Radius authentication setup page: layoutPage creates the server, retry, port, timeout
 * and secret fields and an accounting ConditionalPanel and places them on a grid. setDefaults
 * fills those fields from the server's "authentication.radius" table, or from fixed literals when
 * no primary server is stored. validateInputs checks the entries, and generateConfiguration writes
 * each one back under an "authentication.radius." key and records summary entries. layoutPage must
 * run before the other methods, because it is what creates the fields they read and write.
 */
package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * The server, script, window, gb and gbc members and the setToGrid helpers are not declared in
 * this class and come from RNDIntAuthBasePage.
 */
public final class RNDIntRadiusPage extends RNDIntAuthBasePage {

    public void layoutPage() {
    
        // build the static prompts
        LinkLabel[]	prompts;

	// Each prompt keeps the index of its text in componentPrompts, and the placement calls below
	// pick prompts by that index, so reordering the array would move labels next to the wrong
	// fields.
	prompts = new LinkLabel[componentPrompts.length];
	for (int i = 0; i < componentPrompts.length; i++)
	    prompts[i] = new LinkLabel(componentPrompts[i], 2, 2, 0);

        // create the components that prompts reference
        primaryServerEF = new IPAddressEntryField();
        secondServerFF = new IPAddressFlowField();
        portTF = new TextField(6);
        maxtriesTF = new TextField(4);
        timeoutTF = new TextField(6);
        accPrimaryServerEF = new IPAddressEntryField();
        accSecondServerFF = new IPAddressFlowField();
        accPortTF = new TextField(6);
        // The secret panel gets the same "authentication.radius.secret" type spec that
        // validateInputs later checks its text against.
        secretPP = new PasswordPanel(script, "<RadiusSecret|Secret Key>:", 20,
                server.getTypeSpec("authentication.radius.secret"),
                "No Radius secret key");
        secretPP.setTitle("Enter Radius Secret Key");
        secretPP.setButtonLabel("Enter Secret...");
        secretPP.setEnterLabel("Enter Secret Value:");
        secretPP.setConfirmLabel("Confirm Secret Value:");

        // set up layout
        GridBagLayout		acgb;
        GridBagConstraints	acgbc;

	gb = new GridBagLayout();
	gbc = new GridBagConstraints();
	this.setLayout(gb);

	LinkLabel	prompt = new LinkLabel("Setup the "
	    + script.getFamily()
	    + " to retrieve authentication information from your "
	    + "Radius server.", 5, 5, 0);

	// Each Rectangle gives grid x, y, width and height in cells, so the intro text spans all six
	// columns of row 0.
	setToGrid(new Rectangle(0, 0, 6, 1), prompt);

	// Rows 1 to 3 share one pattern: a label in column 0, its field across columns 1-2, a second
	// label in column 3 and its field across columns 4-5. For example, row 1 holds Primary server,
	// then its entry, then Max Tries, then its field.
	setToGrid(new Rectangle(3, 1, 1, 1), prompts[0], GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(0, 1, 1, 1), prompts[1], GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 2, 1, 1), prompts[3], GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(0, 2, 1, 1), prompts[2], GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(1, 1, 2, 1), primaryServerEF,
                GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(4, 1, 2, 1), maxtriesTF, GridBagConstraints.WEST,
                GridBagConstraints.NONE);
	setToGrid(new Rectangle(1, 2, 2, 1), secondServerFF,
                GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(4, 2, 2, 1), portTF, GridBagConstraints.WEST,
                GridBagConstraints.NONE);
	setToGrid(new Rectangle(0, 3, 1, 1), prompts[4], 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(new Rectangle(3, 3, 1, 1), prompts[5], 
                GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(new Rectangle(1, 3, 2, 1), timeoutTF, GridBagConstraints.WEST,
                GridBagConstraints.NONE);
	setToGrid(new Rectangle(4, 3, 2, 1), secretPP, GridBagConstraints.WEST,
                GridBagConstraints.NONE);

	// Accounting box

	accountingCP = new ConditionalPanel(componentPrompts[6]);
	// The accounting fields sit on their own grid inside accountingCP, with 1-pixel left and right
	// insets. The setToGrid overload that takes the container, layout and constraints places them
	// there instead of on the page grid. Prompt 6 serves only as the panel's label.
	acgb = new GridBagLayout();
	acgbc = new GridBagConstraints();
	acgbc.insets = new Insets(0, 1, 0, 1);
	accountingCP.setLayout(acgb);

	setToGrid(accountingCP, acgb, acgbc, new Rectangle(3, 0, 1, 1),
                prompts[7], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(accountingCP, acgb, acgbc, new Rectangle(0, 0, 1, 1),
                prompts[8], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(accountingCP, acgb, acgbc, new Rectangle(0, 1, 1, 1),
                prompts[9], GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	setToGrid(accountingCP, acgb, acgbc, new Rectangle(4, 0, 1, 1),
                accPortTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(accountingCP, acgb, acgbc, new Rectangle(1, 0, 2, 1),
                accPrimaryServerEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(accountingCP, acgb, acgbc, new Rectangle(1, 1, 2, 1),
                accSecondServerFF, GridBagConstraints.WEST, GridBagConstraints.NONE);

	// The accounting panel spans all six columns and two rows below the main fields.
	setToGrid(new Rectangle(0, 4, 6, 2), accountingCP,
                GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    public void setDefaults() {

	// setup the initial values of the components - get data from
        // server first
        JMSHashtable    info;

	// The stored values are cast to String. A missing entry would make setText receive null, and a
	// missing "accounting" entry would fail at the equals call.
	info = (JMSHashtable)server.get("authentication.radius");

        String primaryServer = (String)info.get("primary server");

        // A non-empty stored primary server is taken to mean Radius was configured before, so
        // every stored value is copied in. The accounting panel opens only when the stored text is
        // exactly "Enabled", compared case-sensitively.
        if (primaryServer.length() > 0) {
            primaryServerEF.setText(primaryServer);
            secondServerFF.setText((String)info.get("secondary server"));
            maxtriesTF.setText((String)info.get("maxtries"));
            portTF.setText((String)info.get("port"));
            timeoutTF.setText((String)info.get("timeout"));
            accPortTF.setText((String)info.get("accounting port"));
            accPrimaryServerEF.setText((String)info.get("accounting primary server"));
            accSecondServerFF.setText((String)info.get("accounting secondary server"));
            accountingCP.setState(((String)info.get("accounting")).equals("Enabled")); 
        } else {
            // With no primary server stored, both primary server fields keep whatever text they
            // were created with, and the other fields get these literal defaults.
            secondServerFF.setText("none");
            maxtriesTF.setText("3");
            portTF.setText("1645");
            timeoutTF.setText("1");
            accSecondServerFF.setText("none");
            accPortTF.setText("1646");
            accountingCP.setState(false); 
        }
    }

    /**
     * The following page is picked by RNDIntAuthPage.determineNextPage from the current server
     * settings and the value 1, and getPage turns its result into a Page.
     */
    public Page nextPage() {
        return(super.getPage(RNDIntAuthPage.determineNextPage(server, 1)));
    }

    public String getDisplayName() {
	return "Radius Setup";
    }

    public boolean validateInputs() {
        String  primary = primaryServerEF.getText();

        // Only these two exact address strings are rejected here. The remaining fields are checked
        // in order by subValidate against their type specs, and the first failure returns false,
        // so at most one error dialog appears per call.
        if (primary.equals("0.0.0.0") || (primary.equals("255.255.255.255"))) {
            ButtonDialog.Report(window, "Bad Primary Server", 
                "In order to use Radius authentication, you must enter a valid "
                + "IP address for\nyour primary Radius server.");
            return(false);
        }

        // check all subfields to make sure they have valid entries
        if (!subValidate("authentication.radius.maxtries", maxtriesTF,
                "radius max tries")) {
            return(false);
        }

        if (!subValidate("authentication.radius.port", portTF,
                "radius server port number")) {
            return(false);
        }

        if (!subValidate("authentication.radius.timeout", timeoutTF,
                "radius timeout")) {
            return(false);
        }

        // The accounting port is checked only while the accounting panel is enabled. Neither
        // accounting server address is checked here.
        if (accountingCP.getState() == true) {
            if (!subValidate("authentication.radius.accounting port", accPortTF,
                    "radius accounting server port number")) {
                return(false);
            }
        }

        // A null secret skips the check entirely, and generateConfiguration then leaves the stored
        // secret key untouched.
        if ((secretPP.getText() != null) &&
                (!server.getTypeSpec("authentication.radius.secret").check(
                secretPP.getText()))) {
            TypeSpec.DisplayErrorDialog(script.getScriptWindow(),
                    "radius server secret key");
            return(false);
        }


        return(true);
    }

    public void generateConfiguration() {
        String	ourName;
	int	ref;

        // The class name tags every summary entry written below as coming from this page.
        ourName = getClass().getName();

	server.addSummaryHeader(0, "Radius Setup", ourName);

        // Each setting follows the same steps: store it under its key, add a level-1 summary line,
        // and pass that line's reference to addFocusAction together with the field it came from.
        server.set("authentication.radius.primary server",
                primaryServerEF.getText());
	ref = server.addSummaryValue(1, "Primary Server",
                primaryServerEF.getText(), ourName);
	server.addFocusAction(ref, primaryServerEF);
        
        server.set("authentication.radius.secondary server",
                secondServerFF.getText());
	ref = server.addSummaryValue(1, "Secondary Server",
                secondServerFF.getText(), ourName);
	server.addFocusAction(ref, secondServerFF);

        server.set("authentication.radius.maxtries", maxtriesTF.getText());
	ref = server.addSummaryValue(1, "Max Retries",
                maxtriesTF.getText(), ourName);
	server.addFocusAction(ref, maxtriesTF);

        server.set("authentication.radius.port", portTF.getText());
	ref = server.addSummaryValue(1, "TCP Port",
                portTF.getText(), ourName);
	server.addFocusAction(ref, portTF);

        server.set("authentication.radius.timeout", timeoutTF.getText());
	ref = server.addSummaryValue(1, "Timeout",
                timeoutTF.getText(), ourName);
	server.addFocusAction(ref, timeoutTF);

        // The secret is stored and summarized only when one was entered. Unlike the other values,
        // its summary line gets no focus action.
        if (secretPP.getText() != null) {
            server.set("authentication.radius.secret", secretPP.getText());
	    ref = server.addSummaryValue(1, "Secret",
                    secretPP.getText(), ourName);
	}

        // When accounting is enabled, a level-1 header is added with the three accounting values
        // at level 2 beneath it. When disabled, only the flag "Disabled" is written, the stored
        // accounting port and server keys are left as they were, and the single summary line
        // focuses the panel.
        if (accountingCP.getState() == true) {
	    server.addSummaryHeader(1, "Accounting Enabled", ourName);
	    server.set("authentication.radius.accounting", "Enabled");

	    server.set("authentication.radius.accounting port",
                    accPortTF.getText());
	    ref = server.addSummaryValue(2, "Port",
                    accPortTF.getText(), ourName);
	    server.addFocusAction(ref, accPortTF);

	    server.set("authentication.radius.accounting primary server",
                    accPrimaryServerEF.getText());
	    ref = server.addSummaryValue(2, "Primary Server",
                    accPrimaryServerEF.getText(), ourName);
	    server.addFocusAction(ref, accPrimaryServerEF);

	    server.set("authentication.radius.accounting secondary server",
                    accSecondServerFF.getText());
	    ref = server.addSummaryValue(2, "Secondary Server",
                    accSecondServerFF.getText(), ourName);
	    server.addFocusAction(ref, accSecondServerFF);
        } else {
            server.set("authentication.radius.accounting", "Disabled");
	    ref = server.addSummaryValue(1, "Accounting",
                    "Disabled", ourName);
	    server.addFocusAction(ref, accountingCP);
        }
            
    }

    // accounting configuration item
    private ConditionalPanel	    accountingCP;

    // primary server entry
    private IPAddressEntryField	    primaryServerEF;

    // accounting primary server entry
    private IPAddressEntryField	    accPrimaryServerEF;

    // second server entry
    private IPAddressFlowField	    secondServerFF;

    // accounting second server entry
    private IPAddressFlowField	    accSecondServerFF;

    // Port field
    private TextField		    portTF;

    // Maxtries field
    private TextField		    maxtriesTF;

    // Timeout field
    private TextField		    timeoutTF;

    // accounting Port field
    private TextField		    accPortTF;

    // secret key field
    private PasswordPanel	    secretPP;

    // Prompt text - must match comments below
    private String	componentPrompts[] = {
	"<RadiusMaxTries|Max Tries>:",    /* maxtries */
	"<RadiusPrimary|Primary server>:",      /* primary server */
	"<RadiusSecond|Secondary server>:",     /* second server */
	"<RadiusPort|Port>:",             /* port */
        "<RadiusTimeout|Timeout>:",       /* timeout */
	"<RadiusSecret|Secret Key>:",     /* secret key */
	"<RadiusAccounting|Accounting>:", /* accounting */
	"<RadiusAccountingPort|Accounting port>:",  /* accounting port */
	"<RadiusAccountingPrimary|Accounting primary>\nserver:",
        "<RadiusAccountingSecond|Accounting secondary>\nserver:",
    };
}
