/*
 * Runs an Apache FtpServer on a loopback address with an anonymous user whose home is a temporary
 * directory, and drives EZUpdate and FTPControl against it. The first test changes shared state,
 * the configured update URL and the java.class.path property, and restores both in finally so
 * later tests see them unchanged. The second test checks that FTPControl matches each queued
 * command with its own reply.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dorladex.dorladex.ftp.FTPControl;

/**
 * EZUpdate against an anonymous FTP update site on loopback: it lists the patches of this
 * version, fetches the highest one newer than the installed patch and installs it over the
 * patch.jar on the class path. The shipped update URL (localhost) is pointed at the site's own
 * loopback address for the run.
 */
class EZUpdateTest
{
	@TempDir
	File home;
	@TempDir
	File local;

	@Test
	void installsTheHighestPatchOfTheUpdateSite() throws Exception
	{
		// The site directory is named after the version, lowercased and with '/' turned into '.'.
		// A version "V1.2/3" would therefore be looked up under ezupdate/v1.2.3.
		File site = new File(home, "ezupdate/" + Version.value.toLowerCase().replace('/', '.'));
		site.mkdirs();
		Files.write(new File(site, "patcha.jar").toPath(), new byte[] { 'a' });
		// A 2000-byte file with varying bytes, so a partial or misplaced copy fails the final
		// comparison.
		byte[] newest = new byte[2000];
		for (int i = 0; i < newest.length; i++)
			newest[i] = (byte) (i * 13);
		// patchc is written before patchb, so the pick cannot follow creation order; c is the
		// highest name and must be the one installed.
		Files.write(new File(site, "patchc.jar").toPath(), newest);
		Files.write(new File(site, "patchb.jar").toPath(), new byte[] { 'b' });
		File patch = new File(local, "patch.jar");
		// The old patch.jar is three bytes long, so its length differs from the newest patch until
		// the install has happened.
		Files.write(patch.toPath(), new byte[] { 'o', 'l', 'd' });

		FtpServer server = startServer("127.0.0.84");
		ConfigParser.getEZUpdateURL(OEMInfo.oem); // reads ezconfig.xml
		Field f = ConfigParser.class.getDeclaredField("config");
		f.setAccessible(true);
		// The config field is static, hence get(null). It is read by reflection to reach the OEM
		// node whose EZUpdateURL child holds the update site.
		CNode oem = ((Config) f.get(null)).getOEMNode(OEMInfo.oem);
		CNode url = (CNode) oem.getChildren(oem.getType() + ".EZUpdateURL").elementAt(0);
		String shipped = url.getValue();
		// The site's loopback address replaces the shipped URL, and the shipped value is kept so
		// it can be restored.
		url.setValue("ftp://127.0.0.84/ezupdate");
		String classPath = System.getProperty("java.class.path");
		// Puts patch.jar first on the class path, where EZUpdate finds the patch to replace.
		System.setProperty("java.class.path", patch.getPath() + File.pathSeparator + classPath);
		try
		{
			new EZUpdate(null, null, null);
			// Polls every 100 ms for up to 15 seconds until patch.jar has the new length, then
			// compares its bytes.
			long end = System.currentTimeMillis() + 15000;
			while (Files.readAllBytes(patch.toPath()).length != newest.length && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertArrayEquals(newest, Files.readAllBytes(patch.toPath()));
		}
		finally
		{
			System.setProperty("java.class.path", classPath);
			url.setValue(shipped);
			for (Window w : Window.getWindows())
				if (w instanceof EZUpdateStatusDialog)
					((EZUpdateStatusDialog) w).buttonClicked(null, null); // dismissed: EZUpdate ends
			server.stop();
		}
	}

	@Test
	void eachCommandAfterAListingOrAnUploadGetsItsOwnReply() throws Exception
	{
		// Only the ezupdate directory exists, so /ezupdate/missing cannot be entered.
		new File(home, "ezupdate").mkdirs();
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		File upload = new File(local, "up.bin");
		Files.write(upload.toPath(), data);
		FtpServer server = startServer("127.0.0.84");
		try
		{
			// Queued and run as EZUpdate fetches its listing.
			FTPControl ftp = new FTPControl(new URL("ftp://127.0.0.84/ezupdate"));
			ftp.cd("/ezupdate");
			ftp.ls();
			// Each call returns a handle that is later used to fetch that command's reply.
			Integer missing = ftp.cd("/ezupdate/missing");
			ftp.binary();
			// The failed cd leaves the working directory at /ezupdate, which is why the upload is
			// expected at ezupdate/up.bin under the home directory.
			ftp.putFile(upload.getPath(), "up.bin");
			Integer quit = ftp.logout();
			// The queued commands run only when FTPControl runs on this thread; join waits up to
			// 30 seconds for it.
			Thread th = new Thread(ftp);
			th.start();
			th.join(30000);
			assertFalse(th.isAlive(), "session did not end");
			// In FTP, 550 is the reply for an unavailable file or directory and 221 the reply
			// closing the session. Matching each code to its handle shows that every command got
			// its own reply and not a neighbour's.
			assertTrue(ftp.getResponse(missing).startsWith("550"), ftp.getResponse(missing));
			assertTrue(ftp.getResponse(quit).startsWith("221"), ftp.getResponse(quit));
			assertArrayEquals(data, Files.readAllBytes(new File(home, "ezupdate/up.bin").toPath()));
		}
		finally
		{
			server.stop();
		}
	}

	private FtpServer startServer(String address) throws Exception
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// Listens on the given address at the standard FTP port 21.
		listener.setServerAddress(address);
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(home.getPath());
		// WritePermission lets the anonymous user upload, which the second test needs.
		anonymous.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(anonymous);
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}
}
