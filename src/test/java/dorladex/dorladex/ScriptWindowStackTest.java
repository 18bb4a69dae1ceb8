/*
 * ScriptWindow keeps its panels as a stack. setScriptPanel with a panel pushes it and links the
 * previous one as its parent, and with null it pops. The exit button pops with the panel's default
 * callback. Popping the last panel asks the script's shutdown and closes the window only if that
 * returns true. Rec logs each callback so the order can be checked, and anotherSetScriptPanel
 * queues a change that is applied after the next one.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScriptWindowStackTest {

	static class Rec extends ScriptPanel {
		final String name;
		final List<String> log;
		/**
		 * The window field is set directly, since these panels are never built through the script.
		 */
		Rec(String name, List<String> log, ScriptWindow window) { this.name = name; this.log = log; this.window = window; }
		public void setupWindow() { log.add(name + ".setup"); }
		public void displayed() { log.add(name + ".displayed"); }
		public void undisplayed(boolean interrupted) { log.add(name + ".undisplayed " + interrupted); }
		public void resume() { log.add(name + ".resume"); }
	}

	@Test
	void pushPopAndTheLastPopClosesTheScript() throws Exception {
		FrameworkTestScript s = FrameworkTestScript.create();
		ScriptWindow w = s.getScriptWindow();
		w.setVisible(true);
		List<String> log = new ArrayList<>();
		Rec a = new Rec("a", log, w), b = new Rec("b", log, w);
		w.setScriptPanel(a);
		w.setScriptPanel(b);
		assertSame(a, b.getParentSP());
		assertNull(a.getParentSP());
		// Close (exit button) of b: its default callback leaves b and shows a again.
		log.clear();
		w.buttonClicked(w.exitButton, null);
		// The leaving panel is undisplayed first; then the uncovered one is resumed, set up and
		// displayed, in that order.
		assertEquals(List.of("b.undisplayed false", "a.resume", "a.setup", "a.displayed"), log);
		assertSame(a, w.getScriptPanel());
		// The last pop closes the script; if the script refuses, a stays.
		s.allowClose = false;
		// The refused shutdown makes the pop return false and leaves a in place.
		assertFalse(w.setScriptPanel(null));
		assertSame(a, w.getScriptPanel());
		assertTrue(w.isDisplayable());
		s.allowClose = true;
		log.clear();
		assertTrue(w.setScriptPanel(null));
		assertEquals(List.of("a.undisplayed false"), log);
		// 2 = the refused shutdown plus the accepted one.
		assertEquals(2, s.shutdowns);
		assertFalse(w.isDisplayable());
	}

	@Test
	void aQueuedPopRunsAfterTheNextPop() throws Exception {
		FrameworkTestScript s = FrameworkTestScript.create();
		ScriptWindow w = s.getScriptWindow();
		w.setVisible(true);
		List<String> log = new ArrayList<>();
		w.setScriptPanel(new Rec("a", log, w));
		w.setScriptPanel(new Rec("b", log, w));
		w.anotherSetScriptPanel(null);
		// This pop removes b and the queued pop then removes a, the last panel, so shutdown runs
		// once and the window closes.
		w.setScriptPanel(null);
		assertEquals(1, s.shutdowns);
		assertFalse(w.isDisplayable());
	}
}
