/*
 * Collects the dial-in AppleTalk zone and network number in two text fields and, after validation,
 * writes them with summary lines and enables AppleTalk on the default site. setDefaults fills the
 * fields from the server, and validateInputs checks each one against the server's type spec for
 * its key. generateConfiguration writes both keys. The page always continues to the line protocol
 * page.
 */
package dorladex.lrs;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * AppleTalk for remote node users: the zone and network number given to dial-in AppleTalk nodes
 * ("appletalk.remote"), and AppleTalk allowed on the default site, the site of users without
 * their own.
 */
public final class RNDIntATPage extends GBRelativePage
{
	private TextField zoneTF, networkTF;

	public void layoutPage()
	{
		zoneTF = new TextField(24);
		networkTF = new TextField(6);
		addLinePrompt("Enter the zone and network number that <ATRemote|AppleTalk dial-in> nodes use when they\n"
			+ "connect to this " + script.getFamily() + ":");
		addLeftPrompt("<ATZone|Zone>:");
		addRightComponent(zoneTF);
		addLeftPrompt("<ATNetwork|Network number>:");
		addRightComponent(networkTF);
	}

	public String getDisplayName()
	{
		return "AppleTalk Setup";
	}

	public Page nextPage()
	{
		return getPage("RNDIntLineProtoPage");
	}

	public boolean validateInputs()
	{
		// The zone is checked first; the first failing field gets the error, focus and selection,
		// and the network is then not checked.
		if (!server.getTypeSpec("appletalk.remote.zone").check(zoneTF))
		{
			TypeSpec.DisplayErrorDialog(window, "AppleTalk dial-in zone");
			zoneTF.requestFocus();
			zoneTF.selectAll();
			return false;
		}
		if (!server.getTypeSpec("appletalk.remote.network").check(networkTF))
		{
			TypeSpec.DisplayErrorDialog(window, "AppleTalk dial-in network number");
			networkTF.requestFocus();
			networkTF.selectAll();
			return false;
		}
		return true;
	}

	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		int ref;

		server.addSummaryHeader(0, "AppleTalk Setup", pageName);
		ref = server.setWithSummary(1, "Dial-in Zone", "appletalk.remote.zone", zoneTF.getText(), pageName);
		// Each summary reference is tied to its field, so that summary entry can focus the field.
		server.addFocusAction(ref, zoneTF);
		ref = server.setWithSummary(1, "Dial-in Network", "appletalk.remote.network", networkTF.getText(), pageName);
		server.addFocusAction(ref, networkTF);
		// Written without a summary line, every time this page generates.
		server.set("site.default.appletalk.protocol", "Enabled");
	}

	public void setDefaults()
	{
		String zone = (String)server.get("appletalk.remote.zone");
		String network = (String)server.get("appletalk.remote.network");
		// An unset value shows as an empty field; only the zone is trimmed.
		zoneTF.setText(zone.equals(Server.NO_VALUE) ? "" : zone.trim());
		networkTF.setText(network.equals(Server.NO_VALUE) ? "" : network);
	}
}
