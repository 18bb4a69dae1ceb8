package dorladex.lrs;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;

/**
 * The SecurID authentication settings, kept in the method's part of the authentication data
 * hash (AM_dhash) that the authentication page writes back. Without a precedence level the tab
 * shows the base notice only.
 */
public final class MaintATHAdvSecurIDTab extends MaintATHAdvBaseTab
{
	private static final String METHOD = "securid";
	private String[] keys = { "primary server", "secondary server", "port", "timeout", "maxtries" };
	private String[] prompts = { "<SecurIDPrimary|Primary server>:",
		"<SecurIDSecond|Secondary server>:",
		"<SecurIDPort|Port>:",
		"<SecurIDTimeout|Timeout>:",
		"<SecurIDMaxTries|Max tries>:" };
	private String[] errorNames = { "SecurID primary server",
		"SecurID secondary server",
		"SecurID server port number",
		"SecurID timeout",
		"SecurID max tries" };
	private int[] sizes = { 15, 15, 6, 6, 4 };
	private TextField[] fields;
	private JMChoice encryptionCH;

	public void layoutPage()
	{
		if (!hasPrecedence(METHOD))
		{
			super.layoutPage();
			return;
		}
		LinkLabel title = new LinkLabel("<AuthSecurID|SecurID Authentication>", 5, 5, 1);
		title.setFont(new Font("Helvetica", Font.BOLD, 14));
		gbc.insets = new Insets(2, 4, 2, 4);
		setToGrid(new Rectangle(0, 0, 2, 1), title);
		fields = new TextField[keys.length];
		int row = 1;
		for (int i = 0; i < keys.length; i++)
		{
			fields[i] = new TextField(sizes[i]);
			setToGrid(new Rectangle(0, row, 1, 1), new LinkLabel(prompts[i], 2, 2, 0));
			setToGrid(new Rectangle(1, row++, 1, 1), fields[i]);
		}
		encryptionCH = new JMChoice(new String[] { "DES", "SDI" });
		setToGrid(new Rectangle(0, row, 1, 1), new LinkLabel("<SecurIDEncryption|Encryption>:", 2, 2, 0));
		setToGrid(new Rectangle(1, row++, 1, 1), encryptionCH);
	}

	public String getDisplayName()
	{
		return "";
	}

	public void setDefaults()
	{
		if (fields == null || !hasPrecedence(METHOD))
			return;
		JMSHashtable h = getDataHash(METHOD);
		for (int i = 0; i < keys.length; i++)
		{
			Object v = h.get(keys[i]);
			fields[i].setText(v instanceof String ? (String)v : "");
		}
		encryptionCH.select((String)h.get("encryption"));
	}

	public boolean validateInputs()
	{
		if (fields == null || !hasPrecedence(METHOD))
			return true;
		for (int i = 0; i < keys.length; i++)
			if (!subValidate("authentication." + METHOD + "." + keys[i], fields[i], errorNames[i]))
				return false;
		return true;
	}

	public void generateConfiguration()
	{
		if (fields == null || !hasPrecedence(METHOD))
			return;
		JMSHashtable h = getDataHash(METHOD);
		for (int i = 0; i < keys.length; i++)
			h.put(keys[i], fields[i].getText());
		h.put("encryption", encryptionCH.getSelectedItem());
	}
}
