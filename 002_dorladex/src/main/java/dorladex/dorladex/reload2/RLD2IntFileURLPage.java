package dorladex.dorladex.reload2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConfigParser;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.MainClass;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

/**
 * This class constructs a page which prompts the user to enter the URL of the
 * firmware file to load into the server.  If the product has web support,
 * this page will also have a button to browse the company FTP site.
 */
public final class RLD2IntFileURLPage
extends Page{
  
  public void layoutPage(){
    // Web support decides both the prompt text and whether the FTP button is shown.
    boolean hasWebSupport = ConfigParser.hasWebSupport( MainClass.getOEM() );
    LinkLabel label = null;
    setLayout(new BorderLayout());
    if( hasWebSupport ){
      label = new LinkLabel(
      "Enter the URL of the new firmware file to load. Click on the 'Browse local...' button\n"+
      "to choose a local file, or click on the 'Browse " + Script.getCompanyName() + "...' button to\n" +
      "choose a file on the " + Script.getCompanyName() + " FTP site:",1,10,0);
    }
    else {
      label = new LinkLabel("Enter the URL of the new firmware file to load. Click on the 'Browse local...' button\nto browse the local file system",1,10,0);
    }
    add("North", label);
    urlTF= new TextField( 60 );
    // Pressing Enter in the field sends an action event to this page.
    urlTF.addActionListener(this);
    browseLocalBTN = new Button("Browse local...");
    
    // The button is created even when it is not added, so buttonClicked can compare against it
    // without a null check.
    browseFTPBTN = new Button("Browse " + Script.getCompanyName() + "...");
    Panel p = new Panel();
    p.setLayout(new BorderLayout());
    p.add("North",urlTF);
    Panel bp = new Panel();
    bp.add(browseLocalBTN);
    if( hasWebSupport ){
      bp.add(browseFTPBTN);
    }
    p.add("South", bp);
    add("Center", p);
    
    LinkLabel closer = new LinkLabel("Click the Next button below to continue.",10,20,0);
    Panel closerPanel = new Panel();
    closerPanel.setLayout(new GridLayout(2,1));
    closerPanel.add(closer);
    add("South",closerPanel);

  }
  
  public String getDisplayName(){
    return "Firmware File URL";
  }

  
  /**
    *   Adds/updates the interview database 'RLD2IntFileURL' item with the
    *   text from the 'urlTF' TextField.
    */
  public Page nextPage(){
    try{
      // Saved under the key the chooser page reads, both in its layout and when the reload starts.
      setInterviewDatabaseItem("RLD2IntFileURL", urlTF.getText());
    }
    catch( NoSuchMethodException e ){
      Debug.printStackTrace( e );
    }
    // The next page is always the chooser page.
    return super.getPage("dorladex.reload2.RLD2IntChooserPage");
  }
  
  
  
  /**
   * Checks for URL legitimacy. If not legitimate, informs the user.
   */
  public boolean validateInputs(){
    try {
      /* Check legality of entered string. */
      URL url = new URL(urlTF.getText());
    } catch (MalformedURLException e) {
      ButtonDialog.Report(script.getScriptWindow(),
               "Bad Firmware File URL",
               "The URL you entered is invalid. Please check it and\n" +
               "try again.");
      return false;
    }
    return true;
  }
  
  public void generateConfiguration() {
  }


  public void setDefaults(){
  }
  
  /**
   * This method overrides the <code>buttonClicked</code> method
   * in the superclass <code>Page</code>.  Displays a
   * <code>FileDialog</code> to all the user to choose a file to
   * load or a connection to a FTP site via a
   * <code>BrowseFTPSiteDialog</code>.
   * @param target The object responsible for generating the action event.
   * @param name The name of the action event.
   */
  public void buttonClicked( Object target, String name ){
    if( target == browseLocalBTN ){
  	  FileDialog dilg = new FileDialog(
                             window, "Select a firmware file:", FileDialog.LOAD);

      /*
       *  Set default file directory.
       */
      Properties props = script.getProperties();
      String fileDir = props.getProperty("tftp_server.filepath");
      // The dialog starts in the TFTP file path when one is configured.
      if (fileDir != null)  dilg.setDirectory(fileDir);

      /*
       *  Display the modal file dialog.
       */
      dilg.setVisible(true);

     /*
      *  Retrieve the file the user has chosen.
      */
      String filename = dilg.getFile();

      /*
       *  Only if one has been chosen.
       */
      if (filename != null) {

        /*
         *  Retrieve the directory path and assemble full file path.
         */
        String dir = dilg.getDirectory();
        File file = new File(dir+filename);

        /*
         *  Create file URL.
         */
        String url = "file:" + file.getAbsolutePath();
        // Separators become forward slashes for the URL; for example C:\fw\img.bin becomes
        // "file:C:/fw/img.bin".
        if (File.separatorChar != '/')
          url = url.replace(File.separatorChar, '/');
        urlTF.setText(url);

      }
    }
    else if( target == browseFTPBTN ) {
      BrowseFTPSiteDialog dlog = new BrowseFTPSiteDialog(script);
      String res = dlog.getResultURL();
      // A null result leaves the field as it was.
      if (res != null)
        urlTF.setText(res);
    }
  }
  
  private Button browseLocalBTN;
  private Button browseFTPBTN;
  private TextField urlTF;
}
