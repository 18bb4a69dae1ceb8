/*
 * Runs the EPS script's jobs against a Device from the stubs package: the Manage pages, the
 * service wizard, the services and ports pages, the dedicated-service tab, Copy To, statistics and
 * the service editor's layout. Controls are found by walking the component tree with find and
 * button, and are driven through the pages' own buttonClicked, handleUserAction and apply methods.
 * start() loads the script class by name from ScriptInfo's directory, logs in through a proxy
 * launcher and sends any setup commands. answer() completes modal dialogs from a background
 * thread, because opening one blocks the test thread. stop() logs out, disposes the window and
 * stops the device, and @Timeout(60) bounds each test.
 */
package dorladex.eps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.TextField;
import java.awt.Window;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.FinalIntPage;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JLinkLabel;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Page;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.ScriptWindow;
import dorladex.dorladex.Start;
import dorladex.dorladex.Statistics;
import dorladex.dorladex.Table;
import dorladex.dorladex.UpdatableTable;
import stubs.device.Device;

/**
 * The EPS script's jobs (Manage, the service wizard, services, ports, statistics), each driven
 * through the program's own classes against the device stand-in.
 */
@Timeout(60)
class EPSScriptTest
{
	private Device device;
	private Script script;
	/** The platform id the stand-in answers as. */
	private String product = "5a";

