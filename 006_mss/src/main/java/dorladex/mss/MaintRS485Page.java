/*
 * Edits the four rs485 node values through drop-down lists. setDefaults selects each list from the
 * server's current value, and generateConfiguration sets each node to the text of the selected
 * item. The termination list reuses the Enabled/Disabled items of the on/off list.
 */
package dorladex.mss;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMChoice;

/**
 *   The RS-485 settings of the serial port (node rs485): on/off, two or four wire mode, when
 *   the transmitter drives the line, and the line termination.
 */
public final class MaintRS485Page extends GBRelativePage
{

public void layoutPage()
				{
				rs485CH = new JMChoice(ED);
				modeCH = new JMChoice(MODES);
				txdriveCH = new JMChoice(TXDRIVES);
				terminationCH = new JMChoice(ED);

				addLeftPrompt("<RS485|RS485>:");
				addRightComponent(rs485CH);
				addLeftPrompt("<RS485Mode|Mode>:");
				addRightComponent(modeCH);
				addLeftPrompt("<RS485TxDrive|Transmitter drive>:");
				addRightComponent(txdriveCH);
				addLeftPrompt("<RS485Termination|Termination>:");
				addRightComponent(terminationCH);
				}

public String getDisplayName() { return(""); }

/**
 * Every value is picked from a list.
 */
public boolean validateInputs() { return(true); }

public void generateConfiguration()
				{
				// Each node is sent the list's own wording, for example "Enabled" or "4wire",
				// whatever case the device used.
				server.set("rs485.RS485", rs485CH.getSelectedItem());
				server.set("rs485.mode", modeCH.getSelectedItem());
				server.set("rs485.tx drive", txdriveCH.getSelectedItem());
				server.set("rs485.termination", terminationCH.getSelectedItem());
				}

/**
 * The device shows its words in lower case; the lists are matched without regard to case.
 */
public void setDefaults()
				{
				select(rs485CH, (String)server.get("rs485.RS485"));
				select(modeCH, (String)server.get("rs485.mode"));
				select(txdriveCH, (String)server.get("rs485.tx drive"));
				select(terminationCH, (String)server.get("rs485.termination"));
				}

/**
 * Every item is compared with equalsIgnoreCase, so a device value "enabled" selects "Enabled".
 * With a null or unknown value nothing matches, and the list keeps its current selection.
 */
private static void select(JMChoice ch, String value)
				{
				for (int i = 0; i < ch.getItemCount(); i++)
					if (ch.getItem(i).equalsIgnoreCase(value))
						ch.select(i);
				}

private static final String[] ED = { "Enabled", "Disabled" };
private static final String[] MODES = { "4wire", "2wire" };
private static final String[] TXDRIVES = { "always", "auto" };

private JMChoice rs485CH, modeCH, txdriveCH, terminationCH;
}
