/*
 * Asks for the name of the firewall filter that the other advanced firewall tabs add rules to, and
 * starts that filter in the server configuration. generateConfiguration stores the name under
 * FirewallFilterName, creates an empty filter table, and attaches it as the incoming filter of the
 * site in FirewallFilterSite when that is not empty. It also resets FirewallFilterCurRule to 1,
 * which the DNS and NNTP tabs read and advance, so it has to run before they write their rules.
 */
package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class MaintFWFAdvNameTab extends Page {
	private TextField filterNameTF;

	public void layoutPage() {
		filterNameTF = new TextField(20);
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);
		LinkLabel prompt = new LinkLabel("After entering a filter name below, select other tabs to configure the characteristics\nof your firewall.",
			0, 0, 0);
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;	// END ROW.
		gridbag.setConstraints(prompt, c);
		add(prompt);

		prompt = new LinkLabel("Enter the name to be used for the <FWFilter|Firewall Filter>.", 0, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;	// END ROW.
		gridbag.setConstraints(filterNameTF, c);
		add(filterNameTF);
	}

	public String getDisplayName() {
		return "Firewall Setup";
	}

	public boolean validateInputs() {
		// The name is checked against the server's "filter" type spec; on failure, the text is
		// selected so that typing replaces it.
		if (!server.getTypeSpec("filter").check(filterNameTF)) {
			TypeSpec.DisplayErrorDialog(window, "filter name");
			filterNameTF.requestFocus();
			filterNameTF.selectAll();
			return false;
		}
		return true;
	}

	public void generateConfiguration() {
		Debug.report("FWFiltNameTab.generateConfiguration()");
		String pageName = getClass().getName();
		String filterName, site;
		int ref;

		site = server.getItemFromDatabase("FirewallFilterSite");
		filterName = filterNameTF.getText();
		if (filterName != null)		// setDefaults() sets it to non-null.
			server.addItemToDatabase("FirewallFilterName", filterName);
		server.addSummaryHeader(0, "Firewall Filter", pageName);
		ref = server.addSummaryValue(1, "Filter Name", filterName, pageName);
		server.addFocusAction(ref, filterNameTF);
		
		// insert a new hash for the filter.
		server.set("filter." + filterName, new JMSHashtable(1));
		// The filter is linked to a site only when a site name was stored; an empty one leaves the
		// new filter unattached.
		if (!"".equals(site))
			server.set("site." + site + ".incoming filter", filterName);
		
		// Rule numbering restarts at 1 for every filter created here.
		server.addItemToDatabase("FirewallFilterCurRule", "1");	// start with rule 1.
	}
	
	public void setDefaults() {
		String siteName, filterName = "";

		siteName = server.getItemFromDatabase("FirewallFilterSite");
		// With a site name, the proposed name is the site's current incoming filter, and "none" in
		// any case counts as no filter.
		if (siteName.length() != 0) {
			try {
				filterName = (String)server.get("site." + siteName + ".incoming filter");
				if (filterName.equalsIgnoreCase("none"))
					filterName = "";
			} catch (NoSuchKeyNodeError nske) {
				// A missing site key is only reported; filterName stays empty and falls through to
				// the generated name.
				Debug.report("Entered site " + siteName + " doesn't exist.");
			}
		}
		// With no existing filter, the name is the site name plus FW, so site "branch" gives
		// "branchFW" and an empty site gives "FW".
		if (filterName.length() == 0)
			filterName = siteName + "FW";
		filterNameTF.setText(filterName);
	}
}
