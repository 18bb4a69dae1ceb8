/*
 * Shows one checkbox per Enabled/Disabled switch of a port and writes the choices into the port's
 * table. That table is cached in PM_hash under the port number in PM_portNum. layoutPage records
 * each switch's node name and its box at the same index in names and boxes. setDefaults and
 * generateConfiguration walk the two vectors together, so only the switches that were laid out are
 * read or written.
 */
package dorladex.mss;

import java.util.Vector;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.mss.server.MSSServer;

/**
 * Characteristics tab of the port editor (MaintPRTAdvanced): the port's Enabled/Disabled
 * switches, one checkbox each. The modem switches exist only where PortKN makes their nodes
 * (not on a 485 port without 802.11).
 */
public final class MaintPRTAdvSerialCharTab extends GBGridPage
{
	/** Node name and label of each switch, in screen order. */
	static String flags[][] = {
		{ "autostart", "Autostart" },
		{ "inactivity logout", "Inactivity logout" },
		{ "incoming password", "Incoming password" },
		{ "passflow", "Pass flow control" },
		{ "password protect", "Password protect" },
		{ "telnet pad", "Telnet pad" },
		{ "verification", "Verification" } };
	/**
	 * Appended after flags only when the server has 802.11 or has no 485 serial port.
	 */
	static String modemFlags[][] = {
		{ "autobaud", "Autobaud" },
		{ "DSR logout", "DSR logout" },
		{ "DTR wait", "DTR wait" },
		{ "modem control", "Modem control" },
		{ "signal check", "Signal check" } };

	/** Starts empty, so the first setDefaults loads the port's data. */
	String portNum = "";
	private JMSHashtable portData;

	/** Node names, parallel to boxes. */
	private Vector names = new Vector();
	private Vector boxes = new Vector();

	public void layoutPage()
	{
		setLayout(gb);
		setToGrid(0, 0, 2, 1, new LinkLabel("Serial port <PortCharacteristics|characteristics>:", 0, 5, 0));
		for (int i = 0; i < flags.length; i++)
			addFlag(flags[i]);
		if (((MSSServer)server).has80211() || !((MSSServer)server).has485SerialPort())
			for (int i = 0; i < modemFlags.length; i++)
				addFlag(modemFlags[i]);
	}

	/**
	 * Two columns, filled row by row below the prompt.
	 */
	private void addFlag(String[] flag)
	{
		// The count before adding gives the position: box n goes to column n % 2 and row 1 + n /
		// 2. For example, the sixth box (n = 5) lands in column 1, row 3.
		int n = boxes.size();
		JMCheckbox cb = new JMCheckbox(flag[1]);
		names.addElement(flag[0]);
		boxes.addElement(cb);
		setToGrid(n % 2, 1 + n / 2, 1, 1, cb);
	}

	public void setDefaults()
	{
		String checkPortNum = (String)script.getDatabaseItem("PM_portNum");
		// A port's table is copied from the server once, then reused from PM_hash on later visits
		// and by the other tabs.
		if (!checkPortNum.equals(portNum))
		{
			JMSHashtable portInfo = (JMSHashtable)script.getDatabaseItem("PM_hash");
			portData = (JMSHashtable)portInfo.get(checkPortNum);
			if (portData == null)
			{
				portData = (JMSHashtable)server.get("port." + checkPortNum);
				portInfo.put(checkPortNum, portData);
			}
			portNum = checkPortNum;
		}
		// A missing node leaves its box unchecked, as does any value other than Enabled in any
		// case.
		for (int i = 0; i < boxes.size(); i++)
			((JMCheckbox)boxes.elementAt(i)).setState(
				"Enabled".equalsIgnoreCase((String)portData.findInHash((String)names.elementAt(i))));
	}

	public String getDisplayName()
	{
		return "";
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void generateConfiguration()
	{
		// Every switch shown is written, changed or not, as Enabled or Disabled.
		for (int i = 0; i < boxes.size(); i++)
			portData.putToHash((String)names.elementAt(i),
				((JMCheckbox)boxes.elementAt(i)).getState() ? "Enabled" : "Disabled");
	}
}
