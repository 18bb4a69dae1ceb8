/*
 * Wraps LinkLabel markup to the label's width: rewrap walks the text one character at a time,
 * tracks whether it is in plain text, a link name or a link text, measures only the characters
 * that will be displayed, and rejoins the words with a space or a line break before handing the
 * result to setLabel. setText and a change of width both trigger it.
 */
package dorladex.dorladex;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A LinkLabel whose text is wrapped to the label's width: line breaks go at spaces (never inside
 * a link name), and the text is wrapped again whenever the width changes.
 */
public class WrapLinkLabel extends LinkLabel
{
	/** Width to wrap to before the label has been laid out. */
	private static final int DEFAULT_WIDTH = 300;

	private String text = "";
	/**
	 * Width of the last wrap; -1 matches no real width, so the first setBounds always wraps.
	 */
	private int wrapWidth = -1;

	/**
	 * @param margin the margin on every side, in pixels
	 * @param font the font of the text
	 */
	public WrapLinkLabel(int margin, Font font)
	{
		// LinkLabel needs a non-empty label to set itself up.
		super(" ", margin, margin, LEFT);
		setFont(font);
	}

	/**
	 * Sets the text (LinkLabel markup) and wraps it to the current width.
	 */
	public void setText(String text)
	{
		this.text = text;
		rewrap();
	}

	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		// A change of height alone keeps the current lines.
		if (w != wrapWidth)
			rewrap();
	}

	private void rewrap()
	{
		if (getFont() == null)
			return;
		FontMetrics fm = getFontMetrics(getFont());
		wrapWidth = getSize().width;
		// Example: width 0 before layout with margin 5 gives room 300 - 10 = 290 pixels.
		int room = (wrapWidth > 0 ? wrapWidth : DEFAULT_WIDTH) - 2 * getMarginWidth();
		int spaceWidth = fm.charWidth(' ');

		StringBuffer out = new StringBuffer();
		StringBuffer word = new StringBuffer();   // the word as written, with its markup
		StringBuffer shown = new StringBuffer();  // the word as displayed
		int lineWidth = 0;
		boolean lineUsed = false;
		int status = 0;                           // 0 text, 1 link name, 2 link text
		boolean escape = false;
		// The extra pass reads '\n' so that the last word is flushed; the i < length test below
		// keeps that pass from adding a line break.
		for (int i = 0; i <= text.length(); i++)
		{
			char c = (i < text.length()) ? text.charAt(i) : '\n';
			// Escaped spaces and spaces in a link name stay inside the word, spaces in link text
			// do not: "see <Help|the guide>" gives the words "see", "<Help|the" (shown "the") and
			// "guide>" (shown "guide").
			if (i == text.length() || (!escape && status != 1 && (c == ' ' || c == '\n')))
			{
				if (word.length() > 0)
				{
					int w = fm.stringWidth(shown.toString());
					// The first word of a line is placed even when it is wider than room, so such
					// a word gets a line of its own.
					if (lineUsed && lineWidth + spaceWidth + w > room)
					{
						out.append('\n');
						lineWidth = 0;
						lineUsed = false;
					}
					else if (lineUsed)
					{
						out.append(' ');
						lineWidth += spaceWidth;
					}
					out.append(word);
					lineWidth += w;
					lineUsed = true;
					word.setLength(0);
					shown.setLength(0);
				}
				if (c == '\n' && i < text.length())
				{
					out.append('\n');
					lineWidth = 0;
					lineUsed = false;
				}
				continue;
			}
			word.append(c);
			if (escape)
			{
				escape = false;
				if (status != 1)
					shown.append(c);
			}
			else if (c == '\\')
				escape = true;
			else if (c == '<' && status == 0)
				status = 1;
			else if (c == '|' && status == 1)
				status = 2;
			else if (c == '>' && status == 2)
				status = 0;
			else if (status != 1)
				shown.append(c);
		}
		setLabel(out.length() > 0 ? out.toString() : " ");
	}
}
