/*
 * Part of the network terminal server stand-in (see Device): the MSS family (the serial servers
 * of PRODUCTS, by default MSS1, 5b). Its change commands write a setting at once (stored and in
 * effect; the network settings of REBOOT are stored only, and come into effect at the next boot),
 * delete removes IP security entries, and its show commands print the settings in the
 * layouts that the program's MSS node classes and pages read. On a single-port unit the commands
 * may carry the "server " or "port 1 " prefix of the multiport form or not.
 * The rs485, 802.11 and NetWare settings are known only to the products with that feature.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Simulates the MSS family of serial servers: a product is picked from PRODUCTS by platform id,
 * and its feature letters decide which of the RS485, WIRELESS and NETWARE setting tables apply
 * beyond SERVER. command routes change, delete ipsecurity, show and zero to the helpers. change
 * matches the words against the tables and calls store, which checks the value by its kind and
 * writes it to the device's settings, both stored and in effect unless the key is in REBOOT. The
 * show helpers read the in-effect copy back into fixed text layouts.
 */
class Mss extends Family
{
	/**
	 * The products: platform id, name, number of ports and features (R an RS-485 port, W an
	 * 802.11 card, N NetWare).
	 */
	private static final String[][] PRODUCTS = { { "5b", "MSS1", "1", "" }, { "5d", "MSS-D", "4", "" },
			{ "5f", "MSS-F", "1", "R" }, { "5g", "MSS-G", "1", "W" }, { "5h", "MSS-H", "1", "RW" },
			{ "5i", "MSS-I", "2", "N" } };

	private final String features;

	Mss()
	{
		this("5b");
	}

	Mss(String id)
	{
		this(find(id));
	}

	private Mss(String[] product)
	{
		super("MSS", product[0], product[1], "V3.6/1(000301)", Integer.parseInt(product[2]));
		features = product[3];
	}

	private static String[] find(String id)
	{
		for (String[] p : PRODUCTS)
			if (p[0].equals(id))
				return p;
		throw new IllegalArgumentException("unknown MSS product " + id);
	}

	Family product(String id)
	{
		return new Mss(id);
	}

	/**
	 * Settings written as "change <words> <value>": command words, settings key (port settings
	 * below "port|<n>|"), kind and default. Kinds: E Enabled/Disabled, N number, A address (none and
	 * 0.0.0.0 unset), O text or none, T text, S secret, I inactivity timer (N or Ns), G group list
	 * (none and 0 unset), or the allowed words separated by "/".
	 */
	private static final String[][] SERVER = {
			{ "buffering", "server buffering", "N", "4096" },
			{ "incoming password", "server incoming password", "password/nopassword", "password" },
			{ "incoming nopassword", "server incoming password", "password/nopassword", null },
			{ "incoming", "server incoming", "both/telnet/lat/none", "both" },
			{ "loginpass", "server login password", "S", null },
			{ "privpass", "server privileged password", "S", null },
			{ "name", "server name", "T", null },
			{ "password limit", "server password limit", "N", null },
			{ "retransmit limit", "server retransmit limit", "N", "10" },
			{ "rlogin", "server rlogin", "E", "Disabled" },
			{ "session limit", "server session limit", "N", "4" },
			{ "serial delay", "server serial delay", "N", "0" },
			{ "inactive timer", "server inactive timer", "I", "30" },
			{ "lat identification", "server identification", "T", "MSS1" },
			{ "lat groups", "lat groups", "G", "" },
			{ "lat circuit timer", "lat circuit timer", "N", "80" },
			{ "ipaddress", "ip address", "A", null },
			{ "subnet mask", "ip subnet", "A", "255.0.0.0" },
			{ "secondary gateway", "ip secondary gateway", "A", "" },
			{ "gateway", "ip gateway", "A", "" },
			{ "secondary nameserver", "ip secondary nameserver", "A", "" },
			{ "nameserver", "ip nameserver", "A", "" },
			{ "domain", "ip domain", "O", "" },
			{ "secondary loadhost", "boot secondary loadhost", "A", "" },
			{ "loadhost", "boot loadhost", "A", "" },
			{ "bootgate", "boot gateway", "A", "" },
			{ "software", "boot software", "T", "MSS1.SYS" },
			{ "bootp", "boot bootp", "E", "Enabled" },
			{ "rarp", "boot rarp", "E", "Enabled" },
			{ "dhcp", "boot dhcp", "E", "Enabled" },
			{ "silentboot", "boot silentboot", "E", "Disabled" },
			{ "startup file", "boot startup file", "O", "" },
			{ "startup retry", "boot startup retry", "N", "3" },
			{ "snmpsetcomm", "snmp set community", "O", "" },
	};

