/*
 * Tests an MSSScript against stub MSS units: extracting a changed configuration, saving it and
 * downloading it to a second unit, and the maintenance pages for server characteristics, port
 * access and IP security. start runs a unit on a loopback address at port 7000 and logs a script
 * into it; stop logs out, disposes the windows and stops the units after each test. Private page
 * and dialog fields are reached by reflection through field, and the unit side is checked with
 * Device.getDefined and getCommandLog.
 */
package dorladex.mss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Start;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.Server;
import stubs.device.Device;

/**
 * An MSS script (as the launcher starts it: window, login, group target) working on the MSS node
 * tree and pages against the device stand-in.
 */
class MSSServerDeviceTest
{
	private final List<Device> devices = new ArrayList<Device>();
	private final List<Script> scripts = new ArrayList<Script>();

	private Script start(String address) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		Device device = new Device("MSS", address);
		device.setPorts(7000, 0, 0);
		device.start();
		devices.add(device);
		Script script = new MSSScript();
		// The script is recorded before init, so stop also disposes its window when the login
		// assertion below fails.
		scripts.add(script);
		script.init(address, new ScriptInfo(MainClass.getOEM(), "MSS"), null, null,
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

	/**
	 * getDeclaredField searches only the object's own class, not its superclasses, which is why
	 * the dialog's OK button further down is looked up on IPSecEntryDialog directly.
	 */
	private static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void extractedConfigurationIsSavedAndDownloadedToAnotherUnit() throws Exception
	{
		Script a = start("127.0.0.60");
		String[] changes = { "change port 1 speed 19200", "change inactive timer 45s", "change serial delay 20",
				"change lat groups 1-3,5", "change ipsecurity 10.0.0.5 incoming Enabled outgoing Disabled ports 0,21",
				"change preferred TCP \"127.0.0.2:2001\"" };
		for (String c : changes)
			assertEquals("", a.sendCommand(a.defaultTarget, c, true).trim(), c);
		a.setMainServer("Extract", false);
		a.setCaching(a.defaultTarget, true);
		Server server = a.getMainServer();
		assertTrue(server.extract(""));
		// The unit's "45s" is held in the tree as "-45", and the download below turns it back into
		// "45s" on the second unit.
		assertEquals("-45", server.get("server.inactivity timer"));
		assertEquals("20", server.get("server.serial delay"));
		assertEquals("127.0.0.2", server.get("port.1.service.tcp.hostname"));
		// The group list "1-3,5" is expanded into one child per group: 1, 2, 3 and 5.
		assertEquals(Arrays.asList("1", "2", "3", "5"), sorted(server.listChildren("server.group")));
		// the advanced IP security entry: its in/out values come from its own line
		assertEquals(Arrays.asList("10.0.0.5|0,21"), sorted(server.listChildren("ip.security")));
		assertEquals("Enabled", server.get("ip.security.\"10.0.0.5|0,21\".incoming"));
		assertEquals("Disabled", server.get("ip.security.\"10.0.0.5|0,21\".outgoing"));
		File f = File.createTempFile("mss", ".cfg");
		f.deleteOnExit();
		assertTrue(server.saveToDisk(f));

		Script b = start("127.0.0.61");
		assertTrue(b.setMainServer(f, false));
		assertTrue(b.getMainServer().localToServer(false));
		Device unit = devices.get(1);
		assertEquals("19200", unit.getDefined("port|1|speed"));
		assertEquals("45s", unit.getDefined("server inactive timer"));
		assertEquals("20", unit.getDefined("server serial delay"));
		assertEquals("1-3,5", unit.getDefined("lat groups"));
		assertEquals("Enabled|Disabled|0,21", unit.getDefined("ipsec|10.0.0.5"));
		assertEquals("Preferred TCP 127.0.0.2:2001", unit.getDefined("port|1|service"));
		// the address sent is the one the unit is found at after a reboot, not another IP setting
		assertEquals("127.0.0.60", b.newIP);
	}

	@Test
	void serverCharacteristicsPageSendsTheSerialDelay() throws Exception
	{
		Script script = start("127.0.0.62");
		script.setMainServer("Maintenance", true);
		MaintServerCharPage page = new MaintServerCharPage();
		page.init(script);
		assertEquals("0", ((DecWithUnitsEntryField) field(page, "serialDelayEF")).getText());
		((DecWithUnitsEntryField) field(page, "serialDelayEF")).setText("30");
		// validateInputs has to pass before apply sends the field to the unit.
		assertTrue(page.validateInputs());
		page.apply();
		assertEquals("30", devices.get(0).getDefined("server serial delay"));
		assertTrue(devices.get(0).getCommandLog().contains("change serial delay 30"));
	}

	@Test
	void pagesShowTheAccessAndTheNetLoginsOfTheUnit() throws Exception
	{
		Script script = start("127.0.0.63");
		script.sendCommand(script.defaultTarget, "change access remote", true);
		script.sendCommand(script.defaultTarget, "change ipsecurity 10.0.0.7 incoming Disabled outgoing Enabled ports 0,21", true);
		script.setMainServer("Maintenance", true);
		PortSetupWrapper psw = new PortSetupWrapper(script, script.getScriptWindow(), script.getMainServer(),
				new Vector(Arrays.asList(Integer.valueOf(1))));
		assertEquals("Remote", ((JMChoice) field(psw, "accessType")).getSelectedItem());
		psw.dispose();
		MaintIPSecurityPage page = new MaintIPSecurityPage();
		page.init(script);
		Table table = (Table) field(page, "ipsecTable");
		// The entry was set with outgoing Enabled and ports 0,21; the table shows "Yes" in column
		// 1 and only "21" in column 2.
		assertEquals("Yes", table.getCellString(0, 1));
		assertEquals("21", table.getCellString(0, 2));
	}

	@Test
	void ipSecurityPageDeletesANetLoginsOnlyEntry() throws Exception
	{
		Script script = start("127.0.0.66");
		// An entry whose port list is only 0.
		script.sendCommand(script.defaultTarget, "change ipsecurity 10.0.0.7 incoming Disabled outgoing Enabled ports 0", true);
		script.setMainServer("Maintenance", true);
		MaintIPSecurityPage page = new MaintIPSecurityPage();
		page.init(script);
		((Table) field(page, "ipsecTable")).selectRow(0, false);
		// The delete button only changes the page; the deletion reaches the unit when apply runs.
		page.buttonClicked(field(page, "delButton"), null);
		page.apply();
		assertNull(devices.get(0).getDefined("ipsec|10.0.0.7"));
	}

	@Test
	void ipSecurityPageEditsAnEntry() throws Exception
	{
		Script script = start("127.0.0.64");
		script.sendCommand(script.defaultTarget, "change ipsecurity 10.0.0.7 incoming Disabled outgoing Enabled ports 0,1", true);
		script.setMainServer("Maintenance", true);
		MaintIPSecurityPage page = new MaintIPSecurityPage();
		page.init(script);
		((Table) field(page, "ipsecTable")).selectRow(0, false);
		// The edit button runs on its own thread so this thread can find the dialog and press OK;
		// join then waits up to 5 s for the click handler to return.
		Thread edit = new Thread(() -> { try { page.buttonClicked(field(page, "editButton"), null); } catch (Exception e) { } });
		edit.start();
		IPSecEntryDialog2 dialog = null;
		// Polls up to 100 times at 50 ms, about 5 s, for a showing IPSecEntryDialog2.
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof IPSecEntryDialog2 && w.isShowing())
					dialog = (IPSecEntryDialog2) w;
			Thread.sleep(50);
		}
		assertNotNull(dialog, "the entry dialog opens");
		assertEquals("Disabled", ((JMChoice) field(dialog, "incCH")).getSelectedItem());
		((JMChoice) field(dialog, "incCH")).select("Enabled");
		// okBTN is looked up on IPSecEntryDialog, where it is declared, because field searches
		// only the dialog's own class.
		Field ok = IPSecEntryDialog.class.getDeclaredField("okBTN");
		ok.setAccessible(true);
		dialog.buttonClicked(ok.get(dialog), null);
		edit.join(5000);
		page.apply();
		// Only the incoming value changes; the outgoing value and the port list 0,1 are sent back
		// as they were.
		assertEquals("Enabled|Enabled|0,1", devices.get(0).getDefined("ipsec|10.0.0.7"));
	}

	@Test
	void latGroupsOutsideTheRangeAreLeftOutOfTheSend() throws Exception
	{
		Script script = start("127.0.0.65");
		script.setMainServer("Maintenance", true);
		Server server = script.getMainServer();
		// Groups are set directly in the tree with empty tables; of 300 and 7, only 7 reaches the
		// unit.
		server.set("server.group.300", new Hashtable());
		server.set("server.group.7", new Hashtable());
		server.localToServer(false);
		assertEquals("7", devices.get(0).getDefined("lat groups"));
	}

	/**
	 * Returns the names as a new sorted list so comparisons do not depend on the order
	 * listChildren returns.
	 */
	private static List<String> sorted(String[] names)
	{
		List<String> l = new ArrayList<String>(Arrays.asList(names));
		java.util.Collections.sort(l);
		return l;
	}
}
