package dorladex.lrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import stubs.device.Device;

/**
 * The filter editor's rule hashes and the site editor's port tab, written through the LRS tree
 * to the device stand-in and read back.
 */
class TmpSiteSmokeTest
{
	private Device device;
	private Script script;
	private Server server;

	private static abstract class Start extends MainClass
	{
		Start()
		{
			super(false, null);
		}

		static void families()
		{
			families = new String[] { "EPS", "ETS", "LRS", "MSS" };
		}
	}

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

	@Test
	void allTabs() throws Exception
	{
		start("127.0.0.93");
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\"", true);
		script.sendCommand(script.defaultTarget, "def site \"OFFICE\" chat timeout 10 send \"ATZ\"", true);
		script.sendCommand(script.defaultTarget, "def filter \"FW\" create", true);
		JMSHashtable site = (JMSHashtable)server.get("site.OFFICE");
		script.setDatabaseItem("sitePortDeleteHash", new Hashtable());
		server.addItemToDatabase("SM_siteName", "OFFICE");
		script.setDatabaseItem("currSiteHash", site);
		MaintSTEAdvanced adv = new MaintSTEAdvanced(script);
		String[] tabs = { "General", "Atalk", "Auth", "Bandwidth", "Chat", "Filters", "IP", "IPAddr", "IPRouting", "IPX", "IPXRouting", "Port", "Timers" };
		for (String t : tabs)
		{
			dorladex.dorladex.Page p = adv.createPage("MaintSTE" + t + "Tab");
			assertTrue(p.validateInputs(), t);
			System.out.println("TAB " + t + " ok: " + p.getComponentCount());
		}
		adv.generateConfiguration();
		System.out.println("HASH " + site);
		server.set("site.OFFICE", site);
		assertTrue(server.localToServer(false));
		System.out.println("LOG " + device.getCommandLog());
	}
}
