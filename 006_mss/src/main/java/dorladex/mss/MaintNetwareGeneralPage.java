/*
 * Edits the server's NetWare loadhost in one field. The field is loaded from the node in
 * setDefaults, checked against the node's type spec in validateInputs, and written back in
 * generateConfiguration.
 */
package dorladex.mss;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.TypeSpec;

/**
 *   The NetWare setting of the MSS: the NetWare host it loads its software from (node
 *   server.boot.netware loadhost, present on servers with NetWare).
 */
public final class MaintNetwareGeneralPage extends GBRelativePage
{

public void layoutPage()
				{
				loadhostTF = new TextField(12);
				addLeftPrompt("Enter the NetWare file server to load the software " +
					"from\n(<NWLoadhost|NetWare loadhost>), or NONE:");
				addRightComponent(loadhostTF);
				}

public String getDisplayName() { return(""); }

public boolean validateInputs()
				{
				// On failure the field is focused and its text selected, so the user can correct
				// it before leaving the page.
				if (!server.getTypeSpec("server.boot.netware loadhost").check(loadhostTF))
					{
					TypeSpec.DisplayErrorDialog(window, "NetWare loadhost");
					loadhostTF.requestFocus();
					loadhostTF.selectAll();
					return(false);
					}
				return(true);
				}

public void generateConfiguration()
				{
				// The text is stored as typed, so an entered NONE reaches the node as that word.
				server.set("server.boot.netware loadhost", loadhostTF.getText());
				}

public void setDefaults()
				{
				loadhostTF.setText((String)server.get("server.boot.netware loadhost"));
				}

private TextField loadhostTF;
}
