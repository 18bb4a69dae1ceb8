/*
 * A modal dialog for picking serial settings (speed, flow control, access, parity, character size
 * and stop bits) for a list of ports, which hands them back as a PortConfig. display builds the
 * dialog, and the constructor's init lays it out and preselects each choice from the stored
 * attributes of the first listed port. setVisible then blocks until the dialog closes. OK copies
 * the selections into portConfig and clears cancelled; Cancel only closes, so display returns
 * null. The flow-control and speed lists depend on what the server reports it supports.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

public final class PortSetupWrapper
    extends JMDialog
    implements ActionListener
/*========================================================================
 * Class PortSetupWrapper
 *=======================================================================*/
{
    
    /**
     * Set to true in init and cleared only by OK, so the dialog counts as cancelled unless OK was
     * pressed.
     */
    private boolean      cancelled;
    /**
     * Stays null until OK builds it; display returns it only when cancelled is false.
     */
    private PortConfig   portConfig;
    /**
     * Holds port numbers as Integer elements. Only element 0 is read, to pick defaults, so the
     * vector must not be empty.
     */
    private Vector       portList;

    private GridBagLayout        gb;
    private GridBagConstraints   gbc;
    private JMChoice             baudRate;
    private JMChoice             flowType;
    private JMChoice             accessType;
    private JMChoice             parityType;
    private JMChoice             charSize;
    private JMChoice             stopBits;  
    private IconButton           advancedBTN;
    private IconButton           cancelBTN;
    private IconButton           okBTN;
    private Server               server;
    /**
     * Built per instance in layoutPage. match and buttonClicked both work with these display
     * labels.
     */
    String[] flowItems;


    public PortSetupWrapper(Script parent, Frame parentFrame,
                              Server server, Vector portNums)
    /*======================================================================
     * Constructor
     *======================================================================*/
    {
        super (parentFrame, "Port Setup", true, parent,
                        parent.getApplication(), false, false, 500, 300);

        // Runs after the superclass constructor, so the fields set in init exist before the layout
        // uses server.
        init (parent, parentFrame, server, portNums);
    }   // end of constructor


    private void init(Script parent, Frame parentFrame,
                              Server server, Vector portNums)
    /*======================================================================
     * Sets up the object, but does NOT pop up the window.
     *======================================================================*/
    {
        this.script      = parent;
        this.server      = server;
        this.portList    = portNums;
        // A dialog closed without OK has no configuration and reads as cancelled.
        portConfig       = null;
        cancelled        = true;
        
        // Order matters: setDefaults calls select on the choices that layoutPage creates.
        layoutPage();
        setDefaults();
    }


    public void layoutPage()
    /*======================================================================
     * Creates the basic layout for the wrapper.
     *======================================================================*/
    {
        gb   = new GridBagLayout();
        gbc  = new GridBagConstraints();
        setLayout(new BorderLayout());
        
        // Main panel containing elements
        Panel mainPanel = new Panel();
        mainPanel.setLayout(gb);

        // Prompt
        String prodName = server.getProductName();
        LinkLabel mainPrompt = new LinkLabel(
            "Configure the serial port settings for your " + prodName + ".", 5, 5, 0);

        // RS-485 ports without 802.11 only offer XON/XOFF or no flow control
	if (!((MSSServer)server).has80211() && ((MSSServer)server).has485SerialPort())
	{
            // Reached when has485SerialPort is true and has80211 is false: only two labels.
            // Because the index positions differ from the four-item list, match looks up stored
            // values by label rather than by fixed index.
            flowItems   = new String[2];
	    flowItems[0] = "XON/XOFF";
	    flowItems[1] = "None";
	}
	else
	{
            flowItems   = new String[4];
	    flowItems[0] = "XON/XOFF";
	    flowItems[1] = "CTS/RTS";
	    flowItems[2] = "Slow CTS/RTS";
	    flowItems[3] = "None";
	}
	// baudItems is static, so every new dialog replaces the speed list for the whole class with
	// this server's list.
	baudItems = ((MSSServer)server).serialSpeedList();

        baudRate      = new JMChoice(baudItems);
        flowType      = new JMChoice(flowItems);
        accessType    = new JMChoice(accessItems);
        charSize      = new JMChoice(charItems);
        stopBits      = new JMChoice(stopItems);
        parityType    = new JMChoice(parityItems);

        // A failure creating the buttons is only logged, and the layout continues.
        try
        {
            advancedBTN = getDefaultAdvancedButton("Advanced Options...");
            okBTN       = createOkButton();
            cancelBTN   = createCancelButton();
        }
        catch (Exception e)
        {
            Debug.report("BSC Port page: Failed to add buttons.");
        }

        // Prompts
        LinkLabel baudPrompt   = new LinkLabel("<PortSpeed|Port Speed>:", 0, 0, 0);
        LinkLabel flowPrompt   = new LinkLabel("<FlowControl|Flow Control>:", 0, 0, 0);
        LinkLabel accessPrompt = new LinkLabel("<AccessControl|Access>:", 0, 0, 0);
        LinkLabel parityPrompt = new LinkLabel("<Parity|Parity>:", 0, 0, 0);
        LinkLabel charPrompt   = new LinkLabel("<CharSize|Character Size>:", 0, 0, 0);
        LinkLabel stopPrompt   = new LinkLabel("<StopBits|Stop Bits>:", 0, 0, 0);

        // And now, the assembly
	gbc.insets.right  = 5;
	gbc.insets.left   = 5;
	gbc.insets.top    = 5;
	gbc.insets.bottom = 5;

        // Read as column, row, width, height, the numbers form a four-column grid. The prompt
        // spans row 0; rows 1 to 3 each hold two prompt and choice pairs; the Advanced button
        // spans row 4.
        GBGridPage.setToGrid(mainPanel, gb, gbc, 0, 0, 4, 1, mainPrompt,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 0, 1, 1, 1, baudPrompt,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 1, 1, 1, 1, baudRate,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 2, 1, 1, 1, flowPrompt,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 3, 1, 1, 1, flowType,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 0, 2, 1, 1, accessPrompt,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 1, 2, 1, 1, accessType,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 2, 2, 1, 1, parityPrompt,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 3, 2, 1, 1, parityType,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 0, 3, 1, 1, charPrompt,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 1, 3, 1, 1, charSize,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 2, 3, 1,1 , stopPrompt,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 3, 3, 1, 1, stopBits,
                        GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(mainPanel, gb, gbc, 0, 4, 4, 1, advancedBTN,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE);

        // Button panel contains ok/cancel
        Panel buttonPanel = new Panel();
        // Centred with 20-pixel horizontal and 10-pixel vertical gaps between OK and Cancel.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
        buttonPanel.add(okBTN);
        buttonPanel.add(cancelBTN);

        // Two panels are added to us -- one center, one south
        add("Center", mainPanel);
        add("South" , buttonPanel);

    }   // end of layoutPage


    public void setDefaults()
    /*===================================================================
    / Preselects the choices from the current settings of the first port.
    /==================================================================*/
    {
        // The first port in the list supplies the defaults
        int i = ((Integer)(portList.elementAt(0))).intValue();

	// Speed is selected by its exact item text. The other settings go through match, which ignores
	// case.
	baudRate.select((String) server.get("port." + i + ".speed"));
	match (flowType, flowItems, 
	       (String) server.get("port." + i + ".flow control"));
	baudRate.select((String) server.get("port." + i + ".speed"));
	match (accessType, accessItems, 
	       (String) server.get("port." + i + ".access"));
	match (parityType, parityItems, 
	       (String) server.get("port." + i + ".parity"));
	match (charSize, charItems, 
	       (String) server.get("port." + i + ".character size"));
	match (stopBits, stopItems, 
	       (String) server.get("port." + i + ".stop bits"));
    }   // end of setDefaults
    
    
    private static void match (JMChoice ch, String [] tags, String value)
    /*===================================================================
     * Match up parts in a JMChoice with their displayed value.
     *==================================================================*/
    {
        // The stored value is lowercased once and compared with each lowercased label. For
        // example, "EVEN" against parityItems selects index 0. If nothing matches, the choice
        // keeps its current selection; if labels repeat, the last match wins.
        String val = value.toLowerCase();

        for (int i=0; i <tags.length; i++)
            if (val.equals(tags[i].toLowerCase())) ch.select(i);
    }   // end of match
    
    
    public void buttonClicked(Object target, String name)
    {
        if (target == okBTN)
        {
            // The flow labels become short codes: "XON/XOFF" to "xon", "CTS/RTS" to "cts", "Slow
            // CTS/RTS" to "slowcts". "None" passes through unchanged, and every other setting is
            // passed as its displayed text, such as "Even".
            String val = flowType.getSelectedItem();
            if (val.equals("XON/XOFF")) val="xon";
            else if (val.equals("CTS/RTS")) val="cts";
            else if (val.equals("Slow CTS/RTS")) val="slowcts";
            portConfig = new PortConfig(
                baudRate.getSelectedItem(),
                val,
                accessType.getSelectedItem(),
                parityType.getSelectedItem(),
                charSize.getSelectedItem(),
                stopBits.getSelectedItem()
            );
            // Cleared before close so that display, once setVisible returns, sees the OK result.
            cancelled = false;
            close();
        }
        else if (target == cancelBTN)
        {
            // Cancel leaves cancelled true and portConfig null, so display returns null.
            close();
        }
    }   // end of buttonClicked


    public static PortConfig display (Script parent, Frame parentFrame,
                        Server server, Vector portNums)
    /*======================================================================
     * Pop up the wrapper
     *======================================================================*/
    {
        // Each call builds a fresh dialog, and init preselects its choices before it is shown.
        PortSetupWrapper psw = new PortSetupWrapper (parent, parentFrame, server, portNums);
	psw.setVisible(true);

	// The dialog is modal, so setVisible returns once it has been closed
	if (!psw.cancelled)
        {
            PortConfig pc   = psw.portConfig;
            return pc;
        }
	else
	    return null;
    }   // end of display


    private static IconButton getDefaultAdvancedButton(String prompt)
                                                    throws NoSuchImageException
    /*========================================================================
     * Create an Advanced button
     *========================================================================*/
    {
        // Declared to throw NoSuchImageException; layoutPage's catch absorbs that and logs it.
        return (new IconButton(1L, "Advanced", prompt));
    }   // end of getDefaultAdvancedButton   
 
    
    /**
     * These label arrays are shared by every instance. Their order fixes the index that match
     * selects and the text buttonClicked passes into PortConfig.
     */
    static String[] 
        parityItems = {"Even", "Odd", "None", "Mark", "Space"},
        stopItems = {"1", "2"},
        charItems = {"7", "8"},
        accessItems = {"Dynamic", "Remote", "Local", "None"};
    /**
     * Null until the first layoutPage call fills it from the server's serialSpeedList.
     */
    static String[] baudItems;

}   // end of class PortSetupWrapper
