/*
 * Edits the server's boot settings on one page. layoutPage builds the controls, setDefaults fills
 * them from the server.boot nodes, validateInputs checks each text field against its node's type
 * spec, and generateConfiguration writes everything back. The gateway, NetWare and DHCP controls
 * stay null when the server lacks the feature, and every later method tests for null before using
 * them, so layoutPage must run first. Checkboxes map to and from the strings Enabled and Disabled.
 */
package dorladex.mss;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

/**
 *   The values the MSS uses when it boots (node server.boot): load hosts, software file, boot
 *   protocols and the startup file.
 *
 *   @see dorladex.mss.server.BootCN
 */
public final class MaintBootParamsPage extends GBRelativePage
{

/**
 * The gateway, NetWare and DHCP rows exist only when the server has that feature, as their
 * nodes do.
 */
public void layoutPage()
				{
				// The numbers are column widths of the AWT text fields; the file-name fields are
				// wider than the address fields.
				loadhostTF = new TextField(16);
				backupTF = new TextField(16);
				softwareTF = new TextField(20);
				startupTF = new TextField(30);
				retryTF = new TextField(5);
				bootpCB = new JMCheckbox("Enable BOOTP");
				rarpCB = new JMCheckbox("Enable RARP");
				silentCB = new JMCheckbox("Silent boot");

				addLinePrompt("Edit the information that the " + script.getFamily() +
					" uses at boot time below.\nAn address of 0.0.0.0 means none.", 5);
				addLeftPrompt("<TFTPLoadhost|TFTP loadhost>:");
				addRightComponent(loadhostTF);
				addLeftPrompt("<TFTPLoadhost|Backup TFTP loadhost>:");
				addRightComponent(backupTF);
				if (((MSSServer)server).hasBootGateway())
					{
					gatewayTF = new TextField(16);
					addLeftPrompt("<BootGateway|Boot gateway> (or NONE):");
					addRightComponent(gatewayTF);
					}
				if (((MSSServer)server).hasNETWARE())
					{
					netwareTF = new TextField(12);
					addLeftPrompt("<NWLoadhost|NetWare loadhost> (or NONE):");
					addRightComponent(netwareTF);
					}
				addLeftPrompt("<SoftwareFile|Software file>:");
				addRightComponent(softwareTF);
				addLeftPrompt("<StartupFile|Startup file> (or NONE):");
				addRightComponent(startupTF);
				addLeftPrompt("<StartupfileRetry|Startup retry count>:");
				addRightComponent(retryTF);
				// The checkboxes are placed after the text rows in center/right pairs: BOOTP with
				// RARP, then DHCP (when present) with silent boot.
				addCenterComponent(bootpCB);
				addRightComponent(rarpCB);
				if (((MSSServer)server).hasDHCP())
					{
					dhcpCB = new JMCheckbox("Enable DHCP");
					addCenterComponent(dhcpCB);
					}
				addRightComponent(silentCB);
				}

public String getDisplayName() { return(""); }

/**
 * Each field is checked against its node's type; the first one that fails gets the focus.
 */
public boolean validateInputs()
				{
				// The && chain stops at the first failing field, so only one error dialog appears
				// per attempt. An optional field that was never built counts as passing.
				return(check(loadhostTF, "server.boot.loadhost", "TFTP loadhost") &&
					check(backupTF, "server.boot.backup loadhost", "backup TFTP loadhost") &&
					(gatewayTF == null || check(gatewayTF, "server.boot.gateway", "boot gateway")) &&
					(netwareTF == null || check(netwareTF, "server.boot.netware loadhost", "NetWare loadhost")) &&
					check(softwareTF, "server.boot.software filename", "software file") &&
					check(startupTF, "server.boot.startup filename", "startup file") &&
					check(retryTF, "server.boot.startup retry count", "startup retry count"));
				}

/**
 * Gets the type spec of node spec and lets it test the field. On failure it shows an error that
 * mentions name, then focuses and selects the field so the user can retype it.
 */
private boolean check(TextField tf, String spec, String name)
				{
				if (server.getTypeSpec(spec).check(tf))
					return(true);
				TypeSpec.DisplayErrorDialog(window, name);
				tf.requestFocus();
				tf.selectAll();
				return(false);
				}

public void generateConfiguration()
				{
				// Text is written exactly as typed, after validateInputs has accepted it. The
				// optional nodes are written only when their field was built.
				server.set("server.boot.loadhost", loadhostTF.getText());
				server.set("server.boot.backup loadhost", backupTF.getText());
				if (gatewayTF != null)
					server.set("server.boot.gateway", gatewayTF.getText());
				if (netwareTF != null)
					server.set("server.boot.netware loadhost", netwareTF.getText());
				server.set("server.boot.software filename", softwareTF.getText());
				server.set("server.boot.startup filename", startupTF.getText());
				server.set("server.boot.startup retry count", retryTF.getText());
				server.set("server.boot.bootp", ed(bootpCB));
				server.set("server.boot.rarp", ed(rarpCB));
				if (dhcpCB != null)
					server.set("server.boot.dhcp", ed(dhcpCB));
				server.set("server.boot.silentboot", ed(silentCB));
				}

/**
 * Turns a checkbox state into the Enabled or Disabled value that the server's switch nodes hold.
 */
private static String ed(JMCheckbox cb)
				{
				return(cb.getState() ? "Enabled" : "Disabled");
				}

public void setDefaults()
				{
				loadhostTF.setText((String)server.get("server.boot.loadhost"));
				backupTF.setText((String)server.get("server.boot.backup loadhost"));
				if (gatewayTF != null)
					gatewayTF.setText((String)server.get("server.boot.gateway"));
				if (netwareTF != null)
					netwareTF.setText((String)server.get("server.boot.netware loadhost"));
				softwareTF.setText((String)server.get("server.boot.software filename"));
				startupTF.setText((String)server.get("server.boot.startup filename"));
				retryTF.setText((String)server.get("server.boot.startup retry count"));
				// Because the literal is the receiver of equalsIgnoreCase, a missing value leaves
				// the box unchecked, as does any value other than Enabled in any case.
				bootpCB.setState("Enabled".equalsIgnoreCase((String)server.get("server.boot.bootp")));
				rarpCB.setState("Enabled".equalsIgnoreCase((String)server.get("server.boot.rarp")));
				if (dhcpCB != null)
					dhcpCB.setState("Enabled".equalsIgnoreCase((String)server.get("server.boot.dhcp")));
				silentCB.setState("Enabled".equalsIgnoreCase((String)server.get("server.boot.silentboot")));
				}

/**
 * gatewayTF and netwareTF, like dhcpCB below, stay null when the server lacks that feature.
 */
private TextField loadhostTF, backupTF, gatewayTF, netwareTF, softwareTF, startupTF, retryTF;
private JMCheckbox bootpCB, rarpCB, dhcpCB, silentCB;
}
