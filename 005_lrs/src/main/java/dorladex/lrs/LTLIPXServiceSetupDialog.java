/*
 * Shows the IPX service dialog and copies its fields into an LTLIPXServiceConfig.
 */
package dorladex.lrs;

import java.awt.Frame;

import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * The IPX service dialog of the LAN-to-LAN wizard: ServiceSetupDialog without the hops.
 */
final class LTLIPXServiceSetupDialog
{
	public static LTLIPXServiceConfig display(Script script, Frame frame, Server server,
		LTLIPXServiceConfig init)
	{
		ServiceSetupDialog dlg = (init == null)
			? new ServiceSetupDialog(script, frame, null, null, null, null, null, null)
			: new ServiceSetupDialog(script, frame, init.service, init.type, init.network, init.nodeID,
				init.socket, null);
		dlg.setVisible(true);
		// Arguments follow this constructor's own order, with network before type. The result is
		// built even when cancelled, with cancelled set from dlg.ok.
		LTLIPXServiceConfig c = new LTLIPXServiceConfig(dlg.nameTF.getText(), dlg.networkTF.getText(),
			dlg.getServiceType(), dlg.nodeTF.getText(), dlg.getSocket());
		c.cancelled = !dlg.ok;
		return c;
	}
}
