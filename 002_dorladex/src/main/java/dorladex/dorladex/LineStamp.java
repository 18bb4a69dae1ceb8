/*
 * Splits the stamp on whitespace: the first token is the date and the second, if any, the time;
 * further tokens are ignored.
 */
package dorladex.dorladex;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * The stamp at the start of an EZLink firmware-list line: "date [time]", for example
 * "3/14/2001 12:30" or "2001-03-14". The date is read as month/day/year or year-month-day, the
 * time as the number its digits make. A missing or unreadable date leaves date null (it sorts
 * first), a missing time leaves time 0.
 */
class LineStamp
{
	LineStamp(String stamp)
	{
		if (stamp == null)
			return;
		StringTokenizer st = new StringTokenizer(stamp);
		if (!st.hasMoreTokens())
			return;
		date_str = st.nextToken();
		date = parseDate(date_str);
		if (st.hasMoreTokens())
		{
			// Only digits are kept, so 12:30 gives 1230; up to 18 digits always fit in a long.
			String digits = st.nextToken().replaceAll("[^0-9]", "");
			if (digits.length() > 0 && digits.length() < 19)
				time = Long.parseLong(digits);
		}
	}

	private static Date parseDate(String str)
	{
		// Patterns are tried in order and the first that reads the whole token wins; non-lenient
		// parsing rejects values such as month 13, and the index check rejects trailing text.
		for (int i = 0; i < PATTERNS.length; i++)
		{
			SimpleDateFormat fmt = new SimpleDateFormat(PATTERNS[i]);
			fmt.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = fmt.parse(str, pos);
			if (d != null && pos.getIndex() == str.length())
				return d;
		}
		return null;
	}

	private static final String[] PATTERNS = { "M/d/yy", "yyyy-M-d" };

	String date_str;
	Date date;
	long time;
}
