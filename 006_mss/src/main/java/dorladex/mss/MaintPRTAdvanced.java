package dorladex.mss;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;

/**
 *   <P>The common advanced page for all <I>jm</I> serial
 *   ports.
 *
 *   @see dorladex.dorladex.Advanced
 *
 *!  @memo The common advanced page for all <I>jm</I> serial ports.
 */
public final class MaintPRTAdvanced extends Advanced
{

public MaintPRTAdvanced(Script s)
	{ init(s, false); }

public void restartPage()
				{
				restart();
				validate();
				}

public void createTabs()
				{
				Debug.report("MaintPRTAdvanced.createTabs");
				// One try covers all four tabs, so a failing addTab skips every tab after it, and
				// the exception is only logged.
				try
				{
				addTab("General", null, 
					"MaintPRTAdvSerialGenTab");
				addTab("Characteristics", null, 
					"MaintPRTAdvSerialCharTab");
				addTab("Terminal", null, 
					"MaintPRTAdvSerialTermTab");
				addTab("Dedicated/Preferred", null, 
					"MaintPRTAdvDedPrefTermTab");
				}
				catch(Exception e) { Debug.printStackTrace(e); }
				}


/**
 * Replaces only the first occurrence of s1, so s1 must occur in old. For example, replacing "-"
 * with "+" in "a-b-c" gives "a+b-c".
 */
public static String replaceString(String old,
String s1, String s2)
				{
				int loc = old.indexOf(s1);
				return old.substring(0, loc) + s2 +
					old.substring(loc+s1.length());
				}
}
