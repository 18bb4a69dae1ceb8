/*
 * Lists the server's services in a one-column table and holds every add, edit and delete as
 * name-keyed pending tables until generateConfiguration turns them into server calls. setDefaults
 * must run before any button is handled, because it creates those tables and shares delPortHash
 * with the edit dialog through the script database. editService loads a service's settings once
 * into serviceInfo, hands them to MaintSRVEditDialog through database items, and records an OK in
 * editHash. generateConfiguration works in a fixed order: it deletes ports, then deletes services,
 * then sets the new and edited services.
 */
package dorladex.eps;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.EntryDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.eps.server.EPSServer;
import dorladex.eps.server.ServiceNKN;

/**
 * Page for adding, editing and deleting services. A service is edited in MaintSRVEditDialog,
 * whose tabs work on the script database item "currServiceHash" (the service's settings) and
 * queue the ports they drop in "delPortHash" (service name to a table of "S.port.serial.N" keys);
 * the server database item "SM_serviceName" names the service. Nothing reaches the server until
 * generateConfiguration runs.
 */
public final class MaintServicesPage extends Page
{
    private Table serviceTable;
    private Button newBTN, editBTN, deleteBTN;
    /** Service name to its settings, filled on the first edit. */
    private JMSHashtable serviceInfo;
    private Hashtable newHash;      // new services, keys are names
    private Hashtable existHash;    // services on the server, keys are names
    private Hashtable editHash;     // services edited with OK, keys are names
    private Hashtable delHash;      // services on the server to delete, keys are names
    /**
     * Service name to a table of port keys. The same object is put in the script database by
     * setDefaults, so keys that the edit dialog adds show up here without copying.
     */
    private Hashtable delPortHash;

    public void layoutPage()
    {
        setLayout(new BorderLayout());

        LinkLabel prompt = new LinkLabel(
            "If you wish to edit an existing <ServiceDef|service>, choose it from the table below and click on the\n" +
            "'Edit Service' button. If you wish to create a new service, click on the 'New Service...' button.\n" +
            "To delete a service, choose it and click on the 'Delete Service' button.\n" +
            "When you are finished editing services, click on the 'OK' button to commit your\n" +
            "changes to the server.",
            5, 10, 0);

        int colWidths[] = {30};
        String headers[] = {"Services"};
        serviceTable = new Table(1, colWidths, headers, 1);
        serviceTable.setVisibleRowCount(7);

        Panel buttonPanel = new Panel();
        newBTN = new Button("New Service...");
        editBTN = new Button("Edit Service");
        deleteBTN = new Button("Delete Service");
        buttonPanel.add(newBTN);
        buttonPanel.add(editBTN);
        buttonPanel.add(deleteBTN);

        add("North", prompt);
        Panel center = new Panel();
        center.add(serviceTable);
        add("Center", center);
        add("South", buttonPanel);
    }

    /**
     * Discards all pending changes and lists the services of the server again.
     */
    public void setDefaults()
    {
        serviceTable.deleteAllRows();
        // New tables throw away every pending change. The delPortHash object below is registered
        // again, so the dialog always sees the current one.
        serviceInfo = new JMSHashtable(11);
        newHash = new Hashtable(11);
        existHash = new Hashtable(11);
        editHash = new Hashtable(11);
        delHash = new Hashtable(11);
        delPortHash = new Hashtable(11);
        script.setDatabaseItem("delPortHash", delPortHash);

        // The tables are used as sets, with "" as the value, so only their keys matter.
        String[] services = server.listChildren("service");
        for (int i = 0; i < services.length; i++)
        {
            serviceTable.addRows(1);
            serviceTable.setCellString(serviceTable.countRows() - 1, 0, services[i]);
            existHash.put(services[i], "");
        }
    }

