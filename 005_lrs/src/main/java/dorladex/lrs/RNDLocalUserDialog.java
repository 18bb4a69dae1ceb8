/*
 * Builds and checks a modal dialog for one dial-in user. It serves local users, with password
 * fields, and, through RNDOtherUserDialog, users of other methods, without them. The constructor
 * builds every field from the given OtherUser, then adds rows whose number depends on withPassword
 * and wantIP. Fields that are not shown stay null, and validInput and fill test for null before
 * using them. After setVisible returns, fill copies the entries into a user object, and display
 * adds the password for local users.
 */
package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for a dial-in user of the remote-node wizard: the name (fixed when editing), the
 * password (local users only; left empty when editing, it stays as it was), dialback (telephone
 * and the ports to call back on), idle and session timers and, when the wizard sets up IP, the
 * range of addresses the user may get.
 */
final class RNDLocalUserDialog extends LRSSetupDialog
{
	/**
	 * RNDSLIPUserDialog checks its name and password with these same two specs.
	 */
	static final TypeSpec NAME_SPEC = TypeSpec.alphanumeric(1, 12, new char[] { '_', '-' });
	static final TypeSpec PASSWORD_SPEC = TypeSpec.alphanumericpassword(false, 1, 16);
	static final TypeSpec ADDRESS_SPEC = TypeSpec.ipaddress();

	TextField userTF, pwdTF, confirmTF, phoneTF, idleTF, sessionTF, ip1TF, ip2TF;
	JMCheckbox dialbackCB;
	Checkbox[] portCBs;
	int[] ports;
	private OtherUser init;

	RNDLocalUserDialog(Script script, Frame frame, OtherUser init, int[] defPorts, boolean wantIP,
		boolean withPassword)
	{
		super(frame, "Dial-in User", script, 460, 360, 5);
		this.init = init;
		// A null or empty name means a new user. Only then is the name field editable, and
		// validInput uses that enabled state to decide whether the name and password must be
		// checked.
		boolean adding = init.user == null || init.user.length() == 0;
		add("North", new LinkLabel((adding ? "Add a" : "Edit the") + " <DialInUser|dial-in user>", 5, 5, 1));

		userTF = new TextField(init.user, 12);
		userTF.setEnabled(adding);
		if (withPassword)
		{
			pwdTF = new TextField(16);
			confirmTF = new TextField(16);
			pwdTF.setEchoChar('*');
			confirmTF.setEchoChar('*');
		}
		// Dialback starts ticked only when the stored telephone is non-empty and not the word
		// Disabled, which is the marker fill writes when dialback is off.
		boolean dialback = init.dphone != null && !init.dphone.equalsIgnoreCase("Disabled") && init.dphone.length() > 0;
		dialbackCB = new JMCheckbox("<Dialback|Dial back> at:");
		dialbackCB.setState(dialback);
		dialbackCB.addActionListener(this);
		phoneTF = new TextField(dialback ? init.dphone : "", 20);
		// A null port list becomes an empty array, so no port boxes are made and the no-port check
		// in validInput is skipped.
		ports = (defPorts == null) ? new int[0] : defPorts;
		portCBs = new Checkbox[ports.length];
		Panel portPanel = new Panel();
		portPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		int[] chosen = null;
		// A port list that cannot be parsed is reported and ignored, leaving every box unticked.
		// Stored ports that are not offered are dropped; for example, with ports {1, 2, 5} and a
		// stored list of 2 and 7, only box 2 is ticked.
		try
		{
			if (init.dports != null && init.dports.length() > 0)
				chosen = Page.convertIntListStringToArray(init.dports);
		}
		catch (IllegalArgumentException e)
		{
			Debug.report("bad dialback port list " + init.dports);
		}
		for (int i = 0; i < ports.length; i++)
		{
			portCBs[i] = new Checkbox("" + ports[i]);
			if (chosen != null)
				for (int j = 0; j < chosen.length; j++)
					if (chosen[j] == ports[i])
						portCBs[i].setState(true);
			portPanel.add(portCBs[i]);
		}
		idleTF = new TextField(init.idle, 6);
		sessionTF = new TextField(init.session, 6);
		if (wantIP)
		{
			ip1TF = new TextField(init.ipaddr1, 15);
			ip2TF = new TextField(init.ipaddr2, 15);
		}
		// This runs once all the fields exist, so the phone field and port boxes start enabled or
		// disabled to match the checkbox.
		enableDialback();

		// Rows are numbered as they are added, so leaving out the password or IP rows leaves no
		// gaps.
		int row = 0;
		addRow(row++, new LinkLabel("<DialInUserName|User name>:", 0, 0, 0), userTF);
		if (withPassword)
		{
			addRow(row++, new LinkLabel("<DialInPassword|Password>:", 0, 0, 0), pwdTF);
			addRow(row++, new LinkLabel("Confirm password:", 0, 0, 0), confirmTF);
		}
		addRow(row++, dialbackCB, phoneTF);
		addRow(row++, new LinkLabel("<DialbackPorts|Dialback ports>:", 0, 0, 0), portPanel);
		addRow(row++, new LinkLabel("<IdleTime|Idle time>:", 0, 0, 0), idleTF);
		addRow(row++, new LinkLabel("<SessionTime|Session time>:", 0, 0, 0), sessionTF);
		if (wantIP)
		{
			addRow(row++, new LinkLabel("<DialInIPRange|First IP address>:", 0, 0, 0), ip1TF);
			addRow(row++, new LinkLabel("<DialInIPRange|Last IP address>:", 0, 0, 0), ip2TF);
		}
		finish();
	}

