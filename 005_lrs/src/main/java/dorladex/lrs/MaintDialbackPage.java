/*
 * Keeps the page's working copy of the dialback users in a hash taken from the server: each user
 * maps to a small hash holding "telephone". The table mirrors that copy. The buttons edit the hash
 * and the table together, through DBDialog for adds and edits. Users stored on the server and
 * deleted here are collected in a set. generateConfiguration marks those users for delete before
 * it writes back the whole hash and the bypass state. setDefaults must run first, because it
 * creates both the hash reference and the deleted set.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Rectangle;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * The dialback users list (user and telephone number, or BYPASS) and the dialback bypass setting.
 * Users are added and edited with DBDialog; the whole list is written back as one hash.
 */
public final class MaintDialbackPage extends GBGridPage
{
	private Table userTable;
	private Button addBTN, editBTN, delBTN;
	private JMCheckbox bypassCB;
	private JMSHashtable users;
	/** Stored users deleted on this page; they are marked for delete at generateConfiguration. */
	private java.util.Hashtable deleted;

	public void layoutPage()
	{
		LinkLabel prompt = new LinkLabel("Edit the list of <DialbackUser|dialback users>. The " + script.getFamily()
			+ " calls these users back at the telephone number given.", 5, 5, 0);
		userTable = new Table(2, new int[] { 16, 24 }, new String[] { "User", "Telephone" }, 1);
		userTable.setVisibleRows(6);
		addBTN = new Button("Add User...");
		editBTN = new Button("Edit User...");
		delBTN = new Button("Delete User");
		// Edit and delete stay disabled until handleUserAction sees a row selected.
		editBTN.setEnabled(false);
		delBTN.setEnabled(false);
		Panel buttons = new Panel();
		buttons.add(addBTN);
		buttons.add(editBTN);
		buttons.add(delBTN);
		bypassCB = new JMCheckbox("Enable <DialbackBypass|dialback bypass>");

		gbc.insets = new java.awt.Insets(4, 4, 4, 4);
		setToGrid(new Rectangle(0, 0, 1, 1), prompt);
		setToGrid(new Rectangle(0, 1, 1, 1), userTable);
		setToGrid(new Rectangle(0, 2, 1, 1), buttons);
		setToGrid(new Rectangle(0, 3, 1, 1), bypassCB);
	}

	public String getDisplayName()
	{
		return "Dialback";
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void setDefaults()
	{
		users = (JMSHashtable)server.get("dialback.user");
		deleted = new java.util.Hashtable();
		userTable.deleteAllRows();
		String[] names = server.listChildren("dialback.user");
		// The table is filled from the server's child list, with each telephone looked up in the
		// users hash.
		for (int i = 0; names != null && i < names.length; i++)
			setRow(-1, names[i], (String)((JMSHashtable)users.get(names[i])).get("telephone"));
		// Only "Enabled" (ignoring case) checks the box.
		bypassCB.setState(((String)server.get("dialback.bypass")).equalsIgnoreCase("Enabled"));
	}

	public void generateConfiguration()
	{
		// Deletes go out before the full hash is set.
		for (java.util.Enumeration e = deleted.keys(); e.hasMoreElements();)
			server.markForDelete("dialback.user." + e.nextElement());
		server.set("dialback.user", users);
		server.set("dialback.bypass", bypassCB.getState() ? "Enabled" : "Disabled");
	}

	private void setRow(int row, String user, String phone)
	{
		if (row < 0)
		{
			userTable.addRows(1);
			row = userTable.countRows() - 1;
		}
		userTable.setCellString(row, 0, user);
		userTable.setCellString(row, 1, phone);
	}

	private void putUser(String user, String phone)
	{
		// A new one-entry hash replaces the user's old one, so any other key it held is dropped.
		JMSHashtable h = new JMSHashtable(1);
		h.put("telephone", phone);
		users.put(user, h);
	}

	public void buttonClicked(Object target, String name)
	{
		// Read once for all branches; edit and delete do nothing when no row is selected.
		int row = userTable.getSelectedRow();
		if (target == addBTN)
		{
			DBDialog dlg = new DBDialog(script, null, null, userTable);
			dlg.setVisible(true);
			if (dlg.valid)
			{
				// Re-adding a user deleted earlier in this visit cancels that pending delete.
				deleted.remove(dlg.userName);
				putUser(dlg.userName, dlg.telephone);
				// A negative overwrite makes setRow append a new row; otherwise setRow rewrites
				// the given row.
				setRow(dlg.overwrite, dlg.userName, dlg.telephone);
			}
		}
		else if (target == editBTN && row >= 0)
		{
			String user = userTable.getCellString(row, 0);
			DBDialog dlg = new DBDialog(script, user, userTable.getCellString(row, 1), userTable);
			dlg.setVisible(true);
			if (dlg.valid)
			{
				// The user name is kept from the table, so an edit changes only the telephone.
				putUser(user, dlg.telephone);
				setRow(row, user, dlg.telephone);
			}
		}
		else if (target == delBTN && row >= 0)
		{
			String user = userTable.getCellString(row, 0);
			users.remove(user);
			// Only users stored on the server are queued for delete; one added and removed on this
			// page just leaves the hash.
			if (java.util.Arrays.asList(server.listChildren("dialback.user")).contains(user))
				deleted.put(user, Server.NO_VALUE);
			userTable.deleteRows(row, 1);
			editBTN.setEnabled(false);
			delBTN.setEnabled(false);
		}
	}

	public void handleUserAction(Event evt)
	{
		// Only these two table event ids change the selection; both buttons follow whether any row
		// is selected.
		if (evt.target == userTable && (evt.id == 5016 || evt.id == 5005))
		{
			boolean selected = userTable.getSelectedRows() != null;
			editBTN.setEnabled(selected);
			delBTN.setEnabled(selected);
		}
	}
}
