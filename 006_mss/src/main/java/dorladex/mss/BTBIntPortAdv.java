/*
 * Defines the advanced-options dialog of the serial tunnel port page as a single tab, built from
 * the named page class. If building it fails, the error is printed and no tab is added.
 */
package dorladex.mss;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;

/**
 * The advanced port settings of the serial tunnel wizard (the "Advanced Options..." button of
 * BTBIntPortPage): one tab, BTBIntPortCharAdvPage, for both servers' ports.
 */
public final class BTBIntPortAdv extends Advanced
{
	public void createTabs()
	{
		try
		{
			addTab("Port Characteristics", null, "BTBIntPortCharAdvPage");
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
	}
}
