/*
 * Collects a new service's name and chooses which protocols it supports, as one wizard page.
 * layoutPage asks the server whether AppleTalk and LAN Manager are available, and builds and
 * places those two checkboxes only when they are; the hasAT and hasLM flags then guard each later
 * use of them. nextPage stores the service name and the LAT choice as database items before moving
 * on, and other pages read "SRVServiceName" from there to build their "service.<name>." keys.
 * generateConfiguration writes one "service.<name>.<protocol>" setting for each shown protocol and
 * adds matching summary lines.
 */
package dorladex.eps;

import java.awt.GridBagConstraints;
import java.awt.TextField;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

public final class SRVIntGeneralPage extends GBRelativePage {

    private TextField nameTF;

    private JMCheckbox atCB;
    private JMCheckbox latCB;
    private JMCheckbox lmCB;
    private JMCheckbox nwCB;

    /**
     * Set only in layoutPage, which must run first; atCB and lmCB stay null when these are false.
     */
    private boolean hasAT;
    private boolean hasLM;

    public void layoutPage() {

        server.getProductName();
        hasAT = ((EPSServer)server).hasAppleTalk();
        hasLM = ((EPSServer)server).hasLanManager();

        nameTF = new TextField(20);

        if( hasAT )
            atCB = new JMCheckbox("<AppleTalk|AppleTalk>");

        nwCB = new JMCheckbox("<Netware|NetWare>");

        if( hasLM )
            lmCB = new JMCheckbox("<LanManager|LanManager>");

        latCB = new JMCheckbox("<LAT|LAT>");

        // Adds internal vertical padding to each component laid out after this point.
        c.ipady = 2;

        addLinePrompt("Enter a <ServiceName|name> for the new service:", GridBagConstraints.CENTER);

        addLineComponent(nameTF, GridBagConstraints.WEST);

        addLinePrompt("Select which protocols you want this service to support.\nNote that the <TCPIP|TCP/IP> protocol is always enabled by default:\n",
            GridBagConstraints.CENTER);

        if( hasAT )
            addLineComponent(atCB, GridBagConstraints.WEST);

        addLineComponent(nwCB, GridBagConstraints.WEST);

        if( hasLM )
            addLineComponent(lmCB, GridBagConstraints.WEST);

        addLineComponent(latCB, GridBagConstraints.WEST);
    }

    public String getDisplayName() {
        return "Service Name/Protocol Setup";
    }

    public Page nextPage() {
        // Stored as database items rather than as server settings, so later pages can read the
        // service name and LAT choice before any configuration is generated.
        server.addItemToDatabase("SRVLAT", (latCB.getState() ? "Enabled" : "Disabled"));
        server.addItemToDatabase("SRVServiceName", nameTF.getText());
        return getPage("SRVIntServicePage");
    }

    public boolean validateInputs() {
        // The "service" type spec decides which names are accepted; on failure the field regains
        // focus with its text selected so it can be retyped, and false is returned.
        if( !server.getTypeSpec("service").check(nameTF) ) {
            TypeSpec.DisplayErrorDialog(window, "service name");
            nameTF.requestFocus();
            nameTF.selectAll();
            return false;
        }
        return true;
    }

    public void generateConfiguration() {
        String myName = getClass().getName();

        String serviceName = nameTF.getText();
        // Written again here so the item matches the field's text at the moment the configuration
        // is generated, even if it changed after nextPage.
        server.addItemToDatabase("SRVServiceName", serviceName);

        server.addSummaryHeader(0, "General Settings", myName);
        // The returned summary index is tied to nameTF, linking this summary line to the name
        // field.
        int i = server.addSummaryValue(1, "Service Name", serviceName, myName);
        server.addFocusAction(i, nameTF);

        server.addSummaryHeader(1, "Protocols", myName);
        String val;

        if( hasAT ) {
            val = atCB.getState() ? "Enabled" : "Disabled";
            // For a service named "sales" this sets "service.sales.appletalk" to "Enabled" or
            // "Disabled".
            server.set("service." + serviceName + ".appletalk", val);
            server.addSummaryValue(2, "AppleTalk", val, myName);
        }

        val = nwCB.getState() ? "Enabled" : "Disabled";
        server.set("service." + serviceName + ".netware", val);
        server.addSummaryValue(2, "NetWare", val, myName);

        if( hasLM ) {
            val = lmCB.getState() ? "Enabled" : "Disabled";
            server.set("service." + serviceName + ".lanmanager", val);
            server.addSummaryValue(2, "LAN Manager", val, myName);
        }

        val = latCB.getState() ? "Enabled" : "Disabled";
        server.set("service." + serviceName + ".lat", val);
        server.addSummaryValue(2, "LAT", val, myName);
    }

    /**
     * Clears every protocol box that exists; the name field is left as it is.
     */
    public void setDefaults() {
        if( hasAT )
            atCB.setState(false);

        if( hasLM )
            lmCB.setState(false);

        latCB.setState(false);
        nwCB.setState(false);
    }
}
