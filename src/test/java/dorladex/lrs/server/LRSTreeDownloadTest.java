/*
 * Checks that an LRS unit's whole configuration tree can be extracted, saved and downloaded to a
 * second unit, and that the tree reader copes with listings that differ from the usual layout.
 * Each test runs stub Device units on loopback addresses at port 7000 and logs an LRSScript into
 * one of them through start. Some tests first call relay, which listens on the script's address
 * and forwards to a unit at another address, rewriting the unit's replies on the way. Units,
 * scripts and the relay socket are kept in fields so that stop can log out, dispose windows, stop
 * units and close the relay after every test.
 */
package dorladex.lrs.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Start;
import dorladex.dorladex.server.Server;
import dorladex.lrs.LRSScript;
import stubs.device.Device;

/**
 * The whole LRS tree against the device stand-in: a configuration with an entry in every branch
 * is extracted, saved, and downloaded to a factory-new unit, which then lists the same.
 */
class LRSTreeDownloadTest
{
	/**
	 * Every unit and script started by the running test, in start order, so stop can shut each of
	 * them down.
	 */
	private final List<Device> devices = new ArrayList<Device>();
	private final List<Script> scripts = new ArrayList<Script>();

	/**
	 * Only one relay per test: a second call to relay would overwrite this field, and only the
	 * last socket would be closed in stop.
	 */
	private ServerSocket relay;

	private Script start(String address) throws Exception
	{
		// Script and unit share the address, so the script connects straight to the unit with no
		// relay in between.
		return start(address, address);
	}

