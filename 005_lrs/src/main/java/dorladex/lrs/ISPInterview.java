/*
 * Defines the ISP connection wizard by its display name, its icon and the name of its first page.
 * firstPage builds that page through the superclass.
 */
package dorladex.lrs;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The ISP connection wizard (InterviewSelect): site, PPP, ports and firewall of the connection to an
 * Internet Service Provider, starting at ISPIntIntroPage.
 */
public final class ISPInterview extends Interview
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
		return "ISP Connection";
	}

	public String specifyIconName()
	{
		return "EarthBM";
	}

	/**
	 * The wizard starts at the page of this name.
	 */
	private static final String FIRST_PAGE = "ISPIntIntroPage";
}
