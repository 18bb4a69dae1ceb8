/*
 * Shows a dialog for either a serial or a parallel port and turns the user's choices into a new
 * PortConfig. display builds the dialog, shows it, then reads getResult. init picks the controls
 * by the serial flag and preselects them from the initial config or from defaults. buttonClicked
 * marks OK as not cancelled, copies the widget state through setResult and closes, and getResult
 * wraps that state in a config with port number -1.
 */
package dorladex.eps;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Vector;

import dorladex.eps.server.EPSServer;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

public final class PortSetupDialog extends JMDialog
{
    public PortSetupDialog(Script _script,
                         Frame _frame,
                         Server _server,
                         Vector portList,
                         PortConfig initialConfig,
                         boolean _serial)
    {
        super(_frame, "Port Setup", true, _script, _script.getApplication(), false, false, 384, 256);
        Debug.report("Begin port setup dialog init");
	init(_script, _frame, _server, portList, initialConfig, _serial);
    }

    private void init(
        Script _script, Frame _frame, Server _server, Vector portList, PortConfig initialConfig, boolean _serial)
    {
        script = _script;
        frame = _frame;
        server = _server;
	serial = _serial;

        setLayout(new BorderLayout());
        // The heading names the ports, e.g. "Configure ports 1, 2, and 3".
        String portListStr = createStringFromList(portList);

        LinkLabel prompt = new LinkLabel("Configure " + portListStr, 20,20,1);
        prompt.setFont(new Font("Helvetica", Font.BOLD, 14));
        add("North", prompt);

	if (serial) {
	    speedCH = new JMChoice();
	    // For serial ports the server must be an EPSServer, since the speed list comes from its
	    // serialSpeedList.
	    String[] speedList = ((EPSServer)server).serialSpeedList();
	    for (int i = 0; i < speedList.length; i++)
		speedCH.add(speedList[i]);

	    accessCBG = new JMCheckboxGroup();
	    accessDynamicCB = new JMCheckbox("Dynamic", accessCBG);
	    accessRemoteCB = new JMCheckbox("Remote", accessCBG);
	} else {
	    bitronicsCBG = new JMCheckboxGroup();
	    bitronicsEnabledCB = new JMCheckbox("Enabled", bitronicsCBG);
	    bitronicsDisabledCB = new JMCheckbox("Disabled", bitronicsCBG);
	}

        // An initial config must match the serial flag, SerialPortConfig for serial and
        // ParallelPortConfig otherwise, or the cast throws.
        if (initialConfig != null)
	{
	    if (serial) {
		SerialPortConfig sconfig = (SerialPortConfig)initialConfig;
		// Speed is selected by its text, so it must match an entry of the speed list.
		speedCH.select(""+sconfig.speed);
		if (sconfig.dynamic) accessCBG.setSelectedCheckbox(accessDynamicCB);
		else accessCBG.setSelectedCheckbox(accessRemoteCB);
	    } else {
		ParallelPortConfig pconfig = (ParallelPortConfig)initialConfig;
		if (pconfig.bitronics) bitronicsCBG.setSelectedCheckbox(bitronicsEnabledCB);
		else bitronicsCBG.setSelectedCheckbox(bitronicsDisabledCB);
	    }

	} else {
	    // Without an initial config the defaults are the last speed in the list, dynamic access
	    // and bitronics enabled.
	    if (serial) {
		String[] speedList = ((EPSServer)server).serialSpeedList();
		speedCH.select(speedList[speedList.length-1]);
		accessCBG.setSelectedCheckbox(accessDynamicCB);
	    } else {
		bitronicsCBG.setSelectedCheckbox(bitronicsEnabledCB);
	    }
        }

        Panel center = new Panel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        center.setLayout(gridbag);
        // One constraints object is reused for every component, so insets and fill set for one
        // component carry over to those added after it.
        c.ipady = 2;
        c.fill = GridBagConstraints.HORIZONTAL;

	if (serial) {
            prompt = new LinkLabel("Select the serial port's speed:", 0,0,0);
            c.insets.left = 10;
            c.insets.right = 10;
            c.fill = GridBagConstraints.HORIZONTAL;
            // REMAINDER puts each component on its own row.
            c.gridwidth = GridBagConstraints.REMAINDER;
            gridbag.setConstraints(prompt, c);
            center.add(prompt);
	    
	    c.insets.top = 2;
            c.fill = GridBagConstraints.NONE;
            gridbag.setConstraints(speedCH, c);
            center.add(speedCH);

	    Panel p = new Panel();
	    p.setLayout(new FlowLayout(FlowLayout.CENTER,10,5));
	    prompt = new LinkLabel("Do you want to use <AccessDynamic|dynamic> or <AccessRemote|remote> access?", 0,0,0);
            p.add(prompt);
	    p.add(accessDynamicCB);
	    p.add(accessRemoteCB);
	    c.insets.top = 2;
            gridbag.setConstraints(p, c);
            center.add(p);

	} else {
	    Panel p = new Panel();
	    p.setLayout(new FlowLayout(FlowLayout.CENTER,10,5));
	    prompt = new LinkLabel("Do you want to enable <Bitronics|bitronics>?", 0,0,0);
            p.add(prompt);
	    p.add(bitronicsEnabledCB);
	    p.add(bitronicsDisabledCB);
	    c.insets.top = 2;
            gridbag.setConstraints(p, c);
            center.add(p);
	}

        add("Center", center);

        try {
            okBTN = createOkButton();
            cancelBTN = createCancelButton();
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,10));
        buttonPanel.add(okBTN);
        buttonPanel.add(cancelBTN);
        add("South", buttonPanel);
        // Starts cancelled. Only the OK button clears this, so closing by any other path reports a
        // cancelled result.
        cancelled = true;
    }

    public void addNotify()
    {
        super.addNotify();
        // Packs once the native peer exists, sizing the window to its contents.
        pack();
    }
 
    private String createStringFromList(Vector portList)
    {
        // Joins names with English list punctuation: one gives "port 1", two give "ports 1 and 2",
        // and three or more give "ports 1, 2, and 3". The list must not be empty, because an empty
        // one reaches the last branch, where elementAt(0) throws.
        String res = new String();
        if (portList.size() == 1)
        {
            res += BASE_PORT_LIST_STR + " " + portList.elementAt(0);
        }
        else if (portList.size() == 2)
        {
            res += BASE_PORT_LIST_STR_PLURAL + " " + portList.elementAt(0) +
                   " and " + portList.elementAt(1);
        }
        else
        {
            res += BASE_PORT_LIST_STR_PLURAL + " " + portList.elementAt(0);
            for (int i = 1; i < portList.size() - 1; i++)
               res += ", " + portList.elementAt(i);
            res += ", and " + portList.elementAt(portList.size()-1);
        }
        return res;
    }
 
    public void linkClicked(Object target, String tag)    {
        // Passes the tag of the clicked help link to script.showHelp.
        script.showHelp(tag);
    }
    public void buttonClicked(Object target, String name)
    {
        // Widget state is copied for Cancel too; the cancelled flag tells the caller whether the
        // values were confirmed.
        if (target == okBTN) cancelled = false;
        setResult();
        close();
    }

    void setResult()
    {
	if (serial) {
	    // Speed list entries must be integer text, or parseInt throws NumberFormatException.
	    speed = Integer.parseInt(speedCH.getSelectedItem());
	    dynamic = accessDynamicCB.getState();
	} else {
	    bitronics = bitronicsEnabledCB.getState();
	}
    }
     

    PortConfig getResult() {
	if (serial) {
	    // The dialog has no single port number to give, so the result carries -1 along with the
	    // values setResult stored.
	    return new SerialPortConfig(-1, speed, dynamic, cancelled);
	} else {
	    return new ParallelPortConfig(-1, bitronics, cancelled);
	}
    }

    public static PortConfig display(Script _script,
        Frame _frame, 
        Server _server, 
        Vector portList, 
        PortConfig initialConfig,
	boolean serial) {

	return _display(_script, _frame, _server,  portList,  initialConfig, serial);
    }

    private static PortConfig _display(Script _script,
        Frame _frame, 
        Server _server, 
        Vector portList, 
        PortConfig initialConfig,
	boolean serial) {

	PortSetupDialog dlg = new PortSetupDialog(_script, _frame, _server, 
	    portList, initialConfig, serial);
	dlg.setVisible(true);
	// getResult reflects what setResult last stored. If no button ran it, speed is 0, the flags
	// are false and cancelled is true.
	PortConfig res = dlg.getResult();
	dlg = null;
	return res;
    }

    private static String BASE_PORT_LIST_STR_PLURAL = "ports";
    private static String BASE_PORT_LIST_STR = "port";
    private static String okPrompt = "Ok";
    private static String cancelPrompt = "Cancel";

    private int speed;
    private boolean dynamic;
    private boolean bitronics;
    private boolean serial;

    private Script     script;
    private Frame        frame;
    private boolean        cancelled;
    private Server       server;
    private JMChoice speedCH;
    private JMCheckboxGroup accessCBG;
    private JMCheckbox accessDynamicCB;
    private JMCheckbox accessRemoteCB;
    private JMCheckboxGroup bitronicsCBG;
    private JMCheckbox bitronicsEnabledCB;
    private JMCheckbox bitronicsDisabledCB;
    private IconButton okBTN,
                       cancelBTN;
}
