/*
 * Drives LRSScript against a Device from the stubs package, giving each test its own loopback
 * address. start() starts the device, runs the script's init with window and login, wraps the
 * default target in GordianMultiTarget and sets the static unattended flag. stop() runs after each
 * test: it clears that flag, calls authenticate(null, 0), disposes the window and stops the
 * device. The tests check that a changed node becomes a def command, that RebootThread sends the
 * expected init command and removes the public community it adds, and that an edited IPX service
 * keeps its key.
 */
package dorladex.dorladex.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.RebootThread;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Start;
import dorladex.lrs.LRSScript;
import stubs.device.Device;

/**
 * An LRS script (as the launcher starts it: window, login, group target) working on the node
 * tree against the device stand-in.
 */
class LRSServerDeviceTest
{
	private Device device;
	private Script script;

	private Script start(String address) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager(""); // as the launcher sets it
		device = new Device("LRS", address);
		device.setPorts(7000, 0, 161); // SNMP for the reboot's wait
		device.setRebootMillis(1000);
		device.start();
		script = new LRSScript();
		script.init(address, new ScriptInfo(MainClass.getOEM(), "LRS"), null, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
		// Set only after login has succeeded. It is static, so stop() sets it back to false for
		// other tests.
		Script.unattended = true;
		return script;
	}

	@AfterEach
	void stop()
	{
		// The flag is static, so leaving it set would carry into later tests.
		Script.unattended = false;
		if (script != null && script.getScriptWindow() != null)
		{
			script.authenticate(null, 0);
			script.getScriptWindow().dispose();
		}
		device.stop();
	}

	@Test
	void changedValueIsSentAsItsDefineCommand() throws Exception
	{
		start("127.0.0.42");
		// Afterwards the main server holds the unit's values, which is why the inactivity timer
		// reads the device's 30 below.
		script.setMainServer("Maintenance", true);
		Server server = script.getMainServer();
		assertEquals("30", server.get("server.inactivity timer"));
		server.set("server.inactivity timer", "45");
		// Sends the changed node; the test expects true.
		assertTrue(server.localToServer(false));
		assertEquals("45", device.getDefined("server inactivity timer"));
		// a setting without the set flag is only defined: it takes effect at the next reboot
		assertEquals("30", device.getRunning("server inactivity timer"));
		// The node spec's dots become spaces in the command, and the device keys the same setting
		// as "server inactivity timer".
		assertTrue(device.getCommandLog().contains("def server inactivity timer 45"));
	}

	@Test
	void factoryResetSendsInitAndFreesTheWindow() throws Exception
	{
		start("127.0.0.43");
		// without a public community the reboot first defines one (LRSScript.addPublicCommunity)
		script.sendCommand(script.defaultTarget, "purge snmp public", true);
		// run() is called directly, so the reboot runs on the test thread and has finished by the
		// next line. In these tests the third argument selects the init command: 0 gives "init
		// factory" and 2 gives "init delay 0".
		new RebootThread(script, -1, 0, null).run();
		assertTrue(device.getCommandLog().contains("init factory"));
		assertTrue(script.getScriptWindow().rightButton.isEnabled());
	}

	@Test
	void rebootSendsInitAndEndsWithTheUnitBackUp() throws Exception
	{
		start("127.0.25.2");
		// the reboot adds a public community to see the unit come back, and deletes it after
		script.sendCommand(script.defaultTarget, "purge snmp public", true);
		// With the community both purged and cleared, the reboot has to add its own one to watch
		// the unit return.
		script.sendCommand(script.defaultTarget, "clear snmp public", true);
		new RebootThread(script, -1, 2, null).run();
		assertTrue(device.getCommandLog().contains("init delay 0"), device.getCommandLog().toString());
		// A working "show version" after the reboot shows the session is usable again.
		assertTrue(script.sendCommand(script.defaultTarget, "show version", true).contains("Platform: 7a"));
		// Neither the defined nor the running settings keep the community the reboot added.
		assertNull(device.getDefined("snmp|public"));
		assertNull(device.getRunning("snmp|public"));
	}

	@Test
	void editedIpxServiceKeepsTheServiceWithItsNewNode() throws Exception
	{
		start("127.0.25.3");
		// The device stores this service under "ipx service|FS1|4", with the remaining fields "A
		// 00-80-A3-00-00-01 451 1" as its value.
		script.sendCommand(script.defaultTarget, "def ipx service \"FS1\" 4 A 00-80-A3-00-00-01 451 1", true);
		script.setMainServer("Maintenance", true);
		Server server = script.getMainServer();
		// In the node tree the same service's key is "FS1|4", and the node is a child of it.
		assertEquals("00-80-A3-00-00-01", server.get("ipx.service.FS1|4.node"));
		server.set("ipx.service.FS1|4.node", "00-80-A3-00-00-02");
		assertTrue(server.localToServer(false));
		// The whole definition is sent again under the same key, with only the node changed.
		assertEquals("A 00-80-A3-00-00-02 451 1", device.getDefined("ipx service|FS1|4"));
	}
}
