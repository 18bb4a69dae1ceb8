/*
 * Stands in for sun.net.ftp.FtpProtocolException of the old JDK (not exported to programs on
 * JDK 17): the server refused an FTP command. Thrown by stubs.ftp.FtpClient.
 */
package stubs.ftp;

import java.io.IOException;

public class FtpProtocolException extends IOException
{
	public FtpProtocolException(String message)
	{
		super(message);
	}
}
