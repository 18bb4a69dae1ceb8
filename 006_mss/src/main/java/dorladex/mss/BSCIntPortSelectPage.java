/*
 * Lets the user tick serial ports in the server's port range, edit their settings in a dialog, and
 * record those settings in the configuration. layoutPage builds one checkbox per port, the Edit
 * Ports button and a table. setDefaults must run after it, because it fills that table from the
 * server's existing port entries and creates addList. Ticking a box enables the button;
 * buttonClicked passes the ticked ports to PortSetupWrapper, writes the returned PortConfig into a
 * sorted table row per port and queues each port. generateConfiguration later reads each queued
 * port's row back and writes its six settings and summary lines to the server.
 */
package dorladex.mss;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
 * Displays a page for selecting ports to be configured.
 *
 */

public final class BSCIntPortSelectPage extends Page
{
	public String getDisplayName(){ return "Port Selection"; }
	
	/**
	 * Override this method to layout your page.  It will only be called
	 * once.
	 */
	public void layoutPage()
	{
		startingPort = ((MSSServer)super.server).getStartingPortNumber();
		endingPort = ((MSSServer)super.server).getEndingPortNumber();
		// The range is inclusive, so ports 1 through 16 give 16 checkboxes, and checkbox i always
		// stands for port startingPort + i.
		numPorts = endingPort - startingPort + 1;
	
		// Rows round up and columns stop at 8: 20 ports give 2 + 1 = 3 rows of 8, while 5 ports
		// give 1 row of 5.
		int numRows = (numPorts / 8) + ((numPorts % 8) != 0 ? 1 : 0);
		int numCols = (numPorts > 8) ? 8 : numPorts;

		// create panel of checkboxes
		Panel portsPanel = new Panel();
		portsPanel.setLayout(new GridLayout(numRows, numCols));

		portCB = new Checkbox[numPorts];
		
		int port = startingPort;
		// The loop is bounded by port rather than i; both advance together, so i ends at numPorts
		// - 1 and fills the array exactly.
		for (int i = 0; port <= endingPort; i++, port++)
		{
			portCB[i] = new Checkbox(port + "");
			portsPanel.add(portCB[i]);
		}
		
		addBtn = new Button("Edit Ports...");

		int [] colWidths = { 8, 10, 10, 10 };
		String [] colHeaders = { "Port", "Speed", "Flow", "Access" };

		// Column 0 holds the port number as text, which getRowForPort and getPortNumFromRow parse
		// back; the other three columns show only part of each row's PortConfig.
		table = new Table(4, colWidths, colHeaders, 0);
		table.setVisibleRowCount(5);

		// layout page
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		
		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		LinkLabel prompt = new LinkLabel("Select the port(s) to configure by checking the\n" +
		"boxes below, then press the Edit Ports... button\n" +
		"to change their settings.", 5, 0, 0);
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		// The prompt takes a whole grid row; the ports panel then takes one cell, the button
		// closes that row with REMAINDER, and the table gets its own row below, keeping the NONE
		// fill set for the panel.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(prompt, c);
		add(prompt);

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(portsPanel, c);
		add(portsPanel);

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(addBtn, c);
		add(addBtn);

		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(table, c);
		add(table);
		
		// Starts disabled because no box is ticked yet; handleUserAction enables it once one is.
		addBtn.setEnabled(false);
	} // layoutPage()

	/**
	 * @returns The page to go to after pressing the Next button, or null.
	 */
	public Page nextPage()
	{
		return super.getPage("dorladex.FinalIntPage");
	} // nextPage()

	/**
	 * @returns true, if all widgets on the page contain valid values.
	 */
	public boolean validateInputs()
	{
		return true;
	} // validateInputs()

	/**
	 * This method is called to save all user inputted data in the configuration.
	 */
	public void generateConfiguration()
	{
		String pageName = getClass().getName();
		
		super.server.addSummaryHeader(0, "Port Setup", pageName);
		// Only ports edited through the dialog are in addList, so ports loaded by setDefaults and
		// left untouched produce no settings or summary lines.
		addListToSummary(addList, pageName);
	} // generateConfiguration()
	
