package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
		File site = new File(home, "ezupdate/" + Version.value.toLowerCase().replace('/', '.'));
		site.mkdirs();
		Files.write(new File(site, "patcha.jar").toPath(), new byte[] { 'a' });
		byte[] newest = new byte[2000];
		for (int i = 0; i < newest.length; i++)
			newest[i] = (byte) (i * 13);
		Files.write(new File(site, "patchc.jar").toPath(), newest);
		Files.write(new File(site, "patchb.jar").toPath(), new byte[] { 'b' });
		File patch = new File(local, "patch.jar");
		Files.write(patch.toPath(), new byte[] { 'o', 'l', 'd' });

		FtpServer server = startServer("127.0.0.84");
		ConfigParser.getEZUpdateURL(OEMInfo.oem); // reads ezconfig.xml
		Field f = ConfigParser.class.getDeclaredField("config");
		f.setAccessible(true);
		CNode oem = ((Config) f.get(null)).getOEMNode(OEMInfo.oem);
		CNode url = (CNode) oem.getChildren(oem.getType() + ".EZUpdateURL").elementAt(0);
		String shipped = url.getValue();
		url.setValue("ftp://127.0.0.84/ezupdate");
		String classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", patch.getPath() + File.pathSeparator + classPath);
		try
		{
			new EZUpdate(null, null, null);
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

	private FtpServer startServer(String address) throws Exception
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(address);
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(home.getPath());
		users.save(anonymous);
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}
}
