/*
 * Binds two Enabled/Disabled checkboxes to "ipx.protocol" and "ipx.keep alive". Either row is
 * hidden when the site lacks that value.
 */
package dorladex.lrs;

/**
 * Whether the site carries IPX, and SPX keepalive spoofing.
 */
public final class MaintSTEIPXTab extends MaintSTEFieldsTab
{
	protected String title()
	{
		return "IPX";
	}

	protected void addRows()
	{
		addFlag("Enable <SiteIPX|IPX> for this site:", "ipx.protocol");
		addFlag("<SPXSpoof|SPX keepalive spoofing>:", "ipx.keep alive");
	}
}