	/** The settings of the RS-485 port, the 802.11 card and NetWare, as in SERVER. */
	private static final String[][] RS485 = {
			{ "rs485", "rs485", "E", "Enabled" },
			{ "rs485 txdrive", "rs485 txdrive", "always/auto", "always" },
			{ "rs485 mode", "rs485 mode", "4wire/2wire", "4wire" },
			{ "rs485 termination", "rs485 termination", "E", "Disabled" },
	};
	private static final String[][] WIRELESS = {
			{ "80211", "80211", "E", "Disabled" },
			{ "80211 networkmode", "80211 network mode", "adhoc/infrastructure", "infrastructure" },
			{ "80211 macaddress", "80211 mac address", "card/mss", "mss" },
			{ "80211 essid", "80211 essid", "O", "" },
			{ "80211 channel", "80211 channel", "Any/1/2/3/4/5/6/7/8/9/10/11", "Any" },
			{ "80211 region", "80211 region", "FCC/IC/ETSI/Spain/France/MKK", "FCC" },
	};
	private static final String[][] NETWARE = {
			{ "netware loadhost", "boot netware loadhost", "O", "" },
	};

	/** SERVER and the settings of this product's features. */
	private List<String[]> settings()
	{
		List<String[]> r = new ArrayList<String[]>(Arrays.asList(SERVER));
		if (features.contains("R"))
			r.addAll(Arrays.asList(RS485));
		if (features.contains("W"))
			r.addAll(Arrays.asList(WIRELESS));
		if (features.contains("N"))
			r.addAll(Arrays.asList(NETWARE));
		return r;
	}

	/** Settings keys that a unit takes up only when it starts. */
	private static final List<String> REBOOT = List.of("ip address", "ip subnet", "ip gateway",
			"ip secondary gateway", "server buffering");

	/** Port settings, "change [port <n> ]<words> <value>". */
	private static final String[][] PORT = {
			{ "access", "access", "dynamic/local/none/remote", "dynamic" },
			{ "backward switch", "backward", "O", "" },
			{ "forward switch", "forward", "O", "" },
			{ "local switch", "local switch", "O", "" },
			{ "break", "break", "none/local/remote", "local" },
			{ "charsize", "charsize", "7/8", "8" },
			{ "stopbits", "stopbits", "1/2", "1" },
			{ "flow control", "flow control", "slowcts/cts/none/xon", "none" },
			{ "parity", "parity", "even/odd/none/mark/space", "none" },
			{ "speed", "speed", "N", "9600" },
			{ "portname", "name", "T", "Port_1" },
			{ "termtype", "termtype", "O", "" },
			{ "modem control", "modem control", "E", "Disabled" },
	};

	/** Port characteristics: command words and the word show port prints. */
	private static final String[][] FLAGS = { { "dsrlogout", "DSR" }, { "dtrwait", "Dtrwait" },
			{ "inactive logout", "Inactive" }, { "passflow", "PassFlow" },
			{ "password protect", "Password" }, { "signal check", "Signal" },
			{ "password incoming", "IncPassword" }, { "autobaud", "Autobaud" },
			{ "autostart", "Autostart" }, { "telnetpad", "Telnet" }, { "verify", "Verify" } };

	/** When the counters were last zeroed, and how many commands had come in by then. */
	private long zeroed = System.currentTimeMillis();
	private int zeroedCommands;

	Map<String, String> defaults(Device device)
	{
		Map<String, String> d = super.defaults(device);
		for (String[] s : settings())
			if (s[3] != null)
				d.put(s[1], s[3]);
		d.put("server identification", product);
		d.put("boot software", product + ".SYS");
		d.put("ip address", device.address);
		for (int p = 1; p <= ports; p++)
		{
			for (String[] s : PORT)
				d.put("port|" + p + "|" + s[1], s[3]);
			d.put("port|" + p + "|name", "Port_" + p);
			for (String[] f : FLAGS)
				d.put("port|" + p + "|" + f[0], "Disabled");
			d.put("port|" + p + "|service", "");
		}
		return d;
	}

	boolean needsPrivilege(List<String> words)
	{
		return super.needsPrivilege(words) || words.get(0).equalsIgnoreCase("delete");
	}

