/*
 * Extends GordianScript with device-specific behaviour. It handles command result messages, builds
 * the maintenance page tree and statistics object, and checks firmware files by product ID. It
 * reads and writes the boot load host, software file and IP address, and manages the SNMP public
 * community. The two-argument authEvent queues defaultTarget for reboot through forceReboot, and
 * needToRebootScript later returns and clears that queue; needRebootTargs is the only state shared
 * between them. Each configuration change sends a def command and, on request or always, a
 * matching set command. The def command is always sent before the set command.
 */
package dorladex.lrs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.AuthEvent;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.ResultMessage;
import dorladex.dorladex.ResultMessageEvent;
import dorladex.dorladex.Statistics;
import dorladex.dorladex.Target;
import dorladex.lrs.server.LRSServer;

/*--------------------------------------------------------------------------*/

public final class LRSScript extends GordianScript
{

/**
 * For each message not yet handled, checks whether its result contains any rebootInfos phrase; on
 * a match, queues defaultTarget for reboot and marks the message handled. The cast throws
 * ClassCastException if the event is not a ResultMessageEvent.
 */
protected void authEvent(Target targ, AuthEvent event)
    {
    Enumeration enumeration = ((ResultMessageEvent)event).messages();
    while (enumeration.hasMoreElements())
        {
        ResultMessage msg = (ResultMessage)(enumeration.nextElement());
        // Reports every message, including ones already marked handled elsewhere.
        Debug.report("Message = "+msg);
        if (! msg.handled)
            { // here we handle the case of messages that necessitate
            // a re-boot of the LRS.
            for (int i=0; i<rebootInfos.length; i++)
                {
                // A substring match, so the phrase may sit anywhere in the result text; several
                // matching phrases call forceReboot again, but its contains check stops duplicate
                // entries.
                if (msg.result.indexOf(rebootInfos[i]) != -1)
                    {
                    forceReboot();
                    msg.handled = true;
                    }
                }
            }
        }

    // Called after the loop, so the handled flags set here are already in place when the
    // superclass receives the same event.
    super.authEvent(targ, event);

    }

/**
 * Hands the pending reboot list to the caller and resets the field, so each queued target is
 * reported once. With nothing queued it returns a new empty Vector, never null. Example: after one
 * forceReboot, the first call returns [defaultTarget] and the next returns an empty Vector.
 */
public Vector needToRebootScript()
    {
	Vector res = needRebootTargs;
	if (res == null)
		return new Vector(1);
	// Clearing here is what makes forceReboot create a fresh list on its next call.
	needRebootTargs = null;
	return res;
    }

/**
 * Adds defaultTarget to the pending reboot list, whatever target raised the message; the target
 * appears at most once.
 */
public void forceReboot()
	{
    Debug.report("*** need reboot!");
	// The list is created lazily because needToRebootScript sets the field back to null after each
	// read.
	if (needRebootTargs == null)
		needRebootTargs = new Vector(3);
		// (add defaultTarget) if in needRebootTargs --> don't bother adding
	if (! needRebootTargs.contains(defaultTarget))
		{
		Debug.report("*** targ added to reboot list: "+defaultTarget);
		needRebootTargs.addElement(defaultTarget);
		}
	}


/**
 * Result phrases that trigger a reboot in authEvent(Target, AuthEvent); adding an entry here
 * extends that matching.
 */
String rebootInfos[] = {
    "There are still active connections"
    };


/**
 * Appends two values to the caller's vector, which must not be null, and returns the
 * authentication type name. The second value is the same text as MIN_FIRMWARE_VERSION.
 */
public String getAuthenticationType(Vector infoFromUsr)
    {
    infoFromUsr.addElement("7a");
    infoFromUsr.addElement("B1.0/101");
    return("GordianTelnet");
    }


protected String firstInitialSetup()
    {
    return("InterviewSelect");
    }


/**
 * Builds the maintenance tree in display order. Each addParentParm or addParentTask call is
 * followed by its children at one level deeper. Keep a child's call after its parent's when
 * editing. Any exception from the Maintenance constructor returns null instead of a partial tree.
 */
protected dorladex.dorladex.Maintenance createMaintenance()
    {
    // Keyword arrays passed as each page's keys argument; a word may appear in several arrays, as
    // "dialback" does in the authentication, dialback, logging, port and site lists.
    String authKeys[] = { "authentication","radius","tftp","kerberos","local","user","dialback","securid","security","login","precedence","netware" };
    String bootKeys[] = { "boot parameters","boot","tftp","bootp","rarp","loadhost","software","startup","reload" };
    String dialbackKeys[] = { "dialback list","bypass","telephone" };
    String filterKeys[] = { "filter","packet","segment","rule","ip","ipx","generic" };
    String limitKeys[] = { "alt prompt","alternate prompt","prompt","password limit","inactivity timer","retransmit limit","session limit","network buffering" };
    String nameKeys[] = { "server name","name" };
    String passwordKeys[] = { "change password","password","passwords","retry limit","incoming","telnet" };
    String loggingKeys[] = { "debugging","troubleshooting","syslog","log level","commands","destination","network","printer","system","authentication","dialback","ip","ipx","modem","ppp","site" };
    String portKeys[] = { "serial port","characteristics","baud rate","modem","ppp","slip","parity","flow control","modem control","character size","terminal type","loss notify","verify","telnet pad","broadcast","stop bits","port","username","name","speed","command","function","response strings","autobaud","authenticate","autoconnect","autostart","command completion","dialback","dsrlogout","dtrwait","inactivity logout","interrupt","menu","password","PPP detect","SLIP detect","printer","security","signal check","verification" };
    String atGeneralKeys[] = { "AppleTalk","zone","ZIP","NBP" };
    String atRoutingKeys[] = { "AppleTalk","route","routing","seed router","network number range","zone list" };
    String atRouteKeys[] = { "AppleTalk","route","static route","routing","network number range","site","zone","metric" };
    String atDialInKeys[] = { "AppleTalk","remote node","dial-in","remote access","network number","zone" };
    String ipxGeneralKeys[] = { "IPX","IPX Frame","Frame Type","802.2","Ethernet_II","Ethernet II","SNAP","802.3","SAP","RIP","NetWare" };
    String ipxRouteKeys[] = { "IPX","routing","IPX Router","router","IPX static routes","site","NetWare" };
    String ipxServiceKeys[] = { "IPX","Service","IPX static services","router","routing","NetWare" };
    String nwGeneralKeys[] = { "NetWare","loadhost","routing","encapsulation","frame type","internal frame" };
    String nwAccessKeys[] = { "NetWare","access list","fileserver" };
    String ipGeneralKeys[] = { "TCP","IP","TCPIP","TCP/IP","ipaddress","ip address","subnet","netmask","domain","proxy-arp","proxy","arp","ethernet","pool","ip address pool","ethernet pool" };
    String ipServicesKeys[] = { "nameserver","dns", "timeserver", "name server", "time server","netbios" };
    String ipRoutingKeys[] = { "TCP","IP","TCPIP","TCP/IP","route","routing","static route","packet", "site" };
    String serviceKeys[] = { "service","modem","printer","sharing","resource","tcp port","telnet port","host","appletalk","spx","netware","rtel","postscript","psconvert","soj","eoj","identification","banner","binary","formfeed" };
    String siteKeys[] = { "site","connection","session","lan-to-lan","custom user","ppp","slip","packet","filter","idle time","session timer","failure timer","success timer","username","remote password","local password","dialback","CHAP","PAP","chat script","prompt","incoming","outgoing","outgoing port","telephone" };
    String snmpKeys[] = { "simple network management protocol","snmp","manage","community","communities","access" };
    String modISPPortKeys[] = { "telephone", "phone", "number", "modem", "ports", "internet", "network", "isp" };
    String MaintAFWInterviewKeys[] = { "firewall", "filter", "mail", "ftp", "web", "http", "restrict", "packet", "incoming", "outgoing", "traffic", "intranet", "site" };
    String modRNDUsersKeys[] = { "user", "remote node", "SLIP", "PPP", "site", "idle time", "IP address range", "session timer", "dialback", "telephone" };

    Maintenance maint = null;
    try
        {
        maint = new dorladex.dorladex.Maintenance(this);
        }
    catch (Exception e)
        {
        Debug.printStackTrace(e);
        return(null);
        }

        // The methods list in the description includes "Netware, " only when the server reports
        // NetWare support. mainServer must be an LRSServer, or this cast throws
        // ClassCastException.
        maint.addChildParm(1, "Authentication", "MaintAuthenticationPage", authKeys, "Setup <MaintAuthenticationPageDesc|server authentication> parameters including the precedence list defining which methods to use and in what order to use them. The supported authentication methods on the "+getFamily()+" are: "+"Kerberos, Radius, SecurID, TFTP, " + (((LRSServer)mainServer).hasNetware() ? "Netware, " : "") + "and a local user database");
        maint.addChildParm(1, "Boot Parameters", "MaintBootParamsPage", bootKeys, "Edit the values which affect the <MaintBootParamsPageDesc|boot process>." );
       maint.addChildParm(1, "Dialback", "MaintDialbackPage", dialbackKeys, "Edit the <MaintDialbackPageDesc|dialback> users list." );
        maint.addChildParm(1, "Filters", "MaintFilterPage", filterKeys, "Add, edit, and delete <FilterDef|filters>. A filter defines what types of network packets cause some event. Filters are used by sites." );
        maint.addParentParm(1, "General Server");
        // The limits description grows in three steps. Example: with an alternate prompt, the text
        // ends with the session limit tag, then the alternate prompt tag, then "and" with the
        // network buffering tag.
        String ttip = "Edit the following server parameters: <PasswordLimit|Password Limit>, <InactiveTimer|inactivity timer>, <RetransLimit|retransmit limit>, <SessionLimit|session limit>, ";
        if (((LRSServer)mainServer).hasAltPrompt())
            ttip += "<AltPrompt|alternate prompt>,";
        ttip += "and <NetworkBuffering|network buffering>.";
        maint.addChildParm(2, "Limits", "MaintServerMiscPage", limitKeys, ttip );
        maint.addChildParm(2, "Name", "MaintChangeNamePage", nameKeys, "Change the <MaintChangeNamePageDesc|server's name>. The server's name is used for Netware bindery registrations and AppleTalk NBP registrations." );
        maint.addChildParm(2, "Passwords", "MaintPasswordPage", passwordKeys, "Change the privileged and login <MaintPasswordPageDesc|passwords> as well as the retry limit and whether incoming telnet sessions require a password." );
        maint.addChildParm(1, "Logging", "MaintLoggingPage", loggingKeys, "Setup server <MaintLoggingPageDesc|logging>. Logging allows someone to monitor what an "+getFamily()+" is doing and is useful for troubleshooting problems." );
        maint.addChildParm(1, "Ports", "MaintPortsPage", portKeys, "Edit the configuration of the "+getFamily()+"'s <MaintPortsPageDesc|serial ports>." );
        maint.addParentParm(1, "Protocols");
        // The AppleTalk and NetWare groups appear only when the server supports them; the TCP/IP
        // group is always added.
        if (((LRSServer)mainServer).hasAppleTalk())
            {
            maint.addParentParm(2, "AppleTalk");

            maint.addChildParm(3, "Zone", "MaintATZonePage", atGeneralKeys, "Edit the <MaintATZonePageDesc|AppleTalk zone> for the "+getFamily()+" to reside in." );
            maint.addChildParm(3, "Routing", "MaintATRoutingPage", atRoutingKeys, "Edit the <MaintATRoutingPageDesc|AppleTalk routing parameters> including whether this "+getFamily()+" is a <ATSeed|seed router> for the Ethernet." );
            maint.addChildParm(3, "Static Routes", "MaintATRoutePage", atRouteKeys, "Edit the <MaintATRoutePageDesc|AppleTalk static route list>." );
            maint.addChildParm(3, "Dial-in", "MaintATDialInPage", atDialInKeys, "Edit the parameters used for <MaintATDialInPageDesc|AppleTalk dial-in>." );
            }
        if (((LRSServer)mainServer).hasNetware())
            {
            maint.addParentParm(2, "NetWare");

            maint.addChildParm(3, "General", "MaintNetwareGeneralPage", nwGeneralKeys, "Edit general <MaintNetwareGeneralPageDesc|Netware settings>." );
            // The NetWare "Routing" entry opens the IPX general page with the IPX general
            // keywords.
            maint.addChildParm(3, "Routing", "MaintIPXGeneralPage", ipxGeneralKeys, "Edit general <MaintIPXGeneralPageDesc|IPX settings>." );
            maint.addChildParm(3, "Static Routes", "MaintIPXRoutePage", ipxRouteKeys, "Turn <MaintIPXRoutePageDesc|IPX routing> on or off and edit static IPX routes." );
            maint.addChildParm(3, "Static Services", "MaintIPXServicePage", ipxServiceKeys, "Edit <MaintIPXServicePageDesc|static IPX services>." );
            maint.addChildParm(3, "Fileserver Access", "MaintNetwareAccessPage", nwAccessKeys, "Edit the <MaintNetwareAccessPageDesc|file server access list>." );
            }
        maint.addParentParm(2, "TCP/IP");

        maint.addChildParm(3, "General", "MaintTCPIPGeneralPage", ipGeneralKeys, "Edit general <MaintTCPIPGeneralPageDesc|IP settings> such as address and network mask." );
        maint.addChildParm(3, "Network Services", "MaintTCPIPNetServPage", ipServicesKeys, "Edit the <MaintTCPIPNetServPageDesc|name, time, and NBNS servers' addresses>." );
        maint.addChildParm(3, "Routing", "MaintTCPIPRoutingPage", ipRoutingKeys, "Turn <MaintTCPIPRoutingPageDesc|TCP/IP routing> on or off and edit static IP routes." );
        maint.addChildParm(1, "Services", "MaintServicesPage", serviceKeys, "Add, edit, and delete <ServiceDef|services>. A service is a resource that can be used locally or remotely." );
        maint.addChildParm(1, "Sites", "MaintSitePage", siteKeys, "Add, edit, and delete <SiteDef|sites>. A site contains the information necessary for this "+getFamily()+" to form a dial-up connection with a remote entity such as another "+getFamily()+"." );
        maint.addChildParm(1, "SNMP", "MaintSNMPPage", snmpKeys, "Add, delete, or edit the <MaintSNMPPageDesc|snmp communities> defined on this "+getFamily()+"." );
        // Task entries follow the same level scheme but name interview pages rather than parameter
        // pages.
        maint.addParentTask(1, "ISP Connection");
        maint.addChildTask(2, "Modify ISP Ports", "MaintMIPInterview", modISPPortKeys, "Modify the ports used for making connections to your Internet Service Provider (ISP).");
        maint.addParentTask(1, "Filters");
        maint.addChildTask(2, "Add Firewall Filter", "MaintAFWInterview", MaintAFWInterviewKeys, "Add a <FilterDef|filter> for providing firewall services to an existing site.");

    return(maint);
    }


/**
 * Returns a Statistics bound to "StatsMainPage", or null if its constructor throws.
 */
protected dorladex.dorladex.Statistics createStatistics()
    {
    Statistics stat = null;
    try
        {
        stat = new Statistics("StatsMainPage", this);
        }
    catch (Exception e)
        {
        Debug.printStackTrace(e);
        stat = null;
        }
    return(stat);
    }


protected String getHelpDatabaseName()
    {
    return("LRSHelpDatabase");
    }


public String getScriptVersion()
    {
    return(Version.value);
    }


public long getScriptBuildNumber()
    {
    return(Version.build);
    }


/**
 * The required version is returned as a String, not a number.
 */
protected String getRequiredDorlaDexVersion()
    {
    return("2");
    }


/**
 * Handles only messages not yet marked handled. Error messages are posted to the status area
 * unless they contain "Slot 1 doesn't exist". Non-error results containing "Switch settings" are
 * posted with a modem name in front. Every other message is left unhandled, and the superclass is
 * not called here.
 */
protected void authEvent(AuthEvent event)
    {
    int i;
    int j;
    Enumeration enumeration = ((ResultMessageEvent)event).messages();
    while (enumeration.hasMoreElements())
        {
        ResultMessage msg = (ResultMessage)(enumeration.nextElement());
        if (msg.handled)
            continue;
        if (msg.error)
            {
            // Matching errors stay unhandled and are not posted.
            if (msg.result.indexOf("Slot 1 doesn't exist") == -1)
                {
                getMainServer().postInfoMessageToStatus(msg.command + " ==> " + msg.result);
                msg.handled = true;
                }
            }

        else if (msg.result.indexOf("Switch settings") != -1)
            {
// strip off the switch number
            String cmd = msg.command.trim();
            // The command's last space-separated token is read as a 1-based switch number.
            // Example: a command ending in " 2" gives j = 1, so modems[1] is used. A non-numeric
            // last token throws NumberFormatException. A number larger than the modems array
            // throws ArrayIndexOutOfBoundsException.
            i = cmd.lastIndexOf(" ");
            j = Integer.parseInt(cmd.substring(i+1)) - 1;

            // The modem names come from the main server's "modems" entry, which must be a String
            // array.
            String modems[] = (String[]) getMainServer().get("modems");
            getMainServer().postInfoMessageToStatus("INFO : " + modems[j] + " " + msg.result);

            msg.handled = true;
            }
        }
    }


public String getMinFirmwareVersion()
    {
    return(MIN_FIRMWARE_VERSION);
    }


/**
 * These four command verbs are returned for the shared script code; the methods below also write
 * the same words literally into their commands.
 */
public String defCommand()
    {
    return("def");
    }


public String setCommand()
    {
    return("set");
    }


public String purgeCommand()
    {
    return("purge");
    }


public String clearCommand()
    {
    return("clear");
    }


/**
 * Chooses the expected magic number from the product ID. "6a" and any ID starting with "8" expect
 * 0x150. "7a", "9b" and "9a" expect 0x6201. Example: "8c" checks for 0x150. Any other ID returns
 * false without reading the stream, and a null ID throws at the first equals.
 */
public boolean isValidFirmwareFile(Target targ, InputStream sysFile)
    {
    // the expected magic number of the system file depends on the product ID
    String pid = getProductID(targ);
    Debug.report("We are going to load software to "+pid);
    if (pid.equals("6a"))
        {
        return checkMagicOfSysFile(sysFile,(short)0x150);
        }
    else if (pid.equals("7a") || pid.equals("9b"))
        {
        return checkMagicOfSysFile(sysFile,(short)0x6201);
        }
    else if (pid.startsWith("8"))
        {
        return checkMagicOfSysFile(sysFile,(short)0x150);
        }
    else if (pid.equals("9a"))
        {
        return checkMagicOfSysFile(sysFile,(short)0x6201);
        }
    else
        {
        Debug.report("FLOW",0,"Unknown "+getFamily()+"!");
        return false;
        }
    }


public String getCurrentLoadHost(Target targ)
    throws IOException
    {
    String res = null;
    try
        {
        res = sendCommand(targ, "list server boot");
        }
    catch (InDemoModeException x)
        {
        return null;
        }
    if (res == null)
        throw new IOException("no response");
    
    String kwd = "TFTP Loadhost:";
    
    int i = res.indexOf(kwd);
    if (i == -1)
        return null;
    i += kwd.length();
    
    // Neither scan checks the string length, so a value at the very end of the response throws
    // StringIndexOutOfBoundsException.
    while (Character.isSpace(res.charAt(i)))
        i++;
    
    int j = i;
    while (! Character.isSpace(res.charAt(j)))
        j++;
    
    String lh = res.substring(i, j);
    
    // an undefined load host is reported as 0.0.0.0

    if (lh.equals("(undefined)"))
        lh = "0.0.0.0";
        
    return(lh);
    }



/**
 * Always defines the load host; the set command follows only when set is true. InDemoModeException
 * from either command reaches the caller.
 */
public void setLoadHost(Target targ, String newhost, boolean set) throws InDemoModeException
    {
    sendCommand(targ, "def server loadhost "+newhost);
    if ( set )
    	{
    	sendCommand(targ, "set server loadhost "+newhost);	
    	}
    }


/**
 * Same def-then-optional-set pattern as setLoadHost, applied to the server's IP address.
 */
public void setServerIPAddress(Target targ, String newhost, boolean set) throws InDemoModeException
    {
    sendCommand(targ, "def ip ipaddress "+newhost);
    if (set)
        sendCommand( targ, "set ip ipaddress "+newhost);
    }

/**
 * Reads the same "list server boot" output, but takes everything after "Software File:" and its
 * whitespace up to the newline, so names containing spaces survive. A carriage return before the
 * newline would stay in the result, and a response with no newline after the value throws.
 * Example: "Software File: (default path) name.sys\n" gives "name.sys".
 */
public String getCurrentSoftware(Target targ)
    throws IOException
    {
    String res = "";
    try
        {
        res = sendCommand(targ, "list server boot");
        }
    catch (InDemoModeException x)
        {
        return null;
        }
    if (res == null)
        throw new IOException("no response");

    String kwd = "Software File:";

    int i = res.indexOf(kwd);
    if (i == -1)
        return null;
    i += kwd.length();

    while (Character.isSpace(res.charAt(i)))
        i++;
    
    int j = i;
    while (res.charAt(j) != '\n')
        j++;

    String lh = res.substring(i, j);

    // strip the default-path prefix
    if (lh.startsWith("(default path) "))
    	{
    	lh = lh.substring("(default path) ".length());
    	}
    
    return(lh);
    }


/**
 * The name is wrapped in double quotes so spaces reach the device as one argument; quotes inside
 * the name are not escaped.
 */
public void setSoftware(Target targ, String newsoftware, boolean set)
    throws InDemoModeException
    {
    sendCommand(targ, "def server software "+"\""+newsoftware+"\"");
    if ( set )
        {
        sendCommand(targ, "set server software "+"\""+newsoftware+"\"");
        }
    }


/**
 * Sends "init reload" through the four-argument sendCommand overload with flags false and true; no
 * def or set step is involved.
 */
public void rebootReload(Target targ)
	throws InDemoModeException
	{
	sendCommand(targ,"init reload",false,true);
    }


/**
 * Sends "list snmp", finds the first "public" anywhere in the output and reads the next
 * whitespace-delimited word as the access value. Example: "public   Read" returns true, while
 * "public None" returns false, in any case. A missing "public" returns false, and demo mode
 * returns true.
 */
public boolean checkForPublicCommunity(Target targ)
    throws IOException
    {
    String res = null;
    try
        {
        res = sendCommand(targ, "list snmp");
        }
    catch (InDemoModeException x)
        {
        return true;
        }
    if (res == null)
        throw new IOException("no response");

    String kwd = "public";

    int i = res.indexOf(kwd);
    if (i == -1)
        {
        return(false);
        }

    i += kwd.length();

    while (Character.isSpace(res.charAt(i)))
        i++;

    int j = i;
    while (! Character.isSpace(res.charAt(j)))
        j++;

    String access = res.substring(i, j);

    return(! access.equalsIgnoreCase("None"));
    }


/**
 * Defines and then sets the public community with read access.
 */
public void addPublicCommunity(Target targ)
    throws InDemoModeException
    {
    sendCommand(targ, "def snmp community public access read");
    sendCommand(targ, "set snmp community public access read");
    }


/**
 * Purges and then clears the public community, mirroring the def/set order used for adding it.
 */
public void deletePublicCommunity(Target targ)
    throws InDemoModeException
    {
    sendCommand(targ, "purge snmp public");
    sendCommand(targ, "clear snmp public");
    }



/*--------------------------------------------------------------------------*/

/**
* used to keep track of those targets which need to
* be rebooted.
**/
public Vector needRebootTargs = null;


/**
 * Protected and static, so subclasses and same-package code can read it without an instance.
 */
protected static final String NO_MODEM 	= "< do not use >";

/**
* minimum firmware version for this LRS script.
**/
private final static String MIN_FIRMWARE_VERSION = "B1.0/101";

/*--------------------------------------------------------------------------*/
} // LRSScript
/*--------------------------------------------------------------------------*/
