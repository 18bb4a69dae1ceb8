/*
 * Remote-node wizard whose first page is looked up through the base class by the name held in
 * FIRST_PAGE. It also supplies the wizard's display name and icon name.
 */
package dorladex.lrs;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The remote node (dial-in) wizard (InterviewSelect): protocols, ports, authentication and users,
 * starting at RNDIntGeneralPage.
 */
public final class RNDInterview extends Interview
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
		return "Remote Node";
	}

	public String specifyIconName()
	{
		return "RemNodeBM";
	}

	private static final String FIRST_PAGE = "RNDIntGeneralPage";
}
