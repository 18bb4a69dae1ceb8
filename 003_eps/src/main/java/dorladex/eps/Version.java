/*
 * Holds the version label, release date and build number as static fields.
 */
package dorladex.eps;

public class Version
  {
  public  static String	value = "B2.1-1" ;
  public  static String date = "8/21/2001" ;
  public  static long build = 172l ;
  }
