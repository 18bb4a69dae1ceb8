/*
 * Defines the Serial Tunnel Setup wizard, shown by the framework under its display name and icon.
 * firstPage builds the page named in FIRST_PAGE through the inherited getFirstPage, and returns
 * null if that fails.
 */
package dorladex.mss;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The Serial Tunnel Setup wizard: joins a serial port of this server to one of a second server
 * over TCP. It starts with BTBIntIntroPage.
 */
public final class BTBInterview extends Interview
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
		return "Serial Tunnel Setup";
	}

	public String specifyIconName()
	{
		return "BackToBackBM";
	}

	private static final String FIRST_PAGE = "BTBIntIntroPage";
}
