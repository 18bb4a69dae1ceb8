/*
 * Tries java.awt.Desktop first and, when it cannot browse or its browse call fails, runs xdg-open
 * with the URL; the reason Desktop failed travels along so that a final IOException names both
 * failures. Success is only as far as each step can tell: a browse call that returns, or a
 * launcher that has not exited non-zero within LAUNCHER_WAIT.
 */
package dorladex.dorladex.browser;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

/**
 * Opens a URL in the system's web browser.
 */
public class BrowserLauncher
{
	/** The system's browser launcher, used where Desktop cannot browse (Debian's xdg-utils). */
	private static final String LAUNCHER = "xdg-open";

	/** How long the launcher is given to fail; one still running then has started a browser. */
	private static final long LAUNCHER_WAIT = 1500;

	/**
	 * Hands url to the desktop's browser, or where Desktop cannot browse (a Linux desktop without
	 * GNOME's libraries), to the system's browser launcher; throws IOException when that fails
	 * too, so that the caller can show the page another way.
	 */
	public static void openURL(String url) throws IOException
	{
		URI uri;
		try
		{
			uri = new URI(url);
		}
		catch (URISyntaxException e)
		{
			// A malformed URL is reported as IOException, the one exception callers handle.
			throw new IOException("Bad URL " + url + ": " + e.getMessage());
		}
		String desktopFault = "no BROWSE action";
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			try
			{
				Desktop.getDesktop().browse(uri);
				return;
			}
			catch (IOException | UnsupportedOperationException e)
			{
				// Falls through to the launcher, keeping Desktop's message for the final error.
				desktopFault = e.getMessage();
			}
		}
		launch(url, desktopFault);
	}

	/**
	 * Runs the launcher on url. It fails when it cannot be started or ends with a non-zero status
	 * within LAUNCHER_WAIT; a launcher that waits for the browser it started (as xdg-open does
	 * with $BROWSER) is left running.
	 */
	private static void launch(String url, String desktopFault) throws IOException
	{
		Process p;
		try
		{
			p = new ProcessBuilder(LAUNCHER, url).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		}
		catch (IOException e)
		{
			throw new IOException("No web browser to open " + url + " (Desktop: " + desktopFault
				+ "; " + LAUNCHER + ": " + e.getMessage() + ")");
		}
		try
		{
			// waitFor returns false while the launcher is still running after 1500 ms, which
			// counts as success, as does exit status 0.
			if (p.waitFor(LAUNCHER_WAIT, TimeUnit.MILLISECONDS) && p.exitValue() != 0)
			{
				throw new IOException("No web browser to open " + url + " (Desktop: " + desktopFault
					+ "; " + LAUNCHER + " ended with status " + p.exitValue() + ")");
			}
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored and openURL returns as if the launch had worked.
			Thread.currentThread().interrupt();
		}
	}
}
