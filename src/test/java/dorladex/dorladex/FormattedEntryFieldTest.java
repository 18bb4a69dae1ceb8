/*
 * Each test shows one field in a frame and drives it with AWT events sent on the event queue, then
 * reads the result with getText. The show method waits for keyboard focus, or sends the focus
 * event itself, before any key is typed. Most input goes through invokeAndWait, so each event is
 * handled before the next is sent. A key that the field answers with an error dialog goes through
 * typeRefused instead: it posts the key with invokeLater and polls the window list. That leaves
 * the test thread free to close the dialog while the key's handling may still be waiting on it.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The address and number entry fields as a user meets them: focus, clicks and typed keys.
 */
class FormattedEntryFieldTest
{
	/**
	 * Set by show and disposed by close after each test, so every test must call show before it
	 * ends.
	 */
	private Frame frame;

	/**
	 * The picture manager is static, so it is created only when no earlier test class in the same
	 * JVM has set it.
	 */
	@BeforeAll
	static void images()
	{
		// the error dialog's OK button loads its image as the program does
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
	}

	@AfterEach
	void close() throws Exception
	{
		// Disposes on the event thread and waits, so the frame is gone before the next test builds
		// its own.
		EventQueue.invokeAndWait(() -> frame.dispose());
	}

	private void show(FormattedEntryField field) throws Exception
	{
		// The frame is built and focus is requested on the event thread, where AWT components are
		// meant to be changed.
		EventQueue.invokeAndWait(() -> {
			frame = new Frame("entry");
			frame.add(field);
			frame.pack();
			frame.setVisible(true);
			field.requestFocus();
		});
		// Polls for focus for up to 100 × 20 ms = 2 s.
		for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
			Thread.sleep(20);
		// with no window manager the frame may not get the focus: hand the field its focus event
		EventQueue.invokeAndWait(() -> {
			// The synthetic FOCUS_GAINED is sent only when real focus never arrived, so the
			// field's focus handling runs in either case.
			if (!field.isFocusOwner())
				field.dispatchEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
		});
	}

	private static void type(Component c, String keys) throws Exception
	{
		// AWT requires a KEY_TYPED event to carry VK_UNDEFINED as its key code, with the character
		// in keyChar. Waiting on each character lets the field finish one before the next arrives.
		for (char ch : keys.toCharArray())
			EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED,
				System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch)));
	}

	private static void press(Component c, int keyCode) throws Exception
	{
		// A KEY_PRESSED event carries the key code and CHAR_UNDEFINED, which suits keys such as
		// backspace that type no character.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	private static void doubleClick(Component c, int x) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			// Click count 2 on both press and release makes a double click at height 5. The x
			// value chooses which part of the field is hit.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				0, x, 5, 2, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
				0, x, 5, 2, false));
		});
	}

	/** Types a key that the field refuses with its error dialog, and closes the dialog. */
	private static void typeRefused(Component c, char ch) throws Exception
	{
		// invokeLater is used because the key's handling opens the error dialog and does not
		// return while it is showing.
		EventQueue.invokeLater(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED,
			System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch)));
		Dialog shown = null;
		// Polls for up to 250 × 20 ms = 5 s for any showing Dialog.
		for (int i = 0; i < 250 && shown == null; i++)
		{
			Thread.sleep(20);
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					shown = (Dialog) w;
		}
		assertNotNull(shown, "error dialog");
		Dialog d = shown;
		// Disposing the dialog on the event thread lets the refused key's handling finish.
		EventQueue.invokeAndWait(() -> d.dispose());
	}

	@Test
	void ipAddressTypedByteAfterByteAndByteOver255Refused() throws Exception
	{
		IPAddressEntryField ip = new IPAddressEntryField();
		show(ip);
		// focus selects the first byte; a dot there is ignored, a full byte moves on by itself
		type(ip, "192.168.1.20");
		assertEquals("192.168.1.20", ip.getText());
		// emptying a byte leaves a readable address
		press(ip, KeyEvent.VK_BACK_SPACE);
		press(ip, KeyEvent.VK_BACK_SPACE);
		// The two backspaces remove both digits of "20", and the empty last byte reads as 0.
		assertEquals("192.168.1.0", ip.getText());
		// 300 is refused when the byte is complete, and the byte is selected for retyping
		doubleClick(ip, 10);
		type(ip, "30");
		// "300" is above 255, so the third digit is refused.
		typeRefused(ip, '0');
		// The refusal leaves the byte selected, so "10" replaces it.
		type(ip, "10");
		assertEquals("10.168.1.0", ip.getText());
	}

	@Test
	void ethernetAddressDelimiterInFifthByteAndNonHexRefused() throws Exception
	{
		EnetAddressEntryField enet = new EnetAddressEntryField();
		show(enet);
		doubleClick(enet, 10);
		type(enet, "00A03C12G5-66");
		// "00", "A0", "3C" and "12" fill four bytes, 'G' leaves no trace, "5" starts the fifth
		// byte, "-" closes it at one digit, and "66" fills the sixth.
		assertEquals("00-A0-3C-12-5-66", enet.getText());
	}

	@Test
	void decimalWithUnitsOutOfRangeRefused() throws Exception
	{
		// The limits are 0 and 120, the width is 3, and "minutes" is the unit text.
		DecWithUnitsEntryField minutes = new DecWithUnitsEntryField(TypeSpec.decimal(0L, 120L), 3, "minutes");
		show(minutes);
		type(minutes, "45");
		assertEquals("45", minutes.getText());
		doubleClick(minutes, 10);
		type(minutes, "50");
		// "500" is above 120, so the third digit is refused and the selected text is retyped as
		// "90".
		typeRefused(minutes, '0');
		type(minutes, "90");
		assertEquals("90", minutes.getText());
	}
}
