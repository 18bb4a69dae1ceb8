/*
 * Delays a bounds write by DELAY milliseconds, then stores whatever bounds the frame holds by then
 * under the frame's class name plus its attribute-name suffix.
 */
package dorladex.dorladex;

import java.awt.Rectangle;

/**
 * Saves a frame's bounds to the preferences off the event thread. JMFrame starts one when a move
 * or resize leaves bounds to save; the moves and resizes that follow within DELAY only replace
 * frame.rectToSave, so a drag ends in one write of the last bounds.
 */
class SaveBoundsToPrefsThread extends Thread
{
	private static final int DELAY = 500;
	private final JMFrame frame;
	private final Preferences prefs;

	SaveBoundsToPrefsThread(JMFrame frame, Preferences prefs)
	{
		this.frame = frame;
		this.prefs = prefs;
	}

	public void run()
	{
		try
		{
			Thread.sleep(DELAY);
		}
		catch (InterruptedException e)
		{
		}
		Rectangle rect;
		// Taking and clearing rectToSave under the frame's lock means each rectangle is written
		// once, and nothing is written when it is already null.
		synchronized (frame)
		{
			rect = frame.rectToSave;
			frame.rectToSave = null;
		}
		if (rect != null && prefs != null)
			prefs.setWindowAttributes(frame.getClass().getName() +
									  frame.getWindowAttribNameSuffix(), rect);
	}
}
