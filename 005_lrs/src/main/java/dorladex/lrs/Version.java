package dorladex.lrs;

/**
 * Holds the version number, build date and build number.
 */
public class Version
{
   /** Value for the version number. */
   public static String value = "B2.1-1";
   /** Value for the build date. */
   public static String date = "8/21/2001";
   /** The build number. */
   public static long build = 174;
}
