/*
 * Starts the launcher once, the way the start class does, against a Device answering on
 * 127.0.0.141. All tests then share that one frame and Tablet. The tests run in @Order sequence
 * because later ones rely on earlier state: the server list is still empty at Order 1, and the
 * script window opened by Manage at Order 5 affects Order 7. The temporary home holds every file
 * the launcher writes.
 */
package dorladex.tablet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import dorladex.dorladex.EZUpdateStatusDialog;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.ScriptWindow;
import stubs.device.Device;

/**
 * The launcher as the start class starts it (-noconsole), with an LRS stand-in on 127.0.0.141:
 * the window, identification of a server (SNMP, and the CLI fallback), Manage, and the launcher's own
 * rules (Select All, the wait cursor, the saved window bounds, browse host names).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TabletLauncherTest
{
	/**
	 * A single temporary directory serves the whole class. It becomes user.home, so .jm_prefs and
	 * servers.db land there.
	 */
	@TempDir
	static Path home;
	static Device device;
	static TabletFrame frame;
	static Tablet tablet;

	@BeforeAll
	static void start() throws Exception
	{
		// This has to happen before the launcher starts, because exitSavesTheWindowBounds looks
		// for .jm_prefs under this home.
		System.setProperty("user.home", home.toString());
		Script.unattended = true; // no message boxes
		device = new Device("LRS", "127.0.0.141");
		device.start();
		// the start class (in the unnamed package): splash, families, then Tablet.main
		Class.forName("EZWebCon").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { "-noconsole", home.toString() });
		// If no visible TabletFrame is found, frame stays null and the next line throws in
		// @BeforeAll, so every test fails.
		for (Frame f : Frame.getFrames())
			if (f instanceof TabletFrame && f.isVisible())
				frame = (TabletFrame) f;
		// The Tablet is expected to be the frame's first component.
		tablet = (Tablet) frame.getComponent(0);
		// Keeps the servers added by later tests in the temporary home.
		tablet.serverHash.setFile(home.resolve("servers.db").toString());
	}

	@AfterAll
	static void stop()
	{
		device.stop();
		frame.dispose();
	}

	@Test
	@Order(1)
	void startShowsTheServerListForEveryFamily()
	{
		assertEquals(MainClass.getFamilies().length, tablet.getScriptInfoList().length);
		assertNotNull(tablet.currentView);
		// At Order 1 the list holds no server, so Select All must select nothing.
		tablet.actionPerformed(new ActionEvent(tablet, 0, Tablet.EDIT__SELECT_ALL)); // empty list
		assertEquals(0, tablet.currentView.getSelectedServers().length);
	}

	@Test
	@Order(2)
	void addedServerIsIdentifiedBySnmp()
	{
		// The type and firmware start as "-UNKNOWN-", so the "LRS16" checked below can only come
		// from fetchServerInfo asking the device.
		ServerObject so = tablet.iconModel.addServer("127.0.0.141", "-UNKNOWN-", null, "-UNKNOWN-");
		ScriptInfo si = tablet.fetchServerInfo(so);
		assertEquals("LRS", si.getFamilyName());
		assertEquals("LRS16", so.getType());
	}

	@Test
	@Order(3)
	void namedServerIdentifiesOverTheCli()
	{
		// Identification here goes over the CLI rather than SNMP. The assertNotNull keeps the
		// field checks from failing with a NullPointerException instead of a clear message.
		ServerObject so = new NamedServer("127.0.0.141", frame).toServerObject();
		assertNotNull(so);
		assertEquals("LRS", so.getFamily());
		assertEquals("LRS16", so.getType());
		assertEquals("V1.3/6(980101)", so.getFirmwareVersion());
	}

	@Test
	@Order(4)
	void manageOfAFamilyWithoutScriptEndsTheWaitCursor()
	{
		ServerObject so = new ServerObject("127.0.0.141", "ETS16", null, "-UNKNOWN-");
		// The ETS family is used here, and the cursor must be back to the default once manage
		// returns.
		tablet.manage(so, new ScriptInfo(MainClass.getOEM(), "ETS"));
		assertEquals(Cursor.DEFAULT_CURSOR, tablet.getCursor().getType());
	}

	@Test
	@Order(5)
	void manageOpensTheFamilyScriptWindowLoggedIn() throws Exception
	{
		ServerObject so = new ServerObject("127.0.0.141", "LRS16", null, "-UNKNOWN-");
		tablet.manage(so, new ScriptInfo(MainClass.getOEM(), "LRS"));
		ScriptWindow win = null;
		// Polls up to 100 times, 100 ms apart (about 10 s), because the script window can show
		// after manage returns.
		for (int i = 0; i < 100 && win == null; i++, Thread.sleep(100))
			for (Frame f : Frame.getFrames())
				if (f instanceof ScriptWindow && f.isShowing())
					win = (ScriptWindow) f;
		assertNotNull(win);
		win.dispose();
		// The device's command log proves the window logged in and queried the unit; the log text
		// serves as the failure message.
		assertTrue(device.getCommandLog().contains("show version"), device.getCommandLog().toString());
	}

	@Test
	@Order(6)
	void exitSavesTheWindowBounds() throws Exception
	{
		frame.setBounds(10, 20, 500, 360);
		// The key is derived from the class name with dots turned into underscores:
		// dorladex.tablet.TabletFrame gives win.dorladex_tablet_TabletFrame.rect, followed by x y
		// width height. The file is polled up to 50 × 100 ms because it may be written after sync
		// returns.
		tablet.sync();
		Path prefs = home.resolve(".jm_prefs");
		String want = "win.dorladex_tablet_TabletFrame.rect=10 20 500 360";
		for (int i = 0; i < 50 && !(Files.exists(prefs) && Files.readString(prefs).contains(want)); i++)
			Thread.sleep(100);
		assertTrue(Files.readString(prefs).contains(want));
	}

	@Test
	@Order(7)
	void helpMenuPerformsEZUpdate() throws Exception
	{
		// Manage (Order 5) made a script window, whose logo button rewrote the shared EZUpdate label
		SwingUtilities.invokeAndWait(tablet.h_ezupdate::doClick);
		EZUpdateStatusDialog status = null;
		for (Window w : Window.getWindows())
			if (w instanceof EZUpdateStatusDialog && w.isShowing())
				status = (EZUpdateStatusDialog) w;
		assertNotNull(status);
		// Dismissing the dialog ends EZUpdate, so no dialog stays open for the function-key test.
		status.buttonClicked(null, null); // dismissed: EZUpdate ends
	}

	@Test
	@Order(8)
	void functionKeyOnTheServerListOpensItsDialogOnce() throws Exception
	{
		ServerListView view = tablet.currentView;
		SwingUtilities.invokeAndWait(() -> {
			frame.toFront();
			view.requestFocus();
		});
		// Robot needs a real display; in a headless environment its constructor throws
		// AWTException.
		java.awt.Robot robot = new java.awt.Robot();
		robot.waitForIdle();
		robot.keyPress(KeyEvent.VK_F5);
		// A held key auto-repeats, sending several presses; the dialog must still open only once.
		robot.delay(300); // a key held as a user holds it: the dialog opens meanwhile
		robot.keyRelease(KeyEvent.VK_F5);
		robot.waitForIdle();
		Thread.sleep(500);
		List<Dialog> shown = new ArrayList<Dialog>();
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && ((Dialog) w).getTitle().equals("Debug Levels") && w.isShowing())
				shown.add((Dialog) w);
		// The dialogs are disposed before the assertion, so a wrong count still leaves no dialog
		// open.
		for (Dialog d : shown)
			SwingUtilities.invokeLater(d::dispose);
		assertEquals(1, shown.size(), "F5: the debug levels dialog, once");
	}

	@Test
	void browsedHostWithoutNameIsItsAddress()
	{
		// An empty name before the slash yields the address after it, and a non-empty name is
		// returned as it stands.
		assertEquals("127.0.0.5", TabletBrowseDialog.parseHost("/127.0.0.5"));
		assertEquals("lab1", TabletBrowseDialog.parseHost("lab1/127.0.0.5"));
	}
}
