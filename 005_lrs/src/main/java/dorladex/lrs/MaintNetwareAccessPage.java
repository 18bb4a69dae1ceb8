/*
 * Edits the list of NetWare file server names under netware.access. The page keeps the visible
 * list plus two pending sets: names added and names deleted since setDefaults. setDefaults must
 * run first, because it creates both sets and fills the list from the tree. generateConfiguration
 * then marks each deleted name and sets only the added ones.
 */
package dorladex.lrs;

import java.awt.Button;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * The NetWare file server access list: the file servers whose users may use this server.
 */
public final class MaintNetwareAccessPage extends GBGridPage
{
	private List accessList;
	private TextField nameTF;
	private Button addBTN, delBTN;
	/**
	 * Keys are server names and values are Server.NO_VALUE. The button logic never leaves a name
	 * in both sets at once.
	 */
	private Hashtable added, deleted;

	public void layoutPage()
	{
		LinkLabel prompt = new LinkLabel("Edit the <NWAccess|file server access list>:", 5, 5, 0);
		accessList = new List(8, false);
		nameTF = new TextField(24);
		addBTN = new Button("Add");
		delBTN = new Button("Delete");
		Panel entry = new Panel();
		entry.add(nameTF);
		entry.add(addBTN);
		entry.add(delBTN);
		gbc.insets = new Insets(4, 4, 4, 4);
		setToGrid(new Rectangle(0, 0, 1, 1), prompt);
		setToGrid(new Rectangle(0, 1, 1, 1), accessList);
		setToGrid(new Rectangle(0, 2, 1, 1), entry);
	}

	public String getDisplayName()
	{
		return "NetWare Access";
	}

	public boolean validateInputs()
	{
		return true;
	}

	public void setDefaults()
	{
		added = new Hashtable();
		deleted = new Hashtable();
		accessList.removeAll();
		String[] names = server.listChildren("netware.access");
		for (int i = 0; names != null && i < names.length; i++)
			accessList.add(names[i]);
	}

	public void generateConfiguration()
	{
		// Each deleted name is marked under its own path, netware.access.<name>.
		for (Enumeration e = deleted.keys(); e.hasMoreElements();)
			server.markForDelete("netware.access." + e.nextElement());
		// Only names added in this session go into the hash that is set; names already in the tree
		// are not sent again. Each added name maps to an empty one-slot hash.
		JMSHashtable h = new JMSHashtable(added.size() + 1);
		for (Enumeration e = added.keys(); e.hasMoreElements();)
			h.put(e.nextElement(), new JMSHashtable(1));
		server.set("netware.access", h);
	}

	public void buttonClicked(Object target, String name)
	{
		if (target == addBTN)
		{
			// The name is trimmed and upper-cased before checking, so " fs1 " becomes "FS1".
			String fs = nameTF.getText().trim().toUpperCase();
			if (!server.getTypeSpec("netware.access").check(fs))
			{
				TypeSpec.DisplayErrorDialog(window, "file server name");
				nameTF.requestFocus();
				nameTF.selectAll();
				return;
			}
			// A name already listed, compared ignoring case, is dropped silently with no dialog.
			for (int i = 0; i < accessList.getItemCount(); i++)
				if (accessList.getItem(i).equalsIgnoreCase(fs))
					return;
			// Example: deleting FS1 that came from the tree puts it in deleted. Adding FS1 back
			// removes it from deleted and leaves added untouched, so nothing is sent for it.
			if (deleted.remove(fs) == null)
				added.put(fs, Server.NO_VALUE);
			accessList.add(fs);
			nameTF.setText("");
		}
		else if (target == delBTN && accessList.getSelectedIndex() >= 0)
		{
			String fs = accessList.getSelectedItem();
			// Deleting a name added in this session only removes it from added. Any other name is
			// queued for deletion.
			if (added.remove(fs) == null)
				deleted.put(fs, Server.NO_VALUE);
			accessList.remove(accessList.getSelectedIndex());
		}
	}
}
