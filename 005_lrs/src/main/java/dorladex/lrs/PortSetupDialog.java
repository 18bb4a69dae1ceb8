/*
 * Builds a dialog from an optional starting PortConfig, lets the user change it, and hands back a
 * new PortConfig through display. The constructor fills the shared ModemChoice from init, or
 * selects its generic modem when init is null. buttonClicked validates, records the outcome in
 * result and closes the dialog. display blocks on setVisible until the modal dialog closes, then
 * returns getResult.
 */
package dorladex.lrs;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog that sets up one or more serial ports: the modem (from the page's ModemChoice,
 * which also offers the custom modem and direct connection setups), the modem speaker and, when
 * offered, a telephone number that overrides the site's for these ports. display returns the
 * settings; cancelled is set when the user did not press OK.
 */
final class PortSetupDialog extends LRSSetupDialog
{
	/** Telephone numbers: digits and dial characters, 1 to 24 long. */
	static final TypeSpec PHONE_SPEC =
		TypeSpec.decimalstring(1, 24, new char[] { '-', '(', ')', '.', ',', 'W', 'C', 'w', 'c', '#', '*', ' ' });

	ModemChoice modems;
	JMCheckbox speakerCB;
	JMCheckbox overrideCB;
	TextField phoneTF;
	/**
	 * Starts true and only OK clears it, so any other way out reports a cancelled dialog.
	 */
	private boolean cancelled = true;
	private PortConfig result;

	PortSetupDialog(Script script, Frame frame, Vector ports, ModemChoice modems,
		PortConfig init, boolean offerPhone)
	{
		super(frame, "Port Setup", script, 420, 260, 10);
		this.modems = modems;

		LinkLabel prompt = new LinkLabel("Configure " + portListString(ports), 20, 20, 1);
		prompt.setFont(new Font("Helvetica", Font.BOLD, 14));
		add("North", prompt);

		speakerCB = new JMCheckbox("<ModemSpeaker|Modem speaker> on");
		// Without offerPhone, overrideCB and phoneTF stay null; validInput and makeResult test
		// overrideCB for null before reading it.
		if (offerPhone)
		{
			overrideCB = new JMCheckbox("<PortTelephone|Override the site's telephone number>:");
			overrideCB.addActionListener(this);
			phoneTF = new TextField(20);
		}

		if (init != null)
		{
			modems.select(init.modemType);
			if (init.addInfo != null)
				modems.setAdditionalInfo(init.addInfo);
			speakerCB.setState(init.speakerState);
			if (offerPhone)
			{
				overrideCB.setState(init.override);
				// A saved phone number is shown only if the override was on; otherwise the field
				// starts empty.
				if (init.override && init.phone != null)
					phoneTF.setText(init.phone);
			}
		}
		else
			modems.selectGeneric();
		// Runs after init is applied, so the field starts enabled exactly when the override box is
		// ticked.
		if (offerPhone)
			phoneTF.setEnabled(overrideCB.getState());

		addRow(0, "<ModemType|Modem>:", modems);
		addCell(new Rectangle(0, 1, 2, 1), speakerCB);
		if (offerPhone)
			addRow(2, overrideCB, phoneTF);
		finish();
	}

	/**
	 * [1] gives "port 1", [1,2] "ports 1 and 2", [1,2,3] "ports 1, 2, and 3".
	 */
	static String portListString(Vector ports)
	{
		// ports must hold at least one element: for any size other than 1 or 2 the remaining path
		// reads both the first and the last element.
		if (ports.size() == 1)
			return "port " + ports.elementAt(0);
		if (ports.size() == 2)
			return "ports " + ports.elementAt(0) + " and " + ports.elementAt(1);
		String s = "ports " + ports.elementAt(0);
		for (int i = 1; i < ports.size() - 1; i++)
			s += ", " + ports.elementAt(i);
		return s + ", and " + ports.elementAt(ports.size() - 1);
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == overrideCB)
			phoneTF.setEnabled(overrideCB.getState());
		else
			super.actionPerformed(evt);
	}

	/**
	 * OK waits while the custom modem or direct connection setup is still open, and needs a valid
	 * number when the override is ticked.
	 */
	public void buttonClicked(Object target, String name)
	{
		if (target == okBTN)
		{
			if (!validInput())
				return;
			cancelled = false;
		}
		else
			modems.validToLeave(true);
		result = makeResult();
		close();
	}

	boolean validInput()
	{
		if (!modems.validToLeave(false))
			return false;
		boolean override = overrideCB != null && overrideCB.getState();
		return !override || check(PHONE_SPEC, phoneTF, "telephone number");
	}

	private PortConfig makeResult()
	{
		// Extra settings are taken only for the custom modem and direct connection types; for any
		// listed modem addInfo stays null.
		int type = modems.getModemType();
		Hashtable addInfo = null;
		if (type == ModemChoice.CUSTOM_TYPE || type == ModemChoice.DIRECT_TYPE)
			addInfo = modems.getAdditionalInfo();
		boolean override = overrideCB != null && overrideCB.getState();
		return new PortConfig(modems.getSelectedItem(), speakerCB.getState(), override,
			override ? phoneTF.getText() : null, addInfo, cancelled);
	}

	PortConfig getResult()
	{
		// result is null when the dialog closed without a button click; the settings are then read
		// from the controls as they stand, with cancelled still true.
		return (result != null) ? result : makeResult();
	}

	public static PortConfig display(Script script, Frame frame, Server server, Vector ports,
		ModemChoice modems, PortConfig init)
	{
		return display(script, frame, server, ports, modems, init, true);
	}

	/**
	 * offerPhone false leaves out the telephone override (ports that only answer calls).
	 */
	public static PortConfig display(Script script, Frame frame, Server server, Vector ports,
		ModemChoice modems, PortConfig init, boolean offerPhone)
	{
		PortSetupDialog dlg = new PortSetupDialog(script, frame, ports, modems, init, offerPhone);
		dlg.setVisible(true);
		return dlg.getResult();
	}
}
