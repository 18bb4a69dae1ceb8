/*
 * Wizard page that edits a site's chat script as a three-column table of timeout, command and
 * argument, one row per script line. Button clicks go through buttonClicked to helpers that add,
 * edit, delete or reorder the selected row, and each helper ends in handleUpDownEnableDisable so
 * that Move Up and Move Down match the new selection. Scripts move between the table and a nested
 * hash keyed "1" to "n", each entry holding command, string and timeout. buildHashForTable and
 * setTableFromHash convert that hash for disk files, while setDefaults and generateConfiguration
 * read and write the same shape on the server under the site name. layoutPage must run first
 * because every other method uses the table and buttons it creates.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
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
import java.util.Hashtable;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/**
 * The Chat Script Page for the ISP Connection Wizard.
 */
public final class ISPIntChatScriptPage extends dorladex.dorladex.GBGridPage {
  private static final String NOT_APPLICABLE="N/A";
  
  private Table theTable;
  private Button addBTN, editBTN, deleteBTN, upBTN, downBTN, loadBTN, saveBTN;
  
  
  public void layoutPage() {
    Panel center = new Panel();
    center.setLayout(new BorderLayout());
    
    LinkLabel prompt=new LinkLabel("<ChatScript|Chat Scripts> automate the login sequence for connecting to the remote network.\n\n" +
                    "Use the 'Add Row...' button to add a new line to the chat script. Use the 'Edit Row...'\n" +
                    "button to modify the selected row.  Use the 'Delete' button to remove the selected row from\n" +
                    "the chat script. Use the 'Move Up' and 'Move Down' buttons to change the position of the\n" +
                    "selected row.",0,4,0);
    // Widths follow the header order of Timeout, Command and Argument.
    int[] colWidths={10,20,40};
    String[] colHeaders=new String[3];
    colHeaders[0]="Timeout";
    colHeaders[1]="Command";
    colHeaders[2]="Argument";

    
    theTable=new Table(3,colWidths,colHeaders,1);
    theTable.setVisibleRows(4);
    
    addBTN = new Button("Add Row...");
    editBTN = new Button("Edit Row...");
    deleteBTN = new Button("Delete");
    upBTN = new Button("Move Up");
    downBTN = new Button("Move Down");
    loadBTN = new Button("Load...");
    saveBTN = new Button("Save...");
    // Only Add starts enabled because a new table has no selected row; handleUserAction enables
    // Edit, Delete and the move buttons once a row is chosen.
    upBTN.setEnabled(false);
    downBTN.setEnabled(false);
    addBTN.setEnabled(true);
    editBTN.setEnabled(false);
    deleteBTN.setEnabled(false);
    Panel eastPanel = new Panel();
    eastPanel.setLayout(new GridLayout(0,1));
    eastPanel.add(addBTN);
    eastPanel.add(editBTN);
    eastPanel.add(deleteBTN);
    eastPanel.add(upBTN);
    eastPanel.add(downBTN);
    
    Panel loadSavePanel = new Panel();
    loadSavePanel.setLayout(new FlowLayout());
    LinkLabel lsPrompt = new LinkLabel("Use these buttons to load and save complete chat scripts from/to disk:",5,5,0);
    loadSavePanel.add(lsPrompt);
    loadSavePanel.add(loadBTN);
    loadSavePanel.add(saveBTN);
    
    center.add("North",prompt);
    center.add("Center",theTable);
    center.add("East",eastPanel);
    center.add("South",loadSavePanel);
    
    setToGrid(new Rectangle(0, 0, 5, 5) ,center, GridBagConstraints.WEST, GridBagConstraints.NONE);
  }

	/**
	 * The site name is read from the database on every call rather than cached, so a name changed
	 * elsewhere in the wizard is picked up.
	 */
	private String getSiteName(){
		return((String)server.getItemFromDatabase("ISPSiteName"));
	}   

  public void handleUserAction(Event evt) {
    // One event id turns on Edit and Delete and sets the move buttons for the selected row; the
    // other turns all four off.
    if (evt.id==5016) {
      editBTN.setEnabled(true);
      deleteBTN.setEnabled(true);
      handleUpDownEnableDisable(theTable.getSelectedRow());
    } else if (evt.id==5005) {
      editBTN.setEnabled(false);
      deleteBTN.setEnabled(false);
      upBTN.setEnabled(false);
      downBTN.setEnabled(false);
    }
  }

