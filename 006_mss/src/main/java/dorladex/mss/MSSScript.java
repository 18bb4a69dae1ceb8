/*
 * Supplies the device-specific script for this server family: the authentication type, the
 * maintenance menu tree, the statistics page, the help database name, command verbs and firmware
 * checks. It also reads and changes boot settings by sending CLI commands and parsing their text
 * replies. authEvent scans result messages for reboot notices and calls forceReboot, which queues
 * the default target in needRebootTargs. needToRebootScript hands that queue to the caller and
 * clears it. The setters that pick between "change server ..." and "change ..." need the main
 * server set, because they read its ending port number.
 */
package dorladex.mss;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.Statistics;
import dorladex.dorladex.Target;
import dorladex.mss.server.MSSServer;

public final class MSSScript extends dorladex.dorladex.GordianScript 
{

    /**
     * Runs before the superclass handler, so any message that matches a reboot notice is already
     * flagged handled when the superclass sees it. Messages that are errors or already handled are
     * skipped.
     */
    protected void authEvent(dorladex.dorladex.Target target, dorladex.dorladex.AuthEvent evt)
    {
    	// check for messages from the server that might
    	// mean we need to reboot this server

     	Enumeration enumeration = ((dorladex.dorladex.ResultMessageEvent)evt).messages();
    	while (enumeration.hasMoreElements())
    	{
    	    dorladex.dorladex.ResultMessage msg =
    	    	(dorladex.dorladex.ResultMessage)enumeration.nextElement();

	    dorladex.dorladex.Debug.report("Message = " + msg);

    	    if (msg.error || msg.handled)
    	    	continue;

    	    // A message containing either rebootInfos string queues a reboot. If both strings
    	    // match, forceReboot runs twice, but it adds the target only once.
    	    for (int i = 0; i < rebootInfos.length; i++)
    	    {
    	    	if (msg.result.indexOf(rebootInfos[i]) != -1)
    	    	{
    	    	    forceReboot();
    	    	    msg.handled = true;
    	    	}
    	    }
    	}

	super.authEvent(target, evt);

	return;
    }

    /**
     * Drains the pending reboot list: the caller gets the current vector and the field is reset to
     * null, so a second call returns an empty vector until forceReboot runs again.
     */
    public Vector needToRebootScript()
    {
    	Vector res = needRebootTargs;
    	if (res == null)
    	    return new Vector(1);

	needRebootTargs = null;
	return res;
    }

    /**
     * Creates the list lazily and adds defaultTarget only if it is not already present, so
     * repeated reboot notices leave one entry per target.
     */
    public void forceReboot()
    {
    	dorladex.dorladex.Debug.report("*** need reboot!");
    	if (needRebootTargs == null)
    	    needRebootTargs = new Vector(3);
    	if (!needRebootTargs.contains(defaultTarget))
    	{
    	    dorladex.dorladex.Debug.report(
    	    	"*** targ added to reboot list: " +
    	    	defaultTarget.getServerIPAddress() + "," +
    	    	defaultTarget.getServerName());
    	    needRebootTargs.addElement(defaultTarget);
    	}
    }

    /**
     * Appends two values to the caller's vector, the second matching MIN_FIRMWARE_VERSION, and
     * names the authentication scheme.
     */
    public String getAuthenticationType(java.util.Vector otherInfo) 
    {
	otherInfo.addElement(new String("5b"));
	otherInfo.addElement(new String("V3.5/1"));
	return "GordianTelnet";
    }

    protected String firstInitialSetup()
    {
    	return "InterviewSelect";
    }


