package dorladex.dorladex.reload2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusIface;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * This class creates a page that lists the selected servers and
 * lets the user start reloading their firmware from the chosen file.
 * The reload progress of each server is shown in a table.
 */
public class RLD2IntChooserPage
extends Page
implements StatusIface {

  public void layoutPage() {
    try{
      // The URL stored by the previous page. If the lookup fails, firmwareFileURL stays null and
      // the prompt shows "null".
      firmwareFileURL = (String)getInterviewDatabaseItem( "RLD2IntFileURL" );
    }
    catch( NoSuchMethodException e ){
      Debug.printStackTrace(e);
    }
    
    GridBagLayout gb = new GridBagLayout();
    setLayout(gb);
    GridBagConstraints c = new GridBagConstraints();

    /* create panel for button */
    JPanel buttonPanel = new JPanel();
    LinkLabel prompt = new LinkLabel(
    	"Click on the 'Reload' button to begin downloading the following\n"+
    	"firmware file to the selected server(s):" + firmwareFileURL, 5, 5, 0);
    // The model must exist before presetDefaults(), which adds rows to it.
    loadModel = new LoadModel(headers);
    
    // Adds one row per target and fills nameVector in the same order. Index i in the model,
    // nameVector and finalStatus therefore all refer to the same target.
    presetDefaults();
    /*
     *  Make sure that the table panel is displayed to the user.
     */
    loadTable = new JTable(loadModel);
    loadTable.setMinimumSize(new Dimension(300,200));
    tableScroller = new JScrollPane(loadTable);
    tableScroller.setMinimumSize(new Dimension(300,200));
    loadTable.setPreferredScrollableViewportSize(new Dimension(300, 200));
    loadTable.setRowSelectionAllowed(false);
    
    goBtn.setText("Begin Reload");
    goBtn.setPreferredSize(new Dimension(160,23));
    goBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        goBtn_actionPerformed(e);
      }
    });
    buttonPanel.add(goBtn);

    //Position components
    c.fill = java.awt.GridBagConstraints.BOTH;
    // REMAINDER gives each component its own full-width row. The prompt row keeps weighty 0, so it
    // stays at its preferred height.
    c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    c.anchor = java.awt.GridBagConstraints.NORTH;
    gb.setConstraints(prompt, c);
    add(prompt);   
    c.gridheight = java.awt.GridBagConstraints.RELATIVE;
    // Only the table row has vertical weight, so it takes all extra height when the window grows.
    c.weighty = 1.0;
    c.anchor = java.awt.GridBagConstraints.CENTER;
    c.ipady = 5;
    gb.setConstraints(tableScroller, c);
    add(tableScroller);

    // The button panel is the last row. With weighty reset to 0, it stays at the bottom at its own
    // height.
    c.gridheight = java.awt.GridBagConstraints.REMAINDER;
    c.weighty = 0.0;
    c.anchor = java.awt.GridBagConstraints.SOUTH;
    gb.setConstraints(buttonPanel, c);
    add(buttonPanel);
    
  }


  /**
   * This method overrides the <code>canLeaveToNext</code> method
   * in the superclass <code>Page</code>.  If no reload has been started,
   * the user is asked whether to perform one first.
   * @return <b>true</b> if the user declines the reload or the
   * superclass allows leaving after a reload was started.
   */
  public boolean canLeaveToNext(){
    // Leaving before any reload asks the user first. Only "No" lets the page be left unchanged.
    if (!reloadStarted) {
      String res = ButtonDialog.YesNoDialog(window,
        "Perform Reload?",
        "You have not yet reloaded the device firmware.\n" +
        "Would you like to reload the firmware before\n" +
        "finishing the interview?",
        false);
      if (res.equalsIgnoreCase("No"))
        return true;
      // doClick runs goBtn_actionPerformed, which sets reloadStarted. The page stays open, and the
      // next attempt to leave goes to the superclass check.
      goBtn.doClick();
      return false;
    }
    return super.canLeaveToNext();
  }


  /**
   * Modifies the window containing this page: mainly
   * changes the name of the "Next" button to "Finish".
   */
  public void setupWindow(){
    window.rightButton.setLabel("Finish");
    try {
      window.rightButton.setImage(dorladex.dorladex.Script.getImage("Finish"));
    }
    catch (Exception e) {
      Debug.printStackTrace( e );
    }
  }
  
   public void goBtn_actionPerformed (ActionEvent ae) {
    // This is set before the URL lookup that may return early, so a failed lookup still stops the
    // leave prompt.
    reloadStarted = true;
	// Reset the status and counters...
    for (int i = 0; i < finalStatus.length; i++) finalStatus[i] = 0;
    succ_count = 0;
    fail_count = 0;
    Properties props = script.getProperties();
        /*
         *  Get the property values we need.
         */
    String mode = props.getProperty("tftp_server.location", "application");
    String remoteIP = props.getProperty("tftp_server.address", "0.0.0.0");
    String destinationDirectoryPath = props.getProperty("tftp_server.filepath", ".");
    String currentFirmwareLocationURLSt = null;
    try{
      // The URL is read again at click time rather than taken from the field set in layoutPage().
      currentFirmwareLocationURLSt = (String)getInterviewDatabaseItem( "RLD2IntFileURL" );
    }
    catch( NoSuchMethodException e ){
      Debug.printStackTrace(e);
      return;
    }
    /*
     *  Finally instantiate the reload thread.
     */
    FirmwareLoadThread th =
      new FirmwareLoadThread(this, script,
                             mode,
                             currentFirmwareLocationURLSt,
                             destinationDirectoryPath,
                             remoteIP,
                             null,
                             this);
    // Progress arrives through report(). It is synchronized, so reports run one at a time, and
    // notify() in case 10001 holds the monitor it needs.
    th.start();                         
  }

  public String getDisplayName(){
    return "Reload2";
  }


  public boolean validateInputs(){
    return true;
  }


  public void generateConfiguration(){
  }


  public void setDefaults(){
  }

   private void presetDefaults() {
     GordianMultiTarget t;
     // A container target is used as is. Otherwise the default target is wrapped, so the loop
     // below always sees a GordianMultiTarget.
     if (script.containerTarget != null)
       t = (GordianMultiTarget) script.containerTarget;
     else
   	   t = new GordianMultiTarget(script.defaultTarget);
    nameVector = new Vector();
    // One slot per target, indexed by table row.
    finalStatus = new int[t.size()];
    /*
     * Add a table row with the IP address of each target
     * and remember the target's server name.
     */
    int i = 0;
    for (i = 0; i < t.size(); i++) {
      Vector v = new Vector();
  	  v.addElement(script.getServerIPAddress(t.getTarget(i)));
      // Placeholder in the Status column until the first report for that server.
      v.addElement("----");
      loadModel.addRow(v);
      nameVector.addElement(script.getServerName(t.getTarget(i)));
    }
  }

  public synchronized void report(int code, String message) {
	switch( code ){
	      case 10001:
        // An IO error occured while opening the file.
        ButtonDialog.Report(
          script.getScriptWindow(),
          "File Error",
          "The file " + firmwareFileURL.toString() +
          " could not be opened for reading.\nPlease " +
          " check the file permissions and try again.");
        // Wakes a thread waiting on this page's monitor.
        notify();
        break;
      case 10002:
        // Connection attempt complete. No more info.
        break;
      case 10003:
      	// For 10003 the message is a bare IP address. Unknown addresses are ignored.
      	int row = loadModel.getRowByIP(message);
        if (row >= 0) {
      	  loadModel.setStatus(row, "Rebooting...");
        }
        break;
      case 10004:
        // All rebooted and ready! No more info.
        break;
      case 10005:
        // A socket exception occured. No more info.
        break;
      case 10006:
      case 10007:	
      	// message is:  percent complete or status code,host
      	if (firstReport) {
          firstReport = false;
        }
        StringTokenizer st = new StringTokenizer(message, ",");
        if (st.countTokens() == 2) {
      	  int percent = Integer.parseInt(st.nextToken());
          String addr = st.nextToken();
          row = loadModel.getRowByIP(addr);
          if (row >= 0) {
            if (code == 10007) {
              // The raw code is stored first: negative on failure, 0 on success. Codes not listed
              // below change finalStatus but not the text or the counters.
              finalStatus[row] = percent; 
      	      switch (percent) {
      	        case -5:  // Fatal TFTP error
        	      loadModel.setStatus(row, "Fatal TFTP error. Reload aborted.");
        	      fail_count++;
        	      break;
      	        case -4:  // General TFTP error
          	  loadModel.setStatus(row, "General TFTP error. Check server.");
          	  fail_count++;
          	  break;
      	        case -3:  // Connection timed out
        	          loadModel.setStatus(row, "Connection timed out. Check server.");
          	    fail_count++;
          	   break;
      	        case -2:  // IO error
          	  loadModel.setStatus(row, "Network error. Reload failed.");
                  fail_count++;
                  break;
      	        // Success here does not count toward succ_count; only 10010 does.
      	        case 0:   // Success!
        	  loadModel.setStatus(row, "Reload completed. Reconnecting...");
        	  break;
      	      }
            }
            else
              loadModel.setStatus(row, "Download " + percent + "% complete.");
          }
        }
        break;
      case 10010:
        row = loadModel.getRowByIP(message);
        if (row >= 0) {
          loadModel.setStatus(row, "Server is up.");

          // Only this code counts a server as successful.
          finalStatus[row] = 10010;
          succ_count++;
      	  }
        break;
    case 10011:
      // Server didn't come up after reset.
      row = -1;
      // 10011 carries the server name, not the IP, so the row is found through nameVector, whose
      // order matches the table rows.
      for (int i = 0; i < nameVector.size(); i++) {
        String ent = (String) nameVector.elementAt(i);
        if (ent.equals(message)) {
          row = i;
         break;
       }
      }
      if (row >= 0) {
      	loadModel.setStatus(row, "** Server failed to reconnect **");
        finalStatus[row] = 10011;
        fail_count++;
      }
      break;
    default:
      Debug.report("[" + code + "] [" + message + "]");
      break;
        	
	}
  }

  private boolean reloadStarted = false;
  static String headers[] = { "Server", "Status"};
  String firmwareFileURL = null;
  boolean firmwareSave = false;

  JButton goBtn = new JButton();
  JButton editBtn = new JButton();
  JButton delBtn = new JButton();
  JScrollPane tableScroller;
  
  int[] finalStatus;  // Keeps status at end of operation
  int succ_count;
  int fail_count;
  LoadModel loadModel;
  JTable loadTable;
  JScrollPane statusSP;
  JTextArea statusTF;
  boolean firstReport = true;
  Vector nameVector;

}
