/*
 * Lets the user either name the SNMP community that has read/write access or choose "none", and
 * stores the result under "snmp.set community". The field and checkbox are always created, but
 * they are placed on the page only when the MSSServer reports support. Otherwise only an upgrade
 * notice is shown. validateInputs, generateConfiguration and setDefaults use the two widgets in
 * both cases.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

/**
 *   <P>A page that allows either the "none" or the
 *   specification of the community with read/write
 *   access via SNMP. Note that this is only allowed
 *   on versions of the MSS firmware that support it.
 */

public final class MaintSNMPPage extends GBRelativePage
{

public void layoutPage()
				{
				setCommTF = new TextField(30);
				setCommNoneCB = new JMCheckbox("None");

				LinkLabel prompt;
				if (((MSSServer)server).
				   supportsSNMPSetCommunity())
					{
					prompt = new LinkLabel(
					"Edit the SNMP community name that allows " +
					"read/write access\nor select 'none'. The community " +
					"'public' always allows\nread access.", 5, 5, 0);
					addLinePrompt(prompt);
					addLeftPrompt(
					"<SNMPSetCommunity|" +
					"SNMP read/write community> name:");
					addCenterComponent(setCommTF);
					addRightComponent(setCommNoneCB);
					}
				else
					{
					prompt = new LinkLabel(
					"If you want the ability to set a community " +
					"with read/write\n" +
					"SNMP access, you will need to upgrade " +
					"this server to version\n" +
					MSSServer.
					minVersionForSNMPSetCommunity() +
					" of firmware. For just read access, " +
					"however, you can\nalways use the " +
					"community 'public'.", 5, 5, 0);
					addLinePrompt(prompt);
					}
				}

public String getDisplayName() { return("SNMP Read/Write Community"); }
public boolean validateInputs()
				{
				// The type-spec check on the name runs only when None is not ticked.
				if (!setCommNoneCB.getState() &&
				   !(server.getTypeSpec("snmp.set community").
				   check(setCommTF)))
					{
					TypeSpec.DisplayErrorDialog(window,
					"SNMP read/write " + "community");
					setCommTF.requestFocus();
					setCommTF.selectAll();
					return(false);
					}
				return(true);
				}

public void generateConfiguration()
				{
				String community;
				// The literal "none" stands for no read/write community; setDefaults maps it back
				// to the ticked checkbox, ignoring case.
				if (setCommNoneCB.getState())
					community = "none";
				else
					community = setCommTF.getText();
				server.set("snmp.set community", community);
				}

public void handleUserAction(Event e)
				{
				if (e.id == Event.ACTION_EVENT)
					if ((e.target instanceof JMCheckbox)
					 && (e.target == setCommNoneCB))
						{
						// The event argument carries the checkbox's new state, and the name field
						// is disabled while None is ticked.
						boolean checked =
							((Boolean)e.arg).
							booleanValue();
						setCommTF.setEnabled(!checked);
						}
				}

public void setDefaults()
				{
				// Any stored value other than "none", in any case, is treated as a community name
				// and shown in the field.
				String community = (String)server.get("snmp.set community");
				if (community.equalsIgnoreCase("none"))
					{
					setCommNoneCB.setState(true);
					setCommTF.setEnabled(false);
					}
				else
					{
					setCommNoneCB.setState(false);
					setCommTF.setEnabled(true);
					setCommTF.setText(community);
					}
				}

private JMCheckbox setCommNoneCB;
private TextField setCommTF;
}