    /**
     * Builds the maintenance menu. The first argument of each add call is a depth: depth-2 entries
     * follow the depth-1 parent added just before them, and depth-3 entries follow the depth-2
     * TCP/IP parent. The string arrays are the keywords attached to each page. The descriptions
     * use <Key|text> markup.
     */
    protected dorladex.dorladex.Maintenance createMaintenance() 
    {
	Maintenance depot;
	String[] bootKeys = { "boot parameters", "boot", "tftp", "bootp", "rarp", "loadhost", "software", "startup", "reload" };
	String[] charKeys = { "inactivity timer", "network buffer", "serial delay", "rlogin", "incoming password", "incoming connection", "telnet", "lat", "none", "both" };
	String[] limitKeys = { "password limit", "retransmit limit", "session limit" };
	String[] nameKeys = { "server name", "name" };
	String[] passwordKeys = { "change password", "password", "passwords" };
	String[] portKeys = { "serial port", "characteristics", "baud rate", "modem", "ppp", "slip", "parity", "flow control", "modem control", "character size", "terminal type", "verify", "incoming password", "break", "telnet pad", "stop bits", "port", "username", "name", "speed", "command", "function", "response strings", "autobaud", "authenticate", "autostart", "session limit", "dsrlogout", "dtrwait", "inactivity logout", "interrupt", "password", 
	    "local switch", "backward switch", "forward switch", "PPP detect", "SLIP detect", "signal check", "verification", "parallel port" };
	String[] latKeys = { "LAT", "DEC", "circuit timer", "groups", "group" };
	String[] RS485Keys = { "RS485", "wire", "2wire", "4wire", "2 wire", "4 wire", "termination", "txdrive", "tx", "tx drive" };
	String[] wirelessKeys = { "wireless", "802.11", "reset",
	    "mac", "macaddress", "mac address", "card", "mss",
	    "ess id", "ess", "essid", "ess", "ap",
	    "networkmode", "network mode", "network", "adhoc", "infrastructure",
	    "channel",
	    "frequency"
	 };
	String[] nwGeneralKeys = { "NetWare", "loadhost", "routing", "encapsulation", "frame type", "internal frame", "internal network", "internal routing", "IPX", "IPX Frame", "Frame Type", "802.2", "Ethernet_II", "Ethernet II", "SNAP", "802.3" };
	String[] ipKeys = { "TCP", "IP", "TCPIP", "TCP/IP", "ipaddress", "ip address", "subnet", "netmask", "domain", "nameserver", "secondary nameserver", "gateway", "secondary gateway" };
	String[] ipSecKeys = { "ip security", "security", "telnet", "rlogin", "TCP/IP", "tcp", "rtel" };
	String[] snmpKeys = { "simple network management protocol", "snmp", "manage", "community", "communities", "access" };


	// If the Maintenance constructor throws, the stack trace is logged and null is returned
	// instead of a partial menu.
	try {
	    depot = new Maintenance(this);
	} catch (Exception e) {
	    dorladex.dorladex.Debug.printStackTrace(e);
	    return null;
	}

	depot.addChildParm(1, "Boot Parameters", "MaintBootParamsPage", bootKeys, "Edit the values which affect the <MaintBootParamsPageDesc|boot process>.");

	depot.addParentParm(1, "General Server");
	depot.addChildParm(2, "Characteristics", "MaintServerCharPage", charKeys, "Edit the following server parameters: <InactiveTimer|inactivity timer>, <NetworkBuffering|network buffering>, <SerialDelay|serial delay>, <Rlogin|rlogin>, and <IncomingConnect|incoming connections> including <IncomingPassword|incoming password>.");
	depot.addChildParm(2, "Limits", "MaintServerMiscPage", limitKeys, "Edit the following server parameters: <PasswordLimit|Password Limit>, <RetransLimit|retransmit limit>, and <SessionLimit|session limit>.");
	depot.addChildParm(2, "Name", "MaintChangeNamePage", nameKeys, "Change the <MaintChangeNamePageDesc|name> of this "+ mainServer.getProductName() + ".");
	depot.addChildParm(2, "Passwords", "MaintPasswordPage", passwordKeys, "Change the privileged and login <MaintPasswordPageDesc|passwords> which are required for connecting to this " + mainServer.getProductName() + ".");

	depot.addChildParm(1, "Ports", "MaintPortsPage", portKeys, "Edit the configuration of this " + mainServer.getProductName() + "'s " + "<MaintPortsPageDesc|port>.");

	depot.addParentParm(1,"Protocols");

	// The RS485, 802.11, LAT and NetWare pages appear only when the main server reports the
	// matching capability. TCP/IP and its two children are always added.
	if (((MSSServer) getMainServer()).hasRS485Commands()) {
	    depot.addChildParm(2, "RS485", "MaintRS485Page", RS485Keys, "Edit <Maint485PageDesc|RS485 settings>.");
	}
	if (((MSSServer) getMainServer()).has80211()) {
	    depot.addChildParm(2, "802.11", "Maint80211Page", wirelessKeys, "Edit <Maint80211PageDesc|802.11 settings>.");
	}

        if (((MSSServer) getMainServer()).hasLAT()) {
	    depot.addChildParm(2, "LAT", "MaintLATPage", latKeys, "Edit <MaintLATPageDesc|LAT settings>.");
        }

        if (((MSSServer) getMainServer()).hasNETWARE()) {
	    depot.addChildParm(2, "NetWare", "MaintNetwareGeneralPage", nwGeneralKeys, "Edit <MaintNetwareGeneralPageDesc|NetWare settings>.");
	}
	    
	depot.addParentParm(2, "TCP/IP");
	depot.addChildParm(3, "General", "MaintTCPIPPage", ipKeys, "Edit <MaintTCPIPPageDesc|IP settings> such as address and network mask.");
	depot.addChildParm(3, "Security", "MaintIPSecurityPage", ipSecKeys, "Edit the <MaintIPSecurityPageDesc|IP security> table.");

	depot.addChildParm(1, "SNMP", "MaintSNMPPage", snmpKeys, "Change the <SNMPSetCommunity|snmp read/write community>.");

	return depot;
    }


