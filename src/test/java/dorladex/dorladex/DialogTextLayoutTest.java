/*
 * Opens real Swing dialogs and checks their text labels on the event thread, after pauses that let
 * layout and painting run. Each test records its windows in opened, so close disposes them after
 * the test even when an assertion fails.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.View;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The message of a status dialog and the question of a ButtonDialog are laid out at least one
 * line of their font high, and a shown JLinkLabel's layout settles.
 */
@Timeout(60)
class DialogTextLayoutTest
{
	private final List<Window> opened = new ArrayList<Window>();

	@AfterEach
	void close() throws Exception
	{
		// The windows are disposed on the event thread, where Swing components are handled.
		EventQueue.invokeAndWait(() -> opened.forEach(Window::dispose));
	}

	/** Its height as laid out and as preferred are each at least one line of its font. */
	static void readable(Component c)
	{
		// The line height comes from the component's own font, so a larger font raises the bar.
		int line = c.getFontMetrics(c.getFont()).getHeight();
		assertTrue(c.getPreferredSize().height >= line, "preferred " + c.getPreferredSize() + ", line " + line);
		assertTrue(c.getHeight() >= line && c.getWidth() > 0, "laid out " + c.getBounds() + ", line " + line);
	}

	@Test
	void statusDialogMessageIsReadable() throws Exception
	{
		// The picture manager is set only when absent, so one set earlier in the run is kept.
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		// as Extract builds it, with the result in the info area (wider than the frame)
		final StatusDialog d = new StatusDialog(StatusDialog.THERMBAR | StatusDialog.BUTTON,
				"Extract Configuration (127.0.0.2)", "Extracting configuration from 127.0.0.2...Please wait...");
		opened.add(d);
		EventQueue.invokeAndWait(() -> d.setVisible(true));
		d.setTherm(0);
		d.setText("Extracting configuration . . . done");
		d.appendInfo("Configuration saved to 127.0.0.2.cfg");
		d.done(true);
		// Gives the dialog time to lay out again after its text, info and done state change.
		Thread.sleep(500);
		// This cast takes the message label to be the first component of the content pane.
		final JLinkLabel label = (JLinkLabel)d.getContentPane().getComponent(0);
		final View[] views = new View[1];
		EventQueue.invokeAndWait(() -> {
			readable(label);
			// measuring the label does not build its views anew (and ask for another layout)
			views[0] = label.getUI().getRootView(label).getView(0);
			assertNotNull(views[0]);
			label.getPreferredSize();
			// The same view object before and after getPreferredSize shows that measuring did not
			// rebuild the views.
			assertSame(views[0], label.getUI().getRootView(label).getView(0));
		});
		// nor does anything else while it is shown: the layout has settled
		Thread.sleep(300);
		EventQueue.invokeAndWait(() -> assertSame(views[0], label.getUI().getRootView(label).getView(0)));
	}

	@Test
	void buttonDialogQuestionIsReadable() throws Exception
	{
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		// a status dialog on the screen at the same time, as after a download
		final StatusDialog status = new StatusDialog(StatusDialog.BUTTON, "Download", "Downloading...");
		opened.add(status);
		EventQueue.invokeAndWait(() -> status.setVisible(true));
		// YesNoDialog is called on its own thread so the test thread stays free to find the
		// dialog. As a daemon, that thread cannot keep the JVM running if the dialog is never
		// answered.
		Thread question = new Thread(() -> ButtonDialog.YesNoDialog(null, "Reboot 127.0.0.2?",
				"The configuration which was just sent to 127.0.0.2\nwill not take effect until you reboot 127.0.0.2.\n"
						+ "Do you want to reboot it?", false));
		question.setDaemon(true);
		question.start();
		ButtonDialog shown = null;
		// Looks for a showing ButtonDialog every 50 ms for up to 100 tries, about five seconds.
		for (int i = 0; i < 100 && shown == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof ButtonDialog && w.isShowing())
					shown = (ButtonDialog) w;
		assertNotNull(shown);
		final ButtonDialog d = shown;
		opened.add(d);
		Thread.sleep(300);
		EventQueue.invokeAndWait(() -> {
			// The question holds two line breaks and so three lines, so the label must be at least
			// three font lines high.
			readable(d.theLabel);
			// three lines of text
			assertTrue(d.theLabel.getHeight() >= 3 * d.theLabel.getFontMetrics(d.theLabel.getFont()).getHeight());
		});
		// and drawn: paint has filled the label's buffer (it is not starved by endless layouts)
		java.lang.reflect.Field ob = LinkLabel.class.getDeclaredField("ob");
		// Reads the private LinkLabel field ob by reflection. It stays null until the label has
		// painted.
		ob.setAccessible(true);
		// Waits up to 40 times 50 ms, about two seconds.
		for (int i = 0; i < 40 && ob.get(d.theLabel) == null; i++)
			Thread.sleep(50);
		assertNotNull(ob.get(d.theLabel), "the question is painted");
		// Hiding the dialog lets YesNoDialog return, and join then waits up to five seconds for
		// the question thread.
		EventQueue.invokeAndWait(() -> d.setVisible(false));
		question.join(5000);
	}
}
