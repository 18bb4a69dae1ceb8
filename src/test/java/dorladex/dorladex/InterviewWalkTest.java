/*
 * A two-page Interview is walked inside a ScriptWindow using the window's own buttons. The right
 * button moves on only when the current page's validateInputs returns true, and the left button
 * goes back with the entered text kept. The exit button asks in a ButtonDialog and, on Yes, pops
 * back to the menu panel pushed beneath the interview. getHelpURL returns the current page's class
 * name here, which is how the test tracks the page.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;

import org.junit.jupiter.api.Test;

class InterviewWalkTest {

	/** First page: a count that must be a positive number. */
	public static class CountPage extends GBGridPage {
		TextField countTF;
		public void layoutPage() {
			countTF = new TextField(5);
			setToGrid(new Rectangle(0, 0, 1, 1), new Label("Count:"));
			setToGrid(new Rectangle(1, 0, 1, 1), countTF);
		}
		public boolean validateInputs() {
			try {
				// "x" throws NumberFormatException and gives false, "0" gives false, and "3" gives
				// true.
				return Integer.parseInt(countTF.getText()) > 0;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		public Page nextPage() { return getPage("dorladex.InterviewWalkTest$LastPage"); }
		public String getDisplayName() { return "Count"; }
		public void generateConfiguration() { }
		public void setDefaults() { countTF.setText(""); }
	}

	public static class LastPage extends GBGridPage {
		public void layoutPage() { setToGrid(new Rectangle(0, 0, 1, 1), new Label("Done")); }
		public boolean validateInputs() { return true; }
		public String getDisplayName() { return "Last"; }
		public void generateConfiguration() { }
		public void setDefaults() { }
	}

	public static class WalkInterview extends Interview {
		public String getDisplayName() { return "Walk"; }
		public String specifyIconSubdir() { return "dorladex"; }
		public Page firstPage() {
			try {
				return getFirstPage("dorladex.InterviewWalkTest$CountPage");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	void nextPreviousAndAbortWithARefusedValue() throws Exception {
		FrameworkTestScript s = FrameworkTestScript.create();
		ScriptWindow w = s.getScriptWindow();
		w.setVisible(true);
		// The menu panel is pushed first so that aborting the interview has a panel to return to.
		ScriptWindowStackTest.Rec menu = new ScriptWindowStackTest.Rec("menu", new java.util.ArrayList<>(), w);
		w.setScriptPanel(menu);
		WalkInterview iv = new WalkInterview();
		iv.init(s, null, false, true);
		w.setScriptPanel(iv);
		CountPage first = (CountPage) iv.firstPage();
		String firstName = CountPage.class.getName(), lastName = LastPage.class.getName();

		first.countTF.setText("x");
		w.buttonClicked(w.rightButton, null);
		// Validation failed on "x", so the current page is still the first one.
		assertEquals(firstName, iv.getHelpURL(), "a bad value keeps the page");
		assertTrue(first.countTF.isShowing());
		first.countTF.setText("3");
		w.buttonClicked(w.rightButton, null);
		assertEquals(lastName, iv.getHelpURL());
		w.buttonClicked(w.leftButton, null);
		assertEquals(firstName, iv.getHelpURL());
		// Going back keeps the text typed before moving on.
		assertEquals("3", first.countTF.getText());
		w.buttonClicked(w.rightButton, null);
		assertEquals(lastName, iv.getHelpURL());

		// Abort asks first; answer Yes and the interview leaves the window.
		Thread abort = new Thread(() -> w.buttonClicked(w.exitButton, null));
		abort.start();
		ButtonDialog ask = null;
		for (int i = 0; i < 100 && ask == null; i++) {
			Thread.sleep(50);
			for (Window win : Window.getWindows())
				if (win instanceof ButtonDialog && win.isShowing() && ((ButtonDialog) win).getTitle().startsWith("Abort"))
					ask = (ButtonDialog) win;
		}
		assertNotNull(ask, "abort asks");
		// button0 with "Yes" answers the question.
		ask.buttonClicked(ask.button0, "Yes");
		abort.join(5000);
		// The interview has left the window, the menu is shown again, and the window stays open.
		assertSame(menu, w.getScriptPanel());
		assertTrue(w.isDisplayable());
	}
}
