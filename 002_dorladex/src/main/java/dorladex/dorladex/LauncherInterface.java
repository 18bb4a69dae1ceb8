package dorladex.dorladex;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Services the hosting launcher gives to frames, dialogs and scripts.
 */
public interface LauncherInterface {

 /**
  * Display a URL link if possible.
  * @param url The target URL.
  **/
 public void showDocument(URL url) throws MalformedURLException;


 /**
  * Display a URL link with frame target support.  The target parameter
  *  indicates the target frame for the URL.
  * @param url The target URL.
  * @param target The name of the target frame.
  **/
 public void showDocument(URL url, String target) throws MalformedURLException;


 /**
  * Passes a new set of authentication information.
  * @param authServer the server with which the authentication applies to.
  * @param infoVector the vector with the authentication information.
  */
 public void newAuthInfo(String authServer, Vector infoVector);


 /**
  * returns the current set of authentication data.
  */
 public Vector getAuthInfo();


 /**
  * returns the name of the server that the authentication data is from.
  */
 public String getAuthServer();


 /**
  * Base URL that Script.getCodeBase may build on for the About box.
  */
 public URL getCodeBase();

 public String getVersion();


 public long getBuildNumber();


 public String getShellName();


 public boolean hasLogoIconButton();


 /**
  * JMFrame treats a null result as having no preferences and asks again later.
  */
 public Preferences getPreferences();


 /**
  * Panels shown in the preferences window.
  */
 public PrefTabBasePanel[] getPreferencePanels();


 public String getDefaultHelpURLPrompt();


 public ScriptInfo[] getScriptInfoList();

}
