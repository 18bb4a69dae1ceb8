/*
 * Declares the six wireless nodes with their allowed values and command templates, and fills them
 * by scanning the output of show 80211 for each label in LABELS. LABELS and CHILDREN are parallel
 * arrays: the value after LABELS[i] goes to the node CHILDREN[i], so both must keep the same
 * order.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

/**
 * The 802.11 (wireless) settings of a unit with a wireless card, as Maint80211Page edits them:
 * on/off, network mode (adhoc/infrastructure), MAC address source (card/mss), ESS ID (quoted, or
 * None), channel (Any, 1-11) and region.
 */
public class WirelessCN extends CategoryNode
{
	private static final String[] LABELS = { "802.11:", "Network Mode:", "MAC Address:", "ESS ID:",
			"Channel:", "Region:" };
	private static final String[] CHILDREN = { "80211", "network mode", "mac address", "ESS ID",
			"channel", "region" };

	public void addChildren()
	{
		String[] channelList = { "Any", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
		String[] regionList = { "FCC", "IC", "ETSI", "Spain", "France", "MKK" };
		String[] modeList = { "adhoc", "infrastructure" };
		String[] macList = { "card", "mss" };
		// Besides letters and digits, an ESS ID may hold a space, underscore, hyphen or dot.
		char[] otherIDChars = { ' ', '_', '-', '.' };

		addChildDataNode("80211", TypeSpec.enableddisabled(), "80211 %v", 0);
		addChildDataNode("network mode", new TypeSpec(modeList, true), "80211 networkmode %v", 0);
		addChildDataNode("mac address", new TypeSpec(macList, true), "80211 macaddress %v", 0);
		// The value carries its own quotes (or is None), so the command adds none.
		addChildDataNode("ESS ID", TypeSpec.alphanumericOrNone(1, 32, otherIDChars), "80211 essid %v", 0);
		addChildDataNode("channel", new TypeSpec(channelList, true), "80211 channel %v", 0);
		addChildDataNode("region", new TypeSpec(regionList, true), "80211 region %v", 0);
	}

	/**
	 * show 80211 gives one label per setting, the value running to the end of its line:
	 * "802.11:  Enabled", "Network Mode:  Ad Hoc", "MAC Address:  MSS", "ESS ID:  lab net",
	 * "Channel:  Any", "Region:  FCC".
	 */
	public boolean getValuesFromServer()
	{
		String res;
		try
		{
			res = server.sendCommand("show 80211");
		}
		catch (InDemoModeException e)
		{
			res = "802.11:  Disabled\nNetwork Mode:  Infrastructure\nMAC Address:  MSS\nESS ID:  (undefined)\nChannel:  Any\nRegion:  FCC\n";
		}
		for (int i = 0; i < LABELS.length; i++)
		{
			int k = res.indexOf(LABELS[i]);
			// A label missing from the output leaves that node's value as it was.
			if (k == -1)
				continue;
			k += LABELS[i].length();
			int e = res.indexOf('\n', k);
			// The value runs from just after the label to the line end, or to the end of the
			// output on the last line, and is then trimmed. For example, "Channel:  Any" gives
			// "Any".
			String val = res.substring(k, e == -1 ? res.length() : e).trim();
			// Index 1 turns "Ad Hoc" into adhoc and any other text into infrastructure. Index 2
			// lowercases "MSS" to mss. Index 3 wraps a name in quotes and turns an empty or
			// (undefined) value into None. Channel and region keep the device's text.
			if (i == 1)
				val = val.equalsIgnoreCase("Ad Hoc") ? "adhoc" : "infrastructure";
			else if (i == 2)
				val = val.toLowerCase();
			else if (i == 3)
				val = (val.length() == 0 || val.equals("(undefined)")) ? "None" : "\"" + val + "\"";
			setChildValue(CHILDREN[i], val);
		}
		return true;
	}
}
