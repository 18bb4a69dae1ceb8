/*
 * Builds a plain-text report from program, Java, system and user details, then, when a script is
 * given, its family and server details, then the user's text. The report window (MailWindow) shows
 * the first part and takes the description. It hands both to saveReport, which writes a file
 * chosen in a FileDialog, or to mail, which sends through SMTP.sendMail and shows the outcome in a
 * dialog. Every entry point finds its owner frame through getFrame, so it works with or without a
 * script window.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * The technical-support report: what the program, the machine and (when there is one) the managed
 * server are, plus the user's text or the console's. The user saves it to a file or mails it to
 * the OEM's support address (ezconfig supportAddr). Also answers "mailto:" links of the help
 * browser with a message window.
 */
public class Support
{

	/**
	 * Opens the report window: the report as built, a field for the user's description of the
	 * problem, and Save, Send and Close.
	 */
	public static void doReport(Script script, LauncherInterface app, String location)
	{
		// A null address selects report mode: the read-only report, Save, and Send only when the
		// OEM has a support address.
		new MailWindow(getFrame(script, app), script, app, location, null).setVisible(true);
	}

	/**
	 * Asks for a file and writes the report with contents (the user's text, or the console's)
	 * to it.
	 */
	public static void saveReport(Script script, LauncherInterface app, String location,
								  String contents)
	{
		Frame frame = getFrame(script, app);
		FileDialog fd = new FileDialog(frame, "Save Technical Support Report", FileDialog.SAVE);
		// The dialog proposes support.txt; a cancelled dialog returns a null file name and nothing
		// is written.
		fd.setFile("support.txt");
		fd.setVisible(true);
		if (fd.getFile() == null)
			return;
		File file = new File(fd.getDirectory(), fd.getFile());
		try
		{
			// The report is rebuilt here, so its date is the time of the save, not the time the
			// window was opened.
			writeReport(file, buildReport(script, app, location, contents));
		}
		catch (IOException e)
		{
			Debug.printStackTrace(e);
			ButtonDialog.Report(frame, "Save Error", "The report could not be saved to\n" +
								file.getPath() + ":\n" + e.getMessage());
		}
	}

	/** Mails the report with contents to the OEM's technical-support address. */
	public static void sendMail(Script script, LauncherInterface app, String location,
								String contents)
	{
		mail(getFrame(script, app), app, OEMInfo.getTechSupportAddress(),
			 getSubject(location), buildReport(script, app, location, contents));
	}

	/** A "mailto:" link: a window to write a message to address and send it. */
	public static void mailToHandler(String address)
	{
		// With a null script and app the message window has no report and no Save button, and its
		// frame comes from getFrame's fallback.
		new MailWindow(getFrame(null, null), null, null, null, address).setVisible(true);
	}

	static void writeReport(File file, String report) throws IOException
	{
		FileWriter out = new FileWriter(file);
		try
		{
			// finally closes the file even when the write fails; the IOException still reaches
			// saveReport, which shows it.
			out.write(report);
		}
		finally
		{
			out.close();
		}
	}

	static String getSubject(String location)
	{
		return Script.getApplicationName() + " technical support report (" + location + ")";
	}

	/** The report: program, Java, system, the script's server if any, then contents. */
	static String buildReport(Script script, LauncherInterface app, String location,
							  String contents)
	{
		String nl = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		sb.append(Script.getApplicationName() + " technical support report" + nl);
		sb.append("Date: " + new Date() + nl);
		sb.append("Location: " + location + nl);
		if (app != null)
			sb.append("Application: " + app.getShellName() + " " + app.getVersion() +
					  " build " + app.getBuildNumber() + nl);
		sb.append("Java: " + System.getProperty("java.version") + " (" +
				  System.getProperty("java.vendor") + ")" + nl);
		sb.append("System: " + System.getProperty("os.name") + " " +
				  System.getProperty("os.version") + " " + System.getProperty("os.arch") + nl);
		sb.append("User: " + System.getProperty("user.name") + nl);
		if (script != null)
		{
			Target t = script.defaultTarget;
			sb.append("Family: " + script.getFamily() + nl);
			// Any server query may fail: lines appended before the failure stay and the rest is
			// replaced by one note, so a report can be made without a connection.
			try
			{
				sb.append("Server: " + script.getServerName(t) + nl);
				sb.append("Product: " + script.getProductName(t) + nl);
				sb.append("Firmware: " + script.getServerSoftwareVersion(t) + nl);
				sb.append("IP address: " + script.getServerIPAddress(t) + nl);
				sb.append("Hardware address: " + script.getHardwareAddress(t) + nl);
			}
			catch (Exception e)
			{
				sb.append("(no connection to the server: " + e + ")" + nl);
			}
		}
		// Null or empty contents add nothing, which is how the report window builds its preview.
		if (contents != null && contents.length() > 0)
			sb.append(nl + contents + nl);
		return sb.toString();
	}

