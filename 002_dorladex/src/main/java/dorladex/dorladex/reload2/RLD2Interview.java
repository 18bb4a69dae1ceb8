package dorladex.dorladex.reload2;

import java.util.Properties;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * This class constructs the first pages for the reload2 wizard.
 * If the <code>tftp_server.location</code> property is <code>remote</code>,
 * then the first <code>Page</code> called is
 * <code>RLD2IntNLSRmReloadPage</code>; otherwise
 * the first <code>Page</code> called is
 * <code>RLD2IntFileURLPage</code>.
 */
public final class RLD2Interview extends Interview {

  /**
   * Constructs a new interview object whose exit behavior is specified
   * by the given parameter, <code>exitWhenDone</code>.
   *
   * @param exitWhenDone Set to <b>true</b> to release the script panel
   * when the interview is finished, or to <b>false</b> otherwise.
   */
  public RLD2Interview(boolean exitWhenDone){
    // Read in undisplayed() to decide whether to release the script panel.
    this.exitWhenDone = exitWhenDone;
  }

  /**
   *  This method is called when this interview is undisplayed.
   *  If the formal parameter, <code>interrupted</code>, is set
   *  to <b>false</b> and exit when done is selected, then this
   *  interview releases its script panel.
   *
   *  @param interrupted Set to <b>true</b> when the interview
   *  was interrupted or to <b>false</b> otherwise.
   */
  public void undisplayed(boolean interrupted) {
    // Release our script panel.
    if (!interrupted && exitWhenDone)
      window.anotherSetScriptPanel(null);
  }


  /**
   *  Returns the first page of this interview, based on
   *  whether the TFTP server location is remote.
   *
   *  @return The first page of the interview.
   */
  public Page firstPage() {
    Properties p = script.getProperties();
    try{
      // Only the exact, case-sensitive value "remote" picks the TFTP path page. A missing property
      // defaults to "application", which selects the URL page.
      return p.getProperty("tftp_server.location", "application").equals("remote") ? 
             super.getFirstPage( FIRST_PAGE_2 ) : 
             super.getFirstPage( FIRST_PAGE );
    }
    catch( Exception e ){
      // Any failure while building the first page makes this method return null.
      Debug.printStackTrace( e );
    }
    return null;
  }


  public String getDisplayName(){
    return title;
  }


  public String specifyIconName(){
    return iconName;
  }

  public String specifyIconSubdir(){
    return "dorladex";
  }                                                          


  /**
   * <code>boolean</code> determining the behavior of the
   * exit when done option.
   */
  private boolean exitWhenDone = false;

  public static final String
    iconName = "ReloadBM",
    title = "Reload Firmware Wizard";

  private static final String
    FIRST_PAGE = "dorladex.reload2.RLD2IntFileURLPage",
    FIRST_PAGE_2 = "dorladex.reload2.RLD2IntNLSRmReloadPage";

}
