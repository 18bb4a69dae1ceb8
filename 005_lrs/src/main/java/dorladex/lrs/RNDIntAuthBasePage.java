/*
 * Gives the authentication pages one shared check, subValidate, which tests a text field against
 * the server's type spec for a key.
 */
package dorladex.lrs;

import java.awt.TextField;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.TypeSpec;

/**
 * Base of the remote-node wizard's pages for one authentication method (RADIUS, NetWare, ...).
 */
public abstract class RNDIntAuthBasePage extends GBGridPage
{
	/**
	 * Checks the text field against the type spec; on failure the error (naming errorString) is
	 * shown, and the field is focused and selected so the user can retype it.
	 */
	protected boolean subValidate(String spec, TextField tf, String errorString)
	{
		if (!server.getTypeSpec(spec).check(tf))
		{
			// Reports on the script window rather than on the page's window field.
			TypeSpec.DisplayErrorDialog(script.getScriptWindow(), errorString);
			tf.requestFocus();
			tf.selectAll();
			return false;
		}
		return true;
	}
}
