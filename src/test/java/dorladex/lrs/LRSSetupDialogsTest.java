/*
 * Each test calls a dialog's static display on a pool thread, since display is modal and returns
 * the config only when the dialog closes, then finds the dialog by class and fills its fields from
 * the test thread. OK is pressed first with a bad value, which must leave the dialog showing, then
 * with a good one, after which the future yields the config whose fields are checked. No device or
 * login is used: setUp makes a bare LRSScript and tearDown clears the static unattended flag.
 */
package dorladex.lrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;

/**
 * The route, service and user dialogs as the pages open them (static display, modal): a refused
 * value keeps the dialog open, a good one comes back in the page's config object.
 */
class LRSSetupDialogsTest
{
	/**
	 * Runs display, which waits until the dialog closes.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private Script script;

	@BeforeEach
	void setUp()
	{
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager(""); // as the launcher sets it, for the buttons
		script = new LRSScript();
		Script.unattended = true; // reports are not shown; type errors are (ErrorDialog)
	}

	@AfterEach
	void tearDown()
	{
		Script.unattended = false;
		pool.shutdownNow();
	}

	/**
	 * Polls every 100 ms for 50 rounds, five seconds, for a showing window of this class and
	 * returns it already cast; null on timeout.
	 */
	private <T extends Window> T showing(Class<T> c) throws Exception
	{
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
					return c.cast(w);
		return null;
	}

	/** Presses the button on the event thread, as a click does, and waits until it is handled. */
	private void press(final JMDialog dlg, final IconButton b) throws Exception
	{
		EventQueue.invokeLater(() -> dlg.buttonClicked(b, null));
		EventQueue.invokeAndWait(() -> { });
		// Gives the handler's result, such as a closed dialog or an error dialog, time to appear
		// before the caller checks it.
		Thread.sleep(200);
	}

	@Test
	void routeRangeWithLowAboveHighIsRefused() throws Exception
	{
		// The dialog offers the sites in this choice, so the site selected on it is the one
		// returned.
		final JMChoice sites = new JMChoice(new String[] { "OFFICE", "HOME" });
		Future<RouteConfig> f = pool.submit(
			(Callable<RouteConfig>) () -> RouteSetupDialog.display(script, null, null, null, sites));
		RouteSetupDialog dlg = showing(RouteSetupDialog.class);
		assertNotNull(dlg);
		// Low end 300 is above high end 200, so this OK must be refused.
		dlg.netTF.setText("300-200");
		dlg.zoneTF.setText("Sales");
		sites.select("HOME");
		dlg.metricTF.setText("2");
		press(dlg, dlg.okBTN);
		assertTrue(dlg.isShowing(), "a range whose low end is above its high end must be refused");
		dlg.netTF.setText("200-300");
		press(dlg, dlg.okBTN);
		RouteConfig c = f.get(5, TimeUnit.SECONDS);
		assertFalse(c.cancelled);
		assertEquals("200-300", c.net);
		assertEquals("Sales", c.zone);
		assertEquals("HOME", c.site);
		assertEquals("2", c.metric);
	}

	@Test
	void serviceWithBadNodeAddressIsRefused() throws Exception
	{
		Future<ServiceConfig> f = pool.submit(
			(Callable<ServiceConfig>) () -> ServiceSetupDialog.display(script, null, null, null));
		ServiceSetupDialog dlg = showing(ServiceSetupDialog.class);
		assertNotNull(dlg);
		dlg.nameTF.setText("FS1");
		dlg.networkTF.setText("0000000A");
		// The last byte, 0G, is not a hex pair.
		dlg.nodeTF.setText("00-00-00-00-00-0G");
		press(dlg, dlg.okBTN);
		// Scanned once and not polled, since press has already waited 200 ms.
		Window error = null;
		for (Window w : Window.getWindows())
			if (w.getClass().getSimpleName().equals("ErrorDialog") && w.isShowing())
				error = w;
		assertNotNull(error, "the node address must be refused with an entry error");
		final Window e = error;
		EventQueue.invokeAndWait(() -> e.dispose());
		assertTrue(dlg.isShowing());
		dlg.nodeTF.setText("00-00-00-00-00-01");
		press(dlg, dlg.okBTN);
		ServiceConfig c = f.get(5, TimeUnit.SECONDS);
		assertFalse(c.cancelled);
		assertEquals("FS1", c.name);
		assertEquals("4", c.type); // File Server, the first choice the page offers
		assertEquals("451", c.socket); // NCP
		// No hop count was typed and the dialog returns 1.
		assertEquals("1", c.hops);
	}

	@Test
	void localUserPasswordMustBeConfirmed() throws Exception
	{
		// dphone Disabled is passed in and never touched, so its return shows that fields left
		// alone keep their starting values.
		final LocalUser init = new LocalUser("", "Disabled", "", "0", "0", "", "");
		Future<LocalUser> f = pool.submit((Callable<LocalUser>) () -> RNDLocalUserDialog.display(script,
			null, null, init, new int[] { 2, 3 }, false));
		RNDLocalUserDialog dlg = showing(RNDLocalUserDialog.class);
		assertNotNull(dlg);
		dlg.userTF.setText("bob");
		dlg.pwdTF.setText("secret1");
		dlg.confirmTF.setText("secret2");
		press(dlg, dlg.okBTN);
		// Differing password and confirmation keep the dialog open, and display keeps waiting.
		assertTrue(dlg.isShowing(), "a password that differs from its confirmation must be refused");
		dlg.confirmTF.setText("secret1");
		press(dlg, dlg.okBTN);
		LocalUser u = f.get(5, TimeUnit.SECONDS);
		assertFalse(u.cancelled);
		assertEquals("bob", u.user);
		assertEquals("secret1", u.pwd);
		assertEquals("Disabled", u.dphone);
	}
}
