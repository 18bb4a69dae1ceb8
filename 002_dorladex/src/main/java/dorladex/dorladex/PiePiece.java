package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;

/**
 * One slice of a PieGraph. The sizes of its label and value strings are filled in while the graph
 * lays itself out.
 */
class PiePiece
{
	PiePiece(double value, String label, Color color)
	{
		this.value = value;
		this.label = label;
		this.color = color;
	}

	double value;
	String label;
	Color color;
	Dimension labelDims;
	Dimension valueDims;
}
