/*
 * Edits the remote address range as two text fields and stores it as one value in the shared site
 * hash. setDefaults splits the stored value at spaces into the two fields. validateInputs accepts
 * both fields blank or each field a valid address. generateConfiguration joins them with a single
 * space, or writes Server.NO_VALUE when the first field is blank.
 */
package dorladex.lrs;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.StringTokenizer;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * The range of IP addresses a site's remote end may use ("ip.remote address": the first and the
 * last address, separated by a space; unset when both fields are empty).
 */
public final class MaintSTEIPAddrTab extends MaintSTEAdvBaseTab
{
	private TextField startTF = new TextField(16);
	private TextField endTF = new TextField(16);
	/**
	 * Set in setDefaults and used again by generateConfiguration.
	 */
	private JMSHashtable siteInfo;

	public void layoutPage()
	{
		LinkLabel primaryPrompt = new LinkLabel("Site " + getSiteName() + " IP Address", 5, 5, 0);
		primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));
		LinkLabel prompt = new LinkLabel(
			"The <SiteRemoteAddress|remote address range> the remote end of this site may use.\n" +
			"Leave both fields empty to accept any address.", 5, 5, 0);
		setToGrid(new Rectangle(0, 0, 4, 1), primaryPrompt);
		setToGrid(new Rectangle(0, 1, 4, 1), prompt);
		setToGrid(new Rectangle(0, 2, 2, 1), new LinkLabel("First address:", 2, 2, 0),
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(2, 2, 2, 1), startTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(0, 3, 2, 1), new LinkLabel("Last address:", 2, 2, 0),
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(2, 3, 2, 1), endTF, GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	public void setDefaults()
	{
		siteInfo = (JMSHashtable)script.getDatabaseItem("currSiteHash");
		StringTokenizer st = new StringTokenizer((String)siteInfo.findInHash("ip.remote address"), " ");
		startTF.setText(st.hasMoreTokens() ? st.nextToken() : "");
		endTF.setText(st.hasMoreTokens() ? st.nextToken() : "");
	}

	/**
	 * Both addresses or neither.
	 */
	public boolean validateInputs()
	{
		// Fields holding only spaces count as blank.
		if (startTF.getText().trim().length() == 0 && endTF.getText().trim().length() == 0)
			return true;
		TextField fields[] = { startTF, endTF };
		// The first field is checked before the last; only the first failure is reported and
		// focused.
		for (int i = 0; i < 2; i++)
			if (!TypeSpec.ipaddress().check(fields[i]))
			{
				TypeSpec.DisplayErrorDialog(window, i == 0 ? "first remote address" : "last remote address");
				fields[i].requestFocus();
				return false;
			}
		return true;
	}

	public void generateConfiguration()
	{
		String first = startTF.getText().trim();
		siteInfo.putToHash("ip.remote address",
			first.length() == 0 ? Server.NO_VALUE : first + " " + endTF.getText().trim());
	}

	public String getDisplayName()
	{
		return "Site Maintenance: IP Address";
	}
}
