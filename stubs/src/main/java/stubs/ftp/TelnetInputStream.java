/*
 * Stands in for sun.net.TelnetInputStream of the old JDK, the type of the FTP data streams that
 * stubs.ftp.FtpClient's list and get return (JDK 17's is not exported to programs). Closing it
 * closes the data connection and reads the reply that ends the transfer.
 */
package stubs.ftp;

import java.io.FilterInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Passes data-connection bytes through unchanged, unlike sun.net.TelnetInputStream, which does RFC
 * 854 CR/LF processing unless in binary mode.
 */
public class TelnetInputStream extends FilterInputStream
{
	TelnetInputStream(Socket data, FtpClient client) throws IOException
	{
		super(data.getInputStream());
		this.data = data;
		this.client = client;
	}

	public void close() throws IOException
	{
		if (closed)
		{
			return;
		}
		closed = true;
		try
		{
			data.close();
		}
		finally
		{
			client.transferDone();
		}
	}

	private final Socket data;
	private final FtpClient client;
	private boolean closed;
}