    public void buttonClicked(Object target, String arg)
    {
        if (target == newBTN)
        {
            String name = getServiceName();
            if (name == null)  // cancel
                return;
            // A name deleted in this session is in neither table, so it can be added again as new.
            // generateConfiguration then marks "service.<name>" for delete and afterwards sets it
            // again, in that order.
            if (existHash.containsKey(name) || newHash.containsKey(name))
            {
                ButtonDialog.Report(script.getScriptWindow(), "Service Exists",
                                    "This service already exists on the server.");
                return;
            }
            serviceTable.addRows(1);
            serviceTable.setCellString(serviceTable.countRows() - 1, 0, name);
            // A new service has no settings until it is edited; if it is never edited,
            // generateConfiguration writes it with an empty table.
            newHash.put(name, "");
        }
        else if (target == editBTN)
        {
            // getSelectedRow is below 0 when nothing is chosen, and then nothing happens.
            if (serviceTable.getSelectedRow() >= 0)
                editService(serviceTable.getCellString(serviceTable.getSelectedRow(), 0));
        }
        else if (target == deleteBTN)
        {
            int row = serviceTable.getSelectedRow();
            if (row < 0)
                return;
            String name = serviceTable.getCellString(row, 0);
            // A new service was never written, so it is only dropped; its pending port deletions
            // go with it in either case.
            if (existHash.containsKey(name))
            {
                existHash.remove(name);
                delHash.put(name, "");
            }
            newHash.remove(name);
            editHash.remove(name);
            // Dropping the cached settings makes a service re-added under the same name start
            // again from the defaults.
            serviceInfo.remove(name);
            delPortHash.remove(name);
            // The row goes last because its cell supplied the name used above.
            serviceTable.deleteRows(row, 1);
        }
    }

    /**
     * Opens the edit dialog on the named service: its settings come from the server the first
     * time, or from ServiceNKN's defaults for a new service, and are kept in serviceInfo.
     */
    private void editService(String name)
    {
        // The cached table is reused, so a second edit starts from whatever the first one left in
        // it.
        JMSHashtable location = (JMSHashtable) serviceInfo.get(name);
        if (location == null)
        {
            if (existHash.containsKey(name))
                location = (JMSHashtable) server.get("service." + name);
            else
                location = ServiceNKN.createDefaultService((EPSServer) server);
            serviceInfo.put(name, location);
        }
        // The dialog takes its inputs from these three items, so they must be set before it is
        // constructed.
        server.addItemToDatabase("SM_serviceName", name);
        script.setDatabaseItem("SM_serviceAdvancedOK", "false");
        script.setDatabaseItem("currServiceHash", location);
        try
        {
            MaintSRVEditDialog edit = new MaintSRVEditDialog(script);
            edit.setVisible(true);
            // Only a dialog that ends valid marks the service as edited. Otherwise its settings
            // are not written, although the loaded table stays cached in serviceInfo.
            if (edit.valid)
                editHash.put(name, "");
        }
        catch (Exception e)
        {
            // If the editor cannot start, the failure is only logged and the service is not marked
            // as edited.
            Debug.report("Unable to start the service editor: " + e);
            Debug.printStackTrace(e);
        }
    }

    /**
     * Returns null on cancel. The name is checked against the "service" type spec.
     */
    private String getServiceName()
    {
        String[] prompts = {"Enter a name for the <ServiceDef|service>:"};
        TypeSpec[] typeSpecs = { server.getTypeSpec("service") };
        String[] errorNames = {"service name"};
        EntryDialog dilg = new EntryDialog(script, window, "New Service", "", prompts, typeSpecs, errorNames);
        dilg.pack();
        dilg.setVisible(true);
        Vector res = dilg.responseVector;
        // A null or empty response vector means the dialog was cancelled.
        if (res == null || res.size() == 0)
            return null;
        return (String) res.elementAt(0);
    }

    public String getDisplayName() { return "Add/Edit/Delete Services"; }

    public boolean validateInputs() { return true; }

    /**
     * Deletes the dropped ports and services, creates the new services that were not edited and
     * writes the settings of the edited ones.
     */
    public void generateConfiguration()
    {
        // Each value is one service's table of port keys, and every key is prefixed with
        // "service.". For example, "lp1.port.serial.2" becomes
        // markForDelete("service.lp1.port.serial.2").
        Enumeration e = delPortHash.elements();
        while (e.hasMoreElements())
        {
            Enumeration ports = ((Hashtable) e.nextElement()).keys();
            while (ports.hasMoreElements())
                server.markForDelete("service." + ports.nextElement());
        }
        // Deleted services come after their ports and before any set.
        e = delHash.keys();
        while (e.hasMoreElements())
            server.markForDelete("service." + e.nextElement());

        // One empty table is shared by every new service that was never edited.
        Hashtable empty = new Hashtable(1);
        e = newHash.keys();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            // An edited new service is skipped here because the next loop writes its full
            // settings.
            if (!editHash.containsKey(name))
                server.set("service." + name, empty);
        }
        e = editHash.keys();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            // serviceInfo always holds an entry for an edited name: editService caches it before
            // the dialog opens, and a delete removes it from both tables.
            server.set("service." + name, serviceInfo.get(name));
        }
    }
}
