/*
 * Page that collects the NDS context, tree and, unless the server is pre-licensed, an NDS license
 * string. layoutPage builds the fields and setDefaults fills context and tree from the server's
 * values. The License button runs the registration dialog, records the outcome in validRegister
 * and puts a validator string into the license field. validateInputs then checks each field in
 * turn, and generateConfiguration writes context and tree back to the server and licenses NDS when
 * registration succeeded or the typed string validates.
 */
package dorladex.eps;

import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.eps.server.EPSServer;
import dorladex.eps.server.NetwareNDSCN;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.TypeSpec;

public final class MaintNetwareNDSPage extends GBRelativePage {

    /**
     * Set only by a successful registration dialog; when true, the typed license string is not
     * validated again.
     */
    private boolean validRegister;
    private Button ndsLicenseButton;
    private Label ndsLicenseLB;
    private TextField ndsContextTF;
    private TextField ndsTreeTF;
    private TextField ndsLicenseTF;

    public String getDisplayName() {
        return "NetWare NDS Setup";
    }
    
    public void layoutPage () {
	
	String prodName = server.getProductName();
	
	ndsContextTF = new TextField(40);
	ndsTreeTF = new TextField(40);
	// This 10-column field is never added to the page; it is replaced when the license row is
	// shown, and otherwise it only keeps the later license reads from hitting null.
	ndsLicenseTF = new TextField(10);

	c.insets.left = 0;
	c.insets.bottom = 2;
	// The prompt text follows the server's pre-licensed flag, but the license row below is chosen
	// by the "NDSIsLicensed" database item.
	if (((EPSServer)server).hasNDSPreLicensed()) {
	    addLinePrompt
		("<NDS|NetWare Directory Services (NDS)> is pre-licensed " +
		 "on this " + prodName + ", \nplease enter the context and " +
		 "tree to use:", 0);
	} 
	else {
	    addLinePrompt("If you want to use <NDS|NetWare Directory Services " +
		"(NDS)> on this " + prodName + ", you\nwill need to license " +
		"it (free of charge) and enter the context and tree to use:",
		0);
	}
	
	c.insets.left = 10;
	c.insets.bottom = 0;
	addLeftPrompt("<NDSContext|NDS Context>:");
	addRightComponent(ndsContextTF);
	addLeftPrompt("<NDSTree|NDS Tree>:");
	addRightComponent(ndsTreeTF);
	
	server.get("netware.nds.context");
	// if NDS needs licensing
	if (server.getItemFromDatabase("NDSIsLicensed").equals("No")) {
	    // With a registration address, the row offers a License button; without one, only the
	    // field is shown and ndsLicenseButton stays null.
	    if (OEMInfo.getNDSRegisterAddress() != null) {
		addLinePrompt(new LinkLabel(
		    "In order to use NDS on this" + prodName + " you need to " +
		    "register" + "with " + Script.getCompanyName() + ".\nIf you" +
		    "already have an NDS license string for this" + "product, " +
		    "please\nenter it in the field below." + "Otherwise " +
		    "click 'License NDS'.", 0, 0, 0));
		Panel ndsPanel = new Panel();
		ndsLicenseLB = new Label ("NDS License:");
		ndsLicenseTF = new TextField(16);
		ndsLicenseTF.setEchoCharacter('*');
		ndsLicenseButton = new Button ("License NDS...");
		ndsPanel.add(ndsLicenseLB);
		ndsPanel.add(ndsLicenseTF);
		ndsPanel.add(ndsLicenseButton);
		addLineComponent(ndsPanel, 10);
	    }
	    else {
		addLinePrompt(new LinkLabel(
		    "In order to use NDS on this" + prodName + " you need to " +
		    "have an NDS license string" + " for this product,\n" +
		    "please enter it in the field below.\n",0,0,0));
		Panel ndsPanel = new Panel();
		ndsLicenseLB = new Label ("NDS License:");
		ndsLicenseTF = new TextField(16);
		ndsLicenseTF.setEchoCharacter('*');
		ndsPanel.add(ndsLicenseLB);
		ndsPanel.add(ndsLicenseTF);
		addLineComponent(ndsPanel, 10);
	    }	    
	}
	
    }
    
    public void buttonClicked (Object target, String arg) {
	if(target == ndsLicenseButton) {
	    // On success the field is filled with the validator, so validateInputs skips its
	    // license-string check.
	    validRegister = NDSRegisterDialog.register(script);
	    if (validRegister) {
		ndsLicenseTF.setText(NetwareNDSCN.__getValidator());
	    }
	}
    }

    public boolean maintInitSuccessful () {
	// Defers entirely to the general NetWare page's check of the script.
	return MaintNetwareGeneralPage.checkNetware(script);
    }

    /**
     * Checks run in screen order and stop at the first failure, which reports the error and
     * focuses and selects that field.
     */
    public boolean validateInputs() {

	// check the context field
	if (!server.getTypeSpec("netware.nds.context").check(ndsContextTF)) {
	    TypeSpec.DisplayErrorDialog (window, "NDS context");
	    ndsContextTF.requestFocus();
	    ndsContextTF.selectAll();
	    return false;
	}

	// check the tree field
	if (!server.getTypeSpec("netware.nds.tree").check(ndsTreeTF)) {
	    TypeSpec.DisplayErrorDialog (window, "NDS tree");
	    ndsTreeTF.requestFocus();
	    ndsTreeTF.selectAll();
	    return false;
	}

	// check the NDS license string
	if (!((EPSServer)server).hasNDSPreLicensed()) {
	    if (!server.getTypeSpec("netware.nds.license").check(ndsLicenseTF)) {
		TypeSpec.DisplayErrorDialog (window, "NDS license");
		ndsLicenseTF.requestFocus();
		ndsLicenseTF.selectAll();
		return false;
	    }
	    
	    // An empty license passes, so NDS can be left unlicensed. A non-empty string fails only
	    // when no registration succeeded and validateLicense rejects it.
	    if (!validRegister && ndsLicenseTF.getText().length() > 0 &&
		!NetwareNDSCN.validateLicense (ndsLicenseTF.getText())) {
		ButtonDialog.Report (script.getScriptWindow(),
		    "NDS License String Error", "The license string entered " +
		    "is incorrect. If you do not wish to license NDS\non " +
		    "this product, please clear the license string field.");
		ndsLicenseTF.requestFocus();
		ndsLicenseTF.selectAll();
		return false;
	    }
	}
	
	return true;
    }

    public void generateConfiguration() {
	String me = getClass().getName();
	String val;
	
	// set the NDS context
	val = ndsContextTF.getText();
	server.set("netware.nds.context",val);	
	
	// set the NDS tree
	val = ndsTreeTF.getText();
	server.set("netware.nds.tree",val);	

	// set the NDS license string (if necessary)
	if (!((EPSServer)server).hasNDSPreLicensed()) {
	    // Licensing happens only when the server is not pre-licensed and either registration
	    // succeeded or the typed string validates.
	    if (validRegister ||
		NetwareNDSCN.validateLicense (ndsLicenseTF.getText())) {
		NetwareNDSCN.licenseNDS(server);
	    }
	}
    }

    /**
     * The server values are cast to String, so a non-String value would throw here.
     */
    public void setDefaults() {
	ndsContextTF.setText((String) server.get("netware.nds.context"));
	ndsTreeTF.setText((String) server.get("netware.nds.tree"));
    }
    
}
