/*
 * The camera start of the program is set up once: beforeAll saves MainClass's statics, runs
 * MainClass.main, and closes the windows that creates. Each test starts a stub Camera on its own
 * loopback address and opens a fresh window through Simplet.main. It presses OK with invokeLater
 * and polls with waitFor, answering the question and password dialogs as they appear. The test
 * then joins the window's gss thread and queries the camera again. afterAll restores the saved
 * statics and OEMInfo for later test classes.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.gsauce.GsauceClient;
import dorladex.dorladex.gsauce.GsauceResponse;
import dorladex.dorladex.gsauce.GsauceServer;
import dorladex.simplet.Simplet;
import stubs.device.Camera;

/**
 * The camera start: its IP address configuration window (as Simplet creates it) finds a camera by
 * its hardware address over the gsauce protocol, shows its settings and sends new ones, which the
 * camera's next reply shows; the camera refuses a wrong root password and the window asks for
 * another.
 */
class SimpleGsauceWindowTest
{
	/**
	 * Saved before MainClass.main, which the tests then run with, so afterAll can put them back.
	 */
	private static String oem, className, family;
	private static String[] families;

	@BeforeAll
	static void cameraStart()
	{
		oem = MainClass.oem;
		className = MainClass.className;
		family = MainClass.family;
		families = MainClass.families;
		MainClass.main(new String[0]);
		// Only SimpleGsauceWindow frames are disposed; the other frames stay.
		for (Frame f : Frame.getFrames())
			if (f instanceof SimpleGsauceWindow)
				f.dispose(); // each test opens its own
	}

	/** The tests after these, in the same JVM, have the terminal-server start's OEM and families. */
	@AfterAll
	static void terminalServerStart()
	{
		MainClass.oem = oem;
		MainClass.className = className;
		MainClass.family = family;
		MainClass.families = families;
		// OEMInfo is re-initialised with the restored OEM as well.
		OEMInfo.init(oem);
	}

	@Test
	void findsTheCameraByHardwareAddressAndSetsItsAddress() throws Exception
	{
		Camera camera = new Camera("127.0.28.2");
		camera.start();
		SimpleGsauceWindow w = open();
		try
		{
			// The window shows the camera's current address once the camera is found by its
			// hardware address.
			assertEquals("127.0.28.2", settings(w, camera));
			w.ipAddrEF.setText("127.0.28.9");
			press(w);
			// yes always returns false and is called only to click Yes on any question shown; the
			// wait ends when the changed message appears.
			waitFor(() -> yes() || showing(w, "have been changed"));
			// Joining gss makes sure the change has been sent before the camera is queried again.
			w.gss.join();
			assertEquals("127.0.28.9", address(camera));
		}
		finally
		{
			w.dispose();
			camera.stop();
		}
	}

	@Test
	void wrongRootPasswordIsRefusedAndAnotherAskedFor() throws Exception
	{
		Camera camera = new Camera("127.0.28.3");
		camera.setRootPassword("secret");
		camera.start();
		SimpleGsauceWindow w = open();
		try
		{
			settings(w, camera);
			w.ipAddrEF.setText("127.0.28.10");
			press(w);
			// password returns true only after its dialog has closed, so each wait ends on exactly
			// one answered prompt.
			waitFor(() -> yes() || password("nope")); // the program's own password: no privilege
			waitFor(() -> password("secret")); // the wrong one typed: no privilege again
			waitFor(() -> showing(w, "have been changed"));
			w.gss.join();
			assertEquals("127.0.28.10", address(camera));
		}
		finally
		{
			w.dispose();
			camera.stop();
		}
	}

	private static SimpleGsauceWindow open() throws Exception
	{
		// The first showing window is taken; earlier ones were disposed in beforeAll or in the
		// previous test's finally.
		Simplet.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof SimpleGsauceWindow && f.isShowing())
				return (SimpleGsauceWindow) f;
		throw new AssertionError("no window");
	}

	/** Types the camera's hardware address, presses OK and returns the address shown. */
	private static String settings(SimpleGsauceWindow w, Camera camera) throws Exception
	{
		// The text is set on the event thread; find returns the first hardware-address field in a
		// depth-first search.
		EventQueue.invokeAndWait(() -> find(w, EnetAddressEntryField.class).setText(camera.getHardwareAddress()));
		press(w);
		waitFor(() -> w.ipAddrEF.isShowing());
		return w.ipAddrEF.getText();
	}

	private static void press(SimpleGsauceWindow w)
	{
		// invokeLater keeps the test thread free while the click opens dialogs that do not return
		// until they are answered.
		EventQueue.invokeLater(() -> w.buttonClicked(null, "OK"));
	}

	/** Answers Yes to a question dialog (an address outside this host's range), if one is shown. */
	private static boolean yes()
	{
		for (Window d : Window.getWindows())
			if (d instanceof ButtonDialog && d.isShowing())
				EventQueue.invokeLater(() -> ((ButtonDialog) d).buttonClicked(((ButtonDialog) d).button0, "Yes"));
		return false;
	}

	/** Answers the password question, if it is shown. */
	private static boolean password(String text)
	{
		for (Window d : Window.getWindows())
			if (d instanceof JDialog && d.isShowing() && find((JDialog) d, JOptionPane.class) != null)
			{
				JOptionPane p = find((JDialog) d, JOptionPane.class);
				EventQueue.invokeLater(() -> {
					// The input is set before the value, so the dialog closes with this text as
					// its answer.
					p.setInputValue(text);
					p.setValue(JOptionPane.OK_OPTION);
				});
				// Waiting until the dialog is gone keeps the next poll from answering the same
				// prompt twice.
				waitFor(() -> !d.isShowing());
				return true;
			}
		return false;
	}

	private static boolean showing(Container c, String text)
	{
		for (Component k : c.getComponents())
			if (k instanceof TextArea && k.isShowing() && ((TextArea) k).getText().contains(text)
					|| k instanceof Container && showing((Container) k, text))
				return true;
		return false;
	}

	private static <T> T find(Container c, Class<T> type)
	{
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k))
				return type.cast(k);
			// Depth-first: a match in a component's children wins over its later siblings.
			T t = k instanceof Container ? find((Container) k, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	private static void waitFor(Supplier<Boolean> done)
	{
		// Polls every 100 ms for up to 15 s, then fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (!done.get())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** The camera's address in its next reply to a query for its hardware address. */
	private static String address(Camera camera) throws Exception
	{
		final List<GsauceResponse> replies = new ArrayList<GsauceResponse>();
		// A separate GsauceServer queries by hardware address; its client adds every reply it
		// receives to the list.
		GsauceServer query = new GsauceServer(new GsauceClient()
		{
			public void gsauceStatus(int status)
			{
			}

			public boolean cancelled()
			{
				return false;
			}

			public void setResponses(Vector responses)
			{
				replies.addAll(responses);
			}
		}, camera.getHardwareAddress(), null, null, null);
		query.start();
		query.join(5000);
		// Waits up to 5 s for the query; with no reply, get(0) throws and the test fails.
		byte[] a = replies.get(0).getIpAddress();
		// & 0xff turns each signed byte into 0 to 255; for example, byte -1 becomes 255.
		return (a[0] & 0xff) + "." + (a[1] & 0xff) + "." + (a[2] & 0xff) + "." + (a[3] & 0xff);
	}
}
