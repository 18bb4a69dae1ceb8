/*
 * Holds static release identification: a version label, a release date string and a numeric build
 * count.
 */
package dorladex.mss;

public class Version {
  public static String value = "B2.1-1";
  public static String date = "8/21/2001";
  public static long build = 153L;
}