	private void enableDialback()
	{
		phoneTF.setEnabled(dialbackCB.getState());
		for (int i = 0; i < portCBs.length; i++)
			portCBs[i].setEnabled(dialbackCB.getState());
	}

	/**
	 * Clicks on the dialback box only switch the related fields on or off; every other action goes
	 * to the base dialog.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == dialbackCB)
			enableDialback();
		else
			super.actionPerformed(evt);
	}

	/**
	 * The name is 1 to 12 letters, digits, '_' or '-'; a new local user needs a password, which
	 * must be typed twice the same; dialback needs a telephone number and a port; the timers are
	 * a number or mm:ss, 0 = none; the IP range is two addresses.
	 */
	boolean validInput()
	{
		if (userTF.isEnabled() && !check(NAME_SPEC, userTF, "user name"))
			return false;
		// The password is checked for a new user, and for an existing user only when something was
		// typed. An empty field when editing keeps the old password, as display shows.
		if (pwdTF != null && (userTF.isEnabled() || pwdTF.getText().length() > 0))
		{
			if (!check(PASSWORD_SPEC, pwdTF, "password"))
				return false;
			if (!pwdTF.getText().equals(confirmTF.getText()))
				return refuse(confirmTF, "Passwords differ", "The password and its confirmation are not the same.");
		}
		if (dialbackCB.getState())
		{
			if (!check(PortSetupDialog.PHONE_SPEC, phoneTF, "dialback telephone number"))
				return false;
			// A missing port is an error only when ports were offered; with none offered, a
			// telephone number alone passes.
			if (ports.length > 0 && getPortList().length() == 0)
				return refuse(phoneTF, "No dialback port", "Choose at least one port to call the user back on.");
		}
		if (!validTime(idleTF.getText()))
			return refuse(idleTF, "Bad idle time", "The idle time must be a number or mm:ss (0 = no limit).");
		if (!validTime(sessionTF.getText()))
			return refuse(sessionTF, "Bad session time", "The session time must be a number or mm:ss (0 = no limit).");
		if (ip1TF != null && !(check(ADDRESS_SPEC, ip1TF, "first IP address") && check(ADDRESS_SPEC, ip2TF, "last IP address")))
			return false;
		return true;
	}

	static boolean validTime(String s)
	{
		// Up to four digits with an optional :ss whose seconds run from 00 to 59. For example, 600
		// and 10:30 pass, while 10:75 and 12345 fail. Surrounding spaces are accepted here and
		// removed by fill.
		return s.trim().matches("[0-9]{1,4}(:[0-5][0-9])?");
	}

	/**
	 * The ticked ports as a list, e.g. "2-4, 7".
	 */
	String getPortList()
	{
		// Ports are gathered in the order of the boxes, which is the order of the offered ports,
		// and passed as strings to the list conversion.
		Vector v = new Vector();
		for (int i = 0; i < portCBs.length; i++)
			if (portCBs[i].getState())
				v.addElement("" + ports[i]);
		String[] a = new String[v.size()];
		v.copyInto(a);
		return Page.convertStringArrayToIntListString(a);
	}

	/**
	 * Copies the dialog into u.
	 */
	void fill(OtherUser u)
	{
		// cancelled is always set. On cancel the other fields of u stay as the caller made them,
		// which in display are copies of the initial values.
		u.cancelled = !ok;
		if (!ok)
			return;
		u.user = userTF.getText();
		boolean dialback = dialbackCB.getState();
		// With dialback off, fill stores Disabled and an empty port list, the same markers the
		// constructor reads as no dialback.
		u.dphone = dialback ? phoneTF.getText() : "Disabled";
		u.dports = dialback ? getPortList() : "";
		u.idle = idleTF.getText().trim();
		u.session = sessionTF.getText().trim();
		// Addresses are copied only when the IP fields were shown; otherwise u keeps the addresses
		// it already had.
		if (ip1TF != null)
		{
			u.ipaddr1 = ip1TF.getText().trim();
			u.ipaddr2 = ip2TF.getText().trim();
		}
	}

	public static LocalUser display(Script script, Frame frame, Server server, LocalUser init,
		int[] defPorts, boolean wantIP)
	{
		RNDLocalUserDialog dlg = new RNDLocalUserDialog(script, frame, init, defPorts, wantIP, true);
		dlg.setVisible(true);
		// The result starts as a copy of init, so a cancelled dialog returns the old values with
		// cancelled set.
		LocalUser u = new LocalUser(init.user, init.dphone, init.dports, init.idle, init.session,
			init.ipaddr1, init.ipaddr2);
		u.pwd = init.pwd;
		dlg.fill(u);
		// The old password is replaced only after OK with a non-empty entry.
		if (dlg.ok && dlg.pwdTF.getText().length() > 0)
			u.pwd = dlg.pwdTF.getText();
		return u;
	}
}
