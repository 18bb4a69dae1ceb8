/*
 * HelpDatabase is given a dynamic proxy for LauncherInterface that answers the code base and shell
 * name, records every URL passed to showDocument, and returns null for all other calls. A
 * class-name key is shown as that class's page under docs, an unknown key as MissingHelp.html, and
 * both pages must exist as files.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HelpDatabaseLookupTest
{
	@Test
	void keyShowsItsPageAndUnknownKeyTheMissingHelpPage() throws Exception
	{
		// the program runs with its class folder as code base; the pages sit under it
		URL codeBase = HelpDatabase.class.getProtectionDomain().getCodeSource().getLocation();
		List<URL> shown = new ArrayList<>();
		// The proxy implements only the calls the lookup makes; any other method returns null.
		LauncherInterface app = (LauncherInterface) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] { LauncherInterface.class },
			(proxy, method, args) -> {
				switch (method.getName())
				{
				case "getCodeBase": return codeBase;
				case "getShellName": return "test";
				case "showDocument": shown.add((URL) args[0]); return null;
				default: return null;
				}
			});
		HelpDatabase db = new HelpDatabase();
		db.init(null, app, "");

		db.setVisible("dorladex.dorladex.PrefWindow");
		db.setVisible("NoSuchHelpKey");

		// "dorladex.dorladex.PrefWindow" becomes "dorladex/dorladex/docs/PrefWindow.html" relative
		// to the code base.
		assertEquals(new URL(codeBase, "dorladex/dorladex/docs/PrefWindow.html"), shown.get(0));
		assertEquals(new URL(codeBase, "dorladex/dorladex/docs/MissingHelp.html"), shown.get(1));
		for (URL u : shown)
			assertTrue(new File(u.toURI()).isFile(), u + " missing");
	}
}
