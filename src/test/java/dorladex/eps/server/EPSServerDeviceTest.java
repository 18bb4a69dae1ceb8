/*
 * Runs an EPS script against a local stubs Device and checks that a configuration read from the
 * unit can be saved to a file and sent back, and that two maintenance pages handle their input.
 * Each test calls start first, which loads the families, creates the shared picture manager if
 * needed, starts the device and logs the script in. stop runs after each test: it clears the
 * static Script.unattended flag, logs out, disposes the script window and stops the device. The
 * checks read the Server's keyed values and database items, and the device's command log and
 * defined settings.
 */
package dorladex.eps.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.TextField;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Start;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.eps.EPSScript;
import dorladex.eps.MaintNetwareNDSPage;
import dorladex.eps.MaintPRTAdvDedPrefTermTab;
import stubs.device.Device;

/**
 * An EPS server (node tree of EPSServer) driven against the device stand-in: extract, save,
 * download, through the family script as the launcher starts it.
 */
class EPSServerDeviceTest
{
	private Device device;
	private Script script;

	/**
	 * The device must be started before script.init, because init with INIT_AUTH logs in and the
	 * assertion below needs a non-null auth. Script.pictureManager is static, so it is created
	 * only once and later tests reuse it.
	 */
	private Script start(String address) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		device = new Device("EPS", address);
		device.setPorts(7000, 0, 0);
		device.start();
		script = new EPSScript();
		script.init(address, new ScriptInfo(MainClass.getOEM(), "EPS"), null, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		// Wraps the default target in a GordianMultiTarget, which the script uses as its container
		// target.
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
		// The flag is static, so setting it here carries into every later call of this test; stop
		// clears it so the next test starts with it false.
		Script.unattended = true;
		return script;
	}

	@AfterEach
	void stop()
	{
		Script.unattended = false;
		// script is null when start threw before assigning it. The script logs out through
		// authenticate(null, 0) before its window is disposed.
		if (script != null && script.getScriptWindow() != null)
		{
			script.authenticate(null, 0);
			script.getScriptWindow().dispose();
		}
		device.stop();
	}

	@Test
	void extractSaveAndDownloadBringTheConfigurationBack() throws Exception
	{
		start("127.0.0.70");
		// These commands go straight to the unit: port 2 speed 19200, and service LAB with a
		// banner on port 2. They are what extract must then read back.
		script.sendCommand(script.defaultTarget, "def port 2 speed 19200", true);
		script.sendCommand(script.defaultTarget, "def service \"LAB\"", true);
		script.sendCommand(script.defaultTarget, "def service \"LAB\" banner Enabled", true);
		script.sendCommand(script.defaultTarget, "def service \"LAB\" port 2 enabled", true);
		script.setMainServer("Extract", false);
		// Caching on the default target is on only for the extract and is switched off right after
		// it.
		script.setCaching(script.defaultTarget, true);
		Server server = script.getMainServer();
		assertTrue(server.extract(""));
		script.setCaching(script.defaultTarget, false);
		// the serial port's key 1 is the unit's port 2
		assertEquals("19200", server.get("port.serial.1.speed"));
		assertEquals("Enabled", server.get("service.LAB.banner"));
		// Database items are read separately from the keyed node values; here NDSIsLicensed must
		// come back as No.
		assertEquals("No", server.getItemFromDatabase("NDSIsLicensed"));
		File f = File.createTempFile("eps", ".cfg");
		f.deleteOnExit();
		assertTrue(server.saveToDisk(f));
		// The saved file holds a setting as a tab-separated name and value on its own line, here
		// speed and 19200.
		assertTrue(new String(Files.readAllBytes(f.toPath())).contains("\nspeed\t19200\n"));

		// The unit is changed after the save (speed 9600, LAB purged), so the download has to
		// restore both settings.
		script.sendCommand(script.defaultTarget, "def port 2 speed 9600", true);
		script.sendCommand(script.defaultTarget, "purge service \"LAB\"", true);
		// Loading the saved file replaces the main server; localToServer(false) then sends the
		// file's settings to the unit.
		assertTrue(script.setMainServer(f, false));
		assertTrue(script.getMainServer().localToServer(false));
		// the serial port's settings go to the unit's port 2
		assertTrue(device.getCommandLog().contains("def port 2 speed 19200"));
		// getDefined takes the defined setting's path joined with '|', as in port|2|speed.
		assertEquals("19200", device.getDefined("port|2|speed"));
		assertEquals("Enabled", device.getDefined("service|LAB|banner"));
		assertEquals("2", device.getDefined("service|LAB|ports"));
		// the address sent is the one the unit is found at after a reboot, not another IP setting
		assertEquals("127.0.0.70", script.newIP);
	}

	@Test
	void dedicatedPreferredTabShowsNoServiceForAParallelPort() throws Exception
	{
		start("127.0.0.72");
		script.setMainServer("Maintenance", true);
		// The dedicated preferred tab reads the port number and the hash table from these database
		// items, so both must be set before tab.init.
		script.setDatabaseItem("PM_portNum", "parallel.1");
		script.setDatabaseItem("PM_hash", new JMSHashtable(3));
		MaintPRTAdvDedPrefTermTab tab = new MaintPRTAdvDedPrefTermTab();
		tab.init(script);
		// Component 2 of the tab is the type Choice; for a parallel port its selection must be
		// None.
		Choice type = (Choice) tab.getComponent(2);
		assertEquals("None", type.getSelectedItem());
	}

	@Test
	void ndsPageRefusesALicenceString() throws Exception
	{
		start("127.0.29.71");
		script.setMainServer("Maintenance", true);
		MaintNetwareNDSPage page = new MaintNetwareNDSPage();
		page.init(script);
		// ndsLicenseTF is private, so it is reached by reflection to type the licence string.
		Field licence = MaintNetwareNDSPage.class.getDeclaredField("ndsLicenseTF");
		licence.setAccessible(true);
		((TextField) licence.get(page)).setText("0123456789ABCDEF");
		assertFalse(page.validateInputs());
		// apply is called even though validation failed; the device log must then hold no command
		// containing license.
		page.apply();
		assertFalse(device.getCommandLog().toString().contains("license"), device.getCommandLog().toString());
	}
}
