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
 * The Kerberos authentication settings, kept in the method's part of the authentication data
 * hash (AM_dhash) that the authentication page writes back. Without a precedence level the tab
 * shows the base notice only.
 */
public final class MaintATHAdvKerberosTab extends MaintATHAdvBaseTab
{
	private static final String METHOD = "kerberos";
	private String[] keys = { "primary server", "secondary server", "port", "timeout", "maxtries", "realm", "principle", "instance", "kvno" };
	private String[] prompts = { "<KerberosPrimary|Primary server>:",
		"<KerberosSecond|Secondary server>:",
		"<KerberosPort|Port>:",
		"<KerberosTimeout|Timeout>:",
		"<KerberosMaxTries|Max tries>:",
		"<KerberosRealm|Realm>:",
		"<KerberosPrinciple|Principle>:",
		"<KerberosInstance|Instance>:",
		"<KerberosKvno|Key version number>:" };
	private String[] errorNames = { "Kerberos primary server",
		"Kerberos secondary server",
		"Kerberos server port number",
		"Kerberos timeout",
		"Kerberos max tries",
		"Kerberos realm",
		"Kerberos principle",
		"Kerberos instance",
		"Kerberos key version number" };
	private int[] sizes = { 15, 15, 6, 6, 4, 24, 24, 24, 4 };
	private TextField[] fields;
	private JMCheckbox encryptionCB;
	private PasswordPanel secretPP;

	public void layoutPage()
	{
		if (!hasPrecedence(METHOD))
		{
			super.layoutPage();
			return;
		}
		LinkLabel title = new LinkLabel("<AuthKerberos|Kerberos Authentication>", 5, 5, 1);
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
		encryptionCB = new JMCheckbox("<KerberosEncryption|Encryption> enabled");
		setToGrid(new Rectangle(0, row++, 2, 1), encryptionCB);
		secretPP = new PasswordPanel(script, "<KerberosAuthenticator|Authenticator>:", 20,
			server.getTypeSpec("authentication.kerberos.authenticator"), "No Kerberos authenticator");
		secretPP.setTitle("Enter Kerberos Authenticator");
		setToGrid(new Rectangle(0, row, 1, 1), new LinkLabel("<KerberosAuthenticator|Authenticator>:", 2, 2, 0));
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
		encryptionCB.setState("Enabled".equalsIgnoreCase((String)h.get("encryption")));
	}

	public boolean validateInputs()
	{
		if (fields == null || !hasPrecedence(METHOD))
			return true;
		for (int i = 0; i < keys.length; i++)
			if (!subValidate("authentication." + METHOD + "." + keys[i], fields[i], errorNames[i]))
				return false;
		if (secretPP.getText() != null
			&& !server.getTypeSpec("authentication.kerberos.authenticator").check(secretPP.getText()))
		{
			TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "Kerberos authenticator");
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
		h.put("encryption", encryptionCB.getState() ? "Enabled" : "Disabled");
		if (secretPP.isChanged())
			h.put("authenticator", secretPP.getText());
	}
}
