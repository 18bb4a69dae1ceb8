package dorladex.mss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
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

import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Page;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.ScriptWindow;
import dorladex.dorladex.Statistics;
import dorladex.dorladex.Table;
import stubs.device.Device;

/**
 * The MSS wizards, maintenance pages, port tabs and statistics of issue 17, driven through
 * MSSScript against the device stand-in.
 */
class MSSWizardsAndPagesTest
{
	private final List<Device> devices = new ArrayList<Device>();
	private final List<Script> scripts = new ArrayList<Script>();

	private static abstract class Start extends MainClass
	{
		Start()
		{
			super(false, null);
		}

		static void families()
		{
			families = new String[] { "EPS", "ETS", "LRS", "MSS" };
		}
	}

	private Script start(String address, boolean withScript) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		Device device = new Device("MSS", address);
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
		Method m = ScriptWindow.class.getDeclaredMethod("getScriptPanel");
		m.setAccessible(true);
		return m.invoke(w);
	}

	/** The first showing window of the class, waited for. */
	private static Window showing(Class c) throws Exception
	{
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
		for (int i = 0; i < 200 && !page.isInstance(field(iv, "currentPage")); i++)
			Thread.sleep(50);
		assertTrue(page.isInstance(field(iv, "currentPage")), "not at " + page);
	}

	/** Runs the check on a thread; a refused value shows the entry error dialog, which is closed. */
	private static boolean refused(Page page) throws Exception
	{
		AtomicBoolean ok = new AtomicBoolean(true);
		Thread t = new Thread(() -> ok.set(page.validateInputs()));
		t.start();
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
		BSCIntPortSelectPage page = (BSCIntPortSelectPage) field(iv, "currentPage");
		((Checkbox[]) field(page, "portCB"))[0].setState(true);
		Thread edit = new Thread(() -> { try { page.buttonClicked(field(page, "addBtn"), null); } catch (Exception e) { } });
		edit.start();
		PortSetupWrapper psw = (PortSetupWrapper) showing(PortSetupWrapper.class);
		((JMChoice) field(psw, "baudRate")).select("19200");
		psw.buttonClicked(field(psw, "okBTN"), null);
		edit.join(5000);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, dorladex.dorladex.FinalIntPage.class);
		assertTrue(((Page) field(iv, "currentPage")).sendInterviewConfigurationToServer());
		assertEquals("19200", devices.get(0).getDefined("port|1|speed"));
	}

	@Test
	void serialTunnelWizardDedicatesEachPortToTheOtherServer() throws Exception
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
		BTBIntPortAdv adv = (BTBIntPortAdv) panel(w);
		BTBIntPortCharAdvPage tab = (BTBIntPortCharAdvPage) adv.getCurrentPage();
		tab.inactivityCP.setState(true);
		tab.inactivityTimerEF.setText("15");
		w.buttonClicked(w.rightButton, null);
		assertTrue(panel(w) == iv);
		w.buttonClicked(w.rightButton, null);
		waitFor(iv, dorladex.dorladex.FinalIntPage.class);
		assertTrue(((Page) field(iv, "currentPage")).sendInterviewConfigurationToServer());
		assertEquals("Dedicated TCP 127.0.0.102:3001T", devices.get(1).getDefined("port|1|service"));
		assertEquals("Dedicated TCP 127.0.0.101:3001T", devices.get(0).getDefined("port|1|service"));
		assertEquals("Enabled", devices.get(1).getDefined("port|1|inactive logout"));
		assertEquals("15", devices.get(1).getDefined("server inactive timer"));
	}

	@Test
	void maintenancePagesSendTheirValuesAndRefuseABadName() throws Exception
	{
		Script script = start("127.0.0.103", true);
		script.setMainServer("Maintenance", true);
		MaintBootParamsPage boot = new MaintBootParamsPage();
		boot.init(script);
		((TextField) field(boot, "loadhostTF")).setText("10.0.0.9");
		assertTrue(boot.validateInputs());
		boot.apply();
		assertEquals("10.0.0.9", devices.get(0).getDefined("boot loadhost"));

		MaintChangeNamePage name = new MaintChangeNamePage();
		name.init(script);
		((TextField) field(name, "nameTF")).setText("bad name!");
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
		assertEquals("6", d.getDefined("server session limit"));
		assertEquals("Dedicated TCP 127.0.0.5:2001", d.getDefined("port|1|service"));
	}

	@Test
	void statisticsMenuOpensTheServerMonitorWhichZeroesTheCounters() throws Exception
	{
		Script script = start("127.0.0.105", true);
		Statistics stats = ((MSSScript) script).createStatistics();
		StatsMainPage menu = (StatsMainPage) field(stats, "currentPage");
		menu.buttonClicked(field(menu, "serverBTN"), null);
		StatsServerMonitorPage monitor = (StatsServerMonitorPage) field(stats, "currentPage");
		monitor.buttonClicked(field(monitor, "zeroBtn"), null);
		monitor.aboutToExitStatistics();
		assertTrue(devices.get(0).getCommandLog().contains("zero"));
	}

	@Test
	void portMonitorReadsTheBytesSentThroughThePortSocket() throws Exception
	{
		Script script = start("127.0.25.4", true);
		Statistics stats = ((MSSScript) script).createStatistics();
		StatsMainPage menu = (StatsMainPage) field(stats, "currentPage");
		menu.buttonClicked(field(menu, "portBTN"), null);
		StatsPortMonitorPage monitor = (StatsPortMonitorPage) field(stats, "currentPage");
		Table table = (Table) field(monitor, "table");
		try (Socket client = new Socket("127.0.25.4", 2001))
		{
			client.getOutputStream().write("hello".getBytes());
			client.getInputStream().readNBytes(5); // the port's loopback sends them back
			monitor.updateMe(null);
			assertEquals("5", table.getCellString(5, 1)); // Bytes Input
			assertEquals("5", table.getCellString(6, 1)); // Bytes Output
			monitor.buttonClicked(field(monitor, "zeroBtn"), null);
			monitor.updateMe(null);
			assertEquals("0", table.getCellString(6, 1));
		}
		monitor.aboutToExitStatistics();
	}

	@Test
	void changeThatTakesEffectAtBootAsksForTheReboot() throws Exception
	{
		MSSScript script = (MSSScript) start("127.0.25.5", true);
		script.sendCommand(script.defaultTarget, "change subnet mask 255.255.0.0", true);
		assertTrue(script.needToRebootScript().contains(script.defaultTarget));
	}

	@Test
	void everyHelpKeyHasItsPage()
	{
		MSSHelpDatabase db = new MSSHelpDatabase();
		for (Object key : db.keySet())
			if (db.getKeyType((String) key) == MSSHelpDatabase.LOCAL_SCRIPT)
				assertNotNull(getClass().getResource("/dorladex/mss/docs/" + db.getKeyURL((String) key)), (String) key);
		assertEquals("StatsMainPage.html", db.getKeyURL("dorladex.mss.StatsMainPage"));
	}
}