	String command(Session session, List<String> words)
	{
		Device device = session.device;
		String verb = words.get(0).toLowerCase();
		List<String> rest = words.subList(1, words.size());
		if (verb.equals("change") && rest.size() > 0)
			return change(device.settings, rest);
		if (verb.equals("delete") && rest.size() == 2 && rest.get(0).equalsIgnoreCase("ipsecurity"))
			return deleteIPSecurity(device.settings, rest.get(1));
		if (verb.equals("show"))
			return show(device, rest);
		if (verb.equals("zero") && rest.isEmpty())
		{
			zeroed = System.currentTimeMillis();
			zeroedCommands = device.getCommandLog().size();
			for (int p = 1; p <= ports; p++)
				device.portSockets.zero(p);
			return "";
		}
		return null;
	}

	// ---------------------------------------------------------------- writing

	private String change(Settings s, List<String> words)
	{
		int port = 0;
		if (words.get(0).equalsIgnoreCase("server"))
			words = words.subList(1, words.size());
		else if (words.get(0).equalsIgnoreCase("port") && words.size() > 2)
		{
			port = port(words.get(1));
			if (port < 0)
				return "%Error: No such port";
			words = words.subList(2, words.size());
		}
		String line = join(words, 0, words.size()).toLowerCase();
		if (line.startsWith("ipsecurity ") && port == 0)
			return changeIPSecurity(s, words);
		String portKey = "port|" + (port == 0 ? 1 : port) + "|";
		if (line.startsWith("preferred ") || line.startsWith("dedicated "))
			return changeService(s, portKey, words);
		for (String[] f : FLAGS)
			if (line.startsWith(f[0] + " ") && count(f[0]) + 1 == words.size())
				return store(s, portKey + f[0], "E", words.get(words.size() - 1));
		for (String[] p : PORT)
			if (line.startsWith(p[0] + " ") && count(p[0]) + 1 == words.size())
				return store(s, portKey + p[1], p[2], words.get(words.size() - 1));
		if (port != 0)
			return "%Error: Unknown port setting";
		for (String[] e : settings())
		{
			int n = count(e[0]);
			// "incoming password" and "incoming nopassword" are whole commands without a value
			if (e[2].startsWith("password/") && line.equals(e[0]))
				return store(s, e[1], e[2], words.get(words.size() - 1));
			if (!e[2].startsWith("password/") && line.startsWith(e[0] + " ") && n + 1 == words.size())
				return store(s, e[1], e[2], words.get(n));
		}
		return "%Error: Unknown command";
	}

	/** Checks and stores a value by its kind; the reply ("" or an error). */
	private static String store(Settings s, String key, String kind, String value)
	{
		String v = value;
		String lower = v.toLowerCase();
		boolean none = lower.equals("none");
		if (kind.equals("E"))
		{
			if (lower.startsWith("enable"))
				v = "Enabled";
			else if (lower.startsWith("disable"))
				v = "Disabled";
			else
				return "%Error: Enabled or Disabled expected";
		}
		else if (kind.equals("N") || kind.equals("I"))
		{
			String digits = kind.equals("I") && lower.endsWith("s") ? lower.substring(0, lower.length() - 1) : lower;
			if (!digits.matches("[0-9]+"))
				return "%Error: Invalid number " + value;
			v = lower;
		}
		else if (kind.equals("A"))
		{
			if (none || v.equals("0.0.0.0"))
				v = "";
			else if (!v.matches("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+"))
				return "%Error: Invalid address " + value;
		}
		else if (kind.equals("O") || kind.equals("G"))
		{
			if (none || (kind.equals("G") && v.equals("0")))
				v = "";
			else if (kind.equals("G") && !v.matches("[0-9]+(-[0-9]+)?(,[0-9]+(-[0-9]+)?)*"))
				return "%Error: Invalid group list " + value;
		}
		else if (kind.indexOf('/') >= 0)
		{
			// stored as the list spells it
			v = null;
			for (String w : kind.split("/"))
				if (w.equalsIgnoreCase(value))
					v = w;
			if (v == null)
				return "%Error: Invalid value " + value;
		}
		s.put(true, key, v);
		if (REBOOT.contains(key))
			return "Must reboot for changes to take effect";
		s.put(false, key, v);
		return "";
	}

