/*
 * Writes and reads one tab-separated line per heading and fills one table row with the level name
 * and an empty value column.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

/**
 * A heading row of the summary of changes.
 */
class SummaryHeader extends SummaryItem
{
	/** For loading from a file. */
	public SummaryHeader()
	{
	}

	SummaryHeader(int level, String text, String pageName)
	{
		super(level, text, pageName);
	}

	void save(PrintStream ps)
	{
		ps.println(getClass().getName() + "\t" + level + "\t" + label + "\t" + pageName);
	}

	void load(StringTokenizer st, OrderList orderList, int ver)
	{
		// The tokenizer must already be past the class name that save writes first.
		level = Integer.parseInt(st.nextToken());
		label = st.nextToken();
		pageName = st.nextToken();
	}

	int addToSummaryTable(MlGrid t, int row)
	{
		t.addRows(1);
		t.setStrings(1, row, 1, 0, levelName());
		t.setStrings(1, row, 1, 1, "");
		setRes(new MlResources(), row, -1, this, t);
		// Returns the next free row index.
		return row + 1;
	}
}
