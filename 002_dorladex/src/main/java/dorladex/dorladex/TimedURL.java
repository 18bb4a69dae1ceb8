/*
 * Keeps a URL and one timeout, which is applied to both connecting and reading on every connection
 * that openStream opens.
 */
package dorladex.dorladex;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A URL whose stream gives up when connecting or reading takes longer than the timeout.
 */
public class TimedURL
{
	private URL url;
	private int timeout;

	public TimedURL(String url, long timeoutMillis) throws MalformedURLException
	{
		this.url = new URL(url);
		// Larger values are capped at Integer.MAX_VALUE to fit the int setters; 0 waits without
		// limit.
		this.timeout = (int) Math.min(Integer.MAX_VALUE, timeoutMillis);
	}

	public InputStream openStream() throws IOException
	{
		URLConnection c = url.openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		return c.getInputStream();
	}
}
