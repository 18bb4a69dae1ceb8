/*
 * Abstract wizard panel that shows one Page at a time below a header holding an optional icon, the
 * interview's display name and the current page's name. Moving forward pushes the current page on
 * pageStack and shows the page it returns from nextPage; moving back pops the stack. A null next
 * page ends the interview. Pages share state through the database table. init must run before the
 * other methods, since it sets the script, window and current page they all use.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import dorladex.dorladex.server.Server;

public abstract class Interview extends ScriptPanel {
    /**
     * Only the page stack and the shared database are made here; every other field waits for init.
     */
    public Interview() {
	pageStack = new Stack();
	database = new Hashtable();
    }
    /**
     * returns the "icon name" that was passed into the init
     * function, or the one from specifyIconName() if none was passed.
     */
    public String getIconName() {
	return iconName;
    }

    public abstract String getDisplayName();

    public void init(Script s, String iN) {
      init(s, iN, true, true);
    }

    public void init(Script s, String iN, boolean cache) {
      init(s, iN, cache, true);
    }

    /**
     * cache and GC later decide whether finishing the interview calls generateConfiguration.
     * getDisplayName and firstPage are called from here, so a subclass must be able to answer them
     * during init.
     */
    public void init(Script s, String iN, boolean cache, boolean GC) {
 	script = s;
 	server = script.getMainServer();
 	window = script.getScriptWindow();
	family = script.getFamily();
 	iconName = iN;
        this.cache = cache;
        callGenConfig = GC;

	// Chooses the wording of the abort dialog in askExitInterview.
	isCamera = family.equals("camera");
 
 	interviewLabel = new Label(getDisplayName(), Label.LEFT);
 	Font f = new Font("Helvetica", Font.BOLD, 14);
 	interviewLabel.setFont(f);
 
 	pageLabel = new Label("Page name", Label.RIGHT);
 	pageLabel.setFont(f);
	
	//
	// Set the layouts for the interview page.
	//
	setLayout(new BorderLayout());
	north = new Panel();
	north.setLayout(new BorderLayout());
	northwest = new Panel();
	northwest.setLayout(new FlowLayout(FlowLayout.LEFT));
	
	// determine which icon image to use
        String subdir = specifyIconSubdir();
        // With no subdirectory from the subclass, icons are looked up in the script's own
        // directory.
        if (subdir == null) {
          subdir = script.getScriptInfo().getDirectoryName();
        }
	if (iconName == null)
	  iconName = specifyIconName();
	// When no icon name comes from either source, or the image is missing, the header shows only
	// the labels.
	if (iconName != null) {
	    try {
		bitmap = new Bitmap(Script.getImage(subdir, iconName));
		northwest.add(bitmap);
	    } catch (NoSuchImageException e) {
		Debug.report("IMAGE", 1, "Interview: " + e);
	    }
	}
 	northwest.add(interviewLabel);
	north.add("West", northwest);
 	north.add("East", pageLabel);
 	add("North", north);
	
	//
	// Set the layout for the 'center' panel.
	//
 	center = new Panel();
 
 	Page firstpage = firstPage();
 	gb = new GridBagLayout();
 	gbc = new GridBagConstraints();
 	// Weight 1.0 with fill NONE and anchor NORTH keeps each page at its own size, pinned to the
 	// top of the center panel.
 	gbc.weightx = gbc.weighty = 1.0;
 	gbc.fill = GridBagConstraints.NONE;
 	gbc.anchor = GridBagConstraints.NORTH;
 	center.setLayout(gb);
	
 	gb.setConstraints(firstpage, gbc);
 	center.add(firstpage);
 	currentPage = firstpage;
 
	// The first page is greeted with arriveFromPrevious, just like a page reached with Next.
	currentPage.arriveFromPrevious();
 	pageLabel.setText(currentPage.getDisplayName());
 
 	add("Center", center);
	
    }

    public String specifyIconName() {
      return null;
    }

    public String specifyIconSubdir() {
      return null;
    }

    /**
     * Sets up Previous and Next, and Abort unless the parent is Maintenance. The page's own
     * setupWindow runs last, so it can override any of these settings.
     */
    public void setupWindow() {
	
	//
	// Setup the Left button.
	//
	window.leftButton.setEnabled(true);
	window.leftButton.setLabel("Previous");
	try {
	    window.leftButton.setImage(Script.getImage("Previous"));
	} catch (NoSuchImageException e) {
	    Debug.report("IMAGE", 1, "Interview.setupWindow: " + e);
	}
	window.leftButton.setVisible(true);
	window.leftButton.invalidate();

	//
	// Setup the Right Button.
	//
	window.rightButton.setEnabled(true);
	window.rightButton.setLabel("Next");
	try {
	    window.rightButton.setImage(Script.getImage("Next"));
	} catch (NoSuchImageException e) {
	    Debug.report("IMAGE", 1, "Interview.setupWindow: " + e);
	}
	window.rightButton.setVisible(true);
	window.rightButton.invalidate();
	
	//
	// Setup the exit Button.
	//
        if (!(getParentSP() instanceof Maintenance)) {
          window.exitButton.setLabel("Abort");
          try {
	    window.exitButton.setImage(Script.getImage("Abort"));
          } catch (NoSuchImageException e) {
	    Debug.report("IMAGE", 1, "Interview.setupWindow: " + e);
          }
          window.exitButton.setVisible(true);
        }

	// Call setupWindow for the current page.
	window.validate();
	currentPage.setupWindow();

    }

    //
    // Returns the first page of the interview, usually built with
    // getFirstPage and the class name of that page.
    //
    public abstract Page firstPage();

    //
    // Builds the first page from its class name and caches it.
    //
    protected Page getFirstPage(String classname)
    throws IllegalAccessException, ClassNotFoundException, InstantiationException {
	
	// Reflection builds the page only on the first call; later calls return the cached instance
	// whatever class name they pass.
	classname = script.buildClassName(classname);
	Page p = firstPageCache;
	if (p == null) {
	    Class c = Class.forName(classname);
	    p = (Page) c.newInstance();
	    p.init(script, this);
	    firstPageCache = p;
	}
	
	return p;
    }

    /**
     * Does nothing for a null page or the page already shown. With displaying false the page is
     * swapped without undisplayed, displayed or setupWindow; restart, rewindToPage and resume use
     * that mode.
     */
    private void changePage(Page newpage, boolean displaying) {
 	if (currentPage == newpage || newpage == null) {
 	    return;
 	}
	
	if (currentPage != null) {
	    if (displaying)
		currentPage.undisplayed(false);
	    center.remove(currentPage);
	}
	gb.setConstraints(newpage, gbc);
	center.add(newpage);		
	currentPage = newpage;
	if (displaying) {	    
	    setupWindow();
	    currentPage.displayed();
	    pageLabel.setText(currentPage.getDisplayName());
	    pageLabel.invalidate();
	    validate();
	}
    }
    private void changePage(Page newpage) {
        changePage(newpage, true);
    }
    public void resume() {
 	try {
 	    if (currentPage instanceof MenuPage) {
 		// A MenuPage is replaced by a new instance of the same class, initialised with the script
 		// only, before returnToInterview is called.
 		Page puppetPage = (Page) currentPage.getClass().newInstance();
 		puppetPage.init(script);
 		changePage(puppetPage, false);
 	    }
 	    currentPage.returnToInterview();
 	} catch (Exception e) {
 	    Debug.printStackTrace(e);
 	}
 
    }
    /**
     * Pops pages until the stack is empty or a page refuses to leave, and each popped page gets
     * arriveFromNext(2). Example: stack [A, B] with C shown; C allows, so B is popped and greeted;
     * B allows, so A is popped, and A is shown.
     */
    public void restart() {
	if (pageStack.empty())
	    return;
	Page newpage = currentPage;
	while (!pageStack.empty()) {
	    if (newpage.canLeaveToPrevious(2)==false)
		break;
	    Page p = (Page) pageStack.pop();
	    p.arriveFromNext(2);
	    newpage = p;
	}
	changePage(newpage, false);
    }
    /**
     * Goes back until the page matches classname by class or through findAdvancedPage or
     * findSubInterviewPage, or until the stack is empty. If a page refuses, it is shown and false
     * is returned.
     */
    public boolean rewindToPage(String classname, Stack extra) {
	Page newpage = currentPage;
	Page p;
	while ((newpage == null || 
		!(newpage.getClass().getName().equals(classname)
		) &&
		!newpage.findAdvancedPage(classname, extra) &&
		!newpage.findSubInterviewPage(classname, extra))
	    && !pageStack.empty()) {
	    if (newpage != null) {
		if (newpage.canLeaveToPrevious(1) == false) {
		    changePage(newpage, false);
		    return false;
		}
	    }
	    p = (Page) pageStack.pop();
	    p.arriveFromNext(1);
	    newpage = p;
	}
	changePage(newpage, false);
 	return true;
    }
    /**
     * Only pages on the stack are asked. leaveToNextAllowed pushes the last page before finishing,
     * so it is included when the interview ends.
     */
    public void generateConfiguration() {
	Enumeration e = pageStack.elements();
	while (e.hasMoreElements()) {
	    Page p = (Page) e.nextElement();
	    p.generateConfiguration();
	}
    }
    public void rightButtonCallback() {
	// If the page asks the user before leaving, its own UI
	// completes the move later.
 	if (currentPage.canLeaveToNextHasUI())
 	{
 	    // The page's own UI later calls leaveToNextAllowed once the user agrees.
 	    currentPage.canLeaveToNext(); // wait for second phase
 	    return;
 	}
 	if (currentPage.canLeaveToNext())
	  leaveToNextAllowed();
    }
    public void leaveToNextAllowed() {
      Page p;
      // The push happens before nextPage, so the stack already holds this page if a UI finishes
      // the move later.
      pageStack.push(currentPage);
      p = currentPage.nextPage();
      // The next page's UI must call finishRightButtonCallback itself.
      if (currentPage.nextPageHasUI() == true)
	return;
      finishRightButtonCallback(p);
    }
    /**
     * Finishes the callback of leavetoNext.  This method is called automatically
     * if nextPageHasUI() isn't true; otherwise it must be called once that UI
     * is done.  A null page ends the interview.
     */
    public void finishRightButtonCallback(Page p) {
	if(p == null) {
            if (!(getParentSP() instanceof Maintenance)) {
              // If the window refuses to drop this panel, the pop undoes the push from
              // leaveToNextAllowed, so the stack again matches the page still shown.
              if (!cache && callGenConfig) generateConfiguration();
              if (!script.getScriptWindow().setScriptPanel(null)) pageStack.pop();
            }
            else {
	      // Under Maintenance the interview does not close the window; it saves, calls
	      // localToServer(false) and sets the flag that shouldExit reports.
	      generateConfiguration();
	      server.localToServer(false);
	      exitInterview = true;
            }
	}
	else {
            p.arriveFromPrevious();
            changePage(p);
	}
    }

    boolean shouldExit() {
	return exitInterview;
    }
    public void leftButtonCallback() {
	// The page may veto going back. With nothing left to go back to, Previous acts like Abort.
	if(!currentPage.canLeaveToPrevious(0))
	    return;
	if (pageStack.empty()) {
	    exitButtonCallback();
	    return;
	}
	Page p = (Page) pageStack.pop();
	if (p == null) {
	    Debug.report("FLOW", 0, "Internal Error in Interview.leftButtonCallback!");
	    return;
	}
	// Mode 0 marks a plain Previous; rewindToPage passes 1 and restart passes 2.
	p.arriveFromNext(0);
	changePage(p);
    }
    public void aboutToExitMaintenance() {  }

    /**
     * Both the shown page and every page on the stack are told.
     */
    public void aboutToExitInterview() {
	currentPage.aboutToExitInterview();
	Enumeration e = pageStack.elements();
	while (e.hasMoreElements()) {
	    Page p = (Page) e.nextElement();
	    p.aboutToExitInterview();
	}
    }
    public boolean askExitInterview() {
	String res = null;
	if (isCamera) {
	    res = ButtonDialog.YesNoDialog(window,
	        "Abort wizard?",
		"Are you sure you want to abort the current" +
		"\ninterview wizard?", false);
	}
	else {
	    res = ButtonDialog.YesNoDialog(window,
		"Abort interview?",
		"Are you sure you want to abort the current interview" +
		"\nwizard? Doing so will lose any values you have entered" +
		"\nwithin this interview. Are you sure you want to abort?", false);
	}
		
	// Only an answer other than Yes cancels; a null answer goes on to exit.
	if (res != null && !res.equalsIgnoreCase("Yes"))
	    return false;
	aboutToExitInterview();
	ScriptPanel parent = getParentSP();
	// A Maintenance parent handles the exit itself later, through shouldExit.
	if (parent != null && parent instanceof Maintenance)
	    exitInterview = true;
	else
	    super.exitButtonCallback();
	return true;
    }

    public void exitButtonCallback() {
	askExitInterview();
    }
    public String getHelpURL() {
 	return currentPage.getHelpURL();
    }
    public String getDefaultURL() {
	return "__InterviewPage";
    }
    /**
     * Returns the value the key held before, or null if it had none.
     */
    public Object setDatabaseItem(String key, Object value) {
	return database.put(key, value);
    }
    public Object getDatabaseItem(String key) {
	return database.get(key);
    }
    public Object removeDatabaseItem(String key) {
	return database.remove(key);
    }
    public boolean databaseContainsKey(String key) {
	return database.containsKey(key);
    }
    public void emptyDatabase() {
	database.clear ();
    }
    public void displayed() {
	currentPage.displayed();
	pageLabel.setText(currentPage.getDisplayName());
	pageLabel.invalidate();
	validate();
    }
    
    public void undisplayed(boolean goingToLoop) {
	currentPage.undisplayed(goingToLoop);
    }
    
    String getLocationString() {
	return (getClass().getName() + " (" + currentPage.getLocationString() +  ")");
    }

      // fields

    private Page currentPage = null;
    private Stack pageStack;
    private Hashtable database;
    private Page firstPageCache = null;
    
    private String family;
    private boolean isCamera;

    private GridBagLayout gb;
    private GridBagConstraints gbc;
    private Panel north;
    private Panel northwest;
    private Panel center;
    private Label pageLabel;
    private Label interviewLabel;
    private Bitmap bitmap;
 
    private String iconName;

    private boolean cache;
    private boolean callGenConfig;

    private Server server;
    
    private boolean exitInterview = false;
 
}
