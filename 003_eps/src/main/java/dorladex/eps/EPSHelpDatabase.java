/*
 * Registers help pages by key in the constructor: page classes are keyed by the root package name
 * plus "eps." and the class name, description links use bare keys, and several keys share one HTML
 * file.
 */
package dorladex.eps;

import dorladex.dorladex.HelpDatabase;
import dorladex.dorladex.Script;

/**
 * Help pages of the EPS script, read from the script's docs directory: one per page that the
 * wizard, maintenance and statistics open, under the page's class name and under the link keys of
 * the maintenance descriptions.
 */
public class EPSHelpDatabase extends HelpDatabase
{
    public EPSHelpDatabase()
    {
        String pkg = Script.getRootPackageName() + "eps.";

        putLocal(pkg + "InterviewSelect", "InterviewSelect.html");
        putLocal(pkg + "MaintServicesPage", "MaintServicesPage.html");
        // Matches the link key in "<ServiceDef|services>" of EPSScript's maintenance text.
        putLocal("ServiceDef", "MaintServicesPage.html");
        putLocal(pkg + "MaintPortsPage", "MaintPortsPage.html");
        putLocal("MaintPortsPageDesc", "MaintPortsPage.html");
        putLocal(pkg + "MaintNetwareGeneralPage", "MaintNetwareGeneralPage.html");
        putLocal("MaintNetwareGeneralPageDesc", "MaintNetwareGeneralPage.html");
        putLocal(pkg + "StatsMainPage", "StatsMainPage.html");
    }
}