	/**
	 * Sends through the SMTP server of the preferences; when none is set it asks for one and
	 * stores it ("&lt;none&gt;": straight to the recipient's domain). The sender is the user at
	 * this host. Tells the user how it went.
	 */
	static boolean mail(Frame frame, LauncherInterface app, String to, String subject,
						String body)
	{
		Preferences prefs = (app != null) ? app.getPreferences() : null;
		String host = (prefs != null) ? prefs.getSMTPOutServerName() : null;
		if (host == null || host.length() == 0)
		{
			host = Preferences.askForSMTPHostName(frame);
			if (prefs != null)
				prefs.setSMTPOutServerName(host);
		}
		if (host.equalsIgnoreCase("<none>"))
			host = "";
		try
		{
			// For example the login name user on host pc1 gives user@pc1.
			String from = System.getProperty("user.name") + "@" +
				InetAddress.getLocalHost().getHostName();
			SMTP.sendMail(body, subject, from, to, host);
		}
		catch (Exception e)
		{
			Debug.report("MAIL", 1, "SMTP Exception " + e);
			ButtonDialog.Report(frame, "Mail Delivery Error",
								"The mail to " + to + " could not be delivered:\n" + e.getMessage());
			return false;
		}
		// Success and failure are both shown to the user, and the returned value lets the window
		// decide whether to close.
		ButtonDialog.Report(frame, "Mail Sent", "The mail was sent to " + to + ".");
		return true;
	}

	private static Frame getFrame(Script script, LauncherInterface app)
	{
		if (script != null && script.getScriptWindow() != null)
			return script.getScriptWindow();
		// Without a script window, the app is used when it is a component; otherwise
		// getFrameForComponent returns Swing's shared owner frame.
		return JOptionPane.getFrameForComponent((app instanceof Component) ? (Component) app : null);
	}

	/**
	 * The window of a report (address null: the report is shown above the text) or of a
	 * "mailto:" message (a subject field instead).
	 */
	static class MailWindow extends Dialog implements ActionListener
	{
		private final Frame frame;
		private final Script script;
		private final LauncherInterface app;
		private final String location;
		private final String address;
		private TextField subjectTF;
		private TextArea textTA;
		private Button saveBTN;
		private Button sendBTN;
		private Button closeBTN;

		MailWindow(Frame frame, Script script, LauncherInterface app, String location,
				   String address)
		{
			super(frame, address == null ? "Technical Support Report" : "Mail to " + address,
				  false);
			this.frame = frame;
			this.script = script;
			this.app = app;
			this.location = location;
			this.address = address;
			setLayout(new BorderLayout());
			Panel north = new Panel(new BorderLayout());
			if (address == null)
			{
				TextArea info = new TextArea(buildReport(script, app, location, null), 10, 60,
											 TextArea.SCROLLBARS_VERTICAL_ONLY);
				info.setEditable(false);
				north.add("Center", info);
				north.add("South", new Label("Please describe the problem:"));
			}
			else
			{
				north.add("West", new Label("Subject:"));
				subjectTF = new TextField(50);
				north.add("Center", subjectTF);
			}
			add("North", north);
			textTA = new TextArea(10, 60);
			add("Center", textTA);
			Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
			if (address == null)
			{
				saveBTN = new Button("Save...");
				saveBTN.addActionListener(this);
				buttons.add(saveBTN);
			}
			// Send appears for a mailto message, or in report mode only when a support address is
			// configured, so the Send branch never mails to a null address.
			if (address != null || OEMInfo.getTechSupportAddress() != null)
			{
				sendBTN = new Button("Send");
				sendBTN.addActionListener(this);
				buttons.add(sendBTN);
			}
			closeBTN = new Button("Close");
			closeBTN.addActionListener(this);
			buttons.add(closeBTN);
			add("South", buttons);
			// The window is modeless and is disposed rather than reused; closing it from the title
			// bar acts like Close.
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					dispose();
				}
			});
			pack();
			setLocationRelativeTo(frame);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object src = e.getSource();
			if (src == saveBTN)
			{
				saveReport(script, app, location, textTA.getText());
			}
			else if (src == sendBTN)
			{
				boolean sent;
				if (address == null)
					sent = mail(frame, app, OEMInfo.getTechSupportAddress(), getSubject(location),
								buildReport(script, app, location, textTA.getText()));
				else
					sent = mail(frame, app, address, subjectTF.getText(), textTA.getText());
				// After a failed send the window stays open, so the text is not lost and can be
				// sent again or saved.
				if (sent)
					dispose();
			}
			else if (src == closeBTN)
			{
				dispose();
			}
		}
	}
}
