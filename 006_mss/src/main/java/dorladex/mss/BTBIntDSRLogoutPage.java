/*
 * Asks whether DSR Logout should be on for the serial port of this server and of the tunnel's
 * other server, and writes each answer to that server's port.<n>.DSR logout key. A server gets a
 * checkbox only if it has no 485 serial port and either both sides may initiate, or it is the sole
 * initiating side with modem control off. layoutPage sets the mode fields that setDefaults and
 * generateConfiguration rely on, so it must run first. generateConfiguration repeats its tests so
 * that it reads only the checkboxes that were created.
 */
package dorladex.mss;

import java.awt.GridBagConstraints;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
 * Prompts for the DSR logout switch (modem control)
 *
 */

public final class BTBIntDSRLogoutPage extends GBRelativePage
{		
	boolean modemC;
	boolean oneMode;
	JMCheckbox meCB;
	JMCheckbox otherCB;
	String me;
	
	public void layoutPage()
	{
		Server otherServer = null;
		
		try
		{
			// If the other server cannot be fetched, the page lays out nothing and both checkboxes
			// stay null.
			otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
		}
		catch (NoSuchMethodException e)
		{
			Debug.printStackTrace(e);
			return;
		}

		modemC = false;
		// BTBIntOneOrBothPage stores one or both under BTBMode; BTBMe gives this server's role and
		// is compared in lower case.
		oneMode = server.getItemFromDatabase("BTBMode").equalsIgnoreCase("one");
		me = server.getItemFromDatabase("BTBMe").toLowerCase();
		String val = server.getItemFromDatabase("BTBInitMC");
		
		// Modem control counts as on only for the value Enabled, in any case; a missing BTBInitMC
		// leaves it off.
		if (val != null)
			modemC = val.equalsIgnoreCase("Enabled");
		
		boolean one = ((MSSServer)server).has485SerialPort();
		boolean two = ((MSSServer)otherServer).has485SerialPort();
		
		otherCB = null;
		meCB = null;

		// With mode one, me initiator and modem control off, this server gets a box, but the other
		// server does not, since its test needs me to be receiver.
		if (!one)
			if (!oneMode || (me.equals("initiator") && !modemC))
				meCB = new JMCheckbox("Enable DSR Logout on " + server.getServerName());

		if (!two)
			if (!oneMode || (me.equals("receiver") && !modemC))
				otherCB = new JMCheckbox("Enable DSR Logout on " + otherServer.getServerName());

		String product = server.getProductName();

		addLinePrompt("The serial port <DSRLogout|DSR Logout> switch determines whether the\n"
		+ "connection is automatically logged out or not when the device\n"
		+ "connected to the " + product + " is\ndisconnected or powered " + "off.", 5);

		if (meCB != null)
			addLineComponent(meCB, GridBagConstraints.WEST);

		if (otherCB != null)
			addLineComponent(otherCB, GridBagConstraints.WEST);
	} // layoutPage()

	public String getDisplayName(){ return "DSR Logout"; }
	
	/**
	 * @returns The page to go to after pressing the Next button, or null.
	 */
	public Page nextPage()
	{
		return super.getPage("BTBIntPortPage");
	} // nextPage()

	/**
	 * @returns true, if all widgets on the page contain valid values.
	 */
	public boolean validateInputs()
	{
		return true;
	} // validateInputs()

	/**
	 * This method is called to save all user inputted data in the configuration.
	 */
	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		
		Server otherServer = null;
		
		try
		{
			otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
		}
		catch (NoSuchMethodException e)
		{
			Debug.printStackTrace(e);
			return;
		}

		boolean one = ((MSSServer)server).has485SerialPort();
		boolean two = ((MSSServer)otherServer).has485SerialPort();

		server.addSummaryHeader(0, "DSR Logout Settings", pageName);

		String val;
		
		if (!one)
		{
			if (!oneMode || (me.equals("initiator") && !modemC))
			{
				// Reads the box created under the same conditions in layoutPage and stores Enabled
				// or Disabled.
				val = meCB.getState() ? "Enabled" : "Disabled";
				server.addSummaryValue(1, server.getServerName() + " DSR Logout", val, pageName);
				server.set("port." + getThisPort() + ".DSR logout", val);
			}
		}

		if (!two)
		{
			if (!oneMode || (me.equals("receiver") && !modemC))
			{
				val = otherCB.getState() ? "Enabled" : "Disabled";
				otherServer.addSummaryValue(1, otherServer.getServerName() + " DSR Logout", val, pageName);
				((MSSServer)otherServer).set("port." + getOtherPort() + ".DSR logout", val);
			}
		}
	} // generateConfiguration()

	/**
	 * Call this method to set up the configuration in standard defaults.
	 */
	public void setDefaults()
	{
		Server otherServer = null;
		
		try
		{
			otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
		}
		catch (NoSuchMethodException e)
		{
			Debug.printStackTrace(e);
			return;
		}

		if (meCB != null)
			if (!((MSSServer)server).has485SerialPort())
				meCB.setState(((String)server.get("port." + getThisPort() + ".DSR logout")).equals("Enabled"));

		if (otherCB != null)
			if (!((MSSServer)otherServer).has485SerialPort())
				otherCB.setState(((String)otherServer.get("port." + getOtherPort() + ".DSR logout")).equals("Enabled"));
	} // setDefaults()
	
	private String getThisPort()
	{
		// Falls back to port 1 when no BTBThisPort item is stored; getOtherPort does the same for
		// BTBOtherPort.
		String port = server.getItemFromDatabase("BTBThisPort");
		
		if (port != null)
			return port;
		else
			return "1";
	}
	
	private String getOtherPort()
	{
		String port = server.getItemFromDatabase("BTBOtherPort");
		
		if (port != null)
			return port;
		else
			return "1";
	}
}
