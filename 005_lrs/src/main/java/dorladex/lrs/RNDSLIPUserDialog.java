package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog for a SLIP user: name (fixed when editing), password (left empty when editing,
 * it stays as it was) and, when dialback is allowed, the telephone number to call back.
 */
final class RNDSLIPUserDialog extends JMDialog
{
	TextField userTF, pwdTF, confirmTF, phoneTF;
	IconButton okBTN, cancelBTN;
	boolean ok = false;
	private Panel center;
	private GridBagLayout gb = new GridBagLayout();
	private GridBagConstraints gbc = new GridBagConstraints();

	RNDSLIPUserDialog(Script script, SLIPUser init, boolean dialback)
	{
		super(script.getScriptWindow(), "SLIP User", true, script, script.getApplication(), false, false,
			400, 240);
		setLayout(new BorderLayout());
		add("North", new LinkLabel(((init == null) ? "Add a" : "Edit the") + " <SLIPUsers|SLIP user>", 5, 5, 1));

		userTF = new TextField((init == null) ? "" : init.user, 12);
		userTF.setEnabled(init == null);
		pwdTF = new TextField(16);
		confirmTF = new TextField(16);
		pwdTF.setEchoChar('*');
		confirmTF.setEchoChar('*');
		if (dialback)
			phoneTF = new TextField((init == null || init.telephone.equalsIgnoreCase("Disabled")) ? "" : init.telephone, 20);

		center = new Panel();
		center.setLayout(gb);
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.insets.top = 2;
		addRow(0, "<SLIPUserName|User name>:", userTF);
		addRow(1, "<SLIPPassword|Password>:", pwdTF);
		addRow(2, "Confirm password:", confirmTF);
		if (dialback)
			addRow(3, "<Dialback|Dialback telephone>:", phoneTF);
		add("Center", center);

		try
		{
			okBTN = createOkButton();
			cancelBTN = createCancelButton();
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
		buttons.add(okBTN);
		buttons.add(cancelBTN);
		add("South", buttons);
		pack();
	}

	private void addRow(int row, String label, Component c)
	{
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, row, 1, 1), new LinkLabel(label, 0, 0, 0),
			GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(1, row, 1, 1), c,
			GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	public void linkClicked(Object target, String tag)
	{
		script.showHelp(tag);
	}

	public void buttonClicked(Object target, String name)
	{
		if (target == okBTN)
		{
			if (!validInput())
				return;
			ok = true;
		}
		close();
	}

	/**
	 * Same name and password rules as the local users; a dialback number is required when
	 * dialback is allowed.
	 */
	boolean validInput()
	{
		if (userTF.isEnabled() && !check(RNDLocalUserDialog.NAME_SPEC, userTF, "user name"))
			return false;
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
		return phoneTF == null || check(PortSetupDialog.PHONE_SPEC, phoneTF, "dialback telephone number");
	}

	private boolean check(TypeSpec spec, TextField tf, String name)
	{
		if (spec.check(tf))
			return true;
		TypeSpec.DisplayErrorDialog(parent, name);
		tf.requestFocus();
		tf.selectAll();
		return false;
	}

	public static SLIPUser display(Script script, Server server, SLIPUser init, boolean dialback)
	{
		RNDSLIPUserDialog dlg = new RNDSLIPUserDialog(script, init, dialback);
		dlg.setVisible(true);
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
			u.telephone = dialback ? dlg.phoneTF.getText() : "Disabled";
		}
		return u;
	}
}
