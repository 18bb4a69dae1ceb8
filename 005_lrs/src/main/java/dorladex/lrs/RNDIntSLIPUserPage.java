package dorladex.lrs;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/**
 * Implements the page in the Script Wizard where a user can 
 * specify the clients who will be logging in as SLIP interfaces, and
 * who these users are.  Each user is stored with a "set slip"
 * command.
 */

public final class RNDIntSLIPUserPage extends Page {

    private String	defIdle;
    private String	defSession;
    private String	defIPStart;
    private String	defIPEnd;
    /**
     * These lists hold user names for this session. editList has users already on the server,
     * addList has new users, and delList has server users removed here. The button logic keeps
     * each name in at most one list.
     */
    private Vector	addList;
    private Vector	editList;
    private Vector	delList;
    private JMCheckbox	dialbackCB;
    private Button delBtn, addBtn, editBtn;
    private Table table;

    public void layoutPage() {
        addBtn = new Button("Add User...");
        editBtn = new Button("Edit User...");
        delBtn = new Button("Delete User");
        dialbackCB =
                new JMCheckbox("Allow users to enable <Dialback|dialback>");
        int[] colWidths = new int[2];
        String[] colHeaders = new String[2];
        colWidths[0] = 20;
        colWidths[1] = 20;
        colHeaders[0] = "Name";
        colHeaders[1] = "Dialback Telephone";

        // Column 0 holds the user name, which is also the lookup key. Column 1 holds the dialback
        // telephone, or "Disabled".
        table = new Table(2, colWidths, colHeaders, 1);	// num_cols, col_widths, headers, Table type
        table.setVisibleRowCount(5);	// rows shown at once

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c  = new GridBagConstraints();
        this.setLayout(gridbag);

        c.ipady = 2;

        LinkLabel prompt;
        prompt = new LinkLabel("Define <SLIPUsers|users> "
                + "who will be logging in as remote nodes via SLIP.",
                5, 2, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
	// Every component takes the rest of its row, so each one sits on its own line. The same
	// constraints object is reused, so this 20-pixel bottom inset also applies to the table, the
	// buttons and the checkbox.
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.insets.bottom = 20;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(table,c);
        add(table);

        // Create Button Panel
        Panel button_panel = new Panel();
        button_panel.setLayout(new FlowLayout());
        button_panel.add(addBtn);
        button_panel.add(editBtn);
        button_panel.add(delBtn);

        // NONE lets the button panel keep its preferred width instead of stretching across.
        c.fill = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(button_panel,c);
        add(button_panel);

        gridbag.setConstraints(dialbackCB,c);
        add(dialbackCB);

	// disable delete and edit buttons until something is selected
	delBtn.setEnabled(false);
	editBtn.setEnabled(false);
    }

    public String getDisplayName() {
	return("SLIP User List Setup");
    }

    public Page nextPage() {
	return(super.getPage("dorladex.FinalIntPage"));
    }

    public boolean validateInputs() {
        return(true);
    }

    /**
     * Deletes are marked first, then new users are written, then existing users are written again.
     * Edited users are in one of those two lists already, so their changes are picked up too.
     */
    public void generateConfiguration() {
	Enumeration	e;
        String		ourName;

        ourName = getClass().getName();

        server.addSummaryHeader(0, "SLIP Users", ourName);

        // first, do all the deletes

	e = delList.elements();
	while (e.hasMoreElements()) {
	    String	del;

	    del = (String)e.nextElement();

	    server.markForDelete("authentication.local.user." + del);
	    Debug.report("don't use user "+del+" anymore.");
        }

        // add all the new elements
        addListToSummary(addList, ourName);

        // add all the user records in editList
        addListToSummary(editList, ourName);
    }

    /**
     * "dialback.bypass" is written only inside this loop. If both lists are empty, that key is
     * left unchanged.
     */
    private void addListToSummary(Vector list, String pageID) {
	Enumeration e;

	e = list.elements();
	while (e.hasMoreElements()) {
	    String	n;
	    int	row;
	    int	ref;

	    n = (String)e.nextElement();

	    row = getRowForUser(n);
	    if (row == -1)
		Debug.report("couldn't find user "+n+" in the table!");
	    SLIPUser rec = (SLIPUser)table.getAttachedObject(row);

            server.set("dialback.bypass", dialbackCB.getState() ?
                    "Disabled" : "Enabled");
	    server.addSummaryValue(1, "Allow Dialback",
                    dialbackCB.getState() ? "Yes" : "No", pageID);

	    // Both branches write the same three user keys. The dialback branch also writes the
	    // telephone of a user that has one ("Disabled" marks none).
	    if (dialbackCB.getState() == true) {
		ref = server.addSummaryHeader(1, "User "
                        + n, pageID);
                server.addSetAction(ref, table, row);
                ref = server.addSummaryValue(2, "Dialback",
                        rec.telephone, pageID);
                server.addSetAction(ref, table, row);
                if (!rec.telephone.equalsIgnoreCase("Disabled"))
                    server.set("dialback.user."+n+".telephone", rec.telephone);
                server.set("authentication.local.user."+n+".commands", "set slip");
		server.set("authentication.local.user."+n+".password", rec.pwd);
		server.set("authentication.local.user."+n+".alter", "Enabled");
	    } else {
		ref = server.addSummaryValue(1, "User",
                        n, pageID);
                server.addSetAction(ref, table, row);
                server.set("authentication.local.user."+n+".commands", "set slip");
		server.set("authentication.local.user."+n+".password", rec.pwd);
		server.set("authentication.local.user."+n+".alter", "Enabled");
            }
	}
    }

    // load the existing local users that are set up for SLIP into the table
    public void setDefaults() {
	String[] s;
	int i;

	
	// The lists are reset on every load, so anything pending from before is dropped. With no local
	// users, the table and all lists stay empty.
	addList = new Vector();
	delList = new Vector();
	editList = new Vector();

	try {
	    dialbackCB.setState("Disabled".equalsIgnoreCase(
                    (String)server.get("dialback.bypass")));
	} catch (NoSuchKeyNodeError e) {
	    dialbackCB.setState(false);
	}

	s = server.listChildren("authentication.local.user");

	if (s == null || s.length <= 0)
	    return;

	for (i = 0; i < s.length; i++) {
	    // Only users set up for SLIP get a row, and they are tracked as existing (editList).
	    if (addOrSetRowForUser(s[i]))
		editList.addElement(s[i]);
	}
    }

    // gets the row for a user -- if return val == -1, then no such user is in the table.
    private int getRowForUser(String user) {
	String userStr;
	int row = -1;

	for (int i = 0; i < table.countRows(); i++) {
	    userStr = table.getCellString(i, 0);
	    if (userStr.equalsIgnoreCase(user)) {
		row = i;
		break;
	    }
	}

	return(row);
    }

    private String getUserFromRow(int row) {
	return(table.getCellString(row,0));
    }

    // given a user name, pick up its configuration and put it in the table --
    // if the user is not set up for SLIP, return false and leave the table alone.
    private boolean addOrSetRowForUser(String user) {
	SLIPUser rec;
	String value;

	rec = new SLIPUser(user);

        // first, see if the user is marked for SLIP access.  If not, return false
        // A user counts as SLIP only when its commands equal "set slip", ignoring case; a user
        // without commands (the key missing, or no value) is not one.
        try {
            value = (String)server.get("authentication.local.user." + user +
                    ".commands");
        } catch (NoSuchKeyNodeError e) {
            value = null;
        }
	if (!"set slip".equalsIgnoreCase(value))
	    return(false);
	
        // at this point, the user is enabled for SLIP, so pick off the
        // configuration

        try {
            rec.pwd = (String)server.get("authentication.local.user." + user +
                    ".password");
        } catch (NoSuchKeyNodeError e) {
        }

        try {
            value = (String)server.get("dialback.user." + user +
                    ".telephone");
            rec.telephone = value;
        } catch (NoSuchKeyNodeError e) {
            rec.telephone = "Disabled";
        }
            
	addOrSetRowForUser(user, rec);
	return(true);
    }
	

    // add or set a user record -- store the record in the table rec --
    // if the user is not in the table, add a row and set the user
    // name
    private void addOrSetRowForUser(String user, SLIPUser rec) {
	int row;

	// add or set a new user -- get the row for the user
	    
	row = getRowForUser(user);
	if (row == -1) {
	    // no row -- add a row
	    table.addRows(1);

	    if (row == -1)
		row = table.countRows() - 1;
	    table.setCellString(row,0,user);
	}

	table.setCellString(row,1,rec.telephone);

	table.attachObject(row, rec);
    }

    // handle the add, edit and delete user buttons
    public void buttonClicked(Object target, String arg) {
	String user;
	SLIPUser rec;
	int row;

	if (target == addBtn) {

	    // pop up the add dialog, get a new user
	    rec = RNDSLIPUserDialog.display(script,
                    server, null, dialbackCB.getState());
	    if (!rec.cancelled) {
		user = rec.user;

		addOrSetRowForUser(user, rec);
		user = getUserFromRow(getRowForUser(user));

		// add the user name to the records for deletion/add
		if (!editList.contains(user)) {
		    // Re-adding a user deleted earlier in this session moves it back to editList, so it is
		    // rewritten instead of deleted. A name already in editList or addList is only updated
		    // in the table.
		    if (!delList.contains(user)) {
			// means didn't exist and wasn't marked for delete.
			if (!addList.contains(user))
			    addList.addElement(user);
		    } else {
			// means we need to "unmark" removal
			delList.removeElement(user);
			editList.addElement(user);
		    }
		}
	    }
        } else if (target == delBtn) {
	    // Delete is enabled only while a row is selected, so a selection is expected here.
	    row = table.getSelectedRow();

	    // get the user for the row that is to be deleted
	    user = getUserFromRow(row);

	    // add the user to the delete list and remove any adds from list
	    if (editList.contains(user)) {
		editList.removeElement(user);
		delList.addElement(user);
	    } else if (addList.contains(user))
		addList.removeElement(user);

	    // delete from the table
	    table.deleteRows(row,1);

	    // set buttons to disabled
	    editBtn.setEnabled(false);
	    delBtn.setEnabled(false);

        } else if (target == editBtn) {
	    row = table.getSelectedRow();

	    // get the user for the row that is to be edited
	    user = getUserFromRow(row);

	    // find the record attached to the object for the row
	    rec = (SLIPUser)table.getAttachedObject(row);

	    // pop up the edit dialog
	    rec = RNDSLIPUserDialog.display(script, server,
                    rec, dialbackCB.getState());
	    // Only the telephone cell and the attached record change. The name cell and the lists stay
	    // as they were.
	    if (!rec.cancelled) {
		table.setCellString(row, 1, rec.telephone);
		table.attachObject(row, rec);
	    }
	}
    }

    // enable/disable the edit/delete buttons accordingly
    public void handleUserAction(Event evt) {
	// For these two event ids, Edit and Delete are enabled exactly when at least one row is
	// selected.
	if (evt.id == 5016 ||
                evt.id == 5005) {
	    if (table.getSelectedRows() == null) {
		delBtn.setEnabled(false);
		editBtn.setEnabled(false);
	    } else {
		delBtn.setEnabled(true);
		editBtn.setEnabled(true);
	    }
	}

	else if (evt.id == Event.ACTION_EVENT)
	    if (evt.target == dialbackCB) {
		boolean db;

		// The event argument carries the checkbox's new state.
		db = ((Boolean)evt.arg).booleanValue();
		if (db == false)
		    dialbackChange(false);
		else
		    dialbackChange(true);
	    }
    }

    /**
     * Turning dialback off shows "Disabled" in every row but keeps each record's telephone. That
     * is why turning it back on can restore the numbers from the attached records.
     */
    private void dialbackChange(boolean state) {
	int r;

	for (r = 0; r < table.countRows(); r++) {
	    if (state) {
		SLIPUser user = (SLIPUser)table.getAttachedObject(r);
		table.setCellString(r, 1, user.telephone);
	    } else {
		table.setCellString(r, 1, "Disabled");
	    }
	}
    }
}
