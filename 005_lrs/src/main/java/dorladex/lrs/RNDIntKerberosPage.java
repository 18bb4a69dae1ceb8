/*
 * Supplies a realm text field as the own setting of the shared server page.
 */
package dorladex.lrs;

import java.awt.Component;
import java.awt.TextField;

import dorladex.dorladex.server.Server;

/**
 * Page for the Kerberos settings ("authentication.kerberos"): the servers, port, timeout, tries and
 * realm. Reached from RNDIntAuthPage.determineNextPage; goes on with the methods after Kerberos.
 */
public final class RNDIntKerberosPage extends RNDIntAuthServerPage {

    /** 88 is the conventional Kerberos port. */
    public RNDIntKerberosPage() {
	// ownWidth 3 stretches the realm field over columns 1 to 3, which pushes Max Tries to row 4;
	// step 2 is Kerberos's index for determineNextPage.
	super("Kerberos", "Realm", 3, "88", 2);
    }

    protected Component createOwnField() {
	realmTF = new TextField(24);
	return realmTF;
    }

    protected void setOwnField(String realm) {
	// An unset realm shows as an empty field.
	realmTF.setText(realm == null || realm.equals(Server.NO_VALUE) ? "" : realm);
    }

    protected String getOwnField() {
	return realmTF.getText();
    }

    protected boolean validateOwnField() {
	return subValidate("authentication.kerberos.realm", realmTF, "kerberos realm");
    }

    private TextField realmTF;
}
