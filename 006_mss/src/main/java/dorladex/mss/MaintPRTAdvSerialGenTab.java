/*
 * Edits a port's general settings on a grid of labelled controls, keeping them in the port's
 * cached table. The session limit applies to the whole server, so it is held in the script
 * database rather than in that table. setDefaults selects choice items by a case-insensitive match
 * against the stored values, and validateInputs checks the two text fields against their nodes'
 * type specs. generateConfiguration stores the selected item texts and the field texts.
 */
package dorladex.mss;

import java.awt.TextField;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.mss.server.MSSServer;

/**
 * General tab of the port editor (MaintPRTAdvanced): name, access, the serial line settings and
 * the server's session limit. The port's values are the table cached under PM_portNum in PM_hash,
 * shared with the other tabs; the session limit goes to PM_sessionLimit, which MaintPortsPage
 * sends.
 */
public final class MaintPRTAdvSerialGenTab extends GBGridPage
{
	/**
	 * The item text is stored as the node value, so these spellings are what the port receives.
	 */
	static String accessItems[] = { "dynamic", "local", "remote", "none" };
	static String parityItems[] = { "none", "even", "odd", "mark", "space" };
	static String charItems[] = { "7", "8" };
	static String stopItems[] = { "1", "2" };
	/** The same lists as the port type specs: a 485 port without 802.11 has no hardware flow. */
	static String flowItems[] = { "none", "xon", "cts", "slowcts" };
	static String flowItems485[] = { "none", "xon" };

	/** Starts empty, so the first setDefaults loads the port's data. */
	String portNum = "";
	private JMSHashtable portData;

	TextField nameTF, sessionTF;
	JMChoice accessCH, speedCH, parityCH, charCH, stopCH, flowCH;

	public void layoutPage()
	{
		setLayout(gb);
		MSSServer mss = (MSSServer)server;
		nameTF = new TextField(16);
		sessionTF = new TextField(4);
		accessCH = new JMChoice(accessItems);
		speedCH = new JMChoice(mss.serialSpeedList());
		parityCH = new JMChoice(parityItems);
		charCH = new JMChoice(charItems);
		stopCH = new JMChoice(stopItems);
		// Only a 485 port without 802.11 gets the shorter list, the same condition under which the
		// characteristics tab leaves out the modem switches.
		flowCH = new JMChoice((!mss.has80211() && mss.has485SerialPort()) ? flowItems485 : flowItems);

		// y counts rows. When the server has no port names, the name row is skipped and every
		// later row moves up by one.
		int y = 0;
		if (mss.supportsPortName())
		{
			setToGrid(0, y, 1, 1, new LinkLabel("<PortName|Port name>:", 0, 5, 0));
			setToGrid(1, y++, 1, 1, nameTF);
		}
		setToGrid(0, y, 1, 1, new LinkLabel("<Access|Access>:", 0, 5, 0));
		setToGrid(1, y++, 1, 1, accessCH);
		setToGrid(0, y, 1, 1, new LinkLabel("<BaudRate|Speed>:", 0, 5, 0));
		setToGrid(1, y++, 1, 1, speedCH);
		setToGrid(0, y, 1, 1, new LinkLabel("<Parity|Parity>:", 0, 5, 0));
		setToGrid(1, y++, 1, 1, parityCH);
		setToGrid(0, y, 1, 1, new LinkLabel("<CharSize|Character size>:", 0, 5, 0));
		setToGrid(1, y++, 1, 1, charCH);
		setToGrid(0, y, 1, 1, new LinkLabel("<StopBits|Stop bits>:", 0, 5, 0));
		setToGrid(1, y++, 1, 1, stopCH);
		setToGrid(0, y, 1, 1, new LinkLabel("<FlowControl|Flow control>:", 0, 5, 0));
		setToGrid(1, y++, 1, 1, flowCH);
		setToGrid(0, y, 1, 1, new LinkLabel("<SessionLimit|Session limit> (all ports):", 0, 5, 0));
		setToGrid(1, y++, 1, 1, sessionTF);
	}

	/**
	 * The session limit is read from the server when the ports page has cached no port yet (it
	 * was just opened); later the edited value in PM_sessionLimit is kept.
	 */
	public void setDefaults()
	{
		String checkPortNum = (String)script.getDatabaseItem("PM_portNum");
		if (!checkPortNum.equals(portNum))
		{
			JMSHashtable portInfo = (JMSHashtable)script.getDatabaseItem("PM_hash");
			// Switching from port 1 to port 2 after editing the limit keeps the edited text,
			// because PM_hash already holds port 1 and PM_sessionLimit is set.
			if (portInfo.isEmpty() || script.getDatabaseItem("PM_sessionLimit") == null)
				script.setDatabaseItem("PM_sessionLimit", (String)server.get("server.session limit"));
			portData = (JMSHashtable)portInfo.get(checkPortNum);
			if (portData == null)
			{
				portData = (JMSHashtable)server.get("port." + checkPortNum);
				portInfo.put(checkPortNum, portData);
			}
			portNum = checkPortNum;
		}
		// The name row exists only when supportsPortName is true, so the name is filled, checked
		// and saved under that same test.
		if (((MSSServer)server).supportsPortName())
			nameTF.setText((String)portData.findInHash("name"));
		select(accessCH, "access");
		select(speedCH, "speed");
		select(parityCH, "parity");
		select(charCH, "character size");
		select(stopCH, "stop bits");
		select(flowCH, "flow control");
		sessionTF.setText((String)script.getDatabaseItem("PM_sessionLimit"));
	}

	/**
	 * The device shows some words capitalized ("Dynamic"), so the lists are matched without
	 * regard to case.
	 */
	private void select(JMChoice ch, String key)
	{
		// When no item matches, or the value is missing, the choice keeps its current selection;
		// with duplicate items the last match wins.
		String value = (String)portData.findInHash(key);
		for (int i = 0; i < ch.getItemCount(); i++)
			if (ch.getItem(i).equalsIgnoreCase(value))
				ch.select(i);
	}

	public String getDisplayName()
	{
		return "";
	}

	public boolean validateInputs()
	{
		// The name is checked before the session limit; the first failure stops the check and
		// focuses its field.
		if (((MSSServer)server).supportsPortName() &&
			!server.getTypeSpec("port.name").check(nameTF))
		{
			TypeSpec.DisplayErrorDialog(window, "port name");
			nameTF.requestFocus();
			nameTF.selectAll();
			return false;
		}
		if (!server.getTypeSpec("server.session limit").check(sessionTF))
		{
			TypeSpec.DisplayErrorDialog(window, "session limit");
			sessionTF.requestFocus();
			sessionTF.selectAll();
			return false;
		}
		return true;
	}

	public void generateConfiguration()
	{
		if (((MSSServer)server).supportsPortName())
			portData.putToHash("name", nameTF.getText());
		portData.putToHash("access", accessCH.getSelectedItem());
		portData.putToHash("speed", speedCH.getSelectedItem());
		portData.putToHash("parity", parityCH.getSelectedItem());
		portData.putToHash("character size", charCH.getSelectedItem());
		portData.putToHash("stop bits", stopCH.getSelectedItem());
		portData.putToHash("flow control", flowCH.getSelectedItem());
		// The limit goes to the script database rather than the port table, since it applies to
		// all ports.
		script.setDatabaseItem("PM_sessionLimit", sessionTF.getText());
	}
}
