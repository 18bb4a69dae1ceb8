package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.Page;

/**
 * The Firewall Wizard Advanced options page (for other, miscellaneous options)
 *
 */
public final class MaintFWFAdvOtherTab extends Page {

    /**
     * Performs the page layout
     */
    public void layoutPage() {
        // We still have not created them...
        telnetCB = new JMCheckbox("Allow outgoing <Telnet|Telnet> connections initiated from " +
                "the local network to external\nnetworks.");
        ftpCB = new JMCheckbox("Allow outgoing <FTP|FTP> connections from the local network " +
                "to external networks.");
        icmpCB = new JMCheckbox("Allow outgoing <ICMP|ICMP> messages (such as ping or " +
                "traceroute) from the\nlocal network to external networks.");
        fingerCB = new JMCheckbox("Allow outgoing <Finger|Finger> requests from the local " +
                "network to external networks.");
        httpCB = new JMCheckbox("Allow outgoing <HTTP|HTTP> requests (WWW traffic) from " +
                "the local network to external\nnetworks.");
        xwinCB = new JMCheckbox("Deny <XWindows|X Windows> traffic from external networks " +
                "to the local network.");

        // Every checkbox gets GridBagConstraints.REMAINDER, so each option sits on its own row in
        // the order added. setConstraints copies the constraints, so one object can be reused for
        // all of them.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        c.ipady = 2;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;

        gridbag.setConstraints(telnetCB, c);
        add(telnetCB);
        gridbag.setConstraints(ftpCB, c);
        add(ftpCB);
        gridbag.setConstraints(icmpCB, c);
        add(icmpCB);
        gridbag.setConstraints(fingerCB, c);
        add(fingerCB);
        gridbag.setConstraints(xwinCB, c);
        add(xwinCB);
    }

    /**
     * Returns the string used to reference us in the menubar
     */
    public String getDisplayName() {
        return("Firewall Setup");
    }

    /**
     * Validates our input fields
     */
    public boolean validateInputs() {
        // We cannot fail!
        return(true);
    }

    /**
     * Begins generating the configuration - concentrates on local issues
     */
    public void generateConfiguration() {
        String callingClass = getClass().getName();
        server.getItemFromDatabase("FirewallFilterSite");
        String filterName = server.getItemFromDatabase("FirewallFilterName");
        // The stored rule number must be a decimal integer. Integer.valueOf throws
        // NumberFormatException on anything else, including null.
        String currentRuleItem = server.getItemFromDatabase("FirewallFilterCurRule");
        // Rules are written under keys "filter.<name>.rule.<n>.<field>". The number n starts at
        // the stored FirewallFilterCurRule and grows by one per rule written. The next free number
        // is stored back at the end so later pages append after these rules. For example, start at
        // "10" with Telnet and FTP checked and X Windows unchecked: Telnet is rule 10, FTP takes
        // 11 to 13, and "14" is stored.
        String ruleBase = "filter." + filterName + ".rule.";
        int ruleNumber;    // The rule number
        int sref;         // For adding a summary value

        // Cool.  Generate summary parameters as necessary.  First, we have to
        // turn the current rule number into an integer...
        ruleNumber = Integer.valueOf(currentRuleItem).intValue();

        // Allow outgoing Telnet from local network to outside networks, if
        // desired (initiated from inside, etc)
        if (telnetCB.getState()) {
            sref = server.addSummaryValue(1,
                    "Allow outgoing Telnet", "", callingClass);
            server.addFocusAction(sref, telnetCB);
            // This matches TCP from the Telnet port to ports 1024 and up ("gt 1023") with ACK set,
            // so only packets of established connections match.
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "eq");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "TELNET");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled");
            // Increment only after every key of a rule is set, since all the sets above share one
            // number.
            ruleNumber++;
        }

        // Allow other ICMP traffic from local network to outside networks, if desired
        if (icmpCB.getState()) {
            sref = server.addSummaryValue(1,
                    "Allow outgoing ICMP", "", callingClass);
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.proto.number", "icmp");
            server.set(ruleBase + ruleNumber + ".ip.ipgeneric.1.offset", "0");
            server.set(ruleBase + ruleNumber + ".ip.ipgeneric.1.mask", "0xf0000000");
            server.set(ruleBase + ruleNumber + ".ip.ipgeneric.1.operator", "ne");
            server.set(ruleBase + ruleNumber + ".ip.ipgeneric.1.value", "0x50000000");
            ruleNumber++;
        }

        // Allow outgoing finger, if desired
        if (fingerCB.getState()) {
            sref = server.addSummaryValue(1,
                    "Allow outgoing Finger", "", callingClass);
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "eq");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "FINGER");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled");
            ruleNumber++;
        }

        // Allow outgoing FTP, if desired.  This one is a bit more complicated.
        // We allow replies from TCP/21 (FTP) and TCP/20 (FTPDATA) to TCP/1024+.
        // If Xwindows is not checked, we also accept any TCP packets from
        // TCP/1024+ to TCP/1024+; otherwise the Xwindows rules below cover it.
        if (ftpCB.getState()) {
            sref = server.addSummaryValue(1,
                    "Allow outgoing FTP", "", callingClass);
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "eq");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "FTP");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled");
            ruleNumber++;
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "eq");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "FTPDATA");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "1023");
            ruleNumber++;
            // This catch-all rule (1024 and up to 1024 and up, ACK set) is the same as the last
            // rule of the X Windows block. It is skipped when that block will write it, so it is
            // never emitted twice. Keep the two in step.
            if (!xwinCB.getState()) {
                server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
                server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "gt");
                server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "1023");
                server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
                server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "1023");
                server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled");
                ruleNumber++;
            }
        }

        // Deny X windows traffic, if desired
        if (xwinCB.getState()) {
            sref = server.addSummaryValue(1,
                    "Deny Xwindows traffic", "", callingClass);
            // The three rules take consecutive numbers in this order. Their destination ranges are
            // ports above 6024 (Allow), above 6000 (Deny) and above 1023 (Allow). Port 6010, for
            // example, lies outside the first rule's range but inside the second's. Reordering
            // them changes which rule sits ahead of which.
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "6024");
            server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled");
            ruleNumber++;
            server.set(ruleBase + ruleNumber + ".allowdeny", "Deny");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "6000");
            server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled");
            ruleNumber++;
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled");
            ruleNumber++;
        }

        // Update the current rule item
        server.addItemToDatabase("FirewallFilterCurRule", "" + ruleNumber);
    }

    /**
     * Sets the default items
     */
    public void setDefaults() {
        // Make sure none of these options are checked
        telnetCB.setState(false);
        ftpCB.setState(false);
        icmpCB.setState(false);
        fingerCB.setState(false);
        httpCB.setState(false);
        xwinCB.setState(false);
    }

    // Our checkbox options
    private JMCheckbox          telnetCB;
    /**
     * All checkbox fields stay null until layoutPage runs. setDefaults and generateConfiguration
     * must only be called after it.
     */
    private JMCheckbox          ftpCB;
    private JMCheckbox          icmpCB;
    private JMCheckbox          fingerCB;
    private JMCheckbox          httpCB;
    private JMCheckbox          xwinCB;
}
