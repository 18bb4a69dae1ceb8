/*
 * Builds one list of choices, NONE followed by the server's filter names, and binds it to the
 * site's four filter paths. All four rows share the same array.
 */
package dorladex.lrs;

/**
 * The filters a site uses for incoming, outgoing, idle time and startup packets, chosen from the
 * server's filters (or NONE).
 */
public final class MaintSTEFiltersTab extends MaintSTEFieldsTab
{
	protected String title()
	{
		return "Filters";
	}

	protected void addRows()
	{
		String filters[] = server.listChildren("filter");
		String items[] = new String[filters.length + 1];
		// NONE comes first. With no filters on the server, every choice offers only NONE.
		items[0] = "NONE";
		for (int i = 0; i < filters.length; i++)
			items[i + 1] = filters[i];
		addChoice("<IncomingFilter|Incoming packet filter>:", "incoming filter", items);
		addChoice("<OutgoingFilter|Outgoing packet filter>:", "outgoing filter", items);
		addChoice("<IdleFilter|Idle time filter>:", "idle filter", items);
		addChoice("<StartupFilter|Startup filter>:", "startup filter", items);
	}
}
