/*
 * Drives the filter and site sections of the LRS Maintenance server tree against a Device. Rule
 * hashes are built as FilterRuleEditDialog builds them, set under filter.<name>.rule, and sent
 * with localToServer. The device's recorded definitions are then compared with the expected
 * command text. Rules are keyed by the position strings 1, 2 and so on, so reordering or deleting
 * a rule rewrites the whole rule subtree. The last test fills the database items that the site
 * editor's port tab reads, lets the tab add a port, and sends the changed site hash.
 */
package dorladex.lrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Start;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import mlsoft.mct.MlGridEvent;
import stubs.device.Device;

/**
 * The filter editor's rule hashes and the site editor's port tab, written through the LRS tree
 * to the device stand-in and read back.
 */
class FilterSiteEditorDeviceTest
{
	private Device device;
	private Script script;
	private Server server;

	/**
	 * The same login as the other device tests, plus Maintenance as the main server. Its tree is
	 * kept in server, which every helper and test uses.
	 */
	private void start(String address) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		device = new Device("LRS", address);
		device.setPorts(7000, 0, 0);
		device.start();
		script = new LRSScript();
		script.init(address, new ScriptInfo(MainClass.getOEM(), "LRS"), null, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		script.containerTarget = new GordianMultiTarget(script.defaultTarget);
		Script.unattended = true;
		script.setMainServer("Maintenance", true);
		server = script.getMainServer();
	}

	@AfterEach
	void stop()
	{
		Script.unattended = false;
		if (script != null && script.getScriptWindow() != null)
		{
			script.authenticate(null, 0);
			script.getScriptWindow().dispose();
		}
		device.stop();
	}

	/**
	 * Starts from the editor's blank rule hash and sets the three protocol switches to Disabled. A
	 * test then enables one of them or fills in nested keys.
	 */
	private static JMSHashtable rule(String allowdeny)
	{
		JMSHashtable r = FilterRuleEditDialog.buildBlankHash();
		r.put("allowdeny", allowdeny);
		r.put("iponly", "Disabled");
		r.put("ipxonly", "Disabled");
		r.put("any", "Disabled");
		return r;
	}

	/** Writes the rules as the filter page does for an edited filter. */
	private void writeRules(String filter, JMSHashtable rules)
	{
		// The subtree is cleared before the new rule hash is set, the order the filter page uses,
		// so the tree holds exactly the given rules.
		server.deleteAllChildren("filter." + filter + ".rule");
		server.set("filter." + filter + ".rule", rules);
		assertTrue(server.localToServer(false));
	}

	@Test
	void filterRulesAreWrittenInOrderReorderedAndReadBack() throws Exception
	{
		start("127.0.0.90");
		JMSHashtable web = rule("Allow");
		// putToHash and findInHash take dotted paths into the nested rule hash.
		web.putToHash("ip.tcp.dport.operator", "GT");
		web.putToHash("ip.tcp.dport.value", "1023");
		web.putToHash("ip.tcp.ack", "Enabled");
		JMSHashtable generic = new JMSHashtable(4);
		generic.put("offset", "c");
		generic.put("mask", "ff");
		generic.put("operator", "EQ");
		generic.put("value", "8");
		((JMSHashtable)web.findInHash("ip.ipgeneric")).put("1", generic);
		JMSHashtable all = rule("Deny");
		all.put("any", "Enabled");
		JMSHashtable rules = new JMSHashtable(4);
		rules.put("1", web);
		rules.put("2", all);
		// Both rules go out in one set and one localToServer. The Device keeps each rule as one
		// line of command text under filter|FW|rule|n.
		server.set("filter.FW.rule", rules);
		assertTrue(server.localToServer(false));
		assertEquals("al ip tc d gt 1023 a ipg of c m ff eq 8", device.getDefined("filter|FW|rule|1"));
		assertEquals("de any", device.getDefined("filter|FW|rule|2"));

		// Move Down on rule 1, as the filter page swaps them
		rules.put("1", all);
		// Swapping the values under keys 1 and 2 is all a move does, so writeRules has to resend
		// both rules.
		rules.put("2", web);
		writeRules("FW", rules);
		// After the swap, rule 1 on the unit is the former rule 2.
		assertEquals("de any", device.getDefined("filter|FW|rule|1"));

		// With the local rule children deleted, the reads below have to rebuild the rules from the
		// unit, so parsing is tested as well as writing.
		server.deleteAllChildren("filter.FW.rule");
		// findStringProto gives Any for the rule with any enabled and IP for the rule with TCP
		// fields.
		assertEquals("Any", FilterRuleEditDialog.findStringProto((JMSHashtable)server.get("filter.FW.rule.1")));
		JMSHashtable back = (JMSHashtable)server.get("filter.FW.rule.2");
		assertEquals("IP", FilterRuleEditDialog.findStringProto(back));
		assertEquals("Allow", back.get("allowdeny"));
		assertEquals("1023", back.findInHash("ip.tcp.dport.value"));
		assertEquals("Enabled", back.findInHash("ip.tcp.ack"));
		assertEquals("ff", back.findInHash("ip.ipgeneric.1.mask"));
	}

