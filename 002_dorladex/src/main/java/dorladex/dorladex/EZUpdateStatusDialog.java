/*
 * Any button click sets the cancel flag after StatusDialog has handled it, and cancelled() reports
 * the flag without resetting it.
 */
package dorladex.dorladex;

/**
 * The EZUpdate status dialog. EZUpdate waits until cancelled() is true before it closes, so a
 * dismissal (the button after done, or closing the window) counts as cancelled too, and the
 * flag stays set once read.
 */
public class EZUpdateStatusDialog extends StatusDialog
{
	public EZUpdateStatusDialog(EZUpdate owner, int flags, String title, String text)
	{
		super(flags, title, text);
	}

	public void buttonClicked(Object target, String name)
	{
		super.buttonClicked(target, name);
		// The flag is set after the superclass call, so a click always leaves it true whatever the
		// superclass did to it.
		cancel = true;
	}

	public boolean cancelled()
	{
		return cancel;
	}
}
