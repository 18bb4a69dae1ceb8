/*
 * Lets the user edit six server addresses (name, time and NBNS, each with a backup) as IP address
 * fields, keyed by the "ip.*" settings in specs. setDefaults loads each field from the server and
 * stores its text in shown. validateInputs and generateConfiguration then touch only fields whose
 * text differs from what was shown, so setDefaults must run before either of them.
 */
package dorladex.lrs;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.TypeSpec;

/**
 * The name, time and NBNS servers, each with a backup.
 */
public final class MaintTCPIPNetServPage extends GBRelativePage
{
	/**
	 * specs, names and the prompts in layoutPage are parallel: index i of each describes the same
	 * field, so all three must keep the same order and length.
	 */
	private String[] specs = { "ip.name server", "ip.backup name server", "ip.time server",
		"ip.backup time server", "ip.nbns server", "ip.backup nbns server" };
	private String[] names = { "name server", "backup name server", "time server", "backup time server",
		"NBNS server", "backup NBNS server" };
	IPAddressFlowField[] fields;
	/** The texts shown by setDefaults: a field left as it was is not written back. */
	private String[] shown;

	public void layoutPage()
	{
		String[] prompts = { "<NameServer|Name server>:", "Backup name server:", "<TimeServer|Time server>:",
			"Backup time server:", "<NBNSServer|NBNS server>:", "Backup NBNS server:" };
		fields = new IPAddressFlowField[specs.length];
		addLinePrompt("Enter the addresses of the network servers this " + script.getFamily() + " uses:");
		for (int i = 0; i < specs.length; i++)
		{
			fields[i] = new IPAddressFlowField();
			addLeftPrompt(prompts[i]);
			addRightComponent(fields[i]);
		}
	}

	public String getDisplayName()
	{
		return "Network Services";
	}

	public boolean validateInputs()
	{
		for (int i = 0; i < fields.length; i++)
			if (!fields[i].getText().equals(shown[i]) && !server.getTypeSpec(specs[i]).check(fields[i]))
			{
				TypeSpec.DisplayErrorDialog(window, names[i]);
				fields[i].requestFocus();
				fields[i].selectAll();
				return false;
			}
		return true;
	}

	public void generateConfiguration()
	{
		for (int i = 0; i < fields.length; i++)
			if (!fields[i].getText().equals(shown[i]))
				server.set(specs[i], fields[i].getText());
	}

	public void setDefaults()
	{
		shown = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
		{
			fields[i].setText((String)server.get(specs[i]));
			shown[i] = fields[i].getText();
		}
	}
}
