/*
 * An immutable value: the three fields are set once in the constructor, and
 * FormattedEntryField.paint draws text and then moves its x on by width.
 */
package dorladex.dorladex;

/**
 * One part of a FormattedEntryField: its text, the pixel width it takes and the number of caret
 * positions in it (0 for separators and units, which the caret never enters).
 */
public class FFEFieldSpec
{
	public final String text;
	public final int width;
	public final int positions;

	public FFEFieldSpec(String text, int width, int positions)
	{
		this.text = text;
		this.width = width;
		this.positions = positions;
	}
}
