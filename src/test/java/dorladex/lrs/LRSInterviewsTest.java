/*
 * Walks LRS setup wizards and maintenance tasks through LRSScript the way a user would, and ends
 * by checking the commands the Device logged and the settings it holds. Each step presses the
 * window's right button on the AWT event thread, then polls until the interview's currentPage is
 * the expected page class. The helpers share the script, window and device that start sets, so
 * every test calls start before using them. Private page fields are reached through field, which
 * walks up the class hierarchy. Dialogs that a page opens are found by polling Window.getWindows.
 * Most waits poll up to 200 times at 50 ms, about ten seconds, before the assertion decides.
 */
package dorladex.lrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.FinalIntPage;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.Interview;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.Page;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.ScriptWindow;
import dorladex.dorladex.Start;
import dorladex.dorladex.Table;
import mlsoft.mct.MlTree;
import stubs.device.Device;

/**
 * The four LRS setup wizards and two maintenance tasks, walked page by page
 * through LRSScript against the device stand-in, ending with the commands the device receives.
 */
class LRSInterviewsTest
{
	private Device device;
	private Script script;
	private ScriptWindow w;
	/**
	 * This is the preferences object the proxy below returns for getPreferences.
	 */
	private final Preferences prefs = new Preferences(null);
	/** The launcher, as far as the Maintenance panel asks it (its preferences). */
	private final LauncherInterface app = (LauncherInterface) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] { LauncherInterface.class }, (proxy, method, args) -> {
				if (method.getName().equals("getPreferences"))
					return prefs;
				return method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType() == long.class ? Long.valueOf(0) : null;
			});

	/**
	 * Same set-up as the other device tests, but the proxy app is passed as the launcher and the
	 * script window is kept in w for the button presses.
	 */
	private void start(String address) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		device = new Device("LRS", address);
		device.setPorts(7000, 0, 0);
		device.start();
		script = new LRSScript();
		script.init(address, new ScriptInfo(MainClass.getOEM(), "LRS"), app, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
		Script.unattended = true;
		w = script.getScriptWindow();
	}

	@AfterEach
	void stop()
	{
		Script.unattended = false;
		if (script != null && script.getScriptWindow() != null)
		{
			script.authenticate(null, 0);
			script.getScriptWindow().dispose();
		}
		device.stop();
	}

	/**
	 * Searches the declared fields from the object's runtime class up through its superclasses, so
	 * a private field declared in a page's base class is found too. The first class that declares
	 * the name wins, so a subclass field hides a superclass field of the same name.
	 * NoSuchFieldException is thrown only when no class in the chain declares the name.
	 */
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

	private Object panel() throws Exception
	{
		// getScriptPanel is private in ScriptWindow. What it returns is whatever the window
		// currently shows: an interview, the Maintenance panel, or an advanced panel.
		Method m = ScriptWindow.class.getDeclaredMethod("getScriptPanel");
		m.setAccessible(true);
		return m.invoke(w);
	}

	/**
	 * Returns the first showing window whose simple class name matches, polling 200 times at 50
	 * ms. It fails with an AssertionError after about ten seconds.
	 */
	private static Window showing(String simpleName) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			for (Window win : Window.getWindows())
				if (win.getClass().getSimpleName().equals(simpleName) && win.isShowing())
					return win;
			Thread.sleep(50);
		}
		throw new AssertionError(simpleName + " not shown");
	}

	/** Next, then the page of the class is the current one; returns it. */
	private Page next(Object iv, Class page) throws Exception
	{
		// on the event thread, as a real click (pages are built there, and a modal dialog pumps it)
		EventQueue.invokeLater(() -> w.buttonClicked(w.rightButton, null));
		// invokeLater does not wait for the click, so the page change is detected by polling the
		// interview's private currentPage.
		for (int i = 0; i < 200 && !page.isInstance(field(iv, "currentPage")); i++)
			Thread.sleep(50);
		// a page that stays put names (and closes) the dialogs it showed
		String shown = "";
		// The condition is checked for each window, so windows are disposed only when the expected
		// page was not reached. Each one is appended to the failure message, and w itself is
		// skipped.
		for (Window win : Window.getWindows())
			if (!page.isInstance(field(iv, "currentPage")) && win.isShowing() && win != w)
			{
				shown += " " + win;
				win.dispose();
			}
		assertTrue(page.isInstance(field(iv, "currentPage")), "not at " + page + " but " + field(iv, "currentPage") + shown);
		return (Page) field(iv, "currentPage");
	}

	/** The interview a button of the start page's InterviewSelect opens. */
	private Object choose(String button) throws Exception
	{
		// Both init and the click run through invokeAndWait, so when they return the window
		// already shows the chosen interview. button is the name of a private button field of
		// InterviewSelect, such as modemShBtn.
		InterviewSelect menu = new InterviewSelect();
		EventQueue.invokeAndWait(() -> menu.init(script));
		Object target = field(menu, button);
		EventQueue.invokeAndWait(() -> menu.buttonClicked(target, null));
		return panel();
	}

	/** Ticks the first port of a port page and sets it up with the port setup dialog's defaults. */
	private void addFirstPort(Page page) throws Exception
	{
		((Checkbox[]) field(page, "portCB"))[0].setState(true);
		Object add = field(page, "addBtn");
		// invokeLater is used because the port setup dialog this opens would block a waiting
		// invokeAndWait until it closed; showing finds it instead.
		EventQueue.invokeLater(() -> page.buttonClicked(add, null));
		PortSetupDialog dlg = (PortSetupDialog) showing("PortSetupDialog");
		EventQueue.invokeLater(() -> dlg.buttonClicked(dlg.okBTN, null));
		Table table = (Table) field(page, "table");
		// The row appears once the dialog's OK has been handled; the loop waits for the first row,
		// for up to about ten seconds.
		for (int i = 0; i < 200 && table.countRows() == 0; i++)
			Thread.sleep(50);
		// An empty invokeAndWait returns only after every event queued before it has run, so the
		// table is settled before the next page is requested.
		EventQueue.invokeAndWait(() -> { });
	}

	/** Types into a text field or a formatted entry field. */
	private static void type(Object page, String name, String text) throws Exception
	{
		Object f = field(page, name);
		// setText is looked up at run time because text fields and formatted entry fields share no
		// common type here. getMethod finds public methods only.
		f.getClass().getMethod("setText", String.class).invoke(f, text);
	}

	/** Finish: the final page sends the configuration. */
	private void finish(Object iv) throws Exception
	{
		// on the event thread: the status dialog's text (a Swing label) changes with each command
		Page last = (Page) field(iv, "currentPage");
		// An exception from the send is swallowed and leaves sent false, so the assertion reports
		// the failure.
		AtomicBoolean sent = new AtomicBoolean();
		EventQueue.invokeAndWait(() -> { try { sent.set(last.sendInterviewConfigurationToServer()); } catch (Exception e) { } });
		assertTrue(sent.get());
	}

	private void sent(String command)
	{
		List<String> log = device.getCommandLog();
		// A command counts as sent when any log line contains it as a substring.
		assertTrue(log.stream().anyMatch(l -> l.contains(command)), command + " not in " + log);
	}

	@Test
	void modemSharingWizardDefinesTheServiceOnItsPorts() throws Exception
	{
		start("127.0.0.160");
		Object iv = choose("modemShBtn");
		assertTrue(iv instanceof MSHInterview);
		Page page = next(iv, MSHIntServicePage.class);
		type(page, "serviceNameTF", "pool");
		((JMCheckbox) field(page, "spxEnabledCB")).setState(true);
		((dorladex.dorladex.ConditionalPanel) field(page, "tcpCP")).setState(true);
		type(page, "socketTF", "4001");
		page = next(iv, MSHIntPortsPage.class);
		addFirstPort(page);
		next(iv, FinalIntPage.class);
		finish(iv);
		List<String> log = device.getCommandLog();
		// The typed name pool is sent upper-cased. The command that follows the creation must be
		// the service's tcpport definition.
		int created = log.indexOf("def service POOL");
		assertEquals("def service \"POOL\"  tcpport 4001", log.get(created + 1), "not created before its port: " + log);
		// the port is sent once, and the other port (no value) not at all
		assertEquals(1, log.stream().filter(c -> c.matches(".*(tcp|telnet)port.*")).count(), log.toString());
		// The defined settings show socket 4001 on the service and port 1, the first port ticked
		// by addFirstPort, in its ports.
		assertEquals("4001", device.getDefined("service|POOL|tcpport"));
		assertEquals("1", device.getDefined("service|POOL|ports"));
	}

	@Test
	void remoteNodeWizardSetsTheAddressRangeKerberosTimersAndChapAndRefusesAReversedRange() throws Exception
	{
		start("127.0.0.161");
		Object iv = choose("remNodeBtn");
		assertTrue(iv instanceof RNDInterview);
		// The general page is already current when the interview opens, so no Next is needed to
		// reach it.
		Page page = (Page) field(iv, "currentPage");
		assertTrue(page instanceof RNDIntGeneralPage);
		((JMCheckbox) field(page, "ipProtoCB")).setState(true);
		((JMCheckbox) field(page, "nwProtoCB")).setState(true);
		((JMCheckbox) field(page, "atProtoCB")).setState(false);
		page = next(iv, RNDIntIPPage.class);
		type(page, "startEF", "10.0.0.50");
		type(page, "endEF", "10.0.0.20");
		// An end address below the start address must fail validation. The end is then raised so
		// that the next Next can move on.
		assertFalse(page.validateInputs(), "the last address is below the first");
		type(page, "endEF", "10.0.0.59");
		// With nwProtoCB ticked, the NetWare page follows the IP page.
		next(iv, RNDIntNWPage.class);
		page = next(iv, RNDIntLineProtoPage.class);
		((Checkbox) field(page, "chapCB")).setState(true);
		((Checkbox) field(page, "papCB")).setState(false);
		page = next(iv, RNDIntPortsPage.class);
		addFirstPort(page);
		page = next(iv, RNDIntAuthPage.class);
		((JMCheckbox) field(page, "localCB")).setState(false);
		((JMCheckbox) field(page, "kerberosCB")).setState(true);
		page = next(iv, RNDIntKerberosPage.class);
		type(page, "primaryServerEF", "10.0.0.7");
		type(page, "realmTF", "LAB");
		page = next(iv, RNDIntTimersPage.class);
		type(page, "idleEF", "300");
		type(page, "sessionEF", "3600");
		next(iv, RNDIntOtherUserPage.class);
		// Once the later pages are reached, the database holds the values typed earlier, under
		// RNDInt keys.
		assertEquals("300", script.getMainServer().getItemFromDatabase("RNDIntIdle"));
		assertEquals("10.0.0.50", script.getMainServer().getItemFromDatabase("RNDIntIPRangeStart"));
		next(iv, FinalIntPage.class);
		finish(iv);
		sent("site \"default\" ip remote address 10.0.0.50 10.0.0.59");
		sent("site \"default\" idle 300");
		sent("site \"default\" ipx Enabled");
		sent("site \"default\" time session 3600");
		sent("auth kerberos primary 10.0.0.7");
		sent("auth kerberos realm \"LAB\"");
		sent("port 1 access dynamic");
		// CHAP ticked and PAP cleared on the line protocol page show up on port 1 as remote and
		// disabled.
		assertEquals("remote", device.getDefined("port|1|ppp|chap"));
		assertEquals("disabled", device.getDefined("port|1|ppp|pap"));
	}

	/** The Remote Node wizard for TCP/IP over SLIP on the first port, up to its SLIP user page. */
	private Page slipUserPage(Object iv) throws Exception
	{
		// Only TCP/IP is ticked, so Next goes straight from the IP page to the line protocol page,
		// without the NetWare page that the previous test passes through.
		Page page = (Page) field(iv, "currentPage");
		((JMCheckbox) field(page, "ipProtoCB")).setState(true);
		((JMCheckbox) field(page, "nwProtoCB")).setState(false);
		((JMCheckbox) field(page, "atProtoCB")).setState(false);
		page = next(iv, RNDIntIPPage.class);
		type(page, "startEF", "10.0.0.50");
		type(page, "endEF", "10.0.0.59");
		page = next(iv, RNDIntLineProtoPage.class);
		((JMCheckboxGroup) field(page, "lineProtoCBG")).setSelectedCheckbox((Checkbox) field(page, "slpCB"));
		page = next(iv, RNDIntPortsPage.class);
		addFirstPort(page);
		return next(iv, RNDIntSLIPUserPage.class);
	}

	@Test
	void remoteNodeSlipUserPageDefinesANewUsersDialbackNumber() throws Exception
	{
		start("127.0.0.166");
		Object iv = choose("remNodeBtn");
		Page users = slipUserPage(iv);
		Table table = (Table) field(users, "table");
		// Add User... with dialback allowed: a new user with a dialback telephone
		((JMCheckbox) field(users, "dialbackCB")).setState(true);
		Object add = field(users, "addBtn");
		// The user dialog is modal, so the click is queued with invokeLater and the dialog is then
		// found by polling.
		EventQueue.invokeLater(() -> users.buttonClicked(add, null));
		RNDSLIPUserDialog dlg = (RNDSLIPUserDialog) showing("RNDSLIPUserDialog");
		// The dialog's text fields are filled from the test thread before OK is queued; the
		// password and the confirmation match.
		dlg.userTF.setText("SLIPNEW");
		dlg.pwdTF.setText("new2pw");
		dlg.confirmTF.setText("new2pw");
		dlg.phoneTF.setText("5551234");
		EventQueue.invokeLater(() -> dlg.buttonClicked(dlg.okBTN, null));
		// The new user shows as a table row once OK has been handled; the wizard only moves on
		// after that.
		for (int i = 0; i < 200 && table.countRows() < 1; i++)
			Thread.sleep(50);
		next(iv, FinalIntPage.class);
		finish(iv);
		// The dialback setting is keyed by the upper-case user name and holds the phone number
		// typed in the dialog.
		assertEquals("5551234", device.getDefined("dialback|SLIPNEW"));
	}

	@Test
	void remoteNodeSlipUserPageOpensBesideAUserWhoseCommandsCannotBeRead() throws Exception
	{
		start("127.0.0.167");
		// a user whose name holds a dot, so that its commands key is not found, and a SLIP user
		script.sendCommand(script.defaultTarget, "def auth user \"j.doe\" command \"set ppp\"", true);
		script.sendCommand(script.defaultTarget, "def auth user \"slipper\" command \"set slip\"", true);
		Object iv = choose("remNodeBtn");
		Page users = slipUserPage(iv);
		Table table = (Table) field(users, "table");
		// Only the user with the SLIP command is listed. The user whose commands cannot be read is
		// left out without stopping the page from opening.
		assertEquals(1, table.countRows());
		assertEquals("slipper", table.getCellString(0, 0));
	}

	@Test
	void lanToLanWizardRoutesTheRemoteNetworkToTheSite() throws Exception
	{
		start("127.0.0.162");
		Object iv = choose("net2netBtn");
		assertTrue(iv instanceof LTLInterview);
		Page page = lanToLanIpPageOfBranch(iv);
		// The remote network typed on the TCP/IP page must become a route to site BRANCH, as the
		// commands checked below show.
		type(page, "remoteNetFF", "10.1.0.0");
		next(iv, LTLIntFirewallPage.class);
		next(iv, FinalIntPage.class);
		finish(iv);
		sent("def site \"BRANCH\"");
		sent("ip route 10.1.0.0 site \"BRANCH\"");
		sent("def ip ipaddress 10.0.0.2");
	}

	/** The LAN-to-LAN wizard for site BRANCH up to its TCP/IP page, with this server's address and mask typed. */
	private Page lanToLanIpPageOfBranch(Object iv) throws Exception
	{
		// Shared by both LAN-to-LAN tests. It names the server, keeps TCP/IP only, names the site
		// BRANCH and clears outgoing calls. It passes the in/out page unchanged, adds the first
		// port, and stops on the IP page with this server's address and mask typed.
		Page page = next(iv, LTLIntGeneralPage.class);
		type(page, "serverNameTF", "LAB_LRS");
		((JMCheckbox) field(page, "ipProtoCB")).setState(true);
		((JMCheckbox) field(page, "nwProtoCB")).setState(false);
		((JMCheckbox) field(page, "atProtoCB")).setState(false);
		page = next(iv, LTLIntSitePage.class);
		type(page, "siteNameTF", "BRANCH");
		((Checkbox) field(page, "outgoingCB")).setState(false);
		next(iv, LTLIntInOutPage.class);
		page = next(iv, LTLIntPortsPage.class);
		addFirstPort(page);
		page = next(iv, LTLIntIPGeneralPage.class);
		type(page, "ipAddressEF", "10.0.0.2");
		type(page, "netMaskEF", "255.255.255.0");
		return page;
	}

	@Test
	void lanToLanWizardMovesOrDropsTheSitesRouteToTheRemoteNetwork() throws Exception
	{
		start("127.0.0.168");
		script.sendCommand(script.defaultTarget, "def site \"BRANCH\"", true);
		// A route to BRANCH exists beforehand, together with an unrelated next-router route that
		// both runs must leave in place.
		script.sendCommand(script.defaultTarget, "def ip route 10.1.0.0 site \"BRANCH\" 2", true);
		script.sendCommand(script.defaultTarget, "def ip route 10.9.0.0 nextrouter 10.0.0.254 1", true);
		// another remote network: the route goes there
		Object iv = choose("net2netBtn");
		Page page = lanToLanIpPageOfBranch(iv);
		// The page opens with the site's existing remote network already filled in.
		assertEquals("10.1.0.0", ((IPAddressFlowField) field(page, "remoteNetFF")).getText());
		type(page, "remoteNetFF", "10.2.0.0");
		next(iv, LTLIntFirewallPage.class);
		next(iv, FinalIntPage.class);
		finish(iv);
		assertNull(device.getDefined("ip route|10.1.0.0"));
		// The old route is gone, and the new one's definition begins with the site name followed
		// by a space.
		assertTrue(device.getDefined("ip route|10.2.0.0").startsWith("BRANCH "), device.getDefined("ip route|10.2.0.0"));
		assertNotNull(device.getDefined("ip route|10.9.0.0"), "another route stays");
		// none: no route to the site is left
		iv = choose("net2netBtn");
		page = lanToLanIpPageOfBranch(iv);
		// The second run reads back the network the first run moved the route to.
		assertEquals("10.2.0.0", ((IPAddressFlowField) field(page, "remoteNetFF")).getText());
		// none clears the remote network, so the route to the site must be removed and none is
		// defined in its place.
		type(page, "remoteNetFF", "none");
		next(iv, LTLIntFirewallPage.class);
		next(iv, FinalIntPage.class);
		finish(iv);
		assertNull(device.getDefined("ip route|10.2.0.0"));
		assertNotNull(device.getDefined("ip route|10.9.0.0"), "another route stays");
	}

	@Test
	void ispWizardMakesTheSiteTheDefaultRoute() throws Exception
	{
		start("127.0.0.163");
		Object iv = choose("internetBtn");
		assertTrue(iv instanceof ISPInterview);
		Page page = next(iv, ISPIntGeneralPage.class);
		type(page, "nameTF", "LAB_LRS");
		type(page, "ipAddressEF", "10.0.0.3");
		type(page, "netMaskEF", "255.255.255.0");
		page = next(iv, ISPIntSitePage.class);
		type(page, "siteNameTF", "MYISP");
		type(page, "telNumberTF", "5551212");
		// Advanced...: the access times and timers of the site, then back to the page
		Page adv = page;
		// The click with a null source opens the site's advanced panel, and invokeAndWait returns
		// only once the window shows it. The right button then returns to the same interview
		// object.
		EventQueue.invokeAndWait(() -> adv.buttonClicked(null, null));
		assertTrue(panel() instanceof ISPIntSiteAdv);
		EventQueue.invokeAndWait(() -> w.buttonClicked(w.rightButton, null));
		assertTrue(panel() == iv);
		page = next(iv, ISPIntPPPPage.class);
		type(page, "usernameTF", "me");
		((Checkbox) field(page, "useChatEnabledCB")).setState(true);
		next(iv, ISPIntPortPage.class);
		next(iv, ISPIntFirewallPage.class);
		next(iv, FinalIntPage.class);
		finish(iv);
		sent("site \"MYISP\" telephone \"5551212\"");
		// The finished wizard must point the default IP route at the new site.
		sent("ip route default site \"MYISP\"");
	}

	/** A maintenance task as a leaf of the Maintenance tree starts it, on a device with the site HQ. */
	private Object task(String name) throws Exception
	{
		// The HQ site is defined before the Maintenance server is set up, so the task's site table
		// lists it.
		script.sendCommand(script.defaultTarget, "def site \"HQ\"", true);
		script.setMainServer("Maintenance", true);
				// The Maintenance panel is created and shown the way LRSScript does, then the
				// private childSelected runs with a null tree and the leaf name, as a click on a
				// tree leaf would.
				Maintenance m = ((LRSScript) script).createMaintenance();
		m.justCreated();
		w.setScriptPanel(m);
		Method leaf = Maintenance.class.getDeclaredMethod("childSelected", MlTree.class, String.class);
		leaf.setAccessible(true);
		leaf.invoke(m, null, name);
		// Polls until the panel opened for the leaf is an Interview and returns it. After the
		// timeout, whatever panel is current is returned.
		for (int i = 0; i < 200 && !(field(m, "currentPanel") instanceof Interview); i++)
			Thread.sleep(50);
		return field(m, "currentPanel");
	}

	/** Selects the row of site HQ on a site selection page. */
	private static void selectHQ(Page page) throws Exception
	{
		// Column 0 holds the site names. When no row reads HQ, nothing is selected.
		Table table = (Table) field(page, "table");
		for (int row = 0; row < table.countRows(); row++)
			if (table.getCellString(row, 0).equals("HQ"))
				table.selectRow(row, false);
	}

	@Test
	void addFirewallFilterTaskCreatesTheFilterAsTheSitesIncomingFilter() throws Exception
	{
		start("127.0.0.164");
		Object iv = task("MaintAFWInterview");
		selectHQ((Page) field(iv, "currentPage"));
		Page page = next(iv, MaintAFWIntFirewallPage.class);
		// Advanced Firewall Filter...: the filter editor, whose name tab proposes HQFW; its DNS tab
		// (built after the name tab) allows the local DNS server
		Page adv = page;
		// The click with a null source opens the filter editor in place of the Maintenance panel.
		// The DNS tab is built with createPage so its fields can be set without clicking its tab.
		EventQueue.invokeAndWait(() -> adv.buttonClicked(null, null));
		assertTrue(panel() instanceof MaintFWFAdvanced);
		MaintFWFAdvanced filter = (MaintFWFAdvanced) panel();
		Page dns = (Page) filter.createPage("MaintFWFAdvDNSTab");
		((ConditionalPanel) field(dns, "dnsCP")).setState(true);
		type(dns, "localDNSServerEF", "10.0.0.53");
		// The right button leaves the editor and the Maintenance panel is shown again; the task
		// then moves on to its final page.
		EventQueue.invokeAndWait(() -> w.buttonClicked(w.rightButton, null));
		assertTrue(panel() instanceof Maintenance);
		next(iv, FinalIntPage.class);
		finish(iv);
		// The filter, named after the site, becomes HQ's incoming filter.
		assertEquals("HQFW", device.getDefined("site|HQ|filter incoming"));
		// The filter's rules are read back from the unit and must mention the local DNS server
		// typed in the DNS tab.
		String rules = script.sendCommand(script.defaultTarget, "list filter \"HQFW\"", true);
		assertTrue(rules.contains("10.0.0.53"), rules);
	}

	@Test
	void modifyIspPortsTaskAddsAPortToTheSite() throws Exception
	{
		start("127.0.0.165");
		Object iv = task("MaintMIPInterview");
		selectHQ((Page) field(iv, "currentPage"));
		Page page = next(iv, MaintMIPIntPortsPage.class);
		addFirstPort(page);
		// the ports page is the task's last: Select generates and sends its configuration
		EventQueue.invokeAndWait(() -> w.buttonClicked(w.rightButton, null));
		// The send runs on the event thread, so the test polls the log for the port command before
		// asserting.
		for (int i = 0; i < 200 && !device.getCommandLog().toString().contains("site \"HQ\" port 1"); i++)
			Thread.sleep(50);
		sent("site \"HQ\" port 1");
	}

}
