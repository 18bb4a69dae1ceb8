/*
 * Same line format as SummaryHeader with the value as a fifth field, shown in the table's second
 * column.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

/**
 * A row of the summary of changes that shows a label and a value given as text.
 */
class SummaryValue extends SummaryItem
{
	String value;

	/** For loading from a file. */
	public SummaryValue()
	{
	}

	SummaryValue(int level, String text, String value, String pageName)
	{
		super(level, text, pageName);
		this.value = value;
	}

	void save(PrintStream ps)
	{
		ps.println(getClass().getName() + "\t" + level + "\t" + label + "\t" + pageName + "\t" + value);
	}

	void load(StringTokenizer st, OrderList orderList, int ver)
	{
		level = Integer.parseInt(st.nextToken());
		label = st.nextToken();
		pageName = st.nextToken();
		// A line without a fifth token loads an empty value; StringTokenizer returns no empty
		// tokens, so an empty saved value comes back this way.
		value = st.hasMoreTokens() ? st.nextToken() : "";
	}

	int addToSummaryTable(MlGrid t, int row)
	{
		t.addRows(1);
		t.setStrings(1, row, 1, 0, levelName());
		t.setStrings(1, row, 1, 1, value);
		setRes(new MlResources(), row, -1, this, t);
		return row + 1;
	}
}
