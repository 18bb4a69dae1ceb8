/*
 * Shows one checkbox per port characteristic in a four-column grid and keeps them in step with the
 * "characteristics" hash inside the shared currPortHash. setDefaults reads each key.
 * generateConfiguration writes back only the keys whose on/off state changed, so unchanged values
 * keep their original text.
 */
package dorladex.lrs;

import java.awt.Insets;
import java.awt.Rectangle;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.server.JMSHashtable;

/**
 * A port's on/off characteristics (the "characteristics" part of "currPortHash"). PPP and SLIP
 * may also be Dedicated, which these boxes leave as it is unless they are cleared.
 */
public final class MaintPRTAdvSerialCharTab extends MaintPRTAdvBaseTab
{
	/**
	 * Each entry is both the checkbox label and the hash key. The 24 keys fill six rows of four.
	 */
	private String[] keys = { "authenticate", "auto baud", "auto connect", "auto start", "broadcast", "command",
		"dialback", "DSR logout", "DTR wait", "inactivity", "incpassword", "interrupts", "loss notify", "menu",
		"password", "PPP", "PPP detect", "printer", "security", "signal check", "SLIP", "SLIP detect",
		"telnet pad", "verification" };
	private JMCheckbox[] boxes;

	public void layoutPage()
	{
		super.layoutPage();
		gbc.insets = new Insets(0, 4, 0, 4);
		setToGrid(new Rectangle(0, 0, 4, 1), new LinkLabel("Enable or disable the <PortCharacteristics|characteristics> of this port:", 2, 2, 0));
		boxes = new JMCheckbox[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			boxes[i] = new JMCheckbox(keys[i]);
			// For example, index 9 ("inactivity") lands at column 9 % 4 = 1 and row 1 + 9 / 4 = 3.
			// Row 0 holds the prompt.
			setToGrid(new Rectangle(i % 4, 1 + i / 4, 1, 1), boxes[i]);
		}
	}

	public String getDisplayName()
	{
		return "";
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void setDefaults()
	{
		JMSHashtable chars = (JMSHashtable)((JMSHashtable)script.getDatabaseItem("currPortHash")).get("characteristics");
		for (int i = 0; i < keys.length; i++)
		{
			String v = (String)chars.get(keys[i]);
			// A missing key or "Disabled" in any case shows as cleared. Any other value, such as
			// "Dedicated", shows as checked.
			boxes[i].setState(v != null && !v.equalsIgnoreCase("Disabled"));
		}
	}

	public void generateConfiguration()
	{
		JMSHashtable chars = (JMSHashtable)((JMSHashtable)script.getDatabaseItem("currPortHash")).get("characteristics");
		for (int i = 0; i < keys.length; i++)
		{
			String v = (String)chars.get(keys[i]);
			boolean was = v != null && !v.equalsIgnoreCase("Disabled");
			// Only a changed box is written. A key holding "Dedicated" whose box stays checked
			// keeps "Dedicated", while clearing that box stores "Disabled".
			if (was != boxes[i].getState())
				chars.put(keys[i], boxes[i].getState() ? "Enabled" : "Disabled");
		}
	}
}
