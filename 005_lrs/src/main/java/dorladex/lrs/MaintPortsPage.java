/*
 * Lets the user pick a serial port number and edit that port in MaintPRTAdvanced tabs. The tabs
 * work on whichever hash showPort has put under currPortHash. Each port's hash is fetched from the
 * server once and cached in portHashes, so edits to several ports survive switching between them.
 * generateConfiguration flushes the current tabs and then writes every cached hash back.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.lrs.server.LRSServer;

/**
 * The serial ports: a port choice and the port tabs (MaintPRTAdvanced). Each port chosen gets its
 * hash from the tree once; all of them are written back at the end.
 */
public final class MaintPortsPage extends Page
{
	JMChoice portCH;
	MaintPRTAdvanced portTabs;
	private Hashtable portHashes;
	private String currentPort;

	public void layoutPage()
	{
		portHashes = new Hashtable();
		portCH = new JMChoice();
		LRSServer lrs = (LRSServer)server;
		// Port numbers run from the starting number to the ending number inclusive, so 1 to 4
		// gives four items.
		for (int p = lrs.getStartingPortNumber(); p <= lrs.getEndingPortNumber(); p++)
			portCH.add("" + p);
		// currPortHash is set to the first port before the tabs are created.
		showPort(portCH.getItem(0));
		portTabs = new MaintPRTAdvanced(script);

		Panel north = new Panel(new FlowLayout(FlowLayout.LEFT));
		north.add(new LinkLabel("Edit the settings of <SerialPort|serial port>:", 5, 0, 0));
		north.add(portCH);
		setLayout(new BorderLayout());
		add("North", north);
		add("Center", portTabs);
	}

	/**
	 * Makes port the one the tabs show.
	 */
	private void showPort(String port)
	{
		currentPort = port;
		// The cache makes a revisited port return its edited hash rather than a fresh read from
		// the server.
		JMSHashtable h = (JMSHashtable)portHashes.get(port);
		if (h == null)
		{
			h = (JMSHashtable)server.get("port." + port);
			portHashes.put(port, h);
		}
		script.setDatabaseItem("currPortHash", h);
	}

	public void handleUserAction(Event evt)
	{
		// Re-selecting the port already shown does nothing.
		if (evt.target != portCH || portCH.getSelectedItem().equals(currentPort))
			return;
		// If the tabs refuse to be left, the choice is put back and nothing is saved or switched.
		if (!portTabs.canLeaveTabPanel())
		{
			portCH.select(currentPort);
			return;
		}
		// The order matters here. The tabs first write into the old port's hash, then currPortHash
		// is switched, and only then are the tabs rebuilt for the new port.
		portTabs.generateConfiguration();
		showPort(portCH.getSelectedItem());
		portTabs.restartPage();
	}

	public String getDisplayName()
	{
		return "Serial Ports";
	}

	public boolean validateInputs()
	{
		return portTabs.canLeaveTabPanel();
	}

	public void setDefaults()
	{
	}

	public void generateConfiguration()
	{
		portTabs.generateConfiguration();
		// Only ports that were shown are written; ports never chosen are neither fetched nor set.
		for (Enumeration e = portHashes.keys(); e.hasMoreElements();)
		{
			String port = (String)e.nextElement();
			server.set("port." + port, portHashes.get(port));
		}
	}
}
