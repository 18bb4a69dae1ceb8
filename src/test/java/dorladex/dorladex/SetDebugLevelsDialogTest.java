/*
 * The dialog is opened on the event thread with invokeLater so the test thread can find it among
 * the windows. Two Choices are then changed and OK is clicked on the event thread, and the levels
 * are read back from Debug. The dialog's choices and categories vectors run in parallel, so a
 * category's index in categories picks its Choice.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;

import org.junit.jupiter.api.Test;

/**
 * F5: the debug levels dialog shows each category's level and OK sets the chosen ones ("Off"
 * turns a category off).
 */
class SetDebugLevelsDialogTest
{
	@Test
	void okSetsTheChosenLevels() throws Exception
	{
		Debug.init(null, false);
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager(""); // as the launcher sets it, for the buttons
		Debug.setDebugLevel(Debug.MAIL, 4);
		Debug.setDebugLevel(Debug.TFTP, 4);
		EventQueue.invokeLater(() -> Debug.userSetDebugLevelsDialog(new Frame(), null));
		SetDebugLevelsDialog dlg = null;
		// Polls up to 50 × 100 ms = 5 s; the sleep sits in the update clause, so it runs after
		// each failed scan.
		for (int i = 0; i < 50 && dlg == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof SetDebugLevelsDialog && w.isShowing())
					dlg = (SetDebugLevelsDialog) w;
		assertNotNull(dlg);
		Choice mail = (Choice) dlg.choices.elementAt(dlg.categories.indexOf(Debug.MAIL));
		assertEquals("4", mail.getSelectedItem());
		mail.select("7");
		((Choice) dlg.choices.elementAt(dlg.categories.indexOf(Debug.TFTP))).select("Off");
		final SetDebugLevelsDialog d = dlg;
		EventQueue.invokeAndWait(() -> d.buttonClicked(d.okBTN, null));
		assertEquals(7, Debug.getDebugLevel(Debug.MAIL));
		// "Off" is stored as level -1.
		assertEquals(-1, Debug.getDebugLevel(Debug.TFTP));
	}
}
