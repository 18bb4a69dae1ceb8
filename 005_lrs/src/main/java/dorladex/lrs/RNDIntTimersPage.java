/*
 * Page of the remote-node wizard that edits the default idle and session timers in two numeric
 * fields. setDefaults fills the fields from the server's site.default values and shows 0 when a
 * value is Server.NO_VALUE. validateInputs checks each field against its site type spec. nextPage
 * and generateConfiguration both first copy the texts into the database items through
 * saveDbaseValues; nextPage then picks the next page, and generateConfiguration writes the two
 * site.default settings with summary lines. layoutPage must run before setDefaults, because the
 * fields that setDefaults fills are created there.
 */
package dorladex.lrs;

import java.awt.Component;

import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * The idle and session timers of remote node connections. They go to the default site (the site
 * of users without their own) and into the database items "RNDIntIdle"/"RNDIntSession", the
 * defaults of the user pages. Reached after the last authentication method page.
 */
public final class RNDIntTimersPage extends GBRelativePage
{
	private DecWithUnitsEntryField idleEF, sessionEF;

	public void layoutPage()
	{
		// Both fields take their limits from the same type specs that validateInputs later checks
		// them against.
		idleEF = new DecWithUnitsEntryField(server.getTypeSpec("site.idle time"), 4, "seconds");
		sessionEF = new DecWithUnitsEntryField(server.getTypeSpec("site.time.session"), 4, "seconds");
		addLinePrompt("All timer values are entered in seconds (for example, a value of 600 is equal to 10 minutes).\n"
			+ "A value of 0 means no limit.");
		addLeftPrompt("Disconnect a remote user after this <IdleTime|idle time>:");
		addRightComponent(idleEF);
		addLeftPrompt("Maximum time a remote user can stay connected (<SessionTimer|session timer>):");
		addRightComponent(sessionEF);
	}

	public String getDisplayName()
	{
		return "Timers Setup";
	}

	/**
	 * The local user page comes next when the local user list is used, otherwise the page of the
	 * users of the other methods.
	 */
	public Page nextPage()
	{
		// The texts are stored on every forward move, before the branch, so the user pages that
		// default to these items see the values just entered.
		saveDbaseValues();
		// Only the exact string "true" leads to the local user page; a missing item or any other
		// value leads to the other-users page.
		if ("true".equals(server.getItemFromDatabase("RNDAuthLocal")))
			return getPage("RNDIntLocalUserPage");
		return getPage("RNDIntOtherUserPage");
	}

	public boolean validateInputs()
	{
		if (!server.getTypeSpec("site.idle time").check(idleEF))
		{
			TypeSpec.DisplayErrorDialog(window, "idle time");
			((Component)idleEF).requestFocus();
			return false;
		}
		if (!server.getTypeSpec("site.time.session").check(sessionEF))
		{
			TypeSpec.DisplayErrorDialog(window, "session timer");
			((Component)sessionEF).requestFocus();
			return false;
		}
		return true;
	}

	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		int ref;

		saveDbaseValues();
		server.addSummaryHeader(0, "Timers Setup", pageName);
		// Each setWithSummary call writes one site.default setting, and the reference it returns
		// goes to addFocusAction together with the field that supplied the value.
		ref = server.setWithSummary(1, "Idle Time", "site.default.idle time", idleEF.getText(), pageName);
		server.addFocusAction(ref, idleEF);
		ref = server.setWithSummary(1, "Session Timer", "site.default.time.session", sessionEF.getText(), pageName);
		server.addFocusAction(ref, sessionEF);
	}

	private void saveDbaseValues()
	{
		server.addItemToDatabase("RNDIntIdle", idleEF.getText());
		server.addItemToDatabase("RNDIntSession", sessionEF.getText());
	}

	public void setDefaults()
	{
		String idle = (String)server.get("site.default.idle time");
		String session = (String)server.get("site.default.time.session");
		// A NO_VALUE setting shows as 0, which the page's prompt explains as no limit.
		idleEF.setText(idle.equals(Server.NO_VALUE) ? "0" : idle);
		sessionEF.setText(session.equals(Server.NO_VALUE) ? "0" : session);
	}
}
