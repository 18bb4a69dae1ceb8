package dorladex.dorladex.reload2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/**
 * This class constructs a page which prompts the user to enter the location
 * and file name of the firmware file on the TFTP server to load into the
 * server.
 */
public final class RLD2IntNLSRmReloadPage
extends Page{

  public void layoutPage(){
  	GridBagConstraints c = new GridBagConstraints();
    c.ipady = 2;
    GridBagLayout gridbag = new GridBagLayout();
    setLayout(gridbag);
    
    String appName = Script.getApplicationName();
    String ipaddr = script.getProperties().
                      getProperty("tftp_server.address","0.0.0.0");
    LinkLabel label = new LinkLabel(
                      Script.wrapText(
                        appName +
                        " will initialize your server(s) to reload their " +
                        "firmware from the tftp server running at ip address " +
                        ipaddr + ". Enter the location of the firmware file on that" +
                        " machine (you can enter a path plus the file's name " + 
                        "or just the file's name if it is in the server's default " +
                        "location):",
                        80
                      ),
                      1,
                      10,
                      0
                    );

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The label spans the full width with no indent.
    c.insets.left = 0;
    gridbag.setConstraints(label,c);
    add(label);

    softwareTF = new TextField(50);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    // The text field keeps its preferred width and is left-aligned with a 20-pixel indent.
    c.insets.left = 20;
    gridbag.setConstraints(softwareTF, c);
    add(softwareTF);
    
    LinkLabel closer = new LinkLabel(
      "Click the Next button to continue.",10,20,0);
    // The constraints object is reused, so the indent and fill are reset; otherwise the closing
    // label would inherit the field's settings.
    c.insets.left = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(closer,c);
    add( closer);
  }

  public String getDisplayName(){
    return "Loadhost and Software File";
  }


  /**
   * Sets the interview database item <code>RLD2IntFileURL</code>
   * to the content of the <code>softwareTF</code>.
   * Sets the interview database item <code>RLD2IntSaveFile</code>
   * to the String <i>false</i> and returns the next
   * <code>Page</code>.
   * @return The page that will replace the current
   * <code>Page</code> when the window repaints.
   */
  public Page nextPage(){
    try{
      // A path or bare file name, not a URL, is stored under the same key the URL page uses.
      setInterviewDatabaseItem("RLD2IntFileURL", softwareTF.getText());
      // Stored as the string "false", not a boolean.
      setInterviewDatabaseItem("RLD2IntSaveFile", "false");
    }
   catch( NoSuchMethodException e ){
     Debug.printStackTrace( e );
   }
   return super.getPage("dorladex.reload2.RLD2IntChooserPage");
  }


  /**
   * Handles the input validation of the <code>Page</code>.
   * @return <b>true</b> if the path and software file entry is valid;
   * otherwise shows an error dialog and returns <b>false</b>.
   */
  public boolean validateInputs(){
    // Besides letters and digits, these characters allow paths with either separator and drive
    // letters.
    char otherFileNameChars[] = new char[]{'.','_','-','/','\\',':'};
    if (!TypeSpec.alphanumeric(1,19, otherFileNameChars).check(softwareTF)) {
      TypeSpec.DisplayErrorDialog(window, "path and software file");
      softwareTF.requestFocus();
      softwareTF.selectAll();
      return false;
    }
    return true;
  }


  public void generateConfiguration(){
  }


  public void setDefaults(){
  }
  
  /**
   * Returns the text after the last '/', for example "dir/fw.bin" gives "fw.bin". Input with no
   * '/' gives null, a trailing '/' gives "", and a backslash does not split.
   */
  public static String extractFileName( String url ){
    int i = url.lastIndexOf("/");
    if(i==-1){
      return null;
    }
    return url.substring(i+1);
  }

  private IPAddressEntryField loadhostEF;
  private TextField softwareTF;
}