  public void buttonClicked(Object target, String s) {
    // Edit, Delete and the move buttons are only enabled while a row is selected, so those
    // branches get a real row; newRow handles a negative row itself.
    int row=theTable.getSelectedRow();
    if(target==deleteBTN) {
      deleteRow(row);
    } else if (target==editBTN) {
      editRow(row);
    } else if (target==addBTN) {
      newRow(row);
    } else if (target==upBTN) {
      // Up is enabled only for row>0, so the decremented row is at least 0. For example, with row
      // 2 selected, rows 2 and 1 swap and the selection follows to row 1.
      row--;
      swapRows(row+1,row);
      theTable.selectRow(row,true);
      theTable.scrollToRow(row);
      handleUpDownEnableDisable(row);
      } else if (target==downBTN) {
      // Down is enabled only when row+1 is below the row count, so the incremented row exists. For
      // example, with row 0 of 3 selected, rows 0 and 1 swap.
      row++;
      swapRows(row-1,row);
      theTable.selectRow(row,true);
      theTable.scrollToRow(row);
      handleUpDownEnableDisable(row);
    } else if (target==loadBTN) {
      loadChatScript();
    } else if (target==saveBTN) {
      saveChatScript();
    }
  }

	private void loadChatScript() {
		FileDialog dilg=new FileDialog(window,"Load chat script:",FileDialog.LOAD);
		dilg.setVisible(true);
		// getFile returns null when the dialog is cancelled, which ends the load with no change.
		String filename = dilg.getFile();
		if(filename != null) {
			String dir = dilg.getDirectory();
			File file = new File(dir+filename);
			if(file.exists()) {
				try {
					// The file is read under the "chat script" label, and its "line" entry holds
					// the numbered rows; a null result leaves the table untouched.
					JMSHashtable hash = server.loadFromDiskHash(file,"chat script");
					if(hash != null)
						setTableFromHash((JMSHashtable)hash.get("line"));
				} catch (FileNotFoundException e) {
					Debug.report("hugh! The file.exists check failed?");
				} catch (IOException e) {
					Debug.printStackTrace(e);
				}
			} else {
				ButtonDialog.Report(window,"File Error","File '"+filename+"' could not"+
					" be read. Check to make sure\nyou typed in the correct "+
					"filename and try again.");
			}
		}
	}

	private void saveChatScript() {
		FileDialog dilg=new FileDialog(window,"Save chat script as...",FileDialog.SAVE);
		dilg.setVisible(true);
		String filename = dilg.getFile();
		// A cancelled or empty filename skips the save, and a failed save is only written to the
		// debug log, not shown to the user.
		if(filename != null&&filename.length()>0) {
			String dir = dilg.getDirectory();
			File file = new File(dir+filename);
			JMSHashtable hash = buildHashForTable();
			try {
				if(!server.saveToDiskHash(file,hash,"chat script")) {
					Debug.report("Failed to saved chat script!");
				} else {
					Debug.report("Successfully saved.");
				}
			} catch (Exception e) {
				Debug.printStackTrace(e);
			}
		}
				
	}

  private JMSHashtable buildHashForTable() {
    JMSHashtable hash=new JMSHashtable(theTable.countRows());
    for(int index=0; index<theTable.countRows(); index++) {
      JMSHashtable lineHash=new JMSHashtable(3);
      String tmo=theTable.getCellString(index,0);
      String cmd=theTable.getCellString(index,1);
      String argument=theTable.getCellString(index,2);
      lineHash.put("command",cmd);
      lineHash.put("string",argument);
      lineHash.put("timeout",tmo);
      // Rows are keyed from 1, so table row 0 becomes "1", matching the numbering that
      // setTableFromHash reads back.
      hash.put(""+(index+1),lineHash);
    }
    // Wrapping the rows under "line" gives the shape that loadChatScript unpacks.
    JMSHashtable res = new JMSHashtable(1);
    res.put("line",hash);
    return(res);
  }

  private void handleUpDownEnableDisable(int row) {
    // For 3 rows, row 0 enables only Down, row 1 enables both, and row 2 enables only Up.
    upBTN.setEnabled(row>0);
    downBTN.setEnabled(row+1<theTable.countRows());
  }

  private void deleteRow(int row) {
    theTable.deleteRows(row,1);
    // Deleting the last row moves the selection up by one: with rows 0 to 2, deleting row 2
    // selects row 1. Deleting the only row leaves row at -1 and selects nothing.
    if (row>=theTable.countRows()) row--;
    if (row>=0)
      theTable.selectRow(row,true);
    // An empty table disables every row button, and the call below keeps both move buttons off
    // because row is -1 and the count is 0.
    if (theTable.countRows()<1) {
      editBTN.setEnabled(false);
      deleteBTN.setEnabled(false);
      upBTN.setEnabled(false);
      downBTN.setEnabled(false);
    }
    handleUpDownEnableDisable(row);
  }

