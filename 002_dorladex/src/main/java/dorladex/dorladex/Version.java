/*
 * These are public static fields that any class can read, and also change, since none of them is
 * final.
 */
package dorladex.dorladex;

/**
 * Holds the version number, build date and build number of the core package.
 */
public class Version
{
	public static String value = "B2.1-1";
	public static String date = "8/21/2001";
	public static long build = 117;
}
