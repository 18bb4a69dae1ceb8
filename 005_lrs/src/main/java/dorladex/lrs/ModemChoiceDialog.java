/*
 * Shows either a CustomModemAdv panel or a MaintDirectConnectPage, chosen by the type passed to
 * the constructor, above centered OK and Cancel buttons. Either button records whether it was a
 * cancel, calls the owning ModemChoice's fetchResultSet, and then closes the dialog; the owner
 * reads didCancel and getSettings during that call. type is set once in the constructor, so
 * getSettings and the static generateConfig pick the same panel class the constructor built.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * This is a dialog that allows you to switch between the custom modem
 * and direct connect info
 *
 */
class ModemChoiceDialog extends JMDialog {
    public static final int CUSTOM_MODEM = 0;
    public static final int DIRECT_CONNECT = 1;
    /**
     * Read by ModemChoice to decide whether an open dialog can be brought to the front or must be
     * closed and replaced.
     */
    public int type;

    public ModemChoiceDialog(ModemChoice mcd, Script script, int f) {
	// CUSTOM_MODEM gives the custom title; any other value of f gives the direct connection title,
	// and the same test picks the panel below.
	super(script.getScriptWindow(),
	      (f == CUSTOM_MODEM) 
	      ? "Custom Modem Setup" : "Direct Connection Setup", 
	      true, script, script.getApplication(), false, false, 400, 300);
	this.parentMCD = mcd;
	type = f;
	this.script = script;
	
	setLayout(new BorderLayout());
	new LinkLabel((f == CUSTOM_MODEM) 
		      ? "Custom Modem Setup" : "Direct Connection Setup", 5, 5, 1);

	if (f == CUSTOM_MODEM) {
	    panel = new CustomModemAdv(this.script);
	} else {
	    panel = new MaintDirectConnectPage();
	    ((Page) panel).init(this.script);
	}

	try {
	    okButton = createOkButton();
	    cancelButton = createCancelButton();
	} catch (Exception e) {
	    Debug.printStackTrace(e);
	}
	
	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);
	
	Panel centerPanel = new Panel();
	centerPanel.add(panel);

	add("Center", centerPanel);
	add("South", buttonPanel);

	pack();
    }

    
    // link labels
    public void linkClicked(Object obj, String tag) {
	script.showHelp(tag);
    }
    
    public void buttonClicked(Object btn, String name) {
	if (btn == okButton) {
	    cancelled = false;
	} else if (btn == cancelButton) {
	    cancelled = true;
	}
	// cancelled is set before this call because fetchResultSet reads didCancel and getSettings on
	// this dialog.
	parentMCD.fetchResultSet();
	close();
    }
    
    public Hashtable getSettings() {
	Debug.report("ModemChoiceDialog.getSettings() called.");
	if (type == CUSTOM_MODEM) {
	    return ((CustomModemAdv)panel).getSettings();
	} else {
	    return ((MaintDirectConnectPage)panel).getSettings();
	}
    }

    /**
     * Mirrors the constructor's choice: CUSTOM_MODEM goes to CustomModemAdv and any other type to
     * MaintDirectConnectPage.
     */
    public static void generateConfig(int type, Server server, int portNum,
				      Hashtable ht) {
	if (type == CUSTOM_MODEM) {
	    CustomModemAdv.generateConfig(server, portNum, ht);
	} else {
	    MaintDirectConnectPage.generateConfig(server, portNum, ht);
	}
    }


    /** 
     * This method returns true or false, depending on whether
     * the dialog did a "cancel" on the way out.
     * @return true if there was a cancel, false for an OK
    */
    public boolean didCancel() {
	return cancelled;
    }

    private static String baseString = "Custom modem setup for port ";
    private boolean cancelled;
    private ScriptPanel panel;
    private IconButton okButton;
    private IconButton cancelButton;
    private JMSHashtable infoHash = null;
    private Script script;
    ModemChoice parentMCD;
 }
