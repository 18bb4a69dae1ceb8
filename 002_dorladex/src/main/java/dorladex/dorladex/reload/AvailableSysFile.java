/*
 * Plain public-field record with no behavior; every field is null until a user fills it.
 */
package dorladex.dorladex.reload;

/**
 * A firmware file offered for reload: the text shown in the list, its version (e.g. "V3.6/1")
 * and the URL it is fetched from.
 */
public class AvailableSysFile
{
	public String description;
	public String version;
	public String url;
}
