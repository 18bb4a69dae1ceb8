/*
 * Checks the configuration-to-command-file converter end to end against two Device units. An
 * extract from unit A is converted, and the command file is loaded and sent to a fresh unit B. A
 * new extract from B must then equal A's, header lines aside. A second test runs the converter in
 * a separate JVM on a command file and expects exit code 255, the refusal text and no output file.
 */
package dorladex.jm_utils.configtocmdfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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
 * The converter turns a configuration file extracted from a unit into a command file, which sent
 * to a factory-reset unit gives the same configuration; other files are refused.
 */
class ConfigToCmdFileTest
{
	/**
	 * Every Device and Script started in a test, so stop can tear down both units of the
	 * round-trip test, not only the last one.
	 */
	private final List<Device> devices = new ArrayList<Device>();
	private final List<Script> scripts = new ArrayList<Script>();

	/**
	 * The same login sequence as the other device tests. Each device and script is recorded before
	 * init, so stop still reaches them if the login assertion fails.
	 */
	private Script start(String address) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		Device device = new Device("LRS", address);
		device.setPorts(7000, 0, 0);
		device.start();
		devices.add(device);
		Script script = new LRSScript();
		scripts.add(script);
		script.init(address, new ScriptInfo(MainClass.getOEM(), "LRS"), null, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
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
				script.authenticate(null, 0);
				script.getScriptWindow().dispose();
			}
		for (Device d : devices)
			d.stop();
	}

	/** The extracted configuration (file body without its header). */
	private static String extract(Script script, File f) throws Exception
	{
		// Extract runs as the main server, with caching on for the extract only. The file is then
		// saved and reread, and every line starting with # is dropped, so files from two units
		// compare equal apart from their header.
		script.setMainServer("Extract", false);
		script.setCaching(script.defaultTarget, true);
		Server server = script.getMainServer();
		assertTrue(server.extract(""));
		script.setCaching(script.defaultTarget, false);
		assertTrue(server.saveToDisk(f));
		StringBuilder body = new StringBuilder();
		for (String line : Files.readAllLines(f.toPath()))
			if (!line.startsWith("#"))
				body.append(line).append('\n');
		return body.toString();
	}

	@Test
	void commandFileOfAnExtractGivesAFreshUnitTheSameConfiguration() throws Exception
	{
		Script a = start("127.0.0.176");
		// Two values are moved away from their defaults on unit A, so the round trip has something
		// to carry.
		a.sendCommand(a.defaultTarget, "def server inactivity timer 45", true);
		a.sendCommand(a.defaultTarget, "def port 2 speed 19200", true);
		File cfg = File.createTempFile("c2c", ".cfg");
		// The command file sits beside the config file with .cmd appended, and both are removed
		// when the JVM exits.
		File cmd = new File(cfg.getPath() + ".cmd");
		cfg.deleteOnExit();
		cmd.deleteOnExit();
		String config = extract(a, cfg);
		// The timer appears as a tab-separated line, and the whole extract is the failure message.
		assertTrue(config.contains("\ninactivity timer\t45\n"), config);

		// the command-line conversion ends on its own: no success dialog waits for a click in a batch run
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new ConfigToCmdFile(cfg.getPath(), cmd.getPath()));
		assertTrue(Files.readAllLines(cmd.toPath()).contains("def server inactivity timer 45"));

		// sent as the program sends a command file (ScriptPage1: the load refuses it first)
		final Script b = start("127.0.0.177");
		// setMainServer returns false for a command file, yet it still leaves a main server whose
		// loadAndSendCommandFile sends that file.
		assertFalse(b.setMainServer(cmd, false));
		assertTimeoutPreemptively(Duration.ofSeconds(120), () -> assertTrue(b.getMainServer().loadAndSendCommandFile()));
		// Equality of the header-less bodies is the whole claim: every setting extracted from A
		// must be recreated on B.
		assertEquals(config, extract(b, File.createTempFile("c2c", ".cfg")));
	}

	@Test
	void fileThatIsNotAConfigurationFileIsRefused() throws Exception
	{
		File cmd = File.createTempFile("c2c", ".cmd");
		cmd.deleteOnExit();
		Files.write(cmd.toPath(), Arrays.asList("#Command File", "def server inactivity timer 45"));
		File out = new File(cmd.getPath() + ".out");
		// The converter runs in a child JVM with the test's class path, so its exit code can be
		// read. stderr is merged into stdout, so the message is found whichever stream carries it.
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				ConfigToCmdFile.class.getName(), "-noconsole", cmd.getPath(), out.getPath()).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		// Exit code 255 marks the refusal, and the captured output is the failure message.
		assertEquals(255, p.waitFor(), output);
		assertTrue(output.contains("Not a configuration file. This file is a command file."), output);
		// A refused input must not create any output file.
		assertFalse(out.exists());
	}
}
