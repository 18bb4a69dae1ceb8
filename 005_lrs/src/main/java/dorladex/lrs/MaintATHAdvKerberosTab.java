/*
 * Defines the Kerberos tab as nine text settings plus two extra rows. Realm, principle and
 * instance go in the second column, and the rest in the first. The encryption checkbox and the
 * authenticator field sit in the second column, with the authenticator's prompt on a row above it.
 * The authenticator is checked only when it has text, and it is written only when it was changed.
 */
package dorladex.lrs;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * The Kerberos authentication settings (MaintATHAdvMethodTab), with the encryption switch and
 * the authenticator; the realm, principle, instance and key version make the second column.
 */
public final class MaintATHAdvKerberosTab extends MaintATHAdvMethodTab
{
	private JMCheckbox encryptionCB;
	private PasswordPanel secretPP;

	public MaintATHAdvKerberosTab()
	{
		super("kerberos", "<AuthKerberos|Kerberos Authentication>",
			new String[] { "primary server", "secondary server", "port", "timeout", "maxtries",
				"realm", "principle", "instance", "kvno" },
			new String[] { "<KerberosPrimary|Primary server>:",
				"<KerberosSecond|Secondary server>:",
				"<KerberosPort|Port>:",
				"<KerberosTimeout|Timeout>:",
				"<KerberosMaxTries|Max tries>:",
				"<KerberosRealm|Realm>:",
				"<KerberosPrinciple|Principle>:",
				"<KerberosInstance|Instance>:",
				"<KerberosKvno|Key version number>:" },
			new String[] { "Kerberos primary server",
				"Kerberos secondary server",
				"Kerberos server port number",
				"Kerberos timeout",
				"Kerberos max tries",
				"Kerberos realm",
				"Kerberos principle",
				"Kerberos instance",
				"Kerberos key version number" },
			new int[] { 15, 15, 6, 6, 4, 24, 24, 24, 4 },
			new int[] { LEFT, LEFT, LEFT, LEFT, LEFT, RIGHT, RIGHT, RIGHT, LEFT });
	}

	protected void extraLayout()
	{
		encryptionCB = new JMCheckbox("<KerberosEncryption|Encryption> enabled");
		// A null prompt makes the checkbox span both cells of its row.
		addRow(RIGHT, null, encryptionCB);
		secretPP = new PasswordPanel(script, "<KerberosAuthenticator|Authenticator>:", 20,
			server.getTypeSpec("authentication.kerberos.authenticator"), "No Kerberos authenticator");
		secretPP.setTitle("Enter Kerberos Authenticator");
		addRow(RIGHT | ABOVE, "<KerberosAuthenticator|Authenticator>:", secretPP);
	}

	protected void extraDefaults(JMSHashtable h)
	{
		// Any stored value other than "Enabled" (ignoring case), or none at all, leaves the box
		// unchecked.
		encryptionCB.setState("Enabled".equalsIgnoreCase((String)h.get("encryption")));
	}

	protected boolean extraValidate()
	{
		// A null text skips the type check, so leaving the authenticator unset is accepted.
		if (secretPP.getText() != null
			&& !server.getTypeSpec("authentication.kerberos.authenticator").check(secretPP.getText()))
		{
			TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "Kerberos authenticator");
			return false;
		}
		return true;
	}

	protected void extraConfiguration(JMSHashtable h)
	{
		h.put("encryption", encryptionCB.getState() ? "Enabled" : "Disabled");
		// An unchanged panel leaves the stored authenticator in the hash as it was.
		if (secretPP.isChanged())
			h.put("authenticator", secretPP.getText());
	}
}
