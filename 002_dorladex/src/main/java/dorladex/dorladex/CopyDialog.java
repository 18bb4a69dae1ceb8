/*
 * A dialog that asks the user which port should receive a copy of the selected port's
 * configuration. The constructor fills a list with the items of portsCH for startPort through
 * endPort, leaving out selectedPort, and lays out the prompt, the list and the OK/Cancel row.
 * buttonClicked records the outcome in the public fields valid and copyToPort and then closes the
 * dialog, so a caller reads those fields after it closes.
 */
package dorladex.dorladex;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;

import dorladex.dorladex.server.Server;

public class CopyDialog extends JMDialog {
  public CopyDialog(Script script,Server server,
                    int selectedPort,int startPort,int endPort,
                    JMChoice portsCH) {
    super(script.getScriptWindow(),"Copy Port",true,script,script.getApplication(),false,false,
          384,256);
    this.script = script;
    LinkLabel mainPrompt=new LinkLabel(MAIN_PROMPT_HEAD+selectedPort+MAIN_PROMPT_TAIL,2,2,0);
    // Visible rows are capped at 8. For example, ports 1 to 16 give 8 rows and ports 1 to 3 give
    // 3. The count includes the selected port even though it is left out of the list.
    int list_size = Math.min((endPort - startPort) + 1,8);
    portList = new List(list_size,false);
    // counter indexes portsCH from 0 for startPort, so it assumes portsCH holds one item per port
    // in port order.
    int counter = 0;
    for (int inx = startPort;inx <= endPort;inx++) {
      // The selected port is skipped, but counter still advances so later items stay aligned with
      // their ports.
      if (inx != selectedPort) {
        portList.add(portsCH.getItem(counter));
      }
      counter++;
    }
    Panel southPanel = new Panel();
    try {
      okButton = createOkButton();
      cancelButton = createCancelButton();
    }
    catch (Exception e) {
      // A failure to build the buttons is only logged through Debug.
      Debug.printStackTrace(e);
    }
    southPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,10));
    southPanel.add(okButton);
    southPanel.add(cancelButton);
    // add everything to the window
    GridBagLayout gb=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.insets=new Insets(4,4,4,4);
    this.setLayout(gb);
    // The prompt takes rows 0 to 3, the list starts at row 4, and the button row starts at 5 plus
    // list_size.
    GBGridPage.setToGrid(this,gb,gbc,new Rectangle(0,0,2,4),mainPrompt,GridBagConstraints.CENTER,GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb,gbc,new Rectangle(0,4,2,list_size),portList,GridBagConstraints.CENTER,GridBagConstraints.NONE);
    GBGridPage.setToGrid(this,gb,gbc,new Rectangle(0,5+list_size,2,list_size),southPanel,GridBagConstraints.CENTER,GridBagConstraints.NONE);
    pack();
  }

  /**
   * Every button closes the dialog. Pressing OK with nothing selected shows OK_HELP and then
   * closes with valid unchanged.
   */
  public void buttonClicked(Object buttonObj,String action) {
    if (buttonObj == okButton) {
      if (portList.getSelectedIndex() < 0) {
        ButtonDialog.Report(script.getScriptWindow(),"Error",OK_HELP);
      } else {
        valid = true;
        // For example, the item "Port 3 Serial" yields "3".
        copyToPort = stripHeader(portList.getSelectedItem());
      }
    } else if (buttonObj == cancelButton) {
      valid = false;
    }
    close();	// remove dialog
  }

  /**
   * Returns the token after the first space, up to the next space. "Port 3 Serial" gives "3",
   * "Port 3" gives "3", and a line with no space gives null.
   */
  private String stripHeader(String line) {
    int marker = line.indexOf(' ');
    if (marker < 0) {
      return null;
    }
    String temp = line.substring(marker + 1,line.length()).trim();
    int marker2 = temp.indexOf(' ');
    if (marker2 < 0) {
      return temp;
    }
    return temp.substring(0,marker2).trim();
  }

  /**
   * Results read by the caller: copyToPort is set only when OK is pressed with a selection.
   */
  public String copyToPort = null;
  public boolean valid = false;
  
  private IconButton okButton;
  private IconButton cancelButton;
  private List portList;

  private Script script;

  //------------- local const

  // the prompt is split around the number of the port being copied
  private final static String MAIN_PROMPT_HEAD="Select a port. The selected port will be configured\n"+
                                      "identically to port ";
  private final static String MAIN_PROMPT_TAIL=".\n"+
                                      "NOTE: Only the port name of the selected port will\n"+
                                      "not be changed."
                                      ;

  /**
   * Shown when OK is pressed with no port selected.
   */
  private final static String OK_HELP="You must select a port from the list of\n"+
                                      "ports to copy to. If you do not wish to\n"+
                                      "copy to a port, select the 'Cancel' button."
                                      ;

}
