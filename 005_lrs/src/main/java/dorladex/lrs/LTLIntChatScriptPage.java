package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/************************************
 * LRS page to build, load and save the chat script used
 * when connecting to the remote site.
 *
 */
public final class LTLIntChatScriptPage extends GBGridPage {
	/**
	 * Shown in the timeout column of any loaded "fail" line, whatever timeout was stored for it.
	 */
	private final static String NOT_APPLICABLE = "N/A";

	private Table theTable;
	private Button 			  addBTN, editBTN, deleteBTN, upBTN, downBTN, loadBTN, saveBTN;

	/****************************
	 * Do the page layout.
	 */
	public void layoutPage() {
		Panel	center  = new Panel();

		center.setLayout(new BorderLayout());

		LinkLabel prompt = new LinkLabel("<ChatScript|Chat Scripts> automate the login sequence " +
					 "for connecting to the remote network.\n\n" +
					 "Use the 'Add Row...' button to add a new line to the chat script. Use the 'Edit Row...'\n" +
					 "button to modify the selected row.  Use the 'Delete' button to remove the selected row from\n" +
					 "the chat script. Use the 'Move Up' and 'Move Down' buttons to change the position of the\n" +
					 "selected row.", 0, 4, 0);

		int    colWidths[] = {
		    10, 20, 40
		};
		String colHeaders[] = {
		    "Timeout", "Command", "Argument"
		};
		theTable = new Table(3, colWidths, colHeaders, 1);

		theTable.setVisibleRows(4);

		addBTN	  = new Button("Add Row...");
		editBTN   = new Button("Edit Row...");
		deleteBTN = new Button("Delete");
		upBTN	  = new Button("Move Up");
		downBTN   = new Button("Move Down");
		loadBTN   = new Button("Load...");
		saveBTN   = new Button("Save...");

		upBTN.setEnabled(false);
		downBTN.setEnabled(false);
		addBTN.setEnabled(true);
		editBTN.setEnabled(false);
		deleteBTN.setEnabled(false);

		Panel eastPanel = new Panel();
		eastPanel.setLayout(new GridLayout(0, 1));
		eastPanel.add(addBTN);
		eastPanel.add(editBTN);
		eastPanel.add(deleteBTN);
		eastPanel.add(upBTN);
		eastPanel.add(downBTN);

		Panel loadSavePanel = new Panel();
		loadSavePanel.setLayout(new FlowLayout());

		LinkLabel lsPrompt = new LinkLabel("Use these buttons to load and save complete " +
					 "chat scripts from/to disk:", 5, 5, 0);
		loadSavePanel.add(lsPrompt);
		loadSavePanel.add(loadBTN);
		loadSavePanel.add(saveBTN);

		center.add("North", prompt);
		center.add("Center", theTable);
		center.add("East",  eastPanel);
		center.add("South", loadSavePanel);
		setToGrid(new Rectangle(0, 0, 5, 5), center, GridBagConstraints.WEST, 0);
	} // layoutPage

private String getSiteName() 	{
	return server.getItemFromDatabase("LTLIntSiteName");
}

	/***********************
	 * Enable or disable the row buttons as the table selection changes.
	 * @param evt The event which happened.
	 */
public void handleUserAction(Event evt) {
	// Add stays enabled in both branches; only the buttons that need a selected row follow these
	// events.
	if (evt.id == 5016) {
		editBTN.setEnabled(true);
		deleteBTN.setEnabled(true);

		handleUpDownEnableDisable(theTable.getSelectedRow());
	} else if (evt.id == 5005) {
		editBTN.setEnabled(false);
		deleteBTN.setEnabled(false);
		upBTN.setEnabled(false);
		downBTN.setEnabled(false);
	}
} // handleUserAction

