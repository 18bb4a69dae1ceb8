/*
 * Gives every site tab one helper that reads the edited site's name from the server database on
 * each call and never caches it.
 */
package dorladex.lrs;

import dorladex.dorladex.GBGridPage;

/**
 * Base of the site editor's tabs. The tabs share the site's settings through the script database
 * item "currSiteHash"; the sites page stores the name of the site being edited under
 * "SM_siteName".
 */
public abstract class MaintSTEAdvBaseTab extends GBGridPage
{
	protected String getSiteName()
	{
		return server.getItemFromDatabase("SM_siteName");
	}
}
