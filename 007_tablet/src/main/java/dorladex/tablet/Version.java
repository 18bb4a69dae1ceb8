package dorladex.tablet;

/**
 * Version specifies the version of the application.
 *
 */

public class Version {
    /**
     * Shown in the frame title together with Patch.getVersion().
     */
    public static String value = "B2.1-1";
    public static String date = "8/21/2001";
    public static long build = 117;
}
