/*
 * Edits two tree values: ipx.routing, shown as a checkbox, and server.boot.netwareLoadHost, shown
 * as text. setDefaults loads both values, validateInputs checks only the loadhost against its type
 * spec, and generateConfiguration writes both back.
 */
package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.TypeSpec;

/**
 * General NetWare settings: IPX routing and the NetWare loadhost the server boots from.
 */
public final class MaintNetwareGeneralPage extends GBRelativePage
{
	private JMCheckbox routingCB;
	private TextField loadHostTF;

	public void layoutPage()
	{
		routingCB = new JMCheckbox("Enable <IPXRouting|IPX routing>");
		loadHostTF = new TextField(20);
		addLinePrompt("Edit the general NetWare settings of this " + script.getFamily() + ":");
		addLineComponent(routingCB, GridBagConstraints.WEST);
		addLeftPrompt("<NWLoadhost|NetWare loadhost>:");
		addRightComponent(loadHostTF);
	}

	public String getDisplayName()
	{
		return "NetWare General";
	}

	public boolean validateInputs()
	{
		// On a bad loadhost the dialog names the field, and focus returns with the text selected
		// so it can be retyped.
		if (!server.getTypeSpec("server.boot.netwareLoadHost").check(loadHostTF))
		{
			TypeSpec.DisplayErrorDialog(window, "NetWare loadhost");
			loadHostTF.requestFocus();
			loadHostTF.selectAll();
			return false;
		}
		return true;
	}

	public void generateConfiguration()
	{
		// Both values are always written, changed or not.
		server.set("ipx.routing", routingCB.getState() ? "Enabled" : "Disabled");
		server.set("server.boot.netwareLoadHost", loadHostTF.getText());
	}

	public void setDefaults()
	{
		// Any stored value other than "Enabled", in any case, leaves the box cleared.
		routingCB.setState(((String)server.get("ipx.routing")).equalsIgnoreCase("Enabled"));
		loadHostTF.setText((String)server.get("server.boot.netwareLoadHost"));
	}
}
