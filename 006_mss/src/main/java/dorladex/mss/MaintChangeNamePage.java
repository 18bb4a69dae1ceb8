/*
 * Edits the server name. setDefaults loads server.name into one field, and validateInputs tests
 * the text against that node's type spec, refocusing the field on failure. generateConfiguration
 * writes the text back unchanged.
 */
package dorladex.mss;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.TypeSpec;

/**
 *   The server's name (node server.name).
 */
public final class MaintChangeNamePage extends GBRelativePage
{

public void layoutPage()
				{
				nameTF = new TextField(16);
				addLeftPrompt("Enter the <ServerName|name> of this " +
					server.getProductName() + ":");
				addRightComponent(nameTF);
				}

public String getDisplayName() { return(""); }

public boolean validateInputs()
				{
				if (!server.getTypeSpec("server.name").check(nameTF))
					{
					TypeSpec.DisplayErrorDialog(window, "server name");
					nameTF.requestFocus();
					nameTF.selectAll();
					return(false);
					}
				return(true);
				}

public void generateConfiguration()
				{
				server.set("server.name", nameTF.getText());
				}

public void setDefaults()
				{
				nameTF.setText((String)server.get("server.name"));
				}

private TextField nameTF;
}
