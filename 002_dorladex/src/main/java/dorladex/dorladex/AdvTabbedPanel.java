package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import mlsoft.mct.MlTabPanel;
import mlsoft.mct.MlTabPanelEvent;
import mlsoft.mct.MlTabPanelListener;

//
// AdvTabbedPanel.java - advanced tabbed panel
//


/**
 *
 * This class supports a tabbed panel in which each tab label can have an image.
 *
 */

class AdvTabbedPanel extends MlTabPanel implements MlTabPanelListener {

    public AdvTabbedPanel(Script script, boolean caching, int mw, int mh, int pw, int ph) {
	super();
	minWidth = mw;
	minHeight = mh;
	prefWidth = pw;
	prefHeight = ph;
	this.script = script;
	this.caching = caching;
	// Without caching, pageCache stays null; getPageCache then returns null and every selection
	// builds a new page.
	if (caching) pageCache = new Hashtable();
	panels = new Hashtable();
	// AWT calls the process*Event methods only for event types that are enabled or have listeners.
	// Enabling them here lets the overrides below see focus, key and mouse events.
	enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK |
		     AWTEvent.MOUSE_EVENT_MASK);
	addMlTabPanelListener(this);
    }

    public void add(String pageName, String label, Image image) {
	Panel panel = new Panel();
	// pageName keys both this table and the superclass tab, and must be the class name that
	// createPage loads. Each page sits inside its own empty Panel.
	panels.put(pageName, panel);
	super.add(pageName, label, image, panel);
    }

    public void remove(String pageName) {
        // A page cached under this name stays in pageCache.
        panels.remove(pageName);
	super.remove(pageName);
    }

    public Page getCurrentPage() {
	return currentPage;
    }

    // Forward focus events as old-style events through handleEvent.
    protected void processFocusEvent(FocusEvent evt) {
	Event evt102 = new Event(this, 0, evt.getID(), 0, 0, 0, 0);
	handleEvent(evt102);
    }

    // Forward key events as old-style events through handleEvent.
    protected void processKeyEvent(KeyEvent evt)
    {
	Event evt102 = new Event(this, evt.getWhen(), evt.getID(),
				 0, 0,
				 evt.getKeyCode(),
				 evt.getModifiers());
	handleEvent(evt102);
    }
    
    /**
     * Old-style Event ids match the MouseEvent ids: MOUSE_DOWN equals MOUSE_PRESSED and MOUSE_UP
     * equals MOUSE_RELEASED. After the swap, a release reaches MlTabPanel as MOUSE_DOWN, and only
     * after processMouseEvent has checked whether the current page may be left.
     */
    public boolean handleEvent(Event evt) {
	// Swap mouse down and mouse up event ids before passing the event on.
	if (evt.id == Event.MOUSE_DOWN) {
	    evt.id = Event.MOUSE_UP;
	} else if (evt.id == Event.MOUSE_UP) {
	    evt.id = Event.MOUSE_DOWN;
	}
	return super.handleEvent(evt);
    }

    // If the user clicks another tab while the current page cannot be left,
    // only repaint and swallow the click.
    protected void processMouseEvent(MouseEvent evt) {
	// Only releases on this panel are checked. The hit test uses strict bounds, so a release
	// exactly on a tab edge does not count as a tab click. Releases outside every tab are
	// forwarded without a check.
	if (evt.getID() == MouseEvent.MOUSE_RELEASED && evt.getSource() == this) {
            for (int i = 0; i < _tabCount; i++) {
		Rectangle rectangle = super.getTabRect(_tabs[i], false);
		if ((evt.getX() > rectangle.x &&
		     evt.getX() < (rectangle.x + rectangle.width)) &&
		     (evt.getY() > rectangle.y &&
		     evt.getY() < (rectangle.y + rectangle.height))) {
		    // validateInputs runs first, and canLeavePage runs only if validateInputs passes. With
		    // no current page, any tab may be selected.
		    if (currentPage != null &&
			(currentPage.validateInputs() == false ||
			 currentPage.canLeavePage() == false)) {
			repaint();
			// Returning here skips the forwarding below, so the superclass never sees this release
			// and the current tab stays selected.
			return;
		    } else {
			repaint();
			break;
		    }
		}
	    }
	}

	// Forward mouse events as old-style events through handleEvent.
	Event evt102 = new Event(this, evt.getWhen(), evt.getID(),
				 evt.getX(), evt.getY(), 0,
				 evt.getModifiers());
	handleEvent(evt102);
    }

    // Called when the user selects a different tab or on initialization.
    // The name is the fully qualified classname of the Page for that tab.
    public void onTabSelect(MlTabPanelEvent evt) {
	displayPage(evt.getName());
	this.repaint();
    }

    // Used to initialize the display.
    public void displayPage(String pageName) {
	Page p = createPage(pageName);
	changePage(pageName, p);
    }

    // Create the page if it doesn't exist or retrieve it from the cache.
    public Page createPage(String pageName) {
	// If we are caching, try to retrieve the page from the cache.
	Page p = null;
        p = (caching? (Page) pageCache.get(pageName) : null);

	// If it wasn't there or not caching, generate the page.
        if (p == null) {
            try {
		Class c = Class.forName(pageName);
                // If the class lookup, newInstance or the cast fails, p stays null. If init
                // throws, that page is still returned but is not cached.
                p = (Page) c.newInstance();
                p.init(script);
                if (caching) pageCache.put(pageName, p);
            } catch (Exception e) {
		Debug.report("FLOW", 1, "AdvTabbedPanel.displayPage fail: " + e);
                Debug.printStackTrace(e);
            }
        } else {
	    // A cached page is reused rather than rebuilt, so it keeps its state; returnToPage is its
	    // hook for coming back.
	    p.returnToPage();
	}

	return p;
    }

    // Actually make the requested page visible.
    private void changePage(String pageName, Page newpage) {
	Debug.report("changePage to " + pageName);
	Panel panel = (Panel) panels.get(pageName);
	 // The old page is told it is undisplayed before the new one is shown. removeAll keeps exactly
	 // one page in each tab's panel.
	 if (currentPage != null)
             currentPage.undisplayed(false);
        panel.removeAll();
        panel.add(newpage);
        currentPage = newpage;
        currentPage.displayed();
        validate();
    }

    // If we are supposed to cache all pages, cause all pages in the cache
    // to generate their configurations.  Otherwise, just generate the configuration
    // for the current page.
    public void generateConfiguration() {
	if (caching) {
	    // This covers every page created so far, in Hashtable order, not just the current one.
	    Enumeration e = pageCache.elements();
	    while (e.hasMoreElements()) {
		Page p = (Page) e.nextElement();
		p.generateConfiguration();
	    }
	} else {
	    if (currentPage == null) return;
	    currentPage.generateConfiguration();
	}
    }

    // Only generate the configuration for the requested page.
    public void generateConfiguration(String pageName) {
	// Without caching, this always reports the page as missing, even when it is the current page.
	Page p = (caching? (Page) pageCache.get(pageName) : null);
	if (p != null) {
	    p.generateConfiguration();
	} else {
	    Debug.report("Requested page to generate doesn't exist " + pageName);
	}
    }

    public Dimension getMinimumSize() {
	return new Dimension(minWidth, minHeight);
    }

    public Dimension getPreferredSize() {
	return new Dimension(prefWidth, prefHeight);
    }

    /**
     * Lets Advanced hand an earlier cache to a new panel, so cached pages survive a restart.
     */
    protected void setPageCache(Hashtable ht) {
	pageCache = ht;
    }

    protected Hashtable getPageCache() {
	return pageCache;
    }

    protected void setPanels(Hashtable ht) {
	panels = ht;
    }

    protected Hashtable getPanels() {
	return panels;
    }


    private Hashtable panels = null;
    private Hashtable pageCache = null;
    private Page currentPage = null;
    private Script script;
    private boolean caching;
    private int minWidth;
    private int minHeight;
    private int prefWidth;
    private int prefHeight;
}
