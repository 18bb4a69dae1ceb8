/*
 * Part of the network terminal server stand-in (see Device): a device family's personality, its
 * platform id, product name, firmware version, port count and default settings, and the commands
 * beyond the core dialogue of Session. Each family with commands of its own has a subclass
 * (Lrs, Mss, Eps); the others answer the core dialogue only, until their commands are added.
 */
package stubs.device;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class Family
{
	final String name;
	final String id;
	final String product;
	final String version;
	final int ports;

	Family(String name, String id, String product, String version, int ports)
	{
		this.name = name;
		this.id = id;
		this.product = product;
		this.version = version;
		this.ports = ports;
	}

	static Family forName(String family)
	{
		String f = family.toUpperCase();
		if (f.equals("LRS"))
			return new Lrs();
		if (f.equals("MSS"))
			return new Mss();
		if (f.equals("EPS"))
			return new Eps();
		if (f.equals("ETS"))
			return new Family("ETS", "4a", "ETS16", "V3.6/1(000301)", 16);
		throw new IllegalArgumentException("unknown family " + family + " (LRS, MSS, EPS or ETS)");
	}

	/** The family's product with that platform id; a family of one product knows only its own. */
	Family product(String id)
	{
		if (!id.equals(this.id))
			throw new IllegalArgumentException("unknown " + name + " product " + id);
		return this;
	}

	/** The factory settings. */
	Map<String, String> defaults(Device device)
	{
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("server name", device.getName());
		d.put("server login password", device.loginPassword);
		d.put("server privileged password", device.privPassword);
		d.put("server password limit", "3");
		return d;
	}

	/** Whether an SNMP get with this community is answered. */
	boolean snmpReadable(Device device, String community)
	{
		return community.equals("public");
	}

	/** The show server listing; it carries the hardware address. */
	String showServer(Device device)
	{
		return header(device) + "\nName: " + device.settings.get(false, "server name");
	}

	/** The first lines of show server: identity, hardware address and uptime. */
	static String header(Device device)
	{
		return device.identity() + "\n"
				+ "Hardware Addr: " + device.hardwareAddress() + "   Uptime: " + uptime(device);
	}

	/** The words after "Characteristics:" of show port N char for a physical port. */
	String portCharacteristics(Device device, int port)
	{
		return "";
	}

	/**
	 * A command beyond the core, as words with quotes removed: the reply text, or null when the
	 * family does not know the command.
	 */
	String command(Session session, List<String> words)
	{
		return null;
	}

	/** Whether the command needs the privileged level. */
	boolean needsPrivilege(List<String> words)
	{
		String w = words.get(0).toLowerCase();
		return w.equals("def") || w.equals("define") || w.equals("set") || w.equals("purge")
				|| w.equals("clear") || w.equals("change") || w.equals("zero") || w.equals("init")
				|| w.equals("broadcast");
	}

	static String uptime(Device device)
	{
		long s = (System.currentTimeMillis() - device.bootTime) / 1000;
		return String.format("%d days %02d:%02d:%02d", s / 86400, (s / 3600) % 24, (s / 60) % 60, s % 60);
	}

	/** Pads text with spaces to the width (at least one space follows). */
	static String pad(String text, int width)
	{
		StringBuilder b = new StringBuilder(text);
		do
			b.append(' ');
		while (b.length() < width);
		return b.toString();
	}

	/** "(undefined)" for an empty value, else the value. */
	static String undefined(String v)
	{
		return v.length() > 0 ? v : "(undefined)";
	}

	/** An address or text setting as listed: "(undefined)" when unset. */
	static String show(Settings s, boolean perm, String key)
	{
		return undefined(s.get(perm, key));
	}

	/** "None" for an empty value, else the value. */
	static String none(String v)
	{
		return v.length() > 0 ? v : "None";
	}

	/**
	 * The value to store for a kind, or null when it is not valid. Kinds: E enabled/disabled, N a
	 * number, A an address (none clears it), O optional text (none clears it), L a number or
	 * disabled (Lrs), C a word shown capitalized and F a flow control word (xon, cts, dsr, none)
	 * shown as listed (Eps); S and T any text.
	 */
	static String value(String kind, String v)
	{
		if (v.length() == 0 && !kind.equals("S") && !kind.equals("O"))
			return null;
		String l = v.toLowerCase();
		if (kind.equals("E"))
			return l.equals("enabled") || l.equals("enable") ? "Enabled"
					: l.equals("disabled") || l.equals("disable") ? "Disabled" : null;
		if (kind.equals("N"))
			return number(v) ? v : null;
		if (kind.equals("A"))
			return l.equals("none") || l.equals("0.0.0.0") ? "" : address(v) ? v : null;
		if (kind.equals("O"))
			return l.equals("none") ? "" : v;
		if (kind.equals("L"))
			return l.equals("none") || l.equals("disabled") ? "Disabled" : number(v) ? v : null;
		if (kind.equals("C"))
			return Character.toUpperCase(v.charAt(0)) + l.substring(1);
		if (kind.equals("F"))
			return l.equals("xon") ? "Xon/Xoff" : l.equals("cts") ? "Cts/Rts" : l.equals("dsr") ? "Dsr/Dtr"
					: l.equals("none") ? "None" : null;
		return v;
	}

	/**
	 * A def/set of a plain setting: the longest key of the table (rows of key words and kind) that
	 * the words start with takes the rest of the words as its value. The reply, or null when no key
	 * fits.
	 */
	static String simple(String[][] table, Settings s, boolean perm, List<String> a)
	{
		int n = a.size();
		String[] best = null;
		int bestWords = 0;
		for (String[] e : table)
		{
			String[] kw = e[0].split(" ");
			if (kw.length < n && kw.length > bestWords && startsWith(a, 0, kw))
			{
				best = e;
				bestWords = kw.length;
			}
		}
		if (best == null)
			return null;
		String v = value(best[1], join(a.subList(bestWords, n)));
		if (v == null)
			return "%Error: Invalid value for " + best[0];
		s.put(perm, best[0], v);
		return "";
	}

	static boolean number(String v)
	{
		return v.matches("\\d{1,9}");
	}

	static boolean address(String v)
	{
		return v.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
	}

	static boolean startsWith(List<String> words, int from, String[] keyWords)
	{
		if (words.size() - from < keyWords.length)
			return false;
		for (int i = 0; i < keyWords.length; i++)
			if (!words.get(from + i).equalsIgnoreCase(keyWords[i]))
				return false;
		return true;
	}

	static String join(List<String> words)
	{
		return String.join(" ", words);
	}

	/** "2-4,7" as a set of port numbers within 1..last; null when it is not a port list. */
	static TreeSet<Integer> portSet(String text, int last)
	{
		TreeSet<Integer> r = new TreeSet<Integer>();
		if (text.length() == 0)
			return r;
		for (String part : text.split(","))
		{
			String[] ends = part.split("-");
			if (ends.length > 2 || !number(ends[0]) || !number(ends[ends.length - 1]))
				return null;
			int lo = Integer.parseInt(ends[0]);
			int hi = Integer.parseInt(ends[ends.length - 1]);
			if (lo < 1 || hi > last || lo > hi)
				return null;
			for (int i = lo; i <= hi; i++)
				r.add(i);
		}
		return r;
	}

	static String ranges(TreeSet<Integer> set)
	{
		StringBuilder b = new StringBuilder();
		Integer start = null;
		Integer last = null;
		for (Integer i : set)
		{
			if (last != null && i == last + 1)
			{
				last = i;
				continue;
			}
			if (start != null)
				b.append(b.length() > 0 ? "," : "").append(start.equals(last) ? "" + start : start + "-" + last);
			start = last = i;
		}
		if (start != null)
			b.append(b.length() > 0 ? "," : "").append(start.equals(last) ? "" + start : start + "-" + last);
		return b.toString();
	}
}
