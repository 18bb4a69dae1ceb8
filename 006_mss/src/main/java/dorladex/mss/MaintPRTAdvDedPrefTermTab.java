/*
 * Edits a port's service type and its TCP, LAT or SPX service on one tab of the port editor.
 * PM_portNum names the port, and PM_hash caches one table per port, filled from the server's
 * port.<n> node the first time that port is shown. As a result, edits on every tab go into the
 * same table. setDefaults maps the stored values onto the controls, handleUserAction enables or
 * disables the panels as the service type changes, and generateConfiguration writes only into that
 * table.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
 * Tab that edits a serial port's Preferred/Dedicated service. An MSS port has one service, so
 * its TCP, LAT and SPX panels form a group of which one is on; None turns them all off. The LAT
 * panel exists only with LAT and the SPX one only with NetWare, as their nodes do.
 */
public final class MaintPRTAdvDedPrefTermTab extends GBGridPage
{
	/**
	 * Indexes are relied on: setDefaults and validateInputs treat 2 as None. generateConfiguration
	 * stores the selected text, so these spellings become the service.type value.
	 */
	static String serviceTypeItems[] = { "Preferred", "Dedicated", "None" };
	/**
	 * Item order is relied on by index: 0 Telnet, 1 Rlogin, 2 Raw TCP, as in buildTCPEnv.
	 */
	static String serviceProtoItems[] = { "Telnet", "Rlogin", "Raw TCP" };

	/** Starts empty, so the first setDefaults loads the port's data. */
	String portNum = "";
	private JMSHashtable portData;

	/**
	 * tcpCP always exists; latCP and spxCP, and their fields, are null when the server lacks LAT
	 * or NetWare.
	 */
	ConditionalPanel tcpCP, latCP, spxCP;
	JMCheckboxGroup panels;
	JMChoice serviceTypeCH, tcpProtoCH;
	TextField tcpHostTF, tcpEnvTF, latNameTF, latEnvTF, spxNameTF;

