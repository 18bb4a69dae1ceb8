/*
 * Lets the user choose which of the server's ports a service uses. A grid of checkboxes, one per
 * port from the server's starting to ending port number, feeds a table of port and configuration
 * rows that is kept in ascending port order. setDefaults must run after layoutPage, because it
 * clears the table that layoutPage creates, recreates the three pending-change maps and loads the
 * service's current ports from the server. Add and Delete clicks move ports between the table and
 * the addHash, editHash and delHash maps, all keyed by the port number as a string.
 * generateConfiguration writes the table back into the current service hash.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.lrs.server.LRSServer;

public final class MaintSRVAdvPortsTab extends MaintSRVAdvBaseTab
{
    private final static int PORTS_PER_ROW = 12;

    /**
     * Ports removed in this session that had been in the service's saved list. A port added back
     * before saving moves to editHash instead.
     */
    private Hashtable delHash;
    /**
     * Ports added in this session that were not already configured; deleting one just drops it
     * from here.
     */
    private Hashtable addHash;
    /**
     * Ports that the service already has, loaded by setDefaults or re-added after a deletion.
     */
    private Hashtable editHash;
    private int startingPort;
    private int endingPort;
    private int numPorts;

    private JMCheckbox[] portCB;
    private Button addBTN;
    private Button delBTN;
    private Table table;

    // --------------------------------------------------------------------------

    public void layoutPage()
    {
        startingPort =
            ((LRSServer)server).getStartingPortNumber();
        endingPort =
            ((LRSServer)server).getEndingPortNumber();
        // The range is inclusive, so ports 1 to 16 give 16 checkboxes.
        numPorts = (endingPort - startingPort) + 1;

        Panel portsPanel = null;
        int saveNumPorts = numPorts;
        int portNum;
        int i;
        int numRows;
        int numCols;

        // arrange the port checkboxes in rows of PORTS_PER_ROW...

        if (numPorts / PORTS_PER_ROW != 0)
            numRows = (saveNumPorts / PORTS_PER_ROW) +
                (((saveNumPorts % PORTS_PER_ROW) != 0) ? 1 : 0);
        else
            numRows = (((saveNumPorts % PORTS_PER_ROW) != 0) ? 1 : 0);

        // Only as many columns as there are ports, so a short range is not padded out to 12
        // columns.
        if (numPorts > PORTS_PER_ROW)
            numCols = PORTS_PER_ROW;
        else
            numCols = numPorts;

        portsPanel = new Panel();
        portsPanel.setLayout(new GridLayout(numRows, numCols, 4, (int)0));

        portCB = new JMCheckbox[numPorts];

        portNum = startingPort;
        // portCB[i] always holds port startingPort + i; buttonClicked and handleUserAction rely on
        // that mapping.
        for (i = 0; portNum <= endingPort; i ++, portNum ++)
        {
            portCB[i] = new JMCheckbox(portNum+"");
            portsPanel.add(portCB[i]);
        }
        addBTN = new Button("Add Port(s)");
        delBTN = new Button("Delete Port(s)");
        int[] colWidths = {8, 55};
        String[] colHeaders = {"Port", "Configuration"};

        table = new Table(2, colWidths, colHeaders, 3);
        table.setVisibleRowCount(4);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);

        c.ipady = 2;
        c.fill = GridBagConstraints.HORIZONTAL;

        LinkLabel prompt = new LinkLabel(
"Select the port(s) to associate with this service by checking the boxes below and then\n"+
"clicking the 'Add Port(s)' button. The ports which are currently associated with\n"+
"this service are listed in the table.", 5, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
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
        gridbag.setConstraints(addBTN, c);
        add(addBTN);

        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(table, c);
        add(table);

        prompt = new LinkLabel(
"To delete ports, click on a row or rows in the table and then\n"+
"click on the 'Delete Port(s)' button to the right.",
            5, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;

        gridbag.setConstraints(prompt, c);
        add(prompt);

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(delBTN);


        c.fill = GridBagConstraints.NONE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(buttonPanel, c);
        add(buttonPanel);

        // Both buttons start disabled; handleUserAction enables them once a checkbox is checked or
        // table rows are selected.
        addBTN.setEnabled(false);
        delBTN.setEnabled(false);
    }

    // --------------------------------------------------------------------------

    public String getDisplayName()
    {
        return ("Service Ports List");
    }

    // --------------------------------------------------------------------------

    public boolean validateInputs()
    {
        return (true);
    }

    // --------------------------------------------------------------------------

    public void setDefaults()
    {
        // Clears any rows and pending changes from an earlier visit, so a reload starts from the
        // server's saved list.
        table.deleteAllRows();

        editHash = new Hashtable(11);
        addHash = new Hashtable(11);
        delHash = new Hashtable(11);

        JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem("currServiceHash");
        if (serviceInfo==null) return;

        String serviceName = getServiceName();
        int[] portList = null;

        try
        {
            String portListStr = (String)server.get("service."+serviceName+".ports");

            Debug.report("Ports for service "+serviceName+": "+portListStr);
            // A value containing "disabled" means no ports. This is the form generateConfiguration
            // writes when the table is empty.
            if (portListStr.indexOf("disabled") != -1)
                portList = null;
            else
                portList = convertIntListStringToArray(portListStr);

            if (portList != null && portList.length > 0)
            {
                // Each saved port is recorded in editHash and gets its row, with its speed and
                // access read from the server.
                for (int i = 0; i < portList.length; i ++)
                    addOrSetRowForPort(portList[i], true);
            }
        }
        catch (NoSuchKeyNodeError e)
        {
            Debug.report("Entered service "+serviceName+" doesn't exist.");
        }
    }

    // --------------------------------------------------------------------------

    private String portStrToSpec(String portStr)
    {
        return (portNumToSpec(Integer.parseInt(portStr)));
    }

    // --------------------------------------------------------------------------

    private String portNumToSpec(int portNum)
    {
        return (portNum+"");
    }

    // --------------------------------------------------------------------------

    public void generateConfiguration()
    {
        JMSHashtable serviceInfo = (JMSHashtable)script.getDatabaseItem("currServiceHash");

        String portList = new String();
        // Rows are already sorted, so ports 3, 5 and 7 give "3,5,7".
        for (int row = 0; row < table.countRows(); row ++)
        {
            int portNum = getPortNumFromRow(row);

            if (portList.length() > 0) portList += ",";
            portList += portNumToSpec(portNum);
        }
        // With an empty table, the whole range is written with "disabled", for example "1-16
        // disabled", which setDefaults reads back as no ports.
        if (portList.length() == 0) portList = startingPort +"-"+endingPort+" disabled";

        serviceInfo.put("ports", portList);
    }

    // --------------------------------------------------------------------------

    private int getPortNumFromRow(int row)
    {
        String portStr = table.getCellString(row, 0);

        try
        {
            // A non-numeric cell gives -1, which is lower than any real port and never matches one
            // in addOrSetRowForPort.
            int portNum = new Integer(portStr).intValue();
            return (portNum);
        }
        catch (NumberFormatException e)
        {
            Debug.report("bad port number in row "+row+": "+e);
            return (-1);
        }
    }

    // --------------------------------------------------------------------------

    private ServicePortConfig buildPortConfigForPort(int thePort)
    {
        String str = (String)server.get("port."+thePort+".speed");
        // A non-numeric speed value throws NumberFormatException out to the caller.
        int speed = Integer.parseInt(str);

        str = (String)server.get("port."+thePort+".access");

        // Any access value other than "dynamic" (in any letter case) counts as not dynamic.
        boolean dynamic = str.equalsIgnoreCase("dynamic");

        ServicePortConfig config = new ServicePortConfig(thePort, speed, dynamic);

        return (config);
    }

    // --------------------------------------------------------------------------
 
    private void addOrSetRowForPort(int thePort, boolean forSetDefaults)
    {
        // Records why the port is in the table before its row is built: already saved, a cancelled
        // deletion, or a new addition.
        if (forSetDefaults) 		// port already configured for the service
            editHash.put(thePort+"", "");
        else if (delHash.containsKey(thePort+""))	// re-add deferred deletion...
        {
            delHash.remove(thePort+"");	// not really a delete, after all
            editHash.put(thePort+"", "");
        }
        else
            addHash.put(thePort+"", "");

        ServicePortConfig config = buildPortConfigForPort(thePort);
        addOrSetRowForPort(thePort, config);
    }

    // --------------------------------------------------------------------------
 
    private void addOrSetRowForPort(int thePort, ServicePortConfig config)
    {
        // Searches for the first row whose port is at least thePort, so that the table stays
        // sorted without duplicates. With rows 3 and 7, adding 5 stops at row 1 (port 7) and
        // inserts there, giving 3, 5, 7.
        int portNum = -1;
        int row = -1;

        for (int i = 0; i < table.countRows(); i ++)
        {
            portNum = getPortNumFromRow(i);
            if (portNum >= thePort)
            {
                row = i;
                break;
            }
        }

        // When the ports are equal, the existing row is reused and only its configuration is
        // replaced. When the loop ends with no break, portNum holds the last row's lower port (or
        // -1 on an empty table), so a new row is made.
        if (portNum != thePort)
        {
            // create an empty row right before the one that started this...

            table.addRows(row, 1);
            // no higher port found: the new row is the last one
            if (row == -1) row = table.countRows()-1;

            // put the port number in the first column of the new row
            table.setCellString(row, 0, thePort+"");
        }

        // this function should only be called when buildPortConfigForPort
        // returns something... we expect it to be successful in OUR getting
        // information about it...

        setRow(row, config);
    }

    // --------------------------------------------------------------------------
 
    private void setRow(int row, ServicePortConfig config)
    {
        // The row carries the config object as well as its text, so the two stay in step whenever
        // the row is set again.
        table.attachObject(row, config);
        table.setCellString(row, 1, config.getConfigString());
    }

    // --------------------------------------------------------------------------

    public void buttonClicked(Object target, String name)
    {
        ServicePortConfig config = null;
        int i;
        int port;

        if (target == addBTN)
        {
            // Walks the checkboxes in step with their port numbers and unchecks each one it adds.
            // All boxes end up unchecked, which is why Add is then disabled.
            for (i = 0, port = startingPort; i < numPorts; i ++, port ++)
            {
                if (portCB[i].getState())
                {
                    addOrSetRowForPort(port, false);
                    portCB[i].setState(false);
                }
            }
            addBTN.setEnabled(false);
            return;
        }
        // their clicking on the delete button means they want to delete
        // the selected row in the table...

        if (target == delBTN)
        {
            int[] selected = table.getSelectedRows();
            String portStr;
            // Walks the selection from the end. With indices in ascending order, removing a row
            // does not shift the rows still to be removed.
            for (i = selected.length-1; i>=0; i--)
            {
                portStr = table.getCellString(selected[i], 0);
                table.deleteRows(selected[i],1);
                // A port added only in this session is simply forgotten. A saved port is moved
                // from editHash to delHash so that its removal is remembered.
                if (addHash.containsKey(portStr))
                    addHash.remove(portStr); // not really an add, after all
                else
                {
                    editHash.remove(portStr);
                    delHash.put(portStr,"");
                }
            }
            delBTN.setEnabled(false);
            return;
        }
    }

    // --------------------------------------------------------------------------

    public void handleUserAction(Event evt)
    {
        // Any checkbox change rechecks all the boxes, so Add is enabled exactly while at least one
        // box is checked.
        if (evt.id == Event.ACTION_EVENT)
        {
            if (evt.target instanceof JMCheckbox)
            {
                boolean serial = false;
                for (int i = 0, port = startingPort; i < numPorts; i ++, port ++)
                    if (portCB[i].getState()) serial = true;

                if (serial)
                    addBTN.setEnabled(true);
                else
                    addBTN.setEnabled(false);
            }
        }

        // table row selection changed
        if (evt.id == 5016 || evt.id == 5005)
        {
            // Delete is enabled whenever the table returns any selection array, and disabled only
            // when it returns null.
            if (table.getSelectedRows()==null)
                delBTN.setEnabled(false);
            else
                delBTN.setEnabled(true);
        }
    }
}
