/*
 * Presents character size, stop bits, flow control, parity and speed choices for a direct connect
 * serial port, and turns the choices into per-port server settings. layoutPage creates the choice
 * fields, so it must run before setDefaults or getSettings, which both read them. getSettings
 * collects the selections into a Hashtable under the keys "character size", "stop bits", "flow
 * control", "parity" and "speed". setDefaults reads those same keys from the "MC_prevHash"
 * database item, and the static generateConfig writes them out as "port.<n>.<key>". The page's own
 * generateConfiguration writes nothing.
 */
package dorladex.lrs;

import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

/**
 * Serial line settings for a direct connect port, laid out on the
 * base tab's grid.
 */
public final class MaintDirectConnectPage extends MaintPRTAdvBaseTab {
	// ivars for individual config options
	private JMChoice charSizeCH;		// character size
	private JMChoice stopBitsCH;		// number of stop bits
	private JMChoice flowCH;			// none, XON/XOFF or CTS/RTS
	private JMChoice parityCH;		// none, odd, even
	private JMChoice speedCH;			// 300 through 230k

	public void layoutPage() {
		// add stuff to super's overall grid.

		super.layoutPage();
		LinkLabel charSizePrompt = new LinkLabel("<CharSize|Character Size>:", 2, 2, 0);
		LinkLabel sbPrompt = new LinkLabel("<StopBits|Stop Bits>:", 2, 2, 0);
		LinkLabel flowPrompt = new LinkLabel("<PortFlow|Flow Control>:", 2, 2, 0);
		LinkLabel parityPrompt = new LinkLabel("<PortParity|Parity>:", 2, 2, 0);
		LinkLabel speedPrompt = new LinkLabel("<PortSpeed|Speed>:", 2, 2, 0);

		charSizeCH = new JMChoice();
		charSizeCH.add("7");
		charSizeCH.add("8");

		stopBitsCH = new JMChoice();
		stopBitsCH.add("1");
		stopBitsCH.add("2");

		flowCH = new JMChoice();
		flowCH.add("NONE");
		flowCH.add("XON/XOFF");
		flowCH.add("CTS/RTS");

		parityCH = new JMChoice();
		parityCH.add("NONE");
		parityCH.add("ODD");
		parityCH.add("EVEN");

		speedCH = new JMChoice();
		speedCH.add("300");
		speedCH.add("600");
		speedCH.add("1200");
		speedCH.add("2400");
		speedCH.add("4800");
		speedCH.add("9600");
		speedCH.add("19200");
		speedCH.add("38400");
		speedCH.add("57600");
		speedCH.add("115200");
		// The 230400 entry is added only when the server reports support for it, which requires
		// server to be an LRSServer at run time. setDefaults makes the same test, so it never
		// selects an entry that was not added.
		if (((LRSServer) server).supports230kbaud())
			speedCH.add("230400");

		// Prompts go in columns 0 and 2 and fill their cells horizontally, while the choices sit
		// in columns 1 and 3 at their natural size. Row 0 holds character size and stop bits, row
		// 1 holds parity and flow control, and row 2 holds speed alone on the right.
		gbc.insets = new Insets(2,4,2,4);
		setToGrid(new Rectangle(0,0,1,1), charSizePrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		setToGrid(new Rectangle(2,0,1,1), sbPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		setToGrid(new Rectangle(2,1,1,1), flowPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		setToGrid(new Rectangle(0,1,1,1), parityPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		setToGrid(new Rectangle(2,2,1,1), speedPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		setToGrid(new Rectangle(1,0,1,1), charSizeCH, GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3,0,1,1), stopBitsCH, GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3,1,1,1), flowCH, GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(1,1,1,1), parityCH, GridBagConstraints.WEST, GridBagConstraints.NONE);
		setToGrid(new Rectangle(3,2,1,1), speedCH, GridBagConstraints.WEST, GridBagConstraints.NONE);

	}
	
	public void buttonClicked(Object button, String label) {
		super.buttonClicked(button, label);
	}

	/**
	 * Restores the previous settings from the "MC_prevHash" database
	 * item if there are any, otherwise selects the default settings.
	 */
	public void setDefaults() {
		Hashtable ht;
		String str;

		ht = (Hashtable)script.getDatabaseItem("MC_prevHash");
		// Previous settings are restored only when the stored table has a character size entry;
		// otherwise the else branch selects fixed defaults.
		if (ht != null && (str = (String)ht.get("character size")) != null) {
			charSizeCH.select(str);
			stopBitsCH.select((String)ht.get("stop bits"));
			// Flow control is stored as a flowValues code rather than as item text, so "cts" maps
			// back to index 2 (CTS/RTS), "xon" to 1 (XON/XOFF), and anything else, such as "None",
			// to 0.
			str = (String)ht.get("flow control");
			if (str.equalsIgnoreCase("cts"))
				flowCH.select(2);
			else if (str.equalsIgnoreCase("xon"))
				flowCH.select(1);
			else
				flowCH.select(0);
			str = (String)ht.get("parity");
			// Uppercasing lets a stored value in any case, such as "odd", match the ODD item.
			parityCH.select(str.toUpperCase());
			str = (String)ht.get("speed");
			speedCH.select(str);
		} else {
			// Defaults are 8 data bits, 1 stop bit, CTS/RTS, no parity and the fastest speed the
			// list offers.
			charSizeCH.select("8");
			stopBitsCH.select("1");
			flowCH.select("CTS/RTS");
			parityCH.select("NONE");
			if (((LRSServer) server).supports230kbaud())
				speedCH.select("230400");
			else
				speedCH.select("115200");
		}
	}

	public Page nextPage() {
		return null;
	}

	public String getDisplayName() {
		return "";
	}

	public boolean validateInputs() {
		return true;
	}
	
	/**
	 * Writes the port settings held in the Hashtable to the server
	 * configuration of the given port.
	 */
	public static void generateConfig(Server server, int portNum, Hashtable ht) {
		String command;

		// Each key becomes port.<portNum>.<key>, so for portNum 3 the speed is set at
		// "port.3.speed". Values are passed on as stored, which means flow control arrives as the
		// "None"/"xon"/"cts" code from getSettings.
		command = "port." + portNum + ".character size";
		server.set(command, (String)ht.get("character size"));
		
		command = "port." + portNum + ".stop bits";
		server.set(command, (String)ht.get("stop bits"));

		command = "port." + portNum + ".flow control";
		server.set(command, (String)ht.get("flow control"));
		
		command = "port." + portNum + ".parity";
		server.set(command, (String)ht.get("parity"));
		
		command = "port." + portNum + ".speed";
		server.set(command, (String)ht.get("speed"));
		
		// DSR logout is always enabled.
		command = "port." + portNum + ".characteristics.DSR logout";
		server.set(command, "Enabled");
	}

	/**
	 * Not expected to be called; the configuration is written by
	 * generateConfig().
	 */
	public void generateConfiguration() {
		Debug.report("should never get here.");
	}
	
	/******************************************/
	/* get some settings from the user.       */
	/* they will get stored in the hashtable. */
	/******************************************/
	public Hashtable getSettings() {
		Hashtable ht;
		int num;

		ht = new Hashtable(32);
		
		ht.put("character size", charSizeCH.getSelectedItem());
		ht.put("stop bits", stopBitsCH.getSelectedItem());

		// Flow control is recorded by index through flowValues instead of as displayed text,
		// giving the code that setDefaults and generateConfig expect.
		num = flowCH.getSelectedIndex();
		ht.put("flow control", flowValues[num]);
		ht.put("parity", parityCH.getSelectedItem());
		ht.put("speed", speedCH.getSelectedItem());
		return ht;
	}

	/**
	 * The codes follow the order of the flowCH items (NONE, XON/XOFF, CTS/RTS), so the selected
	 * index picks the matching code.
	 */
	private String flowValues[] = {"None","xon","cts",};
}
