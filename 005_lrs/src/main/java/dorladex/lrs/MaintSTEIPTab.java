/*
 * Binds one Enabled/Disabled checkbox to the site's "ip.protocol" value.
 */
package dorladex.lrs;

/**
 * Whether the site carries IP.
 */
public final class MaintSTEIPTab extends MaintSTEFieldsTab
{
	protected String title()
	{
		return "IP";
	}

	protected void addRows()
	{
		addFlag("Enable <SiteIP|IP> for this site:", "ip.protocol");
	}
}
