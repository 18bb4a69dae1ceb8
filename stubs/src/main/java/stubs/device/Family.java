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
}
