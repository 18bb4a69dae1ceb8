/*
 * Part of the network terminal server stand-in (see Device): the EPS family (a print server,
 * platform id 5a, product EPS1: a parallel port 1 and a serial port 2). Its def/set/purge/clear
 * commands change the settings, its list commands print the stored settings and its show commands
 * the ones in effect, in the layouts that the program's EPS node classes read. NDS licence strings
 * are refused: the licence algorithm is not part of this stand-in.
 * Product 5e (EPS-E) has a second serial port, 3, and its default queues off.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class Eps extends Family
{
	/** The parallel port and the first serial port; the serial ports run to the last port. */
	static final int PARALLEL = 1;
	static final int SERIAL = 2;

	Eps()
	{
		this("5a");
	}

	Eps(String id)
	{
		super("EPS", id, id.equals("5e") ? "EPS-E" : "EPS1", "V3.6/1(000301)", id.equals("5e") ? 3 : 2);
		if (!id.equals("5a") && !id.equals("5e"))
			throw new IllegalArgumentException("unknown EPS product " + id);
	}

	Family product(String id)
	{
		return new Eps(id);
	}

	/**
	 * Settings written as "<def|set> <key words> <value>". Kinds: E Enabled/Disabled, N number,
	 * A address (none and 0.0.0.0 unset), O text or none, T text, S secret.
	 */
	private static final String[][] SIMPLE = {
			{ "server name", "T", null },
			{ "server login password", "S", null },
			{ "server privileged password", "S", null },
			{ "server password limit", "N", "3" },
			{ "server loadhost", "A", "" },
			{ "server secondary loadhost", "A", "" },
			{ "server bootgateway", "A", "" },
			{ "server netware loadhost", "O", "" },
			{ "server software", "T", "EPS1.SYS" },
			{ "server bootp", "E", "Enabled" },
			{ "server rarp", "E", "Enabled" },
			{ "server dhcp", "E", "Enabled" },
			{ "server silentboot", "E", "Disabled" },
			{ "server subnet", "A", "255.0.0.0" },
			{ "server domain", "O", "" },
			{ "server nameserver", "A", "" },
			{ "server secondary nameserver", "A", "" },
			{ "proto ip ipaddress", "A", null },
			{ "proto ip gateway", "A", "" },
			{ "proto ip secondary gateway", "A", "" },
			{ "proto ip timeserver", "E", "Disabled" },
			{ "proto ip tcpkeepalive", "E", "Enabled" },
			{ "proto netware nds context", "O", "" },
			{ "proto netware nds tree", "O", "" },
			{ "logging commands", "E", "Disabled" },
			{ "logging modem", "E", "Disabled" },
			{ "logging network", "E", "Disabled" },
			{ "logging printer", "E", "Disabled" },
			{ "logging security", "E", "Disabled" },
			{ "logging system", "E", "Disabled" },
			{ "printer type", "T", "Generic" },
			{ "service default pcl", "E", "Enabled" },
			{ "service default postscript", "E", "Enabled" },
			{ "service default text", "E", "Enabled" },
	};

	/** Serial port settings, "port <n> <words> <value>": words, kind, default. */
	private static final String[][] PORT = {
			{ "access", "C", "Dynamic" },
			{ "character", "N", "8" },
			{ "stop", "N", "1" },
			{ "speed", "N", "9600" },
			{ "flow control", "F", "None" },
			{ "parity", "C", "None" },
			{ "modem control", "E", "Disabled" },
			{ "name", "T", null },
			{ "username", "O", "" },
			{ "local switch", "O", "" },
			{ "backward", "O", "" },
			{ "forward", "O", "" },
			{ "break", "C", "Local" },
			{ "session limit", "N", "4" },
			{ "term", "O", "" },
			{ "type", "C", "Ansi" },
			{ "slip autostart", "E", "Disabled" },
			{ "slip broadcast", "E", "Disabled" },
			{ "slip force", "E", "Disabled" },
			{ "slip ipaddress", "A", "" },
			{ "slip mtu", "N", "1006" },
	};

	/** Serial port characteristics: command words and the word that list port prints. */
	private static final String[][] FLAGS = {
			{ "command completion", "Completion" }, { "dsrlogout", "DSR" }, { "dtrwait", "Dtrwait" },
			{ "inactivity logout", "Inactive" }, { "passflow", "PassFlow" }, { "password", "Password" },
			{ "printer", "Printer" }, { "signal check", "Signal" }, { "password incoming", "IncPassword" },
			{ "autobaud", "Autobaud" }, { "autoconnect", "Autoconnect" }, { "autoprompt", "Autoprompt" },
			{ "autostart", "Autostart" }, { "broadcast", "Broadcast" }, { "dialback", "Dialback" },
			{ "dialup", "Dialup" }, { "loss notification", "Loss" }, { "menu", "Menu" },
			{ "queue", "Queueing" }, { "remote configure", "Conf" }, { "security", "Secure" },
			{ "telnet pad", "Telnet" }, { "verification", "Verify" }, { "slip", "Slip" },
	};

	/** Service characteristics: command word and listed word. */
	private static final String[][] SERVICE_FLAGS = { { "appletalk", "AppleTalk" },
			{ "banner", "Banner" }, { "binary", "Binary" }, { "dlc", "DLC" }, { "formfeed", "FormFeed" },
			{ "lanmanager", "LanManager" }, { "lat", "Lat" }, { "netware", "NetWare" },
			{ "postscript", "Postscript" }, { "psconvert", "PSconvert" }, { "rtel", "Rtel" },
			{ "virtual", "Virtual" } };

	/** The three default services: command word and name suffix. */
	private static final String[][] QUEUES = { { "pcl", "_PCL" }, { "postscript", "_PS" }, { "text", "_TEXT" } };

	Map<String, String> defaults(Device device)
	{
		Map<String, String> d = super.defaults(device);
		for (String[] s : SIMPLE)
			if (s[2] != null)
				d.put(s[0], s[2]);
		d.put("proto ip ipaddress", device.address);
		d.put("server incoming password", "nopassword");
		d.put("server startupfile", "");
		d.put("server startup retries", "3");
		d.put("logging host", "");
		d.put("service default dlc", "disabled");
		d.put("server software", product + ".SYS");
		for (int n = SERIAL; n <= ports; n++)
		{
			for (String[] p : PORT)
				d.put("port|" + n + "|" + p[0], p[2] != null ? p[2] : "Port_" + n);
			for (String[] f : FLAGS)
				d.put("port|" + n + "|" + f[0], f[0].equals("inactivity logout") || f[0].equals("verification") ? "Enabled" : "Disabled");
		}
		d.put("port|" + PARALLEL + "|bitronics", "Disabled");
		if (id.equals("5e"))
			// the two-serial-port unit starts without its default queues
			for (String[] q : QUEUES)
				d.put("service default " + q[0], "Disabled");
		return d;
	}

	String command(Session session, List<String> words)
	{
		Settings s = session.device.settings;
		String verb = words.get(0).toLowerCase();
		List<String> rest = words.subList(1, words.size());
		if (verb.equals("def") || verb.equals("define"))
			return write(session.device, s, true, rest);
		if (verb.equals("set"))
			return write(session.device, s, false, rest);
		if (verb.equals("purge"))
			return remove(s, true, rest);
		if (verb.equals("clear"))
			return remove(s, false, rest);
		if (verb.equals("list"))
			return read(session.device, s, true, rest);
		if (verb.equals("show"))
			return read(session.device, s, false, rest);
		return null;
	}

	// ---------------------------------------------------------------- writing

	private String write(Device device, Settings s, boolean perm, List<String> a)
	{
		int n = a.size();
		if (n == 0)
			return "%Error: Incomplete command";
		String w0 = a.get(0).toLowerCase();
		String w1 = n > 1 ? a.get(1).toLowerCase() : "";
		if (w0.equals("server") && w1.equals("incoming") && n == 3)
		{
			String v = a.get(2).toLowerCase();
			if (!v.equals("password") && !v.equals("nopassword"))
				return "%Error: Invalid value";
			s.put(perm, "server incoming password", v);
			return "";
		}
		if (w0.equals("server") && w1.equals("startupfile") && n >= 3)
		{
			if (a.get(2).equalsIgnoreCase("none") && n == 3)
				s.put(perm, "server startupfile", "");
			else if (n == 3 || (n == 5 && a.get(3).equalsIgnoreCase("retry") && number(a.get(4))))
			{
				s.put(perm, "server startupfile", a.get(2));
				if (n == 5)
					s.put(perm, "server startup retries", a.get(4));
			}
			else
				return "%Error: Invalid value";
			return "";
		}
		if (w0.equals("logging") && n == 2 && w1.equals("none"))
		{
			s.put(perm, "logging host", "");
			return "";
		}
		if (w0.equals("logging") && n == 3 && w1.equals("host"))
		{
			s.put(perm, "logging host", a.get(2));
			return "";
		}
		if (w0.equals("proto") && n >= 4 && w1.equals("netware") && a.get(2).equalsIgnoreCase("nds")
				&& a.get(3).equalsIgnoreCase("license"))
			return "%Error: Invalid NDS license";
		if (w0.equals("proto") && n == 4 && w1.equals("netware") && a.get(2).equalsIgnoreCase("access"))
		{
			s.put(perm, "netware access|" + a.get(3), "");
			return "";
		}
		if (w0.equals("ipsecurity") && n == 10)
			return ipsecurity(s, perm, a);
		if (w0.equals("telnet") && w1.equals("host") && n == 4)
		{
			if (!address(a.get(3)))
				return "%Error: Invalid address";
			s.put(perm, "telnet host|" + a.get(2), a.get(3));
			return "";
		}
		if (w0.equals("service") && n >= 4 && w1.equals("default"))
		{
			String v = a.get(3).toLowerCase();
			if (a.get(2).equalsIgnoreCase("dlc"))
			{
				if (!v.equals("disabled") && !v.equals("pcl") && !v.equals("postscript") && !v.equals("text"))
					return "%Error: Invalid value";
				s.put(perm, "service default dlc", v);
				return "";
			}
		}
		else if (w0.equals("service") && n >= 2)
			return service(s, perm, a);
		if (w0.equals("port") && n >= 3)
			return port(s, perm, a);

		return simple(SIMPLE, s, perm, a);
	}

	/** ipsecurity A incoming X outgoing Y printing Z ports L (L "0" = network logins). */
	private String ipsecurity(Settings s, boolean perm, List<String> a)
	{
		String in = value("E", a.get(3));
		String out = value("E", a.get(5));
		String print = value("E", a.get(7));
		if (!address(a.get(1)) || in == null || out == null || print == null
				|| !a.get(2).equalsIgnoreCase("incoming") || !a.get(4).equalsIgnoreCase("outgoing")
				|| !a.get(6).equalsIgnoreCase("printing") || !a.get(8).equalsIgnoreCase("ports")
				|| !a.get(9).matches("[0-9,\\-]+"))
			return "%Error: Invalid ipsecurity entry";
		s.put(perm, "ipsec|" + a.get(1), in + " " + out + " " + print + " " + a.get(9));
		return "";
	}

	private String service(Settings s, boolean perm, List<String> a)
	{
		String key = "service|" + a.get(1);
		int n = a.size();
		// a service's first setting makes the service
		if (!s.has(perm, key))
			s.put(perm, key, "");
		if (n == 2)
			return "";
		String what = a.get(2).toLowerCase();
		String v = join(a.subList(3, n));
		for (String[] f : SERVICE_FLAGS)
			if (f[0].equals(what) && n == 4)
			{
				v = value("E", v);
				if (v == null)
					return "%Error: Invalid value";
				s.put(perm, key + "|" + what, v);
				return "";
			}
		if ((what.equals("soj") || what.equals("eoj") || what.equals("identification") || what.equals("password"))
				&& n == 4)
			s.put(perm, key + "|" + what, value("O", v));
		else if ((what.equals("tcpport") || what.equals("telnetport")) && n == 4)
		{
			s.delete(perm, key + "|tcpport");
			s.delete(perm, key + "|telnetport");
			if (!v.equalsIgnoreCase("none"))
			{
				if (!number(v))
					return "%Error: Invalid port";
				s.put(perm, key + "|" + what, v);
			}
		}
		else if (what.equals("port") && n == 5)
		{
			TreeSet<Integer> set = portSet(s.get(perm, key + "|ports"), ports);
			TreeSet<Integer> change = portSet(a.get(3), ports);
			String state = a.get(4).toLowerCase();
			if (change == null || (!state.equals("enabled") && !state.equals("disabled")))
				return "%Error: Invalid port";
			if (state.equals("enabled"))
				set.addAll(change);
			else
				set.removeAll(change);
			s.put(perm, key + "|ports", ranges(set));
		}
		else
			return "%Error: Invalid service setting";
		return "";
	}

	private String port(Settings s, boolean perm, List<String> a)
	{
		if (!number(a.get(1)))
			return "%Error: Invalid port";
		int p = Integer.parseInt(a.get(1));
		String key = "port|" + p + "|";
		List<String> w = a.subList(2, a.size());
		int n = w.size();
		String w0 = w.get(0).toLowerCase();
		if (p == PARALLEL)
		{
			String v = n == 2 && w0.equals("bitronics") ? value("E", w.get(1)) : null;
			if (v == null)
				return "%Error: Invalid parallel port setting";
			s.put(perm, key + "bitronics", v);
			return "";
		}
		if (p < SERIAL || p > ports)
			return "%Error: No such port";
		if (w0.equals("preferred") || w0.equals("dedicated"))
			return portService(s, perm, key + w0 + "|", w.subList(1, n));
		if (w0.equals("slip") && n == 2 && w.get(1).equalsIgnoreCase("dedicated"))
		{
			s.put(perm, key + "slip", "Dedicated");
			return "";
		}
		// the longest setting or characteristic the words start with
		String[] best = null;
		int bestWords = 0;
		String kind = null;
		for (String[] e : PORT)
		{
			String[] kw = e[0].split(" ");
			if (kw.length < n && kw.length > bestWords && startsWith(w, 0, kw))
			{
				best = e;
				bestWords = kw.length;
				kind = e[1];
			}
		}
		for (String[] e : FLAGS)
		{
			String[] kw = e[0].split(" ");
			if (kw.length < n && kw.length > bestWords && startsWith(w, 0, kw))
			{
				best = e;
				bestWords = kw.length;
				kind = "E";
			}
		}
		if (best == null || bestWords != n - 1)
			return "%Error: Invalid port setting";
		String v = value(kind, w.get(n - 1));
		if (v == null)
			return "%Error: Invalid value for port " + best[0];
		s.put(perm, key + best[0], v);
		return "";
	}

	/**
	 * preferred|dedicated: "none" drops the LAT service, "telnet none" the telnet one, "telnet
	 * h[:e]" sets it, "svc [node n] [destination d] [environment e]" sets the LAT one.
	 */
	private String portService(Settings s, boolean perm, String key, List<String> w)
	{
		int n = w.size();
		if (n == 1 && w.get(0).equalsIgnoreCase("none"))
			s.delete(perm, key + "lat");
		else if (n == 2 && w.get(0).equalsIgnoreCase("telnet"))
		{
			if (w.get(1).equalsIgnoreCase("none"))
				s.delete(perm, key + "telnet");
			else
				s.put(perm, key + "telnet", w.get(1));
		}
		else if (n % 2 == 1)
		{
			StringBuilder lat = new StringBuilder(w.get(0));
			for (int i = 1; i < n; i += 2)
			{
				String f = w.get(i).toLowerCase();
				String label = f.equals("node") ? "Node:" : f.equals("destination") ? "Dest:" : f.equals("environment") ? "Env:" : null;
				if (label == null)
					return "%Error: Invalid service";
				lat.append(' ').append(label).append(' ').append(w.get(i + 1));
			}
			s.put(perm, key + "lat", lat.toString());
		}
		else
			return "%Error: Invalid service";
		return "";
	}

	private String remove(Settings s, boolean perm, List<String> a)
	{
		int n = a.size();
		String w0 = n > 0 ? a.get(0).toLowerCase() : "";
		String w1 = n > 1 ? a.get(1).toLowerCase() : "";
		if (w0.equals("ipsecurity") && n == 2)
		{
			if (w1.equals("all"))
				s.removeAll(perm, "ipsec|");
			else
				s.delete(perm, "ipsec|" + a.get(1));
			return "";
		}
		if (w0.equals("service") && n == 2)
		{
			s.removeAll(perm, "service|" + a.get(1) + "|");
			s.delete(perm, "service|" + a.get(1));
			return "";
		}
		if (w0.equals("telnet") && w1.equals("host") && n == 3)
		{
			s.delete(perm, "telnet host|" + a.get(2));
			return "";
		}
		if (w0.equals("proto") && w1.equals("netware") && n == 4 && a.get(2).equalsIgnoreCase("access"))
		{
			s.delete(perm, "netware access|" + a.get(3));
			return "";
		}
		return null;
	}

	// ---------------------------------------------------------------- reading

	private String read(Device device, Settings s, boolean perm, List<String> a)
	{
		int n = a.size();
		String w0 = n > 0 ? a.get(0).toLowerCase() : "";
		String w1 = n > 1 ? a.get(1).toLowerCase() : "";
		String all = join(a).toLowerCase();
		if (all.equals("server"))
			return server(s, perm);
		if (all.equals("server boot"))
			return boot(s, perm);
		if (all.equals("logging"))
			return logging(s, perm);
		if (all.equals("proto tcp"))
			return tcp(s, perm);
		if (all.equals("ipsecurity"))
			return ipsecurity(s, perm);
		if (all.equals("protocol"))
			return protocols(device);
		if (all.equals("port all counters"))
			return counters(device);
		if (all.equals("proto enabled"))
			return "Name/Nodenum:  " + s.get(perm, "server name") + "/0\n"
					+ "IP:  enabled\nLat:  enabled\nAppleTalk:  enabled\nNetWare:  enabled\nLanManager:  enabled";
		if (all.equals("proto netware nds"))
			return "NDS Context:  " + show(s, perm, "proto netware nds context") + "\n"
					+ "NDS Tree:  " + show(s, perm, "proto netware nds tree") + "\n"
					+ "NDS License:  Not Licensed";
		if (all.equals("proto netware access"))
			return names(s, perm, "netware access|", "Access List");
		if (all.equals("proto appletalk zone") || all.equals("proto appletalk zone local"))
			// no AppleTalk network is attached to the stand-in: the zone list is empty
			return "AppleTalk Zones\nNetwork:  (none)\nZone Name\n---------";
		if (all.equals("printer"))
			return "Printer Type:  " + s.get(perm, "printer type");
		if (all.equals("telnet hosts"))
		{
			StringBuilder b = new StringBuilder("Name             Address");
			for (String h : s.names(perm, "telnet host|"))
				b.append('\n').append(pad(h, 17)).append(s.get(perm, "telnet host|" + h));
			return b.toString();
		}
		if (all.equals("service"))
		{
			StringBuilder b = new StringBuilder("Service          Ports");
			for (String q : queues(s, perm))
				b.append('\n').append(pad(q, 17)).append(serialAndParallel());
			for (String sv : s.names(perm, "service|"))
				b.append('\n').append(pad(sv, 17)).append(s.get(perm, "service|" + sv + "|ports"));
			return b.toString();
		}
		if (w0.equals("service") && n == 2)
			return service(s, perm, a.get(1));
		if (w0.equals("port") && n >= 2 && number(w1))
		{
			int p = Integer.parseInt(w1);
			boolean serial = p >= SERIAL && p <= ports;
			if (serial && n == 3 && a.get(2).equalsIgnoreCase("slip"))
				return slip(s, perm, p);
			if (n == 3 && a.get(2).equalsIgnoreCase("status") && (serial || p == PARALLEL))
				return "Port " + p + ":  Physical Port " + p + " (" + device.portSockets.state(p) + ")";
			if (n == 2 && serial)
				return serial(device, s, perm, p);
			if (n == 2 && p == PARALLEL)
				return "Port " + p + ":  Parallel Port " + p + " (Idle)\nBitronics:  "
						+ s.get(perm, "port|" + p + "|bitronics")
						// no printer is attached to the stand-in: it is always on line and idle
						+ "\nPrinter Status:  On Line Idle\nAuthorized Groups :  0";
			return "%Error: No such port";
		}
		return null;
	}

	/**
	 * show protocol: counters since boot. The stand-in carries only the CLI's TCP traffic, one
	 * message in and one out per command; the other protocols carry none.
	 */
	private static String protocols(Device device)
	{
		int n = device.getCommandLog().size();
		return "Seconds since zeroed:  " + (System.currentTimeMillis() - device.bootTime) / 1000 + "\n"
				+ "LAT\n  Messages:  0  0\n"
				+ "TCP/IP\n  Messages:  " + n + "  " + n + "\n"
				+ "APPLETALK\n  Frames:  0  0\n"
				+ "NETWARE\n  Frames:  0  0\n"
				+ "NetBIOS\n  packets:  0  0\n";
	}

	/** show port all counters: the ports' byte counters since boot (see PortSockets). */
	private static String counters(Device device)
	{
		StringBuilder b = new StringBuilder();
		for (int p = PARALLEL; p <= device.family.ports; p++)
			b.append("Port ").append(p).append('\n')
					.append("  Since Zeroed:  ").append((System.currentTimeMillis() - device.bootTime) / 1000).append('\n')
					.append("  Input:  ").append(device.portSockets.input(p))
					.append("\n  Output:  ").append(device.portSockets.output(p)).append('\n');
		return b.toString();
	}

	private String serialAndParallel()
	{
		return PARALLEL + "-" + ports;
	}

	/** The default services that are on: <node name>_PCL, _PS, _TEXT. */
	private static List<String> queues(Settings s, boolean perm)
	{
		List<String> r = new ArrayList<String>();
		for (String[] q : QUEUES)
			if (s.get(perm, "service default " + q[0]).equals("Enabled"))
				r.add(s.get(perm, "server name") + q[1]);
		return r;
	}

	private static String server(Settings s, boolean perm)
	{
		return "Name:  " + pad(s.get(perm, "server name"), 24) + "Password Limit:  " + s.get(perm, "server password limit")
				+ "\nIncoming Logins:  Telnet"
				+ (s.get(perm, "server incoming password").equals("nopassword") ? " (No Passwords Required)" : "");
	}

	private static String boot(Settings s, boolean perm)
	{
		String flags = "";
		if (s.get(perm, "server bootp").equals("Disabled"))
			flags += " Bootp";
		if (s.get(perm, "server rarp").equals("Disabled"))
			flags += " RARP";
		if (s.get(perm, "server dhcp").equals("Disabled"))
			flags += " DHCP";
		if (s.get(perm, "server silentboot").equals("Enabled"))
			flags += " Silent";
		return "TFTP Loadhost:  " + pad(show(s, perm, "server loadhost"), 20) + "Backup TFTP Host:  " + show(s, perm, "server secondary loadhost")
				+ "\nNetWare Loadhost:  " + show(s, perm, "server netware loadhost")
				+ "\nSoftware File:  (default path) " + s.get(perm, "server software")
				+ "\nBoot Gateway:  " + show(s, perm, "server bootgateway")
				+ "\nStartup File:  " + pad(show(s, perm, "server startupfile"), 20) + "Startup retries:  " + s.get(perm, "server startup retries")
				+ "\nBoot Flags: " + (flags.length() == 0 ? " None" : flags);
	}

	private static String logging(Settings s, boolean perm)
	{
		String host = s.get(perm, "logging host");
		if (host.length() == 0)
			return "Logging disabled.";
		StringBuilder b = new StringBuilder("Logging to host \"" + host + "\" :");
		for (String w : new String[] { "Commands", "Modem", "Network", "Printer", "Security", "System" })
			if (s.get(perm, "logging " + w.toLowerCase()).equals("Enabled"))
				b.append(' ').append(w);
		return b.toString();
	}

	private static String tcp(Settings s, boolean perm)
	{
		return "TCP/IP Address:  " + pad(show(s, perm, "proto ip ipaddress"), 20) + "Subnet Mask:  " + show(s, perm, "server subnet")
				+ "\nNameserver:  " + pad(show(s, perm, "server nameserver"), 20) + "Backup Nameserver:  " + show(s, perm, "server secondary nameserver")
				+ "\nTCP/IP Gateway:  " + pad(show(s, perm, "proto ip gateway"), 20) + "Backup Gateway:  " + show(s, perm, "proto ip secondary gateway")
				+ "\nDomain Name:  " + show(s, perm, "server domain")
				+ "\nDaytime Queries:  " + pad(s.get(perm, "proto ip timeserver"), 20) + "TCP Keepalives:  " + s.get(perm, "proto ip tcpkeepalive");
	}

	/** Seven tokens per entry: address in out print mask ports [Net]; port 0 means Net. */
	private static String ipsecurity(Settings s, boolean perm)
	{
		StringBuilder b = new StringBuilder("Address     In       Out      Print    Mask             Ports");
		for (String addr : s.names(perm, "ipsec|"))
		{
			String[] v = s.get(perm, "ipsec|" + addr).split(" ");
			TreeSet<Integer> ports = new TreeSet<Integer>();
			boolean net = false;
			for (String part : v[3].split(","))
				if (part.equals("0"))
					net = true;
				else if (part.length() > 0)
				{
					String[] ends = part.split("-");
					for (int i = Integer.parseInt(ends[0]); i <= Integer.parseInt(ends[ends.length - 1]); i++)
						ports.add(i);
				}
			String list = ranges(ports);
			b.append('\n').append(pad(addr, 12)).append(pad(v[0], 9)).append(pad(v[1], 9)).append(pad(v[2], 9))
					.append(pad("255.255.255.255", 17)).append(list.length() == 0 ? "Net" : list + (net ? " Net" : ""));
		}
		return b.toString();
	}

	private String service(Settings s, boolean perm, String name)
	{
		String key = "service|" + name;
		String dlcQueue = null;
		for (String[] q : QUEUES)
			if (name.equalsIgnoreCase(s.get(perm, "server name") + q[1]) && queues(s, perm).contains(name))
				dlcQueue = q[0];
		if (!s.has(perm, key) && dlcQueue == null)
			return "%Error: No such service";
		StringBuilder chars = new StringBuilder();
		for (String[] f : SERVICE_FLAGS)
			if (s.get(perm, key + "|" + f[0]).equals("Enabled"))
				chars.append(' ').append(f[1]);
		if (dlcQueue != null && dlcQueue.equals(s.get(perm, "service default dlc")))
			chars.append(" DLC");
		String ports = dlcQueue != null ? serialAndParallel() : s.get(perm, key + "|ports");
		String socket = s.has(perm, key + "|tcpport") ? " (TCP " + s.get(perm, key + "|tcpport") + ")"
				: s.has(perm, key + "|telnetport") ? " (Telnet " + s.get(perm, key + "|telnetport") + ")" : "";
		return "Service: " + name
				+ "\nIdent:  " + s.get(perm, key + "|identification") + "  Rating: 255"
				+ "\nPorts:  " + (ports.length() == 0 ? "N/A" : ports) + socket
				+ "\nCharacteristics: " + chars
				+ "\nSOJ:  <" + s.get(perm, key + "|soj") + ">   EOJ:  <" + s.get(perm, key + "|eoj") + ">\n";
	}

	/** list port N of the serial port, in the label order that PortSerialKN reads. */
	private static String serial(Device device, Settings s, boolean perm, int p)
	{
		String k = "port|" + p + "|";
		String flow = s.get(perm, k + "flow control");
		StringBuilder chars = new StringBuilder();
		for (String[] f : FLAGS)
			if (s.get(perm, k + f[0]).equals("Enabled"))
				chars.append(' ').append(f[1]);
		StringBuilder b = new StringBuilder();
		b.append("Port ").append(p).append(": Username:  ").append(pad(s.get(perm, k + "username"), 22))
				.append("Physical Port ").append(p).append(" (").append(device.portSockets.state(p)).append(")\n");
		b.append("Char Size/Stop Bits:  ").append(pad(s.get(perm, k + "character") + "/" + s.get(perm, k + "stop"), 10))
				.append("Input Speed:  ").append(s.get(perm, k + "speed")).append('\n');
		b.append("Flow Ctrl:  ").append(pad(flow, 20)).append("Output Speed:  ").append(s.get(perm, k + "speed")).append('\n');
		b.append("Parity:  ").append(pad(s.get(perm, k + "parity"), 23)).append("Modem Control:  ")
				.append(s.get(perm, k + "modem control").equals("Enabled") ? "Enabled" : "None").append('\n');
		b.append("Access:  ").append(pad(s.get(perm, k + "access"), 23)).append("Local Switch:  ").append(none(s.get(perm, k + "local switch"))).append('\n');
		b.append("Backward:  ").append(pad(none(s.get(perm, k + "backward")), 21)).append("Port Name:  ").append(s.get(perm, k + "name")).append('\n');
		b.append("Break Ctrl:  ").append(pad(s.get(perm, k + "break"), 19)).append("Session Limit:  ").append(s.get(perm, k + "session limit")).append('\n');
		b.append("Forward:  ").append(pad(none(s.get(perm, k + "forward")), 22)).append("Terminal Type:  ").append(s.get(perm, k + "type"))
				.append(" (").append(s.get(perm, k + "term")).append(")\n");
		b.append("Characteristics: ").append(chars).append('\n');
		if (s.get(perm, k + "slip").equals("Dedicated"))
			b.append("Packet Mode:  Slip\n");
		else
		{
			String kind = s.has(perm, k + "dedicated|lat") || s.has(perm, k + "dedicated|telnet") ? "dedicated" : "preferred";
			b.append(kind.equals("dedicated") ? "Dedicated" : "Preferred").append(" Services:\n");
			b.append("        (Lat)  ").append(s.get(perm, k + kind + "|lat")).append('\n');
			b.append("        (Telnet)  ").append(s.get(perm, k + kind + "|telnet")).append('\n');
		}
		return b.toString();
	}

	private static String slip(Settings s, boolean perm, int p)
	{
		String k = "port|" + p + "|slip ";
		return "SLIP Autostart:  " + pad(s.get(perm, k + "autostart"), 12) + "SLIP Broadcast:  " + s.get(perm, k + "broadcast")
				+ "\nSLIP Force:  " + pad(s.get(perm, k + "force"), 16) + "SLIP Address:  " + show(s, perm, k + "ipaddress")
				+ "\nSLIP MTU:  " + s.get(perm, k + "mtu");
	}

	private static String names(Settings s, boolean perm, String prefix, String title)
	{
		StringBuilder b = new StringBuilder(title);
		for (String name : s.names(perm, prefix))
			b.append('\n').append(name);
		return b.toString();
	}
}
