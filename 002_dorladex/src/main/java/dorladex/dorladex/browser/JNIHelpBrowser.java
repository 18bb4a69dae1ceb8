package dorladex.dorladex.browser;

import java.io.IOException;

public class JNIHelpBrowser  {

    /** Get the JNIHelpBrowser.
     */
    public static JNIHelpBrowser getInstance() {
	if (instance == null) {
	    instance = new JNIHelpBrowser();
	}
	return instance;
    }

    /** Display the specified URL in an html browser window.
      * The mechanism by which the URL is displayed depends on
      * the platform.
      * @param url  The url to be displayed.
      */
    public boolean showDocument(String url) {
	try {
	    String test = System.getProperty("java.vendor");
	    if(test != null) {
		test = test.toUpperCase();
		// When the JVM vendor contains "APPLE" in any case, file: URLs are not passed to the
		// launcher and false is returned.
		if (test.indexOf("APPLE") >= 0 && url.startsWith("file:")) {
		    return false;
		}
	    }
	    // True means only that openURL did not throw; an IOException gives false.
	    BrowserLauncher.openURL(url);
	    return true;
	} catch(IOException e) {
	    return false;
	}
    }
    
    // Private constructors and instance variables
    
    private JNIHelpBrowser() {
    }

    private boolean libraryLoaded = false;
    private boolean valid = false;
    private boolean validated;
    private static JNIHelpBrowser instance = null;
    

}
