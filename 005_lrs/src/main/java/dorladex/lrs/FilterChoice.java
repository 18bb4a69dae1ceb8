/*
 * Fills a java.awt.Choice from one of two fixed lists and adds lookup by text that ignores case.
 * select(String) relies on that lookup, so values read from the device in either case pick the
 * right item.
 */
package dorladex.lrs;

import java.awt.Choice;

/**
 * A choice list of a filter rule's fixed values. "OPER" lists the comparison operators;
 * "IPXSOCK" lists a custom value entry (index 0, whose value is typed in a field beside it)
 * followed by the IPX socket names.
 */
class FilterChoice extends Choice
{
	private static final String[] OPER = { "EQ", "GE", "GT", "LE", "LT", "NE" };
	private static final String[] IPXSOCK = { "number", "ncp", "sap", "rip", "netbios", "diag" };

	public FilterChoice(String kind)
	{
		// Any kind other than OPER gets the socket list; a null kind throws here.
		String[] items = kind.equals("OPER") ? OPER : IPXSOCK;
		for (int i = 0; i < items.length; i++)
			add(items[i]);
	}

	/**
	 * True when an item matches s, ignoring case (the device lists operators in upper case and
	 * socket names in lower case).
	 */
	public boolean contains(String s)
	{
		return indexOf(s) >= 0;
	}

	public void select(String s)
	{
		// Text that matches no item leaves the current selection unchanged.
		int i = indexOf(s);
		if (i >= 0)
			select(i);
	}

	private int indexOf(String s)
	{
		if (s == null)
			return -1;
		for (int i = 0; i < getItemCount(); i++)
		{
			if (getItem(i).equalsIgnoreCase(s))
				return i;
		}
		return -1;
	}
}
