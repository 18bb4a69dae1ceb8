/*
 * Carries a script and an operation code to a thread, which calls the script's initOperation with
 * the script's window.
 */
package dorladex.tablet;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;

/**
 * Runs a launcher operation (Manage 0, Reload 4, Reboot 6, Download 136) of a started script off
 * the event thread.
 */
class OpThread implements Runnable
{
	private final Script script;
	private final int operation;

	OpThread(Script script, int operation)
	{
		this.script = script;
		this.operation = operation;
	}

	public void run()
	{
		try
		{
			script.initOperation(operation, script.getScriptWindow());
		}
		catch (Exception e)
		{
			// A failure is only logged with its stack trace. It ends this thread and is not passed
			// to whoever started it.
			Debug.printStackTrace(e);
		}
	}
}
