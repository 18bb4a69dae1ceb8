/*
 * Declares the site's timer rows. The three timers use the server's specs, and the force dial time
 * uses none.
 */
package dorladex.lrs;

/**
 * A site's connection timers (in seconds) and its forced dial time.
 */
public final class MaintSTETimersTab extends MaintSTEFieldsTab
{
	protected String title()
	{
		return "Timers";
	}

	protected void addRows()
	{
		addField("<SessionTimer|Session timer> (seconds, 0 = none):", "time.session",
			server.getTypeSpec("site.time.session"), "session timer");
		addField("<SuccessTimer|Success timer> (seconds):", "time.success",
			server.getTypeSpec("site.time.success"), "success timer");
		addField("<FailureTimer|Failure timer> (seconds):", "time.failure",
			server.getTypeSpec("site.time.failure"), "failure timer");
		// With no spec, validateInputs never checks this row, so any text is written as entered.
		addField("<ForceDial|Force dial> at (hh:mm, NONE for never):", "time.forcedial", null, null);
	}
}
