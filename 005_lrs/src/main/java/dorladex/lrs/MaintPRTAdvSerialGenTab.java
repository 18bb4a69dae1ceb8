/*
 * Maps six port settings in currPortHash onto choices and modem control onto a checkbox.
 * layoutPage builds the values tables that both setDefaults and generateConfiguration match
 * against, so it must run first. Stored values are lower-cased and matched by prefix. A choice is
 * written back only when its selected item is no longer a prefix of the stored value.
 */
package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;

/**
 * A port's serial settings: speed, parity, character size, stop bits, flow control, modem
 * control and access, read from and written back to "currPortHash".
 */
public final class MaintPRTAdvSerialGenTab extends MaintPRTAdvBaseTab
{
	/** The port hash key of each choice and its values as the tree takes them. */
	private String[] keys = { "speed", "parity", "character size", "stop bits", "flow control", "access" };
	/**
	 * values[i] holds the choice items for keys[i], in the form the tree takes them. It is built
	 * in layoutPage.
	 */
	private String[][] values;
	JMChoice[] choices;
	private JMCheckbox modemControlCB;

	public void layoutPage()
	{
		super.layoutPage();
		// The server must be an LRSServer for this cast. 230400 joins the speed list only when
		// supports230kbaud returns true.
		String[] speeds = ((dorladex.lrs.server.LRSServer)server).supports230kbaud()
			? new String[] { "300", "600", "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200", "230400" }
			: new String[] { "300", "600", "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200" };
		values = new String[][] { speeds, { "none", "even", "odd", "mark", "space" }, { "8", "7" }, { "1", "2" },
			{ "none", "xon", "cts" }, { "dynamic", "local", "remote", "none" } };
		String[] prompts = { "<PortSpeed|Speed>:", "<PortParity|Parity>:", "<PortCharSize|Character size>:",
			"<PortStopBits|Stop bits>:", "<PortFlowControl|Flow control>:", "<PortAccess|Access>:" };
		choices = new JMChoice[keys.length];
		gbc.insets = new Insets(2, 4, 2, 4);
		for (int i = 0; i < keys.length; i++)
		{
			choices[i] = new JMChoice(values[i]);
			setToGrid(new Rectangle(0, i, 1, 1), new LinkLabel(prompts[i], 2, 2, 0));
			setToGrid(new Rectangle(1, i, 1, 1), choices[i]);
		}
		modemControlCB = new JMCheckbox("Enable <PortModemControl|modem control>");
		setToGrid(new Rectangle(0, keys.length, 2, 1), modemControlCB);
	}

	public String getDisplayName()
	{
		return "";
	}

	public boolean validateInputs()
	{
		return true;
	}

	/**
	 * A value is shown as the choice item it starts with ("CTS/RTS" as cts), in any case.
	 */
	public void setDefaults()
	{
		JMSHashtable port = (JMSHashtable)script.getDatabaseItem("currPortHash");
		for (int i = 0; i < keys.length; i++)
		{
			// Each key must be present in the port hash, since the value is lower-cased before
			// matching.
			String v = ((String)port.get(keys[i])).toLowerCase();
			// Every item is tried and the last match wins; a value matching no item leaves the
			// choice where it was. For example, "Xon/Xoff" becomes "xon/xoff" and selects "xon".
			for (int j = 0; j < values[i].length; j++)
				if (v.startsWith(values[i][j]))
					choices[i].select(j);
		}
		modemControlCB.setState(((String)port.get("modem control")).equalsIgnoreCase("Enabled"));
	}

	public void generateConfiguration()
	{
		JMSHashtable port = (JMSHashtable)script.getDatabaseItem("currPortHash");
		for (int i = 0; i < keys.length; i++)
		{
			String old = ((String)port.get(keys[i])).toLowerCase();
			// a setting left as it was keeps the device's own spelling, so it is not sent again
			if (!old.startsWith(choices[i].getSelectedItem()))
				port.put(keys[i], choices[i].getSelectedItem());
		}
		// Unlike the choices, modem control is written every time.
		port.put("modem control", modemControlCB.getState() ? "Enabled" : "Disabled");
	}
}