	/** preferred|dedicated none, preferred|dedicated TCP|LAT|SPX host[:env] */
	private static String changeService(Settings s, String portKey, List<String> words)
	{
		String type = words.get(0).substring(0, 1).toUpperCase() + words.get(0).substring(1).toLowerCase();
		// the program sends "preferred none" for a port without a service of either kind
		if (words.size() == 2 && words.get(1).equalsIgnoreCase("none"))
			return store(s, portKey + "service", "O", "");
		if (words.size() != 3 || !words.get(1).toUpperCase().matches("TCP|LAT|SPX"))
			return "%Error: Invalid service";
		return store(s, portKey + "service", "T", type + " " + words.get(1).toUpperCase() + " " + words.get(2));
	}

	/**
	 * ipsecurity A Enabled|Disabled, or ipsecurity A incoming X outgoing Y ports L (L: a port
	 * list, 0 standing for the network logins).
	 */
	private static String changeIPSecurity(Settings s, List<String> words)
	{
		String address = words.get(1);
		if (!address.matches("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+"))
			return "%Error: Invalid address " + address;
		if (words.size() == 3)
			return store(s, "ipsec|" + address, "E", words.get(2));
		if (words.size() == 8 && words.get(2).equalsIgnoreCase("incoming")
				&& words.get(4).equalsIgnoreCase("outgoing") && words.get(6).equalsIgnoreCase("ports"))
		{
			String in = words.get(3).toLowerCase();
			String out = words.get(5).toLowerCase();
			if (!in.matches("enabled|disabled") || !out.matches("enabled|disabled")
					|| !words.get(7).matches("[0-9]+(-[0-9]+)?(,[0-9]+(-[0-9]+)?)*"))
				return "%Error: Invalid ipsecurity entry";
			return store(s, "ipsec|" + address, "T", cap(in) + "|" + cap(out) + "|" + words.get(7));
		}
		return "%Error: Invalid ipsecurity entry";
	}

	/** delete ipsecurity all, or one entry (the program may name it address|ports). */
	private static String deleteIPSecurity(Settings s, String which)
	{
		if (which.equalsIgnoreCase("all"))
		{
			s.removeAll(true, "ipsec|");
			s.removeAll(false, "ipsec|");
			return "";
		}
		int bar = which.indexOf('|');
		String key = "ipsec|" + (bar < 0 ? which : which.substring(0, bar));
		if (!s.has(false, key))
			return "%Error: No such entry";
		s.delete(true, key);
		s.delete(false, key);
		return "";
	}

	// ---------------------------------------------------------------- reading

	private String show(Device device, List<String> words)
	{
		Settings s = device.settings;
		String w1 = words.isEmpty() ? "" : words.get(0).toLowerCase();
		String w2 = words.size() > 1 ? words.get(1).toLowerCase() : "";
		if (w1.equals("server") && words.size() == 2 && w2.startsWith("count"))
			return counters(device);
		if (w1.equals("server") && words.size() == 2 && w2.startsWith("boot"))
			return boot(s);
		if (w1.equals("port") && words.size() <= 2)
		{
			int p = words.size() == 1 ? 1 : port(words.get(1));
			return p < 0 ? "%Error: No such port" : port(device, s, p);
		}
		if (w1.equals("ipsecurity") && words.size() == 1)
			return ipSecurity(s);
		if (w1.equals("rs485") && words.size() == 1 && features.contains("R"))
			return rs485(s);
		if (w1.equals("80211") && words.size() == 1 && features.contains("W"))
			return wireless(s);
		if (w1.equals("snmp") && words.size() == 1)
			return "Read-Only Community:  public\nRead/Write Community 1:  " + s.get(false, "snmp set community");
		return null;
	}

