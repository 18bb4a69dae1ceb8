/*
 * Builds a wizard page that sets serial parameters (speed, parity, stop bits, character size and
 * flow control) for two servers side by side: the page's own server and a second one read from the
 * interview database under "BTBOtherServer". layoutPage reads that server and whether each server
 * reports a 485 serial port, then buildChoices creates paired choice lists that a six-row grid
 * shows under their labels. setDefaults loads the choices from each server's per-port settings,
 * and generateConfiguration writes them back with summary lines, converting flow control between
 * display names and stored values. arriveFromPrevious rebuilds the page when the other server
 * changes, and the advanced button opens the BTBIntPortAdv page.
 */
package dorladex.mss;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.FramedPanel;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

public final class BTBIntPortPage extends GBRelativePage
{
    Server otherServer = null;
    /**
     * Fields prefixed i belong to this page's server and fields prefixed r to the other server.
     * These flags pick the flow-control list for each.
     */
    boolean ihas485=false, rhas485=false;

    String parityList[] = {
        "none", "even", "odd", "mark", "space"};

    /**
     * Stored flow-control values. The _C arrays hold display names at the same indexes, so index 2
     * shows "CTS/RTS" and stores "cts".
     */
    String flowList_MSS1[] = {
        "none", "slowcts", "cts", "xon"};
    String flowList_485[] = {
        "none", "xon"};

    String flowList_MSS1_C[] = {
        "None", "SlowCTS", "CTS/RTS", "XON/XOFF"};
    String flowList_485_C[] = {
        "None", "XON/XOFF"};


    JMChoice ispeedCH, iparityCH, istopCH, icharsCH, iflowCH;
    JMChoice rspeedCH, rparityCH, rstopCH, rcharsCH, rflowCH;

    IconButton advancedBTN;

    String initName, recName;

    public void layoutPage()
    {
        try {
            otherServer = (Server) getInterviewDatabaseItem("BTBOtherServer");
        }
        catch(NoSuchMethodException ne) {
            Debug.printStackTrace(ne);
            return;
        }

        String myName = server.getServerName();
        String otherName = ((MSSServer) otherServer).getServerName();
        // The 485 flags and otherServer must be set before buildChoices, which reads them to build
        // each column's lists.
        ihas485 = ((MSSServer) server).has485SerialPort();
        rhas485 = ((MSSServer) otherServer).has485SerialPort();

	addLinePrompt("Set the serial port parameters for " + myName + " and " + otherName + ".", 5);

        Panel table = new Panel();
        // GridLayout fills row by row, so the 18 adds below form a header row (blank, this server,
        // other server), then one row per setting holding its label and the two choices.
        table.setLayout(new GridLayout(6, 3, 10, 0));
	
	buildChoices();
	
	LinkLabel myLabel = new LinkLabel(myName, 0, 0, Label.LEFT);
	LinkLabel otherLabel = new LinkLabel(otherName, 0, 0, Label.LEFT);
	LinkLabel baudLabel = new LinkLabel("<BaudRate|Speed>:", 0, 0, Label.LEFT);
	LinkLabel parLabel = new LinkLabel("<Parity|Parity>:", 0, 0, Label.LEFT);
	LinkLabel stopLabel = new LinkLabel("<StopBits|Stop Bits>:", 0, 0, Label.LEFT);
	LinkLabel charLabel = new LinkLabel("<CharSize|Character Size>:", 0, 0, Label.LEFT);
	LinkLabel flowLabel = new LinkLabel("<FlowControl|Flow Control>:", 0, 0, Label.LEFT);
	FramedPanel initPanel = new FramedPanel(FramedPanel.BOTTOM);
	initPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	initPanel.add(myLabel);
	FramedPanel recPanel = new FramedPanel(FramedPanel.BOTTOM);
	recPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	recPanel.add(otherLabel);

	table.add(new Label(""));
	table.add(initPanel);
	table.add(recPanel);
	table.add(baudLabel);
	table.add(ispeedCH);
	table.add(rspeedCH);
	table.add(parLabel);
	table.add(iparityCH);
	table.add(rparityCH);
	table.add(stopLabel);
	table.add(istopCH);
	table.add(rstopCH);
	table.add(charLabel);
	table.add(icharsCH);
	table.add(rcharsCH);
	table.add(flowLabel);
	table.add(iflowCH);
	table.add(rflowCH);
	
	addLineComponent(table, 10);
        
        try {
            // A failure here is only reported, and layout goes on to add the button line.
            advancedBTN = getDefaultAdvancedButton("Advanced Options...");
        }
        catch(Exception ae) {
            Debug.report("BSC Port page: Failed to add advanced button.");
        }
        addLineComponent(advancedBTN, 10);        
    }