	public void layoutPage()
	{
		setLayout(gb);
		serviceTypeCH = new JMChoice(serviceTypeItems);
		tcpProtoCH = new JMChoice(serviceProtoItems);
		tcpHostTF = new TextField(16);
		tcpEnvTF = new TextField(8);
		panels = new JMCheckboxGroup();

		// Each panel joins the panels group, which keeps only one service panel on at a time.
		tcpCP = new ConditionalPanel("TCP service");
		addRow(tcpCP, 0, "<ServiceProtocol|Protocol>:", tcpProtoCH);
		addRow(tcpCP, 1, "<ServiceHostName|Host name>:", tcpHostTF);
		addRow(tcpCP, 2, "<ServiceEnv|TCP port>:", tcpEnvTF);
		tcpCP.addToCheckboxGroup(panels);
		if (((MSSServer)server).hasLAT())
		{
			latNameTF = new TextField(16);
			latEnvTF = new TextField(8);
			latCP = new ConditionalPanel("LAT service");
			addRow(latCP, 0, "<ServiceLATName|Service name>:", latNameTF);
			addRow(latCP, 1, "<ServiceEnv|Environment>:", latEnvTF);
			latCP.addToCheckboxGroup(panels);
		}
		if (((MSSServer)server).hasNETWARE())
		{
			spxNameTF = new TextField(16);
			spxCP = new ConditionalPanel("SPX service");
			addRow(spxCP, 0, "<ServiceSAPName|SAP name>:", spxNameTF);
			spxCP.addToCheckboxGroup(panels);
		}

		// The grid rows are fixed (title 0, service type 1, TCP 2, LAT 3, SPX 4), so an absent
		// panel leaves its row empty.
		LinkLabel primaryPrompt = new LinkLabel("Serial Port Preferred/Dedicated Service", 10, 10, 1);
		setToGrid(0, 0, 2, 1, primaryPrompt);
		setToGrid(0, 1, 1, 1, new LinkLabel("<ServiceType|Service Type>:", 0, 5, 0), GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(1, 1, 1, 1, serviceTypeCH, GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(0, 2, 2, 1, tcpCP, GridBagConstraints.WEST, GridBagConstraints.NONE);
		if (latCP != null)
			setToGrid(0, 3, 2, 1, latCP, GridBagConstraints.WEST, GridBagConstraints.NONE);
		if (spxCP != null)
			setToGrid(0, 4, 2, 1, spxCP, GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	/**
	 * A label and a field on row y of a panel.
	 */
	private static void addRow(ConditionalPanel cp, int y, String label, java.awt.Component field)
	{
		// The row-0 call installs the panel's GridBagLayout and the later rows reuse it, so row 0
		// must be added first.
		if (y == 0)
			cp.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		GBGridPage.setToGrid(cp, (GridBagLayout)cp.getLayout(), c, 0, y, 1, 1,
			new LinkLabel(label, 0, 5, 0), GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(cp, (GridBagLayout)cp.getLayout(), c, 1, y, 1, 1,
			field, GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	public void setDefaults()
	{
		String checkPortNum = (String)script.getDatabaseItem("PM_portNum");
		// The table is looked up again only when the port has changed since the last call. The
		// first lookup of a port copies its node into PM_hash, so later visits and the other tabs
		// see edited values rather than the server's.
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
		String type = (String)portData.findInHash("service.type");
		String proto = (String)portData.findInHash("service.protocol");
		// A stored type that is neither Dedicated nor Preferred, including a missing one, shows as
		// None.
		if ("Dedicated".equalsIgnoreCase(type))
			serviceTypeCH.select(1);
		else if ("Preferred".equalsIgnoreCase(type))
			serviceTypeCH.select(0);
		else
			serviceTypeCH.select(2);

		tcpHostTF.setText(text("service.tcp.hostname"));
		String env = text("service.tcp.env");
		// The protocol switch is kept in the environment: R rlogin, T raw TCP.
		if (env.indexOf('R') >= 0)
			tcpProtoCH.select(1);
		else if (env.indexOf('T') >= 0)
			tcpProtoCH.select(2);
		else
			tcpProtoCH.select(0);
		// The switch letters are stripped so the field shows only the port. For example, an env of
		// 2001R selects Rlogin and shows 2001.
		tcpEnvTF.setText(envRemove('T', envRemove('R', env)));
		// TCP is switched on first. If the stored protocol is LAT or SPX, that panel is then
		// switched on and takes over within the group; otherwise TCP stays the one that is on.
		tcpCP.setState(true);
		if (latCP != null)
		{
			latNameTF.setText(text("service.lat.service name"));
			latEnvTF.setText(text("service.lat.env"));
			latCP.setState("LAT".equalsIgnoreCase(proto));
		}
		if (spxCP != null)
		{
			spxNameTF.setText(text("service.spx.sapname"));
			spxCP.setState("SPX".equalsIgnoreCase(proto));
		}
		// The panels are greyed out for None, matching what handleUserAction does when the choice
		// changes.
		enablePanels(serviceTypeCH.getSelectedIndex() != 2);
	}

	/**
	 * The value at spec, or "" where the port has none.
	 */
	private String text(String spec)
	{
		// Server.NO_VALUE marks an unset node, which is shown as an empty field just like a
		// missing key.
		String v = (String)portData.findInHash(spec);
		if (v == null || v.equals(Server.NO_VALUE))
			return "";
		return v;
	}

	private void enablePanels(boolean on)
	{
		tcpCP.setEnabled(on);
		if (latCP != null)
			latCP.setEnabled(on);
		if (spxCP != null)
			spxCP.setEnabled(on);
	}

	public String getDisplayName()
	{
		return "";
	}

	public void handleUserAction(Event evt)
	{
		if (evt.target == serviceTypeCH)
			enablePanels(serviceTypeCH.getSelectedIndex() != 2);
	}

	/**
	 * Only the panel that is on is checked; the environment only when it is given.
	 */
	public boolean validateInputs()
	{
		// None needs no service fields, so nothing is checked.
		if (serviceTypeCH.getSelectedIndex() == 2)
			return true;
		if (tcpCP.getState())
			return check(tcpHostTF, "port.service.tcp.hostname", "host name", false) &&
				check(tcpEnvTF, "port.service.tcp.env", "TCP port", true);
		if (latCP != null && latCP.getState())
			return check(latNameTF, "port.service.lat.service name", "LAT service name", false) &&
				check(latEnvTF, "port.service.lat.env", "environment string", true);
		// Reached when neither TCP nor LAT is on, which leaves SPX as the panel that is on.
		return check(spxNameTF, "port.service.spx.sapname", "SAP name", false);
	}

	private boolean check(TextField tf, String spec, String name, boolean optional)
	{
		// An empty optional field passes without consulting the type spec. Any other text must
		// pass the spec of its node, which is named with the port. prefix.
		if ((optional && tf.getText().length() == 0) || server.getTypeSpec(spec).check(tf))
			return true;
		TypeSpec.DisplayErrorDialog(window, name);
		tf.requestFocus();
		tf.selectAll();
		return false;
	}

	/**
	 * For None only the type is written; the other service values keep what they held.
	 */
	public void generateConfiguration()
	{
		String type = serviceTypeCH.getSelectedItem();
		portData.putToHash("service.type", type);
		if (type.equals("None"))
			return;
		// The stored protocol follows the panel that is on, tested in the order TCP, LAT, SPX.
		// Only that protocol's values are written; the other protocols keep theirs.
		if (tcpCP.getState())
		{
			portData.putToHash("service.protocol", "TCP");
			portData.putToHash("service.tcp.hostname", tcpHostTF.getText());
			portData.putToHash("service.tcp.env", buildTCPEnv());
		}
		else if (latCP != null && latCP.getState())
		{
			portData.putToHash("service.protocol", "LAT");
			portData.putToHash("service.lat.service name", latNameTF.getText());
			portData.putToHash("service.lat.env", latEnvTF.getText());
		}
		else
		{
			portData.putToHash("service.protocol", "SPX");
			portData.putToHash("service.spx.sapname", spxNameTF.getText());
		}
	}

	/**
	 * The environment with the switch of the chosen protocol appended: "2001" with Rlogin gives
	 * "2001R", with Raw TCP "2001T".
	 */
	private String buildTCPEnv()
	{
		// Old switch letters are removed first, so the result never carries two switches or a
		// repeated one. For example, 2001T with Rlogin chosen gives 2001R, and Telnet appends
		// nothing.
		String env = envRemove('T', envRemove('R', tcpEnvTF.getText()));
		if (tcpProtoCH.getSelectedIndex() == 1)
			env = env + 'R';
		else if (tcpProtoCH.getSelectedIndex() == 2)
			env = env + 'T';
		return env;
	}

	/**
	 * Removes every occurrence of c from s.
	 */
	private String envRemove(char c, String s)
	{
		// The match is case-sensitive, so only the exact letter is dropped; envRemove('R',
		// "20R01") gives "2001".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) != c)
				sb.append(s.charAt(i));
		return sb.toString();
	}
}
