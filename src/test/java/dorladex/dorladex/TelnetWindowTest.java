/*
 * Two tests of TelnetWindow. The first starts a stubs Device with port 23 set and connects to it.
 * It then types a password through the text area's key listeners and waits for the device's next
 * prompt. The second opens a window built with a proxy launcher, moves it, and polls until the
 * preferences hold the new bounds. find walks the component tree for the session's JMTextArea, and
 * waitFor polls that area's text for up to 5 s.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.device.Device;

/**
 * Action > Telnet: the telnet window opens a session to the stand-in's port 23, shows what the
 * device sends and sends the keys typed in it (Enter as CR). Like every JMFrame it keeps its last
 * bounds in the preferences (SaveBoundsToPrefsThread).
 */
class TelnetWindowTest
{
	@Test
	void sessionShowsDeviceOutputAndSendsTypedKeys() throws Exception
	{
		Device device = new Device("LRS", "127.0.0.142");
		// Of the three ports, only the second one, 23, is set here.
		device.setPorts(0, 23, 0);
		device.start();
		TelnetWindow tw = new TelnetWindow(null);
		try
		{
			assertTrue(tw.connect("127.0.0.142", 23));
			JMTextArea ta = find(tw);
			waitFor(ta, "#"); // the banner ends in the password prompt
			// Each character, the newline included, goes straight to every key listener as a
			// KEY_TYPED event, without passing through the event queue.
			for (char c : "access\n".toCharArray())
				for (KeyListener l : ta.getKeyListeners())
					l.keyTyped(new KeyEvent(ta, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			waitFor(ta, "username>");
		}
		finally
		{
			tw.close();
			device.stop();
		}
	}

	@Test
	void movedWindowKeepsItsBoundsInThePreferences(@TempDir Path home) throws Exception
	{
		System.setProperty("user.home", home.toString());
		final Preferences prefs = new Preferences(null);
		LauncherInterface app = (LauncherInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { LauncherInterface.class }, (proxy, m, args) -> m.getName().equals("getPreferences") ? prefs : null);
		TelnetWindow tw = new TelnetWindow(app);
		tw.setVisible(true);
		tw.setBounds(30, 40, 600, 400);
		Rectangle want = new Rectangle(30, 40, 600, 400);
		// Polls up to 30 times at 100 ms intervals, about 3 s, until the saved bounds match; the
		// assertion after close then checks the final value.
		for (int i = 0; i < 30 && !want.equals(prefs.getWindowAttributes(TelnetWindow.class.getName())); i++)
			Thread.sleep(100);
		tw.close();
		assertEquals(want, prefs.getWindowAttributes(TelnetWindow.class.getName()));
	}

	private static JMTextArea find(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JMTextArea)
				return (JMTextArea) child;
			// A subtree that holds the area is searched twice: once to test for it and once to
			// return it.
			if (child instanceof Container && find((Container) child) != null)
				return find((Container) child);
		}
		return null;
	}

	private static void waitFor(JMTextArea ta, String text) throws InterruptedException
	{
		for (int i = 0; i < 50 && !ta.getText().contains(text); i++)
			Thread.sleep(100);
		assertTrue(ta.getText().contains(text), ta.getText());
	}
}