	/** A unit at the device address, and a script that talks to it at the script address. */
	private Script start(String address, String deviceAddress) throws Exception
	{
		Start.families();
		// pictureManager is static, so it is created by the first test to run and reused by the
		// later ones.
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		Device device = new Device("LRS", deviceAddress);
		// The unit listens on 7000, the same port the relay binds on the script's address, so a
		// script can reach it either directly or through the relay.
		device.setPorts(7000, 0, 0);
		device.start();
		devices.add(device);
		Script script = new LRSScript();
		script.init(address, new ScriptInfo(MainClass.getOEM(), "LRS"), null, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		scripts.add(script);
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
		// unattended is static and is reset to false in stop, so it must not leak into other
		// tests.
		Script.unattended = true;
		return script;
	}

	@AfterEach
	void stop()
	{
		Script.unattended = false;
		for (Script script : scripts)
			if (script.getScriptWindow() != null)
			{
				// A null login is passed before each window is disposed; scripts without a window
				// are skipped.
				script.authenticate(null, 0);
				script.getScriptWindow().dispose();
			}
		for (Device device : devices)
			device.stop();
		// Failures on close are swallowed so that an already closed or broken relay does not fail
		// the test during cleanup.
		try
		{
			if (relay != null)
				relay.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Passes the CLI between the address and the unit at the device address, changing from the
	 * unit's replies the text "from" into "to".
	 */
	private void relay(String address, final String deviceAddress, final String from, final String to)
		throws Exception
	{
		// The backlog of 1 and the single accept below mean only the first client connection is
		// relayed.
		relay = new ServerSocket(7000, 1, InetAddress.getByName(address));
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					Socket client = relay.accept();
					// The unit connection is opened only once the script has connected, so each
					// relay carries exactly one client-unit pair.
					Socket unit = new Socket(deviceAddress, 7000);
					// TCP_NODELAY on both sockets lets short CLI lines pass at once instead of
					// waiting to be batched.
					client.setTcpNoDelay(true);
					unit.setTcpNoDelay(true);
					// Traffic from the script is forwarded unchanged; only the unit-to-script
					// direction gets the from/to rewrite.
					pump(client.getInputStream(), unit.getOutputStream(), null, null);
					pump(unit.getInputStream(), client.getOutputStream(), from, to);
				}
				catch (Exception e)
				{
				}
			}
		};
		// Daemon threads do not keep the JVM alive if a connection never closes.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Copies one direction of a socket pair on its own thread until end of stream or an error.
	 * Each read is decoded as ISO-8859-1, which maps every byte to one char and back, so all bytes
	 * outside the replaced text pass through unchanged. The replacement works per read: a match
	 * split across two reads is not changed.
	 */
	private static void pump(final InputStream in, final OutputStream out, final String from, final String to)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				byte[] b = new byte[8192];
				int n;
				try
				{
					while ((n = in.read(b)) > 0)
					{
						String text = new String(b, 0, n, StandardCharsets.ISO_8859_1);
						if (from != null)
							text = text.replace(from, to);
						out.write(text.getBytes(StandardCharsets.ISO_8859_1));
						out.flush();
					}
				}
				catch (Exception e)
				{
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Commands that put at least one entry into every branch of the LRS tree; the test requires
	 * that none of them is answered with "%Error".
	 */
	private static final String[] SETUP = {
			"def site \"OFFICE\"", "def site \"OFFICE\" telephone \"5551212\"", "def site \"OFFICE\" idle 300",
			"def site \"OFFICE\" ip remote address 10.1.0.1 10.1.0.9", "def site \"OFFICE\" ipx Enabled",
			"def site \"OFFICE\" ipx keepalive Enabled", "def site \"OFFICE\" port 2 bandwidth 50",
			"def site \"OFFICE\" chat timeout 10 send \"ATZ\"", "def site \"OFFICE\" chat timeout 30 expect \"OK\"",
			"def site \"OFFICE\" time add Mon 08:00 Fri 17:00", "def site \"OFFICE\" bandwidth period 30",
			"def site \"OFFICE\" appletalk Enabled",
			"def ip route 10.2.0.0 site \"OFFICE\" 3", "def ip route default nextrouter 192.168.1.1",
			"def ipx route 0000000B site OFFICE 2 10", "def ipx route C nextrouter A 00-00-00-00-00-01 1 1",
			"def ipx service \"FS1\" 4 A 00-00-00-00-00-01 451 1", "def ipx routing Disabled",
			"def netware access \"FS1\"", "def netware access \"FS2\"",
			"def auth radius primary 192.168.1.5", "def auth radius timeout 9", "def auth radius prec 2",
			"def auth kerberos primary 192.168.1.6", "def auth kerberos realm \"LAB\"", "def auth kerberos prec 3",
			"def auth securid primary 192.168.1.7", "def auth securid prec 4",
			"def auth netware primary \"FS1\"", "def auth netware prec 5",
			"def auth tftp primary 192.168.1.8", "def auth tftp filename \"users.txt\"", "def auth tftp prec 6",
			"def auth user \"bob\" alter Enabled", "def auth user \"bob\" command \"set ppp\"", "def auth user \"bob\" expired",
			"def dialback \"bob\" \"5550000\"", "def dialback bypass Enabled",
			"def appletalk ethernet seed 100 200", "def appletalk ethernet seed zone \"Sales\" default",
			"def appletalk route \"Remote\" \"OFFICE\" 2 12 12", "def appletalk remote \"DialIn\" 300",
			"def filter \"FIREWALL\" create", "def filter \"FIREWALL\" ad al ip tc s eq 80 d gt 1023 a",
			"def site \"OFFICE\" filter incoming FIREWALL",
			"def port 2 speed 38400", "def port 2 flow control cts", "def port 2 dialback Enabled",
			"def port 2 dedicated telnet \"192.168.1.9\"", "def port 2 modem type 7", "def port 2 ppp multilink Enabled",
			"def service \"MODEM\"", "def service \"MODEM\" ports 2-4",
			"def snmp community \"private\" access both" };

	/**
	 * Listing commands whose combined replies stand for the whole configuration: the source unit's
	 * text is compared with the target's after the download.
	 */
	private static final String[] LISTS = { "list server", "list ip", "list ip interface ethernet",
			"list ip route", "list ipx", "list ipx route", "list ipx service", "list netware", "list auth",
			"list auth user", "list auth user \"bob\"", "list dialback", "list appletalk", "list appletalk route",
			"list site", "list site \"OFFICE\"", "list site \"OFFICE\" ip", "list site \"OFFICE\" ipx",
			"list site \"OFFICE\" port", "list site \"OFFICE\" chat", "list site \"OFFICE\" time",
			"list site \"OFFICE\" bandwidth", "list site \"OFFICE\" appletalk", "list site \"default\"",
			"list port 2", "list port 2 modem", "list port 2 ppp", "list port 3", "list service",
			"list service \"MODEM\"", "list snmp", "list filter", "list filter \"FIREWALL\"", "show log", "list server boot" };

	/**
	 * Produces "command:\nreply\n" for each entry of LISTS in order, so two units with equal
	 * configurations give identical strings.
	 */
	private static String lists(Script script) throws Exception
	{
		StringBuilder b = new StringBuilder();
		for (String l : LISTS)
			b.append(l).append(":\n").append(script.sendCommand(script.defaultTarget, l, true)).append("\n");
		return b.toString();
	}

	@Test
	void wholeConfigurationComesBackOnAFactoryNewUnit() throws Exception
	{
		Script source = start("127.0.0.50");
		for (String c : SETUP)
		{
			String reply = source.sendCommand(source.defaultTarget, c, true);
			assertTrue(reply == null || reply.indexOf("%Error") < 0, c + ": " + reply);
		}
		// Captured before extraction so it reflects exactly what the SETUP commands produced on
		// the source unit.
		String expected = lists(source);
		source.setMainServer("Extract", false);
		// Caching is on only while extract reads the tree and is turned off straight after.
		source.setCaching(source.defaultTarget, true);
		Server server = source.getMainServer();
		assertTrue(server.extract(""));
		source.setCaching(source.defaultTarget, false);
		// a route over a router is told by the very NO_VALUE object in its site
		assertSame(Server.NO_VALUE, server.get("ip.route.default.site"));
		// The remote address range is kept as one value, both addresses joined by a space.
		assertEquals("10.1.0.1 10.1.0.9", server.get("site.OFFICE.ip.remote address"));
		File f = File.createTempFile("lrs", ".cfg");
		f.deleteOnExit();
		assertTrue(server.saveToDisk(f));
		// Extract as a command file: the whole configuration
		File cmd = File.createTempFile("lrs", ".cmd");
		cmd.deleteOnExit();
		assertTrue(server.saveCommandFileToDisk(cmd));
		List<String> commands = Files.readAllLines(cmd.toPath());
		for (String c : new String[] { "def site \"OFFICE\" chat timeout 30 expect \"OK\"", "def port 2 speed 38400",
				"def auth user \"bob\" command \"set ppp\"", "def ipx route C nextrouter A 00-00-00-00-00-01 1 1",
				"def appletalk route \"Remote\" \"OFFICE\" 2 12 12", "def snmp community \"private\" access both" })
			assertTrue(commands.contains(c), c);

		// A second, unconfigured unit at its own address receives the saved file.
		Script target = start("127.0.0.51");
		// The saved file is loaded as the main server and then sent to the unit with
		// localToServer.
		assertTrue(target.setMainServer(f, false));
		assertTrue(target.getMainServer().localToServer(false));
		assertEquals(expected, lists(target));
		// a port's modem settings follow its modem type
		List<String> sent = devices.get(1).getCommandLog();
		// Example: if the modem type command is entry 40 in the unit's log, any "def port 2 modem
		// ..." line at entry 12 fails the assertion below.
		int type = sent.indexOf("def port 2 modem type 7");
		for (int i = 0; i < sent.size(); i++)
			assertTrue(!sent.get(i).startsWith("def port 2 modem ") || i >= type, sent.get(i));
	}

	@Test
	void sitePortsAreReadFromTheLineTheUnitsListingStartsThemOn() throws Exception
	{
		// a unit whose site port listing has one header line less, as an LRS of platform 6a
		relay("127.0.0.52", "127.0.0.53", "Telephone column: Site = use site number\r\n", "");
		Script script = start("127.0.0.52", "127.0.0.53");
		// the stand-in is an LRS16 (7a), which the program would not log in to as another product
		Object connection = ((dorladex.dorladex.GordianSingleTarget) script.defaultTarget).getConnection();
		// The productID field of the connection is overwritten after login, so the later listing
		// is parsed as from a 6a unit.
		java.lang.reflect.Field id = connection.getClass().getDeclaredField("productID");
		id.setAccessible(true);
		id.set(connection, "6a");
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\"", true);
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\" port 2 bandwidth 50", true);
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\" port 3 bandwidth 40", true);
		script.setMainServer("Maintenance", true);
		Server server = script.getMainServer();
		// listChildren gives no fixed order, so the names are sorted before comparing.
		String[] ports = server.listChildren("site.OFFICE.port");
		Arrays.sort(ports);
		assertArrayEquals(new String[] { "2", "3" }, ports);
		assertEquals("50", server.get("site.OFFICE.port.2.bandwidth"));
		assertEquals("40", server.get("site.OFFICE.port.3.bandwidth"));
	}

	@Test
	void routeLineShortOfAColumnIsSkipped() throws Exception
	{
		// the unit's route list gets a line without next router and metric ahead of its good one
		String dashes = "-----------       ----            -----------       ------\r\n";
		// After the dashes line of the route list the relay inserts a row holding only a
		// destination and a site; only the real route must appear in the tree.
		relay("127.0.0.54", "127.0.0.55", dashes, dashes + "10.9.0.0          OFFICE\r\n");
		Script script = start("127.0.0.54", "127.0.0.55");
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\"", true);
		script.sendCommand(script.defaultTarget, "def ip route 10.2.0.0 site \"OFFICE\" 3", true);
		script.setMainServer("Maintenance", true);
		Server server = script.getMainServer();
		assertArrayEquals(new String[] { "10.2.0.0" }, server.listChildren("ip.route"));
		// The route name is quoted in the path because it contains dots.
		assertEquals("OFFICE", server.get("ip.route.\"10.2.0.0\".site"));
		assertEquals("3", server.get("ip.route.\"10.2.0.0\".metric"));
	}
}
