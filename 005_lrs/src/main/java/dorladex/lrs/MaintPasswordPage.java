/*
 * Edits the login and privileged passwords, the password retry limit and the incoming telnet
 * settings. layoutPage builds two PasswordPanels checked by the type specs of server.login and
 * server.privileged, plus a retry field and two checkboxes, stacked in a GridBagLayout.
 * setDefaults loads the retry limit and the checkboxes but never the passwords. validateInputs
 * checks only the retry limit. generateConfiguration writes a password only when it changed, but
 * always writes the other three values.
 */
package dorladex.lrs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;

/**
 *   <P>LRS version of the password change page: the login and privileged passwords, the retry
 *   limit, and whether incoming telnet sessions are allowed and need a password.
 *
 *   @see dorladex.dorladex.PasswordPanel
 */
public final class MaintPasswordPage extends Page
{
public void layoutPage()
				{
				// The product name is inserted into every prompt and into the introduction.
				String pName = server.getProductName();
				loginPP = new PasswordPanel(script,
					"Enter the new <LoginPassword|login> " +
					"password for your " +
					pName + ":",
					15,
					server.getTypeSpec(
					"server.login"), null);
				privPP = new PasswordPanel(script,
					"Enter the new <PrivPassword|" +
					"privileged> password for your " +
					pName + ":",
					15,
					server.getTypeSpec(
					"server.privileged"), null);
				retryTF = new TextField(5);
				incomingCB = new JMCheckbox("Allow <IncomingTelnet|incoming telnet> sessions");
				incomingPasswordCB = new JMCheckbox("Incoming telnet sessions need the login password");

				GridBagLayout gridbag = new GridBagLayout();
				GridBagConstraints c = new GridBagConstraints();
				setLayout(gridbag);
				// One constraints object is reused for every component. gridwidth switches between
				// 1 for a prompt label and REMAINDER for the control that ends its row.
				c.ipady = 2;
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridwidth = GridBagConstraints.REMAINDER;
				LinkLabel l = new LinkLabel("The " + pName +
					" comes from the factory with default "
					+ "<Passwords|system passwords> " +
					"for <LoginPassword|login> " +
					"and\n<PrivPassword|privileged> " +
					"operation. "
					+ "For security reasons, you should " +
					"change these passwords.\nIf you don't " +
					"enter anything for " + "a password, " +
					"it will not be changed.", 5, 15, 0);
				// gridwidth is still REMAINDER at this point, so the introduction spans the whole
				// row.
				gridbag.setConstraints(l, c);
				add(l);

				l = new LinkLabel("Set the <LoginPassword|login> " +
					"password for your " +
					pName + ":", 5, Label.LEFT, 0);
				c.gridwidth = 1;
				gridbag.setConstraints(l, c);
				add(l);
				c.gridwidth = GridBagConstraints.REMAINDER;
				gridbag.setConstraints(loginPP, c);
				add(loginPP);
				l = new LinkLabel("Set the <PrivPassword|privileged> " +
					"password for your " +
					pName + ":", 5, Label.LEFT, 0);
				c.gridwidth = 1;
				gridbag.setConstraints(l, c);
				add(l);
				c.gridwidth = GridBagConstraints.REMAINDER;
				gridbag.setConstraints(privPP, c);
				add(privPP);

				l = new LinkLabel(
					"Enter the password " +
					"<PasswordRetry|retry limit> for your " +
					pName + ":", 5, Label.LEFT, 0);
				c.gridwidth = 1;
				gridbag.setConstraints(l, c);
				add(l);
				c.gridwidth = GridBagConstraints.REMAINDER;
				gridbag.setConstraints(retryTF, c);
				add(retryTF);

				// gridwidth is still REMAINDER from the retry field, so each checkbox gets a row
				// of its own.
				gridbag.setConstraints(incomingCB, c);
				add(incomingCB);
				gridbag.setConstraints(incomingPasswordCB, c);
				add(incomingPasswordCB);
				}

public String getDisplayName() { return("Change Passwords"); }

public boolean validateInputs()
				{
				// If the retry limit fails its type spec, the page stays open, showing the dialog
				// with focus back in the field.
				if (!server.getTypeSpec("server.retry limit").check(
					retryTF))
					{
					TypeSpec.DisplayErrorDialog(window,
						"password retry limit");
					retryTF.requestFocus();
					retryTF.selectAll();
					return(false);
					}
				return(true);
				}

/**
 * A password is written only when its panel reports a change.
 */
public void generateConfiguration()
				{
				if (loginPP.isChanged())
					server.set("server.login",
						loginPP.getText());
				if (privPP.isChanged())
					server.set("server.privileged",
						privPP.getText());
				server.set("server.retry limit",
					retryTF.getText());
				// The box maps to "telnet" or "none"; setDefaults counts only "telnet", in any
				// case, as checked.
				server.set("server.incoming",
					incomingCB.getState() ? "telnet" : "none");
				// The box maps to "password" or "nopassword"; setDefaults counts only "password"
				// as checked.
				server.set("server.incoming password",
					incomingPasswordCB.getState() ? "password" : "nopassword");
				}
public void setDefaults()
				{
				retryTF.setText((String)server.get(
					"server.retry limit"));
				incomingCB.setState(((String)server.get(
					"server.incoming")).equalsIgnoreCase("telnet"));
				incomingPasswordCB.setState(((String)server.get(
					"server.incoming password")).equalsIgnoreCase("password"));
				}
/**
 * These are created in layoutPage, so every other method needs it to have run.
 */
private PasswordPanel loginPP, privPP;
private TextField retryTF;
private JMCheckbox incomingCB, incomingPasswordCB;
}
