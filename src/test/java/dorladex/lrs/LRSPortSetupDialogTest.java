/*
 * One test starts a Device and a logged-in LRSScript, then opens the port setup dialog for port 2
 * on a pool thread, since display waits until the dialog closes, and polls until the dialog shows.
 * It sets the modem, speaker, override and phone controls and presses OK twice, first with a
 * refused number, then with a good one, and reads the PortConfig that display returns. That config
 * is written to the server through ModemChoice.generateConfig and server.set, sent with
 * localToServer, and the modem type is read back from the device.
 */
package dorladex.lrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Start;
import dorladex.dorladex.server.Server;
import stubs.device.Device;

/**
 * A port set up through the port setup dialog as a port page opens it: the modem comes from the
 * device's own modem list, a bad override number is refused, and the settings reach the node
 * tree as the commands the device needs.
 */
class LRSPortSetupDialogTest
{
	/**
	 * Runs display, which waits for the dialog, so the test thread can find and press it.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private Device device;
	private Script script;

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
	 * Polls every 100 ms for 50 rounds, five seconds, for a showing window with this simple class
	 * name; null on timeout.
	 */
	private Window showing(String simpleName) throws Exception
	{
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.getClass().getSimpleName().equals(simpleName) && w.isShowing())
					return w;
		return null;
	}

	/**
	 * The click is queued so OK is handled on the event thread; the empty invokeAndWait returns
	 * once the queue has reached it, and the 200 ms sleep gives an error dialog time to show.
	 */
	private void pressOK(final PortSetupDialog dlg) throws Exception
	{
		EventQueue.invokeLater(() -> dlg.buttonClicked(dlg.okBTN, null));
		EventQueue.invokeAndWait(() -> { });
		Thread.sleep(200);
	}

	@Test
	void modemChosenForAPortIsDefinedOnTheDevice() throws Exception
	{
		String address = "127.0.0.44";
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
		script.setMainServer("Maintenance", true);
		final Server server = script.getMainServer();

		final ModemChoice modems = new ModemChoice(script, null, null, true, true);
		final Vector ports = new Vector(Arrays.asList(Integer.valueOf(2)));
		Future<PortConfig> f = pool.submit((Callable<PortConfig>) () -> PortSetupDialog.display(script,
			script.getScriptWindow(), server, ports, modems, null));
		PortSetupDialog dlg = (PortSetupDialog) showing("PortSetupDialog");
		assertNotNull(dlg);
		// Generic is the selection before any change.
		assertEquals("Generic", modems.getSelectedItem());
		modems.select("Hayes V.34");
		dlg.speakerCB.setState(true);
		dlg.overrideCB.setState(true);
		dlg.phoneTF.setEnabled(true);
		// The x is no dial character, so this OK must open an error dialog and leave display
		// waiting.
		dlg.phoneTF.setText("555x1212");
		pressOK(dlg);
		final Window error = showing("ErrorDialog");
		assertNotNull(error, "a telephone number with a letter that is no dial character must be refused");
		EventQueue.invokeAndWait(() -> error.dispose());
		dlg.phoneTF.setText("555-1212");
		pressOK(dlg);
		// Returns once the second OK closes the dialog; after five seconds it throws and fails the
		// test.
		PortConfig config = f.get(5, TimeUnit.SECONDS);
		assertFalse(config.cancelled);
		assertEquals("Hayes V.34", config.modemType);
		assertTrue(config.speakerState);
		assertTrue(config.override);
		assertEquals("555-1212", config.phone);
		// Maps the modem name back to the type number that generateConfig takes.
		int type = modems.getModemTypeFromString(config.modemType);
		assertEquals(9, type); // the device's ninth modem type

		// as the port pages write a row's PortConfig at Finish
		ModemChoice.generateConfig(server, 2, config.addInfo, type, config.modemType, -1, null);
		// The speaker state is written on its own, as Enabled or Disabled.
		server.set("port.2.modem.speaker", config.speakerState ? "Enabled" : "Disabled");
		assertTrue(server.localToServer(false));
		assertEquals("9", device.getDefined("port|2|modem type"));
	}
}
