/*
 * Defines the Netware tab as two file-server settings in a single column, with no extra rows.
 */
package dorladex.lrs;

/**
 * The Netware authentication settings (MaintATHAdvMethodTab).
 */
public final class MaintATHAdvNetwareTab extends MaintATHAdvMethodTab
{
	public MaintATHAdvNetwareTab()
	{
		super("netware", "<AuthNetware|Netware Authentication>",
			new String[] { "primary server", "secondary server" },
			new String[] { "<NetwarePrimary|Primary file server>:",
				"<NetwareSecond|Secondary file server>:" },
			new String[] { "Netware primary file server",
				"Netware secondary file server" },
			new int[] { 24, 24 }, null);
	}
}
