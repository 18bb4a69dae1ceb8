/*
 * Part of the network terminal server stand-in (see Device): the unit's own network clients.
 * - init reload: the unit fetches its software file by TFTP (RFC 1350, octet mode) from its
 *   loadhost, from its own address, before it comes back.
 * - BOOTP (RFC 951): a unit without an address broadcasts a BOOTREQUEST with its hardware address
 *   to the dorladex.broadcast address, port 67, and takes the address of the BOOTREPLY.
 * The program sends its BOOTREPLY from port 68 to port 68 and binds that port for it, so a
 * stand-in on the same host cannot listen on port 68; it reads the reply from a raw IP socket
 * instead (a small python3 helper, run as root), which sees the datagram without binding the port.
 */
package stubs.device;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Random;

public class Net
{
	/**
	 * The reload part of init reload: fetches the stored software file from the stored loadhost.
	 * Returns the image, or null when there is no loadhost or the transfer fails.
	 */
	static byte[] load(Device device)
	{
		String host = stored(device, "loadhost");
		String file = stored(device, "software");
		if (host.length() == 0 || host.equals("0.0.0.0"))
			return null;
		try
		{
			byte[] image = tftpGet(device.address, host, file);
			device.log("Loaded " + file + " (" + image.length + " bytes) from " + host);
			return image;
		}
		catch (IOException e)
		{
			device.log("Load of " + file + " from " + host + " failed: " + e.getMessage());
			return null;
		}
	}

	/** The stored (defined) value of a boot setting: "server <what>" (LRS) or "boot <what>" (MSS). */
	private static String stored(Device device, String what)
	{
		String v = device.settings.get(true, "server " + what);
		if (v == null || v.length() == 0)
			v = device.settings.get(true, "boot " + what);
		return v == null ? "" : v.replace("\"", "").trim();
	}

	/** Reads one file by TFTP from host:69, sending from the given local address. */
	static byte[] tftpGet(String localAddress, String host, String file) throws IOException
	{
		DatagramSocket s = new DatagramSocket(new InetSocketAddress(localAddress, 0));
		try
		{
			s.setSoTimeout(5000);
			ByteArrayOutputStream rrq = new ByteArrayOutputStream();
			rrq.write(0);
			rrq.write(1);
			rrq.writeBytes(file.getBytes("US-ASCII"));
			rrq.write(0);
			rrq.writeBytes("octet".getBytes("US-ASCII"));
			rrq.write(0);
			s.send(new DatagramPacket(rrq.toByteArray(), rrq.size(), InetAddress.getByName(host), 69));
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			int expected = 1;
			byte[] buf = new byte[516];
			while (true)
			{
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				int op = ((buf[0] & 0xff) << 8) | (buf[1] & 0xff);
				if (op == 5)
					throw new IOException("TFTP error " + (((buf[2] & 0xff) << 8) | (buf[3] & 0xff)) + ": "
							+ new String(buf, 4, Math.max(0, p.getLength() - 5), "US-ASCII"));
				if (op != 3 || p.getLength() < 4)
					continue;
				int block = ((buf[2] & 0xff) << 8) | (buf[3] & 0xff);
				if (block == expected)
				{
					image.write(buf, 4, p.getLength() - 4);
					expected++;
				}
				byte[] ack = { 0, 4, buf[2], buf[3] };
				s.send(new DatagramPacket(ack, 4, p.getSocketAddress()));
				if (block == expected - 1 && p.getLength() < 516)
					return image.toByteArray();
			}
		}
		finally
		{
			s.close();
		}
	}

	/**
	 * A unit with no address: broadcasts BOOTREQUESTs with the hardware address (six bytes,
	 * "02-80-C1-12-34-56") once a second until a BOOTREPLY for it comes, then takes its address
	 * (yiaddr) and starts the device there. Gives up after the given time; returns the address or
	 * null.
	 */
	public static String bootp(Device device, String hardwareAddress, long timeoutMillis) throws IOException
	{
		String broadcast = System.getProperty("dorladex.broadcast");
		if (broadcast == null)
			throw new IOException("dorladex.broadcast is not set");
		byte[] mac = new byte[6];
		String[] parts = hardwareAddress.split("[-:]");
		for (int i = 0; i < 6; i++)
			mac[i] = (byte) Integer.parseInt(parts[i], 16);
		// a transaction id with high bytes of 0x80 and above, as real units use
		int xid = 0x80808080 | new Random().nextInt();
		byte[] request = new byte[300];
		request[0] = 1; // BOOTREQUEST
		request[1] = 1; // Ethernet
		request[2] = 6;
		for (int i = 0; i < 4; i++)
			request[4 + i] = (byte) (xid >> (24 - 8 * i));
		System.arraycopy(mac, 0, request, 28, 6);

		Process capture = new ProcessBuilder("python3", "-u", "-c", String.format(CAPTURE, 68)).start();
		DatagramSocket s = new DatagramSocket();
		try
		{
			final BufferedReader replies = new BufferedReader(new InputStreamReader(capture.getInputStream(), "US-ASCII"));
			if (!"ready".equals(replies.readLine()))
				throw new IOException("no raw socket for BOOTP replies (python3 as root needed)");
			s.setBroadcast(true);
			final String[] found = new String[1];
			Thread reader = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						for (String line; (line = replies.readLine()) != null;)
						{
							byte[] r = hex(line);
							if (r.length >= 300 && r[0] == 2 && r[4] == request[4] && r[5] == request[5]
									&& r[6] == request[6] && r[7] == request[7] && sameMac(r, request))
							{
								synchronized (found)
								{
									found[0] = (r[16] & 0xff) + "." + (r[17] & 0xff) + "." + (r[18] & 0xff) + "."
											+ (r[19] & 0xff);
									found.notifyAll();
								}
								return;
							}
						}
					}
					catch (IOException e)
					{
					}
				}
			});
			reader.setDaemon(true);
			reader.start();
			long end = System.currentTimeMillis() + timeoutMillis;
			synchronized (found)
			{
				while (found[0] == null && System.currentTimeMillis() < end)
				{
					s.send(new DatagramPacket(request, request.length, InetAddress.getByName(broadcast), 67));
					try
					{
						found.wait(1000);
					}
					catch (InterruptedException e)
					{
						break;
					}
				}
				if (found[0] == null)
					return null;
			}
			device.address = found[0];
			device.start();
			return found[0];
		}
		finally
		{
			s.close();
			capture.destroy();
		}
	}

	private static boolean sameMac(byte[] a, byte[] b)
	{
		for (int i = 28; i < 34; i++)
			if (a[i] != b[i])
				return false;
		return true;
	}

	static byte[] hex(String line)
	{
		byte[] b = new byte[line.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(line.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** Prints the UDP payload of every datagram to the port (format argument) as one hex line. */
	static final String CAPTURE = "import socket,binascii\n"
			+ "s=socket.socket(socket.AF_INET,socket.SOCK_RAW,socket.IPPROTO_UDP)\n"
			+ "print('ready')\n"
			+ "while True:\n"
			+ "  d=s.recv(65535)\n"
			+ "  h=(d[0]&15)*4\n"
			+ "  if d[h+2]*256+d[h+3]==%d:\n"
			+ "    print(binascii.hexlify(d[h+8:]).decode())\n";
}
