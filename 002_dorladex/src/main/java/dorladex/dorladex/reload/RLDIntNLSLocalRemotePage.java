/*
 * Lets the user choose between the application itself and a remote TFTP server for the reload.
 * layoutPage builds a two-option checkbox group, and setDefaults selects the local option, so it
 * needs layoutPage to have created the boxes first. nextPage reads only the local box: when it is
 * set, the easy file URL page follows, and any other state leads to the remote reload page.
 */
package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Panel;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

// Page letting the user choose between the application's own TFTP server
// and a remote TFTP server for the firmware reload
public final
class RLDIntNLSLocalRemotePage extends Page {
    public void layoutPage() {
	setLayout(new BorderLayout());
	String appName = Script.getApplicationName();
	script.getServerName(script.defaultTarget);
	LinkLabel label =
	    new LinkLabel(appName + " performs all of the " +
		    "operations necessary for\n" +
		    "reloading firmware on this " +
		    script.getFamily() + ", which includes\n" +
		    "functioning as a TFTP server during the reload process.\n" +
		    "Select below whether you will use " + appName + 
		    " for your TFTP\n" +
		    "server or specify that you will use your own TFTP " +
		    "server.",
					      1, 10,
					      0);
	add("North", label);
	// Both boxes share one group, so choosing one clears the other.
	localRemoteCBG = new JMCheckboxGroup();
	localCB = new JMCheckbox(Script.getApplicationName(),
		localRemoteCBG);
	remoteCB = new JMCheckbox("Remote TFTP server", localRemoteCBG);
	Panel lp = new Panel();
	// Each box sits in its own left-aligned panel so the two options stack in the North and South
	// of the inner panel.
	lp.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
	lp.add(localCB);
	Panel rp = new Panel();
	rp.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
	rp.add(remoteCB);
	Panel p = new Panel();
	p.setLayout(new BorderLayout(20, 0));
	p.add("North", lp);
	p.add("South", rp);
	add("Center", p);
	LinkLabel closer = new LinkLabel("Click the Next button below to " +
			"continue.", 0, 20,
					      0);
	add("South", closer);
    }

    public String getDisplayName() { return "Choose a TFTP Server"; }

    public Page nextPage() {
	// Any state where the local box is not set, including neither box being set, routes to the
	// remote reload page.
	if (localCB.getState())
	    return super.getPage("dorladex.reload.RLDIntNLSEzFileURLPage");
	else
	    return super.getPage("dorladex.reload.RLDIntNLSRmReloadPage");
    }

    public boolean validateInputs() { return true; }

    public void generateConfiguration() { }

    public void setDefaults() {
	// This throws if called before layoutPage, because localCB and localRemoteCBG are created
	// there.
	localRemoteCBG.setSelectedCheckbox(localCB);
    }

    /* ************************* private ******************************** */

    // the radio button group and the check boxes within that group
    private JMCheckbox localCB, remoteCB;
    private JMCheckboxGroup localRemoteCBG;
}
