/*
 * Entry point of the "Add Firewall Filter" maintenance task: it names the task and its icon, and
 * builds its first page, returning null after logging any failure.
 */
package dorladex.lrs;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The maintenance task "Add Firewall Filter" (LRSScript.createMaintenance): picks a site, then
 * adds a firewall filter to it, starting at MaintAFWIntSelSitePage.
 */
public final class MaintAFWInterview extends Interview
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
		return "Add Firewall Filter";
	}

	public String specifyIconName()
	{
		return "WizardBM";
	}

	/**
	 * Page name passed to getFirstPage; the task's page chain starts here.
	 */
	private static final String FIRST_PAGE = "MaintAFWIntSelSitePage";
}
