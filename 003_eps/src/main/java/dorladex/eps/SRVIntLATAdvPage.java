/*
 * Gathers the LAT identity and LAT password for the service named earlier in the wizard. Each text
 * field has a "none" checkbox; ticking it disables the field, stops validation of that field and
 * makes generateConfiguration write "NONE" instead of the text. generateConfiguration and
 * setDefaults both build their keys from the "SRVServiceName" database item, so that item must
 * already be set. setDefaults reads back the stored identity to restore the page.
 */
package dorladex.eps;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class SRVIntLATAdvPage extends GBRelativePage {

    private TextField latIdentTF;
    private TextField latPasswordTF;
    private JMCheckbox latIdentNoneCB;
    private JMCheckbox latPasswordNoneCB;

    public void layoutPage() {
        latIdentTF = new TextField(30);
        latIdentNoneCB = new JMCheckbox("none");

        latPasswordTF = new TextField(20);
        // Masks typed characters so the password is not shown on screen.
        latPasswordTF.setEchoChar('*');
        latPasswordNoneCB = new JMCheckbox("none");

        c.ipady = 2;

        addLinePrompt("Enter the <LATIdentity|LAT identity> and enable or disable the <LATPassword|LAT password>\n" +
                      "characteristic below:",
                      GridBagConstraints.CENTER);

        addLeftPrompt("Enter the LAT identity:");
        addCenterComponent(latIdentTF);
        addRightComponent(latIdentNoneCB);

        addLeftPrompt("Enter the LAT password:");
        addCenterComponent(latPasswordTF);
        addRightComponent(latPasswordNoneCB);
    }

    /**
     * Only action events from the two "none" boxes matter: ticking one disables its field, and
     * unticking it enables the field again.
     */
    public void handleUserAction(Event evt) {
        if( evt.id == Event.ACTION_EVENT ) {
            if( evt.target == latIdentNoneCB )
                latIdentTF.setEnabled(!latIdentNoneCB.getState());
            else if( evt.target == latPasswordNoneCB )
                latPasswordTF.setEnabled(!latPasswordNoneCB.getState());
        }
    }

    public boolean validateInputs() {
        // The identity is checked against its type spec only when its "none" box is clear; on
        // failure the field regains focus with its text selected.
        if( !latIdentNoneCB.getState() && !server.getTypeSpec("service.identification").check(latIdentTF) ) {
            TypeSpec.DisplayErrorDialog(window, "service identification");
            latIdentTF.requestFocus();
            latIdentTF.selectAll();
            return false;
        }

        if( !latPasswordNoneCB.getState() ) {
            String val = latPasswordTF.getText();
            // An empty password passes without a type spec check; only non-empty text must satisfy
            // "service.password".
            if( val.length() > 0 && !server.getTypeSpec("service.password").check(val) ) {
                TypeSpec.DisplayErrorDialog(window, "service password");
                latPasswordTF.requestFocus();
                latPasswordTF.selectAll();
                return false;
            }
        }

        return true;
    }

    public void generateConfiguration() {
        String myName = getClass().getName();

        String serviceName = server.getItemFromDatabase("SRVServiceName");

        String base = "service." + serviceName + ".";

        server.addSummaryHeader(0, "Advanced LAT Characteristics", myName);

        String val;
        if( latIdentNoneCB.getState() )
            val = "NONE";
        else
            val = latIdentTF.getText();

        // For service "sales" this sets "service.sales.identification" to "NONE" or to the typed
        // identity.
        server.set(base + "identification", val);

        int i = server.addSummaryValue(1, "LAT Identification", val, myName);
        server.addFocusAction(i, latIdentTF);

        if( latPasswordNoneCB.getState() )
            val = "NONE";
        else
            val = latPasswordTF.getText();

        server.set(base + "password", val);

        // The password summary shows a placeholder instead of the value, but its focus action
        // still leads to the password field.
        i = server.addSummaryValue(1, "LAT Password", "< Not displayed >", myName);
        server.addFocusAction(i, latPasswordTF);
    }

    /**
     * Restores only the identity; a stored value of "none" in any letter case ticks the box and
     * disables the field, while the password field is not read back.
     */
    public void setDefaults() {
        String serviceName = server.getItemFromDatabase("SRVServiceName");

        String base = "service." + serviceName + ".";

        String ident;

        try {
            ident = (String)server.get(base + "identification");
            if( ident.equalsIgnoreCase("none") ) {
                latIdentNoneCB.setState(true);
                latIdentTF.setEnabled(false);
            } else {
                latIdentNoneCB.setState(false);
                latIdentTF.setText(ident);
            }
        } catch( NoSuchKeyNodeError error ) {
            ;
        }
    }

    public String getDisplayName() {
        return "LAT Characteristics";
    }
}
