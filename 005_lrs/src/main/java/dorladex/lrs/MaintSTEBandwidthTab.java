/*
 * Declares the bandwidth rows of the site editor. Each addField call binds a text field to a path
 * below the site and to a decimal range that validateInputs checks. The last argument names the
 * field in the error dialog.
 */
package dorladex.lrs;

import dorladex.dorladex.TypeSpec;

/**
 * A site's bandwidth on demand: when ports are added or removed, and how many.
 */
public final class MaintSTEBandwidthTab extends MaintSTEFieldsTab
{
	protected String title()
	{
		return "Bandwidth";
	}

	protected void addRows()
	{
		// A site without one of these paths gets no row for it. The period accepts 1 to 86400
		// seconds, which is one day.
		addField("<SiteBWPeriod|Sample period> (seconds):", "bandwidth.period", TypeSpec.decimal(1, 86400),
			"bandwidth period");
		// A value of 0 is inside the accepted range 0 to 100, matching the prompt's "0 = never".
		addField("Add a port at utilization (%, 0 = never):", "bandwidth.add", TypeSpec.decimal(0, 100),
			"bandwidth add utilization");
		addField("Remove a port at utilization (%, 0 = never):", "bandwidth.remove",
			TypeSpec.decimal(0, 100), "bandwidth remove utilization");
		addField("<SiteBWMax|Maximum bandwidth> (bytes/s):", "bandwidth.maximum",
			TypeSpec.decimal(1, 1000000), "maximum bandwidth");
		addField("<SiteBWInitial|Initial bandwidth> (bytes/s):", "bandwidth.initial",
			TypeSpec.decimal(1, 1000000), "initial bandwidth");
		addField("<SiteBWHolddown|Hold down time> (seconds):", "bandwidth.holddown",
			TypeSpec.decimal(0, 86400), "bandwidth hold down time");
	}
}
