/*
 * Frames all four sides and widens each inset to 2 * GAP (8 pixels), replacing FramedPanel's
 * per-side insets.
 */
package dorladex.dorladex;

/**
 * A group box: a panel framed on all sides, with room inside the frame for its children.
 * ConditionalPanel builds on it.
 */
public class FramedArea extends FramedPanel
{
	public FramedArea()
	{
		super(ALL);
	}

	public java.awt.Insets getInsets()
	{
		return new java.awt.Insets(2 * GAP, 2 * GAP, 2 * GAP, 2 * GAP);
	}
}
