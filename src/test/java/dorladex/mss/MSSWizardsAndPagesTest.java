/*
 * Walks MSS wizards and pages the way a user would, against MSS units from stubs.device, and
 * checks what the units end up defining. start makes a unit with the chosen product id, with or
 * without a logged-in script, while field and panel reach private state by reflection. showing,
 * waitFor and refused poll the AWT window list and the interview's current page, because dialogs
 * and page changes happen on other threads. Buttons are clicked by passing the button field to
 * buttonClicked. Clicks that open a dialog run on their own thread so the test can find and close
 * that dialog.
 */
package dorladex.mss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.TextField;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.CopyDialog;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Page;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.ScriptWindow;
import dorladex.dorladex.Start;
import dorladex.dorladex.Statistics;
import dorladex.mss.server.MSSServer;
import dorladex.dorladex.Table;
import stubs.device.Device;

/**
 * The MSS wizards, maintenance pages, port tabs and statistics, driven through
 * MSSScript against the device stand-in.
 */
class MSSWizardsAndPagesTest
{
	/**
	 * Units in start order. In the two-unit wizard tests the far server is started first, so it is
	 * index 0 and the script's unit is index 1.
	 */
	private final List<Device> devices = new ArrayList<Device>();
	private final List<Script> scripts = new ArrayList<Script>();
	/** The platform id the next stand-in answers as. */
	private String product = "5b";

	/**
	 * With withScript false only the unit is started and null is returned; this is used for the
	 * far end of a serial tunnel.
	 */
	private Script start(String address, boolean withScript) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		Device device = new Device("MSS", address);
		// The product id is read here, so a test must change it before the start call it should
		// affect. JUnit makes a new instance per test by default, so each test begins with the
		// default id.
		device.setProduct(product);
		device.setPorts(7000, 0, 0);
		device.start();
		devices.add(device);
		if (!withScript)
			return null;
		Script script = new MSSScript();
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

	private static Object field(Object o, String name) throws Exception
	{
		// Searches the class and then each superclass, so fields declared in a page's base class
		// are found too. The class nearest the object wins, and NoSuchFieldException is thrown
		// only when no class declares the name.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e)
			{
			}
		throw new NoSuchFieldException(name);
	}

	private static Object panel(ScriptWindow w) throws Exception
	{
		// getScriptPanel is not public, so it is invoked reflectively; it returns the panel the
		// window now shows, such as an interview.
		Method m = ScriptWindow.class.getDeclaredMethod("getScriptPanel");
		m.setAccessible(true);
		return m.invoke(w);
	}

	/** The first showing window of the class, waited for. */
	private static Window showing(Class c) throws Exception
	{
		// Polls every 50 ms for at most 200 rounds, about ten seconds, and then fails.
		for (int i = 0; i < 200; i++)
		{
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError(c + " not shown");
	}

	private static void waitFor(Object iv, Class page) throws Exception
	{
		// Uses the same ten-second bound; the final assertion names the page that was expected.
		for (int i = 0; i < 200 && !page.isInstance(field(iv, "currentPage")); i++)
			Thread.sleep(50);
		assertTrue(page.isInstance(field(iv, "currentPage")), "not at " + page);
	}

	/** Runs the check on a thread; a refused value shows the entry error dialog, which is closed. */
	private static boolean refused(Page page) throws Exception
	{
		// Starts true, so only a false from validateInputs counts as refused.
		AtomicBoolean ok = new AtomicBoolean(true);
		Thread t = new Thread(() -> ok.set(page.validateInputs()));
		t.start();
		// validateInputs runs off this thread so that this thread can find the ErrorDialog it
		// shows and dispose it. If no such dialog appears within ten seconds, showing fails the
		// test.
		Window w = showing(Class.forName("dorladex.dorladex.ErrorDialog"));
		w.dispose();
		t.join(5000);
		return !ok.get();
	}

	@Test
	void initialSetupWizardSendsThePortSettings() throws Exception
	{
		Script script = start("127.0.0.100", true);
		ScriptWindow w = script.getScriptWindow();
		InterviewSelect menu = new InterviewSelect();
		menu.init(script);
		menu.buttonClicked(field(menu, "basicSetupBTN"), null);
		Object iv = panel(w);
		assertTrue(iv instanceof BSCInterview);
		// Checkbox index 0 is port 1, the port whose speed is checked at the end.
		BSCIntPortSelectPage page = (BSCIntPortSelectPage) field(iv, "currentPage");
		((Checkbox[]) field(page, "portCB"))[0].setState(true);
		// The add button opens PortSetupWrapper, so it runs on its own thread while this thread
		// fills in the dialog and presses OK. The thread is then joined.
		Thread edit = new Thread(() -> { try { page.buttonClicked(field(page, "addBtn"), null); } catch (Exception e) { } });
		edit.start();
		PortSetupWrapper psw = (PortSetupWrapper) showing(PortSetupWrapper.class);
		((JMChoice) field(psw, "baudRate")).select("19200");
		psw.buttonClicked(field(psw, "okBTN"), null);
		edit.join(5000);
		// rightButton advances the interview, and waitFor lets the page change finish on its own
		// thread.
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, dorladex.dorladex.FinalIntPage.class);
		assertTrue(((Page) field(iv, "currentPage")).sendInterviewConfigurationToServer());
		assertEquals("19200", devices.get(0).getDefined("port|1|speed"));
	}

