/*
 * Lists the server's services in a table and edits them in memory until generateConfiguration. Add
 * and Edit copy a service's settings, put the copy and the name into the databases
 * MaintSRVEditDialog reads, and keep the copy when valid is set after the dialog. Delete removes
 * the service from the hash and notes server-known names in deleted. generateConfiguration marks
 * those names for delete and sets the whole service hash back.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * The services: a table of them with Add, Edit and Delete. A service is edited in
 * MaintSRVEditDialog, whose tabs work on a copy of its settings in the script database item
 * "currServiceHash" (the name in the server database item "SM_serviceName"); OK keeps the copy.
 */
public final class MaintServicesPage extends GBGridPage
{
	/** The values a new service starts with. */
	private static final String[][] NEW_SERVICE = { { "appletalk", "Disabled" }, { "banner", "Disabled" },
		{ "binary", "Disabled" }, { "formfeed", "Disabled" }, { "netware", "Disabled" }, { "postscript", "Disabled" },
		{ "psconvert", "Disabled" }, { "rtel", "Disabled" }, { "spx", "Disabled" }, { "soj", "none" },
		{ "eoj", "none" }, { "identification", "none" }, { "tcpport", "none" }, { "telnetport", "none" } };

	private Table serviceTable;
	TextField nameTF;
	Button addBTN, editBTN, delBTN;
	/**
	 * The hash from server.get("service"). Add, Edit and Delete change it, and
	 * generateConfiguration sets it back whole.
	 */
	private JMSHashtable services;
	/**
	 * Names of services the server listed that were deleted here, each mapped to Server.NO_VALUE.
	 */
	private Hashtable deleted;

	public void layoutPage()
	{
		LinkLabel prompt = new LinkLabel("Add, edit, and delete the <ServiceDef|services> of this " + script.getFamily()
			+ ". To add one, enter its name and click 'Add...'.", 5, 5, 0);
		// Three columns, 16, 14 and 24 wide: name, TCP or Telnet port, and ports.
		serviceTable = new Table(3, new int[] { 16, 14, 24 }, new String[] { "Service", "TCP/Telnet Port", "Ports" }, 1);
		serviceTable.setVisibleRows(6);
		nameTF = new TextField(16);
		addBTN = new Button("Add...");
		editBTN = new Button("Edit...");
		delBTN = new Button("Delete");
		editBTN.setEnabled(false);
		delBTN.setEnabled(false);
		Panel buttons = new Panel();
		buttons.add(nameTF);
		buttons.add(addBTN);
		buttons.add(editBTN);
		buttons.add(delBTN);
		gbc.insets = new Insets(4, 4, 4, 4);
		setToGrid(new Rectangle(0, 0, 1, 1), prompt);
		setToGrid(new Rectangle(0, 1, 1, 1), serviceTable);
		setToGrid(new Rectangle(0, 2, 1, 1), buttons);
	}

	public String getDisplayName()
	{
		return "Services";
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void setDefaults()
	{
		services = (JMSHashtable)server.get("service");
		deleted = new Hashtable();
		serviceTable.deleteAllRows();
		String[] names = server.listChildren("service");
		// A null name list leaves the table empty.
		for (int i = 0; names != null && i < names.length; i++)
			setRow(names[i]);
	}

	public void generateConfiguration()
	{
		for (Enumeration e = deleted.keys(); e.hasMoreElements();)
			server.markForDelete("service." + e.nextElement());
		server.set("service", services);
	}

	private void setRow(String name)
	{
		JMSHashtable h = (JMSHashtable)services.get(name);
		int row = -1;
		// If the name is not in the table, a row is appended for it; an existing row is
		// overwritten.
		for (int i = 0; i < serviceTable.countRows(); i++)
			if (serviceTable.getCellString(i, 0).equals(name))
				row = i;
		if (row < 0)
		{
			serviceTable.addRows(1);
			row = serviceTable.countRows() - 1;
		}
		String tcp = (String)h.get("tcpport");
		// With tcpport "none" and telnetport "2001", the column shows "2001". With neither set, it
		// is empty.
		if (tcp == null || tcp.equalsIgnoreCase("none"))
			tcp = (String)h.get("telnetport");
		String ports = (String)h.get("ports");
		serviceTable.setCellString(row, 0, name);
		serviceTable.setCellString(row, 1, tcp == null ? "" : tcp);
		serviceTable.setCellString(row, 2, ports == null ? "" : ports);
	}

	/**
	 * Opens the service editor on a copy of the settings; true when OK kept them.
	 */
	boolean edit(String name, JMSHashtable settings)
	{
		// Only top-level keys are copied, so the dialog's tabs work on the copy, and settings
		// stays as it was unless OK.
		JMSHashtable copy = new JMSHashtable(settings.size() + 1);
		for (Enumeration e = settings.keys(); e.hasMoreElements();)
		{
			Object k = e.nextElement();
			copy.put(k, settings.get(k));
		}
		// The name goes to the server database and the copy to the script database, the two places
		// the dialog's tabs read.
		server.addItemToDatabase("SM_serviceName", name);
		script.setDatabaseItem("currServiceHash", copy);
		MaintSRVEditDialog dlg = new MaintSRVEditDialog(script);
		dlg.setVisible(true);
		// valid is read after setVisible returns; false leaves the hash and table unchanged.
		if (!dlg.valid)
			return false;
		services.put(name, copy);
		return true;
	}

	public void buttonClicked(Object target, String name)
	{
		int row = serviceTable.getSelectedRow();
		if (target == addBTN)
		{
			// " lpt1 " becomes "LPT1" before the service spec check, and that is the name used
			// from then on.
			String service = nameTF.getText().trim().toUpperCase();
			if (!server.getTypeSpec("service").check(service))
			{
				TypeSpec.DisplayErrorDialog(window, "service name");
				nameTF.requestFocus();
				nameTF.selectAll();
				return;
			}
			// Adding a name that already exists edits its current settings; a new name starts from
			// NEW_SERVICE.
			JMSHashtable h = (JMSHashtable)services.get(service);
			if (h == null)
			{
				h = new JMSHashtable(NEW_SERVICE.length + 1);
				for (int i = 0; i < NEW_SERVICE.length; i++)
					h.put(NEW_SERVICE[i][0], NEW_SERVICE[i][1]);
			}
			if (edit(service, h))
			{
				// Re-adding a name deleted earlier cancels its pending delete.
				deleted.remove(service);
				setRow(service);
				nameTF.setText("");
			}
		}
		else if (target == editBTN && row >= 0)
		{
			String service = serviceTable.getCellString(row, 0);
			if (edit(service, (JMSHashtable)services.get(service)))
				setRow(service);
		}
		else if (target == delBTN && row >= 0)
		{
			String service = serviceTable.getCellString(row, 0);
			services.remove(service);
			// Only services the server lists are marked for delete; a service added here and
			// deleted before saving is simply dropped.
			if (java.util.Arrays.asList(server.listChildren("service")).contains(service))
				deleted.put(service, Server.NO_VALUE);
			serviceTable.deleteRows(row, 1);
			// The deleted row was the selection, so both buttons are disabled until a row is
			// chosen again.
			editBTN.setEnabled(false);
			delBTN.setEnabled(false);
		}
	}

	public void handleUserAction(Event evt)
	{
		// For these two table event ids, Edit and Delete are enabled only while the table reports
		// selected rows.
		if (evt.target == serviceTable && (evt.id == 5016 || evt.id == 5005))
		{
			boolean selected = serviceTable.getSelectedRows() != null;
			editBTN.setEnabled(selected);
			delBTN.setEnabled(selected);
		}
	}
}
