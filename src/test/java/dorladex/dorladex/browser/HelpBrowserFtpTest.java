/*
 * Builds a pub folder with a text file and a 3000-byte binary. It then starts an Apache FtpServer
 * on a free loopback port, with an anonymous user whose home is that folder's parent.
 * BrowserInterface.URL_Process loads pages asynchronously. Owner counts doneLoadingURL calls with
 * a semaphore, so each check waits for its own page. The binary is fetched by FTPHandler, which
 * must classify the URL as a file in setup and then downloads it when run is called on the test
 * thread.
 */
package dorladex.dorladex.browser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The help browser's ftp: links against an anonymous FTP server on loopback: a directory shows
 * its listing, a .txt file its text, and another file is downloaded to a local file.
 */
class HelpBrowserFtpTest
{
	@TempDir
	File home;
	@TempDir
	File local;

	@Test
	void listsDirectoryShowsTextFileAndDownloadsBinary() throws Exception
	{
		File pub = new File(home, "pub");
		pub.mkdir();
		Files.writeString(new File(pub, "readme.txt").toPath(), "Firmware 2.1 notes\r\n");
		byte[] fw = new byte[3000];
		// Byte i is i * 7 cut to 8 bits, so the content wraps around; byte 40, for example, is 280
		// - 256 = 24.
		for (int i = 0; i < fw.length; i++)
			fw[i] = (byte) (i * 7);
		Files.write(new File(pub, "fw.bin").toPath(), fw);

		int port;
		// Finds a free port by binding to port 0 and releasing it at once for the FTP server.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			port = s.getLocalPort();
		}
		FtpServer server = startServer(port);
		Frame frame = new Frame("Help Browser");
		try
		{
			Owner owner = new Owner();
			BrowserInterface bi = new BrowserInterface(owner, frame, null, "");
			String base = "ftp://127.0.0.1:" + port + "/pub";

			bi.URL_Process(base, null);
			owner.awaitDone();
			// panel1.htmlPane holds the rendered listing once Owner has been told the load
			// finished.
			String listing = bi.panel1.htmlPane.getText();
			assertTrue(listing.contains("readme.txt") && listing.contains("fw.bin"), listing);

			bi.URL_Process(base + "/readme.txt", null);
			owner.awaitDone();
			// trim removes the file's trailing CRLF, so only the text is compared.
			assertEquals("Firmware 2.1 notes", bi.panel1.htmlPane.getText().trim());

			File saved = new File(local, "fw.bin");
			FTPHandler download = new FTPHandler();
			assertEquals(FTPHandler.FILE, download.setup(frame, base + "/fw.bin", saved.getPath()));
			// run executes the download on the calling thread, so the file is complete when it
			// returns.
			download.run();
			assertArrayEquals(fw, Files.readAllBytes(saved.toPath()));
		}
		finally
		{
			// Frees the frame and stops the server even after a failed assertion.
			frame.dispose();
			server.stop();
		}
	}

	private FtpServer startServer(int port) throws Exception
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		// The user gets only a name and a home directory, and that home is the root the ftp: URLs
		// resolve against.
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(home.getPath());
		users.save(anonymous);
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	private static class Owner implements BrowserOwner
	{
		/**
		 * Starts with no permits. Each finished load adds one, and awaitDone takes one or fails
		 * after 10 s.
		 */
		private final Semaphore done = new Semaphore(0);

		public void setInfo(String infoString)
		{
		}

		public String getInfo()
		{
			return "";
		}

		public void setUrlTF(String fullURL)
		{
		}

		public void doneLoadingURL(URL url)
		{
			done.release();
		}

		void awaitDone() throws InterruptedException
		{
			assertTrue(done.tryAcquire(10, TimeUnit.SECONDS), "page not loaded");
		}
	}
}
