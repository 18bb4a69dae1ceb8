/*
 * Builds either one parallel tab or four serial tabs, depending on whether PM_portNum starts with
 * "parallel", and remembers which kind it built.
 */
package dorladex.eps;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;

/**
 * The advanced panel of the ports page: the tabs of the port named by the script database item
 * PM_portNum ("serial.N" or "parallel.N").
 */
public final class MaintPRTAdvanced extends Advanced
{
	public MaintPRTAdvanced(Script s)
	{
		init(s, false);
	}

	/** A port of the other kind has other tabs: its first tab is shown. */
	public void restartPage()
	{
		// When the new port is the same kind as before, the tabs already built still fit it, so
		// restart() is used.
		if (parallel == isParallel())
			restart();
		else
			restartWithPage(null);
		validate();
	}

	private boolean isParallel()
	{
		return ((String) script.getDatabaseItem("PM_portNum")).startsWith("parallel");
	}

	/** The kind of port the tabs were made for. */
	private boolean parallel;

	/** Whether the tab shown may be left: the page's check before it sends. */
	public boolean validateInputs()
	{
		// Only the tab being shown is consulted here.
		return canLeaveTabPanel();
	}

	public void createTabs()
	{
		try
		{
			// The kind is recorded here so that restartPage can compare it with the next port
			// chosen.
			parallel = isParallel();
			firstPageName = null;
			if (parallel)
			{
				addTab("Parallel", null, "MaintPRTAdvParallelTab");
				// Returning here keeps the serial tabs out of a parallel port's panel.
				return;
			}
			addTab("General", null, "MaintPRTAdvSerialGenTab");
			addTab("Characteristics", null, "MaintPRTAdvSerialCharTab");
			addTab("Terminal", null, "MaintPRTAdvSerialTermTab");
			addTab("Dedicated/Preferred", null, "MaintPRTAdvDedPrefTermTab");
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
	}
}
