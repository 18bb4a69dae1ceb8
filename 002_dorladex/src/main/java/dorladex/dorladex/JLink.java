/*
 * A JLinePiece that also carries linkName, the target that a click on this text reports.
 */
package dorladex.dorladex;

/**
 * Link text of a JLinkLabel; linkName becomes the href, which a click hands to the label's
 * HyperlinkListeners as the event's description.
 */
class JLink extends JLinePiece
{
	JLink(String text, boolean newline, JLinkLabel owner, String linkName)
	{
		super(text, newline, owner);
		this.linkName = linkName;
	}

	String linkName;
}
