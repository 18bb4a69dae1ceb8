package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;

//
// Advanced.java - base class for tabbed panels
//

/**
 *
 * Advanced is the base class for Scripts that use a tabbed notebook pane as
 * the main display. Subclasses need to supply the classes that will be
 * contained in each tab.
 *
 */

public abstract class Advanced
    extends ScriptPanel
{
    /**
     * Initialize the Advanced panel. This panel consists of a tabbed
     * notebook. Each tab must be configured by calling addTab.
     */
    public void init(Script script) {
	init(script, true);
    }

    public void init(Script script, boolean cache) {
	this.script = script;
	window = script.getScriptWindow();
        this.cache = cache;
	// Cleared before createTabs so that the first addTab call names the initial page.
	// restartWithPage does not clear it, so the earlier first page is kept.
	firstPageName = null;

	setLayout(new BorderLayout());

	if (showHeader()) {
	    Font f = new Font("Helvetica", Font.BOLD, 14);

	    Panel north = new Panel();
	    north.setLayout(new BorderLayout());

	    Panel northwest = new Panel();
	    northwest.setLayout(new FlowLayout(FlowLayout.LEFT));

	    // icon picture at the top
	    String iconName = specifyIconName();
	    if (iconName != null) {
	    	try {
		    Bitmap bitmap = new Bitmap(Script.getImage(script.getScriptInfo().getDirectoryName(), iconName));
		    northwest.add(bitmap);
	    	} catch (NoSuchImageException ex) {
	    	    Debug.report("IMAGE", 1, "Advanced: " + ex);
	    	}
	    }

	    // label text at the top
	    String left = specifyLeftTitle();
	    if (left != null) {
	    	Label label = new Label(left, Label.LEFT);
	    	label.setFont(f);
		northwest.add(label);
	    }

	    // only add the west panel if an icon or title is specified
	    if (iconName != null || left != null)
	    	north.add("West", northwest);

	    // right-aligned title at the top
	    String right = specifyRightTitle();
	    if (right != null) {
		Label label = new Label(right, Label.RIGHT);
	    	label.setFont(f);
		north.add("East", label);
	    }
	    add("North", north);
	}

	// create tabbed panel and its tabs; the tabs are supplied by the subclass
	tabPanelInit();
	// put first page up
	tabPanel.showPage(firstPageName, true);
    }

    public boolean showHeader() {
	return false;
    }
    
    public String specifyIconName() {
    	return null;
    }

    public String specifyLeftTitle() {
	return null;
    }

    public String specifyRightTitle() {
	return null;
    }
    
    public int getPrefWidth() {
	return 600;
    }

    public int getPrefHeight() {
	return 400;
    }

    public int getMinWidth() {
	return 300;
    }

    public int getMinHeight() {
	return 200;
    }

    private void tabPanelInit() {
	// The panel's caching follows isCaching(), not the cache argument of init.
	tabPanel = new AdvTabbedPanel(script, isCaching(), getMinWidth(),
					      getMinHeight(), getPrefWidth(),
					      getPrefHeight());
	// set up MlTabPanel options
	tabPanel.setValue("marginWidth", 0);
	tabPanel.setValue("spacing", 0);
	tabPanel.setValue("autoSelect", false);
	tabPanel.setValue("blankBackground", Script.getBackgroundColor());
	tabPanel.setValue("background", Script.getBackgroundColor());
	tabPanel.setValue("inactiveBackground", Script.getBackgroundColor());
	add("Center", tabPanel);
	// createTabs runs last because addTab needs tabPanel to exist.
	createTabs();
    }

    /**
     * Indicate whether the advanced panel should save all state between
     * selections, or just the current state when this panel is exited
     * (false).
     *
     * true by default
     */
    public boolean isCaching() {
      return true;
    }

    /**
     * Sets the MlTabPanel tabsPerRow option (the number of tabs per row).
     */
    public void setTabRows(int numRows) {
	tabPanel.setValue("tabsPerRow", numRows);
    }

    /**
     * Tabs should be added in createTabs().
     */
    public abstract void createTabs();

    //
    // Methods for subclasses to manage the tabs.
    //

    protected void addTab(String label, Image image, String pageName) {
	pageName = script.buildClassName(pageName);
	// Names go through buildClassName so they match the class names createPage loads.
	if (firstPageName == null) firstPageName = pageName;
        tabPanel.add(pageName, label, image);
    }

    protected void removeTab(String pageName) {
	pageName = script.buildClassName(pageName);
	// No other tab takes over as first page; firstPageName stays null until a later addTab.
	if (firstPageName != null && firstPageName.equals(pageName))
	    firstPageName = null;
	tabPanel.remove(pageName);
    }

    protected void restart() {
	Debug.report("FLOW", 8, "Restarting tabbed page.");
	//store the tab panel's current page
	String curPageName = tabPanel.getCurrentPage().getClass().getName();
	restartWithPage(curPageName);
    }

    protected void restartWithPage(String pageName) {
	remove(tabPanel);
	tabPanel = null;
	tabPanelInit();
	// lastAcceptedCache is set only when OK is accepted, so restored pages are the ones cached at
	// that point; without it, every page is built fresh. The cache is installed before showPage,
	// so a page created while showing comes from it.
	if (isCaching() && lastAcceptedCache != null) {
	    //restore the cache
	    tabPanel.setPageCache(lastAcceptedCache);
	    //tell pages in cache to "restartAdvanced"
	    Enumeration restartEnum = lastAcceptedCache.elements();
	    while (restartEnum.hasMoreElements()) {
		Page p = (Page) restartEnum.nextElement();
		p.restartAdvanced();
	    }
	}
	if (pageName == null) {
	    tabPanel.showPage(firstPageName, true);
	} else {
	    tabPanel.showPage(pageName, true);
	}
    }

    public Page getCurrentPage() {
	return tabPanel.getCurrentPage();
    }

    public Page createPage(String pageName) {
	pageName = script.buildClassName(pageName);
	return tabPanel.createPage(pageName);
    }

    private void jumpToPage(String pageName) {
	tabPanel.showPage(pageName, true);
    }

    protected boolean findPage(String pageName) {
	// pageName is compared as given, without buildClassName. Only pages cached at the last
	// accepted OK are searched.
	if (lastAcceptedCache == null)
	    return false;
	Enumeration findEnum = lastAcceptedCache.elements();
	while (findEnum.hasMoreElements()) {
	    if (((Page) findEnum.nextElement()).getClass().getName().equals(pageName)) {
		jumpToPage(pageName);
		return true;
	    }
	}
	return false;
    }

    public boolean canLeaveTabPanel() {
	Page curPage = tabPanel.getCurrentPage();
	// canLeavePage is asked first, and validateInputs runs only if it returns true. This is the
	// reverse of the order in AdvTabbedPanel's click check.
	return (curPage.canLeavePage() && curPage.validateInputs());
    }

    public void rightButtonCallback() {
	if (canLeaveTabPanel()) {
	    // store the cache in case of a restart
	    lastAcceptedCache = tabPanel.getPageCache();

	    // inform pages that they are about to be left
	    tabPanel.getCurrentPage().aboutToExitAdvanced();
	    if (lastAcceptedCache != null) {
		Enumeration restartEnum = lastAcceptedCache.elements();
		while (restartEnum.hasMoreElements()) {
		    Page p = (Page) restartEnum.nextElement();
		    p.aboutToExitAdvanced();
		}
	    }

	    // if script is not caching, generate configuration now
	    if (cache == false) {
                generateConfiguration();
	    }
	    // leave the advanced panel
	    window.setScriptPanel(null);
	}
    }

    /**
     * Generate the configuration commands for the pages of the tabbed panel.
     */
    public void generateConfiguration() {
	tabPanel.generateConfiguration();
    }

    public void generateConfiguration(String pageName) {
	tabPanel.generateConfiguration(pageName);
    }

    // customize the buttons at the bottom of the dialog
    public void setupWindow() {
        window.leftButton.setVisible(false);
        window.rightButton.setVisible(true);
        window.rightButton.setLabel("OK");
        try {
            window.rightButton.setImage(Script.getImage("OK"));
        } catch (NoSuchImageException ex) {
            Debug.report("IMAGE", 1, "Advanced.setupWindow: " + ex);
        }
        window.exitButton.setLabel("Abort");
        try {
      	    window.exitButton.setImage(Script.getImage("Abort"));
        } catch (NoSuchImageException ex) {
      	    Debug.report("IMAGE", 1, "Advanced.setupWindow: " + ex);
        }
        window.validate();
    }

    public String getHelpURL() {
    	return tabPanel.getCurrentPage().getHelpURL();
    }

    public String getDefaultURL() {
    	return "__AdvancedPage";
    }

    public void displayed() {
	if (tabPanel != null && tabPanel.getCurrentPage() != null) {
	    tabPanel.getCurrentPage().displayed();
    	}
    }

    public void undisplayed(boolean interrupted) {
    	tabPanel.getCurrentPage().undisplayed(interrupted);
    }

    String getLocationString() {
    	return getClass().getName() + " (" +
	    tabPanel.getCurrentPage().getLocationString() + ")";
    }

    private Hashtable lastAcceptedCache = null;
    private AdvTabbedPanel tabPanel;
    protected String firstPageName;
    private boolean cache;
}
