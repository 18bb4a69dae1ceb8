/*
 * Builds the password-change page: two password panels for the login and privileged passwords,
 * plus a text field for the password retry limit. layoutPage creates all three widgets and must
 * run before setDefaults, validateInputs or generateConfiguration, because each of them reads
 * those fields. validateInputs checks only the retry limit, using the server's type spec.
 * generateConfiguration writes a password key only when its panel reports a change, but it always
 * writes the retry limit.
 */
package dorladex.mss;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;

/**
 *   <P>MSS version of the password change page.
 *
 *   @see dorladex.dorladex.PasswordPanel
 */
public final class MaintPasswordPage extends Page
{
public void layoutPage()
				{
				// The product name is fetched once and then built into every prompt on the page,
				// including the two panel captions.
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

				GridBagLayout gridbag = new GridBagLayout();
      				GridBagConstraints c = new GridBagConstraints();
				setLayout(gridbag);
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
				gridbag.setConstraints(l, c);
      				add(l);

      				l = new LinkLabel("Set the <LoginPassword|login> " +
					"password for your " +
					pName + ":", 5, Label.LEFT, 0);
				// The label is given one grid cell and the control after it the rest of the row,
				// so each prompt and its input sit on the same line; the intro label above keeps
				// REMAINDER so it fills a row alone.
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
					pName + ": (This\n" +
					"is the number of chances that a user has " +
					"to enter\nthe privileged password before " +
					"being logged out.)", 5, Label.LEFT, 0);
				c.gridwidth = 1;
      				gridbag.setConstraints(l, c);
      				add(l);
				c.gridwidth = GridBagConstraints.REMAINDER;
				gridbag.setConstraints(retryTF, c);
				add(retryTF);
				}

public String getDisplayName() { return("Change Passwords"); }

public boolean validateInputs()
				{
				// On a bad value, the field is focused and its text selected so the user can
				// retype it at once, and returning false keeps the page open.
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


public void generateConfiguration()
				{
				// A panel whose isChanged is false leaves its server key as it was, which is what
				// the intro text promises for passwords left blank.
				if (loginPP.isChanged())
					server.set("server.login",
						loginPP.getText());
				if (privPP.isChanged())
					server.set("server.privileged",
						privPP.getText());
				server.set("server.retry limit",
					retryTF.getText());
				}
/**
 * Only the retry limit is preloaded from the server; the password panels start without the stored
 * passwords.
 */
public void setDefaults()
				{ retryTF.setText((String)server.get(
					"server.retry limit")); }
private PasswordPanel loginPP, privPP;
private TextField retryTF;
}
