/*
 * Handles the wizard step that names a modem-sharing service and chooses how it is carried: SPX
 * through a checkbox, or TCP through a conditional panel holding a Raw/Telnet choice and a socket
 * number. setDefaults proposes "<server.name>_MDM", and setServiceDefaults loads an existing
 * service's spx, tcpport and telnetport keys into the controls; it runs again whenever the name
 * field loses focus. validateInputs checks the name and socket against the server's type specs and
 * requires at least one protocol. nextPage and generateConfiguration both store the uppercased
 * name under "MSHIntService" for MSHIntPortsPage, and generateConfiguration writes the service
 * keys together with summary entries.
 */
package dorladex.lrs;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;

public final class MSHIntServicePage extends Page
{
    // Components on this page
    //
    private TextField           serviceNameTF;
    private JMCheckbox          spxEnabledCB;
    private ConditionalPanel    tcpCP;
    private JMCheckboxGroup     tcpTypeCBG;
    private JMCheckbox          rawCB,
        telnetCB;
    private TextField           socketTF;

    public void layoutPage ()
    {
        LinkLabel label;
        Panel p;
        GridBagLayout gridbag, cpgb;
        GridBagConstraints c, cpc;

        serviceNameTF = new TextField(20);
        spxEnabledCB = new JMCheckbox("Modem sharing using <ServiceSPX|SPX protocol>:");
        // Its getState is read as whether TCP sharing is on; the socket type and socket number
        // controls are laid out inside it.
        tcpCP = new ConditionalPanel("Modem sharing using <ServiceTCP|TCP protocol>:");
        tcpTypeCBG = new JMCheckboxGroup();
        rawCB = new JMCheckbox("Raw", tcpTypeCBG, true);    // true means default
        telnetCB = new JMCheckbox("Telnet", tcpTypeCBG, false);
        socketTF = new TextField(10);

        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        super.setLayout(gridbag);

        c.ipady = 2;

        label = new LinkLabel("Enter the <ServiceName|service name> to use\n" +
                                  "for modem sharing:", 5, 0, 0);
        // Width 1 for the label and REMAINDER for the text field put the prompt and the name field
        // on one row.
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The 10-pixel bottom inset stays in force until it is reset just before the TCP panel is
        // added.
        c.insets.bottom = 10;
        gridbag.setConstraints(label, c);
        super.add(label);

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(serviceNameTF, c);
        super.add(serviceNameTF);

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        // Indents only the SPX checkbox; the inset is set back to 0 right after, so the TCP panel
        // is not indented.
        c.insets.left = 10;
        gridbag.setConstraints(spxEnabledCB, c);
        super.add(spxEnabledCB);

        c.insets.left = 0;

        // The TCP panel has its own grid: a first row with the socket type label and its two
        // checkboxes, and a second row with the socket number label and field.
        cpgb = new GridBagLayout();
        cpc = new GridBagConstraints();
        tcpCP.setLayout(cpgb);
        cpc.ipady = 2;

        p = new Panel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT, 10,0));
        p.add(new LinkLabel("<ServiceTCPType|Socket Type>:", 2, 0, 0));
        p.add(rawCB);
        p.add(telnetCB);

        cpc.gridwidth = GridBagConstraints.REMAINDER;
        cpc.fill = GridBagConstraints.HORIZONTAL;
        cpc.anchor = GridBagConstraints.WEST;
        cpgb.setConstraints(p, cpc);
        tcpCP.add(p);

        label = new LinkLabel("<ServiceSocket|Socket Number>:", 2, 0,0);
        cpc.fill = GridBagConstraints.HORIZONTAL;
        cpc.gridwidth = 1;
        cpgb.setConstraints(label, cpc);
        tcpCP.add(label);

        cpc.gridwidth = GridBagConstraints.REMAINDER;
        cpgb.setConstraints(socketTF, cpc);
        tcpCP.add(socketTF);

        c.insets.bottom = 0;
        gridbag.setConstraints(tcpCP, c);
        super.add(tcpCP);
    } // layoutPage

    public String getDisplayName ()
    {
        return "General Server Setup";
    } // getDisplayName

    public Page nextPage ()
    {
        // Uppercased to match the keys that generateConfiguration writes;
        // MSHIntPortsPage.layoutPage reads this value back.
        String svc = serviceNameTF.getText().toUpperCase();

        super.server.addItemToDatabase("MSHIntService", svc);
        return getPage("MSHIntPortsPage");
    } // nextPage

    public boolean validateInputs ()
    {
        // The name has to pass the server's "service" type spec; on failure the field is focused
        // and selected for correction.
        if (! super.server.getTypeSpec("service").check(serviceNameTF)) {
            TypeSpec.DisplayErrorDialog(super.window, "service name");
            serviceNameTF.requestFocus();
            serviceNameTF.selectAll();
            return false;
        }

        if (tcpCP.getState()) {
            // An empty socket gets its own message before the type-spec check for the chosen
            // socket kind runs.
            if (socketTF.getText().length() == 0) {
                ButtonDialog.Report(super.script.getScriptWindow(), "No Socket",
                        "Modem sharing using TCP requires that the " + super.script.getFamily() + " and its clients\n"
                      + "agree on a TCP socket to use to communicate Please enter\n"
                      + "a valid, unused socket " + "number from 4000 to 4999.");
                return false;
            }

            // The spec used depends on the chosen socket type: "service.telnetport" for Telnet and
            // "service.tcpport" for Raw.
            if (telnetCB.getState()) {  // user wants telnet
                if (!super.server.getTypeSpec("service.telnetport").check(socketTF)) {
                    TypeSpec.DisplayErrorDialog(super.window, "telnet socket number");
                    socketTF.requestFocus();
                    socketTF.selectAll();
                    return false;
                }
            } else if (rawCB.getState()) {                               // user wants raw TCP
                if (!super.server.getTypeSpec("service.tcpport").check(socketTF)) {
                    TypeSpec.DisplayErrorDialog(super.window, "raw TCP socket number");
                    socketTF.requestFocus();
                    socketTF.selectAll();
                    return false;
                }
            }
        }

        // This runs after the TCP checks, so with TCP off only the name check and this rule apply.
        if (!tcpCP.getState() && !spxEnabledCB.getState()) {
            ButtonDialog.Report(super.script.getScriptWindow(), "No Protocols",
                                "Modem sharing must be done using either SPX or TCP. You\n" +
                                    "must enable at least one of them.");
            return false;
        }

        return true;
    } // validateInputs

    public void generateConfiguration ()
    {
        int ref; // transient reference
        String pageClassName = this.getClass().getName();
        String name = serviceNameTF.getText().toUpperCase();

        super.server.addItemToDatabase("MSHIntService", name);

        super.server.addSummaryHeader(0, "Service Setup", pageClassName);
        ref = super.server.addSummaryValue(1, "Service Name", name, pageClassName);
        super.server.addFocusAction(ref, serviceNameTF);

        // Stored as "Enabled" or "Disabled"; setServiceDefaults compares it ignoring case.
        String spxState = spxEnabledCB.getState() ? "Enabled" : "Disabled";
        ref = super.server.addSummaryValue(1, "Sharing over SPX", spxState, pageClassName);
        super.server.addFocusAction(ref, spxEnabledCB);
        super.server.set("service." + name + ".spx", spxState);

        if (tcpCP.getState()) {
            String socket = socketTF.getText();

            // Enabling TCP sets the unused port key to NO_VALUE, while disabling TCP sets both
            // keys to "none"; setServiceDefaults decodes these combinations back.
            if (rawCB.getState()) {
                super.server.set("service." + name + ".tcpport", socket);
                super.server.set("service." + name + ".telnetport", Server.NO_VALUE);
                ref = super.server.addSummaryValue(1, "Sharing over TCP",
                                                          "Raw TCP port " + socket, pageClassName);
            } else {
                super.server.set("service." + name + ".tcpport", Server.NO_VALUE); // no raw TCP
                super.server.set("service." + name + ".telnetport", socket);
                ref = super.server.addSummaryValue(1, "Sharing over TCP",
                                                          "Telnet port " + socket, pageClassName);
            }
            super.server.addFocusAction(ref, socketTF);
        } else {
            ref = super.server.addSummaryValue(1, "Sharing over TCP", "Disabled", pageClassName);
            super.server.addFocusAction(ref, tcpCP);
            super.server.set("service." + name + ".tcpport", "none"); // no raw TCP
            super.server.set("service." + name + ".telnetport", "none");
        }
    } // generateConfiguration

    public void handleUserAction (Event evt)
    {
        // Typing another name and leaving the field reloads the controls from that service's
        // stored settings.
        if (    evt.id == Event.LOST_FOCUS
                && evt.target == (Object)serviceNameTF) {
            String name = serviceNameTF.getText();
            setServiceDefaults(name);
        }
    } // handleUserAction

    public void setDefaults ()
    {
        String name = (String)super.server.get("server.name");
        // Proposes the server's name followed by "_MDM" as the service name.
        setServiceDefaults(name + "_MDM");
    } // setDefaults

    private void setServiceDefaults (String serviceName)
    {
        // Uppercased so the field and the database keys use the same form that
        // generateConfiguration writes.
        serviceName = serviceName.toUpperCase();
        serviceNameTF.setText(serviceName);

        // See if the service exists.
        //
        try {
            // All three reads happen before any control is set, so a NoSuchKeyNodeError from any
            // of them leaves everything except the name field unchanged.
            String spx = (String)super.server.get("service." + serviceName + ".spx");
            String raw = (String)super.server.get("service." + serviceName + ".tcpport");
            String telnet = (String)super.server.get("service." + serviceName + ".telnetport");
            spxEnabledCB.setState(spx.equalsIgnoreCase("Enabled"));
            // TCP starts enabled and is turned off only when both ports are "none"; for example,
            // tcpport NO_VALUE with telnetport "4100" selects Telnet with socket 4100.
            tcpCP.setState(true);

            if (raw.equalsIgnoreCase("none") && telnet.equalsIgnoreCase("none"))
                tcpCP.setState(false);
            else if (raw.equalsIgnoreCase("none") || raw.equalsIgnoreCase(Server.NO_VALUE)) {
                tcpTypeCBG.setSelectedCheckbox(telnetCB);
                socketTF.setText(telnet);
            } else {
                tcpTypeCBG.setSelectedCheckbox(rawCB);
                socketTF.setText(raw);
            }
        } catch (NoSuchKeyNodeError e) {
            Debug.report("Entered service " + serviceName + " " +
                                                  "doesn't exist.");
        }
    } // setServiceDefaults
} // MSHIntServicePage
