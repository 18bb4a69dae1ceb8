package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

/**
 * The Firewall Wizard Advanced options page (for local network IP spoofing)
 *
 */
public final class MaintFWFAdvSpoofTab extends Page {

    /**
     * Performs the page layout
     */
    public void layoutPage() {
        LinkLabel  prompt;

        // We still have not created them...
        localNetworkEF = new IPAddressEntryField();
        localNetmaskEF = new IPAddressEntryField();
        setLayout(new BorderLayout());

        // This page consists of a prompt, then a panel with conditions
        prompt = new LinkLabel("The " + script.getFamily() + " can prevent " +
                "<IPSpoof|IP Spoofing> by blocking any packets from an\n" +
                "outside network that claim to have originated from the local network.\n",
                0, 0, 0);
        add("North", prompt);

        spoofCP = new ConditionalPanel("Protect against IP Spoofing");
        add("Center", spoofCP);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        spoofCP.setLayout(gridbag);
        c.ipady = 5;

        // First, the local network address and mask for anti-spoofing
        c.gridwidth = GridBagConstraints.REMAINDER;
        prompt = new LinkLabel("Enter the <NetAddr|network address> of the local " +
                "network\nso the " + script.getFamily() + " can detect IP spoofing:",
                5, 0, 0);
        // Each row is a one-cell prompt followed by a field that ends the row, giving two
        // label/field rows.
        c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        spoofCP.add(prompt);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(localNetworkEF, c);
        spoofCP.add(localNetworkEF);

        prompt = new LinkLabel("Enter the <Netmask|subnet mask> of the local " +
            "network:", 5, 0, 0);
        c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        spoofCP.add(prompt);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(localNetmaskEF, c);
        spoofCP.add(localNetmaskEF);
    }

    /**
     * Returns the string used to reference us in the menubar
     */
    public String getDisplayName() {
        return("IP Spoofing Firewall Setup");
    }

    /**
     * Validates our input fields
     */
    public boolean validateInputs() {
        // Nothing to check unless spoofing protection is enabled
        if (!spoofCP.getState())
            return(true);
        if (!TypeSpec.ipaddress().check(localNetworkEF)) {
            TypeSpec.DisplayErrorDialog(window, "local network");
            localNetworkEF.requestFocus();
            return(false);
        }
        if (!TypeSpec.ipaddress().check(localNetmaskEF)) {
            TypeSpec.DisplayErrorDialog(window, "local netmask");
            localNetmaskEF.requestFocus();
            return(false);
        }
        return(true);
    }

    /**
     * Begins generating the configuration - concentrates on local issues
     */
    public void generateConfiguration() {
        int sref;                   // Reference for summary table
        int ruleNumber;             // The current starting rule number
        String callingClass;        // Name of this class
        String filterName;          // Name of filter
        String ruleBase;            // Prefix for default rules

        // If unchecked, outta here!
        if (!spoofCP.getState())
            return;

        // Cool.  Generate summary parameters as necessary
        callingClass = getClass().getName();
        server.getItemFromDatabase("FirewallFilterSite");
        filterName = server.getItemFromDatabase("FirewallFilterName");
        ruleBase = "filter." + filterName + ".rule.";
        // The stored rule number must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        ruleNumber = Integer.valueOf(server.getItemFromDatabase("FirewallFilterCurRule"));

        // Deny packets that claim a source address on the local network
        server.addSummaryHeader(1,
                "Prevent IP Spoofing", callingClass);
        sref = server.addSummaryValue(2,
                "Local Network", localNetworkEF.getText(),
                callingClass);
        server.addFocusAction(sref, localNetworkEF);
        sref = server.addSummaryValue(2,
                "Local Netmask", localNetmaskEF.getText(),
                callingClass);
        server.addFocusAction(sref, localNetmaskEF);
        server.set(ruleBase + ruleNumber + ".allowdeny", "Deny");
        server.set(ruleBase + ruleNumber + ".ip.src.address", localNetworkEF.getText());
        server.set(ruleBase + ruleNumber + ".ip.src.mask", localNetmaskEF.getText());
        ruleNumber++;

        // Update the current rule setting
        server.addItemToDatabase("FirewallFilterCurRule", "" + ruleNumber);
    }

    /**
     * Sets the default items
     */
    public void setDefaults() {
        // Get started in an unchecked state
        spoofCP.setState(false);
    }

    // This page's data fields
    private IPAddressEntryField     localNetworkEF;
    private IPAddressEntryField     localNetmaskEF;
    /**
     * While spoofCP is unchecked, generateConfiguration returns before reading or advancing the
     * rule counter.
     */
    private ConditionalPanel        spoofCP;
}
