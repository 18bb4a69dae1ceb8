/*
 * Supplies the EPS answers to the GordianScript framework: fixed names for the first setup page,
 * help database and command words, the maintenance tree and statistics page, firmware and loadhost
 * handling over CLI commands, and reboot tracking. authEvent scans command results for the texts
 * in rebootInfos and queues the default target through forceReboot into needRebootTargs, which
 * needToRebootScript hands out and resets. Reads of "list server boot" return null in demo mode
 * and throw IOException when no reply comes.
 */
package dorladex.eps;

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

/**
 * The EPS print servers: the service wizard, the maintenance pages and the statistics, in the
 * def/set/purge/clear command dialect.
 */
public final class EPSScript extends GordianScript
{

/**
 * Messages whose result contains a rebootInfos entry queue the default target for reboot and are
 * marked handled before the event is passed on.
 */
protected void authEvent(Target targ, AuthEvent event)
    {
    // Every event reaching here must be a ResultMessageEvent; another kind fails the cast.
    Enumeration enumeration = ((ResultMessageEvent)event).messages();
    while (enumeration.hasMoreElements())
        {
        ResultMessage msg = (ResultMessage)(enumeration.nextElement());
        // Errors and messages already handled are left alone.
        if (msg.error || msg.handled)
            continue;
        for (int i=0; i<rebootInfos.length; i++)
            {
            // A plain substring search: a result containing "There are still active connections"
            // anywhere queues the reboot and marks the message handled.
            if (msg.result.indexOf(rebootInfos[i]) != -1)
                {
                forceReboot();
                msg.handled = true;
                }
            }
        }

    // The base class sees the messages after they have been marked.
    super.authEvent(targ, event);
    }

/**
 * Hands the pending list to the caller and clears it; an empty Vector when nothing is pending.
 */
public Vector needToRebootScript()
    {
    Vector res = needRebootTargs;
    if (res == null)
        return new Vector(1);
    // Clearing the field means the next forceReboot starts a new list and a second call here
    // returns an empty one.
    needRebootTargs = null;
    return res;
    }

public void forceReboot()
    {
    Debug.report("*** need reboot!");
    if (needRebootTargs == null)
        needRebootTargs = new Vector(3);
    // contains keeps the default target in the list once, even when several messages or texts
    // match.
    if (! needRebootTargs.contains(defaultTarget))
        needRebootTargs.addElement(defaultTarget);
    }


/**
 * Substrings of a command result that mean the change needs a reboot.
 */
String rebootInfos[] = {
    "There are still active connections"
    };


/**
 * Appends the product ID and the minimum firmware version to the caller's vector.
 */
public String getAuthenticationType(Vector infoFromUsr)
    {
    infoFromUsr.addElement("5a");
    infoFromUsr.addElement(MIN_FIRMWARE_VERSION);
    // The two values are appended after whatever infoFromUsr already holds.
    return("GordianTelnet");
    }


protected String firstInitialSetup()
    {
    // The page name matches the InterviewSelect key of EPSHelpDatabase.
    return("InterviewSelect");
    }


/**
 * Returns null if Maintenance cannot be built. The calls are in tree order.
 */
protected Maintenance createMaintenance()
    {
    // Keyword lists, one per page, passed with that page's entry below.
    String passwordKeys[] = { "change password","password","passwords","retry limit","incoming","telnet" };
    String portKeys[] = { "serial port","parallel port","characteristics","baud rate","parity","flow control","modem control","character size","terminal type","stop bits","port","name","speed","bitronics","access","preferred","dedicated","telnet","lat" };
    String serviceKeys[] = { "service","printer","queue","tcp port","telnet port","appletalk","netware","lanmanager","lat","rtel","postscript","psconvert","soj","eoj","identification","banner","binary","formfeed" };
    String nwGeneralKeys[] = { "NetWare","loadhost","access list","fileserver" };
    String ndsKeys[] = { "NetWare","NDS","context","tree","license" };

    Maintenance maint = null;
    try
        {
        maint = new Maintenance(this);
        }
    catch (Exception e)
        {
        Debug.printStackTrace(e);
        // A failed Maintenance is logged and reported as null, with no entries added.
        return(null);
        }

    // Entries are added in the order shown, each after the number it is given; the descriptions
    // use the <key|text> link form, whose keys such as ServiceDef and MaintPortsPageDesc
    // EPSHelpDatabase maps to pages.
    maint.addParentParm(1, "General Server");
    maint.addChildParm(2, "Passwords", "MaintPasswordPage", passwordKeys, "Change the privileged and login <MaintPasswordPageDesc|passwords> as well as the retry limit and whether incoming sessions require a password." );
    // getFamily() puts the family name into the text when the tree is built.
    maint.addChildParm(1, "Ports", "MaintPortsPage", portKeys, "Edit the configuration of the "+getFamily()+"'s <MaintPortsPageDesc|serial and parallel ports>." );
    maint.addParentParm(1, "Protocols");
    maint.addParentParm(2, "NetWare");
    maint.addChildParm(3, "General", "MaintNetwareGeneralPage", nwGeneralKeys, "Edit the <MaintNetwareGeneralPageDesc|NetWare loadhost and file server access list>." );
    maint.addChildParm(3, "NDS", "MaintNetwareNDSPage", ndsKeys, "Edit the <MaintNetwareNDSPageDesc|NetWare Directory Services> context and tree." );
    maint.addChildParm(1, "Services", "MaintServicesPage", serviceKeys, "Add, edit, and delete <ServiceDef|services>. A service is a printer resource that can be used over the network." );

    return(maint);
    }


/**
 * Returns null if Statistics cannot be built; the exception is only logged.
 */
protected Statistics createStatistics()
    {
    Statistics stat = null;
    try
        {
        // Its page name matches the StatsMainPage help key.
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
    // Names the EPSHelpDatabase class in this package.
    return("EPSHelpDatabase");
    }


public String getScriptVersion()
    {
    return(Version.value);
    }


public long getScriptBuildNumber()
    {
    return(Version.build);
    }


protected String getRequiredDorlaDexVersion()
    {
    return("2");
    }


public String getMinFirmwareVersion()
    {
    return(MIN_FIRMWARE_VERSION);
    }


public String defCommand()
    {
    // DataNode prefixes each changed value's command with this word and, when the value may be
    // applied at once, with setCommand's as well.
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
 * The EPS products (5a, 5c, 5e) take one magic value; every other ID is rejected.
 */
public boolean isValidFirmwareFile(Target targ, InputStream sysFile)
    {
    String pid = getProductID(targ);
    Debug.report("We are going to load software to "+pid);
    // All three IDs are checked against the same magic value.
    if (pid.equals("5a") || pid.equals("5c") || pid.equals("5e"))
        return checkMagicOfSysFile(sysFile,(short)0x150);
    Debug.report("FLOW",0,"Unknown "+getFamily()+"!");
    return false;
    }


/**
 * The token after "TFTP Loadhost:" of "list server boot"; "(undefined)" is 0.0.0.0. Null in
 * demo mode or without the label.
 */
public String getCurrentLoadHost(Target targ)
    throws IOException
    {
    String res = null;
    try
        {
        // The loadhost and software reads send the same command and parse different lines of its
        // reply.
        res = sendCommand(targ, "list server boot");
        }
    catch (InDemoModeException x)
        {
        return null;
        }
    // A missing reply is an error, while a reply lacking the label gives null.
    if (res == null)
        throw new IOException("no response");

    String kwd = "TFTP Loadhost:";
    int i = res.indexOf(kwd);
    if (i == -1)
        return null;
    i += kwd.length();
    while (i < res.length() && Character.isWhitespace(res.charAt(i)))
        i++;
    int j = i;
    while (j < res.length() && ! Character.isWhitespace(res.charAt(j)))
        j++;

    String lh = res.substring(i, j);
    if (lh.equals("(undefined)"))
        lh = "0.0.0.0";
    return(lh);
    }


public void setLoadHost(Target targ, String newhost, boolean set) throws InDemoModeException
    {
    // def stores the value; set, sent second and only when asked, applies it at once.
    sendCommand(targ, "def server loadhost "+newhost);
    if (set)
        sendCommand(targ, "set server loadhost "+newhost);
    }


public void setServerIPAddress(Target targ, String newhost, boolean set) throws InDemoModeException
    {
    sendCommand(targ, "def proto ip ipaddress "+newhost);
    if (set)
        sendCommand(targ, "set proto ip ipaddress "+newhost);
    }


/**
 * The rest of the "Software File:" line of "list server boot", less a "(default path) " prefix.
 */
public String getCurrentSoftware(Target targ)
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

    String kwd = "Software File:";
    int i = res.indexOf(kwd);
    if (i == -1)
        return null;
    i += kwd.length();
    int j = res.indexOf('\n', i);
    // The rest of the line is trimmed, so a CR before the newline goes too; "Software File:
    // (default path) abc" gives "abc", and the prefix is removed only when a space follows it.
    String lh = (j == -1 ? res.substring(i) : res.substring(i, j)).trim();
    if (lh.startsWith("(default path) "))
        lh = lh.substring("(default path) ".length());
    return(lh);
    }


public void setSoftware(Target targ, String newsoftware, boolean set)
    throws InDemoModeException
    {
    sendCommand(targ, "def server software "+"\""+newsoftware+"\"");
    if (set)
        sendCommand(targ, "set server software "+"\""+newsoftware+"\"");
    }


public void rebootReload(Target targ)
    throws InDemoModeException
    {
    sendCommand(targ,"init reload",false,true);
    }


/**
 * The EPS has no public community to manage: these hooks do nothing.
 */
public boolean checkForPublicCommunity(Target targ)
    throws IOException
    {
    return true;
    }


public void addPublicCommunity(Target targ)
    throws InDemoModeException
    {
    }


public void deletePublicCommunity(Target targ)
    throws InDemoModeException
    {
    }


/**
* used to keep track of those targets which need to
* be rebooted.
**/
private Vector needRebootTargs = null;

/**
* minimum firmware version for this EPS script.
**/
private final static String MIN_FIRMWARE_VERSION = "V3.5/1";

} // EPSScript