    public void arriveFromPrevious()
    {
        Server temp;

        try {
            temp = (Server) getInterviewDatabaseItem("BTBOtherServer");
        }
        catch(NoSuchMethodException ne) {
            Debug.printStackTrace(ne);
            return;
        }

        // A different server object means the names, speed lists and flow lists are stale, so the
        // page is cleared, rebuilt and re-laid out.
        if (temp != otherServer) {
            removeAll();
            layoutPage();
            validate();
        }
    }


    // -----------------------------------------------------------------------

    public void buttonClicked(Object target, String name)
    {
		try {
	    	// Every click that reaches this method opens the advanced page, whatever the target or
	    	// name.
	    	this.setAdvancedPage("BTBIntPortAdv");
		} catch (Exception ne) {
            Debug.report("BTBIntPortAdv.buttonClicked: Unable to start " +
                         "advanced page: " + ne);
            Debug.printStackTrace(ne);
		}
    }


// -----------------------------------------------------------------------

private void buildChoices()
{
    // Speed lists come from each server, so the two columns can offer different speeds.
    ispeedCH = new JMChoice(((MSSServer) server).serialSpeedList());
    rspeedCH = new JMChoice(((MSSServer) otherServer).serialSpeedList());
	
    iparityCH = new JMChoice(parityList);
    rparityCH = new JMChoice(parityList);
	
    istopCH = new JMChoice();
    istopCH.addItem("1");
    istopCH.addItem("2");
    rstopCH = new JMChoice();
    rstopCH.addItem("1");
    rstopCH.addItem("2");
    
    icharsCH = new JMChoice();
    icharsCH.addItem("7");
    icharsCH.addItem("8");
    rcharsCH = new JMChoice();
    rcharsCH.addItem("7");
    rcharsCH.addItem("8");
    
    if(ihas485) {
        iflowCH = new JMChoice(flowList_485_C);
    } else {
        iflowCH = new JMChoice(flowList_MSS1_C);
    }

    if(rhas485) {
        rflowCH = new JMChoice(flowList_485_C);
    } else {
        rflowCH = new JMChoice(flowList_MSS1_C);
    }
}


public String getDisplayName()
{
    return "Serial Ports Setup";
}

public Page nextPage()
{
    // The final page follows this one whatever was chosen.
    return super.getPage("dorladex.FinalIntPage");
}

public boolean validateInputs()
{
    // Always true, because every value comes from a fixed choice list.
    return true;
}


/**
 * Adds a level-2 summary line under the given server's header and sets the same value on that
 * server under spec.
 */
private void doSet(MSSServer server, String label, String spec, String val)
{
    String pageName = getClass().getName();
    server.addSummaryValue(2, label, val, pageName);

    ((Server) server).set(spec, val );
}


public void generateConfiguration()
{
    String pageName = getClass().getName();

    server.addSummaryHeader(0, "Port Settings", pageName);
    server.addSummaryHeader(1, server.getServerName(), pageName);

    doSet((MSSServer) server, "Speed",
          "port." + getThisPort() + ".speed",
          (String ) ispeedCH.getSelectedItem());

    doSet((MSSServer) server, "Parity",
          "port." + getThisPort() + ".parity",
          (String ) iparityCH.getSelectedItem());
    
    doSet((MSSServer) server, "Stop Bits",
          "port." + getThisPort() + ".stop bits",
          (String ) istopCH.getSelectedItem());
    
    doSet((MSSServer) server, "Character Size",
          "port." + getThisPort() + ".character size",
          (String ) icharsCH.getSelectedItem());
    
    // Flow control stores the entry at the chosen index in the stored-value array that matches the
    // display list built in buildChoices, not the text shown. For example, "XON/XOFF" on a 485
    // port is index 1 and stores "xon".
    doSet((MSSServer) server, "Flow Control",
          "port." + getThisPort() + ".flow control",
          (ihas485== true ? flowList_485[iflowCH.getSelectedIndex()] :
           flowList_MSS1[iflowCH.getSelectedIndex()]));

    // ----------------------

    server.addSummaryHeader(1, otherServer.getServerName(), pageName);
    doSet((MSSServer) otherServer, "Speed",
          "port." + getOtherPort() + ".speed",
          (String ) rspeedCH.getSelectedItem());

    doSet((MSSServer) otherServer, "Parity",
          "port." + getOtherPort() + ".parity",
          (String ) rparityCH.getSelectedItem());
    
    doSet((MSSServer) otherServer, "Stop Bits",
          "port." + getOtherPort() + ".stop bits",
          (String ) rstopCH.getSelectedItem());
    
    doSet((MSSServer) otherServer, "Character Size",
          "port." + getOtherPort() + ".character size",
          (String) rcharsCH.getSelectedItem());
    
    doSet((MSSServer) otherServer, "Flow Control",
          "port." + getOtherPort() + ".flow control",
          (rhas485==true ? flowList_485[rflowCH.getSelectedIndex()] :
           flowList_MSS1[rflowCH.getSelectedIndex()]));
    
    // Called only after both servers' port values have been set.
    generateAdvancedConfiguration();
}
	


// -----------------------------------------------------------------------

public void setDefaults()
{
    ispeedCH.select((String) server.get("port." + getThisPort() + ".speed"));
    rspeedCH.select((String) otherServer.get("port." + getOtherPort() + ".speed"));

    // Stored parity is lowercased to match the entries of parityList.
    iparityCH.select(((String) server.get("port." + getThisPort() + ".parity")).toLowerCase());
    rparityCH.select(((String) otherServer.get("port." + getOtherPort() + ".parity")).toLowerCase());

    istopCH.select((String) server.get("port." + getThisPort() + ".stop bits"));
    rstopCH.select((String) otherServer.get("port." + getOtherPort() + ".stop bits"));

    icharsCH.select((String) server.get("port." + getThisPort() + ".character size"));
    rcharsCH.select((String) otherServer.get("port." + getOtherPort() + ".character size"));

    // Flow values are lowercased so they can match the lowercase stored-value arrays.
    selectFlow(iflowCH, ihas485 ? flowList_485 : flowList_MSS1,
               ((String) server.get("port." + getThisPort() + ".flow control")).toLowerCase());
    selectFlow(rflowCH, rhas485 ? flowList_485 : flowList_MSS1,
               ((String) otherServer.get("port." + getOtherPort() + ".flow control")).toLowerCase());
}

// The flow choices show display names, so map the stored value to its index
private void selectFlow(JMChoice choice, String[] values, String value)
{
    // Selects the index whose stored value equals value exactly. With no match, the choice keeps
    // its current selection.
    for(int i = 0; i < values.length; i++)
        if(values[i].equals(value))
            choice.select(i);
}

// -----------------------------------------------------------------------

private String getThisPort()
{
    // Port for this server, read from its database under BTBThisPort, or "1" when absent.
    String port = (String) server.getItemFromDatabase("BTBThisPort");
    if(port != null)
        return port;
    else
        return "1";
}

private String getOtherPort()
{
    // Same lookup under BTBOtherPort on the page's own server, also defaulting to "1".
    String port = (String) server.getItemFromDatabase("BTBOtherPort");
    if(port != null)
        return port;
    else
        return "1";
}

}
