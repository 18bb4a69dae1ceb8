/*
 * Modal dialog and result for one SLIP user, where a null init means a new user. The constructor
 * lays out three rows, or four when dialback is true; the fourth row and phoneTF exist only in
 * that case. validInput reuses the local-user name and password specs. display then builds a
 * SLIPUser from the name field and the initial values, and overlays the password and telephone
 * only after OK.
 */
package dorladex.lrs;

import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for a SLIP user: name (fixed when editing), password (left empty when editing,
 * it stays as it was) and, when dialback is allowed, the telephone number to call back.
 */
final class RNDSLIPUserDialog extends LRSSetupDialog
{
	TextField userTF, pwdTF, confirmTF, phoneTF;

	RNDSLIPUserDialog(Script script, SLIPUser init, boolean dialback)
	{
		super(script.getScriptWindow(), "SLIP User", script, 400, 240, 5);
		add("North", new LinkLabel(((init == null) ? "Add a" : "Edit the") + " <SLIPUsers|SLIP user>", 5, 5, 1));

		userTF = new TextField((init == null) ? "" : init.user, 12);
		userTF.setEnabled(init == null);
		pwdTF = new TextField(16);
		confirmTF = new TextField(16);
		pwdTF.setEchoChar('*');
		confirmTF.setEchoChar('*');
		if (dialback)
			phoneTF = new TextField((init == null || init.telephone.equalsIgnoreCase("Disabled")) ? "" : init.telephone, 20);

		addRow(0, "<SLIPUserName|User name>:", userTF);
		addRow(1, "<SLIPPassword|Password>:", pwdTF);
		addRow(2, "Confirm password:", confirmTF);
		if (dialback)
			addRow(3, "<Dialback|Dialback telephone>:", phoneTF);
		finish();
	}

	/**
	 * Same name and password rules as the local users; a dialback number is required when
	 * dialback is allowed.
	 */
	boolean validInput()
	{
		if (userTF.isEnabled() && !check(RNDLocalUserDialog.NAME_SPEC, userTF, "user name"))
			return false;
		// For a new user the password is always checked; for an existing one only when a password
		// was typed, so leaving it empty keeps the old one.
		if (userTF.isEnabled() || pwdTF.getText().length() > 0)
		{
			if (!check(RNDLocalUserDialog.PASSWORD_SPEC, pwdTF, "password"))
				return false;
			if (!pwdTF.getText().equals(confirmTF.getText()))
			{
				ButtonDialog.Report(parent, "Passwords differ", "The password and its confirmation are not the same.");
				confirmTF.requestFocus();
				return false;
			}
		}
		// Without dialback phoneTF is null, and the method returns true without checking a
		// telephone.
		return phoneTF == null || check(PortSetupDialog.PHONE_SPEC, phoneTF, "dialback telephone number");
	}

	public static SLIPUser display(Script script, Server server, SLIPUser init, boolean dialback)
	{
		RNDSLIPUserDialog dlg = new RNDSLIPUserDialog(script, init, dialback);
		dlg.setVisible(true);
		// The name always comes from the field; when editing, the field is disabled and still
		// holds init's name.
		SLIPUser u = new SLIPUser(dlg.userTF.getText());
		if (init != null)
		{
			u.telephone = init.telephone;
			u.pwd = init.pwd;
		}
		u.cancelled = !dlg.ok;
		if (dlg.ok)
		{
			if (dlg.pwdTF.getText().length() > 0)
				u.pwd = dlg.pwdTF.getText();
			// After OK without dialback, the telephone becomes Disabled, dropping any number init
			// had.
			u.telephone = dialback ? dlg.phoneTF.getText() : "Disabled";
		}
		return u;
	}
}
