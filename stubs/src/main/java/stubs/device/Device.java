/*
 * Stand-in for a network terminal server (an LRS, MSS, EPS or ETS unit), for runs and tests. These
 * machines have no such device, so this small program keeps one device's settings in memory and
 * answers the program's protocol from them: the command-line interface on TCP 7000 and on TCP 23
 * (the telnet window and the LRS test-site job use the latter), and the SNMP v1 get of sysDescr on
 * UDP 161. Every reply is computed from the settings; define/set/purge/clear commands change them.
 *
 * Start: java -cp <classes> stubs.device.Device --family LRS --address 127.0.0.2
 * (--family camera starts a camera instead, which answers the gsauce protocol: see Camera.)
 * Options: --family LRS|MSS|EPS|ETS, --product <platform id> (another product of the family: MSS
 * 5b 5d 5f 5g 5h 5i, EPS 5a 5e), --address <loopback address>, --name <server name>,
 * --login-password <pw> (default access), --priv-password <pw> (default system), --bootp <hardware
 * address> (no address yet: get one by BOOTP first, see Net; needs -Ddorladex.broadcast).
 * Tests start it in-process: new Device("LRS", "127.0.0.5"), optionally setPorts(..) and
 * setRebootMillis(..), then start() and stop(); getDefined, getRunning and getCommandLog show what
 * the program sent. Families and platform ids: LRS 7a (LRS16), MSS 5b (MSS1), EPS 5a (EPS1), ETS 4a
 * (ETS16), as in ezconfig.xml, whose ipDiscoveryID is the first word of the identity.
 */
