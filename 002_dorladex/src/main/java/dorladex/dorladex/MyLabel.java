/*
 * A plain AWT Label; the constructor only passes the text and alignment on.
 */
package dorladex.dorladex;

import java.awt.Label;

/**
 * The status line label of the EZLink and help browser windows.
 */
public class MyLabel extends Label
{
	public MyLabel(String text, int alignment)
	{
		super(text, alignment);
	}
}
