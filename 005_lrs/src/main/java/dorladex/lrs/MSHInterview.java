/*
 * Entry point of the modem sharing wizard: it names the wizard and its icon, and builds the first
 * page, returning null after logging any failure.
 */
package dorladex.lrs;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The modem sharing wizard (InterviewSelect): a service for a pool of modem ports, starting at
 * MSHIntIntroPage.
 */
public final class MSHInterview extends Interview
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
		return "Modem Sharing";
	}

	public String specifyIconName()
	{
		return "ModemSharingBM";
	}

	/**
	 * Page name passed to getFirstPage; the wizard's page chain starts here.
	 */
	private static final String FIRST_PAGE = "MSHIntIntroPage";
}