package stubs.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class Device
{
	public Device(String family, String address)
	{
		this.family = Family.forName(family);
		this.address = address;
	}

	public static void main(String[] args) throws Exception
	{
		String family = "LRS";
		String address = "127.0.0.2";
		String name = null;
		String login = null;
		String priv = null;
		String bootp = null;
		String product = null;
		for (int i = 0; i + 1 < args.length; i += 2)
		{
			if (args[i].equals("--family"))
				family = args[i + 1];
			else if (args[i].equals("--product"))
				product = args[i + 1];
			else if (args[i].equals("--address"))
				address = args[i + 1];
			else if (args[i].equals("--name"))
				name = args[i + 1];
			else if (args[i].equals("--login-password"))
				login = args[i + 1];
			else if (args[i].equals("--priv-password"))
				priv = args[i + 1];
			else if (args[i].equals("--bootp"))
				bootp = args[i + 1];
			else
			{
				System.err.println("unknown option " + args[i]);
				System.exit(2);
			}
		}
		if (family.equals("camera"))
			Camera.run(address, name, priv); // until the process is killed
		Device device = new Device(family, address);
		if (product != null)
			device.setProduct(product);
		if (name != null)
			device.setName(name);
		if (login != null || priv != null)
			device.setPasswords(login == null ? "access" : login, priv == null ? "system" : priv);
		if (bootp == null)
			device.start();
		else if (Net.bootp(device, bootp, 600000) == null)
			System.exit(1);
		System.out.println(device.family.name + " stand-in " + device.getName() + " on " + device.address
				+ " (CLI " + device.cliPort + " and " + device.telnetPort + ", SNMP " + device.snmpPort + ")");
		// the server threads are daemons: keep the process until it is killed
		Thread.currentThread().join();
	}

	/** Answers as the family's product with that platform id; tests call it before start. */
	public void setProduct(String id)
	{
		family = family.product(id);
	}

	/** Ports to listen on; tests may pick others than 7000, 23 and 161 (0 = do not listen). */
	public void setPorts(int cliPort, int telnetPort, int snmpPort)
	{
		this.cliPort = cliPort;
		this.telnetPort = telnetPort;
		this.snmpPort = snmpPort;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name != null ? name : family.product + "_" + address.substring(address.lastIndexOf('.') + 1);
	}

	/** The factory login and privileged passwords. */
	public void setPasswords(String login, String priv)
	{
		loginPassword = login;
		privPassword = priv;
	}

	/** How long an init (reboot) keeps the device silent, in milliseconds. */
	public void setRebootMillis(long millis)
	{
		rebootMillis = millis;
	}

	public synchronized void start() throws IOException
	{
		if (settings == null)
			settings = new Settings(family.defaults(this));
		running = true;
		open();
	}

	public synchronized void stop()
	{
		running = false;
		close();
	}

	/** The software image that the last init reload fetched by TFTP (see Net), or null. */
	public byte[] getFirmware()
	{
		return firmware;
	}

	/** A setting as it is stored permanently (what list commands print), or null. */
	public String getDefined(String key)
	{
		return settings.permanent(key);
	}

	/** A setting as it is in effect (what show commands print), or null. */
	public String getRunning(String key)
	{
		return settings.running(key);
	}

	/** Every command line received so far, in order (passwords are not kept). */
	public List<String> getCommandLog()
	{
		synchronized (commandLog)
		{
			return new ArrayList<String>(commandLog);
		}
	}

	// ---------------------------------------------------------------------------------------

	Family family;
	String address;
	Settings settings;
	long bootTime = System.currentTimeMillis();
	final List<String> commandLog = new ArrayList<String>();
	final List<String> memoryLog = new ArrayList<String>();
	final List<Session> sessions = new ArrayList<Session>();
	/** The session that holds the privileged level, if any (one at a time). */
	Session privileged;

	/** The physical ports' own TCP sockets and byte counters; new at each boot. */
	PortSockets portSockets;

	/** Set by init reload: the next reboot first loads the software file (Net.load). */
	boolean reloading;
	byte[] firmware;

	private String name;
	String loginPassword = "access";
	String privPassword = "system";
	private int cliPort = 7000;
	private int telnetPort = 23;
	private int snmpPort = 161;
	private long rebootMillis = 5000;
	private boolean running;
	private ServerSocket cliSocket;
	private ServerSocket telnetSocket;
	private DatagramSocket snmpSocket;
	private DatagramSocket broadcastSocket;
	private int nextSessionPort = 0;

	String hardwareAddress()
	{
		byte[] a;
		try
		{
			a = InetAddress.getByName(address).getAddress();
		}
		catch (IOException e)
		{
			a = new byte[4];
		}
		// locally administered address made of the IP address
		return String.format("02-00-%02X-%02X-%02X-%02X", a[0] & 0xff, a[1] & 0xff, a[2] & 0xff, a[3] & 0xff);
	}

	/**
	 * The identity line: vendor, product, version; also the SNMP sysDescr. The program finds a
	 * device by the ipDiscoveryID of its product database (ezconfig.xml), the vendor word here.
	 */
	String identity()
	{
		return "Dorladex " + family.product + " Version " + family.version;
	}

	/** Adds a line to the memory log: seconds since boot and server name, then " : " and the text. */
	void log(String text)
	{
		String line = String.format("%08d %-16s : %s", (System.currentTimeMillis() - bootTime) / 1000,
				settings.get(false, "server name"), text);
		synchronized (memoryLog)
		{
			memoryLog.add(line);
			memoryLog.notifyAll();
		}
	}

	synchronized int sessionPort()
	{
		// network sessions get the port numbers after the physical ports
		return family.ports + 1 + (nextSessionPort++ % 32);
	}

	private void open() throws IOException
	{
		InetAddress ia = InetAddress.getByName(address);
		portSockets = new PortSockets(this);
		portSockets.open(ia);
		if (cliPort > 0)
			cliSocket = listen(ia, cliPort);
		if (telnetPort > 0)
			telnetSocket = listen(ia, telnetPort);
		if (snmpPort > 0)
		{
			snmpSocket = new DatagramSocket(new InetSocketAddress(ia, snmpPort));
			final DatagramSocket ds = snmpSocket;
			thread("snmp " + address, new Runnable()
			{
				public void run()
				{
					serveSnmp(ds, ds);
				}
			});
			// Browse Network asks the loopback broadcast address (dorladex.broadcast); every
			// stand-in shares that port and answers from its own address
			if (ia.isLoopbackAddress())
			{
				broadcastSocket = new DatagramSocket(null);
				broadcastSocket.setReuseAddress(true);
				try
				{
					broadcastSocket.bind(new InetSocketAddress("127.255.255.255", snmpPort));
				}
				catch (IOException e)
				{
					broadcastSocket.close();
					broadcastSocket = null;
					return; // answers direct requests only
				}
				final DatagramSocket bs = broadcastSocket;
				thread("snmp broadcast " + address, new Runnable()
				{
					public void run()
					{
						serveSnmp(bs, ds);
					}
				});
			}
		}
	}

	private ServerSocket listen(InetAddress ia, int port) throws IOException
	{
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(ia, port));
		thread("listen " + address + ":" + port, new Runnable()
		{
			public void run()
			{
				while (!ss.isClosed())
				{
					try
					{
						Socket s = ss.accept();
						s.setTcpNoDelay(true); // each reply goes out at once, as a unit's does
						Session session = new Session(Device.this, s);
						synchronized (sessions)
						{
							sessions.add(session);
						}
						thread("session " + address, session);
					}
					catch (IOException e)
					{
						// closed
					}
				}
			}
		});
		return ss;
	}

	static void thread(String name, Runnable r)
	{
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void close()
	{
		try
		{
			if (cliSocket != null)
				cliSocket.close();
			if (telnetSocket != null)
				telnetSocket.close();
		}
		catch (IOException e)
		{
		}
		if (snmpSocket != null)
			snmpSocket.close();
		if (portSockets != null)
			portSockets.close();
		if (broadcastSocket != null)
			broadcastSocket.close();
		cliSocket = telnetSocket = null;
		snmpSocket = broadcastSocket = null;
		List<Session> all;
		synchronized (sessions)
		{
			all = new ArrayList<Session>(sessions);
		}
		for (Session s : all)
			s.close();
	}

	/**
	 * init delay 0, init reload and init factory: drop every connection, stay silent for a while
	 * (no listener, no SNMP), then come back with the stored settings in effect; a factory reset
	 * first restores the defaults.
	 */
	void reboot(final boolean factory)
	{
		log("Server reboot requested");
		thread("reboot " + address, new Runnable()
		{
			public void run()
			{
				synchronized (Device.this)
				{
					close();
				}
				if (reloading)
					firmware = Net.load(Device.this);
				reloading = false;
				try
				{
					Thread.sleep(rebootMillis);
				}
				catch (InterruptedException e)
				{
				}
				synchronized (Device.this)
				{
					if (factory)
						settings = new Settings(family.defaults(Device.this));
					else
						settings.boot();
					bootTime = System.currentTimeMillis();
					synchronized (memoryLog)
					{
						memoryLog.clear();
					}
					if (!running)
						return;
					try
					{
						open();
					}
					catch (IOException e)
					{
						System.err.println("stand-in " + address + " could not come back: " + e);
					}
				}
			}
		});
	}

	/** Answers the requests that arrive on ds through replyFrom (the device's own address). */
	private void serveSnmp(DatagramSocket ds, DatagramSocket replyFrom)
	{
		byte[] buf = new byte[1500];
		while (!ds.isClosed())
		{
			try
			{
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				ds.receive(p);
				byte[] reply = Snmp.reply(buf, p.getLength(), this);
				if (reply != null)
					replyFrom.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			}
			catch (SocketException e)
			{
				// closed
			}
			catch (IOException e)
			{
			}
		}
	}
}
