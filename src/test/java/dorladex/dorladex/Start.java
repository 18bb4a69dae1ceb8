/*
 * Sets MainClass.families to four family names, so a test can start a family's script or read the
 * product database without the program's start class.
 */
package dorladex.dorladex;

/**
 * The families the program's start class (EZWebCon) names, for tests that start a family's
 * script or read the product database without it.
 */
public final class Start
{
	private Start()
	{
	}

	public static void families()
	{
		MainClass.families = new String[] { "EPS", "ETS", "LRS", "MSS" };
	}
}