	private void editRow(int row) {
		ChatConfig config;
		config=new ChatConfig(theTable.getCellString(row,0),theTable.getCellString(row,1),theTable.getCellString(row,2));
		// The dialog starts from the row's current three cells, and a cancelled dialog leaves the
		// row as it was.
		config=ChatDialog.display(script,server,config);
		if(!config.cancelled) {
			theTable.setCellString(row,0,config.timeout);
			theTable.setCellString(row,1,config.command);
			theTable.setCellString(row,2,config.argument);
			theTable.selectRow(row,true);
			handleUpDownEnableDisable(row);
		}
	}

	private void newRow(int row) {
		// With no selection the new row is placed at index 0; otherwise it is added at the
		// selected row's index and then selected.
		if (row<0) row=0;
		ChatConfig config=ChatDialog.display(script,server,null);
		if(!config.cancelled) {
			theTable.addRows(row,1);
			theTable.setCellString(row,0,config.timeout);
			theTable.setCellString(row,1,config.command);
			theTable.setCellString(row,2,config.argument);
			theTable.selectRow(row,true);
			handleUpDownEnableDisable(row);
		}
	}

  private void swapRows(int row1, int row2) {
    // All three columns are exchanged cell by cell through a temporary value, so the two rows
    // trade places completely.
    for(int i=0; i<3; i++) {
      String saveValue=theTable.getCellString(row1,i);
      theTable.setCellString(row1,i,theTable.getCellString(row2,i));
      theTable.setCellString(row2,i,saveValue);
    }
  }

  public void setupWindow() {
    // Both navigation buttons are enabled because validateInputs accepts any table, even an empty
    // one.
    window.leftButton.setEnabled(true);
    window.rightButton.setEnabled(true);
    ((Container)window).validate();
  }

  public boolean validateInputs() {
    return(true);
  }

  public void generateConfiguration() {
    String pageName=this.getClass().getName();
    server.addSummaryHeader(0,"Site Chat Script",pageName);
    for(int index=0; index<theTable.countRows(); index++) {
      JMSHashtable lineHash=new JMSHashtable(3);
      String tmo=theTable.getCellString(index,0);
      String cmd=theTable.getCellString(index,1);
      String argument=theTable.getCellString(index,2);
      lineHash.put("command",cmd);
      lineHash.put("string",argument);
      lineHash.put("timeout",tmo);
      String line=new String();
      // A "fail" line leaves its timeout out of the summary text. For example, timeout 30, command
      // send and argument abc give "timeout 30 send abc", while fail with abc gives "fail abc".
      if (!cmd.equalsIgnoreCase("fail"))
	line+="timeout "+tmo+" ";
      line+=cmd+" "+argument;
      // Each row is stored as its own hash under chat script.line.<n>, numbered from 1.
      server.set("site."+getSiteName()+".chat script.line."+(index+1),lineHash);
      int ref=server.addSummaryValue(1,"Chat Line "+(index+1),line,pageName);
      // addSetAction links the summary entry to the table and the row's number.
      server.addSetAction(ref,theTable,""+(index+1));
    }
  }
  public void setDefaults() {
    try {
      // If the key is missing, the table stays as layoutPage built it.
      JMSHashtable chat=(JMSHashtable)server.get("site."+getSiteName()+".chat script.line");
      setTableFromHash(chat);
    } catch (NoSuchKeyNodeError e) {
    }
  }

  private void setTableFromHash(JMSHashtable chatHash){
    // The table is cleared before the null check, so a null hash leaves it empty.
    theTable.deleteAllRows();
    if(chatHash == null)return;
    try {
      int index = chatHash.size();
      // Keys must run from "1" to the hash size without gaps; a missing number throws
      // NoSuchKeyNodeError, which is caught below and keeps the rows loaded before it.
      for (int i=1; i<=index; i++) {
	Hashtable line=(JMSHashtable)chatHash.get(""+i);
	if(line==null) throw new NoSuchKeyNodeError();
	String cmd=(String)line.get("command");
	String tmo=(String)line.get("timeout");
	String argument=(String)line.get("string");
	theTable.addRows(1);
	// Fail lines show N/A in the Timeout column, whatever timeout was stored.
	if (cmd.equalsIgnoreCase("fail")) 
	  tmo="N/A";
	theTable.setCellString(i-1,0,tmo);
	theTable.setCellString(i-1,1,cmd);
	theTable.setCellString(i-1,2,argument);
      }
    } catch (NoSuchKeyNodeError e) {
      Debug.printStackTrace(e);
    }
  }

  public String getDisplayName() {
    return("Chat Script Setup");
  }

	// this method tells the wizard what page to view
	public Page nextPage() {
    return(super.getPage("ISPIntPortPage"));
  }

}
