package dorladex.dorladex.browser;

/**
  Used to hand a URL to the HtmlPanel for display.
@see HtmlPanel
*/
final class ReadFileThread extends Thread {

    /* Set to true to debug */
    boolean DEBUG = false;
    void debug(String string) {
	if (DEBUG) {
	    System.err.println(string);
	}
    }

    // member variables.
    private String postRef;

    private MyURL url;
    private HtmlPanel panel;
    private BrowserInterface browser;

    /**
     * Prepares a thread that shows the given url in the panel.
     */
    public ReadFileThread(BrowserInterface bi,
			  HtmlPanel p,
			  MyURL u,
			  int pos,
			  String pref) {
        // u.toString() runs even with DEBUG off, so u must not be null.
        debug("in ReadFileThread().  url = " + u.toString());
	browser = bi;
	panel = p;
	url = u;
	postRef = pref;
    }

    /* Shows the URL in the panel. */
    public void run() {
      // For links held as strings, getURL returns null, and that null is what goToURL receives.
      panel.goToURL(url.getURL());
    } // run()

}
