/*
 * Builds the outgoing-site page of a setup wizard, which asks for a telephone number, a username,
 * a remote password, the PPP authentication mode and whether the remote network autodetects PPP.
 * layoutPage creates the widgets that every other method reads, so it must run first.
 * validateInputs checks the text fields against the server's type specs. generateConfiguration
 * writes the values under "site.<site name>." keys and adds summary rows, and setDefaults reads
 * those same keys back. nextPage picks the following page from the autodetect radio choice.
 */
package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class LTLIntOut2Page extends Page {
    private LinkLabel prompt;

    private GridBagLayout gridbag;
    private GridBagConstraints c;

    private JMChoice pppAuthCH;
    private TextField telephoneTF;
    private TextField usernameTF;
    private PasswordPanel remotePwdPP;
    private CheckboxGroup useChatCBG;
    private Checkbox useChatEnabledCB;
    private Checkbox useChatDisabledCB;

    public void layoutPage()
	{
	    // Initialize components

	    pppAuthCH = new JMChoice();
	    // Items are added in this order so that each index matches the bitmask built in
	    // setDefaults: None=0, CHAP=1, PAP=2, Both=3.
	    pppAuthCH.add("None");
	    pppAuthCH.add("CHAP");
	    pppAuthCH.add("PAP");
	    pppAuthCH.add("Both");
	    pppAuthCH.select("CHAP");

	    telephoneTF = new TextField(20);

	    usernameTF = new TextField(20);

	    remotePwdPP = new PasswordPanel(
		script,
		"Enter the password (<PPPPassword|remote password>) to use for authentication\n" +
		"on the remote network:",
		20,
		super.server.getTypeSpec("site.remote"),
	        null
		);

	    useChatCBG = new CheckboxGroup();
	    // The box stored as useChatDisabledCB carries the label "Yes" and useChatEnabledCB carries
	    // "No". Answering "No" to autodetection is what sends nextPage to the chat script page.
	    useChatDisabledCB = new Checkbox("Yes", useChatCBG, false);
	    useChatEnabledCB = new Checkbox("No", useChatCBG, false);

	    // Layout page

	    gridbag = new GridBagLayout();
	    c = new GridBagConstraints();
	    this.setLayout(gridbag);
	    // c is shared and reused for every add, so this padding and bottom inset apply to all
	    // rows.
	    c.ipady = 2;
	    c.insets.bottom = 10;

	    addPrompt("Enter the <SitePhoneNumber|telephone number> of the remote network:");
	    addComponent(telephoneTF);

	    addPrompt(
		"Enter the <PPPUsername|username> to use for authentication on\n" +
		"the remote network:"
		);
	    addComponent(usernameTF);

	    addPrompt(
		"Enter the password (<PPPPassword|remote password>) to use for authentication\n" +
		"on the remote network:"
		);
	    addComponent(remotePwdPP);

	    addPrompt(
		"Select the type(s) of <PPPAuthType|PPP authentication> to try when\n" +
		"authenticating with the remote network:"
		);
	    addComponent(pppAuthCH);

	    addPrompt("Will the remote network <PPPAutoDetect|autodetect PPP>?");
	    // gridwidth is still 1 from addPrompt, so the "Yes" box shares the prompt's row, and
	    // addComponent then ends that row with the "No" box.
	    c.fill = GridBagConstraints.NONE;
	    gridbag.setConstraints(useChatDisabledCB, c);
	    this.add(useChatDisabledCB);
	    addComponent(useChatEnabledCB);
	}

    private void addPrompt(String text)
	{
	    // Each call overwrites the prompt field, so it holds only the most recently added label.
	    prompt = new LinkLabel(text, 5, 0, 0);
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridwidth = 1;
	    gridbag.setConstraints(prompt, c);
	    this.add(prompt);
	}

    private void addComponent(Component comp)
	{
	    c.fill = GridBagConstraints.NONE;
	    // REMAINDER closes the row, which pairs each prompt with the one component placed after
	    // it.
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    gridbag.setConstraints(comp, c);
	    this.add(comp);
	}

    public String getDisplayName() {
	return "Outgoing Site Setup";
    }

    public Page nextPage() {
	// This is the box labelled "No", meaning the remote network will not autodetect PPP.
	if (useChatEnabledCB.getState()) {
	    return super.getPage("LTLIntChatScriptPage");
	} else {
	    return super.getPage("LTLIntPortsPage");
	}
    }

    public boolean validateInputs() {

	// Validate telephone number

	if (!super.server.getTypeSpec("site.telephone").check(telephoneTF)) {
	    // Focusing and selecting the rejected text lets the user retype it directly. The password
	    // branch below shows only the dialog.
	    TypeSpec.DisplayErrorDialog(window, "telephone number");
	    telephoneTF.requestFocus();
	    telephoneTF.selectAll();
	    return false;
	}

	// Validate username

	if (!super.server.getTypeSpec("site.username").check(usernameTF)) {
	    TypeSpec.DisplayErrorDialog(window, "username");
	    usernameTF.requestFocus();
	    usernameTF.selectAll();
	    return false;
	}

	// Validate remote password

	if (remotePwdPP.getText() != null &&
	    !super.server.getTypeSpec("site.remote").check(remotePwdPP.getText())) {
	    // A null password skips this check, just as generateConfiguration then leaves the stored
	    // remote password untouched.
	    TypeSpec.DisplayErrorDialog(window, "remote password");
	    return false;
	}

	return true;
    }

    public void generateConfiguration() {
	String pageName = this.getClass().getName();
	String siteName = super.server.getItemFromDatabase("LTLIntSiteName");
	// For a stored site name of "hq", the keys become "site.hq.telephone", "site.hq.username" and
	// so on.
	String baseSpec = "site." + siteName + ".";
	int ref;

	String chapStr;
	// "Both" enables both CHAP and PAP, so selecting "Both" yields Enabled/Enabled and selecting
	// "None" yields Disabled/Disabled.
	if (pppAuthCH.getSelectedItem().equalsIgnoreCase("CHAP") ||
	    pppAuthCH.getSelectedItem().equalsIgnoreCase("Both")) {
	    chapStr = "Enabled";
	} else {
	    chapStr = "Disabled";
	}

	String papStr;
	if (pppAuthCH.getSelectedItem().equalsIgnoreCase("PAP") ||
	    pppAuthCH.getSelectedItem().equalsIgnoreCase("Both")) {
	    papStr = "Enabled";
	} else {
	    papStr = "Disabled";
	}

	super.server.addSummaryHeader(
	    0,
	    "Outgoing Site Setup",
	    pageName);

	ref = super.server.addSummaryValue(
	    1, "Telephone", telephoneTF.getText(), pageName);
	super.server.addFocusAction(ref, telephoneTF);
	super.server.set(baseSpec + "telephone", telephoneTF.getText());

	ref = super.server.addSummaryValue(
	    1, "Username", usernameTF.getText(), pageName);
	super.server.addFocusAction(ref, usernameTF);
	super.server.set(baseSpec + "username", usernameTF.getText());

	// The password is never echoed to the summary and gets no focus action, unlike the other rows.
	ref = super.server.addSummaryValue(
	    1, "Password to Send", "< Not displayed >", pageName);
	if (remotePwdPP.getText() != null) {
	    super.server.set(baseSpec + "remote", remotePwdPP.getText());
	}

	super.server.set(baseSpec + "chap", chapStr);
	super.server.set(baseSpec + "pap", papStr);
	super.server.addSummaryValue(
	    1,
	    "PPP Authentication",
	    pppAuthCH.getSelectedItem(),
	    pageName);

	ref = super.server.addSummaryValue(
	    1, "AutoDetect PPP", useChatCBG.getSelectedCheckbox().getLabel(), pageName);
	super.server.addFocusAction(ref, useChatEnabledCB);

	// The selected label ("Yes" or "No") is saved so that setDefaults can restore the same radio
	// choice later.
	super.server.addItemToDatabase(
	    "LTLAutoDetectsPPP",
	    useChatCBG.getSelectedCheckbox().getLabel());
    }

    public void setDefaults() {
	String siteName = super.server.getItemFromDatabase("LTLIntSiteName");
	String username;
	String telephone;
	int papChap;

	String autoDetectPppStr = super.server.getItemFromDatabase(
	    "LTLAutoDetectsPPP");

	String siteSpec = "site." + siteName + ".";
	Checkbox defCB;

	try {
	    telephone = (String)super.server.get(siteSpec + "telephone");
	    // A stored "NONE" in any letter case is shown as an empty field.
	    if (telephone.equalsIgnoreCase("NONE")) {
		telephone = "";
	    }

	    username = (String)super.server.get(siteSpec + "username");
	    if (username.equalsIgnoreCase("none")) {
		username = "";
	    }

	    String chap = (String)super.server.get(siteSpec + "chap");
	    String pap = (String)super.server.get(siteSpec + "pap");
	    // CHAP adds 1 and PAP adds 2, so chap=Enabled with pap=Enabled gives 3, which selects
	    // "Both" at index 3.
	    papChap = 0;
	    if (chap != null && chap.equalsIgnoreCase("Enabled")) {
		papChap += 1;
	    }
	    if (pap != null && pap.equalsIgnoreCase("Enabled")) {
		papChap += 2;
	    }
	} catch (NoSuchKeyNodeError e) {
	    // If any site key is missing, all three values fall back together, and index 1 selects
	    // "CHAP", the same default layoutPage sets.
	    telephone = "";
	    username = "";
	    papChap = 1;
	}
	usernameTF.setText(username);
	telephoneTF.setText(telephone);
	pppAuthCH.select(papChap);

	// With no saved answer, "Yes" is preselected, so nextPage goes to the ports page unless the
	// user changes it.
	if (autoDetectPppStr == null ||
	    autoDetectPppStr.equalsIgnoreCase("Yes")) {
	    defCB = useChatDisabledCB;
	} else {
	    defCB = useChatEnabledCB;
	}
	useChatCBG.setSelectedCheckbox(defCB);
    }
}
