package dorladex.dorladex.reload;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Page;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Start;
import dorladex.dorladex.StatusIface;
import dorladex.dorladex.reload2.FirmwareLoadThread;
import dorladex.mss.MSSScript;
import stubs.device.Device;

/**
 * Reload firmware (the reload2 wizard's load thread, as its chooser page starts it, with the
 * program's own TFTP server) on a device stand-in that fetches its software file by TFTP when it
 * is told to init reload, and comes back. The test sits in this package to shorten the 60 s
 * pause after the reload command (Reload2Thread.maxThrottleSleepTime).
 */
class FirmwareReloadTest
{
	@TempDir
	File source;
	@TempDir
	File dest;
	private Device device;
	private Script script;

	/** The page the load thread reports to (the chooser page's part). */
	public static class ChooserPage extends GBGridPage implements StatusIface
	{
		final List<Integer> codes = new ArrayList<Integer>();
		boolean finished;

		public void layoutPage()
		{
		}

		public boolean validateInputs()
		{
			return true;
		}

		public String getDisplayName()
		{
			return "Chooser";
		}

		public void generateConfiguration()
		{
		}

		public void setDefaults()
		{
		}

		public synchronized void report(int code, String message)
		{
			codes.add(code);
		}

		public synchronized void finishRightButtonCallback(Page nextPage)
		{
			finished = true;
		}
	}

	@AfterEach
	void stop()
	{
		Script.unattended = false;
		if (script != null && script.getScriptWindow() != null)
		{
			script.authenticate(null, 0);
			script.getScriptWindow().dispose();
		}
		device.stop();
	}

	/** Starts an MSS stand-in on the address, logs in to it, and writes a firmware image. */
	private byte[] startUnit(String address) throws Exception
	{
		Start.families();
		if (Script.pictureManager == null)
			Script.pictureManager = new PictureManager("");
		device = new Device("MSS", address);
		device.setPorts(7000, 0, 161);
		device.setRebootMillis(1000);
		device.start();
		script = new MSSScript();
		script.init(address, new ScriptInfo(MainClass.getOEM(), "MSS"), null, null,
				new Vector(Arrays.asList("access", "system")), 0, Script.INIT_WINDOW | Script.INIT_AUTH);
		assertNotNull(script.getAuth(), "login failed");
		Script.unattended = true;

		byte[] image = new byte[1300]; // two full TFTP blocks and a short one
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) (i * 31);
		Files.write(new File(source, "NEW1.SYS").toPath(), image);
		return image;
	}

	@Test
	void reloadLoadsTheFileByTftpAndWaitsForTheUnit() throws Exception
	{
		byte[] image = startUnit("127.0.0.80");
		File firmware = new File(source, "NEW1.SYS");

		ChooserPage page = new ChooserPage();
		FirmwareLoadThread load = new FirmwareLoadThread(page, script, "application",
				firmware.toURI().toURL().toString(), dest.getPath(), "0.0.0.0", null, page);
		load.maxThrottleSleepTime = 0;
		load.snmpToConsoleDelay = 0;
		load.start();
		load.join(90000);

		assertFalse(load.isAlive(), "reload did not end");
		assertArrayEquals(image, device.getFirmware());
		synchronized (page)
		{
			assertTrue(page.finished && page.codes.contains(10009) && page.codes.contains(10010), page.codes.toString());
		}
	}

	@Test
	void ezReloadFetchesTheFileByFtpAndDeletesTheLocalCopyWhenAsked() throws Exception
	{
		byte[] image = startUnit("127.0.0.86");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.87");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(source.getPath());
		factory.getUserManager().save(anonymous);
		FtpServer server = factory.createServer();
		server.start();
		try
		{
			ChooserPage page = new ChooserPage();
			File copy = new File(dest, "NEW1.SYS");
			// the local destination page's Finish with "Delete local copy" ticked
			RLDIntNLSEzLocalDestPage.performEZReload(page, script, "ftp://127.0.0.87/NEW1.SYS", copy.getPath(), true,
					null, true);
			long end = System.currentTimeMillis() + 90000;
			while (!page.finished && System.currentTimeMillis() < end)
				Thread.sleep(200);
			assertArrayEquals(image, device.getFirmware());
			assertTrue(page.finished, "reload did not end");
			assertFalse(copy.exists(), "local copy kept");
		}
		finally
		{
			server.stop();
		}
	}
}
