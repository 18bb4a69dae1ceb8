/*
 * Builds and runs a wizard page where the user picks which serial ports take incoming remote node
 * calls, and sets each port's modem and speaker. setDefaults loads the ports already on the server
 * into the table. layoutPage builds one checkbox per port in the server's port range.
 * buttonClicked adds, edits and deletes table rows while tracking each port in one of three change
 * lists. nextPage stores the table's port list, and generateConfiguration then turns the lists
 * into server settings and summary entries, with the PPP/SLIP choice read from the database.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;


public final class RNDIntPortsPage extends Page
{

	/**
	 * Inclusive port range read from the server in layoutPage; checkbox i stands for port
	 * startingPort + i.
	 */
	private int startingPort;
	private int endingPort;
	private int numPorts;

	/**
	 * Ports added that were not already on the server; generateConfiguration writes their full
	 * configuration.
	 */
	private Vector addList;
	/**
	 * Ports that were on the server when setDefaults ran and are still in the table; they are
	 * written again like added ports.
	 */
	private Vector editList;
	/**
	 * Ports that were on the server but removed from the table; generateConfiguration marks their
	 * nodes for delete.
	 */
	private Vector delList;

	private ModemChoice modemsCH;

	private Checkbox portCB[];
	private Button addBtn;
	private Button delBtn;
	private Button editBtn;
	private Table table;


	public String getDisplayName()
	{
		return "Port Setup";
	}


	public void layoutPage()
	{
	int numRows;
	int numCols;

		startingPort = ((LRSServer)super.server).getStartingPortNumber();
		endingPort = ((LRSServer)super.server).getEndingPortNumber();
		numPorts = endingPort - startingPort + 1;

		// Rounds up to whole rows of eight: 18 ports give 2 + 1 = 3 rows of 8 columns, while 5
		// ports give 1 row of 5 columns.
		numRows = numPorts / 8 + ((numPorts % 8) != 0 ? 1 : 0);
		numCols = numPorts > 8 ? 8 : numPorts;

		Panel portsPanel = new Panel();
		portsPanel.setLayout(new GridLayout(numRows, numCols));

		portCB = new Checkbox[numPorts];
		for (int i = 0, port = startingPort; port <= endingPort; port++, i++)
		{
			portCB[i] = new Checkbox(""+port);
			portsPanel.add(portCB[i]);
		} // for

		addBtn = new Button("Add Ports...");
		delBtn = new Button("Delete Port(s)");
		editBtn = new Button("Edit Ports...");

		int[] colWidths = { 8, 40, 15 };
		String[] colHeaders = { "Port", "Modem", "Speaker" };
		table = new Table(3, colWidths, colHeaders, 3);
		table.setVisibleRowCount(4);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.ipady = 2;

		LinkLabel prompt = new LinkLabel(
			"Select which <SerialPorts|serial ports> to use for your " +
			"remote node connections. All ports in the table will\n" +
			"allow incoming remote node user calls. Later, you can select which of these ports are used\n" +
			"for <Dialback|dialback> on a per user basis.",
			5, 0, 0);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;      // end row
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

		prompt = new LinkLabel(
			"Select rows in the table and then click on one of these\n" +
			"buttons to edit their configuration or remove them from\n" +
			"the list of ports to use for remote node connections.",
			5, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		gridbag.setConstraints(prompt, c);
		add(prompt);

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(editBtn);
		buttonPanel.add(delBtn);

		c.fill = GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(buttonPanel, c);
		add(buttonPanel);

		// All three buttons start disabled; handleUserAction enables them once a checkbox is
		// ticked or a table row is selected.
		delBtn.setEnabled(false);
		editBtn.setEnabled(false);
		addBtn.setEnabled(false);

	} // layoutPage




	/**
	 * Saves the port numbers of every table row, in table order, as RNDIntPorts, then branches on
	 * RNDIntPPP to the authentication page or the SLIP user page.
	 */
	public Page nextPage()
	{
		int[] rows = new int[table.countRows()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = getPortNumFromRow(i);
		String portList = Page.convertArrayToIntListString(rows);
		super.server.addItemToDatabase("RNDIntPorts", portList);

		String ppp = super.server.getItemFromDatabase("RNDIntPPP");
		if (ppp.equals("Enabled"))
			return (super.getPage("RNDIntAuthPage"));
		else
			return (super.getPage("RNDIntSLIPUserPage"));

	} // nextPage


	public boolean validateInputs()
	{
		if (table.countRows() == 0)
		{
			ButtonDialog.Report(window, "Invalid port list", 
				"You must have at least one port to use for incoming remote node\n" +
				"connections. The table has no ports listed in it.");
			return false;
		} // if

		return true;

	} // validateInputs



	/**
	 * Port nodes in delList are marked for delete before the added and edited ports are written,
	 * and every port in those two lists gets its own summary block.
	 */
	public void generateConfiguration()
	{
	String pageName = getClass().getName();


		super.server.addSummaryHeader(0, "Port Setup", pageName);

		for (Enumeration enumeration = delList.elements(); enumeration.hasMoreElements(); )
		{
			int portNum = ((Integer)enumeration.nextElement()).intValue();

			super.server.markForDelete("site.default.port." + portNum);
			
			Debug.report("don't use port " + portNum + " anymore.");

		} // for

		addListToSummary(addList, pageName);
		addListToSummary(editList, pageName);

	} // generateConfiguration



	/**
	 * For each port, finds its row to reach the PortConfig attached by setRow, writes modem,
	 * speaker, access and PPP or SLIP settings, and ties each summary entry to that table row
	 * through addSetAction. Each listed port is expected to still have a row, because deleting a
	 * row also takes the port out of addList and editList.
	 */
	private void addListToSummary(Vector list, String pageName)
	{
	int ref;

		for (Enumeration enumeration = list.elements(); enumeration.hasMoreElements(); )
		{
			int portNum = ((Integer)enumeration.nextElement()).intValue();
			
			int row = getRowForPort(portNum);

			PortConfig config = (PortConfig)table.getAttachedObject(row);

			ref = super.server.addSummaryHeader(1,
				"Using port " + portNum + " for remote node.", pageName);
			super.server.addSetAction(ref, table, row);

			// Creates the site.default.port.N node, the same node whose children setDefaults lists
			// to find existing ports.
			super.server.set("site.default.port." + portNum, new Hashtable());

			ref = ModemChoice.generateConfig(super.server, portNum, config.addInfo,
								modemsCH.getModemTypeFromString(config.modemType),
								config.modemType, 2, pageName);
			super.server.addSetAction(ref, table, row);

			// The speaker is read from the table cell rather than from the config, so it is the
			// "Enabled" or "Disabled" text written by setRow.
			String speaker = table.getCellString(row, 2);
			super.server.set("port." + portNum + ".modem.speaker", speaker);
			ref = super.server.addSummaryValue(2, "Speaker",
			    speaker, pageName);
			super.server.addSetAction(ref, table, row);


			super.server.set("port." + portNum + ".access", "dynamic");

                	// Input: whether they want ppp or not, and whether they want authenication
			super.server.set("port." + portNum + ".characteristics.authenticate", "Enabled");


			String ppp = super.server.getItemFromDatabase("RNDIntPPP");


			// With PPP on, PAP and CHAP each become "remote" when their database item is "Enabled"
			// and "none" otherwise; with PPP off, the port uses SLIP with SLIP detect instead.
			if (ppp.equals("Enabled"))
			{
				String pap = super.server.getItemFromDatabase("RNDIntPAP");
				String chap = super.server.getItemFromDatabase("RNDIntCHAP");

				super.server.set("port." + portNum + ".characteristics.PPP", "Enabled");
				if (pap.equalsIgnoreCase("Enabled"))
				{
					super.server.set("port." + portNum + ".ppp.pap", "remote");
				} // if
				else
				{
					super.server.set("port." + portNum + ".ppp.pap", "none");
				} // else
				if (chap.equalsIgnoreCase("Enabled"))
				{
					super.server.set("port." + portNum + ".ppp.chap", "remote");
				} // if
				else
				{
					super.server.set("port." + portNum + ".ppp.chap", "none");
				} // else
				super.server.set("port." + portNum + ".characteristics.PPP detect", "Enabled");
			} // if
			else
			{
				super.server.set("port." + portNum + ".characteristics.SLIP", "Enabled");
				super.server.set("port." + portNum + ".characteristics.SLIP detect", "Enabled");
			} // else
		} // for
	} // addListToSummary


	/**
	 * Starts with empty change lists and fills the table from the ports already under
	 * site.default.port. Each of these goes into editList, since it exists on the server. A
	 * missing node leaves the table empty. A name that does not parse as a number ends the
	 * loading, and later ports are not added.
	 */
	public void setDefaults()
	{
		addList = new Vector();
		delList = new Vector();
		editList = new Vector();

		modemsCH = new ModemChoice(script, null, null, true, true);

		try
		{
			String[] portList = super.server.listChildren("site.default.port");
			if (portList != null && portList.length > 0)
			{
				for (int i = 0; i < portList.length; i++)
				{
					int portNum;
					try
					{
						portNum = (new Integer(portList[i])).intValue();
					} // try
					catch (NumberFormatException e)
					{
						Debug.report("RNDIntPortsPage.setDefaults: exception " + e);
						Debug.printStackTrace(e);
						return;
					} // catch

					addOrSetRowForPort(portNum);

					editList.addElement(portNum);

				} // for

			} // if
		} // try
		catch (NoSuchKeyNodeError e)
		{
			// no port node in the database yet
			Debug.printStackTrace(e);
		} // catch
		
	} // setDefaults


	/**
	 * Linear scan of the first column; returns -1 when no row holds thePort, and also at the first
	 * cell that does not parse as a number.
	 */
	private int getRowForPort(int thePort)
	{
	int	row = -1;

		for (int i = 0; i < table.countRows(); i++)
		{
			String portStr = table.getCellString(i, 0);
			int portNum;
			try
			{
				portNum = (new Integer(portStr)).intValue();
			} // try
			catch (NumberFormatException e)
			{
				Debug.report("bad port number in row " + i + ": " + e);
				return (-1);
			} // catch

			if (portNum == thePort)
			{
				row = i;
				break;
			} // if
		} // for
		
		return (row);
	} // getRowForPort


	/**
	 * Returns -1 when the cell does not parse as a number.
	 */
	private int getPortNumFromRow(int row)
	{
		String portStr = table.getCellString(row, 0);
		int portNum;
		try
		{
			portNum = (new Integer(portStr)).intValue();
		} // try
		catch (NumberFormatException e)
		{
			Debug.report("bad port number in row " + row + ": " + e);
			return (-1);
		} // catch

		return (portNum);

	} // getPortNumFromRow


	private String getModemStringFromRow(int row)
	{
		return (table.getCellString(row, 1));

	} // getModemStringFromRow


	private boolean getSpeakerEnabledFromRow(int row)
	{
		String speakerText = table.getCellString(row, 2);

		return (speakerText.equals("Enabled"));

	} // getSpeakerEnabledFromRow


	//
	//	Get the configuration for a given port
	private PortConfig buildPortConfigForPort(int thePort)
	{
	String modemTypeStr;

		try
		{
			modemTypeStr = (String)super.server.get("port." + thePort + ".modem.type");
		} // try
		catch (IllegalAccessError e)
		{
			Debug.report("This version of software doesn't support getting the modem type. For now, assume no modem");
			modemTypeStr = Server.NO_VALUE;
		} // catch

		String modem;

		if (modemTypeStr != Server.NO_VALUE)
		{
			modem = modemsCH.getModemStringFromType(java.lang.Integer.parseInt(modemTypeStr));
		} // if
		else
		{
			modem = ModemChoice.NO_MODEM;
		} // else


		String speakerStr = (String)super.server.get("port." + thePort + ".modem.speaker");
		boolean speaker;

		speaker = speakerStr.equalsIgnoreCase("Enabled");

		PortConfig config = new PortConfig(modem, speaker, false, null, null, false);

		return (config);

	} // buildPortConfigForPort


	//
	//	Set the row for thePort from its configuration in the server.
	private void addOrSetRowForPort(int thePort)
	{
		addOrSetRowForPort(thePort, buildPortConfigForPort(thePort));

	} // addOrSetRowForPort


	/**
	 * Keeps rows sorted by port. The scan stops at the first row whose port is not below thePort.
	 * If that row holds thePort, the row is only updated. Otherwise a row is inserted there.
	 * Example: with rows 3 and 7, port 5 stops at the row for 7, so 5 goes in at index 1.
	 */
	private void addOrSetRowForPort(int thePort, PortConfig	config)
	{
	int		portNum = -1;

		int	row = -1;

		for (int i = 0; i < table.countRows(); i++)
		{
			portNum = getPortNumFromRow(i);
			
			// gets first item not less than thePort
			if (portNum >= thePort)
			{
				row = i;
				break;
			} // if
		} // for


		// if we didn't find thePort in the table, add a row
		if (portNum != thePort)
		{
			table.addRows(row, 1);
			if (row == -1)
			{
				row = table.countRows() - 1;
			} // if

			// and put the port number in the first column
			table.setCellString(row, 0, ""+thePort);
		} // if

		setRow(row, config);

	} // addOrSetRowForPort


	//
	//	Set the the values for the port in row to those in config
	private void setRow(int row, PortConfig config)
	{
		table.attachObject(row, config);

		table.setCellString(row, 1, config.modemType);
		table.setCellString(row, 2, (config.speakerState ? "Enabled" : "Disabled"));

	} // setRow


	//
	//	User hit one of the add, edit, or delete buttons
	//
	public void buttonClicked(Object target, String name)
	{
	PortConfig config = null;


		// if they hit the add button, display dialog to get the attributes for the ports
		if (target == addBtn)
		{
			Vector portList = new Vector();
			for (int i = 0; i < numPorts; i++)
			{
				if (portCB[i].getState())
					portList.addElement(new Integer(startingPort + i));
			} // for

			// ask for the configuration of the checked ports
			config = PortSetupDialog.display(script,window, super.server,
						portList, modemsCH, null, false);

			// if they didn't cancel...
			if (config.cancelled == false)
			{
				// for each selected checkbox...
				for (int i = 0; i < numPorts; i++)
				{
					if (portCB[i].getState())
					{
						int port = startingPort + i;

						addOrSetRowForPort(port, config);

						Integer portInt = new Integer(port);
						if (!editList.contains(portInt))
						{
							if (!delList.contains(portInt))
							{
								if (!addList.contains(portInt))
								{
									addList.addElement(portInt);
								} // if
							} // if
							else
							{
								delList.removeElement(portInt);
								editList.addElement(portInt);
							} // else
						} // if


						// Unticks each handled box and disables Add, so the same ports are not
						// added twice without a new selection.
						portCB[i].setState(false);

					} // if

				} // for

				// disable the add button, so they don't re-add a port
				addBtn.setEnabled(false);

			} // if

		} // if



		if (target == delBtn)
		{
		int[] selected = table.getSelectedRows();

			// Deletes from the last selected index down, so when the indexes are in ascending
			// order, removing a row does not shift the rows still to be deleted. Ports loaded from
			// the server move to delList. Ports added in this session are just dropped from
			// addList.
			for (int i = selected.length - 1; i >= 0; i--)
			{
				int port = getPortNumFromRow(selected[i]);

				Integer portInt = new Integer(port);

				if (editList.contains(portInt))
				{
					editList.removeElement(portInt);
					delList.addElement(portInt);
				} // if
				else if (addList.contains(portInt))
				{
					addList.removeElement(portInt);
				} // else



				table.deleteRows(selected[i], 1);
			} // for

			editBtn.setEnabled(false);
			delBtn.setEnabled(false);

		} // if



		if (target == editBtn)
		{
			// The first selected row's config fills the dialog, and the single result is then
			// applied to every selected row.
			int[] selected = table.getSelectedRows();
			if (selected == null)
				return;

			Vector portList = new Vector();
			for (int i = 0; i < selected.length; i++)
			{
				int port = getPortNumFromRow(selected[i]);
				portList.addElement(new Integer(port));

				if (i == 0)
					config = (PortConfig)table.getAttachedObject(selected[i]);
			} // for

			config = PortSetupDialog.display(script,window, super.server, 
						portList, modemsCH, config, false);

			// if they didn't cancel...
			if (config.cancelled == false)
			{
				for (int i = 0; i < selected.length; i++)
				{
					setRow(selected[i], config);
				} // for
			} // if

		} // if



	} // buttonClicked


	/**
	 * Enables Add only while at least one port checkbox is ticked; on the table events below,
	 * Delete and Edit are enabled together whenever getSelectedRows returns non-null.
	 */
	public void handleUserAction(Event evt)
	{
		if (evt.id == Event.ACTION_EVENT && evt.target instanceof Checkbox)
		{
		boolean oneOn = false;

			for (int i = 0; i < numPorts; i++)
			{
				if (portCB[i].getState())
				{
					oneOn = true;
					break;
				} // if
			} // for

			if (oneOn)
				addBtn.setEnabled(true);
			else
				addBtn.setEnabled(false);
		} // if


		// table selection events
		if (evt.id == 5016 ||
			evt.id == 5005)
		{
			if (table.getSelectedRows() == null)
			{
				delBtn.setEnabled(false);
				editBtn.setEnabled(false);
			} // if
			else
			{
				delBtn.setEnabled(true);
				editBtn.setEnabled(true);
			} // else
		} // if

	} // handleUserAction

} // RNDIntPortsPage
