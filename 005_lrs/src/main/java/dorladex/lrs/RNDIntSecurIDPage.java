/*
 * Supplies a DES/SDI choice as the own setting of the shared server page.
 */
package dorladex.lrs;

import java.awt.Component;

import dorladex.dorladex.JMChoice;

/**
 * Page for the SecurID settings ("authentication.securid"): the servers, port, timeout, tries and
 * encryption. Reached from RNDIntAuthPage.determineNextPage; goes on with the methods after SecurID.
 */
public final class RNDIntSecurIDPage extends RNDIntAuthServerPage {

    /** 5500 is the conventional SecurID port. */
    public RNDIntSecurIDPage() {
	// ownWidth 1 keeps the choice in column 1, so Max Tries stays on row 3; step 3 is SecurID's
	// index for determineNextPage.
	super("SecurID", "Encryption", 1, "5500", 3);
    }

    protected Component createOwnField() {
	encryptionCH = new JMChoice();
	encryptionCH.addItem("DES");
	encryptionCH.addItem("SDI");
	return encryptionCH;
    }

    protected void setOwnField(String encryption) {
	encryptionCH.select(encryption == null ? "DES" : encryption);
    }

    protected String getOwnField() {
	return encryptionCH.getSelectedItem();
    }

    protected boolean validateOwnField() {
	// The choice offers only DES and SDI, so there is nothing to check.
	return true;
    }

    private JMChoice encryptionCH;
}
