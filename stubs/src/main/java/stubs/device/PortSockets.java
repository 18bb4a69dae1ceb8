/*
 * Part of the network terminal server stand-in (see Device): each physical port's own TCP socket
 * on the unit's address, TCP 2000 + the port number (2001 for port 1). While a client is connected
 * there the port is in use. What the client sends goes out of the port; the stand-in's serial
 * lines end in a loopback plug, so it comes back in and goes to the client. The port's byte
 * counters count both ways, and its access counter each connection, until they are zeroed; a
 * reboot starts them at 0.
 */
package stubs.device;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PortSockets
{
	static final int BASE = 2000;

	private final Device device;
	private final long[] input;
	private final long[] output;
	private final int[] clients;
	private final long[] accesses;
	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
	/** The connected clients and their ports. */
	private final Map<Socket, Integer> connections = new LinkedHashMap<Socket, Integer>();

	PortSockets(Device device)
	{
		this.device = device;
		input = new long[device.family.ports + 1];
		output = new long[device.family.ports + 1];
		clients = new int[device.family.ports + 1];
		accesses = new long[device.family.ports + 1];
	}

	void open(InetAddress ia) throws IOException
	{
		for (int p = 1; p <= device.family.ports; p++)
		{
			final ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(ia, BASE + p));
			listeners.add(ss);
			final int port = p;
			Device.thread("port " + p + " " + device.address, new Runnable()
			{
				public void run()
				{
					while (!ss.isClosed())
					{
						try
						{
							final Socket s = ss.accept();
							Device.thread("port " + port + " client", new Runnable()
							{
								public void run()
								{
									serve(s, port);
								}
							});
						}
						catch (IOException e)
						{
							// closed
						}
					}
				}
			});
		}
	}

	private void serve(Socket s, int p)
	{
		synchronized (this)
		{
			clients[p]++;
			accesses[p]++;
			connections.put(s, p);
		}
		try
		{
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				synchronized (this)
				{
					output[p] += n;
					input[p] += n;
				}
				out.write(buf, 0, n);
				out.flush();
			}
		}
		catch (IOException e)
		{
			// connection gone
		}
		synchronized (this)
		{
			clients[p]--;
			connections.remove(s);
		}
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}
	}

	void close()
	{
		List<Closeable> all = new ArrayList<Closeable>(listeners);
		synchronized (this)
		{
			all.addAll(connections.keySet());
		}
		for (Closeable c : all)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/** logout port N: drops the port's clients. */
	void logout(int p)
	{
		List<Socket> all = new ArrayList<Socket>();
		synchronized (this)
		{
			for (Map.Entry<Socket, Integer> e : connections.entrySet())
				if (e.getValue() == p)
					all.add(e.getKey());
		}
		for (Socket s : all)
		{
			try
			{
				s.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	synchronized boolean inUse(int p)
	{
		return clients[p] > 0;
	}

	/** The bytes that came in on the port since it was zeroed. */
	synchronized long input(int p)
	{
		return input[p];
	}

	/** The bytes that went out of the port since it was zeroed. */
	synchronized long output(int p)
	{
		return output[p];
	}

	/** The connections to the port's socket since it was zeroed. */
	synchronized long accesses(int p)
	{
		return accesses[p];
	}

	synchronized void zero(int p)
	{
		input[p] = output[p] = accesses[p] = 0;
	}

	/** The port's state word: Idle, or Connected while a client uses its socket. */
	String state(int p)
	{
		return inUse(p) ? "Connected" : "Idle";
	}
}
