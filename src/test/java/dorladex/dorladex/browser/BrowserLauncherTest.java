/*
 * Asks JNIHelpBrowser to show a file: URL and checks that the launcher found first on the PATH
 * wrote that URL to target/opened-url. The test is skipped where Desktop supports BROWSE, because
 * a real browser would open there.
 */
package dorladex.dorladex.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Where Desktop has no BROWSE action, a help page goes to the system's browser launcher
 * (xdg-open; the build puts a stand-in from src/test/bin first on the PATH).
 */
class BrowserLauncherTest
{
	@Test
	void helpPageGoesToTheSystemsBrowserLauncher() throws Exception
	{
		assumeFalse(!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE), "Desktop would open a real browser");
		Path opened = Path.of("target", "opened-url");
		// Removes the file left by an earlier run, so polling only sees this call's output.
		Files.deleteIfExists(opened);
		assertTrue(JNIHelpBrowser.getInstance().showDocument("file:/tmp/docs/MaintServicesPage.html"));
		// Polls up to 50 times at 100 ms intervals, because the launcher writes the file in a
		// separate process.
		for (int i = 0; i < 50 && !Files.exists(opened); i++)
			Thread.sleep(100);
		assertEquals("file:/tmp/docs/MaintServicesPage.html", Files.readString(opened).trim());
	}
}
