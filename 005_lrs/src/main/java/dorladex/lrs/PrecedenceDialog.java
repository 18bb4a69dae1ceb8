package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.List;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;

/**
 * Modal dialog that picks the authentication method for one precedence level. The list shows
 * the methods with their current levels, e.g. "Radius (2)"; on OK, valid is set and authString
 * holds the chosen method's key in lower case (kerberos, radius, securid, netware, tftp, local).
 */
class PrecedenceDialog extends JMDialog
{
	public boolean valid = false;
	public String authString;
	List choices;
	IconButton okBTN, cancelBTN;

	public PrecedenceDialog(Script script, List choices, int level)
	{
		super(script.getScriptWindow(), "Authentication Precedence", true, script,
			script.getApplication(), false, false, 320, 260);
		this.choices = choices;
		setLayout(new BorderLayout());
		add("North", new LinkLabel("Choose the <AuthPrecedence|authentication method> for precedence level "
			+ level + ":", 5, 5, 0));
		add("Center", choices);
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

	public void linkClicked(Object target, String tag)
	{
		script.showHelp(tag);
	}

	/**
	 * OK needs a selected method; its key is the entry up to the level in brackets.
	 */
	public void buttonClicked(Object target, String name)
	{
		if (target == okBTN)
		{
			String item = choices.getSelectedItem();
			if (item == null)
				return;
			int i = item.indexOf('(');
			authString = ((i >= 0) ? item.substring(0, i) : item).trim().toLowerCase();
			valid = true;
		}
		close();
	}
}
