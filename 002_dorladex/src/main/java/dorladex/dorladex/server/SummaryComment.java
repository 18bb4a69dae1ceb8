/*
 * Adds no behavior, but save writes getClass().getName(), so a saved comment row stays distinct
 * from a heading in the file.
 */
package dorladex.dorladex.server;

/**
 * A comment row of the summary of changes: shown, saved and loaded as a heading row is.
 */
class SummaryComment extends SummaryHeader
{
	/** For loading from a file. */
	public SummaryComment()
	{
	}

	SummaryComment(int level, String text, String pageName)
	{
		super(level, text, pageName);
	}
}
