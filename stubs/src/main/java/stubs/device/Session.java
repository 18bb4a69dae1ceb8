/*
 * Part of the network terminal server stand-in (see Device): one CLI connection (TCP 7000 or 23).
 * The login dialogue (banner ending in the "#" password prompt, "Enter username> "), the
 * "Local> " prompt at both levels, the echo of each command line, the privileged level, and the
 * core commands of every family; the family answers the rest. No telnet negotiation is sent;
 * a client's is skipped.
 */
package stubs.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class Session implements Runnable
{
	static final String PROMPT = "\r\nLocal> ";

	final Device device;
	final int port;
	String user = "";
	private final Socket socket;
	private InputStream in;
	private OutputStream out;
	private boolean afterCR;

	Session(Device device, Socket socket)
	{
		this.device = device;
		this.socket = socket;
		this.port = device.sessionPort();
	}

	public void run()
	{
		try
		{
			in = socket.getInputStream();
			out = socket.getOutputStream();
			if (login())
			{
				String line;
				while ((line = readLine()) != null)
				{
					write(line + "\r\n");
					String reply = execute(line.trim());
					if (reply == null)
						break;
					write((reply.length() > 0 ? reply.replace("\n", "\r\n") : "") + PROMPT);
				}
			}
		}
		catch (IOException e)
		{
			// connection gone
		}
		close();
	}

	void close()
	{
		synchronized (device)
		{
			if (device.privileged == this)
				device.privileged = null;
		}
		synchronized (device.sessions)
		{
			device.sessions.remove(this);
		}
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
	}

	private boolean login() throws IOException
	{
		write("\r\n" + device.identity() + "\r\n\r\n#");
		int limit = limit();
		for (int tries = 1;; tries++)
		{
			String pw = readLine();
			if (pw == null)
				return false;
			if (pw.equals(device.settings.get(false, "server login password")))
				break;
			if (tries >= limit)
			{
				write("\r\nConnection closed by foreign host\r\n");
				return false;
			}
			write("\r\n#");
		}
		write("\r\nEnter username> ");
		String name = readLine();
		if (name == null)
			return false;
		user = name.trim();
		write(name + "\r\n" + PROMPT);
		return true;
	}

	private int limit()
	{
		try
		{
			return Math.max(1, Integer.parseInt(device.settings.get(false, "server password limit")));
		}
		catch (NumberFormatException e)
		{
			return 3;
		}
	}

	/** The reply to a command line, or null when the session ends. */
	private String execute(String line) throws IOException
	{
		List<String> words = words(line);
		if (words.isEmpty())
			return "";
		synchronized (device.commandLog)
		{
			device.commandLog.add(line);
		}
		String w0 = words.get(0).toLowerCase();
		String w1 = words.size() > 1 ? words.get(1).toLowerCase() : "";
		if (w0.equals("set") && (w1.equals("priv") || w1.equals("privileged")))
			return setPriv(words.size() > 2 && words.get(2).equalsIgnoreCase("over"));
		if (w0.equals("set") && (w1.equals("nopriv") || w1.equals("noprivileged")))
		{
			synchronized (device)
			{
				if (device.privileged == this)
					device.privileged = null;
			}
			return "";
		}
		if (w0.equals("logout") && words.size() == 1)
			return null;
		if (device.family.needsPrivilege(words) && !privileged())
			return "%Error: Insufficient privileges";
		if (w0.equals("show") && w1.equals("version") && words.size() == 2)
			return device.identity() + "\nPlatform: " + device.family.id;
		if (w0.equals("show") && w1.equals("server") && words.size() == 2)
			return device.family.showServer(device);
		if (w0.equals("show") && w1.equals("users"))
			return showUsers();
		if (w0.equals("show") && w1.equals("port") && words.size() == 4 && words.get(3).toLowerCase().startsWith("char"))
			return showPortCharacteristics(words.get(2));
		if (w0.equals("logout") && w1.equals("port") && words.size() == 3)
			return logoutPort(words.get(2));
		if (w0.equals("broadcast") && words.size() >= 3)
		{
			device.log("Broadcast from port " + port + " to " + words.get(1) + ": " + words.get(2));
			return "";
		}
		if (w0.equals("init"))
			return init(words);
		if (w0.equals("monitor") && line.toLowerCase().matches("monitor\\s+log\\s+memory"))
		{
			monitorLog();
			return null;
		}
		String reply = device.family.command(this, words);
		return reply != null ? reply : "%Error: Unknown command";
	}

	boolean privileged()
	{
		synchronized (device)
		{
			return device.privileged == this;
		}
	}

	private String setPriv(boolean over) throws IOException
	{
		synchronized (device)
		{
			if (device.privileged != null && device.privileged != this && !over)
				return "%Error: Another port is the privileged user";
		}
		write("Password> ");
		int limit = limit();
		for (int tries = 1;; tries++)
		{
			String pw = readLine();
			if (pw == null)
				return null;
			if (pw.equals(device.settings.get(false, "server privileged password")))
				break;
			if (tries >= limit)
				return "\n%Error: Password attempts exceeded server limit.";
			write("\r\nPassword> ");
		}
		synchronized (device)
		{
			device.privileged = this;
		}
		return "";
	}

	private String showUsers()
	{
		StringBuilder b = new StringBuilder("Port   Username            Status");
		List<Session> all;
		synchronized (device.sessions)
		{
			all = new ArrayList<Session>(device.sessions);
		}
		for (Session s : all)
			b.append("\n").append(Family.pad(String.valueOf(s.port), 7)).append(Family.pad(s.user, 20))
					.append(s.privileged() ? "Connected Privileged" : "Connected");
		return b.toString();
	}

	private Session sessionOnPort(String number)
	{
		synchronized (device.sessions)
		{
			for (Session s : device.sessions)
				if (String.valueOf(s.port).equals(number))
					return s;
		}
		return null;
	}

	private String showPortCharacteristics(String number)
	{
		Session s = sessionOnPort(number);
		if (s != null)
			return "Port " + s.port + ": " + s.user + "\nCharacteristics: " + (s.privileged() ? "Privs" : "");
		try
		{
			int n = Integer.parseInt(number);
			if (n >= 1 && n <= device.family.ports)
				return "Port " + n + ":\nCharacteristics:" + device.family.portCharacteristics(device, n);
		}
		catch (NumberFormatException e)
		{
		}
		return "%Error: No such port";
	}

	private String logoutPort(String number)
	{
		Session s = sessionOnPort(number);
		if (s == null)
		{
			try
			{
				int n = Integer.parseInt(number);
				if (n >= 1 && n <= device.family.ports)
				{
					device.portSockets.logout(n); // a client of the port's own socket, if any
					return "";
				}
			}
			catch (NumberFormatException e)
			{
			}
			return "%Error: No such port";
		}
		if (s == this)
			return null;
		s.close();
		return "";
	}

	private String init(List<String> words)
	{
		String what = words.size() > 1 ? words.get(1).toLowerCase() : "";
		if (what.equals("factory") || what.equals("reload"))
		{
			device.reloading = what.equals("reload");
			device.reboot(what.equals("factory"));
			return null;
		}
		if (what.equals("delay") && words.size() == 3)
		{
			final long minutes;
			try
			{
				minutes = Long.parseLong(words.get(2));
			}
			catch (NumberFormatException e)
			{
				return "%Error: Invalid delay";
			}
			if (minutes == 0)
			{
				device.reboot(false);
				return null;
			}
			Device.thread("init delay", new Runnable()
			{
				public void run()
				{
					try
					{
						Thread.sleep(minutes * 60000);
						device.reboot(false);
					}
					catch (InterruptedException e)
					{
					}
				}
			});
			return "";
		}
		return "%Error: Unknown init option";
	}

	/** Streams the memory log on this connection until the client goes away. */
	private void monitorLog() throws IOException
	{
		int shown = 0;
		while (!socket.isClosed())
		{
			List<String> lines;
			synchronized (device.memoryLog)
			{
				if (shown >= device.memoryLog.size())
				{
					try
					{
						device.memoryLog.wait(500);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				if (shown > device.memoryLog.size())
					shown = 0; // cleared by a reboot
				lines = new ArrayList<String>(device.memoryLog.subList(shown, device.memoryLog.size()));
				shown = device.memoryLog.size();
			}
			for (String l : lines)
				write(l + "\r\n");
		}
	}

	synchronized void write(String text) throws IOException
	{
		out.write(text.getBytes("ISO-8859-1"));
		out.flush();
	}

	/**
	 * One input line. CR, LF, CR LF and CR NUL each end a line; telnet commands and other control
	 * bytes are skipped, backspace and delete remove the previous character.
	 */
	String readLine() throws IOException
	{
		StringBuilder b = new StringBuilder();
		while (true)
		{
			int c = in.read();
			if (c < 0)
				return null;
			if (c == 0xff)
			{
				int cmd = in.read();
				if (cmd == 0xfa)
				{
					int p = 0;
					while ((c = in.read()) >= 0 && !(p == 0xff && c == 0xf0))
						p = c;
				}
				else if (cmd >= 0xfb && cmd <= 0xfe)
					in.read();
				else if (cmd == 0xff)
					b.append((char) 0xff);
				continue;
			}
			boolean cr = afterCR;
			afterCR = c == '\r';
			if (c == '\r')
				return b.toString();
			if (c == '\n')
			{
				if (cr)
					continue;
				return b.toString();
			}
			if (c == 8 || c == 127)
			{
				if (b.length() > 0)
					b.setLength(b.length() - 1);
			}
			else if (c >= ' ')
				b.append((char) c);
		}
	}

	/** The words of a command line; a double-quoted part is one word, without its quotes. */
	static List<String> words(String line)
	{
		List<String> r = new ArrayList<String>();
		int i = 0;
		int n = line.length();
		while (i < n)
		{
			char c = line.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			StringBuilder b = new StringBuilder();
			if (c == '"')
			{
				int e = line.indexOf('"', i + 1);
				if (e < 0)
					e = n;
				b.append(line, i + 1, e);
				i = e + 1;
			}
			else
			{
				while (i < n && !Character.isWhitespace(line.charAt(i)))
					b.append(line.charAt(i++));
			}
			r.add(b.toString());
		}
		return r;
	}
}