	/*************************
	 * Handle a button event.
	 * @param target Which button was clicked.
	 * @param name The button's name.
	 */
public void buttonClicked(Object target, String name) {
	// The row may be negative when nothing is selected; newRow clamps that to 0, and the other row
	// actions rely on their buttons being disabled then.
	int row = theTable.getSelectedRow();
	if (target == deleteBTN) {
		deleteRow(row);
	} else if (target == editBTN) {
		editRow(row);
	} else if (target == addBTN) {
		newRow(row);
	} else if (target == upBTN) {
		// Up is only enabled for row > 0, so row2 is never negative here.
		int row2 = row - 1;
		swapRows(row, row2);
		// The selection follows the moved row, so repeated clicks keep moving the same entry.
		theTable.selectRow(row2, true);
		theTable.scrollToRow(row2);
		handleUpDownEnableDisable(row2);
	} else if (target == downBTN) {
		// Down is only enabled while row + 1 < countRows(), so row2 stays inside the table.
		int row2 = row + 1;
		swapRows(row, row2);
		theTable.selectRow(row2, true);
		theTable.scrollToRow(row2);
		handleUpDownEnableDisable(row2);
	} else if (target == loadBTN) {
		loadChatScript();
	} else if (target == saveBTN) {
		saveChatScript();
	}
}	// buttonclicked

private void loadChatScript() {
	FileDialog dilg = new FileDialog(window, "Load chat script:", FileDialog.LOAD);
	dilg.setVisible(true);
	String filename = dilg.getFile();
	if (filename != null) {
		String dir = dilg.getDirectory();
		File f = new File(dir + filename);
		if (f.exists()) {
			try {
				// The file is expected to have the shape buildHashForTable writes, with the rows
				// under "line".
				JMSHashtable hash = (JMSHashtable) server.loadFromDiskHash(f, "chat script");
				if (hash != null) {
					setTableFromHash((JMSHashtable) hash.get("line"));
				}
			} catch (FileNotFoundException e) {
				// This is only reached if the file disappears between the exists check and the
				// read.
				Debug.report("hugh! The file.exists check failed?");
			} catch (IOException e) {
				Debug.printStackTrace(e);
			}
		} else {
			ButtonDialog.Report(window, "File Error", "File '" + filename + "' could not"
					+ " be read. Check to make sure\n" + "you typed in the correct "
					+ "filename and try again.");
		}

	}
}

private void saveChatScript() {
	FileDialog dilg = new FileDialog(window, "Save chat script as...", FileDialog.SAVE);
	dilg.setVisible(true);
	String filename = dilg.getFile();
	// Unlike loading, an empty name is also rejected here.
	if ((filename != null) && (filename.length() > 0)) {
		String dir = dilg.getDirectory();
		File f = new File(dir + filename);
		JMSHashtable hash = buildHashForTable();
		try {
			if (server.saveToDiskHash(f, hash, "chat script") == false) {
				Debug.report("Failed to saved chat script!");
			} else {
				Debug.report("Successfully saved.");
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}
}

	/**************************
	 * Turn the current table into a hash that can be given
	 * to the server for saving to disk.
	 */
private JMSHashtable buildHashForTable() {
	// The saved shape is {"line": {"1": row, "2": row, ...}}, each row holding command, string and
	// timeout. Keys are 1-based, so table row 0 is saved as "1".
	JMSHashtable hash = new JMSHashtable(theTable.countRows());

	for (int i = 0; i < theTable.countRows(); i++) {
		JMSHashtable ht = new JMSHashtable(3);
		String tmo = theTable.getCellString(i, 0);
		String cmd = theTable.getCellString(i, 1);
		String str = theTable.getCellString(i, 2);

		ht.put("command", cmd);
		ht.put("string", str);
		ht.put("timeout", tmo);
		hash.put("" + (i + 1), ht);
	}

	JMSHashtable res = new JMSHashtable(1);

	res.put("line", hash);

	return res;
}

	/************************
	 * Handle the enabling and disabling of the up and down buttons,
	 * from the currently selected row.
	 * @param row The row selected.
	 */
private void handleUpDownEnableDisable(int row) {
	// With 3 rows, row 0 allows only Down, row 2 allows only Up, and row -1 allows neither Up nor
	// (once the table is empty) Down.
	upBTN.setEnabled(row > 0);
	downBTN.setEnabled(row + 1 < theTable.countRows());
}

	/*********************************
	 * Deletes the given row and adjusts the selected row in the table.
	 * @param row The row to delete.
	 */
private void deleteRow(int row) {
	theTable.deleteRows(row, 1);
	// If the last row was deleted, the selection moves to the new last row. With 3 rows, deleting
	// row 2 selects row 1. An emptied table leaves row at -1 and nothing selected.
	if (row >= theTable.countRows()) {
		row--;
	}
	if (row >= 0) {
		theTable.selectRow(row, true);
	}
	// The following up/down update sees row -1 and 0 rows, so every row button stays off.
	if (theTable.countRows() < 1) {
		editBTN.setEnabled(false);
		deleteBTN.setEnabled(false);
		upBTN.setEnabled(false);
		downBTN.setEnabled(false);
	}
	handleUpDownEnableDisable(row);
}	// deleteRow

	/*******************************
	 * Edit the table row specified.
	 * @param row The row to edit.
	 */
private void editRow(int row) {
	ChatConfig config = new ChatConfig(theTable.getCellString(row, 0),
				   theTable.getCellString(row, 1),
				   theTable.getCellString(row, 2));

	config = ChatDialog.display(script, server, config);
	// The table is only changed when the dialog was not cancelled.
	if (config.cancelled == false) {
		theTable.setCellString(row, 0, config.timeout);
		theTable.setCellString(row, 1, config.command);
		theTable.setCellString(row, 2, config.argument);
		theTable.selectRow(row, true);
		handleUpDownEnableDisable(row);
	}
} // editRow

	/*******************************
	 * Add a new row to the table.
	 * @param row The row to add above.
	 */
private void newRow(int row) {
	// With no selection the new line goes at the top. Otherwise it is inserted above the selected
	// row and takes that row's index.
	if (row < 0) {
		row = 0;
	}

	ChatConfig config = ChatDialog.display(script, server, null);

	if (config.cancelled == false) {
		theTable.addRows(row, 1);
		theTable.setCellString(row, 0, config.timeout);
		theTable.setCellString(row, 1, config.command);
		theTable.setCellString(row, 2, config.argument);
		theTable.selectRow(row, true);
		handleUpDownEnableDisable(row);
	}
} // newRow

	/*******************************
	 * Swap the given rows.
	 * @param row1 The first row.
	 * @param row2 The second row.
	 */
private void swapRows(int row1, int row2) {
	// All three columns (timeout, command, argument) move together, so each line stays intact.
	for (int i = 0; i < 3; i++) {
		String saveValue = theTable.getCellString(row1, i);

		theTable.setCellString(row1, i, theTable.getCellString(row2, i));
		theTable.setCellString(row2, i, saveValue);
	}
}	// swaprows

	/**********************
	 * Tweak the window when the page is first set up.
	 */
public void setupWindow() {
	window.leftButton.setEnabled(true);
	window.rightButton.setEnabled(true);
	window.validate();
}

	/******************************
	 * Make sure the values entered by the user are OK.
	 * @return true if everything is OK for synchronization.
	 */
public boolean validateInputs() {
	return true;
}

	/*************************************
	 * Write out the desired configuration to our server brain.
	 */
public void generateConfiguration() {
	String pageName = getClass().getName();

	server.addSummaryHeader(0, "Site Chat Script", pageName);
	for (int i = 0; i < theTable.countRows(); i++) {
		JMSHashtable ht = new JMSHashtable(3);
		String tmo = theTable.getCellString(i, 0);
		String cmd = theTable.getCellString(i, 1);
		String str = theTable.getCellString(i, 2);

		ht.put("command", cmd);
		ht.put("string", str);
		ht.put("timeout", tmo);

		// For example, timeout "30", command "send", argument "x" gives "timeout 30 send x", while
		// a "fail" line gives just "fail x".
		String line = new String();

		if (cmd.equalsIgnoreCase("fail") == false) {
			line += "timeout " + tmo + " ";
		}
		line += cmd + " " + str;

		// The same 1-based key layout that setDefaults reads back as a whole under "...chat
		// script.line".
		server.set("site." + getSiteName() + ".chat script.line." + (i + 1), ht);
		int ref = server.addSummaryValue(1, "Chat Line " + (i + 1), line, pageName);
		server.addSetAction(ref, theTable, "" + (i + 1));
	}
} // generateconfiguration

	/*****************************
	 * Set the default values for widgets.
	 */
public void setDefaults() {
	try {
		// If the key is missing, the table keeps whatever rows it already has.
		JMSHashtable chat = (JMSHashtable) server.get("site." + getSiteName() + ".chat script.line");

		setTableFromHash(chat);
	} catch (NoSuchKeyNodeError e) {}
}

private void setTableFromHash(JMSHashtable chatHash) {
		// The table is cleared before the null check, so a null hash leaves it empty.
		theTable.deleteAllRows();
		if (chatHash == null) return;		

		try {
			// Keys must run without gaps from "1" to size(). With keys 1, 2 and 4 the size is 3,
			// so key 3 is missing, loading stops, and only the first two lines remain.
			for (int i = 1; i <= chatHash.size(); i++) {
				JMSHashtable line = (JMSHashtable) chatHash.get("" + i);
				if (line == null) {
					throw new NoSuchKeyNodeError();
				}
				String cmd = (String) line.get("command");
				String tmo = (String) line.get("timeout");
				String str = (String) line.get("string");


				// Rows are appended one at a time, so line i always lands in table row i - 1.
				theTable.addRows(1);
				if (cmd.equalsIgnoreCase("fail")) {
					tmo = NOT_APPLICABLE;
				}
				theTable.setCellString(i - 1, 0, tmo);
				theTable.setCellString(i - 1, 1, cmd);
				theTable.setCellString(i - 1, 2, str);
			}
		} catch (NoSuchKeyNodeError e) {
			Debug.printStackTrace(e);
		}
	} // setTableFromHash

	/**************************
	 * Return our display name.
	 */
	public String getDisplayName() {
		return "Chat Script Setup";
	}

	/*******************************
	 * Return the next page in the world from us.
	 */
	public Page nextPage() {
		return super.getPage("LTLIntPortsPage");
	}
}
