/*
 * Edits the SNMP communities, each a hash holding an "access" value. They are kept in communities,
 * the "snmp" hash read from the server, and shown in a two-column table. setDefaults must run
 * first, because it reads that hash, clears the table and starts the deleted set.
 * generateConfiguration marks each queued deletion and then sets the whole communities hash.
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
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Table;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * The SNMP communities and their access (read, both = read/write, none). A community is added or
 * changed from the fields under the table, and deleted with the Delete button.
 */
public final class MaintSNMPPage extends GBGridPage
{
	/** The access values of the tree and their names in the table, index for index. */
	private static final String[] ACCESS = { "read", "both", "none" };
	/**
	 * ACCESS and ACCESS_NAMES run in parallel. The table and the choice show the names, while
	 * communities stores the access values.
	 */
	private static final String[] ACCESS_NAMES = { "Read-Only", "Read-Write", "None" };

	private Table commTable;
	private TextField nameTF;
	private JMChoice accessCH;
	private Button setBTN, delBTN;
	/**
	 * Changed directly by Add/Change and Delete, then sent whole by generateConfiguration.
	 */
	private JMSHashtable communities;
	/**
	 * Holds communities that the tree listed and that have since been deleted, each mapped to
	 * Server.NO_VALUE.
	 */
	private Hashtable deleted;

	public void layoutPage()
	{
		LinkLabel prompt = new LinkLabel("Edit the <SNMPCommunity|SNMP communities> of this " + script.getFamily()
			+ ". Select a row to change or delete it.", 5, 5, 0);
		commTable = new Table(2, new int[] { 18, 12 }, new String[] { "Community", "Access" }, 1);
		commTable.setVisibleRows(6);
		nameTF = new TextField(16);
		accessCH = new JMChoice(ACCESS_NAMES);
		setBTN = new Button("Add/Change");
		delBTN = new Button("Delete");
		// Delete stays disabled until a table row is selected.
		delBTN.setEnabled(false);
		Panel entry = new Panel();
		entry.add(new LinkLabel("Community:", 2, 2, 0));
		entry.add(nameTF);
		entry.add(new LinkLabel("Access:", 2, 2, 0));
		entry.add(accessCH);
		entry.add(setBTN);
		entry.add(delBTN);

		gbc.insets = new Insets(4, 4, 4, 4);
		setToGrid(new Rectangle(0, 0, 1, 1), prompt);
		setToGrid(new Rectangle(0, 1, 1, 1), commTable);
		setToGrid(new Rectangle(0, 2, 1, 1), entry);
	}

	public String getDisplayName()
	{
		return "SNMP Communities";
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void setDefaults()
	{
		communities = (JMSHashtable)server.get("snmp");
		deleted = new Hashtable();
		commTable.deleteAllRows();
		String[] names = server.listChildren("snmp");
		for (int i = 0; names != null && i < names.length; i++)
			setRow(names[i], (String)((JMSHashtable)communities.get(names[i])).get("access"));
	}

	public void generateConfiguration()
	{
		for (Enumeration e = deleted.keys(); e.hasMoreElements();)
			server.markForDelete("snmp." + e.nextElement());
		server.set("snmp", communities);
	}

	/**
	 * Names are matched exactly, case-sensitively; the method returns -1 when the name has no row.
	 */
	private int findRow(String name)
	{
		for (int i = 0; i < commTable.countRows(); i++)
			if (commTable.getCellString(i, 0).equals(name))
				return i;
		return -1;
	}

	private void setRow(String name, String access)
	{
		// An existing row is updated in place, so adding the same name twice never makes two rows.
		int row = findRow(name);
		if (row < 0)
		{
			commTable.addRows(1);
			row = commTable.countRows() - 1;
		}
		commTable.setCellString(row, 0, name);
		// Example: "BOTH" matches "both" and shows "Read-Write". An access value not in ACCESS
		// leaves the Access cell as it was.
		for (int i = 0; i < ACCESS.length; i++)
			if (ACCESS[i].equalsIgnoreCase(access))
				commTable.setCellString(row, 1, ACCESS_NAMES[i]);
	}

	/**
	 * Adds or changes the community in the fields; a bad name is refused with the error dialog.
	 */
	void setCommunity()
	{
		String name = nameTF.getText().trim();
		if (!server.getTypeSpec("snmp").check(name))
		{
			TypeSpec.DisplayErrorDialog(window, "community name");
			nameTF.requestFocus();
			nameTF.selectAll();
			return;
		}
		// The choice index maps to the tree value, so Read-Write (index 1) becomes "both".
		String access = ACCESS[accessCH.getSelectedIndex()];
		JMSHashtable h = new JMSHashtable(1);
		h.put("access", access);
		// A fresh hash replaces any earlier entry for the name, so Add/Change both adds and
		// changes.
		communities.put(name, h);
		// Re-adding a deleted community cancels its pending deletion.
		deleted.remove(name);
		setRow(name, access);
	}

	public void buttonClicked(Object target, String name)
	{
		if (target == setBTN)
			setCommunity();
		else if (target == delBTN)
		{
			int row = commTable.getSelectedRow();
			if (row < 0)
				return;
			String comm = commTable.getCellString(row, 0);
			communities.remove(comm);
			// A deletion is queued only when the tree listing has the name. A community added and
			// deleted in the same session is simply dropped.
			if (java.util.Arrays.asList(server.listChildren("snmp")).contains(comm))
				deleted.put(comm, Server.NO_VALUE);
			commTable.deleteRows(row, 1);
			// After a delete, a new row must be selected before the next one.
			delBTN.setEnabled(false);
		}
	}

	public void handleUserAction(Event evt)
	{
		if (evt.target == commTable && (evt.id == 5016 || evt.id == 5005))
		{
			int row = commTable.getSelectedRow();
			delBTN.setEnabled(commTable.getSelectedRows() != null);
			if (commTable.getSelectedRows() != null && row >= 0)
			{
				nameTF.setText(commTable.getCellString(row, 0));
				// The choice is selected by display name, such as "Read-Only", which matches its
				// items.
				accessCH.select(commTable.getCellString(row, 1));
			}
		}
	}
}
