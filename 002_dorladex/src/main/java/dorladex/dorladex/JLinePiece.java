/*
 * Holds a run of text, whether a line break follows it, and the JLinkLabel that owns it; toString
 * returns the text unchanged.
 */
package dorladex.dorladex;

/**
 * One run of text of a JLinkLabel; toString gives the text that goes into the label's HTML.
 */
class JLinePiece
{
	JLinePiece(String text, boolean newline, JLinkLabel owner)
	{
		this.text = text;
		this.newline = newline;
		this.owner = owner;
	}

	public String toString()
	{
		return text;
	}

	String text;
	boolean newline;
	JLinkLabel owner;
}
