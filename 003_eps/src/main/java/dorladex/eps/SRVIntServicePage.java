/*
 * Runs one page of a setup wizard that collects start-of-job and end-of-job strings and on/off
 * characteristics for the service named by the server's "SRVServiceName" database item. layoutPage
 * builds the fields, and creates and places a Postscript checkbox only when the EPSServer reports
 * a Postscript service. setDefaults fills the fields from keys under "service.<name>.", and
 * validateInputs checks both strings against the server's type specs. generateConfiguration writes
 * the values back under the same keys and adds summary lines. The Advanced button opens a separate
 * advanced page, and nextPage goes to the ports page or the final page depending on whether the
 * server has default port settings.
 */
package dorladex.eps;

import java.awt.TextField;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.NoSuchKeyNodeError;

public final class SRVIntServicePage extends GBRelativePage {

    private IconButton advancedBTN;

    private TextField   sojTF;
    private TextField   eojTF;
    private JMCheckbox  bannerCB;
    private JMCheckbox  binaryCB;
    private JMCheckbox  formfeedCB;
    private JMCheckbox  postscriptCB;

    public void layoutPage() {

        server.getProductName();

        sojTF           = new TextField(32);
        eojTF           = new TextField(32);
        bannerCB        = new JMCheckbox("<Banner|Banner>");
        binaryCB        = new JMCheckbox("<Binary|Binary>");
        formfeedCB      = new JMCheckbox("<Formfeed|Formfeed>");
        // postscriptCB stays null when there is no Postscript service, so the later uses in
        // layout, setDefaults and generateConfiguration each check hasPostscriptService again
        // before touching it.
        if (((EPSServer)server).hasPostscriptService())
            postscriptCB = new JMCheckbox("<Postscript|Postscript>");

        // This is set before any component is added, so every component placed below gets the same
        // vertical padding.
        c.ipady = 2;

        addLinePrompt(
            "Enter a <SOJ|Start-of-job (SOJ)> string and an <EOJ|End-of-job (EOJ)> string for\n"+
            "the new service:",
            10
        );

        addLeftPrompt("SOJ:");
        addRightComponent(sojTF);
        addLeftPrompt("EOJ:");
        addRightComponent(eojTF);

        addLinePrompt("Select which characteristics you want enabled for this service:", 10);
        {
            // The right inset spaces the three centred checkboxes apart, and it is reset to 0 so
            // the Postscript box gets no extra right padding.
            c.insets.right = 25;
            addCenterComponent(bannerCB);
            addCenterComponent(binaryCB);
            addCenterComponent(formfeedCB);
            c.insets.right = 0;
            if (((EPSServer)server).hasPostscriptService())
                addRightComponent(postscriptCB);
        }

        // The advanced button
        try {
            // If the button cannot be created, the failure is only reported and the rest of the
            // page keeps its layout.
            advancedBTN = getDefaultAdvancedButton("Advanced Characteristics...");
            addLineComponent(advancedBTN, 10);
        } catch (Exception e) {
            Debug.report("SRV Service page: Failed to add advanced button.");
        }
    }

    public String getDisplayName() {
        return "Service Characteristics Setup";
    }

    public Page nextPage() {
    /*
     * The ports page only follows when the product has default port settings
     */

        if (((EPSServer)server).hasDefPortSettings()) {
            return getPage("SRVIntPortsPage");
        } else {
            return getPage("dorladex.FinalIntPage");
        }
    }

    public boolean validateInputs() {
        // Each check stops at the first invalid string, shows the error dialog, and focuses and
        // selects that field's text so the user can retype it; true comes back only when both
        // strings pass.
        if (! server.getTypeSpec("service.soj").check(sojTF)) {

            TypeSpec.DisplayErrorDialog(window, "start-of-job string");
            sojTF.requestFocus();
            sojTF.selectAll();
            return false;
        }

        if (! server.getTypeSpec("service.eoj").check(eojTF)) {
            TypeSpec.DisplayErrorDialog(window, "end-of-job string");
            eojTF.requestFocus();
            eojTF.selectAll();
            return false;
        }
        return true;
    }

    public void generateConfiguration() {

        // The page's class name tags every summary entry written below, linking the header and its
        // values to this page.
        String pageName    = getClass().getName();
        String serviceName = server.getItemFromDatabase("SRVServiceName");
        String val;
        int    ref;

        // The header is added at level 0 and each value at level 1, so the values nest under it.
        server.addSummaryHeader(0, "Service Characteristics", pageName);

        server.set("service."+serviceName+".soj", sojTF.getText());
        ref = server.addSummaryValue(1, "SOJ", sojTF.getText(), pageName);
        // The reference returned for the summary entry ties it to the text field; the checkbox
        // entries get no such action.
        server.addFocusAction(ref, sojTF);

        server.set("service."+serviceName+".eoj", eojTF.getText());
        ref = server.addSummaryValue(1, "EOJ", eojTF.getText(), pageName);
        server.addFocusAction(ref, eojTF);

        // Checkbox states are stored as "Enabled" or "Disabled", the same word setDefaults
        // compares case-insensitively when reading them back.
        val = bannerCB.getState() ? "Enabled" : "Disabled";
        server.set("service."+serviceName+".banner", val);
        server.addSummaryValue(1, "Banner", val, pageName);

        val = binaryCB.getState() ? "Enabled" : "Disabled";
        server.set("service."+serviceName+".binary", val);
        server.addSummaryValue(1, "Binary", val, pageName);

        val = formfeedCB.getState() ? "Enabled" : "Disabled";
        server.set("service."+serviceName+".formfeed", val);
        server.addSummaryValue(1, "Formfeed", val, pageName);

        if (((EPSServer)server).hasPostscriptService()) {
            val = postscriptCB.getState() ? "Enabled" : "Disabled";
            server.set("service."+serviceName+".postscript", val);
            server.addSummaryValue(1, "Postscript", val, pageName);
        }

        // The inherited advanced configuration is generated after all basic values have been set.
        generateAdvancedConfiguration();
    }

    public void setDefaults() {
        String serviceName = server.getItemFromDatabase("SRVServiceName");
        String base = "service." + serviceName + ".";

        // A missing key throws NoSuchKeyNodeError, which silently ends the whole block, so the
        // fields after it keep their current values. For example, if "banner" is absent, SOJ and
        // EOJ are already filled but binary, formfeed and postscript stay unchanged.
        try {
            sojTF.setText((String)server.get(base+"soj"));
            eojTF.setText((String)server.get(base+"eoj"));
            bannerCB.setState( ((String)server.get(base+"banner")).equalsIgnoreCase("Enabled"));
            binaryCB.setState( ((String)server.get(base+"binary")).equalsIgnoreCase("Enabled"));
            formfeedCB.setState( ((String)server.get(base+"formfeed")).equalsIgnoreCase("Enabled"));

            if (((EPSServer)server).hasPostscriptService())
                postscriptCB.setState( ((String)server.get(base+"postscript")).equalsIgnoreCase("Enabled"));

        } catch (NoSuchKeyNodeError err) {}
    }

    /**
     * Every click opens the advanced page whatever src and txt are; a failure is logged along with
     * its stack trace.
     */
    public void buttonClicked(Object src, String txt) {
        try {
            setAdvancedPage("SRVIntServiceAdv");
        } catch (Exception e) {
            Debug.report("SRVIntServicePage.buttonClicked: Unable to start advanced page: "+e);
            Debug.printStackTrace(e);
        }
    }
}
