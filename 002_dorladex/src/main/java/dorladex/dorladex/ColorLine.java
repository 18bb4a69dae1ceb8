/*
 * Keeps the text in a StringBuffer, so the line can grow one character at a time or be cut back in
 * place; getText returns a String copy of the current contents.
 */
package dorladex.dorladex;

import java.awt.Color;

/**
 * One line of a ColoredListCanvas: its text, which can still grow or shrink, and its colour.
 */
class ColorLine
{
	ColorLine(String text, Color color)
	{
		this.text = new StringBuffer(text);
		this.color = color;
	}

	String getText()
	{
		return text.toString();
	}

	int length()
	{
		return text.length();
	}

	void setLength(int len)
	{
		// A larger len pads the buffer with null characters, and a negative len throws.
		text.setLength(len);
	}

	void append(char ch)
	{
		text.append(ch);
	}

	void setColor(Color color)
	{
		this.color = color;
	}

	Color getColor()
	{
		return color;
	}

	private StringBuffer text;
	private Color color;
}
