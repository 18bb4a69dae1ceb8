/*
 * Declares the general rows of the site editor. The idle time and telephone rows take their checks
 * from the server's own specs, not fixed ranges.
 */
package dorladex.lrs;

import dorladex.dorladex.TypeSpec;

/**
 * A site's line protocol, packet size, idle time, telephone number, dialback and whether the site
 * stays up.
 */
public final class MaintSTEGeneralTab extends MaintSTEFieldsTab
{
	protected String title()
	{
		return "General";
	}

	protected void addRows()
	{
		addChoice("<SiteProtocol|Line protocol>:", "protocol", new String[] { "PPP", "SLIP" });
		// The MTU is accepted only from 64 to 1522 bytes.
		addField("<SiteMTU|Largest packet> (MTU, bytes):", "MTU", TypeSpec.decimal(64, 1522), "site MTU");
		addField("<SiteIdle|Idle time> (seconds):", "idle time", server.getTypeSpec("site.idle time"),
			"site idle time");
		// validateInputs skips the spec for the text NONE, so the prompt's "NONE for none" is
		// always accepted.
		addField("<SitePhone|Telephone number> (NONE for none):", "telephone",
			server.getTypeSpec("site.telephone"), "site telephone number");
		addFlag("<SiteDialback|Dialback> for this site:", "dialback");
		addFlag("Keep the site always up (<SitePermanent|permanent>):", "permanent");
	}
}