	private void addListToSummary(Vector list, String pageName)
	{
		Debug.report("in addListToSummary");
		for (Enumeration enumeration = list.elements(); enumeration.hasMoreElements(); )
		{
			// A port edited more than once appears in addList that many times and is written again
			// each time, using the row's latest PortConfig.
			int portNum = ((Integer)enumeration.nextElement()).intValue();
			int row = getRowForPort(portNum);
			// The PortConfig that setRow attached is the only source here of parity, character
			// size and stop bits, which the table does not show.
			PortConfig config = (PortConfig)table.getAttachedObject(row);
			
			int ref = super.server.addSummaryHeader(1, "Using port " + portNum + " for connections.", pageName);
			super.server.addSetAction(ref, table, row);
			// The port.N key gets an empty Hashtable before child keys such as port.N.speed are
			// set.
			super.server.set("port." + portNum, new Hashtable());
			super.server.set("port." + portNum + ".speed", config.speed);

			ref = super.server.addSummaryValue(2, "Speed", config.speed, pageName);
			super.server.addSetAction(ref, table, row);
			super.server.set("port." + portNum + ".flow control", config.flowControl);

			ref = super.server.addSummaryValue(2, "Flow Control", config.flowControl, pageName);
			super.server.addSetAction(ref, table, row);
			super.server.set("port." + portNum + ".access", config.access);

			ref = super.server.addSummaryValue(2, "Access", config.access, pageName);
			super.server.addSetAction(ref, table, row);
			super.server.set("port." + portNum + ".parity", config.parity);

			ref = super.server.addSummaryValue(2, "Parity", config.parity, pageName);
			super.server.addSetAction(ref, table, row);
			super.server.set("port." + portNum + ".character size", config.characterSize);

			ref = super.server.addSummaryValue(2, "Character Size", config.characterSize, pageName);
			super.server.addSetAction(ref, table, row);
			super.server.set("port." + portNum + ".stop bits", config.stopBits);

			ref = super.server.addSummaryValue(2, "Stop Bits", config.stopBits, pageName);
			super.server.addSetAction(ref, table, row);
		}
		
	}

	/**
	 * Call this method to set up the configuration in standard defaults.
	 */
	public void setDefaults()
	{
		// addList is created only here, so buttonClicked and generateConfiguration depend on
		// setDefaults having run; this method also needs the table from layoutPage.
		addList = new Vector();

		try
		{
			// Each child name under port is parsed as a port number; a missing port node throws
			// NoSuchKeyNodeError, which is ignored and leaves the table empty.
			String [] portList = super.server.listChildren("port");

			if (portList != null && portList.length > 0)
			{
				for (int i = 0; i < portList.length; i++)
				{
					int portNum;

					try
					{
						portNum = new Integer(portList[i]).intValue();
					}
					catch (NumberFormatException e)
					{
						Debug.printStackTrace(e);
						// A non-numeric child ends the whole scan, so later ports are not loaded,
						// while those already added stay in the table.
						return;
					}

					addOrSetRowForPort(portNum);
				}
			}
		}
		catch (NoSuchKeyNodeError e) {}
	} // setDefaults()
	
	private int getRowForPort(int thePort)
	{
		// Linear scan of column 0; gives -1 when no row matches, or when a row reached before the
		// match has a non-numeric port cell.
		int row = -1;
		
		for (int i = 0; i < table.countRows(); i++)
		{
			String portStr = (String)table.getCellString(i, 0);
			int portNum;
			
			try
			{
				portNum = new Integer(portStr).intValue();
			}
			catch (NumberFormatException e)
			{
				Debug.report("bad port number in row " + i + ": " + e);
				
				return -1;
			}
			
			if (portNum == thePort)
			{
				row = i;
				
				break;
			}
		}
		
		return row;
	}
	
	private int getPortNumFromRow(int row)
	{
		String portStr = (String)table.getCellString(row, 0);
		int portNum;
		
		try
		{
			portNum = new Integer(portStr).intValue();
		}
		catch (NumberFormatException e)
		{
			Debug.report("bad port number in row " + row + ": " + e);
			
			// -1 marks an unparseable cell; addOrSetRowForPort's >= test passes over it for any
			// positive port.
			return -1;
		}
		
		return portNum;
	}
	
	private PortConfig buildPortConfigForPort(int thePort)
	{
		String speed;
		
		try
		{
			// Only the speed read is guarded: on IllegalAccessError the speed becomes
			// Server.NO_VALUE and the other five values are still read.
			speed = (String)super.server.get("port." + thePort + ".speed");
		}
		catch (IllegalAccessError e)
		{
			Debug.report("This version of software doesn't support getting the speed.");
			speed = Server.NO_VALUE;
		}
		
		String flowControl = (String)super.server.get("port." + thePort + ".flow control");
		String access = (String)super.server.get("port." + thePort + ".access");
		String parity = (String)super.server.get("port." + thePort + ".parity");
		String characterSize = (String)super.server.get("port." + thePort + ".character size");
		String stopBits = (String)super.server.get("port." + thePort + ".stop bits");
		
		return new PortConfig(speed, flowControl, access, parity, characterSize, stopBits);
	}
	
