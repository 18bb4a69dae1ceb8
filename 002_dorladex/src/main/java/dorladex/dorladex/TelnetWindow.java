/*
 * Wraps a TelnetPanel in a 640 by 440 frame. connect puts the host in the title and hands the
 * session to the panel; close ends the session and its log before disposing of the window.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;

/**
 * The launcher's telnet window (Action > Telnet): one interactive telnet/logging session with a
 * server, shown in a TelnetPanel.
 */
public class TelnetWindow extends JMFrame
{
	private TelnetPanel panel;

	public TelnetWindow(LauncherInterface app)
	{
		super(null, app, "Telnet", 640, 440);
		setLayout(new BorderLayout());
		panel = new TelnetPanel(this);
		add("Center", panel);
	}

	/** Opens the session to host:port; the title then names it. */
	public boolean connect(String host, int port)
	{
		// Port 23 is left out of the title: host "h" on port 23 gives "Telnet h", while port 2323
		// gives "Telnet h:2323".
		setTitle("Telnet " + host + (port == 23 ? "" : ":" + port));
		return panel.connect(host, port);
	}

	protected boolean close()
	{
		panel.close();
		setVisible(false);
		dispose();
		return true;
	}
}
