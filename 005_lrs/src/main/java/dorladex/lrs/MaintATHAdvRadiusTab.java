/*
 * Defines the Radius tab as eight text settings plus two extra rows. The three accounting settings
 * go in the second column, each with its prompt on the row above its field, and the accounting
 * checkbox goes below them. The secret key field follows the other settings in the first column.
 * The secret is checked only when it has text, and it is written only when it was changed.
 */
package dorladex.lrs;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * The Radius authentication settings (MaintATHAdvMethodTab), with the accounting switch and the
 * secret key; the accounting settings make the second column.
 */
public final class MaintATHAdvRadiusTab extends MaintATHAdvMethodTab
{
	private JMCheckbox accountingCB;
	private PasswordPanel secretPP;

	public MaintATHAdvRadiusTab()
	{
		super("radius", "<AuthRadius|Radius Authentication>",
			new String[] { "primary server", "secondary server", "port", "timeout", "maxtries",
				"accounting primary server", "accounting secondary server", "accounting port" },
			new String[] { "<RadiusPrimary|Primary server>:",
				"<RadiusSecond|Secondary server>:",
				"<RadiusPort|Port>:",
				"<RadiusTimeout|Timeout>:",
				"<RadiusMaxTries|Max tries>:",
				"<RadiusAccountingPrimary|Accounting primary server>:",
				"<RadiusAccountingSecond|Accounting secondary server>:",
				"<RadiusAccountingPort|Accounting port>:" },
			new String[] { "radius primary server",
				"radius secondary server",
				"radius server port number",
				"radius timeout",
				"radius max tries",
				"radius accounting primary server",
				"radius accounting secondary server",
				"radius accounting server port number" },
			new int[] { 15, 15, 6, 6, 4, 15, 15, 6 },
			new int[] { LEFT, LEFT, LEFT, LEFT, LEFT, RIGHT | ABOVE, RIGHT | ABOVE, RIGHT | ABOVE });
	}

	protected void extraLayout()
	{
		accountingCB = new JMCheckbox("<RadiusAccounting|Accounting> enabled");
		// After the three accounting rows (rows 0 to 5), the checkbox takes row 6 of the second
		// column, across both cells.
		addRow(RIGHT, null, accountingCB);
		secretPP = new PasswordPanel(script, "<RadiusSecret|Secret key>:", 20,
			server.getTypeSpec("authentication.radius.secret"), "No Radius secret key");
		secretPP.setTitle("Enter Radius Secret Key");
		addRow(LEFT, "<RadiusSecret|Secret key>:", secretPP);
	}

	protected void extraDefaults(JMSHashtable h)
	{
		// Only "Enabled" (ignoring case) checks the box.
		accountingCB.setState("Enabled".equalsIgnoreCase((String)h.get("accounting")));
	}

	protected boolean extraValidate()
	{
		if (secretPP.getText() != null
			&& !server.getTypeSpec("authentication.radius.secret").check(secretPP.getText()))
		{
			// Unlike the text fields, this error does not move the focus.
			TypeSpec.DisplayErrorDialog(script.getScriptWindow(), "radius server secret key");
			return false;
		}
		return true;
	}

	protected void extraConfiguration(JMSHashtable h)
	{
		h.put("accounting", accountingCB.getState() ? "Enabled" : "Disabled");
		// An unchanged panel leaves the stored secret as it was.
		if (secretPP.isChanged())
			h.put("secret", secretPP.getText());
	}
}
