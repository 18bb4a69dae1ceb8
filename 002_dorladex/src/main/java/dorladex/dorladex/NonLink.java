/*
 * Differs from LinePiece only in copying the label's nonLinkColor when it is built.
 */
package dorladex.dorladex;

/**
 * Plain (not clickable) text of a LinkLabel, painted in the label's non-link colour.
 */
class NonLink extends LinePiece
{
	NonLink(String str, boolean newline, int width, LinkLabel ll)
	{
		super(str, newline, width, ll);
		color = ll.nonLinkColor;
	}
}