	@Test
	void ruleWithABadAddressIsRefusedAndTheOthersKept() throws Exception
	{
		start("127.0.0.91");
		JMSHashtable bad = rule("Deny");
		bad.putToHash("ip.dst.mask", "255.255.255.0");
		bad.putToHash("ip.dst.address", "10.1.300");
		JMSHashtable ipx = rule("Allow");
		ipx.putToHash("ipx.type.value", "sap");
		JMSHashtable rules = new JMSHashtable(4);
		rules.put("1", bad);
		rules.put("2", ipx);
		server.set("filter.MIXED.rule", rules);
		// The result of localToServer is left unchecked; only what the unit logged and kept is
		// tested.
		server.localToServer(false);
		// The command with the three-part address 10.1.300 was still sent, as the log shows.
		assertTrue(device.getCommandLog().contains("def f \"MIXED\" ad de ip ds 255.255.255.0 10.1.300"));
		assertEquals("al ipx t sap", device.getDefined("filter|MIXED|rule|1"));
		// The unit kept nothing from the bad rule, so the second rule is stored as rule 1 and no
		// rule 2 exists.
		assertNull(device.getDefined("filter|MIXED|rule|2"));
	}

	@Test
	void deletingTheFirstOfThreeRulesKeepsTheOtherTwo() throws Exception
	{
		start("127.0.0.93");
		// Three rules are created on the unit by command, so the page reads them back as rules 1
		// to 3.
		for (String c : new String[] { "create", "ad de any", "ad al ipx t sap", "ad al ip tc d gt 1023" })
			script.sendCommand(script.defaultTarget, "def f \"FW\" " + c, true);
		final MaintFilterPage page = new MaintFilterPage();
		page.init(script);
		page.handleUserAction(new MlGridEvent(page.theTree, 5001, 0)); // open the filter
		page.theTree.selectRow(1, false); // rule 1
		// Delete asks first; answer Yes
		Script.unattended = false;
		Thread delete = new Thread(() -> page.buttonClicked(page.deleteButton, null));
		delete.setDaemon(true);
		delete.start();
		ButtonDialog ask = null;
		// Polls up to 50 times at 100 ms, 5 s in all, for any showing ButtonDialog.
		for (int i = 0; i < 50 && ask == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof ButtonDialog && w.isShowing())
					ask = (ButtonDialog) w;
		assertNotNull(ask, "no Delete Rule question");
		// The Yes button is reached through the private field button0 and passed to the dialog's
		// own handler with the label Yes.
		Field yes = ButtonDialog.class.getDeclaredField("button0");
		yes.setAccessible(true);
		ask.buttonClicked(yes.get(ask), "Yes");
		// join waits at most 5 s. unattended is back on before apply, so apply asks nothing.
		delete.join(5000);
		Script.unattended = true;
		// apply writes the two rules left. They must be renumbered 1 and 2, and rule 3 must be
		// gone from the unit.
		page.apply();
		assertEquals("al ipx t sap", device.getDefined("filter|FW|rule|1"));
		assertEquals("al ip tc d gt 1023", device.getDefined("filter|FW|rule|2"));
		assertNull(device.getDefined("filter|FW|rule|3"));
	}

	@Test
	void sitePortAddedInThePortTabReachesTheDevice() throws Exception
	{
		start("127.0.0.92");
		// Site OFFICE with port 2 exists on the unit before the tab opens, so adding port 3 must
		// not drop port 2.
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\"", true);
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\" port 2 bandwidth 50", true);
		// what the sites page sets up before it opens the site editor
		JMSHashtable site = (JMSHashtable)server.get("site.OFFICE");
		// The tab is given an empty table of port deletions, SM_siteName in the server's database,
		// and the site's own hash as currSiteHash. That hash is the object later set back under
		// site.OFFICE.
		Hashtable portDeletes = new Hashtable();
		script.setDatabaseItem("sitePortDeleteHash", portDeletes);
		server.addItemToDatabase("SM_siteName", "OFFICE");
		script.setDatabaseItem("currSiteHash", site);

		MaintSTEPortTab tab = new MaintSTEPortTab();
		tab.init(script);
		// Port 3, bandwidth 40 and telephone 555-1234, as the asserts below expect.
		tab.postAdd(new SitePortConfig(3, "40", "2", true, "555-1234"));
		// generateConfiguration writes the tab's ports into the site hash, which is then set back
		// into the tree and sent.
		tab.generateConfiguration();
		server.set("site.OFFICE", site);
		assertTrue(server.localToServer(false));
		assertEquals("40", device.getDefined("site|OFFICE|port|3|bandwidth"));
		assertEquals("555-1234", device.getDefined("site|OFFICE|port|3|telephone"));
		// Port 2's bandwidth, defined only by command, must survive the send.
		assertEquals("50", device.getDefined("site|OFFICE|port|2|bandwidth"));
	}
}
