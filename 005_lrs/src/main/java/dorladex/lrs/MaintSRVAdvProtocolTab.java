/*
 * Edits a service's protocol settings: AppleTalk, NetWare, SPX and RTEL on/off checkboxes, plus an
 * optional TCP socket listener that is either raw or Telnet with one socket number. On an SCS main
 * server the AppleTalk, NetWare and SPX boxes are not laid out and not written back, although
 * setDefaults still sets their state. setDefaults reads the current service hash, validateInputs
 * checks the socket field only while the listener panel is switched on, and generateConfiguration
 * writes every value back into the same hash.
 */
package dorladex.lrs;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.lrs.server.LRSServer;

public final class MaintSRVAdvProtocolTab extends MaintSRVAdvBaseTab
{
    private JMCheckbox appletalkCB;
    private JMCheckbox spxCB;
    private JMCheckbox netwareCB;
    private JMCheckbox rtelCB;
    private ConditionalPanel tcpSocketCP;
    private JMCheckbox telnetCB;
    private JMCheckbox tcpCB;
    private JMCheckboxGroup socketTypeCBG;
    private TextField socketTF;

    private boolean isSCS()
    {
        return (((LRSServer)script.getMainServer()).isSCS());
    }

    // --------------------------------------------------------------------------

    public void layoutPage()
    {
        String serviceName = getServiceName();

        LinkLabel primaryPrompt = new LinkLabel(
            "Service "+serviceName+" Protocol Settings", 5, 5, 0);

        // Makes the heading stand out from the other prompts, which keep the default font.
        primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));

        appletalkCB = new JMCheckbox("<ServiceAppleTalk|AppleTalk>");
        spxCB = new JMCheckbox("<ServiceSPX|SPX>");
        netwareCB = new JMCheckbox("<ServiceNetWare|NetWare>");
        rtelCB = new JMCheckbox("<ServiceRtel|RTEL>");

        tcpSocketCP = new ConditionalPanel("<ServiceTCPSocket|TCP Socket Listener>");

        socketTF = new TextField(5);

        // Putting both boxes in one group makes Raw and Telnet exclusive choices for the single
        // socket field.
        socketTypeCBG = new JMCheckboxGroup();
        telnetCB = new JMCheckbox("<ServiceTelnetPort|Telnet>", socketTypeCBG);
        tcpCB = new JMCheckbox("<ServiceTCPPort|Raw>", socketTypeCBG);

        layoutTCPSocketCP();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);

        c.ipady = 2; // normal bottom space
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(primaryPrompt, c);
        add(primaryPrompt);

        c.ipady = 4;

        LinkLabel prompt = new LinkLabel(
            "Enable or disable any of the following characteristics:", 5, 5, 0);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        Panel p = new Panel();
        p.setLayout(new FlowLayout());
        if (!isSCS())
        {
            p.add(appletalkCB);
            p.add(netwareCB);
            p.add(spxCB);
        }

        p.add(rtelCB);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(p, c);
        add(p);

        gridbag.setConstraints(tcpSocketCP, c);
        add(tcpSocketCP);
    }

    private void layoutTCPSocketCP()
    {
        // One row with as many columns as children, so the socket type, label and field sit side
        // by side.
        tcpSocketCP.setLayout(new GridLayout(1, 0));
        tcpSocketCP.add(tcpCB);
        tcpSocketCP.add(telnetCB);
        LinkLabel prompt = new LinkLabel("Socket:", 5, 0, 0);
        tcpSocketCP.add(prompt);
        tcpSocketCP.add(socketTF);
    }

    // --------------------------------------------------------------------------

    public String getDisplayName()
    {
        return ("Protocol Service Settings");
    }

    // --------------------------------------------------------------------------

    public boolean validateInputs()
    {
        // With the listener off, the socket field is ignored and any text in it passes.
        if (tcpSocketCP.getState())
        {
            boolean tcpEnabled = tcpCB.getState();
            String ts;
            String name;

            // The chosen socket type selects which server type spec the number is checked against,
            // and the name used in the error dialog.
            if (tcpEnabled)
            {
                ts = "service.tcpport";
                name = "service raw socket number";
            }
            else
            {
                ts = "service.telnetport";
                name = "service telnet socket number";
            }

            // An empty field gets its own message before the type spec check runs; focus returns
            // to the field so the user can correct it.
            if (socketTF.getText().length() == 0)
            {
                ButtonDialog.Report(window, "Bad Socket Number",
                    "You must enter a number between\n4000 and 4999 for the TCP socket\nnumber.");
                socketTF.requestFocus();

                return (false);
            }

            if (!server.getTypeSpec(ts).check(socketTF))
            {
                TypeSpec.DisplayErrorDialog(window, name);
                socketTF.requestFocus();
                socketTF.selectAll();
                return (false);
            }
        }

        return (true);
    }

    // --------------------------------------------------------------------------

    public void generateConfiguration()
    {
        JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem("currServiceHash");

        if (!isSCS())
        {
            serviceInfo.put("appletalk", boolToEnabDisab(appletalkCB.getState()));
            serviceInfo.put("netware", boolToEnabDisab(netwareCB.getState()));
            serviceInfo.put("spx", boolToEnabDisab(spxCB.getState()));
        }
        serviceInfo.put("rtel", boolToEnabDisab(rtelCB.getState()));

        // Exactly one of tcpport and telnetport gets the field's text when the listener is on.
        // Otherwise both are "none".
        String tcp="none";
        String telnet="none";

        if (tcpSocketCP.getState())
        {
            if (tcpCB.getState())
                tcp = socketTF.getText();
            else
                telnet = socketTF.getText();
        }

        serviceInfo.put("telnetport", telnet);
        serviceInfo.put("tcpport", tcp);
    }

    // --------------------------------------------------------------------------

    public void setDefaults()
    {
        JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem("currServiceHash");

        appletalkCB.setState(hashValueToBool(serviceInfo, "appletalk"));
        spxCB.setState(hashValueToBool(serviceInfo, "spx"));
        netwareCB.setState(hashValueToBool(serviceInfo, "netware"));
        rtelCB.setState(hashValueToBool(serviceInfo, "rtel"));

        String tcp = (String)serviceInfo.findInHash("tcpport");
        String telnet = (String)serviceInfo.findInHash("telnetport");

        // Reverses generateConfiguration. If both are "none", the listener is off, with Raw
        // preselected for when it is switched on. If only telnet is set, Telnet is chosen. If tcp
        // is set, Raw is chosen even when telnet is also set.
        if (tcp.equalsIgnoreCase("none"))
        {
            if (telnet.equalsIgnoreCase("none"))
            {
                tcpCB.setState(true);
                tcpSocketCP.setState(false);
            }
            else
            {
                tcpSocketCP.setState(true);
                telnetCB.setState(true);
                socketTF.setText(telnet);
            }
        }
        else
        {
            tcpSocketCP.setState(true);
            tcpCB.setState(true);
            socketTF.setText(tcp);
        }
    }
}
