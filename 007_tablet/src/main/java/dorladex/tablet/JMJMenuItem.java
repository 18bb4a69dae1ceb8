/*
 * Adds a change listener to a menu item that follows its armed state and writes the item's help
 * text, or "Ready.", to the owning Tablet's status line.
 */
package dorladex.tablet;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A menu item of the launcher that shows its help text in the launcher's status line while it
 * is armed (under the mouse or picked by the keyboard).
 */
class JMJMenuItem extends JMenuItem
{

	JMJMenuItem(String label, String statusMsg, Tablet owner)
	{
		super(label);
		addChangeListener(new StatusLineListener(statusMsg, owner));
	}

	/**
	 * Puts the message in the status line when the item becomes armed and "Ready." back when
	 * it is disarmed. Shared with JMJRadioButtonMenuItem.
	 */
	static class StatusLineListener implements ChangeListener
	{
		private final String statusMsg;
		private final Tablet owner;
		private boolean shown = false;

		StatusLineListener(String statusMsg, Tablet owner)
		{
			this.statusMsg = statusMsg;
			this.owner = owner;
		}

		public void stateChanged(ChangeEvent e)
		{
			boolean armed = ((JMenuItem) e.getSource()).isArmed();
			// Swing also sends change events for other state changes, such as press or rollover.
			// The status is therefore written only when armed differs from what was last shown,
			// and never while the Tablet has no status area.
			if (armed == shown || owner.statusTA == null)
				return;
			shown = armed;
			owner.setStatus(armed ? statusMsg : "Ready.");
		}
	}
}
