/*
 * Shows a telnet session in a text area. connect opens a socket with a 5-second timeout and starts
 * a ReaderThread on this panel for the reading side. Keys typed in the area go out through write.
 * write, log, logout and the logging switches synchronize on the panel, so the reader thread and
 * the event thread never use the socket or the log file at the same time. logout only drops the
 * socket; close also ends logging.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JScrollPane;

/**
 * A telnet session in a panel: the session's output in a text area (read by ReaderThread, which
 * also answers the telnet options), the keys typed in it sent to the host (Enter as CR), and a
 * switch that logs the output to a file.
 */
class TelnetPanel extends Panel implements ItemListener
{
	private static final int CONNECT_TIMEOUT = 5000;

	Socket socket;
	JMTextArea ta;
	boolean logging = false;

	private Frame frame;
	private Label statusLabel;
	private Checkbox logBox;
	private Writer logFile;

	TelnetPanel(Frame frame)
	{
		this.frame = frame;
		setLayout(new BorderLayout());
		ta = new JMTextArea(24, 80);
		ta.setFont(new Font("Monospaced", Font.PLAIN, 12));
		ta.setEditable(false);
		ta.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				char c = e.getKeyChar();
				// Enter's '\n' becomes '\r', and keys that have no character send nothing.
				if (c == '\n')
					c = '\r';
				if (c != KeyEvent.CHAR_UNDEFINED)
					write("" + c);
			}
		});
		add("Center", new JScrollPane(ta));
		Panel south = new Panel(new BorderLayout());
		statusLabel = new Label("Not connected.");
		logBox = new Checkbox("Log to file");
		logBox.addItemListener(this);
		south.add("Center", statusLabel);
		south.add("East", logBox);
		add("South", south);
	}

	/**
	 * Opens the session and starts reading it. Returns false, with the reason in the status
	 * line, when the host cannot be reached.
	 */
	boolean connect(String host, int port)
	{
		// Any earlier session is closed first, so at most one socket is open.
		logout();
		try
		{
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			// socket is set only after connect succeeds, so write ignores typing during an attempt
			// that fails.
			socket = s;
		}
		catch (IOException e)
		{
			statusLabel.setText("Cannot connect to " + host + ":" + port + ": " + e.getMessage());
			return false;
		}
		statusLabel.setText("Connected to " + host + ":" + port + ".");
		new ReaderThread(this).start();
		ta.requestFocus();
		return true;
	}

	/** Sends the characters as bytes, one byte per character, so telnet codes pass unchanged. */
	synchronized void write(String str)
	{
		if (socket == null)
			return;
		try
		{
			// Characters 0 to 255 become the byte with the same value; other characters are
			// replaced by '?'.
			socket.getOutputStream().write(str.getBytes("ISO-8859-1"));
			socket.getOutputStream().flush();
		}
		catch (IOException e)
		{
			Debug.printStackTrace(e);
			// A failed write ends the session.
			logout();
		}
	}

	/** Appends the text to the log file while logging is on. */
	synchronized void log(String str)
	{
		if (!logging || logFile == null)
			return;
		try
		{
			logFile.write(str);
			// Flushing after every piece keeps the file complete even if the program stops
			// mid-session.
			logFile.flush();
		}
		catch (IOException e)
		{
			Debug.printStackTrace(e);
			stopLogging();
		}
	}

	/** Ends the session (end of stream, an error, or the window closing). */
	synchronized void logout()
	{
		if (socket == null)
			return;
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
		socket = null;
		statusLabel.setText("Connection closed.");
	}

	/** Closes the session and the log file. */
	void close()
	{
		logout();
		stopLogging();
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (logBox.getState())
			startLogging();
		else
			stopLogging();
	}

	private synchronized void startLogging()
	{
		FileDialog fd = new FileDialog(frame, "Log session to", FileDialog.SAVE);
		fd.setFile("telnet.log");
		fd.setVisible(true);
		// A null file means the dialog was cancelled, so the box is cleared again.
		if (fd.getFile() == null)
		{
			logBox.setState(false);
			return;
		}
		try
		{
			// The file is opened for appending, so an existing log grows rather than being
			// overwritten.
			logFile = new FileWriter(new java.io.File(fd.getDirectory(), fd.getFile()), true);
			logging = true;
		}
		catch (IOException e)
		{
			ButtonDialog.Report(frame, "Log File Error", "The log file could not be opened:\n" +
								e.getMessage());
			logBox.setState(false);
		}
	}

	private synchronized void stopLogging()
	{
		logging = false;
		// setState does not produce an ItemEvent, so this does not loop back into
		// itemStateChanged.
		logBox.setState(false);
		if (logFile != null)
		{
			try
			{
				logFile.close();
			}
			catch (IOException e)
			{
			}
			logFile = null;
		}
	}
}
