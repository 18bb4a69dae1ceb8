/*
 * Starts the BOOTP server with a hardware address and an IP address typed into entry fields. Two
 * stubs Devices then send BOOTP requests in parallel through Net.bootp, one with the typed
 * hardware address and one with another. Client records the status codes the server reports and
 * lets the test wait for a given one. The matching unit must receive the typed address, while the
 * other request must end with no address within its timeout.
 */
package dorladex.dorladex.bootp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import dorladex.dorladex.EnetAddressEntryField;
import dorladex.dorladex.IPAddressEntryField;
import stubs.device.Device;
import stubs.device.Net;

/**
 * Assign IP Address: the BOOTP server (as BootPWindow starts it) answers the request of the unit
 * with the hardware address typed in, and only that one.
 */
class BootPServerTest
{
	private static class Client implements BootPClient
	{
		final List<Integer> statuses = new ArrayList<Integer>();

		/**
		 * Synchronized together with await, so notifyAll wakes a waiting test thread as soon as a
		 * status arrives.
		 */
		public synchronized void bootPStatus(int status)
		{
			statuses.add(status);
			notifyAll();
		}

		public boolean cancelled()
		{
			return false;
		}

		public void setNewIP(String newIP, String addressFound)
		{
		}

		synchronized boolean await(int status) throws InterruptedException
		{
			// Waits up to 10 s, rechecking at least every 500 ms. On timeout it returns false
			// rather than throwing.
			long end = System.currentTimeMillis() + 10000;
			while (!statuses.contains(status) && System.currentTimeMillis() < end)
				wait(500);
			return statuses.contains(status);
		}
	}

	@Test
	void assignsTheAddressToTheUnitWithThatHardwareAddress() throws Exception
	{
		EnetAddressEntryField mac = new EnetAddressEntryField();
		mac.setText("02-80-C1-12-34-56");
		IPAddressEntryField ip = new IPAddressEntryField();
		ip.setText("127.0.0.85");
		final Device unit = new Device("LRS", "0.0.0.0");
		unit.setPorts(0, 0, 161);
		final Device other = new Device("LRS", "0.0.0.0");
		other.setPorts(0, 0, 161);
		Client client = new Client();
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try
		{
			// The test requires handleRequest to return 0 before any request is sent.
			assertEquals(0, BootPServer.handleRequest(client, mac, ip, null, null));
			// The other unit waits 8 s, less than the unit's 20 s, and its future must yield null.
			Future<String> otherAddress = pool.submit(() -> Net.bootp(other, "02-80-C1-65-43-21", 8000));
			Future<String> unitAddress = pool.submit(() -> Net.bootp(unit, "02-80-C1-12-34-56", 20000));
			assertEquals("127.0.0.85", unitAddress.get());
			assertTrue(client.await(2), client.statuses.toString()); // replied, then finished
			assertNull(otherAddress.get());
		}
		finally
		{
			pool.shutdownNow();
			unit.stop();
			other.stop();
		}
	}
}