	String showServer(Device device)
	{
		Settings s = device.settings;
		String timer = s.get(false, "server inactive timer");
		boolean seconds = timer.endsWith("s");
		String incoming = s.get(false, "server incoming");
		String logins = incoming.equals("both") ? "Telnet LAT" : incoming.equals("telnet") ? "Telnet"
				: incoming.equals("lat") ? "LAT" : "None";
		if (s.get(false, "server incoming password").equals("nopassword"))
			logins += "  (No Passwords Required)";
		return header(device) + "\n"
				+ "Name/Nodenum:  " + s.get(false, "server name") + "/0\n"
				+ "Ident String:  " + s.get(false, "server identification") + "\n"
				+ pad("Inactive Timer (" + (seconds ? "sec" : "min") + "):  "
						+ (seconds ? timer.substring(0, timer.length() - 1) : timer), 35)
				+ "Password Limit:  " + s.get(false, "server password limit") + "\n"
				+ "Session Limit:  " + s.get(false, "server session limit") + "\n"
				+ "Retrans Limit:  " + s.get(false, "server retransmit limit") + "\n"
				+ "Serial Delay:  " + s.get(false, "server serial delay") + "\n"
				+ "Characteristics:  " + (s.get(false, "server rlogin").equals("Enabled") ? "Rlogin" : "None") + "\n"
				+ "Incoming Logins:  " + logins + "\n"
				+ "Groups:  " + s.get(false, "lat groups") + "\n"
				+ "Circuit Timer (msec):  " + s.get(false, "lat circuit timer") + "\n"
				+ pad("TCP/IP Address:  " + undefined(s.get(false, "ip address")), 35)
				+ "Subnet Mask:  " + undefined(s.get(false, "ip subnet")) + "\n"
				+ pad("Nameserver:  " + undefined(s.get(false, "ip nameserver")), 35)
				+ "Backup Nameserver:  " + undefined(s.get(false, "ip secondary nameserver")) + "\n"
				+ pad("TCP/IP Gateway:  " + undefined(s.get(false, "ip gateway")), 35)
				+ "Backup Gateway:  " + undefined(s.get(false, "ip secondary gateway")) + "\n"
				+ "Domain Name:  " + undefined(s.get(false, "ip domain"));
	}

	/** show server counters (and its short form count): counters since the last zero. */
	private String counters(Device device)
	{
		List<String> log = device.getCommandLog();
		int first = Math.min(zeroedCommands, log.size());
		long bytes = 0;
		for (String c : log.subList(first, log.size()))
			bytes += c.length() + 1;
		int messages = log.size() - first;
		// A real unit counts its network traffic here. This method counts only the commands logged
		// since the last zero, each as its length plus one byte, so three commands of 10, 4 and 0
		// characters give 17 bytes and 3 messages. Invalid Packets is always 0.
		return "Seconds since zeroed:  " + (System.currentTimeMillis() - zeroed) / 1000 + "\n"
				+ "Bytes:  " + bytes + "  " + bytes + "\n"
				+ "Messages:  " + messages + "  " + messages + "\n"
				+ "Invalid Packets:  0  0\n"
				+ "Network Buffering Size:  " + device.settings.get(false, "server buffering");
	}

	/** show server bootparams (and boot); Boot Flags names the features that are off. */
	private String boot(Settings s)
	{
		String software = s.get(false, "boot software");
		if (software.indexOf('/') < 0 && software.indexOf('\\') < 0 && software.indexOf(':') < 0)
			software = "(default path) " + software;
		String flags = "";
		if (s.get(false, "boot bootp").equals("Disabled"))
			flags += " Bootp";
		if (s.get(false, "boot rarp").equals("Disabled"))
			flags += " RARP";
		if (s.get(false, "boot dhcp").equals("Disabled"))
			flags += " DHCP";
		if (s.get(false, "boot silentboot").equals("Enabled"))
			flags += " Silent";
		return pad("TFTP Loadhost:  " + undefined(s.get(false, "boot loadhost")), 35)
				+ "Backup TFTP Host:  " + undefined(s.get(false, "boot secondary loadhost")) + "\n"
				+ (features.contains("N") ? "NetWare Loadhost:  " + undefined(s.get(false, "boot netware loadhost")) + "\n" : "")
				+ "Software File:  " + software + "\n"
				+ "Boot Gateway:  " + undefined(s.get(false, "boot gateway")) + "\n"
				+ pad("Startup File:  " + undefined(s.get(false, "boot startup file")), 35)
				+ "Startup retries:  " + s.get(false, "boot startup retry") + "\n"
				+ "Boot Flags:  " + (flags.length() == 0 ? "None" : flags.trim()) + "\n"
				+ "Prom Version:  V4.2 rev1";
	}

	/** show rs485: one line, in the word order that the program reads by position. */
	private static String rs485(Settings s)
	{
		return "RS 485: " + s.get(false, "rs485").toLowerCase() + ". " + s.get(false, "rs485 mode").charAt(0)
				+ " wire mode. tx drive " + (s.get(false, "rs485 txdrive").equals("always") ? "enabled" : "auto")
				+ ".  termination " + s.get(false, "rs485 termination").toLowerCase();
	}

