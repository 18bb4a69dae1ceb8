/*
 * A JLinePiece with no link target, adding no fields.
 */
package dorladex.dorladex;

/**
 * Plain text of a JLinkLabel.
 */
class JNonLink extends JLinePiece
{
	JNonLink(String text, boolean newline, JLinkLabel owner)
	{
		super(text, newline, owner);
	}
}
