package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

/**
 * The Firewall Wizard Advanced options page (for SMTP options)
 *
 */
public final class MaintFWFAdvSMTPTab extends Page {

    /**
     * Performs the page layout
     */
    public void layoutPage() {
        LinkLabel  prompt;

        // We still have not created them...
        SMTPserverEF = new IPAddressEntryField();
        backupSMTPServerEF = new IPAddressEntryField();
        backupSMTPServerNoneCB = new JMCheckbox("None");
        // The prompt goes on top and the ConditionalPanel fills the rest. Its checked state
        // decides whether generateConfiguration writes any SMTP rules.
        setLayout(new BorderLayout());

        // This page consists of a prompt, then a panel with conditions
        prompt = new LinkLabel("This filter will either block all <SMTP|SMTP> " +
                "(Simple Mail Transfer Protocol) packets, or only allow\n" +
                "them to a specific server on the local network. " +
                "You may also designate an optional backup\nserver.",
                5, 0, 0);
        add("North", prompt);

        smtpCP = new ConditionalPanel("Allow SMTP Traffic");
        add("Center", smtpCP);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        smtpCP.setLayout(gridbag);
        c.ipady = 2;

        // Here is the primary SMTP server
        prompt = new LinkLabel("Enter the <IPAddress|IP address> of your " +
            "primary <SMTP|SMTP> server:",
            5, 0, 0);
        // Primary row: the prompt takes one stretched cell, then the field ends the row at its
        // natural size, aligned left.
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(prompt, c);
        smtpCP.add(prompt);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(SMTPserverEF, c);
        smtpCP.add(SMTPserverEF);

        // Here is the backup SMTP server
        prompt = new LinkLabel("Enter the <IPAddress|IP address> of your " +
            "backup <SMTP|SMTP> server:",
            5, 0, 0);
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(prompt, c);
        smtpCP.add(prompt);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        // Backup row: the field takes one cell and the None checkbox ends the row, so the checkbox
        // sits beside the field it controls.
        c.gridwidth = 1;
        gridbag.setConstraints(backupSMTPServerEF, c);
        smtpCP.add(backupSMTPServerEF);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(backupSMTPServerNoneCB, c);
        smtpCP.add(backupSMTPServerNoneCB);
    }

    /**
     * Returns the string used to reference us in the menubar
     */
    public String getDisplayName() {
        return("SMTP Firewall Setup");
    }

    /**
     * Validates our input fields
     */
    public boolean validateInputs() {
        // Nothing to check unless the SMTP panel is on; the backup only when it is not "None".
        if (!smtpCP.getState())
            return(true);
        if (!TypeSpec.ipaddress().check(SMTPserverEF)) {
            TypeSpec.DisplayErrorDialog(window, "primary SMTP server");
            SMTPserverEF.requestFocus();
            return(false);
        }
        if (!backupSMTPServerNoneCB.getState() && !TypeSpec.ipaddress().check(backupSMTPServerEF)) {
            TypeSpec.DisplayErrorDialog(window, "backup SMTP server");
            backupSMTPServerEF.requestFocus();
            return(false);
        }
        return(true);
    }

