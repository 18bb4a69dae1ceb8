package dorladex.dorladex.browser;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the system's web browser.
 */
public class BrowserLauncher
{
	/**
	 * Hands url to the desktop's browser; throws IOException when there is none or it cannot be
	 * started, so that the caller can show the page another way.
	 */
	public static void openURL(String url) throws IOException
	{
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			throw new IOException("No web browser to open " + url);
		}
		try
		{
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (URISyntaxException e)
		{
			throw new IOException("Bad URL " + url + ": " + e.getMessage());
		}
	}
}