	/** show 80211: one label per setting. */
	private static String wireless(Settings s)
	{
		return "802.11:  " + s.get(false, "80211") + "\n"
				+ "Network Mode:  " + (s.get(false, "80211 network mode").equals("adhoc") ? "Ad Hoc" : "Infrastructure") + "\n"
				+ "MAC Address:  " + (s.get(false, "80211 mac address").equals("card") ? "Card" : "MSS") + "\n"
				+ "ESS ID:  " + undefined(s.get(false, "80211 essid")) + "\n"
				+ "Channel:  " + s.get(false, "80211 channel") + "\n"
				+ "Region:  " + s.get(false, "80211 region");
	}

	private String port(Device device, Settings s, int p)
	{
		String k = "port|" + p + "|";
		String flow = s.get(false, k + "flow control");
		flow = flow.equals("xon") ? "Xon/Xoff" : flow.equals("cts") ? "Cts/Rts" : flow.equals("slowcts") ? "Slow Cts/Rts" : "None";
		StringBuilder chars = new StringBuilder();
		for (String[] f : FLAGS)
			if (s.get(false, k + f[0]).equals("Enabled"))
				chars.append(' ').append(f[1]);
		String service = s.get(false, k + "service");
		String serviceLine = "Preferred Service:  ";
		if (service.length() > 0)
		{
			int sp = service.indexOf(' ');
			serviceLine = service.substring(0, sp) + " Service:  " + service.substring(sp + 1);
		}
		String secs = String.valueOf((System.currentTimeMillis() - zeroed) / 1000);
		// The framing, parity and overrun error counts and the flow control violation count always
		// print 0. A real port counts these errors. Only the byte counts and the state come from
		// portSockets.
		return "Port " + p + ":  Physical Port " + p + " (" + device.portSockets.state(p) + ")\n"
				+ pad("Char Size/Stop Bits:  " + s.get(false, k + "charsize") + "/" + s.get(false, k + "stopbits"), 31)
				+ "Baud Rate:  " + s.get(false, k + "speed") + "\n"
				+ pad("Flow Ctrl:  " + flow, 31) + "Session Limit:  " + s.get(false, "server session limit") + "\n"
				+ pad("Parity:  " + cap(s.get(false, k + "parity")), 31)
				+ "Modem Control:  " + (s.get(false, k + "modem control").equals("Enabled") ? "Enabled" : "None") + "\n"
				+ pad("Access:  " + cap(s.get(false, k + "access")), 31) + "Break Ctrl:  " + cap(s.get(false, k + "break")) + "\n"
				+ "Local Switch:  " + none(s.get(false, k + "local switch")) + "\n"
				+ pad("Forward:  " + none(s.get(false, k + "forward")), 31) + "Backward:  " + none(s.get(false, k + "backward")) + "\n"
				+ pad("Port name:  " + s.get(false, k + "name"), 31) + "Terminal Type:  " + none(s.get(false, k + "termtype")) + "\n"
				+ serviceLine + "\n"
				+ "Characteristics:  " + chars.toString().trim() + "\n"
				+ "Seconds Since Zeroed:  " + secs + "  Framing Errors:  0  Parity Errors:  0\n"
				+ "Flow Control Violations:  0  Overrun Errors:  0  Bytes Input:  " + device.portSockets.input(p)
				+ "  Bytes Output:  " + device.portSockets.output(p) + "\n";
	}

	/**
	 * One header line, then one entry per line: "address access", or "address incoming outgoing
	 * ports", where a list that holds 0 (network logins) shows its other ports and then "Net".
	 */
	private static String ipSecurity(Settings s)
	{
		StringBuilder b = new StringBuilder("Address          Incoming  Outgoing  Ports");
		for (String a : s.names(false, "ipsec|"))
		{
			String[] v = s.get(false, "ipsec|" + a).split("\\|");
			b.append('\n').append(pad(a, 17));
			if (v.length == 1)
			{
				b.append(v[0]);
				continue;
			}
			String ports = v[2];
			if (ports.equals("0"))
				ports = "Net";
			else if (ports.startsWith("0,"))
				ports = ports.substring(2) + " Net";
			b.append(pad(v[0], 10)).append(pad(v[1], 10)).append(ports);
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- helpers

	private int port(String number)
	{
		try
		{
			int n = Integer.parseInt(number);
			return n >= 1 && n <= ports ? n : -1;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private static int count(String words)
	{
		return words.split(" ").length;
	}

	private static String join(List<String> words, int from, int to)
	{
		return String.join(" ", words.subList(from, to));
	}

	private static String cap(String v)
	{
		return v.length() == 0 ? v : v.substring(0, 1).toUpperCase() + v.substring(1);
	}
}
