/*
 * Shows the opening page of the service setup wizard: a description naming the product reported by
 * the server fills the centre, and a Next hint sits at the bottom. It collects no input, so
 * validation always passes, configuration and defaults do nothing, and nextPage always leads to
 * the general page.
 */
package dorladex.eps;

import java.awt.BorderLayout;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

public final class SRVIntIntroPage extends Page {

    public void layoutPage() {
        // BorderLayout keeps the Next hint pinned to the bottom while the description takes the
        // rest.
        setLayout(new BorderLayout());

        String prodName = server.getProductName();

        LinkLabel prompt = new LinkLabel("The Service Setup Wizard guides you through the process of setting up a service on\nyour "
                                         + prodName + ". To complete "
                                         + "this wizard, you will need to know which protocols it will\n"
                                         + "support.\n\n"
                                         + "You may run this interview wizard multiple times to set up "
                                         + "additional services.\n\n\n\n", 5, 5, 0);

        add("Center", prompt);

        prompt = new LinkLabel("Click the Next button below to add a new service to your "
                               + prodName + ".", 5, 5, 0);
        add("South", prompt);
    }

    public String getDisplayName() {
        return "Introduction";
    }

    public Page nextPage() {
        return getPage("SRVIntGeneralPage");
    }

    public boolean validateInputs() {
        return true;
    }

    public void generateConfiguration() {
    }

    public void setDefaults() {
    }
}
