/*
 * GordianTelnet sessions are run against the stub Device, each test on its own 127.0.0.x loopback
 * address and port 7000, so the servers never collide. A test starts a device, calls init through
 * open to get a Target, raises the level with authenticate, then sends commands or reads identity.
 * Its finally block ends the session and stops the device even when an assertion fails.
 * MainClass.families and Script.unattended are static, so each test sets what it needs and resets
 * what would leak.
 */
package dorladex.dorladex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import stubs.device.Device;

/**
 * The CLI session (GordianTelnet over Connection) against the device stand-in, used the way the
 * launcher and the scripts use it.
 */
class GordianTelnetTest
{
	/**
	 * init takes raw Vectors, so each pair is built as a raw two-element Vector.
	 */
	private static Vector pair(String a, String b)
	{
		return new Vector(Arrays.asList(a, b));
	}

	private static Device device(String address) throws Exception
	{
		// Static and shared by all tests, so it is set before each device is built.
		MainClass.families = new String[] { "LRS" };
		Device d = new Device("LRS", address);
		d.setPorts(7000, 0, 0);
		d.start();
		return d;
	}

	private static Target open(GordianTelnet gt, String address, String family)
	{
		// The first pair holds the passwords the session offers. The first element of the second
		// pair is the product ID that getProductID later returns.
		return gt.init(null, address, family, null, pair("access", "system"), pair("7a", "B1.0/101"));
	}

	@Test
	void loginReachesPrivilegedLevelAndReadsIdentity() throws Exception
	{
		Device d = device("127.0.0.31");
		GordianTelnet gt = new GordianTelnet();
		try
		{
			Target t = open(gt, "127.0.0.31", "LRS");
			assertTrue(gt.authenticate(t, Authentication.PRIV));
			// The device's command log shows that the privilege command really went out.
			assertTrue(d.getCommandLog().contains("set priv"));
			assertEquals("7a", gt.getProductID(t));
			// Six groups of two hex digits joined by dashes.
			assertTrue(gt.getHardwareAddress(t).matches("\\p{XDigit}{2}(-\\p{XDigit}{2}){5}"));
		}
		finally
		{
			// Dropping to NONE in finally closes the session even when an assertion above failed.
			gt.authenticate(null, Authentication.NONE);
			d.stop();
		}
	}

	@Test
	void wrongLoginPasswordIsRefused() throws Exception
	{
		MainClass.families = new String[] { "LRS" };
		Device d = new Device("LRS", "127.0.0.32");
		d.setPorts(7000, 0, 0);
		// The device's first password no longer matches the "access" that open offers, so ACCESS
		// login fails.
		d.setPasswords("secret", "system");
		d.start();
		GordianTelnet gt = new GordianTelnet();
		// Set only for this refusal and reset in finally, because it is static and would otherwise
		// carry into later tests.
		Script.unattended = true;
		try
		{
			Target t = open(gt, "127.0.0.32", "LRS");
			assertFalse(gt.authenticate(t, Authentication.ACCESS));
			// No "show version" in the log shows that nothing was sent after the refused login.
			assertFalse(d.getCommandLog().contains("show version"));
		}
		finally
		{
			Script.unattended = false;
			d.stop();
		}
	}

	/** The launcher identifies a server with no family known yet (TelnetConnection). */
	@Test
	void identifiesWithoutFamily() throws Exception
	{
		Device d = device("127.0.0.33");
		GordianTelnet gt = new GordianTelnet();
		try
		{
			// A null family, as used when the server's family is not yet known.
			Target t = open(gt, "127.0.0.33", null);
			String res = gt.sendCommand(t, "show version", true);
			assertTrue(res.endsWith("Platform: 7a"), res);
		}
		finally
		{
			// No level was raised here, so the session is closed with destroyConnection.
			gt.destroyConnection(null);
			d.stop();
		}
	}

	/** A telnet DO TERMINAL-TYPE is answered with WILL TERMINAL-TYPE. */
	@Test
	void answersTelnetNegotiation() throws Exception
	{
		MainClass.families = new String[] { "LRS" };
		// A plain server socket with a backlog of 1 is used instead of the Device, so the test
		// sees the raw bytes the session sends.
		ServerSocket ss = new ServerSocket(7000, 1, InetAddress.getByName("127.0.0.34"));
		final byte[] reply = new byte[3];
		Thread peer = new Thread()
		{
			public void run()
			{
				try (Socket s = ss.accept())
				{
					s.getOutputStream().write(new byte[] { (byte) 255, (byte) 253, 24 });
					s.getOutputStream().flush();
					InputStream in = s.getInputStream();
					// read may return fewer bytes than asked for, so the loop keeps reading until
					// all three have arrived.
					for (int n = 0; n < 3;)
						n += in.read(reply, n, 3 - n);
				}
				catch (Exception e)
				{
				}
			}
		};
		peer.start();
		try
		{
			GordianTelnet gt = new GordianTelnet();
			// The peer only negotiates and then closes, so the login is expected to fail; what
			// matters is the reply the session sent.
			assertFalse(gt.authenticate(open(gt, "127.0.0.34", "LRS"), Authentication.ACCESS));
			// Waits up to 6 s for the peer to finish reading before reply is compared.
			peer.join(6000);
			assertArrayEquals(new byte[] { (byte) 255, (byte) 251, 24 }, reply);
		}
		finally
		{
			// Releases the port even when an assertion failed.
			ss.close();
		}
	}

	/** The launcher wraps its targets in a group: each command reaches every member. */
	@Test
	void groupSendsEachCommandToEveryMember() throws Exception
	{
		Device d1 = device("127.0.0.35");
		Device d2 = device("127.0.0.36");
		GordianTelnet gt = new GordianTelnet();
		try
		{
			// The group starts from the first target; the second comes from createConnection with
			// the same two passwords.
			GordianMultiTarget group = new GordianMultiTarget(open(gt, "127.0.0.35", "LRS"));
			group.addTarget(gt.createConnection("127.0.0.36", "access", "system"));
			// A single authenticate on the group must reach the privileged level on both members.
			assertTrue(gt.authenticate(group, Authentication.PRIV));
			gt.sendCommand(group, "def server name GROUPED", true);
			assertEquals("GROUPED", d1.getDefined("server name"));
			assertEquals("GROUPED", d2.getDefined("server name"));
		}
		finally
		{
			gt.authenticate(null, Authentication.NONE);
			d1.stop();
			d2.stop();
		}
	}
}
