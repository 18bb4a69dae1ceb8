package dorladex.dorladex.browser;

import java.io.IOException;
import java.io.InputStream;

import dorladex.dorladex.Debug;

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

    /* Shows the URL in the panel; local: and ftp: pages have no URL and are read from their stream. */
    public void run() {
      if (url.getURL() != null) {
        panel.goToURL(url.getURL());
        return;
      }
      InputStream in = url.getInputStream();
      if (in == null) {
        return;
      }
      try {
        panel.htmlPane.setContentType(url.getContentType());
        panel.htmlPane.read(in, null);
      } catch (IOException e) {
        Debug.printStackTrace(e);
      }
      url.streamDone(in);
      browser.cref.doneLoadingURL(null);
    } // run()

}
