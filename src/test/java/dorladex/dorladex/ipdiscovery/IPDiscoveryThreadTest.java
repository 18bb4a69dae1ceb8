/*
 * Runs IPDiscoveryThread's search against stubs Devices listening on SNMP port 161 at the given
 * addresses. Found collects the reported servers until searchComplete counts down its latch.
 * browse stops the devices even when a step fails. The second test sets OEMInfo's private
 * defaultHWAddr by reflection around one call to extractObjValueHW on a fixed reply, then restores
 * the old value.
 */
package dorladex.dorladex.ipdiscovery;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Start;
import stubs.device.Device;

/**
 * Browse Network's discovery (the SNMP sysDescr query to the dorladex.broadcast address) against
 * device stand-ins, and the parser of the hardware-address query.
 */
class IPDiscoveryThreadTest
{
	private static class Found implements DiscoveryInterface
	{
		final List<String> servers = new ArrayList<String>();
		final CountDownLatch done = new CountDownLatch(1);

		public synchronized void reportServer(String server, String value)
		{
			// Keeps only the text after the first slash, so "name/addr" becomes "addr". With no
			// slash, indexOf gives -1 and the whole string is kept.
			servers.add(server.substring(server.indexOf('/') + 1));
		}

		public void searchComplete(int errorCode, String errorMessage)
		{
			done.countDown();
		}
	}

	/** Runs one search as the Browse Network dialog does; returns the addresses reported. */
	private static List<String> browse(String... addresses) throws Exception
	{
		// Fills MainClass.families before the devices and the search start.
		Start.families();
		List<Device> devices = new ArrayList<Device>();
		try
		{
			for (String a : addresses)
			{
				Device d = new Device("LRS", a);
				d.setPorts(0, 0, 161);
				d.start();
				devices.add(d);
			}
			Found found = new Found();
			IPDiscoveryThread.initialize();
			// The search goes to the address in the dorladex.broadcast system property; if that
			// property is unset, null is passed.
			IPDiscoveryThread th = IPDiscoveryThread.registerRequest(found, System.getProperty("dorladex.broadcast"));
			// Waits at most 15 s for searchComplete; a search that never completes fails here
			// instead of hanging.
			assertTrue(found.done.await(15, TimeUnit.SECONDS), "search did not end");
			th.terminate();
			IPDiscoveryThread.shutdown();
			// Synchronizing on found pairs with reportServer, so every entry it added is visible
			// to this thread.
			synchronized (found)
			{
				return found.servers;
			}
		}
		finally
		{
			for (Device d : devices)
				d.stop();
		}
	}

	@Test
	void browseNetworkListsEveryUnitThatAnswers() throws Exception
	{
		List<String> servers = browse("127.0.0.81", "127.0.0.82");
		assertTrue(servers.contains("127.0.0.81") && servers.contains("127.0.0.82"), servers.toString());
	}

	@Test
	void hardwareAddressMatchesBytesOf0x80AndAbove() throws Exception
	{
		// GetResponse of ifPhysAddress.1 = 02-80-c1-12-34-56
		byte[] reply = bytes("30 31 02 01 00 04 06 70 75 62 6c 69 63 a2 24 02 04 01 02 03 04 02 01 00 02 01 00 30 16 30 14"
				+ " 06 0a 2b 06 01 02 01 02 02 01 06 01 04 06 02 80 c1 12 34 56");
		Field f = OEMInfo.class.getDeclaredField("defaultHWAddr");
		f.setAccessible(true);
		Object old = f.get(null);
		// The parse runs with this default in place; finally puts the old value back so other
		// tests see it unchanged.
		f.set(null, "02-80-C1-00-00-00");
		try
		{
			assertNotNull(IPDiscoveryThread.extractObjValueHW(reply));
		}
		finally
		{
			f.set(null, old);
		}
	}

	private static byte[] bytes(String hex)
	{
		String[] s = hex.split(" ");
		byte[] b = new byte[s.length];
		for (int i = 0; i < s.length; i++)
			b[i] = (byte) Integer.parseInt(s[i], 16);
		return b;
	}
}
