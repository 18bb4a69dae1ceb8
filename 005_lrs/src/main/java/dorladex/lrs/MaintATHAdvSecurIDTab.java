/*
 * Defines the SecurID tab as five settings in one column, plus an encryption choice row whose
 * value is read from and written to the hash key "encryption".
 */
package dorladex.lrs;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.server.JMSHashtable;

/**
 * The SecurID authentication settings (MaintATHAdvMethodTab), with the encryption choice.
 */
public final class MaintATHAdvSecurIDTab extends MaintATHAdvMethodTab
{
	private JMChoice encryptionCH;

	public MaintATHAdvSecurIDTab()
	{
		super("securid", "<AuthSecurID|SecurID Authentication>",
			new String[] { "primary server", "secondary server", "port", "timeout", "maxtries" },
			new String[] { "<SecurIDPrimary|Primary server>:",
				"<SecurIDSecond|Secondary server>:",
				"<SecurIDPort|Port>:",
				"<SecurIDTimeout|Timeout>:",
				"<SecurIDMaxTries|Max tries>:" },
			new String[] { "SecurID primary server",
				"SecurID secondary server",
				"SecurID server port number",
				"SecurID timeout",
				"SecurID max tries" },
			new int[] { 15, 15, 6, 6, 4 }, null);
	}

	protected void extraLayout()
	{
		// The choice offers only these two values, so the stored encryption is always one of them
		// after generateConfiguration.
		encryptionCH = new JMChoice(new String[] { "DES", "SDI" });
		addRow(LEFT, "<SecurIDEncryption|Encryption>:", encryptionCH);
	}

	protected void extraDefaults(JMSHashtable h)
	{
		encryptionCH.select((String)h.get("encryption"));
	}

	protected void extraConfiguration(JMSHashtable h)
	{
		h.put("encryption", encryptionCH.getSelectedItem());
	}
}