	@Test
	void serialTunnelWizardDedicatesTheInitiatorsPortToTheOtherServerAndAutostartsIt() throws Exception
	{
		start("127.0.0.102", false);
		Script script = start("127.0.0.101", true);
		ScriptWindow w = script.getScriptWindow();
		InterviewSelect menu = new InterviewSelect();
		menu.init(script);
		menu.buttonClicked(field(menu, "backToBackBTN"), null);
		Object iv = panel(w);
		assertTrue(iv instanceof BTBInterview);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntOneOrBothPage.class);
		// only this unit initiates: its port autostarts, the other's waits
		((JMCheckbox) field(field(iv, "currentPage"), "oneCB")).setState(true);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntOtherServerPage.class);
		((TextField) field(field(iv, "currentPage"), "nameTF")).setText("127.0.0.102");
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntProtocolPage.class);
		((JMCheckbox) field(field(iv, "currentPage"), "rawCB")).setState(true);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntDSRLogoutPage.class);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntPortPage.class);
		// Advanced Options...: the inactivity logout of this server's port
		((BTBIntPortPage) field(iv, "currentPage")).buttonClicked(null, null);
		// The click swaps the window's panel, so panel(w) now returns the advanced panel instead
		// of the interview.
		BTBIntPortAdv adv = (BTBIntPortAdv) panel(w);
		BTBIntPortCharAdvPage tab = (BTBIntPortCharAdvPage) adv.getCurrentPage();
		tab.inactivityCP.setState(true);
		tab.inactivityTimerEF.setText("15");
		w.buttonClicked(w.rightButton, null);
		// Next on the advanced panel must return to the very same interview object.
		assertTrue(panel(w) == iv);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, dorladex.dorladex.FinalIntPage.class);
		assertTrue(((Page) field(iv, "currentPage")).sendInterviewConfigurationToServer());
		// The initiator is devices.get(1). Its port 1 becomes a dedicated TCP service to the far
		// server, and the inactivity settings from the advanced tab land on the port and on the
		// server.
		assertEquals("Dedicated TCP 127.0.0.102:3001T", devices.get(1).getDefined("port|1|service"));
		assertEquals("Enabled", devices.get(1).getDefined("port|1|inactive logout"));
		assertEquals("15", devices.get(1).getDefined("server inactive timer"));
		assertEquals("Enabled", devices.get(1).getDefined("port|1|autostart"));
		assertEquals("Disabled", devices.get(0).getDefined("port|1|autostart"));
	}

	@Test
	void maintenancePagesSendTheirValuesAndRefuseABadName() throws Exception
	{
		Script script = start("127.0.0.103", true);
		script.setMainServer("Maintenance", true);
		MaintBootParamsPage boot = new MaintBootParamsPage();
		boot.init(script);
		((TextField) field(boot, "loadhostTF")).setText("10.0.0.9");
		// The load host must pass validation and then be stored under the unit's boot loadhost
		// key.
		assertTrue(boot.validateInputs());
		boot.apply();
		assertEquals("10.0.0.9", devices.get(0).getDefined("boot loadhost"));

		MaintChangeNamePage name = new MaintChangeNamePage();
		name.init(script);
		((TextField) field(name, "nameTF")).setText("bad name!");
		// A name containing a space and "!" must be refused, and refused closes the error dialog
		// that this raises.
		assertTrue(refused(name));
	}

	@Test
	void portTabsSendTheSpeedSessionLimitAndService() throws Exception
	{
		Script script = start("127.0.0.104", true);
		script.setMainServer("Maintenance", true);
		MaintPortsPage page = new MaintPortsPage();
		page.init(script);
		MaintPRTAdvanced adv = (MaintPRTAdvanced) field(page, "portAdvancedPage");
		// createPage returns the tab object so its fields can be set directly; apply on the ports
		// page then sends every tab.
		MaintPRTAdvSerialGenTab gen = (MaintPRTAdvSerialGenTab) adv.createPage("MaintPRTAdvSerialGenTab");
		gen.speedCH.select("19200");
		gen.sessionTF.setText("6");
		MaintPRTAdvDedPrefTermTab ded = (MaintPRTAdvDedPrefTermTab) adv.createPage("MaintPRTAdvDedPrefTermTab");
		ded.serviceTypeCH.select("Dedicated");
		ded.tcpHostTF.setText("127.0.0.5");
		ded.tcpEnvTF.setText("2001");
		assertTrue(ded.validateInputs());
		page.apply();
		Device d = devices.get(0);
		assertEquals("19200", d.getDefined("port|1|speed"));
		// The session limit typed on the port tab is stored as a server-wide value.
		assertEquals("6", d.getDefined("server session limit"));
		assertEquals("Dedicated TCP 127.0.0.5:2001", d.getDefined("port|1|service"));
	}

	@Test
	void statisticsMenuOpensTheServerMonitorWhichZeroesTheCounters() throws Exception
	{
		Script script = start("127.0.0.105", true);
		// The statistics menu is its first page; each button replaces currentPage with the page it
		// opens.
		Statistics stats = ((MSSScript) script).createStatistics();
		StatsMainPage menu = (StatsMainPage) field(stats, "currentPage");
		menu.buttonClicked(field(menu, "serverBTN"), null);
		StatsServerMonitorPage monitor = (StatsServerMonitorPage) field(stats, "currentPage");
		monitor.buttonClicked(field(monitor, "zeroBtn"), null);
		monitor.aboutToExitStatistics();
		// The zero button must send the CLI command "zero" to the unit.
		assertTrue(devices.get(0).getCommandLog().contains("zero"));
	}

	/** Statistics > Port Monitor, after "hello" went out of the port and came back in. */
	private StatsPortMonitorPage portMonitorAfterHello(String address, int port) throws Exception
	{
		Script script = start(address, true);
		// Socket 2000 plus the port number reaches that port's data. readNBytes waits for all five
		// bytes, so the unit has counted both directions before the socket closes and statistics
		// open.
		try (Socket client = new Socket(address, 2000 + port))
		{
			client.getOutputStream().write("hello".getBytes());
			client.getInputStream().readNBytes(5); // the port's loopback sends them back
		}
		Statistics stats = ((MSSScript) script).createStatistics();
		StatsMainPage menu = (StatsMainPage) field(stats, "currentPage");
		menu.buttonClicked(field(menu, "portBTN"), null);
		StatsPortMonitorPage monitor = (StatsPortMonitorPage) field(stats, "currentPage");
		// updateMe with null refreshes the table from the unit.
		monitor.updateMe(null);
		return monitor;
	}

	@Test
	void portMonitorReadsTheBytesSentThroughThePortSocket() throws Exception
	{
		StatsPortMonitorPage monitor = portMonitorAfterHello("127.0.25.4", 1);
		Table table = (Table) field(monitor, "table");
		// A single-port unit's table lists counters as rows with the value in column 1; "hello" is
		// five bytes in each direction.
		assertEquals("5", table.getCellString(5, 1)); // Bytes Input
		assertEquals("5", table.getCellString(6, 1)); // Bytes Output
		monitor.buttonClicked(field(monitor, "zeroBtn"), null);
		monitor.updateMe(null);
		// After zero and a refresh, the output count reads 0.
		assertEquals("0", table.getCellString(6, 1));
		monitor.aboutToExitStatistics();
	}

	@Test
	void zeroAllCountersZeroesEveryPortRowOfAMultiportUnit() throws Exception
	{
		product = "5d";
		StatsPortMonitorPage monitor = portMonitorAfterHello("127.0.25.6", 4);
		Table table = (Table) field(monitor, "table");
		// On the multiport product the table has one row per port: port 4 is row 3, with its
		// number in column 0 and counters in columns 1 to 7. The five output bytes sit in column
		// 7.
		assertEquals("4", table.getCellString(3, 0));
		assertEquals("5", table.getCellString(3, 7)); // Bytes Output of port 4
		monitor.buttonClicked(field(monitor, "zeroBtn"), null);
		// Checked without updateMe, so the zero button itself must rewrite every counter cell of
		// the row.
		for (int c = 1; c <= 7; c++)
			assertEquals("0", table.getCellString(3, c));
		monitor.aboutToExitStatistics();
	}

	/**
	 * A page of the product's own feature: it shows the unit's value in the named choice or field,
	 * and OK defines the value chosen.
	 */
	private void featurePage(String id, String address, Page page, String name, String shown, String chosen, String key)
			throws Exception
	{
		// Set before start so the unit answers as the product that has this page's feature.
		product = id;
		Script script = start(address, true);
		script.setMainServer("Maintenance", true);
		page.init(script);
		Object f = field(page, name);
		// The named field is either a choice, checked by its selected item, or a text field,
		// checked by its text.
		if (f instanceof JMChoice)
		{
			assertEquals(shown, ((JMChoice) f).getSelectedItem());
			((JMChoice) f).select(chosen);
		}
		else
		{
			assertEquals(shown, ((TextField) f).getText());
			((TextField) f).setText(chosen);
		}
		assertTrue(page.validateInputs());
		page.apply();
		// The unit's value under key must equal exactly what was chosen.
		assertEquals(chosen, devices.get(0).getDefined(key));
	}

	@Test
	void rs485PageShowsAndSendsTheModeOfAnRs485Unit() throws Exception
	{
		// A fresh unit must show 4wire; 2wire is then chosen and sent.
		featurePage("5f", "127.0.26.22", new MaintRS485Page(), "modeCH", "4wire", "2wire", "rs485 mode");
	}

	@Test
	void wirelessPageShowsAndSendsTheEssIdOfAWirelessUnit() throws Exception
	{
		// A fresh unit must show an empty ESS id.
		featurePage("5g", "127.0.26.23", new Maint80211Page(), "essidTF", "", "lab net", "80211 essid");
	}

	@Test
	void netWarePageShowsAndSendsTheLoadhostOfANetWareUnit() throws Exception
	{
		// A fresh unit must show NONE as the NetWare loadhost.
		featurePage("5i", "127.0.26.24", new MaintNetwareGeneralPage(), "loadhostTF", "NONE", "NWSRV", "boot netware loadhost");
	}

	@Test
	void copyToGivesAnotherPortTheSettingsButNotTheName() throws Exception
	{
		product = "5d";
		Script script = start("127.0.26.25", true);
		script.setMainServer("Maintenance", true);
		MaintPortsPage page = new MaintPortsPage();
		page.init(script);
		MaintPRTAdvanced adv = (MaintPRTAdvanced) field(page, "portAdvancedPage");
		MaintPRTAdvSerialGenTab gen = (MaintPRTAdvSerialGenTab) adv.createPage("MaintPRTAdvSerialGenTab");
		// Port 1's speed is changed before copying, so the copy carries 19200 while the other
		// ports keep their own values.
		gen.speedCH.select("19200");
		// The copy button opens a CopyDialog, so it runs on its own thread while this thread picks
		// a port and presses OK.
		Thread copy = new Thread(() -> { try { page.buttonClicked(field(page, "copyBTN"), null); } catch (Exception e) { } });
		copy.start();
		CopyDialog cd = (CopyDialog) showing(CopyDialog.class);
		// ports 2 to 4 are offered
		((java.awt.List) field(cd, "portList")).select(1);
		// With ports 2 to 4 offered, index 1 is port 3.
		cd.buttonClicked(field(cd, "okButton"), null);
		copy.join(5000);
		page.apply();
		Device d = devices.get(0);
		// Port 3 gets port 1's speed but keeps its own name, and port 2, which was not selected,
		// keeps 9600.
		assertEquals("19200", d.getDefined("port|3|speed"));
		assertEquals("Port_3", d.getDefined("port|3|name"));
		assertEquals("9600", d.getDefined("port|2|speed"));
	}

	@Test
	void portNameGoesToItsOwnPortOnAMultiportUnit() throws Exception
	{
		product = "5d";
		Script script = start("127.0.26.28", true);
		script.setMainServer("Maintenance", true);
		MaintPortsPage page = new MaintPortsPage();
		page.init(script);
		JMChoice ports = (JMChoice) field(page, "portsCH");
		// Index 2 of the port choice is port 3. The action event makes the page load that port's
		// tabs, which the Port_3 name shown confirms.
		ports.select(2);
		page.handleUserAction(new Event(ports, Event.ACTION_EVENT, null));
		MaintPRTAdvanced adv = (MaintPRTAdvanced) field(page, "portAdvancedPage");
		MaintPRTAdvSerialGenTab gen = (MaintPRTAdvSerialGenTab) adv.createPage("MaintPRTAdvSerialGenTab");
		assertEquals("Port_3", gen.nameTF.getText());
		gen.nameTF.setText("lab3");
		page.apply();
		assertEquals("lab3", devices.get(0).getDefined("port|3|name"));
		// Port 1's name is untouched, so the new name went only to the port selected.
		assertEquals("Port_1", devices.get(0).getDefined("port|1|name"));
	}

	@Test
	void firmwareHooksOfAMultiportUnitSetItsLoadHostAndSoftware() throws Exception
	{
		product = "5d";
		MSSScript script = (MSSScript) start("127.0.26.29", true);
		// Both settings are read back through the script's getters; only the load host command is
		// checked in the log.
		script.setLoadHost(script.defaultTarget, "127.0.26.9", true);
		script.setSoftware(script.defaultTarget, "NEW.SYS", true);
		assertEquals("127.0.26.9", script.getCurrentLoadHost(script.defaultTarget));
		assertEquals("NEW.SYS", script.getCurrentSoftware(script.defaultTarget));
		assertTrue(devices.get(0).getCommandLog().contains("change server loadhost 127.0.26.9"));
	}

	@Test
	void serialTunnelWizardSendsThePortChosenOnAMultiportUnit() throws Exception
	{
		// The far unit is started with the default product before product changes, so only the
		// initiator uses the multiport product.
		start("127.0.26.27", false);
		product = "5d";
		Script script = start("127.0.26.26", true);
		ScriptWindow w = script.getScriptWindow();
		InterviewSelect menu = new InterviewSelect();
		menu.init(script);
		menu.buttonClicked(field(menu, "backToBackBTN"), null);
		Object iv = panel(w);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntOneOrBothPage.class);
		((JMCheckbox) field(field(iv, "currentPage"), "oneCB")).setState(true);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntOtherServerPage.class);
		((TextField) field(field(iv, "currentPage"), "nameTF")).setText("127.0.26.27");
		w.buttonClicked(w.rightButton, null);
		// On the multiport product the wizard adds a port-select page and an auto-start page that
		// the single-port flow does not show.
		waitFor(iv, BTBIntPortSelectPage.class);
		((JMChoice) field(field(iv, "currentPage"), "thisPortCH")).select("3");
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntAutoStartPage.class);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntProtocolPage.class);
		((JMCheckbox) field(field(iv, "currentPage"), "rawCB")).setState(true);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntDSRLogoutPage.class);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, BTBIntPortPage.class);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, dorladex.dorladex.FinalIntPage.class);
		assertTrue(((Page) field(iv, "currentPage")).sendInterviewConfigurationToServer());
		Device unit = devices.get(1);
		// Port 3, the port chosen, gets the dedicated service and autostart, while port 1 keeps an
		// empty service.
		assertEquals("Dedicated TCP 127.0.26.27:3001T", unit.getDefined("port|3|service"));
		assertEquals("Enabled", unit.getDefined("port|3|autostart"));
		assertEquals("", unit.getDefined("port|1|service"));
	}
}
