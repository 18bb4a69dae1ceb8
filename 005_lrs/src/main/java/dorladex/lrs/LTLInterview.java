/*
 * Entry point of the LAN-to-LAN wizard: it names the wizard and its icon, and builds the first
 * page, returning null after logging any failure.
 */
package dorladex.lrs;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The LAN-to-LAN wizard (InterviewSelect): a site linking the local network to a remote network,
 * starting at LTLIntIntroPage.
 */
public final class LTLInterview extends Interview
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
		return "LAN-to-LAN";
	}

	public String specifyIconName()
	{
		return "Net2NetBM";
	}

	/**
	 * Page name passed to getFirstPage; the wizard's page chain starts here.
	 */
	private static final String FIRST_PAGE = "LTLIntIntroPage";
}
