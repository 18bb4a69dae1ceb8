package dorladex.mss;

import java.awt.Component;
import java.awt.GridBagConstraints;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/*===========================================================================
 BTBIntProtocolPage
 
 This class handles the selection of a communications protocol for a
 BTB tunnel between two MSS servers. It allows the user to select the
 TCP port to use to connect the two servers. It also generates code to
 set up the service list on the servers.
 
 The user is given three protocols to select from: 3001, 2001, and
 513. A checkbox group is generated to hold the three radio buttons.
 ===========================================================================*/
public final class BTBIntProtocolPage extends GBRelativePage
{

    public void layoutPage()
    {
        try
        {
            // If this lookup throws, the page is left without prompts or checkboxes, and
            // otherServer keeps whatever it held before.
            otherServer = (MSSServer)this.getInterviewDatabaseItem("BTBOtherServer");
        }
        catch (NoSuchMethodException e)
        {
            Debug.printStackTrace(e);
            return;
        }

        myName = server.getServerName();
        otherName = otherServer.getServerName();

        this.addLinePrompt("When a connection is initiated by one server, it will open a\n" +
                "connection to the other server using a specific " +
                "<Protocol|protocol>.\n" +
                "Select the communication protocol to use between\n'" +
                myName + "' and '" + otherName + "':", 5);

        // Create actual checkboxes 

        JMCheckboxGroup group = new JMCheckboxGroup();

        // All three boxes share one group, so at most one can be on. The group may still have none
        // on, which validateInputs rejects.
        rawCB = new JMCheckbox("<RAWProtocol|RAW TCP (Port 3001)", group);

        telnetCB = new JMCheckbox("<TelnetProtocol|Telnet (Port 2001)", group);

        rloginCB = new JMCheckbox("<RloginProtocol|Rlogin (Port 513)", group);

        // Add checkbox components to the page

        addLineComponent( (Component)telnetCB, GridBagConstraints.WEST);
        addLineComponent( (Component)rawCB, GridBagConstraints.WEST);
        addLineComponent( (Component)rloginCB, GridBagConstraints.WEST);

    }

    public void arriveFromPrevious()
    {
        Server temp;

        try
        {
            temp = (Server)this.getInterviewDatabaseItem("BTBOtherServer");
        }
        catch (NoSuchMethodException e)
        {
            Debug.printStackTrace(e);
            return;
        }

        // This is a reference comparison, so the page is rebuilt only for a different server
        // object. A rebuild creates new checkboxes and loses the current selection.
        if (temp != otherServer)
        {
            // redraw page if the other server has changed.
            removeAll();
            layoutPage();
            validate();
        }
    }

    public String getDisplayName()
    {
        return "Communication Protocol";
    }

    public Page nextPage()
    {
        return super.getPage( "BTBIntDSRLogoutPage" );
    }

    public boolean validateInputs()
    {
        // Check for no radio boxes selected

        if (!rawCB.getState() &&
                !telnetCB.getState() &&
                !rloginCB.getState() )
        {
            ButtonDialog.Report(this.window, "Error",
                    "You must select a protocol for the communications link\n" +
                    "between the two servers."
                    );
            return false;
        }

        // Otherwise, valid entry

        return true;

    }

    public void generateConfiguration()
    {
        String pageName = this.getClass().getName();

        // The value is lowercased so that it can be compared against "receiver" below.
        String me = ((String)server.getItemFromDatabase("BTBMe")).toLowerCase();

        boolean oneMode = ((String)server.getItemFromDatabase("BTBMode")).equalsIgnoreCase("one");

        String val = "";

        if (rawCB.getState())
        {
            val = "TCP (Port 3001)";
        }
        else if (telnetCB.getState())
        {
            val = "Telnet (Port 2001)";
        }
        else if (rloginCB.getState())
        {
            val = "Rlogin (Port 513)";
        }
        else
        {
            val = "<Unknown>";
            Debug.report("FLOW", 0,"Page Error: Protocol not selected in BTBIntProtocolPage. Validation failed.");
        }

        server.addSummaryHeader(0, "Link Settings", pageName);
        server.addSummaryValue(1, "Protocol", val, pageName);


        // Set the service list entries for the servers.
        // This applies a dedicated profile to each serial port,
        // using the appropriate port number for Telnet (2001), RAW TCP (3001),
        // or Rlogin (513).

        if (oneMode)
        {
            Server toSet;
            String host;
            if (me.equals("receiver"))
            {
                toSet = otherServer;
                host = server.getServerIPAddress();
                toSet.set("port." + getOtherPort() + ".service.type", "Dedicated");
                toSet.set("port." + getOtherPort() + ".service.protocol", "TCP");
                toSet.set("port." + getOtherPort() + ".service.tcp.hostname", host);
                toSet.set("port." + getOtherPort() + ".service.tcp.env", getPortString());
            }
            else
            {
                toSet = server;
                host = otherServer.getServerIPAddress();
                toSet.set("port." + getThisPort() + ".service.type", "Dedicated");
                toSet.set("port." + getThisPort() + ".service.protocol", "TCP");
                toSet.set("port." + getThisPort() + ".service.tcp.hostname", host);
                toSet.set("port." + getThisPort() + ".service.tcp.env", getPortString());
            }
        }
        else
        {

            // Assign serial port to TCP 

            server.set("port." + getThisPort() + ".service.type", "Dedicated");
            server.set("port." + getThisPort() + ".service.protocol", "TCP");

            // Specify the other server's IP address, and the
            // environment string with the well known port.

            server.set("port." + getThisPort() + ".service.tcp.hostname",
                    otherServer.getServerIPAddress());

            server.set("port." + getThisPort() + ".service.tcp.env",
                    getPortString());

            // Assign serial port to TCP 

            otherServer.set("port." + getOtherPort() + ".service.type", "Dedicated");
            otherServer.set("port." + getOtherPort() + ".service.protocol", "TCP");

            // Specify this server's IP address, and the
            // environment string with the well known port.

            otherServer.set("port." + getOtherPort() + ".service.tcp.hostname",
                    server.getServerIPAddress());

            otherServer.set("port." + getOtherPort() + ".service.tcp.env",
                    getPortString());
        }
    }