	private void addOrSetRowForPort(int thePort)
	{
		addOrSetRowForPort(thePort, buildPortConfigForPort(thePort));
	}

	/**
	 * Inserts a row for the port in port order, or updates its existing row.
	 */
	private void addOrSetRowForPort(int thePort, PortConfig config)
	{
		// Rows stay in ascending port order. The scan stops at the first row whose port is at
		// least thePort: with rows 3, 5, 9, port 5 stops at row 1 and updates it, port 7 stops at
		// row 2 and inserts before 9, and port 12 finishes the scan with row still -1.
		int portNum = -1;
		int row = -1;
		
		for (int i = 0; i < table.countRows(); i++)
		{
			portNum = getPortNumFromRow(i);

			if (portNum >= thePort)
			{
				row = i;
				
				break;
			}
		}
		
		if (portNum != thePort)
		{
			table.addRows(row, 1);
			
			// A row of -1 means no larger port exists, so the new row is taken as the last one; an
			// empty table also lands here, because portNum stays -1 and the new row becomes row 0.
			if (row == -1)
				row = table.countRows() - 1;
			
			table.setCellString(row, 0, thePort + "");
		}
		
		setRow(row, config);
	}
	
	private void setRow(int row, PortConfig config)
	{
		// The whole PortConfig rides on the row; only speed, flow control and access appear in
		// columns 1 to 3.
		table.attachObject(row, config);
		table.setCellString(row, 1, config.speed);
		table.setCellString(row, 2, config.flowControl);
		table.setCellString(row, 3, config.access);
	}
	
	public void buttonClicked(Object target, String name)
	{
		PortConfig config = null;
		
		if (target == addBtn)
		{
			// display port setup dialog
			Vector portList = new Vector();
			int i;
			
			// Index i maps back to port startingPort + i, the same numbering layoutPage used for
			// the labels.
			for (i = 0; i < numPorts; i++)
				if (portCB[i].getState())
					portList.addElement(new Integer(startingPort + i));
			
			// A null result leaves the boxes ticked and the table unchanged; otherwise the single
			// returned PortConfig is applied to every ticked port.
			if ((config = PortSetupWrapper.display(script, window, super.server, portList)) != null)
			{
				for (i = 0; i < numPorts; i++)
				{
					if (portCB[i].getState())
					{
						int port = startingPort + i;
						Integer portInt = new Integer(port);
						
						addOrSetRowForPort(port, config);

						Debug.report("adding to addList: " + port);
						addList.addElement(portInt);
						// Clearing each tick and then disabling the button gives the state
						// handleUserAction would give for no ticked boxes.
						portCB[i].setState(false);
					}
				}
				
				addBtn.setEnabled(false);
			}
			
			return;
		}
	}
	
	public void handleUserAction(Event evt)
	{
		// Only checkbox action events count; the button is enabled exactly when at least one box
		// is ticked.
		if (evt.id == Event.ACTION_EVENT && (evt.target instanceof Checkbox))
		{
			boolean oneOn = false;
			
			for (int i = 0; i < numPorts; i++)
			{
				if (portCB[i].getState())
				{
					oneOn = true;
					
					break;
				}
			}
			
			if (oneOn)
				addBtn.setEnabled(true);
			else
				addBtn.setEnabled(false);
		}
	}
	
	
	/*
	 * Data members
	 */
	
	private static String DEFAULT_STR = "<default>";

	private String siteName;
	
	private PortSetupWrapper psw;
	private boolean outgoing;
	private boolean incoming;
	/**
	 * The port range comes from MSSServer in layoutPage; numPorts is its inclusive size and the
	 * length of portCB.
	 */
	private int startingPort;
	private int endingPort;
	private int numPorts;
	
	/**
	 * Integer port numbers edited through the dialog and waiting for generateConfiguration;
	 * duplicates are possible.
	 */
	private Vector addList;
	private Vector editList;
	private Vector delList;
	
	private Checkbox [] portCB;
	private Button addBtn;
	private Button delBtn;
	private Button editBtn;
	/**
	 * Rows sorted by port, each carrying its PortConfig as the attached object.
	 */
	private Table table;
}
