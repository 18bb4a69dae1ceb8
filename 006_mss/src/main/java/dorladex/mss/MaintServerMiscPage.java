/*
 * Edits the server's three limits as text fields. setDefaults copies the server's node values into
 * them, validateInputs checks each against that node's type spec, and generateConfiguration sets
 * the nodes to the field text. validateInputs has to come before generateConfiguration, because
 * generateConfiguration sends the text as typed.
 */
package dorladex.mss;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.TypeSpec;

/**
 *   The server's limits: password (login) retries, retransmissions and sessions per port.
 */
public final class MaintServerMiscPage extends GBRelativePage
{

public void layoutPage()
				{
				passwordLimitTF = new TextField(5);
				retransLimitTF = new TextField(5);
				sessionLimitTF = new TextField(5);

				// The \n splits each prompt over two lines, with the setting's name under the
				// question.
				addLeftPrompt("Enter the number of failed password attempts " +
					"allowed\n(<PasswordLimit|password limit>):");
				addRightComponent(passwordLimitTF);
				addLeftPrompt("Enter the number of times a TCP packet is " +
					"retransmitted\n(<RetransLimit|retransmit limit>):");
				addRightComponent(retransLimitTF);
				addLeftPrompt("Enter the number of sessions allowed on a " +
					"port\n(<SessionLimit|session limit>):");
				addRightComponent(sessionLimitTF);
				}

public String getDisplayName() { return(""); }

public boolean validateInputs()
				{
				// The fields are checked in screen order and the checks stop at the first failure.
				// That field gets focus and its text selected after its error dialog.
				return(check(passwordLimitTF, "server.retry limit", "password limit") &&
					check(retransLimitTF, "server.retransmit limit", "retransmit limit") &&
					check(sessionLimitTF, "server.session limit", "session limit"));
				}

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
				server.set("server.retry limit", passwordLimitTF.getText());
				server.set("server.retransmit limit", retransLimitTF.getText());
				server.set("server.session limit", sessionLimitTF.getText());
				}

public void setDefaults()
				{
				passwordLimitTF.setText((String)server.get("server.retry limit"));
				retransLimitTF.setText((String)server.get("server.retransmit limit"));
				sessionLimitTF.setText((String)server.get("server.session limit"));
				}

private TextField passwordLimitTF, retransLimitTF, sessionLimitTF;
}
