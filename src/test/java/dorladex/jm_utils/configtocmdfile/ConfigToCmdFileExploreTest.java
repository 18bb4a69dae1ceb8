package dorladex.jm_utils.configtocmdfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.jupiter.api.Test;

import dorladex.dorladex.*;
import dorladex.dorladex.server.Server;
import stubs.device.Device;

class ConfigToCmdFileExploreTest
{
	private static abstract class Start extends MainClass
	{
		Start() { super(false, null); }
		static void families() { families = new String[] { "EPS", "ETS", "LRS", "MSS" }; }
	}

	List<Device> devs = new ArrayList<>();

	Script start(String fam, String address, Script script) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		Device d = new Device(fam, address);
		d.setPorts(7000, 0, 0);
		d.setRebootMillis(200);
		d.start();
		devs.add(d);
		script.init(address, new ScriptInfo(MainClass.getOEM(), fam), null, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
		Script.unattended = true;
		return script;
	}

	File extract(Script s, String what) throws Exception
	{
		s.setMainServer("Extract", false);
		s.setCaching(s.defaultTarget, true);
		Server server = s.getMainServer();
		assertTrue(server.extract(what));
		s.setCaching(s.defaultTarget, false);
		File f = File.createTempFile("c2c", ".cfg");
		assertTrue(server.saveToDisk(f));
		return f;
	}

	static String dialogText;
	static void convert(final File cfg, final File cmd) throws Exception
	{
		Thread t = new Thread() { public void run() { new ConfigToCmdFile(cfg.getPath(), cmd.getPath()); } };
		t.start();
		while (t.isAlive())
		{
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing())
				{
					dialogText = ((java.awt.Dialog) w).getTitle();
					System.out.println("DIALOG " + dialogText);
					w.dispose();
				}
			Thread.sleep(100);
		}
	}

	String body(File f) throws Exception
	{
		StringBuilder b = new StringBuilder();
		for (String l : Files.readAllLines(f.toPath()))
			if (!l.startsWith("#"))
				b.append(l).append('\n');
		return b.toString();
	}

	void run(String fam, String a1, String a2, String what, Script s1, Script s2, String... cmds) throws Exception
	{
		start(fam, a1, s1);
		for (String c : cmds)
			System.out.println(c + " -> " + s1.sendCommand(s1.defaultTarget, c, true).trim());
		File cfg = extract(s1, what);
		File cmd = File.createTempFile("c2c", ".cmd");
		cmd.delete();
		convert(cfg, cmd);
		System.out.println("=== CMD " + fam + "\n" + new String(Files.readAllBytes(cmd.toPath())));
		start(fam, a2, s2);
		assertFalse(s2.setMainServer(cmd, false));
		assertTrue(s2.getMainServer().loadAndSendCommandFile());
		Thread.sleep(500);
		File cfg2 = extract(s2, what);
		System.out.println("=== CFG1\n" + body(cfg) + "=== CFG2\n" + body(cfg2));
		assertEquals(body(cfg), body(cfg2));
	}

	@Test
	void mss() throws Exception
	{
		run("MSS", "127.0.0.170", "127.0.0.171", "", new dorladex.mss.MSSScript(), new dorladex.mss.MSSScript(),
				"change port 1 speed 19200", "change inactive timer 45s", "change serial delay 20",
				"change lat groups 1-3,5", "change ipsecurity 10.0.0.5 incoming Enabled outgoing Disabled ports 0,21",
				"change preferred TCP \"127.0.0.2:2001\"");
	}

	@Test
	void eps() throws Exception
	{
		run("EPS", "127.0.0.172", "127.0.0.173", "", new dorladex.eps.EPSScript(), new dorladex.eps.EPSScript(),
				"def port 2 speed 19200", "def service \"LAB\"", "def service \"LAB\" banner Enabled",
				"def service \"LAB\" port 2 enabled");
	}

	@Test
	void lrs() throws Exception
	{
		run("LRS", "127.0.0.174", "127.0.0.175", "", new dorladex.lrs.LRSScript(), new dorladex.lrs.LRSScript(),
				"def server inactivity timer 45", "def port 2 speed 19200");
	}
}
