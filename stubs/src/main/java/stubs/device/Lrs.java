/*
 * Part of the network terminal server stand-in (see Device): the LRS family (a remote access
 * server with 16 serial ports, platform id 7a). Its define/set/purge/clear commands change the
 * settings, its list commands print the stored settings and its show commands the ones in effect,
 * in the layouts that the program's LRS node classes and status pages read.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class Lrs extends Family
{
	Lrs()
	{
		super("LRS", "7a", "LRS16", "V1.3/6(980101)", 16);
	}

	/**
	 * Settings written as "<def|set> <key words> <value>". Kinds: E Enabled/Disabled, N number,
	 * A address (none and 0.0.0.0 unset), O text or none, L logging level or Disabled, T text,
	 * S secret.
	 */
	private static final String[][] SIMPLE = {
			{ "server name", "T", null },
			{ "server login password", "S", null },
			{ "server privileged password", "S", null },
			{ "server password limit", "N", "3" },
			{ "server inactivity timer", "N", "30" },
			{ "server retransmit limit", "N", "50" },
			{ "server session limit", "N", "4" },
			{ "server buffering", "N", "4096" },
			{ "server prompt", "T", "Local_%n>%P" },
			{ "server altprompt", "E", "Disabled" },
			{ "server broadcast", "E", "Enabled" },
			{ "server lock", "E", "Enabled" },
			{ "server rlogin", "E", "Disabled" },
			{ "server uucp", "E", "Disabled" },
			{ "server netware loadhost", "O", "" },
			{ "server software", "T", "LRS16.SYS" },
			{ "server bootp", "E", "Enabled" },
			{ "server rarp", "E", "Enabled" },
			{ "server loadhost", "A", "" },
			{ "server secondary loadhost", "A", "" },
			{ "ip ipaddress", "A", null },
			{ "ip subnet", "A", "255.0.0.0" },
			{ "ip nameserver", "A", "" },
			{ "ip secondary nameserver", "A", "" },
			{ "ip domain", "O", "" },
			{ "ip host limit", "N", "200" },
			{ "ip timeserver", "A", "" },
			{ "ip secondary timeserver", "A", "" },
			{ "ip nbns", "A", "" },
			{ "ip secondary nbns", "A", "" },
			{ "ip routing", "E", "Enabled" },
			{ "ip ethernet default", "E", "Disabled" },
			{ "ip ethernet mtu", "N", "1500" },
			{ "ip ethernet proxy-arp", "E", "Disabled" },
			{ "ip ethernet rip listen", "E", "Enabled" },
			{ "ip ethernet rip send", "E", "Enabled" },
			{ "ip ethernet rip metric", "N", "1" },
			{ "ip ethernet trusted", "E", "Disabled" },
			{ "ip ethernet ttl", "N", "1" },
			{ "logging destination", "T", "Console" },
			{ "logging system", "E", "Disabled" },
			{ "logging network", "E", "Disabled" },
			{ "logging printer", "E", "Disabled" },
			{ "logging commands", "E", "Disabled" },
			{ "logging site", "L", "Disabled" },
			{ "logging modem", "L", "Disabled" },
			{ "logging ip", "L", "Disabled" },
			{ "logging ipx", "L", "Disabled" },
			{ "logging ppp", "L", "Disabled" },
			{ "logging authentication", "L", "Disabled" },
			{ "logging dialback", "L", "Disabled" },
			{ "logging appletalk", "L", "Disabled" },
			{ "appletalk ethernet zone", "O", "" },
			{ "appletalk routing", "E", "Enabled" },
			{ "auth unique", "E", "Disabled" },
			{ "auth kerberos primary", "A", "" },
			{ "auth kerberos secondary", "A", "" },
			{ "auth kerberos timeout", "N", "5" },
			{ "auth kerberos maxtries", "N", "3" },
			{ "auth kerberos encryption", "E", "Disabled" },
			{ "auth kerberos port", "N", "88" },
			{ "auth kerberos realm", "O", "" },
			{ "auth kerberos principle", "O", "" },
			{ "auth kerberos instance", "O", "" },
			{ "auth kerberos authenticator", "S", "" },
			{ "auth kerberos kvno", "N", "0" },
			{ "auth radius primary", "A", "" },
			{ "auth radius secondary", "A", "" },
			{ "auth radius accounting primary", "A", "" },
			{ "auth radius accounting secondary", "A", "" },
			{ "auth radius timeout", "N", "5" },
			{ "auth radius maxtries", "N", "3" },
			{ "auth radius port", "N", "1645" },
			{ "auth radius accounting port", "N", "1646" },
			{ "auth radius accounting", "E", "Disabled" },
			{ "auth radius secret", "S", "" },
			{ "auth securid primary", "A", "" },
			{ "auth securid secondary", "A", "" },
			{ "auth securid timeout", "N", "5" },
			{ "auth securid maxtries", "N", "3" },
			{ "auth securid encryption", "T", "DES" },
			{ "auth securid port", "N", "5500" },
			{ "auth netware primary", "O", "" },
			{ "auth netware secondary", "O", "" },
			{ "auth tftp primary", "A", "" },
			{ "auth tftp secondary", "A", "" },
			{ "auth tftp filename", "O", "" },
			{ "dialback bypass", "E", "Disabled" },
			{ "ipx routing", "E", "Enabled" },
	};

	/** Site settings: command words, kind, default. */
	private static final String[][] SITE = {
			{ "protocol", "T", "PPP" }, { "mtu", "N", "1500" }, { "auth username", "T", "NONE" },
			{ "auth local", "S", "" }, { "auth remote", "S", "" }, { "auth chap", "E", "Disabled" },
			{ "auth pap", "E", "Disabled" }, { "auth prompt", "E", "Disabled" },
			{ "auth dialback", "E", "Disabled" }, { "filter outgoing", "T", "NONE" },
			{ "filter idle", "T", "NONE" }, { "filter incoming", "T", "NONE" },
			{ "filter startup", "T", "NONE" }, { "idle", "N", "600" }, { "permanent", "E", "Disabled" },
			{ "telephone", "T", "NONE" }, { "time default", "E", "Enabled" }, { "time success", "N", "1" },
			{ "time failure", "N", "30" }, { "time session", "N", "0" }, { "time forcedial", "T", "NONE" },
			{ "bandwidth period", "N", "60" }, { "bandwidth add", "N", "0" }, { "bandwidth remove", "N", "0" },
			{ "bandwidth maximum", "N", "100" }, { "bandwidth initial", "N", "100" },
			{ "bandwidth holddown", "N", "60" }, { "appletalk", "E", "Disabled" },
			{ "appletalk routing", "E", "Disabled" }, { "appletalk rtmp", "E", "Disabled" },
			{ "ip", "E", "Enabled" }, { "ip remote address", "O", "" }, { "ipx", "E", "Disabled" },
			{ "ipx keepalive", "E", "Disabled" } };

	/** IPX frame types in command form and as list ipx prints them, in listing order. */
	private static final String[][] FRAMES = { { "ethernet_ii", "Ethernet_II" }, { "802.3", "802.3" },
			{ "snap", "SNAP" }, { "802.2", "802.2" } };

	/** Port settings, "port <n> <words> <value>": words, kind, default. */
	private static final String[][] PORT = {
			{ "speed", "N", "9600" },
			{ "access", "T", "Dynamic" },
			{ "charsize", "N", "8" },
			{ "stopbits", "N", "1" },
			{ "flow control", "T", "None" },
			{ "parity", "T", "None" },
			{ "modem control", "E", "Disabled" },
	};

	/** Port characteristics: command words and the word that list port prints. */
	private static final String[][] FLAGS = {
			{ "authenticate", "Authenticate" }, { "autobaud", "Autobaud" },
			{ "autoconnect", "Autoconnect" }, { "autostart", "Autostart" },
			{ "broadcast", "Broadcast" }, { "command", "Cmd" }, { "dialback", "Dialback" },
			{ "dsrlogout", "DSR" }, { "dtrwait", "DTR" }, { "inactivity", "Inactive" },
			{ "password incoming", "IncPassword" }, { "interrupts", "Interrupts" },
			{ "loss", "Loss" }, { "menu", "Menu" }, { "password", "Password" }, { "ppp", "PPP" },
			{ "pppdetect", "PPP Detect" }, { "printer", "Printer" }, { "security", "Secure" },
			{ "signal", "Signal" }, { "slip", "SLIP" }, { "slipdetect", "SLIP Detect" },
			{ "telnet pad", "Telnet" }, { "verification", "Verify" },
	};

	/** The modem types the firmware knows (list modem); port N modem type takes the number. */
	private static final String[] MODEMS = { "AT&T Comsphere 3800", "AT&T Dataport",
			"Best Data SmartOne 28.8", "Boca V.34", "Cardinal 28.8", "Digicom Scout 288V34",
			"Generic", "Hayes V.32bis/V.32", "Hayes V.34", "Intel 400e", "Modem needs no configuration",
			"MultiTech MT2834 & MT2834ZDX", "Practical Periph 14400", "ZyXEL Omni 288S & Elite 2864" };

	/** The settings a modem type brings (command words and values): strings, commands, responses. */
	private static final String[][] MODEM_DEFAULTS = { { "init", "&F" }, { "speaker", "Enabled" },
			{ "answer", "Enabled" }, { "compression", "Enabled" }, { "errorcorrection", "Enabled" },
			{ "callerid", "Disabled" }, { "answer rings", "1" }, { "speaker strings", "ATM0 ATM1" },
			{ "answer strings", "ATS0=0 ATS0=1" }, { "compression strings", "AT%C0 AT%C1" },
			{ "errorcorrection strings", "AT&Q0 AT&Q5" }, { "statistics", "ATI6" }, { "save", "AT&W" },
			{ "attention", "+++" }, { "commandprefix", "AT" }, { "reset", "ATZ" }, { "getsetup", "AT&V" },
			{ "dial", "ATDT" }, { "carrierwait", "60" }, { "answer command", "ATA" }, { "ok", "OK" },
			{ "connected", "CONNECT" }, { "busy", "BUSY" }, { "error", "ERROR" },
			{ "nodialtone", "NO DIALTONE" }, { "nocarrier", "NO CARRIER" }, { "ring", "RING" } };

	/** PPP settings of a port: command words and defaults. */
	private static final String[][] PPP_DEFAULTS = { { "pap", "disabled" }, { "chap", "disabled" },
			{ "magicnumber", "Enabled" }, { "protocolcompression", "Enabled" },
			{ "headercompression", "Enabled" }, { "multilink", "Disabled" }, { "timeout", "30" },
			{ "counter configure", "10" }, { "counter terminate", "2" }, { "counter failure", "5" },
			{ "accm", "00000000" } };

	/** Service characteristics: command word and listed word. */
	private static final String[][] SERVICE_FLAGS = { { "appletalk", "AppleTalk" },
			{ "banner", "Banner" }, { "binary", "Binary" }, { "formfeed", "FormFeed" },
			{ "netware", "NetWare" }, { "postscript", "Postscript" }, { "psconvert", "PSconvert" },
			{ "rtel", "Rtel" }, { "spx", "SPX" } };

	/** Authentication methods in command form and as list auth heads them. */
	private static final String[][] METHODS = { { "kerberos", "Kerberos" }, { "radius", "RADIUS" },
			{ "securid", "SecurID" }, { "local", "Local" }, { "netware", "Netware Bindery" },
			{ "tftp", "Unix Tftp" } };

	/** When each port's counters were last zeroed (0 = since boot). */
	private final long[] zeroed = new long[17];

	Map<String, String> defaults(Device device)
	{
		Map<String, String> d = super.defaults(device);
		for (String[] s : SIMPLE)
			if (s[2] != null)
				d.put(s[0], s[2]);
		d.put("ip ipaddress", device.address);
		d.put("server incoming", "telnet");
		d.put("server incoming password", "nopassword");
		d.put("server startupfile", "");
		d.put("server startup retries", "3");
		d.put("ip ethernet pool", "");
		d.put("auth prec|1", "local");
		d.put("snmp|public", "Read-Only");
		for (int p = 1; p <= ports; p++)
		{
			for (String[] s : PORT)
				d.put("port|" + p + "|" + s[0], s[2]);
			for (String[] f : FLAGS)
				d.put("port|" + p + "|" + f[0], f[0].equals("broadcast") || f[0].equals("loss") ? "Enabled" : "Disabled");
			d.put("port|" + p + "|modem type", "");
			d.put("port|" + p + "|service", "preferred telnet none");
			for (String[] e : PPP_DEFAULTS)
				d.put("port|" + p + "|ppp|" + e[0], e[1]);
		}
		d.put("port|1|access", "Local");
		d.put("site|default", "");
		for (String[] e : SITE)
			d.put("site|default|" + e[0], e[2]);
		for (String[] f : FRAMES)
		{
			String k = "ipx frame|" + f[0] + "|";
			d.put(k + "network", "0");
			d.put(k + "routing", f[0].equals("ethernet_ii") ? "Enabled" : "Disabled");
			d.put(k + "sap listen", "Enabled");
			d.put(k + "sap send", "Enabled");
			d.put(k + "rip listen", "Enabled");
			d.put(k + "rip send", "Enabled");
		}
		return d;
	}

	boolean snmpReadable(Device device, String community)
	{
		String access = device.settings.get(false, "snmp|" + community);
		return access.length() > 0 && !access.equals("None");
	}

	String showServer(Device device)
	{
		return header(device) + "\n" + server(device.settings, false);
	}

	String portCharacteristics(Device device, int port)
	{
		return flags(device.settings, false, port);
	}

	boolean needsPrivilege(List<String> words)
	{
		return super.needsPrivilege(words) || words.get(0).equalsIgnoreCase("test")
				|| (words.get(0).equalsIgnoreCase("logout") && words.size() > 1);
	}

	String command(Session session, List<String> words)
	{
		Device device = session.device;
		Settings s = device.settings;
		String verb = words.get(0).toLowerCase();
		List<String> rest = words.subList(1, words.size());
		if (verb.equals("def") || verb.equals("define"))
			return write(s, true, rest);
		if (verb.equals("set"))
			return write(s, false, rest);
		if (verb.equals("purge"))
			return remove(s, true, rest);
		if (verb.equals("clear"))
			return remove(s, false, rest);
		if (verb.equals("list"))
			return read(device, s, true, rest);
		if (verb.equals("show"))
			return read(device, s, false, rest);
		if (verb.equals("test") && rest.size() == 2 && rest.get(0).equalsIgnoreCase("site"))
			return testSite(device, s, rest.get(1));
		// In this stub, logout site only checks that the site exists and changes nothing, whereas
		// a real server ends the site's connection.
		if (verb.equals("logout") && rest.size() == 2 && rest.get(0).equalsIgnoreCase("site"))
			return s.has(false, "site|" + rest.get(1)) ? "" : "%Error: No such site";
		if (verb.equals("zero") && rest.size() == 3 && rest.get(0).equalsIgnoreCase("counters")
				&& rest.get(1).equalsIgnoreCase("port"))
		{
			int p = port(rest.get(2));
			if (p < 0)
				return "%Error: No such port";
			zeroed[p] = System.currentTimeMillis();
			device.portSockets.zero(p);
			return "";
		}
		return null;
	}

	/**
	 * test site "S": the site tries its first port, and the memory log tells how far it gets. No
	 * modem or line is attached to the stand-in's ports, so a dial never connects.
	 */
	private String testSite(final Device device, Settings s, final String name)
	{
		String key = "site|" + name + "|";
		if (!s.has(false, "site|" + name))
			return "%Error: No such site";
		final List<String> lines = new ArrayList<String>();
		List<String> sitePorts = s.names(false, key + "port|");
		if (sitePorts.isEmpty())
			lines.add("SITE: err: Site " + name + " no outgoing ports defined.");
		else
		{
			String p = sitePorts.get(0);
			String phone = s.get(false, key + "port|" + p + "|telephone");
			if (phone.equalsIgnoreCase("none"))
				phone = s.get(false, key + "telephone");
			lines.add("SITE: info: Site " + name + " Port " + p + " Start");
			if (s.get(false, "port|" + p + "|modem type").length() == 0)
				lines.add("SITE: err: Site " + name + " Port " + p + " Dial failed. No modem profile");
			else if (phone.equalsIgnoreCase("none"))
			{
				lines.add("SITE: info: Site " + name + " Port " + p + " Dial skipped, no number defined");
				if (s.keys(false, key + "chat|").isEmpty())
					lines.add("SITE: info: Site " + name + " Port " + p + " Chat skipped, no script defined");
				lines.add("SITE: info: Site " + name + " Port " + p + " Start PPP");
				lines.add("SITE: err: Site " + name + " connect timeout Port " + p + " PPP Failure");
			}
			else
			{
				lines.add("SITE: debug: Site " + name + " Port " + p + " Start Dial Number " + phone);
				lines.add("SITE: err: Site " + name + " Port " + p + " Dial failed. Chat error");
			}
			lines.add("SITE: info: Site " + name + " Stop");
		}
		// The outcome is scripted in this stub. The log lines are chosen before anything runs, a
		// background thread writes them 300 ms apart, and every attempt ends in failure. A real
		// server dials out over the port's modem and logs what actually happens.
		Device.thread("test site", new Runnable()
		{
			public void run()
			{
				for (String l : lines)
				{
					try
					{
						Thread.sleep(300);
					}
					catch (InterruptedException e)
					{
						return;
					}
					device.log(l);
				}
			}
		});
		return "";
	}

	// ---------------------------------------------------------------- writing

	private String write(Settings s, boolean perm, List<String> args)
	{
		if (args.isEmpty())
			return "%Error: Incomplete command";
		List<String> a = new ArrayList<String>(args);
		if (a.get(0).equalsIgnoreCase("authentication"))
			a.set(0, "auth");
		if (a.size() > 1 && a.get(0).equalsIgnoreCase("ip") && a.get(1).equalsIgnoreCase("loadhost"))
			a.set(0, "server");
		if (a.size() > 2 && a.get(0).equalsIgnoreCase("ip") && a.get(1).equalsIgnoreCase("secondary")
				&& a.get(2).equalsIgnoreCase("loadhost"))
			a.set(0, "server");
		String w0 = a.get(0).toLowerCase();
		String w1 = a.size() > 1 ? a.get(1).toLowerCase() : "";
		int n = a.size();

		if (w0.equals("server") && w1.equals("incoming") && n == 3)
		{
			String v = a.get(2).toLowerCase();
			if (v.equals("telnet") || v.equals("none"))
				s.put(perm, "server incoming", v);
			else if (v.equals("password") || v.equals("nopassword"))
				s.put(perm, "server incoming password", v);
			else
				return "%Error: Invalid value";
			return "";
		}
		if (w0.equals("server") && w1.equals("startupfile") && n >= 3)
		{
			if (a.get(2).equalsIgnoreCase("none"))
				s.put(perm, "server startupfile", "");
			else
			{
				s.put(perm, "server startupfile", a.get(2));
				if (n == 5 && a.get(3).equalsIgnoreCase("retry") && number(a.get(4)))
					s.put(perm, "server startup retries", a.get(4));
				else if (n != 3)
					return "%Error: Invalid value";
			}
			return "";
		}
		if (w0.equals("ip") && w1.equals("ethernet") && n >= 4 && a.get(2).equalsIgnoreCase("pool"))
		{
			if (n == 4 && a.get(3).equalsIgnoreCase("none"))
				s.put(perm, "ip ethernet pool", "");
			else if (n == 5 && address(a.get(3)) && address(a.get(4)))
				s.put(perm, "ip ethernet pool", a.get(3) + " " + a.get(4));
			else
				return "%Error: Invalid address range";
			return "";
		}
		if (w0.equals("auth") && n == 4 && a.get(2).equalsIgnoreCase("prec"))
		{
			if (method(w1) < 0 || !a.get(3).matches("[1-6]"))
				return "%Error: Invalid authentication method or precedence";
			for (String k : s.keys(perm, "auth prec|"))
				if (s.get(perm, k).equals(w1))
					s.remove(perm, k);
			s.put(perm, "auth prec|" + a.get(3), w1);
			return "";
		}
		if (w0.equals("auth") && w1.equals("user") && n >= 3)
			return authUser(s, perm, a);
		if (w0.equals("snmp"))
		{
			if (n == 5 && w1.equals("community") && a.get(3).equalsIgnoreCase("access"))
			{
				String v = a.get(4).toLowerCase();
				String access = v.equals("read") ? "Read-Only" : v.equals("both") ? "Read-Write"
						: v.equals("none") ? "None" : null;
				if (access == null)
					return "%Error: Invalid access";
				s.put(perm, "snmp|" + a.get(2), access);
				return "";
			}
			return "%Error: Invalid snmp command";
		}
		if (w0.equals("service") && n >= 2)
			return service(s, perm, a);
		if (w0.equals("dialback") && n == 3 && !w1.equals("bypass"))
		{
			s.put(perm, "dialback|" + a.get(1), a.get(2));
			return "";
		}
		if (w0.equals("appletalk") && n >= 3 && (w1.equals("remote") || w1.equals("route")
				|| (w1.equals("ethernet") && a.get(2).equalsIgnoreCase("seed"))))
			return appletalk(s, perm, a);
		if (w0.equals("port") && n >= 3)
			return port(s, perm, a);
		if ((w0.equals("filter") || w0.equals("f")) && n >= 3)
			return filter(s, perm, a);
		if (w0.equals("site") && n >= 2)
			return site(s, perm, a);
		if (w0.equals("ipx") && w1.equals("frame") && n >= 4)
		{
			String k = "ipx frame|" + a.get(2).toLowerCase() + "|";
			String what = n == 4 ? "routing" : join(a.subList(3, n - 1)).toLowerCase();
			if (!s.has(perm, k + what))
				return "%Error: Invalid ipx frame setting";
			String v = what.equals("network") ? (a.get(n - 1).matches("[0-9a-fA-F]{1,8}") ? a.get(n - 1).toUpperCase() : null)
					: value("E", a.get(n - 1));
			if (v == null)
				return "%Error: Invalid value";
			s.put(perm, k + what, v);
			return "";
		}
		if (w0.equals("ip") && w1.equals("route") && n >= 5)
			return ipRoute(s, perm, a);
		if (w0.equals("ipx") && w1.equals("route") && n >= 7)
			return ipxRoute(s, perm, a);
		if (w0.equals("netware") && w1.equals("access") && n == 3)
		{
			s.put(perm, "netware access|" + a.get(2), "");
			return "";
		}
		if (w0.equals("ipx") && w1.equals("service") && n == 8)
		{
			for (int i = 4; i < 8; i++)
				if (!a.get(i).matches(i == 5 ? "[0-9a-fA-F]{2}(-[0-9a-fA-F]{2}){5}" : "[0-9a-fA-F]{1,12}"))
					return "%Error: Invalid ipx service";
			s.put(perm, "ipx service|" + a.get(2) + "|" + a.get(3), join(a.subList(4, 8)).toUpperCase());
			return "";
		}

		return simple(SIMPLE, s, perm, a);
	}

	private String remove(Settings s, boolean perm, List<String> a)
	{
		int n = a.size();
		String w0 = n > 0 ? a.get(0).toLowerCase() : "";
		String w1 = n > 1 ? a.get(1).toLowerCase() : "";
		if ((w0.equals("auth") || w0.equals("authentication")) && n == 3 && w1.equals("prec"))
		{
			s.remove(perm, "auth prec|" + a.get(2));
			return "";
		}
		if ((w0.equals("auth") || w0.equals("authentication")) && n == 3 && w1.equals("user"))
			return gone(s, perm, "auth user|" + a.get(2));
		if (w0.equals("snmp") && n == 2)
		{
			if (w1.equals("all"))
				s.removeAll(perm, "snmp|");
			else
				return gone(s, perm, "snmp|" + a.get(1));
			return "";
		}
		if (w0.equals("service") && n == 2)
			return gone(s, perm, "service|" + a.get(1));
		if (w0.equals("dialback") && n == 2)
			return gone(s, perm, "dialback|" + a.get(1));
		if ((w0.equals("filter") || w0.equals("f")) && n == 2)
			return gone(s, perm, "filter|" + a.get(1));
		if (w0.equals("ipx") && w1.equals("service") && n == 4)
			return gone(s, perm, "ipx service|" + a.get(2) + "|" + a.get(3));
		if (w0.equals("ip") && w1.equals("route") && n == 3)
			return gone(s, perm, "ip route|" + a.get(2));
		if (w0.equals("ipx") && w1.equals("route") && n == 3)
			return gone(s, perm, "ipx route|" + a.get(2).toUpperCase());
		if (w0.equals("netware") && w1.equals("access") && n == 3)
			return gone(s, perm, "netware access|" + a.get(2));
		if (w0.equals("site") && n == 2 && !w1.equals("default"))
			return gone(s, perm, "site|" + a.get(1));
		if (w0.equals("site") && n == 4 && a.get(2).equalsIgnoreCase("port"))
			return gone(s, perm, "site|" + a.get(1) + "|port|" + a.get(3));
		if (w0.equals("site") && n == 3 && a.get(2).equalsIgnoreCase("chat"))
		{
			s.removeAll(perm, "site|" + a.get(1) + "|chat|");
			return "";
		}
		if (w0.equals("appletalk") && n >= 2)
		{
			if (w1.equals("remote") && n == 2)
				s.remove(perm, "appletalk remote");
			else if (w1.equals("ethernet") && n == 3 && a.get(2).equalsIgnoreCase("seed"))
			{
				s.remove(perm, "appletalk seed");
				s.removeAll(perm, "appletalk seed zone|");
			}
			else if (w1.equals("ethernet") && n == 5 && a.get(2).equalsIgnoreCase("seed")
					&& a.get(3).equalsIgnoreCase("zone"))
				return gone(s, perm, "appletalk seed zone|" + a.get(4));
			else if (w1.equals("route") && n == 3 && a.get(2).equalsIgnoreCase("all"))
				s.removeAll(perm, "appletalk route|");
			else if (w1.equals("route") && n == 4 && a.get(2).equalsIgnoreCase("net"))
				return gone(s, perm, "appletalk route|" + a.get(3));
			else
				return null;
			return "";
		}
		if (w0.equals("port") && n == 3 && w1.matches("\\d+") && a.get(2).equalsIgnoreCase("modem"))
		{
			int p = port(w1);
			if (p < 0)
				return "%Error: No such port";
			s.remove(perm, "port|" + p + "|modem type");
			s.removeAll(perm, "port|" + p + "|modem|");
			return "";
		}
		return null;
	}

	/** Removes an entity with all its keys; an error when there is none. */
	private String gone(Settings s, boolean perm, String prefix)
	{
		String found = null;
		for (String k : s.keys(perm, prefix))
			if (k.equalsIgnoreCase(prefix) || k.toLowerCase().startsWith(prefix.toLowerCase() + "|"))
				found = k;
		if (found == null)
			return ""; // nothing to remove: the program purges before it defines anew
		String exact = found.indexOf('|', prefix.length()) < 0 ? found : found.substring(0, found.indexOf('|', prefix.length()));
		s.removeAll(perm, exact + "|");
		s.delete(perm, exact);
		return "";
	}

	private String authUser(Settings s, boolean perm, List<String> a)
	{
		String key = "auth user|" + a.get(2);
		int n = a.size();
		if (!s.has(perm, key))
		{
			s.put(perm, key, "");
			s.put(perm, key + "|expires", "Never");
			s.put(perm, key + "|alter", "Disabled");
		}
		if (n == 3)
			return "";
		String what = a.get(3).toLowerCase();
		if (what.equals("expired") && n == 4)
			s.put(perm, key + "|expires", "Expired");
		else if (what.equals("password") && n == 5)
			s.put(perm, key + "|password", a.get(4));
		else if (what.equals("alter") && n == 5 && value("E", a.get(4)) != null)
			s.put(perm, key + "|alter", value("E", a.get(4)));
		else if (what.equals("command") && n == 5)
			s.put(perm, key + "|commands", a.get(4));
		else
			return "%Error: Invalid user setting";
		return "";
	}

	private String service(Settings s, boolean perm, List<String> a)
	{
		String key = "service|" + a.get(1);
		int n = a.size();
		if (n == 2)
		{
			if (!s.has(perm, key))
				s.put(perm, key, "");
			return "";
		}
		if (!s.has(perm, key))
			return "%Error: No such service";
		String what = a.get(2).toLowerCase();
		if (n != 4 && !(n == 5 && what.equals("ports")))
			return "%Error: Invalid service setting";
		String v = join(a.subList(3, n));
		for (String[] f : SERVICE_FLAGS)
			if (f[0].equals(what))
			{
				v = value("E", v);
				if (v == null)
					return "%Error: Invalid value";
				s.put(perm, key + "|" + what, v);
				return "";
			}
		if (what.equals("soj") || what.equals("eoj") || what.equals("identification"))
			s.put(perm, key + "|" + what, value("O", v));
		else if (what.equals("tcpport") || what.equals("telnetport"))
		{
			s.remove(perm, key + "|tcpport");
			s.remove(perm, key + "|telnetport");
			if (!v.equalsIgnoreCase("none"))
			{
				if (!number(v))
					return "%Error: Invalid port";
				s.put(perm, key + "|" + what, v);
			}
		}
		else if (what.equals("ports"))
		{
			// "<ports> [enabled|disabled]": adds or takes away ports
			String[] pv = v.split("\\s+");
			TreeSet<Integer> set = portSet(s.get(perm, key + "|ports"), 16);
			TreeSet<Integer> change = portSet(pv[0], 16);
			if (change == null || set == null)
				return "%Error: Invalid port list";
			if (pv.length > 1 && pv[1].equalsIgnoreCase("disabled"))
				set.removeAll(change);
			else
				set.addAll(change);
			s.put(perm, key + "|ports", ranges(set));
		}
		else
			return "%Error: Invalid service setting";
		return "";
	}

	/**
	 * ip route R site "S" [metric] or ip route R nextrouter A [metric]; stored as "site router
	 * metric" with "-" for the one not used.
	 */
	private String ipRoute(Settings s, boolean perm, List<String> a)
	{
		int n = a.size();
		String how = a.get(3).toLowerCase();
		String metric = n == 6 ? a.get(5) : "1";
		if (n > 6 || !number(metric) || !(a.get(2).equalsIgnoreCase("default") || address(a.get(2))))
			return "%Error: Invalid ip route";
		if (how.equals("site") && s.has(perm, "site|" + a.get(4)))
			s.put(perm, "ip route|" + a.get(2), a.get(4) + " - " + metric);
		else if (how.equals("nextrouter") && address(a.get(4)))
			s.put(perm, "ip route|" + a.get(2), "- " + a.get(4) + " " + metric);
		else
			return "%Error: Invalid ip route";
		return "";
	}

	/**
	 * ipx route N site S HOPS TICKS or ipx route N nextrouter NET NODE HOPS TICKS; stored as "site
	 * net node hops ticks" with "-" for what is not used.
	 */
	private String ipxRoute(Settings s, boolean perm, List<String> a)
	{
		int n = a.size();
		String net = a.get(2).toUpperCase();
		String how = a.get(3).toLowerCase();
		if (!net.matches("[0-9A-F]{1,8}") || !number(a.get(n - 2)) || !number(a.get(n - 1)))
			return "%Error: Invalid ipx route";
		String hopsTicks = a.get(n - 2) + " " + a.get(n - 1);
		if (how.equals("site") && n == 7 && s.has(perm, "site|" + a.get(4)))
			s.put(perm, "ipx route|" + net, a.get(4) + " - - " + hopsTicks);
		else if (how.equals("nextrouter") && n == 8 && a.get(4).matches("[0-9a-fA-F]{1,8}")
				&& a.get(5).matches("[0-9a-fA-F]{2}(-[0-9a-fA-F]{2}){5}"))
			s.put(perm, "ipx route|" + net, "- " + a.get(4).toUpperCase() + " " + a.get(5).toUpperCase() + " " + hopsTicks);
		else
			return "%Error: Invalid ipx route";
		return "";
	}

	private String appletalk(Settings s, boolean perm, List<String> a)
	{
		String w1 = a.get(1).toLowerCase();
		int n = a.size();
		if (w1.equals("remote") && n == 4 && number(a.get(3)))
			s.put(perm, "appletalk remote", a.get(3) + " " + a.get(2));
		else if (w1.equals("ethernet") && n == 5 && number(a.get(3)) && number(a.get(4)))
			s.put(perm, "appletalk seed", a.get(3) + "-" + a.get(4));
		else if (w1.equals("ethernet") && (n == 5 || n == 6) && a.get(3).equalsIgnoreCase("zone"))
		{
			if (n == 6 && a.get(5).equalsIgnoreCase("default"))
				s.put(perm, "appletalk ethernet zone", a.get(4));
			s.put(perm, "appletalk seed zone|" + a.get(4), "");
		}
		else if (w1.equals("route") && (n == 6 || n == 7) && number(a.get(4)) && number(a.get(5)))
		{
			String high = n == 7 ? a.get(6) : a.get(5);
			s.put(perm, "appletalk route|" + a.get(5), a.get(5) + "-" + high + " " + a.get(4) + " " + a.get(3) + " " + a.get(2));
		}
		else
			return "%Error: Invalid appletalk command";
		return "";
	}

	/** site "S" ...: creates the site, or changes one of its settings, ports, chat lines, times. */
	private String site(Settings s, boolean perm, List<String> a)
	{
		String key = "site|" + a.get(1) + "|";
		int n = a.size();
		if (!s.has(perm, "site|" + a.get(1)))
		{
			s.put(perm, "site|" + a.get(1), "");
			for (String[] e : SITE)
				s.put(perm, key + e[0], e[2]);
		}
		if (n == 2)
			return "";
		List<String> w = a.subList(2, n);
		String w0 = w.get(0).toLowerCase();
		if (w0.equals("port") && w.size() == 4 && port(w.get(1)) > 0)
		{
			String pk = key + "port|" + w.get(1) + "|";
			if (!s.has(perm, pk + "bandwidth"))
			{
				s.put(perm, pk + "bandwidth", "100");
				s.put(perm, pk + "priority", "1");
				s.put(perm, pk + "telephone", "none");
			}
			String what = w.get(2).toLowerCase();
			if (!s.has(perm, pk + what) || (!what.equals("telephone") && !number(w.get(3))))
				return "%Error: Invalid site port setting";
			s.put(perm, pk + what, w.get(3));
			return "";
		}
		if (w0.equals("chat"))
		{
			List<String> lines = s.keys(perm, key + "chat|");
			if (w.size() == 3 && w.get(1).equalsIgnoreCase("delete"))
			{
				int i = number(w.get(2)) ? Integer.parseInt(w.get(2)) : 0;
				if (i < 1 || i > lines.size())
					return "%Error: No such chat line";
				List<String> kept = new ArrayList<String>();
				for (String k : lines)
					kept.add(s.get(perm, k));
				kept.remove(i - 1);
				s.removeAll(perm, key + "chat|");
				for (int j = 0; j < kept.size(); j++)
					s.put(perm, key + "chat|" + (j + 1), kept.get(j));
				return "";
			}
			String timeout = "0";
			int i = 1;
			if (w.size() >= 4 && w.get(1).equalsIgnoreCase("timeout") && number(w.get(2)))
			{
				timeout = w.get(2);
				i = 3;
			}
			if (w.size() < i + 1)
				return "%Error: Invalid chat line";
			s.put(perm, key + "chat|" + (lines.size() + 1),
					w.get(i).toLowerCase() + " " + timeout + " " + join(w.subList(i + 1, w.size())));
			return "";
		}
		if (w0.equals("ip") && w.size() >= 3 && startsWith(w, 1, new String[] { "remote", "address" }))
		{
			if (w.size() == 3 || (w.size() == 4 && w.get(3).equalsIgnoreCase("none")))
				s.put(perm, key + "ip remote address", "");
			else if (w.size() == 5 && address(w.get(3)) && address(w.get(4)))
				s.put(perm, key + "ip remote address", w.get(3) + " " + w.get(4));
			else
				return "%Error: Invalid address range";
			return "";
		}
		if (w0.equals("time") && w.size() == 3 && w.get(1).equalsIgnoreCase("clear") && w.get(2).equalsIgnoreCase("all"))
		{
			s.removeAll(perm, key + "range|");
			return "";
		}
		if (w0.equals("time") && w.size() == 6 && w.get(1).equalsIgnoreCase("add"))
		{
			s.put(perm, key + "range|" + (s.keys(perm, key + "range|").size() + 1), join(w.subList(2, 6)));
			return "";
		}
		return setting(s, perm, key, SITE, w, "%Error: Invalid site setting");
	}

	/** port N modem ...: the type (which loads that type's strings) and the modem settings. */
	private String modem(Settings s, boolean perm, int p, List<String> w)
	{
		String key = "port|" + p + "|modem|";
		String what = w.get(0).toLowerCase();
		int n = w.size();
		if (what.equals("type") && n == 2)
		{
			if (!number(w.get(1)) || Integer.parseInt(w.get(1)) < 1 || Integer.parseInt(w.get(1)) > MODEMS.length)
				return "%Error: Unknown modem type";
			s.removeAll(perm, key);
			s.put(perm, "port|" + p + "|modem type", w.get(1));
			for (String[] d : MODEM_DEFAULTS)
				s.put(perm, key + d[0], d[1]);
			return "";
		}
		if (s.get(perm, "port|" + p + "|modem type").length() == 0)
			return "%Error: No modem defined for port " + p;
		if (what.equals("errorc"))
			what = "errorcorrection";
		String v = n == 2 ? w.get(1) : null;
		if (n == 3 && what.equals("answer") && w.get(1).equalsIgnoreCase("rings"))
			what = "answer rings";
		else if (n == 3 && what.equals("answer") && w.get(1).equalsIgnoreCase("command"))
			what = "answer command";
		if (n == 3 && what.indexOf(' ') > 0)
			v = w.get(2);
		if (what.matches("speaker|answer|compression|errorcorrection|callerid") && n == 2)
		{
			v = value("E", w.get(1));
			if (v == null)
				return "%Error: Invalid value";
		}
		else if (what.matches("speaker|answer|compression|errorcorrection") && n == 3)
		{
			what += " strings";
			v = w.get(1) + " " + w.get(2);
		}
		else if (what.matches("answer rings|carrierwait") && (v == null || !number(v)))
			return "%Error: Invalid value";
		if (v == null || !s.has(perm, key + what))
			return "%Error: Invalid modem setting";
		s.put(perm, key + what, v);
		return "";
	}

	/** port N ppp ...: pap and chap (both, local, remote or disabled), the options and counters. */
	private String ppp(Settings s, boolean perm, int p, List<String> w)
	{
		String key = "port|" + p + "|ppp|" + join(w.subList(0, w.size() - 1)).toLowerCase();
		String v = w.get(w.size() - 1);
		if (!s.has(perm, key))
			return "%Error: Invalid ppp setting";
		if (key.endsWith("|pap") || key.endsWith("|chap"))
			v = v.toLowerCase().matches("both|local|remote|disabled") ? v.toLowerCase() : null;
		else if (key.endsWith("|accm"))
			v = v.replaceFirst("^0[xX]", "").matches("[0-9a-fA-F]{1,8}") ? v.replaceFirst("^0[xX]", "") : null;
		else if (key.matches(".*\\|(timeout|counter .*)"))
			v = number(v) ? v : null;
		else
			v = value("E", v);
		if (v == null)
			return "%Error: Invalid value";
		s.put(perm, key, v);
		return "";
	}

	/** filter "F" create, and filter "F" ad al|de ip|ipx|generic|any <terms> adds a rule. */
	private String filter(Settings s, boolean perm, List<String> a)
	{
		String key = "filter|" + a.get(1);
		if (a.size() == 3 && a.get(2).equalsIgnoreCase("create"))
		{
			if (!s.has(perm, key))
				s.put(perm, key, "");
			return "";
		}
		if (!s.has(perm, key))
			return "%Error: No such filter";
		if (a.size() < 5 || !a.get(2).equalsIgnoreCase("ad") || !a.get(3).toLowerCase().matches("al|de"))
			return "%Error: Invalid filter command";
		String rule = join(a.subList(3, a.size())).toLowerCase();
		if (ruleText(rule) == null)
			return "%Error: Invalid filter rule";
		s.put(perm, key + "|rule|" + (s.keys(perm, key + "|rule|").size() + 1), rule);
		return "";
	}

	private String port(Settings s, boolean perm, List<String> a)
	{
		int p = port(a.get(1));
		if (p < 0)
			return "%Error: No such port";
		List<String> w = a.subList(2, a.size());
		String key = "port|" + p + "|";
		if (w.size() >= 2 && w.get(0).equalsIgnoreCase("modem") && !w.get(1).equalsIgnoreCase("control"))
			return modem(s, perm, p, w.subList(1, w.size()));
		if (w.size() >= 3 && w.get(0).equalsIgnoreCase("ppp"))
			return ppp(s, perm, p, w.subList(1, w.size()));
		if (w.size() == 3 && w.get(0).toLowerCase().matches("preferred|dedicated"))
		{
			if (!w.get(1).toLowerCase().matches("telnet|rlogin|tcp|spx"))
				return "%Error: Invalid protocol";
			s.put(perm, key + "service", w.get(0).toLowerCase() + " " + w.get(1).toLowerCase() + " "
					+ (w.get(2).length() > 0 ? w.get(2) : "none"));
			return "";
		}
		for (String[] f : FLAGS)
		{
			String[] kw = f[0].split(" ");
			if (w.size() == kw.length + 1 && startsWith(w, 0, kw))
			{
				String v = w.get(kw.length);
				String val = value("E", v);
				if (val == null && v.equalsIgnoreCase("dedicated") && (f[0].equals("ppp") || f[0].equals("slip")))
					val = "Dedicated";
				if (val == null)
					return "%Error: Invalid value";
				s.put(perm, key + f[0], val);
				return "";
			}
		}
		return setting(s, perm, key, PORT, w, "%Error: Invalid port setting");
	}

	/**
	 * Sets the entry of table whose keywords w starts with and whose value follows them, under key;
	 * "" when set, the value's error when it is not of the entry's type, and error when no entry
	 * fits.
	 */
	private String setting(Settings s, boolean perm, String key, String[][] table, List<String> w, String error)
	{
		for (String[] e : table)
		{
			String[] kw = e[0].split(" ");
			if (w.size() == kw.length + 1 && startsWith(w, 0, kw))
			{
				String v = value(e[1], w.get(kw.length));
				if (v == null)
					return "%Error: Invalid value";
				s.put(perm, key + e[0], v);
				return "";
			}
		}
		return error;
	}

	// ---------------------------------------------------------------- reading

	private String read(Device device, Settings s, boolean perm, List<String> args)
	{
		int n = args.size();
		if (n == 0)
			return null;
		String w0 = args.get(0).toLowerCase();
		String w1 = n > 1 ? args.get(1).toLowerCase() : "";
		String all = join(args).toLowerCase();
		if (all.equals("modem") || all.equals("modems"))
			return modems();
		if (all.equals("server") && perm)
			return server(s, perm);
		if (all.equals("server boot"))
			return boot(s, perm);
		if (all.equals("log") || all.equals("logging"))
			return logging(s, perm);
		if (all.equals("ip"))
			return ip(s, perm);
		if (all.equals("ip interface ethernet"))
			return ethernet(s, perm);
		if (all.equals("appletalk"))
			return "AppleTalk:\nZone name: " + s.get(perm, "appletalk ethernet zone") + "      Routing: "
					+ s.get(perm, "appletalk routing");
		if (all.equals("appletalk route"))
			return appleRoutes(s, perm);
		if ((w0.equals("auth") || w0.equals("authentication")) && n == 1)
			return auth(s, perm);
		if ((w0.equals("auth") || w0.equals("authentication")) && w1.equals("user") && n <= 3)
			return n == 2 ? names(s, perm, "auth user|", "Username") : user(s, perm, args.get(2));
		if (all.equals("snmp"))
			return snmp(s, perm);
		if (w0.equals("service") && n <= 2)
			return n == 1 ? services(s, perm) : service(s, perm, args.get(1));
		if (all.equals("dialback"))
			return dialback(s, perm);
		if (all.equals("site") || all.equals("sites"))
			return perm ? sites(s, perm) : "Site Name     \tPort\tStatus";
		if (w0.equals("site") && n >= 2)
			return site(s, perm, args.get(1), join(args.subList(2, n)).toLowerCase());
		if (all.equals("ipx"))
			return ipx(s, perm);
		if (all.equals("ipx service"))
			return ipxServices(s, perm);
		if (all.equals("ip route"))
			return table(s, perm, "ip route|", "IP Static Routes\nDestination       Site            Next Router       Metric\n"
					+ "-----------       ----            -----------       ------", new int[] { 18, 16, 18 });
		if (all.equals("ipx route"))
			return table(s, perm, "ipx route|", "IPX Static Routes\nNetwork   Site            Router Net  Router Node   Hops  Ticks\n"
					+ "-------   ----            ----------  -----------   ----  -----", new int[] { 10, 16, 12, 14, 6 });
		if (all.equals("netware"))
			return s.names(perm, "netware access|").isEmpty() ? "%Info: No NetWare access entries defined"
					: names(s, perm, "netware access|", "NetWare Access List:");
		if (w0.equals("filter") && n <= 2)
			return n == 1 ? filters(s, perm) : rules(s, perm, args.get(1));
		if (w0.equals("port"))
			return port(device, s, perm, args);
		return null;
	}

	private static String modems()
	{
		StringBuilder b = new StringBuilder("Modem Types:");
		for (int i = 0; i < MODEMS.length; i++)
			b.append("\n").append(i < 9 ? " " : "").append(i + 1).append("- ").append(MODEMS[i]);
		return b.append("\n").toString();
	}

	private String server(Settings s, boolean perm)
	{
		StringBuilder chars = new StringBuilder();
		if (s.get(perm, "server broadcast").equals("Enabled"))
			chars.append(" Broadcast");
		if (s.get(perm, "server rlogin").equals("Enabled"))
			chars.append(" Rlogin");
		if (s.get(perm, "server lock").equals("Enabled"))
			chars.append(" Lock");
		if (s.get(perm, "server uucp").equals("Enabled"))
			chars.append(" Uucp");
		if (s.get(perm, "server altprompt").equals("Enabled"))
			chars.append(" AltPrompt");
		return "Name: " + s.get(perm, "server name") + "\n"
				+ pad("Queue Limit: 40", 24) + "Password Limit: " + s.get(perm, "server password limit") + "\n"
				+ pad("Inactive Timer: " + s.get(perm, "server inactivity timer"), 24) + "Retrans Limit: "
				+ s.get(perm, "server retransmit limit") + "\n"
				+ pad("Session Limit: " + s.get(perm, "server session limit"), 24) + "Network Buffering: "
				+ s.get(perm, "server buffering") + "\n"
				+ "Prompt: " + s.get(perm, "server prompt") + "\n"
				+ "Characteristics:" + chars + "\n"
				+ "Incoming Logins: " + (s.get(perm, "server incoming").equals("telnet") ? "Telnet" : "None")
				+ (s.get(perm, "server incoming password").equals("nopassword") ? " (No Passwords Required)"
						: " (Passwords Required)");
	}

	private static String boot(Settings s, boolean perm)
	{
		String flags = (s.get(perm, "server bootp").equals("Disabled") ? " Bootp" : "")
				+ (s.get(perm, "server rarp").equals("Disabled") ? " RARP" : "");
		return pad("TFTP Loadhost: " + show(s, perm, "server loadhost"), 32) + "Backup TFTP Host: "
				+ show(s, perm, "server secondary loadhost") + "\n"
				+ "NetWare Loadhost: " + show(s, perm, "server netware loadhost") + "\n"
				+ "Software File: " + s.get(perm, "server software") + "\n"
				+ pad("Startup File: " + show(s, perm, "server startupfile"), 32) + "Startup retries: "
				+ s.get(perm, "server startup retries") + "\n"
				+ "Boot Flags:" + flags;
	}

	private static String logging(Settings s, boolean perm)
	{
		String[][] first = { { "System:", "system" }, { "Network:", "network" }, { "Printer:", "printer" },
				{ "Commands:", "commands" } };
		String[][] second = { { "Site:", "site" }, { "Modem:", "modem" }, { "IP:", "ip" }, { "IPX:", "ipx" },
				{ "PPP:", "ppp" }, { "Authentication:", "authentication" }, { "Dialback:", "dialback" },
				{ "Apple:", "appletalk" } };
		StringBuilder b = new StringBuilder();
		for (String[] e : first)
			b.append(pad(e[0] + " " + s.get(perm, "logging " + e[1]), 20));
		b.append("\n");
		for (String[] e : second)
			b.append(e[0]).append(" ").append(s.get(perm, "logging " + e[1])).append("   ");
		String dest = s.get(perm, "logging destination");
		b.append("\nDestination: ").append(dest.substring(0, 1).toUpperCase()).append(dest.substring(1));
		return b.toString();
	}

	private static String ip(Settings s, boolean perm)
	{
		return pad("IP Address: " + show(s, perm, "ip ipaddress"), 32) + "Subnet Mask: " + show(s, perm, "ip subnet") + "\n"
				+ pad("Nameserver: " + show(s, perm, "ip nameserver"), 32) + "Backup Nameserver: "
				+ show(s, perm, "ip secondary nameserver") + "\n"
				+ pad("Domain Name: " + show(s, perm, "ip domain"), 32) + "Host Limit: " + s.get(perm, "ip host limit") + "\n"
				+ pad("Timeserver: " + show(s, perm, "ip timeserver"), 32) + "Backup Timeserver: "
				+ show(s, perm, "ip secondary timeserver") + "\n"
				+ pad("NBNS: " + show(s, perm, "ip nbns"), 32) + "Backup NBNS: " + show(s, perm, "ip secondary nbns") + "\n"
				+ "IP Routing: " + s.get(perm, "ip routing");
	}

	private static String ethernet(Settings s, boolean perm)
	{
		String[] pool = s.get(perm, "ip ethernet pool").split(" ");
		String start = pool.length == 2 ? pool[0] : "(undefined)";
		String end = pool.length == 2 ? pool[1] : "(undefined)";
		return "Interface: Ethernet\n"
				+ pad("TimeToLive Cost: " + s.get(perm, "ip ethernet ttl"), 34) + "Largest Packet (MTU): "
				+ s.get(perm, "ip ethernet mtu") + "\n"
				+ pad("Pool Range Start: " + start, 34) + "Pool Range End: " + end + "\n"
				+ pad("Listen to RIP packets: " + s.get(perm, "ip ethernet rip listen"), 34)
				+ pad("Send RIP packets: " + s.get(perm, "ip ethernet rip send"), 30)
				+ "Rip Metric: " + s.get(perm, "ip ethernet rip metric") + "\n"
				+ pad("Default Interface: " + s.get(perm, "ip ethernet default"), 34)
				+ pad("Trusted Routers: " + s.get(perm, "ip ethernet trusted"), 30)
				+ "Proxy Arp: " + s.get(perm, "ip ethernet proxy-arp");
	}

	private static String appleRoutes(Settings s, boolean perm)
	{
		String seed = s.get(perm, "appletalk seed");
		StringBuilder b = new StringBuilder("AppleTalk Routing Table\n");
		b.append("Seed Range: ").append(seed.length() > 0 ? seed : "(undefined)").append("\n");
		b.append("Routing: ").append(s.get(perm, "appletalk routing")).append("\n");
		b.append("Default Ethernet Zone: ").append(s.get(perm, "appletalk ethernet zone")).append("\n");
		b.append("Network   Hops  Metric  Type        Site/Port   Zone\n");
		b.append("-------   ----  ------  ----        ---------   ----");
		if (seed.length() > 0)
			for (String z : s.names(perm, "appletalk seed zone|"))
				b.append("\n").append(pad(seed, 10)).append("0     0       Seed        --          ").append(z);
		for (String k : s.keys(perm, "appletalk route|"))
		{
			String[] r = s.get(perm, k).split(" ", 4); // range metric site zone
			b.append("\n").append(pad(r[0], 10)).append(pad("1", 6)).append(pad(r[1], 8)).append(pad("Site", 12))
					.append(pad(r[2], 12)).append(r[3]);
		}
		String remote = s.get(perm, "appletalk remote");
		if (remote.length() > 0)
		{
			String[] r = remote.split(" ", 2); // network zone
			b.append("\n").append(pad(r[0], 10)).append("0     0       Remote      RemoteNode  ").append(r[1]);
		}
		return b.toString();
	}

	private static String auth(Settings s, boolean perm)
	{
		StringBuilder b = new StringBuilder("Enforce Unique Usernames: " + s.get(perm, "auth unique") + "\n");
		b.append("Precedence  Method");
		for (int p = 1; p <= 6; p++)
		{
			String m = s.get(perm, "auth prec|" + p);
			int i = method(m);
			if (i < 0)
				continue;
			b.append("\n").append(pad(String.valueOf(p), 12)).append(METHODS[i][1]);
			String k = "auth " + m + " ";
			if (m.equals("kerberos"))
				b.append("\n    ").append(pad("Primary: " + show(s, perm, k + "primary"), 30))
						.append("Secondary: ").append(show(s, perm, k + "secondary"))
						.append("\n    Timeout: ").append(s.get(perm, k + "timeout")).append("   Maxtries: ")
						.append(s.get(perm, k + "maxtries")).append("   Encryption: ").append(s.get(perm, k + "encryption"))
						.append("   Port: ").append(s.get(perm, k + "port"))
						.append("\n    Realm: ").append(show(s, perm, k + "realm")).append("   Principle: ")
						.append(show(s, perm, k + "principle")).append("   Instance: ").append(show(s, perm, k + "instance"))
						.append("\n    Authenticator: ").append(secret(s, perm, k + "authenticator"))
						.append("   KVNO: ").append(s.get(perm, k + "kvno"));
			else if (m.equals("radius"))
				b.append("\n    ").append(pad("Primary: " + show(s, perm, k + "primary"), 30))
						.append("Secondary: ").append(show(s, perm, k + "secondary"))
						.append("\n    ").append(pad("Acct. Primary: " + show(s, perm, k + "accounting primary"), 30))
						.append("Acct. Secondary: ").append(show(s, perm, k + "accounting secondary"))
						.append("\n    Timeout: ").append(s.get(perm, k + "timeout")).append("   Maxtries: ")
						.append(s.get(perm, k + "maxtries")).append("   Auth. Port: ").append(s.get(perm, k + "port"))
						.append("   Acct. Port: ").append(s.get(perm, k + "accounting port"))
						.append("\n    Accounting: ").append(s.get(perm, k + "accounting")).append("   Secret Key: ")
						.append(secret(s, perm, k + "secret"));
			else if (m.equals("securid"))
				b.append("\n    ").append(pad("Primary: " + show(s, perm, k + "primary"), 30))
						.append("Secondary: ").append(show(s, perm, k + "secondary"))
						.append("\n    Timeout: ").append(s.get(perm, k + "timeout")).append("   Maxtries: ")
						.append(s.get(perm, k + "maxtries")).append("   Encryption: ").append(s.get(perm, k + "encryption"))
						.append("   Port: ").append(s.get(perm, k + "port"));
			else if (m.equals("netware") || m.equals("tftp"))
			{
				b.append("\n    ").append(pad("Primary: " + show(s, perm, k + "primary"), 30))
						.append("Secondary: ").append(show(s, perm, k + "secondary"));
				if (m.equals("tftp"))
					b.append("\n    Filename: ").append(show(s, perm, k + "filename"));
			}
		}
		return b.toString();
	}

	private static String user(Settings s, boolean perm, String name)
	{
		String key = "auth user|" + name;
		if (!s.has(perm, key))
			return "%Error: No such user";
		return "Username  Password   Expires  Alter\n" + pad(name, 10) + pad(secret(s, perm, key + "|password"), 11)
				+ pad(s.get(perm, key + "|expires"), 9) + s.get(perm, key + "|alter") + "\nCommands:\n"
				+ s.get(perm, key + "|commands");
	}

	private static String snmp(Settings s, boolean perm)
	{
		TreeSet<String> names = new TreeSet<String>(s.names(perm, "snmp|"));
		if (names.isEmpty())
			return "%Info: No SNMP community names have been configured.";
		StringBuilder b = new StringBuilder("Community Name     Access");
		for (String c : names)
			b.append("\n").append(pad(c, 19)).append(s.get(perm, "snmp|" + c));
		return b.append("\n").toString();
	}

	private static String services(Settings s, boolean perm)
	{
		List<String> names = s.names(perm, "service|");
		if (names.isEmpty())
			return "%Info: No services defined";
		StringBuilder b = new StringBuilder("Service Name      Ports");
		for (String n : names)
			b.append("\n").append(pad(n, 18)).append(s.get(perm, "service|" + n + "|ports"));
		return b.toString();
	}

	private static String service(Settings s, boolean perm, String name)
	{
		String key = "service|" + name;
		if (!s.has(perm, key))
			return "%Error: No such service";
		String ports = s.get(perm, key + "|ports");
		StringBuilder chars = new StringBuilder();
		for (String[] f : SERVICE_FLAGS)
			if (s.get(perm, key + "|" + f[0]).equals("Enabled"))
				chars.append(" ").append(f[1]);
		String socket = s.has(perm, key + "|tcpport") ? "    TCP Port: " + s.get(perm, key + "|tcpport")
				: s.has(perm, key + "|telnetport") ? "    Telnet Port: " + s.get(perm, key + "|telnetport") : "";
		String soj = s.get(perm, key + "|soj");
		String eoj = s.get(perm, key + "|eoj");
		return pad("Service: " + name, 33) + "Ident: " + s.get(perm, key + "|identification") + "    Rating: "
				+ (ports.length() > 0 ? "255" : "0") + "\n"
				+ "Ports: " + ports + socket + "\n"
				+ "Characteristics:" + chars + "\n"
				+ "SOJ: " + (soj.length() > 0 ? soj : "<none>") + "    EOJ: " + (eoj.length() > 0 ? eoj : "<none>");
	}

	private static String dialback(Settings s, boolean perm)
	{
		List<String> names = s.names(perm, "dialback|");
		StringBuilder b = new StringBuilder("Dialback Users     Telephone");
		for (String n : names)
			b.append("\n").append(pad(n, 19)).append(s.get(perm, "dialback|" + n));
		b.append("\nBypass is ").append(s.get(perm, "dialback bypass"));
		return b.toString();
	}

	private static String sites(Settings s, boolean perm)
	{
		StringBuilder b = new StringBuilder("Site Name      Protocol   Telephone");
		for (String n : s.names(perm, "site|"))
			b.append("\n").append(pad(n, 15)).append(pad(s.get(perm, "site|" + n + "|protocol"), 11))
					.append(s.get(perm, "site|" + n + "|telephone"));
		return b.toString();
	}

	/** list site "S" [time|bandwidth|appletalk|port|chat] */
	private String site(Settings s, boolean perm, String name, String what)
	{
		String key = "site|" + name + "|";
		if (!s.has(perm, "site|" + name))
			return "%Error: No such site";
		StringBuilder b = new StringBuilder("Site: " + name + "\n");
		if (what.length() == 0)
			return b.append(pad("Line Protocol: " + s.get(perm, key + "protocol"), 36))
					.append("Requested Remote MTU (MRU): ").append(s.get(perm, key + "mtu")).append("\n")
					.append(pad("Username: " + s.get(perm, key + "auth username"), 36))
					.append("CHAP on outgoing calls: ").append(s.get(perm, key + "auth chap")).append("\n")
					.append(pad("PAP on outgoing calls: " + s.get(perm, key + "auth pap"), 36))
					.append("Prompt for Password: ").append(s.get(perm, key + "auth prompt")).append("\n")
					.append("Dialback: ").append(s.get(perm, key + "auth dialback")).append("\n")
					.append(pad("Outgoing Packet Filter: " + s.get(perm, key + "filter outgoing"), 36))
					.append("Idle Time Filter: ").append(s.get(perm, key + "filter idle")).append("\n")
					.append(pad("Incoming Packet Filter: " + s.get(perm, key + "filter incoming"), 36))
					.append("Startup Filter: ").append(s.get(perm, key + "filter startup")).append("\n")
					.append(pad("Maximum idle time: " + minutes(s.get(perm, key + "idle"), 2), 36))
					.append("Site Always Up: ").append(s.get(perm, key + "permanent")).append("\n")
					.append("Telephone: ").append(s.get(perm, key + "telephone")).toString();
		if (what.equals("time"))
		{
			b.append("Access default: ").append(s.get(perm, key + "time default")).append("\n");
			b.append("Range   Start            End\n-----   -----            ---");
			List<String> ranges = s.keys(perm, key + "range|");
			for (int i = 0; i < ranges.size(); i++)
			{
				String[] r = s.get(perm, ranges.get(i)).split(" ");
				b.append("\n").append(pad(String.valueOf(i + 1), 8)).append(pad(r[0] + " " + r[1], 12)).append(pad("-", 5))
						.append(r[2]).append(" ").append(r[3]);
			}
			String fd = s.get(perm, key + "time forcedial");
			return b.append("\n").append(pad("Success Timeout: " + minutes(s.get(perm, key + "time success"), 1), 27))
					.append("Failure Timeout: ").append(minutes(s.get(perm, key + "time failure"), 1)).append("\n")
					.append(pad("Force Dial @: " + (fd.equalsIgnoreCase("none") ? "never" : fd), 27))
					.append("Session Limit: ").append(minutes(s.get(perm, key + "time session"), 1)).toString();
		}
		if (what.equals("bandwidth"))
			return b.append(pad("Period: " + s.get(perm, key + "bandwidth period"), 22))
					.append(pad("Add @ Utilization: " + percent(s.get(perm, key + "bandwidth add")), 30))
					.append("Remove @ Utilization: ").append(percent(s.get(perm, key + "bandwidth remove"))).append("\n")
					.append(pad("Maximum Bandwidth: " + s.get(perm, key + "bandwidth maximum"), 27))
					.append(pad("Initial Bandwidth: " + s.get(perm, key + "bandwidth initial"), 28))
					.append("Hold Down Timer: ").append(minutes(s.get(perm, key + "bandwidth holddown"), 2)).toString();
		if (what.equals("ip"))
			return b.append("IP Protocol: ").append(s.get(perm, key + "ip")).append("\n")
					.append("Remote Address: ").append(show(s, perm, key + "ip remote address")).toString();
		if (what.equals("ipx"))
			return b.append(pad("IPX Protocol: " + s.get(perm, key + "ipx"), 26))
					.append("SPX Keepalive Spoofing: ").append(s.get(perm, key + "ipx keepalive")).toString();
		if (what.equals("appletalk"))
			return b.append(pad("AppleTalk Protocol: " + s.get(perm, key + "appletalk"), 32))
					.append(pad("Routing: " + s.get(perm, key + "appletalk routing"), 21))
					.append("Listen to RTMP packets: ").append(s.get(perm, key + "appletalk rtmp")).toString();
		if (what.equals("port"))
		{
			b.append("Site Ports:\nTelephone column: Site = use site number\n");
			b.append("Port  Bandwidth  Priority  Telephone   Number\n----  ---------  --------  ---------   ------");
			for (String p : s.names(perm, key + "port|"))
			{
				String pk = key + "port|" + p + "|";
				String tel = s.get(perm, pk + "telephone");
				boolean site = tel.equalsIgnoreCase("none");
				b.append("\n").append(pad(p, 6)).append(pad(s.get(perm, pk + "bandwidth"), 11))
						.append(pad(s.get(perm, pk + "priority"), 10)).append(pad(site ? "Site" : "Override", 12))
						.append(site ? "none" : tel);
			}
			return b.toString();
		}
		if (what.equals("chat"))
		{
			b.append("Chat Script:\nLine  Command  Timeout  String\n----  -------  -------  ------");
			List<String> lines = s.keys(perm, key + "chat|");
			if (lines.isEmpty())
				b.append("\nNo chat script defined");
			for (int i = 0; i < lines.size(); i++)
			{
				String[] l = s.get(perm, lines.get(i)).split(" ", 3);
				b.append("\n").append(pad(String.valueOf(i + 1), 6)).append(pad(l[0], 9)).append(pad(l[1], 9)).append(l[2]);
			}
			return b.toString();
		}
		return null;
	}

	/** Seconds as m:ss (digits = 1) or mm:ss (digits = 2). */
	private static String minutes(String seconds, int digits)
	{
		int v = number(seconds) ? Integer.parseInt(seconds) : 0;
		return String.format(digits == 2 ? "%02d:%02d" : "%d:%02d", v / 60, v % 60);
	}

	private static String percent(String v)
	{
		return v.equals("0") ? "Disabled" : v + "%";
	}

	private String ipx(Settings s, boolean perm)
	{
		StringBuilder b = new StringBuilder("IPX Routing: " + s.get(perm, "ipx routing") + "\n");
		b.append("Internal Network: 00000000\n");
		b.append("Server Name: ").append(s.get(perm, "server name")).append("\n");
		b.append("Frame Types:\n");
		b.append("Frame         Network    Routing    SAP Listen/Send    RIP Listen/Send\n");
		b.append("-----         -------    -------    ---------------    ---------------\n");
		b.append("Configured frames follow");
		for (String[] f : FRAMES)
		{
			String k = "ipx frame|" + f[0] + "|";
			b.append("\n").append(pad(f[1], 14)).append(pad(s.get(perm, k + "network"), 11))
					.append(pad(s.get(perm, k + "routing"), 11))
					.append(pad(s.get(perm, k + "sap listen") + "/" + s.get(perm, k + "sap send"), 19))
					.append(s.get(perm, k + "rip listen")).append("/").append(s.get(perm, k + "rip send"));
		}
		return b.toString();
	}

	private String ipxServices(Settings s, boolean perm)
	{
		StringBuilder b = new StringBuilder("IPX Static Services\n");
		b.append("Server: ").append(s.get(perm, "server name")).append("\n");
		b.append("Name        Type   Network:Node               Socket  Hops\n");
		b.append("----        ----   ------------               ------  ----");
		for (String k : s.keys(perm, "ipx service|"))
		{
			String[] nt = k.split("\\|");
			String[] v = s.get(perm, k).split(" ");
			b.append("\n").append(pad(nt[1], 12)).append(pad(nt[2], 7)).append(pad(v[0] + ":" + v[1], 27))
					.append(pad(v[2], 8)).append(v[3]);
		}
		return b.toString();
	}

	private static String filters(Settings s, boolean perm)
	{
		List<String> names = s.names(perm, "filter|");
		if (names.isEmpty())
			return "%Info: No filters defined";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < names.size(); i++)
			b.append(i > 0 ? "\n" : "").append(pad(String.valueOf(i + 1), 4)).append(names.get(i));
		return b.toString();
	}

	private static String rules(Settings s, boolean perm, String name)
	{
		String key = "filter|" + name;
		if (!s.has(perm, key))
			return "%Error: No such filter";
		List<String> rules = s.keys(perm, key + "|rule|");
		StringBuilder b = new StringBuilder("Filter: " + name + "\nRules: " + rules.size());
		for (int i = 0; i < rules.size(); i++)
			b.append("\n").append(i + 1).append(": ").append(ruleText(s.get(perm, rules.get(i))));
		return b.toString();
	}

	/**
	 * A stored rule ("al ip sr <mask> <addr> tc s eq 80 d gt 1023 a") as list filter prints it
	 * ("Protocol: IP Allow  SRC: mask .. addr ..  SPORT: EQ 80  DPORT: GT 1023  PROTO: EQ TCP  ACK");
	 * null when the terms are not valid.
	 */
	static String ruleText(String rule)
	{
		String[] t = rule.trim().split("\\s+");
		String proto = t[1];
		StringBuilder b = new StringBuilder("Protocol: ");
		b.append(proto.equals("ip") ? "IP" : proto.equals("ipx") ? "IPX" : proto.equals("generic") || proto.equals("any") ? "All" : "?");
		b.append(t[0].equals("al") ? " Allow" : " Deny");
		if (b.indexOf("?") >= 0)
			return null;
		if (proto.equals("any"))
			return t.length == 2 ? b.append("  ANY").toString() : null;
		String ports = "";
		String ipProto = null;
		boolean ack = false;
		try
		{
			for (int i = 2; i < t.length;)
			{
				String w = t[i];
				if (proto.equals("ip") && w.matches("\\d+"))
				{
					ipProto = w;
					i++;
				}
				else if (proto.equals("ip") && (w.equals("sr") || w.equals("ds")))
				{
					if (!address(t[i + 1]) || !address(t[i + 2]))
						return null;
					b.append(w.equals("sr") ? "  SRC: mask " : "  DST: mask ").append(t[i + 1]).append(" addr ").append(t[i + 2]);
					i += 3;
				}
				else if (proto.equals("ip") && w.equals("to"))
				{
					b.append("  TOS: mask ").append(t[i + 2]).append(" value ").append(t[i + 1]);
					i += 3;
				}
				else if (proto.equals("ip") && (w.equals("tc") || w.equals("ud")))
				{
					ipProto = w.equals("tc") ? "TCP" : "UDP";
					i++;
					while (i < t.length && (t[i].equals("s") || t[i].equals("d")))
					{
						ports += (t[i].equals("s") ? "  SPORT: " : "  DPORT: ") + t[i + 1].toUpperCase() + " " + t[i + 2];
						i += 3;
					}
					if (i < t.length && t[i].equals("a") && w.equals("tc"))
					{
						ack = true;
						i++;
					}
				}
				else if (proto.equals("ipx") && (w.equals("ss") || w.equals("ds")))
				{
					b.append(w.equals("ss") ? "  SSOCK: " : "  DSOCK: ").append(t[i + 1].toUpperCase()).append(" ").append(t[i + 2]);
					i += 3;
				}
				else if (proto.equals("ipx") && w.equals("t"))
				{
					b.append("  TYPE: EQ ").append(t[i + 1]);
					i += 2;
				}
				else if (proto.equals("ipx") && (w.equals("sn") || w.equals("dn")))
				{
					b.append(w.equals("sn") ? "  SNET: mask " : "  DNET: mask ").append(t[i + 1]).append(" net ").append(t[i + 2]);
					i += 3;
				}
				else if ((w.equals("of") && proto.equals("generic")) || ((w.equals("ipg") || w.equals("ipxg")) && t[i + 1].equals("of")))
				{
					if (!w.equals("of"))
						i++;
					if (!t[i + 2].equals("m"))
						return null;
					b.append("  offset ").append(t[i + 1]).append(" mask ").append(t[i + 3]).append(" ")
							.append(t[i + 4].toUpperCase()).append(" value ").append(t[i + 5]);
					i += 6;
				}
				else
					return null;
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
		if (ipProto != null)
			b.append(ports).append("  PROTO: EQ ").append(ipProto);
		if (ack)
			b.append("  ACK");
		return b.toString();
	}

	/** A title and the names under the prefix, one a line, in alphabetical order. */
	private static String names(Settings s, boolean perm, String prefix, String title)
	{
		StringBuilder b = new StringBuilder(title);
		for (String n : new TreeSet<String>(s.names(perm, prefix)))
			b.append("\n").append(n);
		return b.toString();
	}

	/**
	 * A heading and one line per entry under the prefix, in the order of the names: the name, then
	 * the stored words in columns of the given widths.
	 */
	private static String table(Settings s, boolean perm, String prefix, String heading, int[] widths)
	{
		StringBuilder b = new StringBuilder(heading);
		for (String n : new TreeSet<String>(s.names(perm, prefix)))
		{
			String[] v = s.get(perm, prefix + n).split(" ");
			b.append("\n").append(pad(n, widths[0]));
			for (int i = 0; i < v.length; i++)
				b.append(i + 1 < widths.length ? pad(v[i], widths[i + 1]) : v[i]);
		}
		return b.toString();
	}

	private String port(Device device, Settings s, boolean perm, List<String> args)
	{
		int n = args.size();
		if (n == 2 && args.get(1).equalsIgnoreCase("all"))
		{
			StringBuilder b = new StringBuilder("Port  Username   Status");
			for (int p = 1; p <= ports; p++)
				b.append("\n").append(pad(String.valueOf(p), 6)).append(pad("-", 11)).append(device.portSockets.state(p));
			return b.toString();
		}
		int p = n > 1 ? port(args.get(1)) : -1;
		if (p < 0)
			return "%Error: No such port";
		String what = join(args.subList(2, n)).toLowerCase();
		String key = "port|" + p + "|";
		if (what.length() == 0 && perm)
		{
			String ppp = s.get(perm, key + "ppp");
			String slip = s.get(perm, key + "slip");
			return pad("Port " + p + ": (Idle)", 38) + "Access: " + s.get(perm, key + "access") + "\n"
					+ pad("Speed: " + s.get(perm, key + "speed"), 19) + pad("Parity: " + s.get(perm, key + "parity"), 20)
					+ pad("Character Size: " + s.get(perm, key + "charsize"), 23) + "Stop Bits: " + s.get(perm, key + "stopbits") + "\n"
					+ pad("Flow Control: " + s.get(perm, key + "flow control"), 39) + "Modem Control: "
					+ s.get(perm, key + "modem control") + "\n"
					+ "Dedicated Packet Mode: " + (ppp.equals("Dedicated") ? "PPP" : slip.equals("Dedicated") ? "Slip" : "None") + "\n"
					+ "Service: " + s.get(perm, key + "service") + "\n"
					+ "Characteristics:" + flags(s, perm, p);
		}
		if (what.length() == 0)
			return pad("Port " + p + ":", 37) + "Server: " + s.get(perm, "server name") + "\n"
					+ pad("Character Size: " + s.get(perm, key + "charsize"), 22) + pad("Stop Bits: " + s.get(perm, key + "stopbits"), 20)
					+ "Parity: " + s.get(perm, key + "parity") + "\n"
					+ "Speed: " + s.get(perm, key + "speed") + "\n"
					+ pad("Flow Control: " + s.get(perm, key + "flow control"), 36) + "Modem Control: "
					+ s.get(perm, key + "modem control") + "\n"
					+ "Access: " + s.get(perm, key + "access") + "\n"
					+ "Characteristics:" + flags(s, perm, p);
		// In this stub, only the seconds since zeroing, the remote accesses and the byte counts
		// come from the port sockets. Local accesses and the framing, parity and overrun errors
		// are fixed at 0, whereas a real server reports the counts its serial lines have gathered.
		if (what.equals("counters") && !perm)
		{
			long since = Math.max(zeroed[p], device.bootTime);
			return pad("Port " + p + ":  Username:", 44) + "Physical Port " + p + " (" + device.portSockets.state(p) + ")\n"
					+ "Seconds Since Zeroed:       " + (System.currentTimeMillis() - since) / 1000 + "\n"
					+ "                      Local Accesses:        0\n"
					+ "                      Remote Accesses:       " + device.portSockets.accesses(p) + "\n"
					+ "Framing Errors:           0          Parity Errors:            0\n"
					+ "Overrun Errors:           0\n"
					+ pad("Bytes Input:              " + device.portSockets.input(p), 37)
					+ "Bytes Output:             " + device.portSockets.output(p) + "\n";
		}
		// In this stub, the modem statistics are fixed at a last connect speed of 0 and 0 calls,
		// and no modem is asked. A real server reports the calls its modem has handled.
		if ((what.equals("modem stat") || what.equals("modem statistics")) && !perm)
		{
			String type = s.get(perm, key + "modem type");
			if (type.length() == 0)
				return "%Error: No modem defined for port " + p;
			return "Port " + p + " Modem Statistics for modem type " + type + " (" + MODEMS[Integer.parseInt(type) - 1] + ")\n"
					+ "Last Connect Speed: 0\n"
					+ "Calls: 0";
		}
		if (what.equals("modem"))
			return modemList(s, perm, p);
		if (what.equals("ppp"))
		{
			String k = key + "ppp|";
			String pap = s.get(perm, k + "pap");
			String chap = s.get(perm, k + "chap");
			return "Port " + p + " PPP:\n"
					+ "Remote-PAP " + able(pap.matches("both|remote")) + "   Remote-CHAP " + able(chap.matches("both|remote"))
					+ "   Local-PAP " + able(pap.matches("both|local")) + "   Local-CHAP " + able(chap.matches("both|local")) + "\n"
					+ "MagicNumber " + s.get(perm, k + "magicnumber") + "   ProtocolCompression " + s.get(perm, k + "protocolcompression")
					+ "   HeaderCompression " + s.get(perm, k + "headercompression") + "   Multilink " + s.get(perm, k + "multilink") + "\n"
					+ "Timeout (tenths of seconds) " + s.get(perm, k + "timeout") + "   Configure Counter "
					+ s.get(perm, k + "counter configure") + "   Terminate Counter " + s.get(perm, k + "counter terminate")
					+ "   Failure Counter " + s.get(perm, k + "counter failure") + "\n"
					+ "ACCM 0x" + s.get(perm, k + "accm");
		}
		return null;
	}

	private static String able(boolean on)
	{
		return on ? "Enabled" : "Disabled";
	}

	private static String modemList(Settings s, boolean perm, int p)
	{
		String type = s.get(perm, "port|" + p + "|modem type");
		if (type.length() == 0)
			return "Port " + p + " Modem:\nModem Type: unknown";
		String k = "port|" + p + "|modem|";
		String init = s.get(perm, k + "init");
		StringBuilder b = new StringBuilder("Port " + p + " Modem:\n");
		b.append(pad("Init: " + (init.length() > 0 ? init : "Source"), 60)).append("\n");
		b.append(pad("Modem Type: " + type, 23)).append(pad("Rings Before Answer: " + s.get(perm, k + "answer rings"), 37)).append("\n");
		b.append(pad("Modem: " + MODEMS[Integer.parseInt(type) - 1], 60)).append("\n");
		b.append("Speaker: ").append(s.get(perm, k + "speaker")).append(" ").append(s.get(perm, k + "speaker strings")).append("\n");
		b.append("Auto-Answer: ").append(s.get(perm, k + "answer")).append(" ").append(s.get(perm, k + "answer strings")).append("\n");
		b.append("Compression: ").append(s.get(perm, k + "compression")).append(" ").append(s.get(perm, k + "compression strings")).append("\n");
		b.append("Error Correction: ").append(s.get(perm, k + "errorcorrection")).append(" ")
				.append(s.get(perm, k + "errorcorrection strings")).append("\n");
		b.append("Caller ID Decode: ").append(s.get(perm, k + "callerid")).append("\n");
		while (b.length() < 210)
			b.append(' ');
		b.append("Commands:\n");
		b.append("Statistics: ").append(s.get(perm, k + "statistics")).append("  Save: ").append(s.get(perm, k + "save"))
				.append("  Attention: ").append(s.get(perm, k + "attention")).append("  Command Prefix: ")
				.append(s.get(perm, k + "commandprefix")).append("  Reset & Reload: ").append(s.get(perm, k + "reset")).append("\n");
		b.append("Get Setup: ").append(s.get(perm, k + "getsetup")).append("  Dial: ").append(s.get(perm, k + "dial"))
				.append("  Carrier Wait (seconds): ").append(s.get(perm, k + "carrierwait")).append("  Answer: ")
				.append(s.get(perm, k + "answer command")).append("\n");
		while (b.length() < 310)
			b.append(' ');
		b.append("Responses:\n");
		b.append("OK: ").append(s.get(perm, k + "ok")).append("  Connect String: ").append(s.get(perm, k + "connected"))
				.append("  Busy: ").append(s.get(perm, k + "busy")).append("  Error: ").append(s.get(perm, k + "error")).append("\n");
		b.append("No Dial Tone: ").append(s.get(perm, k + "nodialtone")).append("  No Carrier: ")
				.append(s.get(perm, k + "nocarrier")).append("  Ring: ").append(s.get(perm, k + "ring"));
		return b.toString();
	}

	private static String flags(Settings s, boolean perm, int p)
	{
		StringBuilder b = new StringBuilder();
		for (String[] f : FLAGS)
		{
			String v = s.get(perm, "port|" + p + "|" + f[0]);
			if (v.equals("Enabled") || v.equals("Dedicated"))
				b.append(" ").append(f[1]);
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- helpers

	private int port(String text)
	{
		if (!number(text))
			return -1;
		int p = Integer.parseInt(text);
		return p >= 1 && p <= ports ? p : -1;
	}

	private static int method(String m)
	{
		for (int i = 0; i < METHODS.length; i++)
			if (METHODS[i][0].equals(m))
				return i;
		return -1;
	}

	private static String secret(Settings s, boolean perm, String key)
	{
		return s.get(perm, key).length() > 0 ? "(defined)" : "(undefined)";
	}
}
