/*
 * Edits two settings, the AppleTalk dial-in zone and network number. Each is read into a text
 * field, checked against its server type spec, and written back as typed.
 */
package dorladex.lrs;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.TypeSpec;

/**
 * AppleTalk dial-in: the zone and the network number given to remote AppleTalk nodes.
 */
public final class MaintATDialInPage extends GBRelativePage
{
	private TextField zoneTF, networkTF;

	public void layoutPage()
	{
		zoneTF = new TextField(24);
		networkTF = new TextField(6);
		addLinePrompt("Enter the zone and network number that remote <ATRemote|AppleTalk dial-in> nodes use:");
		addLeftPrompt("<ATZone|Zone>:");
		addRightComponent(zoneTF);
		addLeftPrompt("<ATNetwork|Network number>:");
		addRightComponent(networkTF);
	}

	public String getDisplayName()
	{
		return "AppleTalk Dial-in";
	}

	public boolean validateInputs()
	{
		// The zone is checked first. The first failure shows an error, then focuses and selects
		// the bad field, so the user can retype it at once.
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
		// Values are written as typed, without trimming; validateInputs has already run the type
		// checks on them.
		server.set("appletalk.remote.zone", zoneTF.getText());
		server.set("appletalk.remote.network", networkTF.getText());
	}

	public void setDefaults()
	{
		zoneTF.setText((String)server.get("appletalk.remote.zone"));
		networkTF.setText((String)server.get("appletalk.remote.network"));
	}
}