	/** The program runs with its class folder as code base. */
	private static final URL CODE_BASE = EPSScript.class.getProtectionDomain().getCodeSource().getLocation();
	/**
	 * Handed to the script through the proxy's getPreferences.
	 */
	private final Preferences prefs = new Preferences(null);
	/** The launcher, as far as the script asks it. */
	private final LauncherInterface app = (LauncherInterface) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] { LauncherInterface.class }, (proxy, method, args) -> {
				// Dispatch is by method name only, so every overload of these names gets the same
				// answer.
				if (method.getName().equals("getCodeBase"))
					return CODE_BASE;
				if (method.getName().equals("getPreferences"))
					return prefs;
				// Every other method returns a value fitting its return type: false for boolean, 0
				// for long, null otherwise. A proxy that returns null for a primitive return type
				// throws NullPointerException.
				return method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType() == long.class ? Long.valueOf(0) : null;
			});

	/** Loads the script by name and logs in, as the launcher's Manage does. */
	private Script start(String address, String... commands) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		device = new Device("EPS", address);
		// Read from the field when start() is called, so a test that changes product first gets a
		// device answering as that product.
		device.setProduct(product);
		device.setPorts(7000, 0, 0);
		device.start();
		ScriptInfo info = new ScriptInfo(MainClass.getOEM(), "EPS");
		String dir = info.getDirectoryName();
		// The class name is the root package, the directory, a dot, the directory in upper case
		// and "Script". A directory named abc would give the root package followed by
		// abc.ABCScript.
		script = (Script) Class.forName(Script.getRootPackageName() + dir + "." + dir.toUpperCase() + "Script").newInstance();
		script.init(address, info, app, null, new Vector(Arrays.asList("access", "system")), 0,
				Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
		Script.unattended = true;
		// Setup commands are sent after login, so the unit already holds them when any page reads
		// its settings.
		for (String c : commands)
			script.sendCommand(script.defaultTarget, c, true);
		return script;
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

	/** Components of a type under a container, in tree order. */
	static <T> List<T> find(Container c, Class<T> type)
	{
		// Depth-first in tree order, and a matching container comes before its children. With
		// Component.class as the type it returns every descendant.
		List<T> r = new ArrayList<T>();
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k))
				r.add(type.cast(k));
			if (k instanceof Container)
				r.addAll(find((Container) k, type));
		}
		return r;
	}

	static Button button(Container c, String label)
	{
		// Returns the first button in tree order whose label matches exactly.
		for (Button b : find(c, Button.class))
			if (b.getLabel().equals(label))
				return b;
		throw new AssertionError("no button " + label);
	}

	/**
	 * Waits (in the background) for a modal dialog of the type, lets fill work on it and then
	 * presses Enter (its OK button).
	 */
	static void answer(String type, java.util.function.Consumer<JMDialog> fill)
	{
		// Runs on its own thread because the caller's click opens a modal dialog and blocks until
		// that dialog closes.
		new Thread(() -> {
			// Polls 200 times at 50 ms, about 10 s. If no dialog shows up the thread just ends,
			// and the test stays blocked until @Timeout stops it.
			for (int i = 0; i < 200; i++)
			{
				for (Window w : Window.getWindows())
					if (w.getClass().getSimpleName().equals(type) && w.isShowing())
					{
						fill.accept((JMDialog) w);
						try
						{
							// enterKeyTyped is a declared method of JMDialog and is reached by
							// reflection. A failure is thrown as IllegalStateException, which ends
							// only this thread.
							Method enter = JMDialog.class.getDeclaredMethod("enterKeyTyped");
							enter.setAccessible(true);
							enter.invoke(w);
						}
						catch (Exception e)
						{
							throw new IllegalStateException(e);
						}
						return;
					}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}).start();
	}

	@Test
	void manageOpensTheMaintenancePages() throws Exception
	{
		EPSScript eps = (EPSScript) start("127.0.0.110");
		script.setMainServer("Maintenance", true);
		// Called after setMainServer, so Manage works on the server just loaded.
		assertNotNull(eps.createMaintenance());
		// a maintenance page reads its values from the unit
		Page p = (Page) Class.forName(script.buildClassName("MaintPasswordPage")).newInstance();
		p.init(script);
		assertTrue(device.getCommandLog().contains("list server"), device.getCommandLog().toString());
	}

	@Test
	void serviceWizardAddsTheService() throws Exception
	{
		start("127.0.0.111");
		ScriptWindow w = script.getScriptWindow();
		w.setVisible(true);
		script.setMainServer("SRVInterview", false);
		SRVInterview iv = new SRVInterview();
		iv.init(script, null, false, true);
		w.setScriptPanel(iv);
		// The right button moves to the next page. getHelpURL returns the shown page's class name,
		// which each assert uses to check where the wizard is.
		w.buttonClicked(w.rightButton, null);
		assertEquals(SRVIntGeneralPage.class.getName(), iv.getHelpURL());

		SRVIntGeneralPage general = find(iv, SRVIntGeneralPage.class).get(0);
		TextField name = find(general, TextField.class).get(0);
		name.setText("LAB");
		w.buttonClicked(w.rightButton, null);
		assertEquals(SRVIntServicePage.class.getName(), iv.getHelpURL());
		// Advanced...: a raw TCP listener on socket 4001
		find(iv, SRVIntServicePage.class).get(0).buttonClicked(null, null);
		SRVIntCharsAdvPage chars = find(w, SRVIntCharsAdvPage.class).get(0);
		// The first ConditionalPanel is turned on and its Raw box ticked before the socket number
		// is typed into the first text field.
		find(chars, ConditionalPanel.class).get(0).setState(true);
		find(chars, JMCheckbox.class).stream().filter(c -> c.getLabel().equals("Raw")).findFirst().get().setState(true);
		find(chars, TextField.class).get(0).setText("4001");
		w.buttonClicked(w.rightButton, null);
		// Two presses are needed to get from the advanced page to the ports page.
		w.buttonClicked(w.rightButton, null);
		assertEquals(SRVIntPortsPage.class.getName(), iv.getHelpURL());

		// the serial port (the unit's port 2) with the port dialog's values as they are
		SRVIntPortsPage ports = find(iv, SRVIntPortsPage.class).get(0);
		find(ports, Checkbox.class).get(1).setState(true);
		// Registered before the click, because the click blocks until the port dialog closes.
		answer("PortSetupDialog", d -> { });
		ports.buttonClicked(button(ports, "Add Port(s)..."), null);
		w.buttonClicked(w.rightButton, null);
		assertEquals(FinalIntPage.class.getName(), iv.getHelpURL());

		// The final page sends the interview's configuration; the asserts that follow read it back
		// from the device.
		assertTrue(find(iv, FinalIntPage.class).get(0).sendInterviewConfigurationToServer());
		assertNotNull(device.getDefined("service|LAB"));
		// Device keys join name parts with "|", and the service's ports value is "2" for the
		// unit's port 2.
		assertEquals("2", device.getDefined("service|LAB|ports"));
		assertEquals("4001", device.getDefined("service|LAB|tcpport"));
		script.setMainServer("Maintenance", true);
		// Reloading Maintenance shows the unit reports back the TCP port it was given.
		assertEquals("4001", script.getMainServer().get("service.LAB.tcpport"));
	}

	@Test
	void servicesPageDeletesAndAddsServices() throws Exception
	{
		start("127.0.0.112", "def service \"OLD\"");
		script.setMainServer("Maintenance", true);
		MaintServicesPage page = new MaintServicesPage();
		page.init(script);
		Table table = find(page, Table.class).get(0);
		assertEquals("OLD", table.getCellString(0, 0));

		table.selectRow(0, false);
		page.buttonClicked(button(page, "Delete Service"), null);
		answer("EntryDialog", d -> find(d, TextField.class).get(0).setText("NEWQ"));
		page.buttonClicked(button(page, "New Service..."), null);
		// The deleted row is already gone, so the new service is the first row.
		assertEquals("NEWQ", table.getCellString(0, 0));
		// the new service's default settings, accepted as they are in the service editor
		table.selectRow(0, false);
		answer("MaintSRVEditDialog", d -> { });
		page.buttonClicked(button(page, "Edit Service"), null);
		// Nothing reaches the unit until apply, which sends the purge of OLD and the definition of
		// NEWQ.
		page.apply();

		assertNull(device.getDefined("service|OLD"));
		assertNotNull(device.getDefined("service|NEWQ"));
		assertTrue(device.getCommandLog().contains("purge service \"OLD\""), device.getCommandLog().toString());
		// The default the editor accepted for the new service's banner.
		assertEquals("Disabled", device.getDefined("service|NEWQ|banner"));
	}

	@Test
	void portsPageSendsTheSerialSpeed() throws Exception
	{
		start("127.0.0.113");
		script.setMainServer("Maintenance", true);
		MaintPortsPage page = new MaintPortsPage();
		page.init(script);
		// the first port is the parallel one: its bitronics box
		assertTrue(find(page, MaintPRTAdvParallelTab.class).size() == 1);
		Choice ports = find(page, Choice.class).get(0);
		// A programmatic Choice.select fires no ItemEvent, so the ACTION_EVENT is passed to
		// handleUserAction by hand to make the page show port 2.
		ports.select(1);
		page.handleUserAction(new Event(ports, Event.ACTION_EVENT, null));
		MaintPRTAdvSerialGenTab gen = find(page, MaintPRTAdvSerialGenTab.class).get(0);
		TextField name = find(gen, TextField.class).get(0);
		assertEquals("Port_2", name.getText());

		name.setText("lp2");
		find(gen, Choice.class).get(0).select("19200");
		// Inputs must pass validation before apply sends them.
		assertTrue(page.validateInputs());
		page.apply();

		assertEquals("19200", device.getDefined("port|2|speed"));
		// Name and speed are sent together under the port's "port|2" keys.
		assertEquals("lp2", device.getDefined("port|2|name"));
	}

	/** The ports page of the unit's settings, showing its serial port 2. */
	private MaintPortsPage portsPageOnPort2() throws Exception
	{
		script.setMainServer("Maintenance", true);
		MaintPortsPage page = new MaintPortsPage();
		page.init(script);
		Choice ports = find(page, Choice.class).get(0);
		ports.select(1);
		page.handleUserAction(new Event(ports, Event.ACTION_EVENT, null));
		return page;
	}

	@Test
	void dedicatedServiceChosenAfterNoneCanBeTcp() throws Exception
	{
		start("127.0.0.116");
		MaintPortsPage page = portsPageOnPort2();
		MaintPRTAdvDedPrefTermTab ded = (MaintPRTAdvDedPrefTermTab) find(page, MaintPRTAdvanced.class).get(0)
				.createPage("MaintPRTAdvDedPrefTermTab");
		// Choosing None and then Dedicated, each with its own event, checks that the TCP panel can
		// still be chosen after that order.
		for (String type : new String[] { "None", "Dedicated" })
		{
			ded.serviceTypeCH.select(type);
			ded.handleUserAction(new Event(ded.serviceTypeCH, Event.ACTION_EVENT, null));
		}
		assertTrue(ded.tcpCP.isEnabled(), "the TCP panel can be chosen");
		ded.tcpCP.setState(true);
		// The state change needs its own event before the host field is used.
		ded.handleUserAction(new Event(ded.tcpCP, Event.ACTION_EVENT, null));
		ded.tcpHostTF.setText("labhost");
		assertTrue(ded.validateInputs());
		page.apply();

		// The host is stored under the dedicated telnet key, and no LAT entry is made.
		assertEquals("labhost", device.getDefined("port|2|dedicated|telnet"));
		assertNull(device.getDefined("port|2|dedicated|lat"));
		// the tab shows the unit's service when the page opens again
		page = portsPageOnPort2();
		ded = (MaintPRTAdvDedPrefTermTab) find(page, MaintPRTAdvanced.class).get(0).createPage("MaintPRTAdvDedPrefTermTab");
		assertEquals("Dedicated", ded.serviceTypeCH.getSelectedItem());
		assertTrue(ded.tcpCP.getState());
		assertEquals("labhost", ded.tcpHostTF.getText());
	}

	@Test
	void copyToGivesTheOtherSerialPortTheSettingsButNotTheName() throws Exception
	{
		// Set before start(), so the device answers as this product.
		product = "5e";
		start("127.0.26.30");
		script.setMainServer("Maintenance", true);
		MaintPortsPage page = new MaintPortsPage();
		page.init(script);
		Choice ports = find(page, Choice.class).get(0);
		Button copy = button(page, "Copy To...");
		// The first port, selected when the page opens, is the parallel one, so Copy To starts out
		// disabled.
		assertFalse(copy.isEnabled(), "one parallel port");
		ports.select(1);
		page.handleUserAction(new Event(ports, Event.ACTION_EVENT, null));
		assertTrue(copy.isEnabled());
		MaintPRTAdvSerialGenTab gen = find(page, MaintPRTAdvSerialGenTab.class).get(0);
		find(gen, Choice.class).get(0).select("19200");
		// Selects the first entry of the copy dialog's list; the asserts show that entry is port
		// 3.
		answer("CopyDialog", d -> find(d, java.awt.List.class).get(0).select(0));
		page.buttonClicked(copy, null);
		page.apply();

		assertEquals("19200", device.getDefined("port|3|speed"));
		// Port 3 keeps its own name; only the speed is copied.
		assertEquals("Port_3", device.getDefined("port|3|name"));
	}

	@Test
	void statisticsShowThePrinterStatusAndProtocolCounters() throws Exception
	{
		EPSScript eps = (EPSScript) start("127.0.0.114");
		ScriptWindow w = script.getScriptWindow();
		w.setVisible(true);
		Statistics stats = eps.createStatistics();
		w.setScriptPanel(stats);
		StatsMainPage menu = find(stats, StatsMainPage.class).get(0);
		List<IconButton> buttons = find(menu, IconButton.class);

		menu.buttonClicked(buttons.get(0), null);
		UpdatableTable table = find(stats, UpdatableTable.class).get(0);
		// The status table fills in the background, so this polls up to 100 times at 50 ms for "On
		// Line".
		for (int i = 0; i < 100 && !String.valueOf(table.getCellString(0, 1)).contains("On Line"); i++)
			Thread.sleep(50);
		assertTrue(String.valueOf(table.getCellString(0, 1)).contains("On Line"), table.getCellString(0, 1));

		// Goes back to the menu, which is then looked up again rather than through the earlier
		// reference.
		stats.leftButtonCallback();
		find(stats, StatsMainPage.class).get(0).buttonClicked(
				find(find(stats, StatsMainPage.class).get(0), IconButton.class).get(2), null);
		for (int i = 0; i < 100 && !device.getCommandLog().contains("show protocol"); i++)
			Thread.sleep(50);
		assertTrue(device.getCommandLog().contains("show protocol"));
		w.setScriptPanel(null);
	}

	@Test
	void editServiceDialogShowsTheGeneralTab() throws Exception
	{
		start("127.0.0.115", "def service \"LAB\"");
		script.setMainServer("Maintenance", true);
		MaintServicesPage page = new MaintServicesPage();
		page.init(script);
		find(page, Table.class).get(0).selectRow(0, false);
		// Filled in by the dialog thread and checked on the test thread once the modal Edit click
		// has returned.
		final List<String> faults = new ArrayList<String>();
		answer("MaintSRVEditDialog", d -> {
			try
			{
				// Gives the dialog 0.5 s to lay out before it is measured.
				Thread.sleep(500);
				// Geometry is read on the event dispatch thread, and invokeAndWait holds the
				// dialog thread until it is done.
				java.awt.EventQueue.invokeAndWait(() -> {
					List<Component> shown = new ArrayList<Component>();
					for (Component c : find(find(d, MaintSRVAdvGeneralTab.class).get(0), Component.class))
						if (c instanceof JLinkLabel || c instanceof JTextField || c instanceof JCheckBox)
							shown.add(c);
					// The general tab is expected to show at least 12 prompts, fields and boxes.
					if (shown.size() < 12)
						faults.add("only " + shown.size() + " prompts, fields and boxes");
					// The dialog's own rectangle at 0,0. Each component's bounds are converted
					// into the dialog's coordinates, so contains() checks that it lies wholly
					// inside.
					java.awt.Rectangle inside = new java.awt.Rectangle(d.getSize());
					for (Component c : shown)
					{
						java.awt.Rectangle r = SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), d);
						if (!c.isShowing() || r.width <= 0 || r.height <= 0 || !inside.contains(r))
							faults.add(c.getClass().getSimpleName() + " at " + r + " in " + inside);
					}
				});
			}
			catch (Exception e)
			{
				faults.add(e.toString());
			}
		});
		// Blocks until the answer thread has checked the dialog and pressed Enter.
		page.buttonClicked(button(page, "Edit Service"), null);
		assertTrue(faults.isEmpty(), faults.toString());
	}
}
