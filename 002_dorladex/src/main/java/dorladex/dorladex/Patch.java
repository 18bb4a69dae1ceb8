/*
 * Returns a constant, so window titles get nothing appended for the patch level.
 */
package dorladex.dorladex;

/**
 * The installed patch level, appended to the version in window titles. This build carries no
 * patch, so the level is empty.
 */
public class Patch
{
	/** The patch letter ("a".."z"), or "" without a patch. */
	public static String getVersion()
	{
		return "";
	}
}
