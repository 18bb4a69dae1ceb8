package dorladex.dorladex.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Where Desktop has no BROWSE action, BrowserLauncher hands the URL to the system's browser
 * launcher (a stand-in script here) and throws only when that fails too.
 */
class BrowserLauncherTest
{
	@TempDir
	Path dir;

	private String launcher;
	private long wait;

	@BeforeEach
	void noDesktopBrowser()
	{
		assumeFalse(!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE), "Desktop would open a real browser");
		launcher = BrowserLauncher.launcher;
		wait = BrowserLauncher.launcherWait;
	}

	@AfterEach
	void restore()
	{
		if (launcher != null)
		{
			BrowserLauncher.launcher = launcher;
			BrowserLauncher.launcherWait = wait;
		}
	}

	/** A launcher script: it writes its argument to opened, then runs body. */
	private File script(String body) throws IOException
	{
		File f = dir.resolve("launcher").toFile();
		Files.writeString(f.toPath(), "#!/bin/sh\necho \"$1\" > '" + dir.resolve("opened") + "'\n" + body + "\n");
		assertTrue(f.setExecutable(true));
		return f;
	}

	private String opened() throws IOException
	{
		return Files.readString(dir.resolve("opened")).trim();
	}

	@Test
	void theLauncherOpensTheUrl() throws Exception
	{
		BrowserLauncher.launcher = script("exit 0").getPath();
		BrowserLauncher.openURL("file:/tmp/docs/MaintServicesPage.html");
		assertEquals("file:/tmp/docs/MaintServicesPage.html", opened());
		assertTrue(JNIHelpBrowser.getInstance().showDocument("http://example.invalid/help.html"));
		assertEquals("http://example.invalid/help.html", opened());
	}

	@Test
	void aLauncherStillRunningHasStartedTheBrowser() throws Exception
	{
		// as xdg-open waiting for $BROWSER
		BrowserLauncher.launcher = script("sleep 5").getPath();
		BrowserLauncher.launcherWait = 300;
		long t0 = System.nanoTime();
		BrowserLauncher.openURL("file:/tmp/index.html");
		assertTrue(System.nanoTime() - t0 < 3_000_000_000L);
		assertEquals("file:/tmp/index.html", opened());
	}

	@Test
	void aFailingOrMissingLauncherThrows() throws Exception
	{
		BrowserLauncher.launcher = script("exit 3").getPath();
		assertThrows(IOException.class, () -> BrowserLauncher.openURL("file:/tmp/index.html"));
		assertFalse(JNIHelpBrowser.getInstance().showDocument("file:/tmp/index.html"));
		BrowserLauncher.launcher = dir.resolve("no-such-launcher").toString();
		assertThrows(IOException.class, () -> BrowserLauncher.openURL("file:/tmp/index.html"));
		assertThrows(IOException.class, () -> BrowserLauncher.openURL("not a url"));
	}
}
