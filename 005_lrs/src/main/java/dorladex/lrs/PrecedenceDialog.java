/*
 * Shows the given AWT List of methods in a modal dialog and, when OK passes validInput, turns the
 * selected entry into a lower-case key.
 */
package dorladex.lrs;

import java.awt.List;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;

/**
 * Modal dialog that picks the authentication method for one precedence level. The list shows
 * the methods with their current levels, e.g. "Radius (2)"; on OK, valid is set and authString
 * holds the chosen method's key in lower case (kerberos, radius, securid, netware, tftp, local).
 */
class PrecedenceDialog extends LRSSetupDialog
{
	public boolean valid = false;
	public String authString;
	List choices;

	public PrecedenceDialog(Script script, List choices, int level)
	{
		super(script.getScriptWindow(), "Authentication Precedence", script, 320, 260, 0);
		this.choices = choices;
		add("North", new LinkLabel("Choose the <AuthPrecedence|authentication method> for precedence level "
			+ level + ":", 5, 5, 0));
		finish(choices);
	}

	/**
	 * OK needs a selected method; its key is the entry up to the level in brackets.
	 */
	boolean validInput()
	{
		// With nothing selected, OK is refused. For "Radius (2)" the text before '(' is "Radius ",
		// which is trimmed and lowered to "radius"; an entry without brackets is used whole.
		String item = choices.getSelectedItem();
		if (item == null)
			return false;
		int i = item.indexOf('(');
		authString = ((i >= 0) ? item.substring(0, i) : item).trim().toLowerCase();
		valid = true;
		return true;
	}
}
