package dorladex.lrs;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * The Radius authentication settings, kept in the method's part of the authentication data
 * hash (AM_dhash) that the authentication page writes back. Without a precedence level the tab
 * shows the base notice only.
 */
public final class MaintATHAdvRadiusTab extends MaintATHAdvBaseTab
{
	private static final String METHOD = "radius";
	private String[] keys = { "primary server", "secondary server", "port", "timeout", "maxtries", "accounting primary server", "accounting secondary server", "accounting port" };
	private String[] prompts = { "<RadiusPrimary|Primary server>:",
		"<RadiusSecond|Secondary server>:",
		"<RadiusPort|Port>:",
		"<RadiusTimeout|Timeout>:",
		"<RadiusMaxTries|Max tries>:",
		"<RadiusAccountingPrimary|Accounting primary server>:",
		"<RadiusAccountingSecond|Accounting secondary server>:",
		"<RadiusAccountingPort|Accounting port>:" };
	private String[] errorNames = { "radius primary server",
		"radius secondary server",
		"radius server port number",
		"radius timeout",
		"radius max tries",
		"radius accounting primary server",
		"radius accounting secondary server",
		"radius accounting server port number" };
	private int[] sizes = { 15, 15, 6, 6, 4, 15, 15, 6 };
	TextField[] fields;
	private JMCheckbox accountingCB;
	private PasswordPanel secretPP;

	public void layoutPage()
	{
		if (!hasPrecedence(METHOD))
		{
			super.layoutPage();
			return;
		}
		LinkLabel title = new LinkLabel("<AuthRadius|Radius Authentication>", 5, 5, 1);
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
		accountingCB = new JMCheckbox("<RadiusAccounting|Accounting> enabled");
		setToGrid(new Rectangle(0, row++, 2, 1), accountingCB);
		secretPP = new PasswordPanel(script, "<RadiusSecret|Secret key>:", 20,
			server.getTypeSpec("authentication.radius.secret"), "No Radius secret key");
		secretPP.setTitle("Enter Radius Secret Key");
		setToGrid(new Rectangle(0, row, 1, 1), new LinkLabel("<RadiusSecret|Secret key>:", 2, 2, 0));
		setToGrid(new Rectangle(1, row++, 1, 1), secretPP);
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
		accountingCB.setState("Enabled".equalsIgnoreCase((String)h.get("accounting")));
	}

	public boolean validateInputs()
	{
		if (fields == null || !hasPrecedence(METHOD))
			return true;
		for (int i = 0; i < keys.length; i++)
			if (!subValidate("authentication." + METHOD + "." + keys[i], fields[i], errorNames[i]))
				return false;
		if (secretPP.getText() != null
			&& !server.getTypeSpec("authentication.radius.secret").check(secretPP.getText()))
		{
			TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "radius server secret key");
			return false;
		}
		return true;
	}

	public void generateConfiguration()
	{
		if (fields == null || !hasPrecedence(METHOD))
			return;
		JMSHashtable h = getDataHash(METHOD);
		for (int i = 0; i < keys.length; i++)
			h.put(keys[i], fields[i].getText());
		h.put("accounting", accountingCB.getState() ? "Enabled" : "Disabled");
		if (secretPP.isChanged())
			h.put("secret", secretPP.getText());
	}
}
