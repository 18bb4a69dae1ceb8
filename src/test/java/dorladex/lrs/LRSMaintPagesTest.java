/*
 * Builds single LRS maintenance pages against an LRSScript already switched to its Maintenance
 * server. Each test sets the page's fields, then validates, generates the configuration and sends
 * it with server.localToServer or the page's apply, and checks the Device's defined settings and
 * command log. start, called first by each test, logs in and keeps the main server in server; stop
 * clears the static unattended flag, stops the worker thread, logs out and stops the device. A
 * single-thread executor runs calls that open modal dialogs, so the test thread can find the
 * dialog with showing and close it. Several tests compare the command log before and after an OK
 * to see which commands that OK sent.
 */
package dorladex.lrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.GordianSingleTarget;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Page;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Start;
import dorladex.dorladex.Statistics;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;
import stubs.device.Device;

/**
 * The LRS maintenance pages, the statistics menu and the authentication tabs, driven as the
 * maintenance tree drives them (init, user input, validate, generate, send) against the stand-in.
 */
class LRSMaintPagesTest
{
	/**
	 * One worker thread is enough because each test has at most one call blocked on a dialog.
	 * stop's shutdownNow interrupts a call that is still waiting.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private Device device;
	private Script script;
	private Server server;

	private void start(String address) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		device = new Device("LRS", address);
		device.setPorts(7000, 0, 0);
		device.start();
		script = new LRSScript();
		script.init(address, new ScriptInfo(MainClass.getOEM(), "LRS"), null, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
		Script.unattended = true;
		// server is fetched once here. A test that makes the Maintenance server again must fetch
		// it again, as the SCS test does.
		script.setMainServer("Maintenance", true);
		server = script.getMainServer();
	}

	@AfterEach
	void stop()
	{
		Script.unattended = false;
		pool.shutdownNow();
		if (script != null && script.getScriptWindow() != null)
		{
			script.authenticate(null, 0);
			script.getScriptWindow().dispose();
		}
		device.stop();
	}

	/**
	 * Polls 50 times at 100 ms for a showing window of that simple class name. It returns null
	 * rather than failing, so the caller asserts with its own message.
	 */
	private Window showing(String simpleName) throws Exception
	{
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.getClass().getSimpleName().equals(simpleName) && w.isShowing())
					return w;
		return null;
	}

	@Test
	void serverLimitsRefuseABadValueAndDefineTheGoodOnes() throws Exception
	{
		start("127.0.0.150");
		final MaintServerMiscPage page = new MaintServerMiscPage();
		page.init(script);
		// The page opens with the inactivity timer read from the unit, 30.
		assertEquals("30", page.inactivityTF.getText());
		page.retransmitTF.setText("200");
		// A refused value opens a modal error dialog that blocks validateInputs. It therefore runs
		// on the worker thread while this thread finds and disposes the dialog, and the result is
		// then read with a five second limit.
		Future<Boolean> ok = pool.submit(() -> page.validateInputs());
		final Window error = showing("ErrorDialog");
		assertNotNull(error, "a retransmit limit above 120 must be refused");
		EventQueue.invokeAndWait(() -> error.dispose());
		assertFalse(ok.get(5, TimeUnit.SECONDS));
		page.retransmitTF.setText("60");
		page.inactivityTF.setText("45");
		assertTrue(page.validateInputs());
		// generateConfiguration writes into the server's nodes, and localToServer(false) sends
		// them; the unit then holds 60 and 45.
		page.generateConfiguration();
		assertTrue(server.localToServer(false));
		assertEquals("60", device.getDefined("server retransmit limit"));
		assertEquals("45", device.getDefined("server inactivity timer"));
	}

	@Test
	void nameServerOfTheNetworkServicesPageIsDefined() throws Exception
	{
		start("127.0.0.151");
		MaintTCPIPNetServPage page = new MaintTCPIPNetServPage();
		page.init(script);
		// fields[0] is the name server field; the other fields keep the values read at init.
		page.fields[0].setText("10.0.0.53");
		assertTrue(page.validateInputs());
		page.generateConfiguration();
		assertTrue(server.localToServer(false));
		assertEquals("10.0.0.53", device.getDefined("ip nameserver"));
		// the fields left as they were are not sent
		assertFalse(device.getCommandLog().stream().anyMatch(c -> c.startsWith("def ip timeserver")));
	}

	@Test
	void onlyTheAddressIsTakenAsTheNewAddressOfTheServer() throws Exception
	{
		start("127.0.0.158");
		// newIP is cleared so that any value it has afterwards comes from this test.
		script.newIP = null;
		// the name server, and IP routing on the routing page: the address stays
		MaintTCPIPNetServPage names = new MaintTCPIPNetServPage();
		names.init(script);
		names.fields[0].setText("10.0.0.53");
		assertTrue(names.validateInputs());
		// apply sends the page on its own, so the name server is defined without a separate
		// localToServer call.
		names.apply();
		assertEquals("10.0.0.53", device.getDefined("ip nameserver"));
		MaintTCPIPRoutingPage routing = new MaintTCPIPRoutingPage();
		routing.init(script);
		((JMCheckboxGroup) field(MaintTCPIPRoutingPage.class, routing, "routingCBG"))
				.setSelectedCheckbox(field(MaintTCPIPRoutingPage.class, routing, "routingDisabledCB"));
		routing.apply();
		assertEquals("Disabled", device.getDefined("ip routing"));
		// Neither the name server nor a routing change counts as a new address for the server.
		assertNull(script.newIP);
		// the address with the others: the new address is the address
		server.set("ip.address", "127.0.0.99");
		server.set("ip.netmask", "255.255.255.0");
		server.set("ip.domain", "lab.example");
		server.set("ip.routing", "Enabled");
		assertTrue(server.localToServer(false));
		assertEquals("127.0.0.99", device.getDefined("ip ipaddress"));
		assertEquals("Enabled", device.getDefined("ip routing"));
		assertEquals("127.0.0.99", script.newIP);
	}

	@Test
	void radiusTabSettingsAreWrittenThroughTheAuthenticationPage() throws Exception
	{
		start("127.0.0.152");
		// A precedence for RADIUS is set first, because without a level the tab shows only a
		// notice and has no fields, as the precedence test shows.
		script.sendCommand(script.defaultTarget, "def auth radius prec 1", true);
		MaintAuthenticationPage page = new MaintAuthenticationPage();
		page.init(script);
		MaintATHAdvRadiusTab tab = new MaintATHAdvRadiusTab();
		tab.init(script);
		// The eight values go into the tab's fields in order. The checks below show that index 0
		// is the primary server and index 2 the port.
		String[] values = { "10.0.0.7", "10.0.0.8", "1812", "2", "4", "10.0.0.9", "10.0.0.10", "1813" };
		for (int i = 0; i < values.length; i++)
			tab.fields[i].setText(values[i]);
		assertTrue(tab.validateInputs());
		// The tab generates its part first and the authentication page generates after it; one
		// localToServer then sends both.
		tab.generateConfiguration();
		page.generateConfiguration();
		assertTrue(server.localToServer(false));
		assertEquals("10.0.0.7", device.getDefined("auth radius primary"));
		assertEquals("1812", device.getDefined("auth radius port"));
	}

	/**
	 * Looks the field up only in the class given, so callers name the class that declares it, such
	 * as Advanced for tabPanel.
	 */
	private static Object field(Class declaring, Object o, String name) throws Exception
	{
		Field f = declaring.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Shows the tab of the page class on the authentication page's tabbed panel, as a click on it does. */
	private static Page showTab(MaintAuthenticationPage page, String pageName) throws Exception
	{
		// Component 0 of the authentication page is its Advanced panel. displayPage and
		// getCurrentPage are called by name on that panel's private tab panel, with the tab's full
		// class name.
		Object panel = field(Advanced.class, page.getComponent(0), "tabPanel");
		Method display = panel.getClass().getMethod("displayPage", String.class);
		display.setAccessible(true);
		display.invoke(panel, pageName);
		Method current = panel.getClass().getMethod("getCurrentPage");
		current.setAccessible(true);
		return (Page) current.invoke(panel);
	}

	@Test
	void methodTabsFollowTheirPrecedenceOnReturnAndKeepTypedValues() throws Exception
	{
		start("127.0.0.159");
		script.sendCommand(script.defaultTarget, "def auth kerberos prec 1", true);
		MaintAuthenticationPage page = new MaintAuthenticationPage();
		page.init(script);
		// AM_phash maps a precedence level to a method name. The tabs read this same table when
		// shown again, so the put and remove below change what they show on return.
		Hashtable levels = (Hashtable) script.getDatabaseItem("AM_phash");
		assertEquals("kerberos", levels.get("1"));
		assertFalse(levels.contains("radius"));
		String precedence = "dorladex.lrs.MaintATHAdvPrecedenceTab";

		// Radius, without a level: the notice, also on a return
		String radius = "dorladex.lrs.MaintATHAdvRadiusTab";
		MaintATHAdvRadiusTab radiusTab = (MaintATHAdvRadiusTab) showTab(page, radius);
		// RADIUS has no level, so its tab has no fields, only the notice, both the first time and
		// on a return.
		assertNull(radiusTab.fields, "no precedence: the notice only");
		showTab(page, precedence);
		assertSame(radiusTab, showTab(page, radius));
		assertNull(radiusTab.fields);
		// a level assigned on the Precedence tab: back on the tab, its settings can be edited
		showTab(page, precedence);
		// Giving RADIUS level 2 while the Precedence tab is shown makes the RADIUS tab build its
		// settings on the next return.
		levels.put("2", "radius");
		showTab(page, radius);
		assertNotNull(radiusTab.fields, "the level assigned: the settings");
		// The new fields must be inside the tab, not just created.
		assertTrue(radiusTab.isAncestorOf(radiusTab.fields[0]));

		// Kerberos, with a level: a return keeps the page and what was typed in it
		String kerberos = "dorladex.lrs.MaintATHAdvKerberosTab";
		MaintATHAdvKerberosTab kerberosTab = (MaintATHAdvKerberosTab) showTab(page, kerberos);
		TextField primary = kerberosTab.fields[0];
		primary.setText("10.0.0.7");
		showTab(page, precedence);
		// A return to a tab that still has its level keeps the same tab, the same field objects
		// and the text typed into them.
		assertSame(kerberosTab, showTab(page, kerberos));
		assertSame(primary, kerberosTab.fields[0], "rebuilt on a return");
		assertTrue(kerberosTab.isAncestorOf(primary));
		assertEquals("10.0.0.7", primary.getText());
		// the level removed: back on the tab, the notice is shown again
		showTab(page, precedence);
		// Removing level 1 takes Kerberos out of the precedence, so on return the settings field
		// is no longer inside the tab.
		levels.remove("1");
		showTab(page, kerberos);
		assertFalse(kerberosTab.isAncestorOf(primary), "the level removed: still the settings");
	}

	@Test
	void serviceAddedInTheEditorIsDefined() throws Exception
	{
		start("127.0.0.153");
		final MaintServicesPage page = new MaintServicesPage();
		page.init(script);
		page.nameTF.setText("modems");
		// The add button opens the modal service editor and blocks, so it runs on the worker
		// thread. OK, a private field reached by reflection, is pressed on the event thread, and
		// f.get waits for the add to finish.
		Future<?> f = pool.submit(() -> page.buttonClicked(page.addBTN, null));
		final MaintSRVEditDialog dlg = (MaintSRVEditDialog)showing("MaintSRVEditDialog");
		assertNotNull(dlg);
		java.lang.reflect.Field ok = MaintSRVEditDialog.class.getDeclaredField("okBTN");
		ok.setAccessible(true);
		final Object okBTN = ok.get(dlg);
		EventQueue.invokeAndWait(() -> dlg.buttonClicked(okBTN, null));
		f.get(5, TimeUnit.SECONDS);
		page.generateConfiguration();
		assertTrue(server.localToServer(false));
		// The service name typed in lower case is defined upper-cased.
		assertNotNull(device.getDefined("service|MODEMS"));
	}

	@Test
	void portSettingsOfTwoPortsAreDefined() throws Exception
	{
		start("127.0.0.154");
		MaintPortsPage page = new MaintPortsPage();
		page.init(script);
		((MaintPRTAdvSerialGenTab)page.portTabs.getCurrentPage()).choices[0].select("9600");
		page.portCH.select("2");
		// Choice.select does not fire an AWT event, so the action the selection would cause is
		// passed to handleUserAction by hand to switch the tabs to port 2.
		page.handleUserAction(new Event(page.portCH, Event.ACTION_EVENT, "2"));
		((MaintPRTAdvSerialGenTab)page.portTabs.getCurrentPage()).choices[0].select("19200");
		assertTrue(page.validateInputs());
		page.generateConfiguration();
		assertTrue(server.localToServer(false));
		assertEquals("9600", device.getDefined("port|1|speed"));
		// Both ports' speeds are sent, so the speed chosen for port 1 survives the switch.
		assertEquals("19200", device.getDefined("port|2|speed"));
	}

	@Test
	void statisticsMenuOpensThePortSummary() throws Exception
	{
		start("127.0.0.155");
		new java.net.Socket("127.0.0.155", 2001).close(); // one access of port 1
		Statistics stats = ((LRSScript)script).createStatistics();
		assertNotNull(stats);
		StatsMainPage menu = (StatsMainPage)stats.getComponent(0);
		// The summary button replaces the menu as component 0 of the statistics panel.
		menu.buttonClicked(menu.summaryBTN, null);
		StatsPortSummaryPage summary = (StatsPortSummaryPage)stats.getComponent(0);
		java.lang.reflect.Field table = StatsPortSummaryPage.class.getDeclaredField("table");
		table.setAccessible(true);
		Table t = (Table) table.get(summary);
		// The access count in column 3 of the first row can lag behind, so it is polled 50 times
		// at 100 ms.
		for (int i = 0; i < 50 && !"1".equals(t.getCellString(0, 3)); i++)
			Thread.sleep(100);
		summary.aboutToExitStatistics();
		assertEquals("1", t.getCellString(0, 3)); // Number of Accesses
	}

	@Test
	void authenticationTabFitsItsPanel() throws Exception
	{
		start("127.0.0.156");
		script.sendCommand(script.defaultTarget, "def auth kerberos prec 1", true);
		final MaintAuthenticationPage page = new MaintAuthenticationPage();
		page.init(script);
		final dorladex.dorladex.ScriptWindow w = script.getScriptWindow();
		// The window is shown and given the page on the event thread, so the layout below has real
		// sizes.
		EventQueue.invokeAndWait(() -> {
			w.setVisible(true);
			w.setScriptPanel(page);
		});
		final MaintATHAdvanced adv = (MaintATHAdvanced)page.getComponent(0);
		// restartWithPage is private in Advanced; it shows the tab named by class name as the
		// page's first tab.
		final java.lang.reflect.Method show = dorladex.dorladex.Advanced.class.getDeclaredMethod("restartWithPage", String.class);
		show.setAccessible(true);
		// the tab with the most settings; the five tabs share one body (MaintATHAdvMethodTab)
		final String name = "dorladex.lrs.MaintATHAdvKerberosTab";
		// invokeAndWait rethrows a failed assertion from the event thread wrapped in an
		// InvocationTargetException, so a misfit still fails the test.
		EventQueue.invokeAndWait(() -> {
			try
			{
				show.invoke(adv, name);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
			// validate lays the window out before the sizes are read. The tab's preferred size
			// must fit its parent, and each text field, converted to the parent's coordinates,
			// must lie inside it.
			w.validate();
			Page tab = adv.getCurrentPage();
			assertEquals(name, tab.getClass().getName());
			java.awt.Container panel = tab.getParent();
			java.awt.Dimension pref = tab.getPreferredSize();
			assertTrue(pref.width <= panel.getWidth() && pref.height <= panel.getHeight(), pref + " in " + panel.getSize());
			java.awt.Rectangle inside = new java.awt.Rectangle(panel.getSize());
			for (java.awt.TextField f : ((MaintATHAdvMethodTab)tab).fields)
			{
				java.awt.Rectangle r = javax.swing.SwingUtilities.convertRectangle(f.getParent(), f.getBounds(), panel);
				assertTrue(f.isShowing() && inside.contains(r), "field at " + r + " in " + inside);
			}
		});
	}

	@Test
	void theChatScriptAndAppleTalkRoutePagesFitTheWindow() throws Exception
	{
		start("127.0.0.157");
		final dorladex.dorladex.ScriptWindow w = script.getScriptWindow();
		// Each page in turn becomes the window's panel, and the window layout's preferred size
		// must fit the window's current size.
		for (final Page p : new Page[] { new ISPIntChatScriptPage(), new MaintATRoutePage() })
		{
			p.init(script);
			EventQueue.invokeAndWait(() -> {
				w.setVisible(true);
				w.setScriptPanel(p);
				// the page and the button row, in the window's frame
				java.awt.Dimension need = w.getLayout().preferredLayoutSize(w);
				assertTrue(need.width <= w.getWidth() && need.height <= w.getHeight(),
					p.getClass().getSimpleName() + " needs " + need + " in " + w.getSize());
			});
		}
	}

	@Test
	void laterOkSendsNothingThatAnEarlierOkSent() throws Exception
	{
		start("127.0.24.10");
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\"", true);
		// A route to OFFICE exists with a value of 3, which the test changes to 5 in column 3 of
		// the route table.
		script.sendCommand(script.defaultTarget, "def ip route 10.2.0.0 site \"OFFICE\" 3", true);
		MaintTCPIPRoutingPage routes = new MaintTCPIPRoutingPage();
		routes.init(script);
		java.lang.reflect.Field table = MaintTCPIPRoutingPage.class.getDeclaredField("table");
		table.setAccessible(true);
		((Table) table.get(routes)).setCellString(0, 3, "5");
		routes.apply();
		// The route is redefined with the new value; the later OK on another page must not send it
		// again.
		assertEquals("OFFICE - 5", device.getDefined("ip route|10.2.0.0"));
		assertEquals(Arrays.asList("def server inactivity timer 45"), laterServerLimitsOk());
	}

	/** What a later OK on the server limits page sends besides its reads; it sets one timer. */
	private List<String> laterServerLimitsOk()
	{
		// The log length is taken before the page is created, so the returned list holds only
		// commands from this page's init and apply. Commands starting with list are reads and are
		// dropped.
		int sent = device.getCommandLog().size();
		MaintServerMiscPage misc = new MaintServerMiscPage();
		misc.init(script);
		misc.inactivityTF.setText("45");
		misc.apply();
		return device.getCommandLog().subList(sent, device.getCommandLog().size()).stream()
				.filter(c -> !c.startsWith("list")).collect(Collectors.toList());
	}

	@Test
	void laterOkSendsNoAppleTalkCommandAndKeepsTheRoutes() throws Exception
	{
		start("127.0.24.12");
		script.sendCommand(script.defaultTarget, "def site \"HQ\"", true);
		script.sendCommand(script.defaultTarget, "def appletalk routing enabled", true);
		script.sendCommand(script.defaultTarget, "def appletalk ethernet seed 100 200", true);
		script.sendCommand(script.defaultTarget, "def appletalk ethernet seed zone \"Sales\"", true);
		script.sendCommand(script.defaultTarget, "def appletalk ethernet seed zone \"Eng\"", true);
		script.sendCommand(script.defaultTarget, "def appletalk route \"Sales\" \"HQ\" 2 40 45", true);
		MaintATRoutingPage seed = new MaintATRoutingPage();
		seed.init(script);
		// The seed page is opened and applied without changes before the route page, so both of
		// these OKs lie before the later one that is checked.
		seed.apply();
		MaintATRoutePage routes = new MaintATRoutePage();
		routes.init(script);
		java.lang.reflect.Method row = MaintATRoutePage.class.getDeclaredMethod("addOrSetRowForRoute",
				String.class, String.class, String.class);
		row.setAccessible(true);
		java.lang.reflect.Field added = MaintATRoutePage.class.getDeclaredField("addList");
		added.setAccessible(true);
		// The route row is added through the private addOrSetRowForRoute, and its key is also put
		// in addList; apply defines it from there.
		row.invoke(routes, "50-55|Eng", "HQ", "2");
		((Vector) added.get(routes)).addElement("50-55|Eng");
		routes.apply();
		assertEquals(Arrays.asList("def server inactivity timer 45"), laterServerLimitsOk());
		// Both routes stay defined, keyed by the first number of their range: 40 for the existing
		// route, 50 for the 50-55 row.
		assertNotNull(device.getDefined("appletalk route|40"));
		assertNotNull(device.getDefined("appletalk route|50"));
	}

	@Test
	void appleTalkRoutingPageOpensWithTheSeedZone() throws Exception
	{
		start("127.0.24.11");
		script.sendCommand(script.defaultTarget, "def appletalk ethernet seed 100 200", true);
		script.sendCommand(script.defaultTarget, "def appletalk ethernet seed zone \"Sales\"", true);
		MaintATRoutingPage page = new MaintATRoutingPage();
		page.init(script);
		java.lang.reflect.Field zones = MaintATRoutingPage.class.getDeclaredField("zoneListT");
		zones.setAccessible(true);
		// zoneListT's first row holds the seed zone read from the unit at init.
		assertEquals("Sales", ((Table) zones.get(page)).getCellString(0, 0));
		// Set As Default marks the row "Sales (default)"; the zone sent is still "Sales"
		((Table) zones.get(page)).selectRow(0, false);
		java.lang.reflect.Field setDefault = MaintATRoutingPage.class.getDeclaredField("setDefaultBTN");
		setDefault.setAccessible(true);
		page.buttonClicked(setDefault.get(page), null);
		page.apply();
		assertNull(device.getDefined("appletalk seed zone|Sales (default)"));
		assertNotNull(device.getDefined("appletalk seed zone|Sales"));
	}

	@Test
	void seedZonePurgeRemovesTheZoneAndNotASiteOfItsName() throws Exception
	{
		start("127.0.24.11");
		script.sendCommand(script.defaultTarget, "def site \"Eng\"", true);
		script.sendCommand(script.defaultTarget, "def appletalk ethernet seed 100 200", true);
		script.sendCommand(script.defaultTarget, "def appletalk ethernet seed zone \"Sales\"", true);
		script.sendCommand(script.defaultTarget, "def appletalk ethernet seed zone \"Eng\"", true);
		Method ref = Server.class.getDeclaredMethod("getNodeRef", String.class);
		ref.setAccessible(true);
		// getNodeRef is private in Server; it returns the node for the keyed path of zone Eng,
		// which shares its name with a site.
		NamedKeyNode zone = (NamedKeyNode) ref.invoke(server, "appletalk.seed.zone.Eng");
		// purgeCommand(true) yields no command; purgeCommand(false) yields the one that is sent.
		assertNull(zone.purgeCommand(true));
		String purge = zone.purgeCommand(false);
		String reply = script.sendCommand(script.defaultTarget, purge, true);
		// The purge must not be refused, and must remove only the Eng zone, keeping zone Sales and
		// the site named Eng.
		assertTrue(reply == null || reply.indexOf("%Error") < 0, purge + ": " + reply);
		assertNull(device.getDefined("appletalk seed zone|Eng"), purge);
		assertNotNull(device.getDefined("appletalk seed zone|Sales"), purge);
		assertNotNull(device.getDefined("site|Eng"), purge);
	}

	@Test
	void startupFileOfAHostWithTwoColonsOpensAndIsNotResent() throws Exception
	{
		start("127.0.24.13");
		script.sendCommand(script.defaultTarget, "def server startupfile \"srv::boot.sys\"", true);
		// Only commands logged after this point, from the page's init and apply, are checked.
		int sent = device.getCommandLog().size();
		MaintBootParamsPage page = new MaintBootParamsPage();
		page.init(script);
		page.apply();
		assertFalse(device.getCommandLog().subList(sent, device.getCommandLog().size()).stream()
				.anyMatch(c -> c.startsWith("def server startupfile")));
		// A host name followed by two colons opens without error, and an unchanged OK leaves the
		// unit's startup file as it was.
		assertEquals("srv::boot.sys", device.getDefined("server startupfile"));
	}

	@Test
	void startupFileWithABackslashOpensOnAnScsAndIsNotResent() throws Exception
	{
		start("127.0.24.13");
		// the stand-in is an LRS16 (7a); the program is made to take it for an SCS (11a)
		Object connection = ((GordianSingleTarget) script.defaultTarget).getConnection();
		// productID is private on the connection object. It is changed before the Maintenance
		// server is made again, so isSCS answers from the new ID.
		Field id = connection.getClass().getDeclaredField("productID");
		id.setAccessible(true);
		id.set(connection, "11a");
		script.setMainServer("Maintenance", true);
		server = script.getMainServer();
		assertTrue(((LRSServer) server).isSCS());
		script.sendCommand(script.defaultTarget, "def server startupfile \"srv:dir\\boot.sys\"", true);
		assertEquals("srv:dir\\boot.sys", device.getDefined("server startupfile"));
		int sent = device.getCommandLog().size();
		MaintBootParamsPage page = new MaintBootParamsPage();
		page.init(script);
		// The host is split off at the first colon; the rest, backslash included, is the file.
		assertEquals("srv", ((TextField) field(MaintBootParamsPage.class, page, "startupHostTF")).getText());
		assertEquals("dir\\boot.sys", ((TextField) field(MaintBootParamsPage.class, page, "startupFileTF")).getText());
		page.apply();
		assertFalse(device.getCommandLog().subList(sent, device.getCommandLog().size()).stream()
				.anyMatch(c -> c.startsWith("def server startupfile")));
		assertEquals("srv:dir\\boot.sys", device.getDefined("server startupfile"));
	}
}
