/*
 * Holds the two values as package-visible fields set by the constructor.
 */
package dorladex.dorladex;

/**
 * One line of a LinkLabel: its width in pixels and how many pieces it is drawn from.
 */
class LineInfo
{
	LineInfo(int width, int numPieces)
	{
		this.width = width;
		this.numPieces = numPieces;
	}

	int width;
	int numPieces;
}
