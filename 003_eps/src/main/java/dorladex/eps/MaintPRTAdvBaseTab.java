/*
 * Gives the port tabs a grid layout, a cache of port settings keyed by port name and shared by all
 * tabs, and a helper that selects a choice item by its value.
 */
package dorladex.eps;

import java.awt.Choice;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.server.JMSHashtable;

/**
 * Base of the port editor's tabs: a grid page whose subclasses call layoutPage here first, then
 * place their fields.
 */
public abstract class MaintPRTAdvBaseTab extends GBGridPage
{
	public void layoutPage()
	{
		setLayout(gb);
	}

	/**
	 * The settings of the port named by the script database item PM_portNum ("serial.N" or
	 * "parallel.N"), read from the server once and then shared by the tabs through PM_hash.
	 */
	protected JMSHashtable getPortData()
	{
		String portNum = (String) script.getDatabaseItem("PM_portNum");
		JMSHashtable portInfo = (JMSHashtable) script.getDatabaseItem("PM_hash");
		// PM_hash must already hold a table. A port read from the server is stored there, so later
		// tabs edit the same object.
		JMSHashtable portData = (JMSHashtable) portInfo.get(portNum);
		if (portData == null)
		{
			portData = (JMSHashtable) server.get("port." + portNum);
			portInfo.put(portNum, portData);
		}
		return portData;
	}

	/**
	 * Selects the item equal to value (any case); the choice is left as it is when none is.
	 */
	protected void select(Choice ch, Object value)
	{
		// Every match is selected, so the last one wins. A null value matches nothing.
		for (int i = 0; i < ch.getItemCount(); i++)
			if (ch.getItem(i).equalsIgnoreCase((String) value))
				ch.select(i);
	}
}
