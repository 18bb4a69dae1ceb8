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

	public void restartPage()
	{
		restart();
		validate();
	}

	/** Whether the tab shown may be left: the page's check before it sends. */
	public boolean validateInputs()
	{
		return canLeaveTabPanel();
	}

	public void createTabs()
	{
		try
		{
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
