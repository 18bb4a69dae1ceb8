/*
 * Takes the first and last address of the remote-node pool in two IP address fields, checks them,
 * and writes the pair as one space-separated value of the default site. nextPage stores both texts
 * in the database before choosing the NetWare, AppleTalk or line protocol page from the "Enabled"
 * flags stored for those pages. generateConfiguration stores them again and writes the site
 * settings.
 */
package dorladex.lrs;

import java.util.StringTokenizer;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * TCP/IP for remote node users: the range of IP addresses given to them. The range goes to the
 * default site (the site of users without their own) and into the database items
 * "RNDIntIPRangeStart"/"RNDIntIPRangeEnd", the defaults of the user pages.
 */
public final class RNDIntIPPage extends GBRelativePage
{
	private IPAddressEntryField startEF, endEF;

	public void layoutPage()
	{
		startEF = new IPAddressEntryField();
		endEF = new IPAddressEntryField();
		addLinePrompt("Enter the range of <IPAddress|IP addresses> that the " + script.getFamily()
			+ " gives to <RemoteNodeDef|remote node> users\nwhen they connect. The addresses must be unused "
			+ "addresses of the local network.");
		addLeftPrompt("First address:");
		addRightComponent(startEF);
		addLeftPrompt("Last address:");
		addRightComponent(endEF);
	}

	public String getDisplayName()
	{
		return "TCP/IP Setup";
	}

	public Page nextPage()
	{
		saveDbaseValues();
		// NetWare comes before AppleTalk; when neither flag equals "Enabled", the line protocol
		// page follows.
		if ("Enabled".equals(server.getItemFromDatabase("RNDIntNWPage")))
			return getPage("RNDIntNWPage");
		if ("Enabled".equals(server.getItemFromDatabase("RNDIntATPage")))
			return getPage("RNDIntATPage");
		return getPage("RNDIntLineProtoPage");
	}

	/**
	 * Both addresses must be host addresses, the last not below the first.
	 */
	public boolean validateInputs()
	{
		if (!usable(startEF.getText()))
			return refuse(startEF, "first");
		if (!usable(endEF.getText()))
			return refuse(endEF, "last");
		if (value(endEF.getText()) < value(startEF.getText()))
		{
			ButtonDialog.Report(window, "Bad Address Range",
				"The last address of the range must not be below the first address.");
			endEF.requestFocus();
			return false;
		}
		return true;
	}

	private static boolean usable(String address)
	{
		return TypeSpec.ipaddress().check(address) && !address.equals("0.0.0.0")
			&& !address.equals("255.255.255.255");
	}

	private boolean refuse(IPAddressEntryField field, String which)
	{
		ButtonDialog.Report(window, "Bad IP Address",
			"Enter a valid IP address for the " + which + " address of the range.");
		field.requestFocus();
		return false;
	}

	/** The address as a number, for comparing two addresses. */
	private static long value(String address)
	{
		long v = 0;
		StringTokenizer st = new StringTokenizer(address, ".");
		while (st.hasMoreTokens())
			v = v * 256 + Long.parseLong(st.nextToken().trim());
		return v;
	}

	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		int ref;

		saveDbaseValues();
		server.addSummaryHeader(0, "TCP/IP Setup", pageName);
		server.set("site.default.ip.protocol", "Enabled");
		ref = server.setWithSummary(1, "Remote Address Range", "site.default.ip.remote address",
			startEF.getText() + " " + endEF.getText(), pageName);
		// Only the first field is tied to the summary line.
		server.addFocusAction(ref, startEF);
	}

	private void saveDbaseValues()
	{
		server.addItemToDatabase("RNDIntIPRangeStart", startEF.getText());
		server.addItemToDatabase("RNDIntIPRangeEnd", endEF.getText());
	}

	/**
	 * The default site's range is "first last"; an unset range leaves the fields as created.
	 */
	public void setDefaults()
	{
		String range = (String)server.get("site.default.ip.remote address");
		if (range == null || range.equals(Server.NO_VALUE))
			return;
		StringTokenizer st = new StringTokenizer(range, " ");
		// A range with a single token sets only the first field.
		if (st.hasMoreTokens())
			startEF.setText(st.nextToken());
		if (st.hasMoreTokens())
			endEF.setText(st.nextToken());
	}
}
