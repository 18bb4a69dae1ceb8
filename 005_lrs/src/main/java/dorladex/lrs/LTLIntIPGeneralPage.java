package dorladex.lrs;

import java.util.Arrays;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/**
 * TCP/IP of the LAN-to-LAN connection: this server's IP address and network mask, and the remote
 * network, which gets a static route to the site (metric 2, as the ISP wizard's default route). A
 * route to the site that the page opened with is deleted when another network or none is entered.
 */
public final class LTLIntIPGeneralPage extends GBRelativePage
{
	private IPAddressEntryField ipAddressEF, netMaskEF;
	private IPAddressFlowField remoteNetFF;
	private String siteName;
	/** The route to the site that setDefaults loaded as the remote network, or null. */
	private String loadedRoute;

	public void layoutPage()
	{
		siteName = server.getItemFromDatabase("LTLIntSiteName");
		ipAddressEF = new IPAddressEntryField();
		netMaskEF = new IPAddressEntryField();
		remoteNetFF = new IPAddressFlowField();
		addLinePrompt("Enter the <IPAddress|IP address> and <Netmask|network mask> of this " + script.getFamily()
			+ " on the local network:");
		addLeftPrompt("IP address:");
		addRightComponent(ipAddressEF);
		addLeftPrompt("Network mask:");
		addRightComponent(netMaskEF);
		addLinePrompt("Enter the address of the remote network. Packets for it will start a connection to\n"
			+ "site " + siteName + " (enter none if a route is not wanted):");
		addLeftPrompt("Remote network:");
		addRightComponent(remoteNetFF);
	}

	public String getDisplayName()
	{
		return "TCP/IP Setup";
	}

	public Page nextPage()
	{
		if ("Enabled".equals(server.getItemFromDatabase("LTLIntNW")))
			return getPage("LTLIntNWPage");
		if ("Enabled".equals(server.getItemFromDatabase("LTLIntAT")))
			return getPage("LTLIntATPage");
		return getPage("LTLIntFirewallPage");
	}

	public boolean validateInputs()
	{
		if (!server.getTypeSpec("ip.address").check(ipAddressEF))
		{
			TypeSpec.DisplayErrorDialog(window, "IP address");
			ipAddressEF.requestFocus();
			return false;
		}
		if (!server.getTypeSpec("ip.netmask").check(netMaskEF))
		{
			TypeSpec.DisplayErrorDialog(window, "network mask");
			netMaskEF.requestFocus();
			return false;
		}
		if (!isNone() && !TypeSpec.ipaddress().check(remoteNetFF))
		{
			TypeSpec.DisplayErrorDialog(window, "remote network");
			remoteNetFF.requestFocus();
			remoteNetFF.selectAll();
			return false;
		}
		return true;
	}

	private boolean isNone()
	{
		return remoteNetFF.getText().trim().equalsIgnoreCase("none");
	}

	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		int ref;

		server.addSummaryHeader(0, "TCP/IP Setup", pageName);
		ref = server.setWithSummary(1, "IP Address", "ip.address", ipAddressEF.getText(), pageName);
		server.addFocusAction(ref, ipAddressEF);
		ref = server.setWithSummary(1, "Subnet Mask", "ip.netmask", netMaskEF.getText(), pageName);
		server.addFocusAction(ref, netMaskEF);
		String remoteNet = isNone() ? null : remoteNetFF.getText().trim();
		// The route loaded as the remote network goes when another network or none is entered
		// (once: a route already marked for delete is no longer listed).
		if (loadedRoute != null && !loadedRoute.equals(remoteNet))
		{
			String routes[] = server.listChildren("ip.route");
			if (routes != null && Arrays.asList(routes).contains(loadedRoute))
				server.markForDelete("ip.route.\"" + loadedRoute + "\"");
		}
		if (remoteNet != null)
		{
			// The route's name is an address, so it is quoted in the spec.
			String route = "ip.route.\"" + remoteNet + "\"";
			server.set(route + ".site", siteName);
			server.set(route + ".metric", "2");
			ref = server.addSummaryValue(1, "Route to Remote Network", remoteNetFF.getText().trim(), pageName);
			server.addFocusAction(ref, remoteNetFF);
		}
	}

	/**
	 * The remote network is the first route to this site, if there is one.
	 */
	public void setDefaults()
	{
		loadedRoute = null;
		ipAddressEF.setText((String)server.get("ip.address"));
		netMaskEF.setText((String)server.get("ip.netmask"));
		String routes[] = server.listChildren("ip.route");
		if (routes == null)
			return;
		for (int i = 0; i < routes.length; i++)
		{
			try
			{
				Object site = server.get("ip.route.\"" + routes[i] + "\".site");
				if (siteName.equalsIgnoreCase(String.valueOf(site)))
				{
					remoteNetFF.setText(routes[i]);
					loadedRoute = routes[i];
					return;
				}
			}
			catch (NoSuchKeyNodeError e)
			{
			}
		}
	}
}
