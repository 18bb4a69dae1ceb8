/*
 * Shows only an explanatory text. Generating always enables IPX on the default site with a summary
 * line, and setDefaults and validateInputs have nothing to do.
 */
package dorladex.lrs;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.Page;

/**
 * NetWare (IPX) for remote node users: IPX is allowed on the default site, the site of users
 * without their own.
 */
public final class RNDIntNWPage extends GBRelativePage
{
	public void layoutPage()
	{
		addLinePrompt("<RemoteNodeDef|Remote node> users will be able to use NetWare (IPX) through this "
			+ script.getFamily() + ".\nIPX <Routing|routing> is turned on, and IPX is allowed on the "
			+ "connections of the remote users.");
	}

	public String getDisplayName()
	{
		return "NetWare Setup";
	}

	public Page nextPage()
	{
		// Goes to the AppleTalk page when its database flag is "Enabled", otherwise to the line
		// protocol page.
		if ("Enabled".equals(server.getItemFromDatabase("RNDIntATPage")))
			return getPage("RNDIntATPage");
		return getPage("RNDIntLineProtoPage");
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		server.addSummaryHeader(0, "NetWare Setup", pageName);
		// No focus action is added; the page has no field.
		server.setWithSummary(1, "IPX on Remote Connections", "site.default.ipx.protocol", "Enabled", pageName);
	}

	public void setDefaults()
	{
	}
}
