/*
 * One instance is shared by every node of an operation: nodes call checkCancel and progress, as
 * DataNode does, while the owner sets the node count, the slice of the bar and an optional cancel
 * question before handing it down.
 */
package dorladex.dorladex.server;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;

/**
 * Progress and cancel state handed down the node tree during an extract, save or send. The
 * dialog may be null: then nothing is shown and nothing can be cancelled. Once cancelled it stays
 * cancelled.
 */
public class StatusInfo
{
	private StatusDialog dlog;
	private int numNodes;
	private int count = 0;
	private int base = 0;
	private int range = 100;
	private boolean cancelled = false;
	private Script cancelScript = null;
	private String cancelTitle, cancelPrompt;

	public StatusInfo(StatusDialog dlog, int numNodes)
	{
		this.dlog = dlog;
		this.numNodes = numNodes;
	}

	/**
	 * True once the user cancelled the dialog (and, when a cancel question was set, answered Yes).
	 */
	public boolean checkCancel()
	{
		if (cancelled)
			return true;
		if (dlog != null && dlog.cancelled())
		{
			// With a question set, a No answer leaves cancelled false and the work goes on.
			if (cancelScript == null)
				cancelled = true;
			else
				cancelled = ButtonDialog.YesNoDialog(cancelScript.getScriptWindow(), cancelTitle,
						cancelPrompt, false).equals("Yes");
		}
		return cancelled;
	}

	/**
	 * Counts one node and moves the dialog's bar within its part of the range.
	 */
	public void progress()
	{
		count++;
		// Example: base 50, range 50, 4 nodes, count 2 gives 50 + 2 * 50 / 4 = 75; min holds extra
		// calls at base + range, and a node count of 0 skips the update rather than divide by
		// zero.
		if (dlog != null && numNodes > 0)
			dlog.setTherm(base + Math.min(count, numNodes) * range / numNodes);
	}

	/**
	 * The part of the bar this work covers: from base, range percent wide.
	 */
	public void setProgressParams(int base, int range)
	{
		this.base = base;
		this.range = range;
	}

	public void setNumNodes(int numNodes)
	{
		this.numNodes = numNodes;
	}

	/**
	 * From now on a cancel asks the user first (title, prompt) in the script's window.
	 */
	public void setCancelDialog(Script script, String title, String prompt)
	{
		cancelScript = script;
		cancelTitle = title;
		cancelPrompt = prompt;
	}
}
