/*
 * Abstract base for preference tabs: subclasses set name, which getName returns, and supply
 * validateInputs and okPressed. actionPerformed routes clicks whose source is an IconButton,
 * JButton or AWT Button to buttonClicked, which does nothing unless overridden.
 */
package dorladex.dorladex;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class PrefTabBasePanel extends JPanel
implements ActionListener
{

	protected String name;
	public abstract boolean validateInputs();

	public abstract boolean okPressed();

	public void buttonClicked(Object target, String buttonLabel) {}

	/** Invoked when an action occurs.  */
	public void actionPerformed(ActionEvent evt) {
		Object target = evt.getSource();
		if (target instanceof IconButton ||
			target instanceof JButton 	||
			target instanceof Button) {
			buttonClicked(target, evt.getActionCommand());
		}
	}

	public String getName() {
		return name;
	}
}
