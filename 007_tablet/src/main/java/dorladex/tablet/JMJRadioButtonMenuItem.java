/*
 * Gives a radio menu item the same status-line behaviour as JMJMenuItem by adding that class's
 * StatusLineListener.
 */
package dorladex.tablet;

import javax.swing.JRadioButtonMenuItem;

/**
 * A radio menu item of the launcher that, like JMJMenuItem, shows its help text in the
 * launcher's status line while it is armed.
 */
class JMJRadioButtonMenuItem extends JRadioButtonMenuItem
{

	JMJRadioButtonMenuItem(String label, String statusMsg, Tablet owner)
	{
		super(label);
		addChangeListener(new JMJMenuItem.StatusLineListener(statusMsg, owner));
	}
}
