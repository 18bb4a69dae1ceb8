/*
 * Holds one conversation per sendMail: the server's 220 greeting, HELO with the local host name,
 * MAIL FROM, RCPT TO and DATA, then the headers and body, then QUIT. Every step goes through
 * command, which writes the line with CR LF and checks the reply code in expect. Any unexpected
 * code or a closed connection ends the exchange with an IOException.
 */
package dorladex.dorladex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A plain SMTP client (RFC 821/822) over a socket to port 25: one message, one recipient.
 */
public class SMTP
{
	static final int PORT = 25;
	private static final int TIMEOUT = 30000;

	/**
	 * Sends one message. host is the SMTP server to hand the mail to; when it is empty the mail
	 * goes straight to the host named by the recipient's domain.
	 *
	 * @throws IOException when the server cannot be reached or refuses a step
	 */
	public static void sendMail(String body, String subject, String from, String to,
								String host) throws IOException
	{
		if (host == null || host.trim().length() == 0)
		{
			// The part after the last @ names the host, so a recipient without an @ cannot be sent
			// when no server is given.
			int at = to.lastIndexOf('@');
			if (at < 0)
				throw new IOException("No SMTP server and no domain in " + to);
			host = to.substring(at + 1);
		}
		Debug.report("MAIL", 5, "SMTP: sending \"" + subject + "\" to " + to + " via " + host);
		Socket socket = new Socket(host.trim(), PORT);
		try
		{
			// Each read waits at most 30 seconds before failing.
			socket.setSoTimeout(TIMEOUT);
			BufferedReader in = new BufferedReader(
				new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			OutputStream out = socket.getOutputStream();
			expect(in, 220);
			command(out, in, "HELO " + InetAddress.getLocalHost().getHostName(), 250);
			command(out, in, "MAIL FROM:<" + from + ">", 250);
			command(out, in, "RCPT TO:<" + to + ">", 250);
			command(out, in, "DATA", 354);
			StringBuffer msg = new StringBuffer();
			msg.append("From: " + from + "\r\n");
			msg.append("To: " + to + "\r\n");
			msg.append("Subject: " + subject + "\r\n");
			// Locale.US keeps the day and month names in English whatever the default locale is.
			msg.append("Date: " + new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z",
													   Locale.US).format(new Date()) + "\r\n");
			msg.append("\r\n");
			// Lines end in CR LF, and a line starting with '.' gets a second one (dot-stuffing).
			String[] lines = body.split("\r?\n");
			for (int i = 0; i < lines.length; i++)
			{
				if (lines[i].startsWith("."))
					msg.append('.');
				msg.append(lines[i] + "\r\n");
			}
			// With the CR LF that command adds, this makes the lone . line that ends the message;
			// the 250 reply then acknowledges the whole message.
			msg.append(".");
			command(out, in, msg.toString(), 250);
			command(out, in, "QUIT", 221);
		}
		finally
		{
			// Closed in finally, so a failed step does not leave the socket open.
			socket.close();
		}
	}

	private static void command(OutputStream out, BufferedReader in, String line, int code)
		throws IOException
	{
		out.write((line + "\r\n").getBytes("ISO-8859-1"));
		out.flush();
		expect(in, code);
	}

	/**
	 * Reads one reply, continuation lines ("250-...") included, and fails unless its code is
	 * the one wanted (any 25x for 250).
	 */
	private static void expect(BufferedReader in, int code) throws IOException
	{
		String line;
		do
		{
			line = in.readLine();
			if (line == null)
				throw new IOException("SMTP server closed the connection");
		} while (line.length() > 3 && line.charAt(3) == '-');
		int got;
		try
		{
			got = Integer.parseInt(line.substring(0, 3));
		}
		catch (Exception e)
		{
			throw new IOException("Bad SMTP reply: " + line);
		}
		// For 250 any 25x reply passes, so 251 is accepted; other codes must match exactly, so
		// QUIT needs 221.
		if (got != code && !(code == 250 && got / 10 == 25))
			throw new IOException("SMTP error: " + line);
	}
}
