/*
 * The constructor chosen sets the kind. The string form leaves c null and the colour form leaves
 * str null, so a null c marks a string entry.
 */
package dorladex.dorladex;

import java.awt.Color;

/**
 * One buffered console output: either a string (printed as a line or not) or a colour change.
 */
class ColorOrString
{
	ColorOrString(String str, boolean isLine)
	{
		this.str = str;
		this.isLine = isLine;
	}

	ColorOrString(Color c)
	{
		this.c = c;
	}

	String str;
	boolean isLine;
	Color c;
}
