/*
 * Edits the terminal settings of one serial port. layoutPage builds a two-column grid of prompts
 * and fields, and setDefaults fills it from the port's hashtable. validateInputs checks the text
 * fields against the server's type specs, and generateConfiguration writes all five values back
 * into that same hashtable. The hashtable is cached per port in the script's PM_hash table, so
 * other tabs editing the same port see these edits. setDefaults must run before
 * generateConfiguration, since only setDefaults sets portData.
 */
package dorladex.mss;

import java.awt.TextField;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

/**
 * Terminal tab of the port editor (MaintPRTAdvanced): terminal type, break handling and the
 * session switch characters (a control character such as ^L, or NONE).
 */
public final class MaintPRTAdvSerialTermTab extends GBGridPage
{
	static String breakItems[] = { "none", "local", "remote" };

	/** Starts empty, so the first setDefaults loads the port's data. */
	String portNum = "";
	/**
	 * The port's settings, held in PM_hash as well, so writes through this field land in that
	 * table.
	 */
	private JMSHashtable portData;

	TextField termTF, localTF, forwardTF, backwardTF;
	JMChoice breakCH;

	public void layoutPage()
	{
		setLayout(gb);
		termTF = new TextField(8);
		localTF = new TextField(4);
		forwardTF = new TextField(4);
		backwardTF = new TextField(4);
		breakCH = new JMChoice(breakItems);

		setToGrid(0, 0, 1, 1, new LinkLabel("<TermType|Terminal type> (or NONE):", 0, 5, 0));
		setToGrid(1, 0, 1, 1, termTF);
		setToGrid(0, 1, 1, 1, new LinkLabel("<Break|Break>:", 0, 5, 0));
		setToGrid(1, 1, 1, 1, breakCH);
		setToGrid(0, 2, 1, 1, new LinkLabel("<LocalSwitch|Local switch>:", 0, 5, 0));
		setToGrid(1, 2, 1, 1, localTF);
		setToGrid(0, 3, 1, 1, new LinkLabel("<ForwardSwitch|Forward switch>:", 0, 5, 0));
		setToGrid(1, 3, 1, 1, forwardTF);
		setToGrid(0, 4, 1, 1, new LinkLabel("<BackwardSwitch|Backward switch>:", 0, 5, 0));
		setToGrid(1, 4, 1, 1, backwardTF);
	}

	public void setDefaults()
	{
		// The script's database names the port to show. A new port number reloads portData, while
		// the same port keeps the cached table and any edits not yet sent.
		String checkPortNum = (String)script.getDatabaseItem("PM_portNum");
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
		termTF.setText((String)portData.findInHash("term"));
		localTF.setText((String)portData.findInHash("local switch"));
		forwardTF.setText((String)portData.findInHash("forward"));
		backwardTF.setText((String)portData.findInHash("backward"));
		// The device shows "Local"; the list is matched without regard to case.
		String value = (String)portData.findInHash("break");
		// If no item matches, the choice keeps whatever it showed before.
		for (int i = 0; i < breakItems.length; i++)
			if (breakItems[i].equalsIgnoreCase(value))
				breakCH.select(i);
	}

	public String getDisplayName()
	{
		return "";
	}

	public boolean validateInputs()
	{
		// The checks stop at the first field that fails, so only one error dialog appears and
		// focus goes to that field.
		return check(termTF, "port.term", "terminal type") &&
			check(localTF, "port.local switch", "local switch") &&
			check(forwardTF, "port.forward", "forward switch") &&
			check(backwardTF, "port.backward", "backward switch");
	}

	private boolean check(TextField tf, String spec, String name)
	{
		// On failure the field gets focus and its text is selected, ready to be typed over.
		if (server.getTypeSpec(spec).check(tf))
			return true;
		TypeSpec.DisplayErrorDialog(window, name);
		tf.requestFocus();
		tf.selectAll();
		return false;
	}

	public void generateConfiguration()
	{
		portData.putToHash("term", termTF.getText());
		portData.putToHash("break", breakCH.getSelectedItem());
		portData.putToHash("local switch", localTF.getText());
		portData.putToHash("forward", forwardTF.getText());
		portData.putToHash("backward", backwardTF.getText());
	}
}
