/*
 * Defines the Initial Setup wizard, which the framework shows under its display name and icon.
 * firstPage builds the page named in FIRST_PAGE through the inherited getFirstPage, and returns
 * null when that fails.
 */
package dorladex.mss;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The Initial Setup wizard: the basic serial settings of the ports (BSCIntPortSelectPage), then
 * the final page.
 */
public final class BSCInterview extends Interview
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
		return "Initial Setup";
	}

	public String specifyIconName()
	{
		return "BasicBM";
	}

	private static final String FIRST_PAGE = "BSCIntPortSelectPage";
}
