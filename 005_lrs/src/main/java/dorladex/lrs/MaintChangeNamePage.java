/*
 * Edits the server's name in a single text field: it is read from "server.name", checked against
 * that key's type spec, and written back as typed.
 */
package dorladex.lrs;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.TypeSpec;

/**
 * The server's name.
 */
public final class MaintChangeNamePage extends GBRelativePage
{
	private TextField nameTF;

	public void layoutPage()
	{
		nameTF = new TextField(18);
		addLinePrompt("Enter the <ServerName|name> of this " + script.getFamily() + ":");
		addLeftPrompt("Server name:");
		addRightComponent(nameTF);
	}

	public String getDisplayName()
	{
		return "Server Name";
	}

	public boolean validateInputs()
	{
		// A failed check shows an error and selects the field's text for retyping.
		if (!server.getTypeSpec("server.name").check(nameTF))
		{
			TypeSpec.DisplayErrorDialog(window, "server name");
			nameTF.requestFocus();
			nameTF.selectAll();
			return false;
		}
		return true;
	}

	public void generateConfiguration()
	{
		server.set("server.name", nameTF.getText());
	}

	public void setDefaults()
	{
		nameTF.setText((String)server.get("server.name"));
	}
}
