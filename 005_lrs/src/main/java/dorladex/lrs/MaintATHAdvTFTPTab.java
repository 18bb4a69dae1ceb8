package dorladex.lrs;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;

/**
 * The TFTP authentication settings, kept in the method's part of the authentication data
 * hash (AM_dhash) that the authentication page writes back. Without a precedence level the tab
 * shows the base notice only.
 */
public final class MaintATHAdvTFTPTab extends MaintATHAdvBaseTab
{
	private static final String METHOD = "tftp";
	private String[] keys = { "primary server", "secondary server", "filename" };
	private String[] prompts = { "<TFTPPrimary|Primary server>:",
		"<TFTPSecond|Secondary server>:",
		"<TFTPFilename|Password file>:" };
	private String[] errorNames = { "TFTP primary server",
		"TFTP secondary server",
		"TFTP password file name" };
	private int[] sizes = { 15, 15, 30 };
	private TextField[] fields;

	public void layoutPage()
	{
		if (!hasPrecedence(METHOD))
		{
			super.layoutPage();
			return;
		}
		LinkLabel title = new LinkLabel("<AuthTFTP|TFTP Authentication>", 5, 5, 1);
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
	}
}