    /*------------------------------------------------------------------------
            getPortString
            
            Returns a environment string for a certain protocol,
            Telnet (2001), RAW (3001T) or Rlogin (513R)
            ------------------------------------------------------------------------*/

    private String getPortString()
    {
        // The suffix carries the protocol: "T" for RAW, "R" for Rlogin, none for Telnet.
        // selectProtocol reads the setting back by searching for those letters.
        if (rawCB.getState())
            return "3001T";
        else if (telnetCB.getState())
            return "2001";
        else if (rloginCB.getState())
            return "513R";
        else
        {
            // This should be impossible if we've validated the inputs.
            Debug.report("FLOW", 0,"Program error: Invalid checkbox group value.");
            return "";
        }
    }

    private void selectProtocol( Server s, String portNum )
    {
        // A port with no protocol yet, or "None", defaults to Telnet.
        String proto = (String)((MSSServer)s).get("port." + portNum + ".service.protocol");

        // Never been set?
        if (proto.equals(Server.NO_VALUE) || proto.equals("None"))
        {
            telnetCB.setState( true );
        }

        // A TCP variant?
        else if (proto.equalsIgnoreCase("TCP"))
        {

            // Telnet, RAW, or rlogin?
            String env = (String)((MSSServer)s).get("port." + portNum + ".service.tcp.env");

            // 'T' is tested before 'R', so any env containing a 'T', such as "3001T", counts as
            // RAW.
            if (env.indexOf('T') >= 0)
            {
                rawCB.setState( true );
            }
            else if (env.indexOf('R') >= 0)
            {
                rloginCB.setState( true );
            }
            else  // Default to Telnet
            {
                telnetCB.setState( true );
            }
        }
        else // unknown protocol default to Telnet
        {
            telnetCB.setState( true );
        }
    }

    public void setDefaults()
    {
        String me = ((String)server.getItemFromDatabase("BTBMe")).toLowerCase();
        // In one-server mode the defaults come from the other server unless this side is the
        // initiator. This mirrors generateConfiguration only while the role is "initiator" or
        // "receiver".
        boolean oneMode = ((String)server.getItemFromDatabase("BTBMode")).equalsIgnoreCase("one");

        // In one-mode, check the protocol value of the other server
        // unless this server is the initiator.

        if (oneMode && !me.equals("initiator"))
        {
            // otherServer is assigned only in layoutPage, so this relies on the page having been
            // laid out first.
            selectProtocol( otherServer, getOtherPort() );
        }

        // Check the protocol value of this server

        else
        {
            selectProtocol( server, getThisPort() );
        }
    }

    /*------------------------------------------------------------------------*/

    private String getThisPort()
    {
        // "1" is used when the port page did not store a port, for example when that side's list
        // was not shown.
        String port = (String)server.getItemFromDatabase("BTBThisPort");
        if (port != null)
            return port;
        else
            return "1";
    }

    /*------------------------------------------------------------------------*/

    private String getOtherPort()
    {
        String port = (String)server.getItemFromDatabase("BTBOtherPort");
        if (port != null)
            return port;
        else
            return "1";
    }

    //--------- Private Data ----------//

    private JMCheckbox rawCB;
    private JMCheckbox telnetCB;
    private JMCheckbox rloginCB;

    private MSSServer otherServer;
    private String myName;
    private String otherName;

}
