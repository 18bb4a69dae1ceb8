/*
 * Maps each MSS page's fully qualified class name to its help file, so that help can be found from
 * a page's class. The constructor joins the root package name, "mss." and the page name into the
 * key. With a root of dorladex., the entry for MaintTCPIPPage is dorladex.mss.MaintTCPIPPage,
 * pointing to MaintTCPIPPage.html.
 */
package dorladex.mss;

import dorladex.dorladex.HelpDatabase;
import dorladex.dorladex.Script;

/**
 * The MSS help pages: one page per MSS page, under the page's class name (what Page.getHelpURL
 * gives), in the script's docs folder (dorladex/mss/docs/<class>.html).
 */
public class MSSHelpDatabase extends HelpDatabase
{
	/**
	 * A page that is not in this list gets no help entry, so each name must match its class name
	 * exactly.
	 */
	private static final String[] PAGES = {
		"InterviewSelect",
		"BSCIntPortSelectPage",
		"BTBIntIntroPage", "BTBIntOneOrBothPage", "BTBIntOtherServerPage", "BTBIntPortSelectPage",
		"BTBIntAutoStartPage", "BTBIntProtocolPage", "BTBIntDSRLogoutPage", "BTBIntPortPage",
		"BTBIntPortCharAdvPage",
		"MaintBootParamsPage", "MaintServerCharPage", "MaintServerMiscPage", "MaintChangeNamePage",
		"MaintPasswordPage", "MaintPortsPage", "MaintPRTAdvSerialGenTab", "MaintPRTAdvSerialCharTab",
		"MaintPRTAdvSerialTermTab", "MaintPRTAdvDedPrefTermTab", "MaintRS485Page", "Maint80211Page",
		"MaintLATPage", "MaintNetwareGeneralPage", "MaintTCPIPPage", "MaintIPSecurityPage",
		"MaintSNMPPage",
		"StatsMainPage", "StatsPortMonitorPage", "StatsServerMonitorPage" };

	public MSSHelpDatabase()
	{
		for (int i = 0; i < PAGES.length; i++)
			putLocal(Script.getRootPackageName() + "mss." + PAGES[i], PAGES[i] + ".html");
	}
}