    /**
     * Returns null, after logging the stack trace, if the Statistics page cannot be constructed.
     */
    protected Statistics createStatistics() 
    {
	try {
	    Statistics depot = new Statistics("StatsMainPage", this);
	    return depot;
	} catch (Exception e) {
	    dorladex.dorladex.Debug.printStackTrace(e);
	    return null;
	}
    }

    protected String getHelpDatabaseName()
    {
	return "MSSHelpDatabase";
    }

    public String getScriptVersion()
    {
	return Version.value;
    }

    public long getScriptBuildNumber()
    {
        return Version.build;
    }

    protected String getRequiredDorlaDexVersion()
    {
	return "2";
    }

    public String getMinFirmwareVersion()
    {
    	return MIN_FIRMWARE_VERSION;
    }

    /**
     * Command verbs for this device: "change" to define and "delete" to purge. The set and clear
     * verbs return null.
     */
    public String defCommand()
    {
    	return "change";
    }

    public String setCommand()
    {
    	return null;
    }

    public String purgeCommand()
    {
    	return "delete";
    }

    public String clearCommand()
    {
    	return null;
    }

    /**
     * Picks the expected magic value from the product ID, one for "5f" or "5h" and another for
     * every other platform, then checkMagicOfSysFile tests the stream against it.
     */
    public boolean isValidFirmwareFile(dorladex.dorladex.Target target,
				       InputStream stream)
    {
	String platform = getProductID(target);
	dorladex.dorladex.Debug.report("We are going to load software to " + platform);
	if (platform.equals("5f") || platform.equals("5h"))
	    return checkMagicOfSysFile(stream, (short) 0xa00);
	else
	    return checkMagicOfSysFile(stream, (short) 0x150);	
    }


    public String getCurrentLoadHost(Target target)
	throws IOException
    {		
	
	String res;
    	try 
    	{
	    res = sendCommand(target, "show server boot");
	} 
	catch (InDemoModeException e) 
	{
	    return null;
	}
    	if (res == null)
	    throw new IOException("no response");

    	int i = res.indexOf("TFTP Loadhost:");
    	if (i == -1)
	    return null;
    	i += ((String)"TFTP Loadhost:").length();
    	while (Character.isWhitespace(res.charAt(i)))
	    i++;
    	int j = i;
    	while (!Character.isWhitespace(res.charAt(j)))
	    j++;
    	String loadHost = res.substring(i, j);
    	if (loadHost.equals("(undefined)"))
	    loadHost = "0.0.0.0";
    	return loadHost;
     }

