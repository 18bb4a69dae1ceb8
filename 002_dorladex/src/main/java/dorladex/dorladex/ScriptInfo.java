/*
 * Answers, for one OEM and family pair, the family's directory, icon base name and manual suffix
 * by asking ConfigParser on every call. Nothing is cached, so each getter returns what
 * ConfigParser gives at that moment.
 */
package dorladex.dorladex;

/**
 * What the launcher knows about one installed script family: its name, the directory (package)
 * that holds its classes, images and help, its icon and its on-line manual suffix. Every value
 * comes from ezconfig.xml through ConfigParser, with ConfigParser's defaults for a family that
 * the file leaves out, so building one never fails for such a family.
 */
public class ScriptInfo
{

	private String oem;
	private String family;

	/**
	 * The OEM and family the program was started with (MainClass).
	 */
	public ScriptInfo()
	{
		this(MainClass.getOEM(), MainClass.getFamily());
	}

	public ScriptInfo(String oem, String family)
	{
		this.oem = oem;
		this.family = family;
	}

	/** The family as given, for example "LRS". */
	public String getFamilyName()
	{
		return family;
	}

	/** The directory of the family's classes and resources, for example "lrs". */
	public String getDirectoryName()
	{
		// A null family returns null here and in the other getters without asking ConfigParser.
		if (family == null)
			return null;
		return ConfigParser.getDirName(oem, family);
	}

	/**
	 * The base name of the family icon under dorladex/&lt;dir&gt;/images/, for example "LRS" for
	 * "/dorladex/lrs/images/LRS.gif".
	 */
	public String getIconName()
	{
		if (family == null)
			return null;
		String icon = ConfigParser.getIcon(oem, family);
		// Keeps only the part after the last slash, then drops a ".gif" ending of any case:
		// "images/LRS.GIF" gives "LRS", and "LRS" stays "LRS".
		int slash = icon.lastIndexOf('/');
		if (slash >= 0)
			icon = icon.substring(slash + 1);
		if (icon.toLowerCase().endsWith(".gif"))
			icon = icon.substring(0, icon.length() - 4);
		return icon;
	}

	/** The family's part of the on-line manual URL, or null when it has none. */
	public String getOnlineHelpURLSuffix()
	{
		if (family == null)
			return null;
		return ConfigParser.getHelpDir(oem, family);
	}

	/**
	 * Network discovery (IPDiscoveryThread) serves every family: by the OEM's discovery string,
	 * or by hardware address when there is none.
	 */
	public boolean supportsIPDiscovery()
	{
		return true;
	}
}
