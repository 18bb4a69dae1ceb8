/*
 * Shows HTML pages in a read-only JEditorPane inside a scroll pane whose vertical bar is always
 * shown, and follows their links. Direct navigation through goToURL and clicked hyperlinks both
 * end in linkActivated, which posts a status message through browser.cref, optionally records
 * history, sets a wait cursor and queues a PageLoader on the Swing event queue. PageLoader turns
 * away URLs that do not look like HTML, loads the rest with setPage and puts back the previous
 * document on any failure. It then queues itself again with a null url, so a second run restores
 * the cursor and reports the load as done.
 */
package dorladex.dorladex.browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * Panel for viewing HTML pages and following their links.
 */
public class HtmlPanel extends JPanel
    implements HyperlinkListener {
    boolean DEBUG = false;
    public void debug(String string) {
	if (DEBUG) {
	    System.out.println(string);
	}
    }
    
    /**
     * Walks up the parent chain starting at this panel and returns the first Frame found, or null
     * when the panel is not inside a Frame; the error dialogs use it as their owner.
     */
    public Frame getFrame() {
	Component	c = this;
	Frame theFrame = null;
	
	for (Component parent = this; parent != null; parent = parent.getParent()) {
	    if (parent instanceof Frame) {
		theFrame = (Frame) parent;
		break;
	    }
	}
	return theFrame;
    }

    JEditorPane htmlPane;
    BrowserInterface browser;

    public HtmlPanel(BrowserInterface bi) {
	debug("HtmlPanel initialized");
	browser = bi;
	setLayout(new BorderLayout());
	getAccessibleContext().setAccessibleName("HTML panel");
	getAccessibleContext().setAccessibleDescription("A panel for viewing HTML documents, and following their links");

	htmlPane = new JEditorPane();
	htmlPane.setEditable(false);
	htmlPane.addHyperlinkListener(this);

	JScrollPane scrollPane = new JScrollPane();
	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	JViewport vp = scrollPane.getViewport();
	vp.add(htmlPane);
	vp.setBackingStoreEnabled(true);
	add(scrollPane, "Center");

	// The pane is created empty here, so pages only appear once goToURL or a link loads them.
	htmlPane.setEditorKit(new myHTMLEditorKit());
    }

    /**
     * Construct a viewer for the specified URL.
     */
    public HtmlPanel(BrowserInterface bi, URL u) {
	debug("HtmlPanel initialized with url: " + u);
	browser = bi;
	setLayout(new BorderLayout());
	getAccessibleContext().setAccessibleName("HTML panel");
	getAccessibleContext().setAccessibleDescription("Panel for viewing HTML documents, and following their links");
	// The pane and scroll pane are only built when u is non-null and the initial load succeeds;
	// otherwise htmlPane stays null and linkActivated ignores every later request.
	try {
	    if (u != null) {
		htmlPane = new JEditorPane(u);
		htmlPane.setEditable(false);
		htmlPane.addHyperlinkListener(this);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		JViewport vp = scrollPane.getViewport();
		vp.add(htmlPane);
		vp.setBackingStoreEnabled(true);
		add(scrollPane, "Center");
	    }
	} catch (MalformedURLException exc) {
          Debug.printStackTrace(exc);
	} catch (IOException exc) {
          Debug.printStackTrace(exc);
	}
    }

    /**
     * GoTo a particular URL in the web browser.
     *
     *
     * @see BrowserInterface
     */
    public void goToURL(URL url) {
	linkActivated(url, false);
    }

    /**
     * Notification of a change relative to a
     * hyperlink.
     * 
     * @param e the event responsible for the update
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
	debug("Hyperlink event: " + e.getEventType());
	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            linkActivated(e.getURL(), true);
        }
    }

    /**
     * Follows the reference in an
     * link.  The given url is the requested reference.
     * The page is loaded later with setPage,
     * and if an exception is thrown the original previous
     * document is restored and a beep sounded.
     *
     * @param u the URL to follow
     */
    protected void linkActivated(URL u, boolean addToHist) {
	debug("linkActivated: url = " + u);
	if (htmlPane == null) {
	    debug("null htmlPane in linkActivated: url = " + u);
	    return;
	}
	browser.cref.setInfo("Looking for " + u.toString() + "...");
	// Links clicked in the page pass true and are added to history, while goToURL passes false.
	if (addToHist) {
	    browser.addHist(new MyURL(u), 0);
	}
	htmlPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	// Deferring the load lets the current event finish first, so the wait cursor and status text
	// are set before setPage runs.
	PageLoader doPageLoad = new PageLoader(u);
	SwingUtilities.invokeLater(doPageLoad);
    }

    class PageLoader implements Runnable {
	/**
	 * Cursor put back on the pane at the end of the load; the one-argument constructor always
	 * supplies the default cursor, not whatever the pane showed before.
	 */
	Cursor cursor;

	URL url;
	PageLoader(URL u, Cursor c) {
	    if (u == null) {
		debug("Pageloader(): url = null ");
	    } else {
		debug("Pageloader(): url = " + u);
	    }
	    url = u;
	    cursor = c;
	}
	PageLoader(URL u) { this(u, Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }
	public void run() {
	    // Reached on the second pass queued by the finally block below, after url has been
	    // cleared.
	    if (url == null) {
	      debug("PageLoader.run(): null url");
	      // restore the original cursor
	      htmlPane.setCursor(cursor);
	      browser.cref.doneLoadingURL(url);
	      return;
	    }
	    String urlstring = url.toString();
	    debug("PageLoader.run(): url = " + urlstring);

	    // Kept so every failure path can restore the page that was showing before the load
	    // started.
	    Document doc = htmlPane.getDocument();
	    try {
		if (! (urlstring.startsWith("http")
		      || urlstring.endsWith("html")
		      || urlstring.endsWith("htm")
		      || urlstring.endsWith("cgi"))) {
		    // we've encountered something other than HTML.
		    String type;
		    if (urlstring.startsWith("ftp")) {
			type = "ftp";
		    } else {
			int index = urlstring.lastIndexOf('.');
			if (index == -1) {
			    type = "'unknown'";
			} else {
			    type = urlstring.substring(index);
			}
		    }
		    getToolkit().beep();
	    	    ButtonDialog.Report(getFrame(), "Error", "only type text/html is currently supported");
		    htmlPane.setDocument(doc);
		    return;
		}
		htmlPane.setPage(url);
	    } catch (ConnectException exc) {
		getToolkit().beep();
		ButtonDialog.Report(getFrame(), "Error", "Connection Refused to " + urlstring);
		htmlPane.setDocument(doc);
		return;
	    } catch (UnknownHostException exc) {
		getToolkit().beep();
		ButtonDialog.Report(getFrame(), "Error", "Unknown host: " + urlstring);
		htmlPane.setDocument(doc);
		return;
	    } catch (IOException exc) {
		Debug.printStackTrace(exc);
		htmlPane.setDocument(doc);
		getToolkit().beep();
		return;
	    } catch (Exception exc) {
		Debug.printStackTrace(exc);
		htmlPane.setDocument(doc);
		getToolkit().beep();
		return;
	    } finally {
		// Also runs after the early returns above, so the address field is updated and the cursor
		// is reset whether the load succeeded or failed.
		browser.cref.setUrlTF(url.toString());
		url = null;
		// run once more with a null url to restore the cursor
		SwingUtilities.invokeLater(this);
	    }
	}
    }
}