    /**
     * Ensures a main server exists before reading its ending port number. Servers with more than
     * one port take the "change server loadhost" form, others "change loadhost".
     */
    public void setLoadHost(Target target, String newhost, boolean set)
	throws InDemoModeException
    {
	Debug.report("SERVER", 9, "MSSScript.setLoadHost");
	if (getMainServer() == null)
	    setMainServer("setLoadHost", false);
    	if (((MSSServer)getMainServer()).getEndingPortNumber() > 1)
	    sendCommand(target,"change server loadhost " + newhost);
	else
	    sendCommand(target,"change loadhost " + newhost);
    }  	

    /**
     * Uses the same port-count rule as setLoadHost to choose between "change server ipaddress" and
     * "change ipaddress".
     */
    public void setServerIPAddress(Target target, String newaddr, boolean set)
	throws InDemoModeException
    {
	Debug.report("SERVER", 9, "MSSScript.setServerIPAddress");
	if (getMainServer() == null)
	    setMainServer("setServerIPAddress", false);
    	if (((MSSServer)getMainServer()).getEndingPortNumber() > 1)
	    sendCommand(target,"change server ipaddress " + newaddr);
	else
	    sendCommand(target,"change ipaddress " + newaddr);
    }  	

    /**
     * Unlike the load host, the value runs to the end of the line, so names with spaces survive.
     * For example, "Software File:  (default path) X.SYS" becomes "X.SYS" after the 15-character
     * prefix is removed.
     */
    public String getCurrentSoftware(Target target)
	throws IOException
    {
	String res;
    	try {
	    res = sendCommand(target, "show server boot");
	} catch (InDemoModeException e) {
	    return null;
	}
    	if (res == null)
	    throw new IOException("no response");

    	int i = res.indexOf("Software File:");
    	if (i == -1)
	    return null;
    	i += ((String)"Software File:").length();
    	while (Character.isWhitespace(res.charAt(i)))
	    i++;
    	int j = i;
    	while (res.charAt(j) != '\n')
	    j++;

    	String software = res.substring(i, j);
    	if (software.startsWith("(default path) "))
	    software = software.substring(15);

    	return software;
    }

    /**
     * Quotes the file name in the command and uses the same port-count rule as setLoadHost to
     * choose the command form.
     */
    public void setSoftware(Target target, String newsoftware, boolean set)
	throws InDemoModeException
    {
    	if (((MSSServer)getMainServer()).getEndingPortNumber() > 1)
	    sendCommand(target,"change server software \"" + newsoftware + "\"");
	else
	    sendCommand(target,"change software \"" + newsoftware + "\"");
    }
    
    public void rebootReload(Target target)
	throws InDemoModeException
    {
	sendCommand(target, "init reload", false, true);
    }

    /**
     * Reports the public community as present without querying the target. The add and delete
     * methods below do nothing.
     */
    public boolean checkForPublicCommunity(Target target)
	throws IOException
    {
    	return true;
    }

    public void addPublicCommunity(Target target)
	throws InDemoModeException
    {
	;
    }

    public void deletePublicCommunity(Target target)
	throws InDemoModeException
    {
	;
    }

    /**
     * Reply substrings that mean a change takes effect only after a reboot; authEvent matches them
     * with indexOf.
     */
    String[] rebootInfos = { "TCP users exist - reboot to take effect", "Must reboot for changes to take effect" };

    /**
     * Null means no reboot is pending. It is filled by forceReboot and drained by
     * needToRebootScript.
     */
    private java.util.Vector needRebootTargs = null;

    private static final String MIN_FIRMWARE_VERSION = "V3.5/1";

}
