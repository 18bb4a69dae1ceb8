/*
 * Defines the TFTP tab as two server settings and a password file name, all in one column with no
 * extra rows.
 */
package dorladex.lrs;

/**
 * The TFTP authentication settings (MaintATHAdvMethodTab).
 */
public final class MaintATHAdvTFTPTab extends MaintATHAdvMethodTab
{
	public MaintATHAdvTFTPTab()
	{
		super("tftp", "<AuthTFTP|TFTP Authentication>",
			new String[] { "primary server", "secondary server", "filename" },
			new String[] { "<TFTPPrimary|Primary server>:",
				"<TFTPSecond|Secondary server>:",
				"<TFTPFilename|Password file>:" },
			new String[] { "TFTP primary server",
				"TFTP secondary server",
				"TFTP password file name" },
			new int[] { 15, 15, 30 }, null);
	}
}
