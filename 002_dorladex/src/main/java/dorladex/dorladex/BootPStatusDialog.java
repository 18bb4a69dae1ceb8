/*
 * Adds two things to StatusDialog for the BootP window: a hand-off to the owner once the operation
 * is done, and a cancel flag that reading does not reset.
 */
package dorladex.dorladex;

/**
 * The Assign IP Address status dialog. Its owner window is hidden while it is up: the button
 * pressed after done closes the dialog and hands on to the owner's close(), which shows the
 * window again or disposes it; pressed before done it cancels, and stays cancelled.
 */
public class BootPStatusDialog extends StatusDialog
{
	private BootPWindow owner;

	public BootPStatusDialog(BootPWindow owner, int flags, String title, String text)
	{
		super(flags, title, text);
		this.owner = owner;
	}

	public void buttonClicked(Object target, String name)
	{
		// The flag is read before super.buttonClicked runs, so the choice rests on whether done
		// had already been called when the button was pressed.
		boolean wasDone = doneCalled;
		super.buttonClicked(target, name);
		if (wasDone)
		{
			owner.close();
		}
	}

	/**
	 * Unlike StatusDialog's, reading does not clear it: BootPServer polls it in two loops.
	 */
	public boolean cancelled()
	{
		return cancel;
	}
}
