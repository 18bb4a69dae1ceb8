/*
 * Stand-in for a network camera, for runs and tests: the unit side of the gsauce IP address
 * configuration protocol that SimpleGsauceWindow and GsauceServer speak. It keeps the camera's
 * settings in memory (address, subnet, gateway, boot protocols, name, platform, company, product)
 * and its hardware address, made of its start address as Device makes one.
 * - A query (op 1) names a range of last hardware-address bytes (00 to ff: all units); a camera in
 *   the range answers with op 4, its hardware address, a new nonce and its settings as tags.
 * - An assignment (op 3) for its hardware address carries MD5(hex(nonce) + ":root:" + password);
 *   with the root password (upper case, as the program sends it) the camera applies the address,
 *   subnet, gateway or boot tags and answers op 5 status 0, otherwise status 2 (no privilege).
 * The program binds ports 43282 and 43283 itself, so the camera reads the requests to 43282 from a
 * raw IP socket (Net's python3 helper, run as root) and sends its answers to the dorladex.broadcast
 * address, port 43283.
 *
 * Start: java -Ddorladex.broadcast=127.255.255.255 -cp <classes> stubs.device.Device --family camera
 * --address 127.0.0.2 [--name <name>] [--priv-password <root password>] (default system).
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

public class Camera
{
	public Camera(String address) throws IOException
	{
		this.address = address;
		ip = InetAddress.getByName(address).getAddress();
		mac = new byte[] { 2, 0, ip[0], ip[1], ip[2], ip[3] };
		name = "CAM1_" + (ip[3] & 0xff);
	}

	/** Device.main's --family camera: runs a camera until the process is killed. */
	static void run(String address, String name, String password) throws Exception
	{
		Camera camera = new Camera(address);
		if (name != null)
			camera.setName(name);
		if (password != null)
			camera.setRootPassword(password);
		camera.start();
		Runtime.getRuntime().addShutdownHook(new Thread(camera::stop)); // ends the python3 helper too
		System.out.println("camera stand-in " + camera.name + " (" + camera.getHardwareAddress() + ") on " + address);
		Thread.currentThread().join();
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setRootPassword(String password)
	{
		this.password = password;
	}

	/** As the label on the camera prints it: "02-00-7F-00-1C-02". */
	public String getHardwareAddress()
	{
		return String.format("%02X-%02X-%02X-%02X-%02X-%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
	}

	public synchronized void start() throws IOException
	{
		String b = System.getProperty("dorladex.broadcast");
		if (b == null)
			throw new IOException("dorladex.broadcast is not set");
		broadcast = InetAddress.getByName(b);
		socket = new DatagramSocket(new InetSocketAddress(address, 0));
		socket.setBroadcast(true);
		capture = new ProcessBuilder("python3", "-u", "-c", String.format(Net.CAPTURE, 43282)).start();
		final BufferedReader requests = new BufferedReader(new InputStreamReader(capture.getInputStream(), "US-ASCII"));
		if (!"ready".equals(requests.readLine()))
		{
			stop();
			throw new IOException("no raw socket for gsauce requests (python3 as root needed)");
		}
		Device.thread("camera " + address, new Runnable()
		{
			public void run()
			{
				try
				{
					for (String line; (line = requests.readLine()) != null;)
					{
						byte[] reply = answer(Net.hex(line));
						if (reply != null)
							socket.send(new DatagramPacket(reply, reply.length, broadcast, 43283));
					}
				}
				catch (IOException e)
				{
					// stopped
				}
			}
		});
	}

	public synchronized void stop()
	{
		if (capture != null)
			capture.destroy();
		if (socket != null)
			socket.close();
	}

	// ---------------------------------------------------------------------------------------

	private final String address;
	private final byte[] mac;
	private byte[] ip;
	private byte[] subnet = { (byte) 255, 0, 0, 0 };
	private byte[] gateway = new byte[4];
	private byte boot = 0; // bit 0 DHCP, bit 1 BOOTP, bit 2 RARP
	private String name;
	private String password = "system";
	private byte[] nonce;
	private DatagramSocket socket;
	private InetAddress broadcast;
	private Process capture;

	/** The answer to one request, or null when it is not for this camera. */
	private synchronized byte[] answer(byte[] in)
	{
		if (in.length >= 8 && in[1] == 1 && (in[4] & 0xff) <= (mac[5] & 0xff) && (mac[5] & 0xff) <= (in[5] & 0xff))
		{
			nonce = new byte[16];
			new Random().nextBytes(nonce);
			ByteArrayOutputStream out = header(in[0], 4, 0);
			out.writeBytes(nonce);
			tag(out, 1, ip);
			tag(out, 2, subnet);
			tag(out, 3, gateway);
			tag(out, 4, text(name));
			tag(out, 5, text("cam1"));
			tag(out, 6, text("Dorladex"));
			tag(out, 7, text("CAM1"));
			tag(out, 8, new byte[] { boot });
			tag(out, 0, new byte[0]);
			return out.toByteArray();
		}
		if (in.length < 28 || in[1] != 3 || !Arrays.equals(in, 20, 26, mac, 0, 6))
			return null;
		if (nonce == null || !Arrays.equals(in, 4, 20, md5(nonce, password.toUpperCase()), 0, 16))
			return header(in[0], 5, 2).toByteArray();
		// tags: type, pad, length (2 bytes), data
		for (int i = 28; i + 4 <= in.length && in[i] != 0; i += 4 + ((in[i + 2] & 0xff) << 8 | in[i + 3] & 0xff))
		{
			if (in[i] == 1)
				ip = Arrays.copyOfRange(in, i + 4, i + 8);
			else if (in[i] == 2)
				subnet = Arrays.copyOfRange(in, i + 4, i + 8);
			else if (in[i] == 3)
				gateway = Arrays.copyOfRange(in, i + 4, i + 8);
			else if (in[i] == 8)
				boot = in[i + 4];
		}
		return header(in[0], 5, 0).toByteArray();
	}

	/** Session id, op, two zero bytes, status, flags, hardware address. */
	private ByteArrayOutputStream header(byte id, int op, int status)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { id, (byte) op, 0, 0, (byte) status, 0 });
		out.writeBytes(mac);
		return out;
	}

	private static void tag(ByteArrayOutputStream out, int type, byte[] data)
	{
		out.writeBytes(new byte[] { (byte) type, 0, (byte) (data.length >> 8), (byte) data.length });
		out.writeBytes(data);
	}

	/** A string tag's data: the text and a trailing NUL. */
	private static byte[] text(String s)
	{
		return (s + "\0").getBytes();
	}

	/** The credentials: MD5 of the nonce in lower-case hex, ":root:" and the password. */
	private static byte[] md5(byte[] nonce, String password)
	{
		StringBuilder s = new StringBuilder();
		for (byte b : nonce)
			s.append(String.format("%02x", b));
		try
		{
			return MessageDigest.getInstance("MD5").digest((s + ":root:" + password).getBytes());
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