    /**
     * Begins generating the configuration - concentrates on local issues
     */
    public void generateConfiguration() {
        int sref;                   // Reference for summary table
        int ruleNumber;             // Current rule number
        String callingClass;        // Name of this class
        String filterName;          // Name of filter
        String ruleBase;            // Prefix for default rules

        // If not checked, get out of here
        if (!smtpCP.getState())
            return;

        // Cool.  Generate summary parameters as necessary
        callingClass = getClass().getName();
        server.getItemFromDatabase("FirewallFilterSite");
        filterName = server.getItemFromDatabase("FirewallFilterName");
        ruleBase = "filter." + filterName + ".rule.";
        // Integer.valueOf returns an Integer that is unboxed into the int. A non-numeric stored
        // value throws NumberFormatException.
        ruleNumber = Integer.valueOf(server.getItemFromDatabase("FirewallFilterCurRule"));

        // Permit SMTP traffic to the local SMTP server or servers.  We do two
        // rules for the primary SMTP server, and two more for the backup, if
        // it's being used.
        server.addSummaryHeader(1,
                "Allow SMTP traffic", callingClass);
        sref = server.addSummaryValue(2,
                "Primary SMTP server", SMTPserverEF.getText(), callingClass);
        server.addFocusAction(sref, SMTPserverEF);
        server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
        server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "eq");
        server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "SMTP");
        server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "gt");
        server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "1023");
        server.set(ruleBase + ruleNumber + ".ip.dst.mask", "255.255.255.255");
        server.set(ruleBase + ruleNumber + ".ip.dst.address", SMTPserverEF.getText());
        ruleNumber++;
        server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
        server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "eq");
        server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "SMTP");
        server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
        server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "1023");
        server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled");
        server.set(ruleBase + ruleNumber + ".ip.dst.mask", "255.255.255.255");
        server.set(ruleBase + ruleNumber + ".ip.dst.address", SMTPserverEF.getText());
        ruleNumber++;
        // Backup rules are written only when None is unchecked. Starting at 20, that stores 24;
        // with None checked it stores 22.
        if (backupSMTPServerNoneCB.getState() == false) {
            sref = server.addSummaryValue(2,
                    "Backup SMTP server", backupSMTPServerEF.getText(),
                    callingClass);
            server.addFocusAction(sref, backupSMTPServerEF);
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "eq");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "SMTP");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.dst.mask", "255.255.255.255");
            server.set(ruleBase + ruleNumber + ".ip.dst.address",
                backupSMTPServerEF.getText());
            ruleNumber++;
            server.set(ruleBase + ruleNumber + ".allowdeny", "Allow");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.operator", "eq");
            server.set(ruleBase + ruleNumber + ".ip.tcp.sport.value", "SMTP");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.operator", "gt");
            server.set(ruleBase + ruleNumber + ".ip.tcp.dport.value", "1023");
            server.set(ruleBase + ruleNumber + ".ip.tcp.ack", "enabled"); 
            server.set(ruleBase + ruleNumber + ".ip.dst.mask", "255.255.255.255");
            server.set(ruleBase + ruleNumber + ".ip.dst.address",
                backupSMTPServerEF.getText());
            ruleNumber++;
        }

        // Update the current rule item
        server.addItemToDatabase("FirewallFilterCurRule", "" + ruleNumber);
    }

    /**
     * Sets the default items
     */
    public void setDefaults() {
        // Say there is no backup server, disable its field, and uncheck the panel
        backupSMTPServerNoneCB.setState(true);
        // The field's enabled state must match the None checkbox. From here on, handleUserAction
        // keeps them in step.
        backupSMTPServerEF.setEnabled(false);
        // With the panel unchecked, generateConfiguration returns at once and
        // FirewallFilterCurRule is left unchanged.
        smtpCP.setState(false);
    }

    /**
     * Handles a user action
     */
    public void handleUserAction(Event evt) {
        // If it's our "None" checkbox, update accordingly
        if (evt.id == Event.ACTION_EVENT) {
            if (evt.target == backupSMTPServerNoneCB) {
                // For this checkbox the event arg is its new state as a Boolean. Checked means no
                // backup server, so the address field is disabled.
                if ((boolean) (((Boolean) evt.arg).booleanValue()))
                    backupSMTPServerEF.setEnabled(false);
                else
                    backupSMTPServerEF.setEnabled(true);
            }
        }
    }

    // Our prompt and items
    private IPAddressEntryField     SMTPserverEF;
    private IPAddressEntryField     backupSMTPServerEF;
    private ConditionalPanel        smtpCP;
    private JMCheckbox              backupSMTPServerNoneCB;
}
