/*
 * Stands in for sun.net.ftp.FtpClient of the old JDK (1.x to 6), the FTP client that the help
 * browser's FTP links use (dorladex.dorladex.browser.MyFtpClient extends it, FTPHandler drives
 * it). JDK 17 has only an unrelated abstract class of that name, and a class of a package that the
 * JDK owns cannot be supplied. This one keeps the old members that those two files call and hands
 * the FTP work on to Apache Commons Net's FTPClient, in passive mode.
 */
package stubs.ftp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpClient
{
	public static final int FTP_PORT = 21;
	/** issueCommand's results. */
	public static final int FTP_SUCCESS = 1;
	public static final int FTP_ERROR = 3;

	/**
	 * The lines of the last reply from the server, each ending in one "\n".
	 */
	protected Vector serverResponse = new Vector();

	private final Client ftp = new Client();

	/**
	 * Connects to host (which may name a port as "host:port", as in an ftp:// URL) and reads the
	 * greeting.
	 */
	public FtpClient(String host) throws IOException
	{
		int i = host.indexOf(':');
		if (i > 0 && i == host.lastIndexOf(':'))
		{
			openServer(host.substring(0, i), Integer.parseInt(host.substring(i + 1)));
		}
		else
		{
			openServer(host, FTP_PORT);
		}
	}

	public FtpClient(String host, int port) throws IOException
	{
		openServer(host, port);
	}

	public FtpClient()
	{
	}

	public void openServer(String host, int port) throws IOException
	{
		ftp.connect(host, port);
		keepReply();
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
		{
			ftp.disconnect();
			throw new FtpProtocolException("connect " + host + ": " + ftp.getReplyString());
		}
		ftp.enterLocalPassiveMode();
	}

	public void login(String user, String password) throws IOException
	{
		check(ftp.login(user, password), "USER " + user);
	}

	public void binary() throws IOException
	{
		check(ftp.setFileType(FTP.BINARY_FILE_TYPE), "TYPE I");
	}

	public void ascii() throws IOException
	{
		check(ftp.setFileType(FTP.ASCII_FILE_TYPE), "TYPE A");
	}

	/**
	 * Changes the remote directory; throws FileNotFoundException when there is no such directory
	 * (reply 550), FtpProtocolException on another refusal.
	 */
	public void cd(String remoteDirectory) throws IOException
	{
		check(ftp.changeWorkingDirectory(remoteDirectory), "CWD " + remoteDirectory);
	}

	/**
	 * The listing of the current directory, as the server writes it.
	 */
	public TelnetInputStream list() throws IOException
	{
		return open("LIST", null);
	}

	/**
	 * The content of a file; FileNotFoundException when the server has none of that name.
	 */
	public TelnetInputStream get(String filename) throws IOException
	{
		return open("RETR", filename);
	}

	/**
	 * Says goodbye (QUIT) and closes the connection.
	 */
	public void closeServer() throws IOException
	{
		if (ftp.isConnected())
		{
			try
			{
				ftp.logout();
			}
			finally
			{
				ftp.disconnect();
			}
		}
	}

	/**
	 * Sends a command line; FTP_SUCCESS for a positive reply, FTP_ERROR otherwise. The reply is
	 * in serverResponse.
	 */
	protected int issueCommand(String cmd) throws IOException
	{
		int reply = ftp.sendCommand(cmd);
		keepReply();
		return reply < 400 ? FTP_SUCCESS : FTP_ERROR;
	}

	/**
	 * Called when a data stream is closed: reads the reply that ends its transfer.
	 */
	void transferDone() throws IOException
	{
		if (ftp.isConnected())
		{
			ftp.completePendingCommand();
			keepReply();
		}
	}

	private TelnetInputStream open(String command, String arg) throws IOException
	{
		Socket data = ftp.openData(command, arg);
		check(data != null, arg == null ? command : command + " " + arg);
		return new TelnetInputStream(data, this);
	}

	private void check(boolean ok, String command) throws IOException
	{
		keepReply();
		if (ok)
		{
			return;
		}
		if (ftp.getReplyCode() == FTPReply.FILE_UNAVAILABLE)
		{
			throw new FileNotFoundException(command + ": " + ftp.getReplyString());
		}
		throw new FtpProtocolException(command + ": " + ftp.getReplyString());
	}

	private void keepReply()
	{
		serverResponse.removeAllElements();
		String[] lines = ftp.getReplyStrings();
		for (int i = 0; i < lines.length; i++)
		{
			serverResponse.addElement(lines[i] + "\n");
		}
	}

	/**
	 * Commons Net's client, with its data connection opener made reachable.
	 */
	private static class Client extends FTPClient
	{
		Socket openData(String command, String arg) throws IOException
		{
			return _openDataConnection_(command, arg);
		}
	}
}
