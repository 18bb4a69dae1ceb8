/*
 * Shows a form for the server's login and privileged passwords, the password retry limit and
 * whether incoming LAT and Telnet connections need the login password. layoutPage must run first,
 * since it creates the fields that setDefaults fills from the server model. validateInputs checks
 * only the retry limit, against the server's type spec for it. generateConfiguration writes the
 * values back to the model, sending each password only when its panel reports a change.
 */
package dorladex.eps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/**
 * Page to configure the server passwords.
 */
public final class MaintPasswordPage extends Page  {
    private JMChoice incomingCH;
    private TextField retryTF;
    private PasswordPanel loginPP;
    private PasswordPanel privPP;

/**
 * creates panels to configure passwords
 */
public void layoutPage() {
	String pName = server.getProductName();

	// Each panel is 15 columns wide and is given the server's type spec for that password.
	loginPP = new PasswordPanel(script, "Enter the new <LoginPassword|login> password for your "+pName+":", 
		15, server.getTypeSpec("server.login"), null);
	privPP = new PasswordPanel(script, "Enter the new <PrivPassword|privileged> password for your "+pName+":", 
		15, server.getTypeSpec("server.privileged"), null);
	retryTF = new TextField( 5 );

	// incoming lat and telnet
	incomingCH = new JMChoice();
	// Item order matters: index 0 is stored as "password" and index 1 as "nopassword" by
	// generateConfiguration, and setDefaults selects by the same indexes.
	incomingCH.addItem("Login Password Required");
	incomingCH.addItem("No Password Required");

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);
	c.ipady = 2;
	c.fill = GridBagConstraints.HORIZONTAL;
	// REMAINDER ends a row. Each later row sets gridwidth to 1 for the label, then back to
	// REMAINDER for its field, so each label and field share a row. setConstraints stores a copy
	// of c, which is why one constraints object can be reused.
	c.gridwidth = GridBagConstraints.REMAINDER;

	LinkLabel prompt;
	prompt = new LinkLabel("The "+pName+" comes from the factory with default "
		   +"<Passwords|system passwords> for <LoginPassword|login> "
		   +"and\n<PrivPassword|privileged> operation. "
		   +"For security reasons, you should change these "
		   +"passwords.\nIf you don't enter anything for a password, it will not be changed.", 
			5, 15, 0);
	gridbag.setConstraints( prompt, c );
	add( prompt );

	prompt = new LinkLabel("Set the <LoginPassword|login> password for your "+pName+":", 5, 0, 0);
	c.gridwidth = 1;
	gridbag.setConstraints( prompt, c );
	add( prompt );
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints( loginPP, c );
	add( loginPP );

	prompt = new LinkLabel("Set the <PrivPassword|privileged> password for your "+pName+":", 5, 0, 0);
	c.gridwidth = 1;
	gridbag.setConstraints( prompt, c );
	add( prompt );
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints( privPP, c );
	add( privPP );

	prompt = new LinkLabel(Script.wrapText("Enter the password <PasswordRetry|retry limit> for your "+pName+": (This "
		   +"is the number of chances that a user has to enter "
		   +"the privileged password before being logged out.)", 53), 5, 0, 0);
	c.gridwidth = 1;
	gridbag.setConstraints( prompt, c );
	add( prompt );
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints( retryTF, c );
	add( retryTF );

	prompt = new LinkLabel(Script.wrapText("Select whether or not <LAT|LAT> and <Telnet|Telnet> incoming connections "
		   +"require the <LoginPassword|login password> to be entered "
		   +"(<IncomingPassword|incoming password>:", 53), 5, 0, 0);
	c.gridwidth = 1;
	gridbag.setConstraints( prompt, c );
	add( prompt );
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints( incomingCH, c );
	add( incomingCH );
}

public String getDisplayName() { return("Passwords"); }

/**
 * checks the password retry limit entered by the user
 */
public boolean validateInputs() {
	// A failed check shows an error dialog, then focuses the field and selects its text so the
	// user can type over it. Returning false keeps the page open.
	if( !server.getTypeSpec("server.retry limit").check( retryTF ) ) {
		TypeSpec.DisplayErrorDialog( window, "password retry limit" );
		retryTF.requestFocus();
		retryTF.selectAll();
		return( false );
	}
	return( true );
}

/**
 * sets entered values from fields.
 */
public void generateConfiguration() {
	// update EPS model from local data
	if (loginPP.isChanged())
	    server.set( "server.login", loginPP.getText() );
	if (privPP.isChanged())
	    server.set( "server.privileged", privPP.getText() );
	// Unlike the passwords, the retry limit and incoming mode are written on every call, even when
	// unchanged.
	server.set( "server.retry limit", retryTF.getText() );
	server.set( "server.incoming password", (incomingCH.getSelectedIndex()==0 ) ? "password" : "nopassword" );
}

public void setDefaults() {
	// get current settings from remote EPS
	retryTF.setText( (String)server.get( "server.retry limit" ) );
	String str = (String)server.get( "server.incoming password" );
	// The match ignores case. Any value other than "password" selects "No Password Required".
	if (str.equalsIgnoreCase("password"))
		incomingCH.select( 0 );
	else
		incomingCH.select( 1 );
}

}
