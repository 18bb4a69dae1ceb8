package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The technical-support report mailed the way ConsoleWindow's Send does it: the report is built,
 * the SMTP server is taken from the preferences, and SMTP hands it to a small SMTP listener on a
 * loopback address.
 */
class SupportMailTest
{
	@TempDir
	static java.nio.file.Path home;

	static LauncherInterface app;

	@BeforeAll
	static void setUp()
	{
		// Done first, so any later code that reads user.home sees the temporary folder.
		System.setProperty("user.home", home.toString());
		Script.unattended = true; // no message boxes
		final Preferences prefs = new Preferences(null);
		// The same address the Listener binds, so the mail goes to it.
		prefs.setSMTPOutServerName("127.0.0.125");
		// The proxy returns prefs for getPreferences, a Long 7 for getBuildNumber and the string
		// "Shell" for every other method. A launcher method the report calls must therefore return
		// one of those types, or the proxy call fails with a ClassCastException.
		app = (LauncherInterface) Proxy.newProxyInstance(SupportMailTest.class.getClassLoader(),
				new Class[] { LauncherInterface.class }, (proxy, m, args) -> m.getName().equals("getPreferences")
						? prefs : m.getName().equals("getBuildNumber") ? Long.valueOf(7) : "Shell");
	}

	@Test
	void reportIsMailedThroughTheConfiguredSmtpServer() throws Exception
	{
		// The constructor binds and starts the listener, so it accepts before the client connects.
		Listener smtp = new Listener(false);
		// The last console line starts with a dot, so the body exercises SMTP dot-stuffing.
		String report = Support.buildReport(null, app, "ConsoleWindow", "console line\n.dot line");
		assertTrue(Support.mail(null, app, "support@127.0.0.125", Support.getSubject("ConsoleWindow"), report));
		String got = smtp.result();
		assertTrue(got.contains("RCPT TO:<support@127.0.0.125>"), got);
		assertTrue(got.contains("Subject: " + Script.getApplicationName() + " technical support report (ConsoleWindow)"), got);
		assertTrue(got.contains("Java: " + System.getProperty("java.version")), got);
		// A body line that starts with "." is sent with a second "." so it is not taken for the
		// end-of-data line. The listener logs data lines as they arrive, so it sees "..dot line".
		assertTrue(got.contains("\nconsole line\n..dot line\n"), got); // dot-stuffed
	}

	@Test
	void refusedRecipientIsReportedAsNotSent() throws Exception
	{
		Listener smtp = new Listener(true);
		// The listener answers RCPT with 550, and mail is expected to return false.
		assertFalse(Support.mail(null, app, "nobody@127.0.0.125", "s", "body"));
		// Joins the listener thread, so its port 25 socket is closed before another test binds it
		// again.
		smtp.result();
	}

	@Test
	void consoleTextWithCrLfLineEndsKeepsOneLineEach()
	{
		ColoredListPanel console = new ColoredListPanel(5, 40);
		// Characters go in one at a time, the way the console receives them.
		for (char ch : "Local> show version\r\nPlatform: 7a\r\n".toCharArray())
			console.putChar(ch);
		assertEquals("Local> show version\nPlatform: 7a\n", console.getText());
	}

	/** Answers one SMTP session on 127.0.0.125:25 and records what the client sent. */
	static class Listener extends Thread
	{
		private final ServerSocket server;
		private final boolean refuseRecipient;
		private final StringBuilder log = new StringBuilder();

		Listener(boolean refuseRecipient) throws Exception
		{
			this.refuseRecipient = refuseRecipient;
			server = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.125"));
			start();
		}

		public void run()
		{
			// Try-with-resources closes the client socket and the server socket after this one
			// session, so only one connection is ever answered.
			try (ServerSocket ss = server; Socket s = ss.accept())
			{
				// ISO-8859-1 maps each byte to one char, so the log holds the client's bytes
				// unchanged.
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				// Autoflush acts only on println, so each print below is followed by an explicit
				// flush.
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				// In SMTP the server speaks first, with a 220 greeting.
				out.print("220 test\r\n");
				out.flush();
				String line;
				while ((line = in.readLine()) != null)
				{
					log.append(line).append('\n');
					// With refuseRecipient set, only RCPT lines get the 550; everything else is
					// answered as usual.
					if (line.startsWith("RCPT") && refuseRecipient)
						out.print("550 no such user\r\n");
					else if (line.equals("DATA"))
					{
						out.print("354 go on\r\n");
						out.flush();
						// Logs data lines until one that is exactly ".". If the stream ends first,
						// readLine returns null, equals throws, and the catch below logs the
						// exception.
						while (!(line = in.readLine()).equals("."))
							log.append(line).append('\n');
						out.print("250 queued\r\n");
					}
					else if (line.equals("QUIT"))
					{
						out.print("221 bye\r\n");
						out.flush();
						break;
					}
					else
						out.print("250 ok\r\n");
					out.flush();
				}
			}
			catch (Exception e)
			{
				// The exception text goes into the log, so a failing assertion prints it with what
				// was received.
				log.append(e);
			}
		}

		String result() throws InterruptedException
		{
			// Waits at most 5 s and then returns whatever was logged by that time.
			join(5000);
			return log.toString();
		}
	}
}
