/*
 * An interview that starts at the page named by FIRST_PAGE and supplies the title and icon name
 * shown for the task.
 */
package dorladex.lrs;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The maintenance task "Modify ISP Ports" (LRSScript.createMaintenance): picks the ISP site, then
 * its ports, starting at MaintMIPIntSelSitePage.
 */
public final class MaintMIPInterview extends Interview
{
	public Page firstPage()
	{
		try
		{
			return super.getFirstPage(FIRST_PAGE);
		}
		catch (Exception e)
		{
			// Any failure while building the first page makes this method return null.
			Debug.printStackTrace(e);
		}
		return null;
	}

	public String getDisplayName()
	{
		return "Modify ISP Ports";
	}

	public String specifyIconName()
	{
		return "WizardBM";
	}

	/**
	 * The class name passed to getFirstPage when the interview builds its opening page.
	 */
	private static final String FIRST_PAGE = "MaintMIPIntSelSitePage";
}
