/*
 * A tab panel, sized 585 by 275, holding the General and Characteristics port tabs. Both tabs read
 * and write the port hash that the ports page places under currPortHash. restartPage rebuilds the
 * tabs after that hash has been switched.
 */
package dorladex.lrs;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;

/**
 * The port tabs of the ports page. The tabs share the chosen port's settings through the script
 * database item "currPortHash".
 */
public final class MaintPRTAdvanced extends Advanced
{
	public MaintPRTAdvanced(Script s)
	{
		init(s, false);
	}

	public int getPrefWidth() { return 585; }

	public int getPrefHeight() { return 275; }

	/**
	 * Builds the tabs again, so that they read the port now in "currPortHash".
	 */
	public void restartPage()
	{
		restart();
		validate();
	}

	public void createTabs()
	{
		try
		{
			addTab("General", null, "MaintPRTAdvSerialGenTab");
			addTab("Characteristics", null, "MaintPRTAdvSerialCharTab");
		}
		catch (Exception e)
		{
			// If one addTab fails, the exception is only reported, and a tab after it is not
			// added.
			Debug.report("FLOW", 0, "Exception in MaintPRTAdvanced: " + e);
		}
	}
}
