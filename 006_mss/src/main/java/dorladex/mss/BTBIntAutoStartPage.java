/*
 * Builds and saves the connection-start page of the serial tunnel wizard. The wizard database item
 * BTBMe says whether this server initiates, and the interview item BTBOtherServer gives the other
 * server. The helpers initiator, initiatorPort and receiverPort work out their answers from these
 * on every call, so they follow a change of role. arriveFromPrevious rebuilds the layout and
 * defaults on every arrival, and nextPage stores the modem control choice as BTBInitMC for later
 * pages. generateConfiguration writes the initiator's autostart and modem control, and turns both
 * off on the receiver's port.
 */
package dorladex.mss;

import java.awt.GridBagConstraints;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
 * When only one server initiates the tunnel (and a port had to be chosen on either side): how the
 * initiator's port opens the connection, at once (autostart) or when the attached device raises
 * its modem signals (modem control). The receiver's port does neither.
 */
public final class BTBIntAutoStartPage extends GBRelativePage
{
	public void layoutPage()
	{
		try
		{
			otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
		}
		catch (NoSuchMethodException e)
		{
			// Without the other server the page lays out nothing.
			Debug.printStackTrace(e);
			return;
		}

		// The initiator's name labels the prompt and the autostart box; when this server receives,
		// that is the other server's name.
		String initName = isInitiator() ? server.getServerName() : otherServer.getServerName();

		// Putting both boxes in one group lets at most one be on at a time. modemCB is reset to
		// null so that a rebuild for a 485 initiator leaves no earlier box for modemControl or
		// generateConfiguration to read.
		JMCheckboxGroup group = new JMCheckboxGroup();
		autostartCB = new JMCheckbox("Connect as soon as " + initName + " starts (autostart).", group);
		modemCB = null;
		addLinePrompt("Select when " + initName + ", the initiator, opens the connection\n" +
			"to the other " + script.getFamily() + ":", 5);
		// Indents the checkboxes under the prompt; the indent is set back to 0 at the end so later
		// rows placed with the shared constraints are not indented.
		c.insets.left = 20;
		addLineComponent(autostartCB, GridBagConstraints.WEST);
		// A 485 serial port has no modem control, so it can only autostart.
		if (!((MSSServer)initiator()).has485SerialPort())
		{
			modemCB = new JMCheckbox("Connect when the attached device raises its modem signals " +
				"(modem control).", group);
			addLineComponent(modemCB, GridBagConstraints.WEST);
		}
		c.insets.left = 0;
	}

	public void arriveFromPrevious()
	{
		Server temp;
		try
		{
			temp = (Server)getInterviewDatabaseItem("BTBOtherServer");
		}
		catch (NoSuchMethodException e)
		{
			Debug.printStackTrace(e);
			return;
		}
		// The role may have changed on an earlier page, so the page is rebuilt each time.
		otherServer = temp;
		// removeAll drops the components of the previous layout before layoutPage adds new ones.
		// setDefaults then picks a box for the new initiator's port.
		removeAll();
		layoutPage();
		setDefaults();
		validate();
	}

	public String getDisplayName()
	{
		return "Connection Start";
	}

	public Page nextPage()
	{
		// The DSR logout page reads this when it is laid out, before any configuration is made.
		server.addItemToDatabase("BTBInitMC", modemControl());
		return super.getPage("BTBIntProtocolPage");
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		Server init = initiator();
		// The receiver is whichever server is not the initiator: the other server when this one
		// initiates, this server otherwise.
		Server rec = isInitiator() ? otherServer : server;

		// Stores the same value nextPage stores, so that BTBInitMC matches the final choice when
		// the configuration is generated.
		server.addItemToDatabase("BTBInitMC", modemControl());
		server.addSummaryHeader(0, "Connection Start", pageName);
		server.addSummaryValue(1, init.getServerName() + " Autostart",
			autostartCB.getState() ? "Enabled" : "Disabled", pageName);
		// Ports are addressed as port.<number>.<setting>; with BTBThisPort holding 2 and this
		// server initiating, this writes port.2.autostart.
		init.set("port." + initiatorPort() + ".autostart", autostartCB.getState() ? "Enabled" : "Disabled");
		if (modemCB != null)
		{
			server.addSummaryValue(1, init.getServerName() + " Modem Control", modemControl(), pageName);
			init.set("port." + initiatorPort() + ".modem control", modemControl());
		}
		// The receiver only waits for the connection, so autostart is always disabled on its port.
		// Modem control is disabled as well, unless the receiver has a 485 serial port.
		rec.set("port." + receiverPort() + ".autostart", "Disabled");
		if (!((MSSServer)rec).has485SerialPort())
			rec.set("port." + receiverPort() + ".modem control", "Disabled");
	}

	/**
	 * Modem control is chosen when the initiator's port already has it on; otherwise autostart.
	 */
	public void setDefaults()
	{
		if (otherServer == null)
			return;
		// With a non-485 initiator whose port has modem control Enabled, the modem box starts
		// checked; with Disabled, or with no modem box, autostart is checked.
		if (modemCB != null &&
			((String)initiator().get("port." + initiatorPort() + ".modem control")).equalsIgnoreCase("Enabled"))
			modemCB.setState(true);
		else
			autostartCB.setState(true);
	}

	private String modemControl()
	{
		// Reports Disabled whenever the modem box is absent (a 485 initiator) or unchecked.
		return (modemCB != null && modemCB.getState()) ? "Enabled" : "Disabled";
	}

	/**
	 * BTBMe is "initiator" when this server opens the connections.
	 */
	private boolean isInitiator()
	{
		return "initiator".equalsIgnoreCase(server.getItemFromDatabase("BTBMe"));
	}

	private Server initiator()
	{
		return isInitiator() ? server : otherServer;
	}

	private String initiatorPort()
	{
		// BTBThisPort holds this server's chosen port and BTBOtherPort the other server's, so the
		// pairing swaps with the role.
		return isInitiator() ? getPort("BTBThisPort") : getPort("BTBOtherPort");
	}

	private String receiverPort()
	{
		return isInitiator() ? getPort("BTBOtherPort") : getPort("BTBThisPort");
	}

	/**
	 * Port "1" is used when the port page did not store one for that side.
	 */
	private String getPort(String key)
	{
		String port = server.getItemFromDatabase(key);
		if (port != null)
			return port;
		return "1";
	}

	private Server otherServer;
	private JMCheckbox autostartCB;
	private JMCheckbox modemCB;
}
