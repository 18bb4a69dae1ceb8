package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.server.Server;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlGridEvent;
import mlsoft.mct.MlGridListener;
import mlsoft.mct.MlTabPanel;
import mlsoft.mct.MlTabPanelEvent;
import mlsoft.mct.MlTabPanelListener;
import mlsoft.mct.MlTree;
import mlsoft.mct.MlTreeEvent;
import mlsoft.mct.MlTreeListener;

/**
 *  Page is an abstract base class for a script panel holding
 *   a group of components on a page.
 **/
public abstract class Page extends ScriptPanel 
  implements ActionListener,
             FocusListener, ItemListener,
             MlGridListener, MlTabPanelListener, MlTreeListener,
	     HyperlinkListener {
  /**
   *  Constructs a new, empty page.
   **/
  public Page() {
    super();
    nextPagesCache = new Hashtable();
    subInterviewCache = new Hashtable();
    tabbedPageCache = new Hashtable();
    // Needed so processContainerEvent runs for children added to this page even though no
    // ContainerListener is registered. Without it, components added during layout would never get
    // this page as their listener.
    enableEvents(AWTEvent.CONTAINER_EVENT_MASK);
  }

  /**
   * Set pointers to the Script and its Server objects.
   **/
  public void init(Script script) {
    init(script, true);
  }

  /**
   * The fields must be set before layoutPage() and setDefaults(), which may use script, server or
   * window. With layoutNow false, both are left to the caller.
   */
  public void init(Script script, boolean layoutNow) {
    this.script = script;
    server = script.getMainServer();
    window = script.getScriptWindow();
    family = script.getFamily();
    if (layoutNow) {
      layoutPage();
      setDefaults();
    }
  }

  public void init(Script script, Interview interview) {
    // Set before init so layoutPage() and setDefaults() already see the interview.
    this.interview = interview;
    init(script, true);
  }


  public boolean maintInitSuccessful() {
    return true;
  }

  /**
   *  Layout the page.
   **/
  public abstract void layoutPage();
  /**
   *   Returns the name displayed for this page.
   **/
  public abstract String getDisplayName();

  public void setupWindow() {}

  /**
   *  Let the interview advance to the next page.
   **/
  public void goNextPage() {
    interview.rightButtonCallback();
  }

  public Page nextPage() {
    return null;
  }

  /**
   *  Indicate whether this page will have a UI when you're leaving it 
   *   to the next page.
   **/
  public boolean canLeaveToNextHasUI() {  return false; }

  /**
   *  Indicate whether the next page will have a UI when you leave 
   *    this page to get to it.
   **/
  public boolean nextPageHasUI() { return false; }

  /**
   * Let the interview finish moving on to the given page.
   **/
  public void finishRightButtonCallback(Page nextPage) {
    interview.finishRightButtonCallback(nextPage);
  }

  public void leaveToNextAllowed() {
    interview.leaveToNextAllowed();
  }

  public IconButton getDefaultAdvancedButton(String family) 
    throws NoSuchImageException {
    return new IconButton(1L, "Advanced", family);
  }

  /**
   * Given a page name, return an instance of that page.
   * Pages are cached per class name.
   **/
  protected Page getPage(String className) {
    // Names go through script.buildClassName first, so the cache key is the built class name. Only
    // a page's first creation can throw here, wrapped as IllegalArgumentException. Failures while
    // refreshing a cached page are logged, and the page is still returned.
    className = script.buildClassName(className);
    try {
      Page retPage = (Page)nextPagesCache.get(className);
      if (retPage == null) {
	Class pageClass = Class.forName(className);
	retPage = (Page)pageClass.newInstance();
	if (interview == null) {
	  Debug.report("FLOW", 0, "NULL INTERVIEW FOR INTERVIEW PAGE!");
	  // Throws ClassCastException if the parent panel is not an Interview. The outer catch turns
	  // it into IllegalArgumentException.
	  retPage.init(script, (Interview)getParentSP());
	} else {
	  retPage.init(script, interview);
	}
	nextPagesCache.put(className, retPage);
      } else {
	try {
	  // A cached MenuPage is replaced by a new instance, initialised with init(script) and no
	  // interview. Any other cached page is kept with its state, and verifyValues() runs on it.
	  if (retPage instanceof MenuPage) {
	    // Menu pages get a fresh instance each time.
	    retPage = (Page)retPage.getClass().newInstance();
	    retPage.init(script);
	    nextPagesCache.put(className, retPage);
	  } else {
	    retPage.verifyValues();
	  }
	} catch (Exception e) {
	  Debug.printStackTrace(e);
	}
      }
      return retPage;
    } catch (Exception e) {
      Debug.printStackTrace(e);
      throw new IllegalArgumentException("Page.getPage (" + className + ") failed: " + e);
    }
  }

  /**
   *  Hook called before leaving the interview.
   **/
  public void aboutToExitInterview() {
  }

  /**
   *  Hook called before leaving maintenance.
   **/
  public void aboutToExitMaintenance() {
  }

  /**
   *  Hook called before leaving statistics.
   **/
  public void aboutToExitStatistics() {
  }

  /**
   *  Hook called before leaving the advanced pages.
   **/
  public void aboutToExitAdvanced() {
  }

  /** 
   * This is called when you're arriving at a page from coming to it from
   * the previous page (not from going back to it after visiting a 
   * subsequent page).
   **/
  public void arriveFromPrevious() {
  }

  public void arriveFromNext(int reason) {
  }

  public boolean canLeaveToPrevious(int reason) {
    return true;
  }

  public boolean canLeaveToNext() {
    return validateInputs();
  }

  public void returnToInterview() {
  }
  public void returnToMaintenance() {
  }

  /**
   * Return whether or not this hierarchical tree page will allow you to switch
   * off of this node when selecting new node from the tree.
   **/
  public boolean canSwitchNodes() {
    return true;
  }
  /**
   * Return whether or not this page will allow you to change the selected tab
   * or selected node while on it, if such a control exists on this page. 
   **/
  public boolean canSwitchPages() {
    return true;
  }

  /**
   * Return whether or not this page will allow you to leave it.
   **/
  public boolean canLeavePage() {
    return true;
  }

  // Hook called when returning to this page.
  public void returnToPage() {
  }

  public void restartAdvanced() {
  }

  /**
   *  Forward a tab selection as an action event.
   **/
  public void onTabSelect(MlTabPanelEvent evt) {
    Event uiEvent = new Event(evt.getSource(), Event.ACTION_EVENT, evt.getName());
    handleUserAction(uiEvent);
  }

  /**
   * Forward a tree event to handleUserAction().
   **/
  public void onTreeEvent(MlTreeEvent evt) {
    handleUserAction(evt);
  }
  public void onGridEvent(MlGridEvent evt) {
    handleUserAction(evt);
  }

  /**
   * Handle button clicks, link clicks and other component actions.
   **/
  public void actionPerformed(ActionEvent evt) {
    Object target = evt.getSource();
    if (target instanceof IconButton ||
	target instanceof Button) {
	  window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      buttonClicked(target, evt.getActionCommand());
	  window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } else if (target instanceof LinkLabel ||
	       target instanceof WrapLinkLabel) {
      linkClicked(target, evt.getActionCommand());
    } else if (target instanceof List) {
      // The List's own event id is kept rather than forced to ACTION_EVENT.
      Event uiEvent = new Event(target, evt.getID(), evt.getActionCommand());
      handleUserAction(uiEvent);
    } else if (target instanceof JMCheckbox ||
	       target instanceof ConditionalPanel) {
      // Only the exact command "true" gives Boolean.TRUE. Any other command gives FALSE.
      Event uiEvent = new Event(target, Event.ACTION_EVENT, new Boolean(evt.getActionCommand().equals("true")));
      handleUserAction(uiEvent);
    } else if (target instanceof ImageMap) {
      Event uiEvent = new Event(target, Event.ACTION_EVENT, evt.getActionCommand());
      handleUserAction(uiEvent);
    }
  }
  // Forward focus changes to handleUserAction().
  public void focusGained(FocusEvent evt) {
    Event uiEvent = new Event(evt.getSource(), evt.getID(), null);
    handleUserAction(uiEvent);
  }
  public void focusLost(FocusEvent evt) {
    Event uiEvent = new Event(evt.getSource(), evt.getID(), null);
    handleUserAction(uiEvent);
  }
  /**
   * Handle the toggling of checkboxes and other components that would call
   * this method to indicate that a state has changed,
   *  i.e. the user clicked or deselected them.
   * For List items, a LIST_SELECT or LIST_DESELECT event is sent.
   **/
  public void itemStateChanged(ItemEvent evt) {
    Object src = evt.getSource();
    Event uiEvent;
    if (src instanceof Checkbox) {
      uiEvent = new Event(src, Event.ACTION_EVENT, new Boolean(evt.getStateChange() == ItemEvent.SELECTED));
    } else if (src instanceof Choice) {
      uiEvent = new Event(src, Event.ACTION_EVENT, (String)evt.getItem());
    } else {
      // A List's item selection event
      uiEvent = new Event(src, (evt.getStateChange() == ItemEvent.SELECTED) ? Event.LIST_SELECT : Event.LIST_DESELECT, ((List)evt.getItemSelectable()).getItem(((Integer)evt.getItem()).intValue()));
    }
    handleUserAction(uiEvent);
  }

  protected void processContainerEvent(ContainerEvent evt) {
    if (evt.getID() == ContainerEvent.COMPONENT_ADDED) {
      // Split this off into a recursive function in case you add a container.
      componentAdded(evt.getChild());
    }
    // Passed on so any ContainerListeners registered on this page still fire.
    super.processContainerEvent(evt);
  }
  
  /**
   * The order of the instanceof tests matters. JMCheckbox, List, MlTabPanel, MlTree, MlGrid and
   * ImageMap are matched before the generic Container branch, so their own children are not
   * walked. Every component, containers included, gets this page as focus listener. Calling this
   * twice on the same component registers the listeners twice.
   */
  void componentAdded(Component c) {
    if (c instanceof Button) {
      ((Button)c).addActionListener(this);
    } else if (c instanceof IconButton) {
      ((IconButton)c).addActionListener(this);
    } else if (c instanceof LinkLabel) {
      ((LinkLabel)c).addActionListener(this);
    } else if (c instanceof JLinkLabel) {
      ((JLinkLabel)c).addHyperlinkListener(this);
    } else if (c instanceof WrapLinkLabel) {
      ((LinkLabel)c).addActionListener(this);
    } else if (c instanceof JMCheckbox) {
      ((JMCheckbox)c).addActionListener(this);
      // Register with the first LinkLabel inside the checkbox and color
      //  any Checkbox found before it.
      Component[] compList = ((Container)c).getComponents();
      // Only the first LinkLabel is wired. Checkboxes after it are not recoloured.
      for (int i=0; i<compList.length; i++) {
	if (compList[i] instanceof LinkLabel) {
	  componentAdded(compList[i]);
	  break;
	} else if (compList[i] instanceof Checkbox) {
	  compList[i].setBackground(Script.getBackgroundColor());
	}
      }
    } else if (c instanceof List) {
      ((List)c).addActionListener(this);
      ((List)c).addItemListener(this);
    } else if (c instanceof MlTabPanel) {
      ((MlTabPanel)c).addMlTabPanelListener(this);
    } else if (c instanceof Checkbox) {
      ((Checkbox)c).addItemListener(this);
      ((Checkbox)c).setBackground(Script.getBackgroundColor());
    } else if (c instanceof Choice) {
      ((Choice)c).addItemListener(this);
    } else if (c instanceof MlTree) {
      ((MlTree)c).addMlTreeListener(this);
    } else if (c instanceof MlGrid) {
      ((MlGrid)c).addMlGridListener(this);
    } else if (c instanceof ImageMap) {
      ((ImageMap)c).addActionListener(this);
    } else if (c instanceof Container) {
      // A ConditionalPanel gets an action listener and is still walked as a container.
      if (c instanceof ConditionalPanel) {
	((ConditionalPanel)c).addActionListener(this);
      }
      Container ct = (Container)c;
      // Nested containers get their own listener, so components added to them later are wired too.
      // This page's processContainerEvent only sees its direct children.
      ct.addContainerListener(new ContainerAdapter() {
	public void componentAdded(ContainerEvent evt) {
	  Page.this.componentAdded(evt.getChild());
	}
      });
      // Children already present when the container is added are wired here. The listener above
      // only covers later additions.
      Component[] compList = ct.getComponents();
      for (int i=0; i<compList.length; i++) {
	componentAdded(compList[i]);
      }
    }
    c.addFocusListener(this);
  }

  public void buttonClicked(Object target, String name) {

  }
  /**
   * Show help for an activated hyperlink.
   **/
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      showHelp(e.getDescription());
    }
  }

  public void linkClicked(Object target, String name) {
    showHelp(name);
  }

  /**
   * Hook for handling user actions on the page's components.
   **/
  public void handleUserAction(Event evt) {
  }

  /**
   *   Check input values.
   **/
  public abstract boolean validateInputs();

  /**
   *  Start a sub-interview.
   **/
  protected void setSubInterview(String subInterviewName, String family) 
    throws ClassNotFoundException, IllegalAccessException, 
    InstantiationException,  NoSuchImageException {
    setSubInterview(subInterviewName, family, true, true);
  }

  protected void setSubInterview(String subInterviewName, String family,
				 boolean cache)
    throws ClassNotFoundException, IllegalAccessException, 
      InstantiationException,  NoSuchImageException {
    setSubInterview(subInterviewName, family, cache, true);
  }

  /**
   *  Start a sub-interview.
   **/
  protected void setSubInterview(String subInterviewName, String family,
				 boolean cache, boolean callGenConfig)
    throws ClassNotFoundException, IllegalAccessException, 
      InstantiationException,  NoSuchImageException {
    // With cache false, a new instance is built each time and never stored. With cache true, an
    // existing entry is restarted rather than re-initialised. The panel is shown either way.
    Interview subInterview = null;
    subInterviewName = script.buildClassName(subInterviewName);
    if (cache) {
      subInterview = (Interview)subInterviewCache.get(subInterviewName);
    }
    if (cache && subInterview != null) {
      subInterview.restart();	
    }
    else {
      Class subInterviewClass = Class.forName(subInterviewName);
      subInterview = (Interview)subInterviewClass.newInstance();
      subInterview.init(script, family, cache, callGenConfig);
      if (cache) {
	subInterviewCache.put(subInterviewName, subInterview);
      }
    }
    window.setScriptPanel(subInterview);
  }

  // Return whether a cached sub-interview can rewind to the page.
  //  On success the sub-interview is pushed onto panels.
  boolean findSubInterviewPage(String pageClassName, Stack panels) {
    if (subInterviewCache == null) return false;
    Enumeration eList = subInterviewCache.elements();
    while(eList.hasMoreElements()) {
      Interview subInterview = (Interview)eList.nextElement();
      if (subInterview.rewindToPage(pageClassName, panels)) {
	panels.push(subInterview);
	return true;
      }
    }
    return false;
  }

  /**
   *  Show an advanced page.
   **/
  protected void setAdvancedPage(String subInterviewName)
    throws ClassNotFoundException, IllegalAccessException, 
    InstantiationException,  NoSuchImageException {
    setAdvancedPage(subInterviewName, true);
  }
  /**
   * A cached page is restarted. A new one is initialised with the cache flag as its second init
   * argument and stored only when cache is true.
   */
  protected void setAdvancedPage(String subInterviewName, boolean cache)
    throws ClassNotFoundException, IllegalAccessException, 
      InstantiationException,  NoSuchImageException {
    subInterviewName = script.buildClassName(subInterviewName);
    Advanced thePage;
    if (cache) {
      thePage = (Advanced)tabbedPageCache.get(subInterviewName);
    } else {
      thePage = null;
    }
    if (thePage == null) {
      Class subInterviewClass = Class.forName(subInterviewName);
      thePage = (Advanced)subInterviewClass.newInstance();
      thePage.init(script, cache);
      if (cache) {
	tabbedPageCache.put(subInterviewName, thePage);
      }
    } else {
      thePage.restart();
    }
    window.setScriptPanel(thePage);
  }

  // Return whether a cached advanced page contains the page.
  //  On success the advanced page is pushed onto panels.
  boolean findAdvancedPage(String pageClassName, Stack panels) {
    if (tabbedPageCache == null) return false;
    Enumeration eList = tabbedPageCache.elements();
    while(eList.hasMoreElements()) {
      Advanced tab = (Advanced)eList.nextElement();
      if (tab.findPage(pageClassName)) {
	panels.push(tab);
	return true;
      }
    }
    return false;
  }

  /**
   *  Generate the configuration of all cached advanced pages.
   **/
  public void generateAdvancedConfiguration() {
    // Only advanced pages opened with caching are included. Uncached ones are not kept, so they
    // produce no output here.
    Enumeration eList = tabbedPageCache.elements();
    while(eList.hasMoreElements()) {
      Advanced tab = (Advanced)eList.nextElement();
      tab.generateConfiguration();
    }
  }

  /**
   *  Output the values for all components on this page.
   **/
  public abstract void generateConfiguration();

  /**
   *  Re-check values when a cached page is reused.
   **/
  public void verifyValues() {

  }

  public void postGenerateConfiguration() {
  }

  public String getHelpURL() {
    return getClass().getName();
  }

  /**
   * Show help for the given key.
   **/
  protected void showHelp(String anchor) {
    script.showHelp(anchor);
  }

  /* Set the components on this page to defaults.
   */
  public abstract void setDefaults();

  /**
   * The order is fixed: configuration is generated into the server before localToServer(false)
   * sends it, and postGenerateConfiguration runs only after sending.
   */
  public void apply() {
    generateConfiguration();
    server.localToServer(false);
    postGenerateConfiguration();
  }

  public void restore() {
    setDefaults();
  }

  /**
   * Set an object into the interview's database.
   **/
  public Object setInterviewDatabaseItem(String key, Object value)
    throws NoSuchMethodException {
    if (interview != null) {
      return interview.setDatabaseItem(key, value);
    } else {
      // Falls back to the enclosing interview. If there is none, NoSuchMethodException is thrown.
      // The same rule holds for the database methods below.
      Interview intvw = getParentInterview();
      if (intvw == null) {throw new NoSuchMethodException();}
      return intvw.setDatabaseItem(key, value);
    }
  }

  /**
   * Get an object from the interview's database.
   **/
  public Object getInterviewDatabaseItem(String key) throws NoSuchMethodException {
    if (interview != null) {
      return interview.getDatabaseItem(key);
    } else {
      Interview intvw = getParentInterview();
      if (intvw == null) {throw new NoSuchMethodException();}
      return intvw.getDatabaseItem(key);
    }
  }

  /**
   * Remove an object from the interview's database
   **/
  public Object removeInterviewDatabaseItem(String key) throws NoSuchMethodException {
    if (interview != null) {
      return interview.removeDatabaseItem(key);
    } else {
      Interview intvw = getParentInterview();
      if (intvw == null) {throw new NoSuchMethodException();}
      return intvw.removeDatabaseItem(key);
    }
  }

  /**
   * Return whether an object is in the database.
   **/
  public boolean interviewDatabaseContainsKey(String key) throws NoSuchMethodException {
    if (interview != null) {
      return interview.databaseContainsKey(key);
    } else {
      Interview intvw = getParentInterview();
      if (intvw == null) {throw new NoSuchMethodException();}
      return intvw.databaseContainsKey(key);
    }
  }

  /**
   * Empty the interview's database.
   **/
  public void emptyInterviewDatabase() throws NoSuchMethodException {
    if (interview != null) {
      interview.emptyDatabase();
    } else {
      Interview intvw = getParentInterview();
      if (intvw == null) {throw new NoSuchMethodException();}
      intvw.emptyDatabase();
    }
  }

  /**
   * Call the interview's generateConfiguration() and localToServer() to send its
   * configuration to the server.
   **/
  public boolean sendInterviewConfigurationToServer() throws NoSuchMethodException {
    Interview intvw;
    if (interview != null) {
      intvw = interview;
    } else if (getParentSP() instanceof Interview){
      intvw = (Interview)getParentSP();
    } else {throw new NoSuchMethodException();}
    // Resetting first means only this interview's configuration is sent.
    server.reset();
    intvw.generateConfiguration();
    return server.localToServer(true);
  }

  /**
   * Call the interview's generateConfiguration() and save its
   * configuration to a file chosen by the user.
   **/
  public boolean saveInterviewConfigurationToFile() throws NoSuchMethodException {
    Interview intvw;
    if (interview != null) {
      intvw = interview;
    } else if (getParentSP() instanceof Interview){
      intvw = (Interview)getParentSP();
    } else {throw new NoSuchMethodException();}
    server.reset();
    intvw.generateConfiguration();
    // Ask for the file and whether to save it as a command file.
    String defName = script.getServerName(script.defaultTarget);
    // Example: a server name "host" gives "host.cfg", while "a.b" gives "intvw.cfg".
    if (defName.indexOf(".") != -1) defName = "intvw";
    defName = defName + ".cfg";
    ConfigSaveDialog dlog = new ConfigSaveDialog(window, script, 
						 script.getApplication(),
						 defName);
    dlog.setVisible(true);
    String path = dlog.getResult();
    // A null result means the dialog was cancelled, and nothing is written.
    if (path == null) return false;
    File file = new File (path);
    boolean asCmdFile = dlog.saveAsCommandFile();
    if (asCmdFile) {
      try {
	// A failed command-file save shows an error dialog. A failed plain save below is only logged,
	// and false is returned.
	if (server.saveCommandFileToDisk(file)) {
	  return true;
	}
	else ButtonDialog.Report(window, "File Error", 
				 "Error occured while attempting\n to save command file to disk." );
      } catch (IOException e) {
	Debug.printStackTrace(e);
	ButtonDialog.Report(window, "File Error", 
			    "Error occured while attempting\n to save command file to disk." );
      }
    } else {
      try {
	return server.saveToDisk(file);
      } catch (Exception e) {
	Debug.printStackTrace(e);
      }
    }
    return false;
  }

  /**
   *  Convert a String[] of numbers to an IntList string.  Runs of
   *   consecutive numbers are represented by x-y, single numbers
   *   by their own value.
   *   For example: from "1    2    4    5    6    9", its result String
   *   is "1-2, 4-6, 9".
   **/
  public static String convertStringArrayToIntListString(String[] nums) {
    // Values must come in ascending order to merge. Example: ["3","2"] gives "3, 2", and ["1","1"]
    // gives "1, 1". An empty array gives "". On a non-number the runs finished so far are returned
    // and the open run is dropped. Example: ["1","3","x"] gives "1".
    String res = new String();
    try {
      int start = -1;
      int last = -1;
      for (int i=0; i<nums.length; i++) {
	int val = (new Integer(nums[i])).intValue();
	if (start == -1) {
	  start = val;
	  last = val;
	} else if (last + 1 != val) {
	  res = addStartToLast(res, start, last);
	  start = val;
	  last = val;
	} else {
	  last++;
	}
      }
      if (start != -1) {
	res = addStartToLast(res, start, last);
      }
    } catch (NumberFormatException e) {
      // input is not number list
      Debug.printStackTrace(e);
    }
    return res;
  }

  /**
   *  Convert an int array to an IntList string.  Runs of
   *   consecutive numbers are represented by x-y, single numbers
   *   by their own value.
   *   For example: from "1    2    4    5    6    9", its result String
   *   is "1-2, 4-6, 9".
   **/
  public static String convertArrayToIntListString(int[] nums) {
    // Same run logic as the String version, without parsing. Example: {7,8,10} gives "7-8, 10".
    String res = new String();
    int start = -1;
    int last = -1;
    for (int i=0; i<nums.length; i++) {
      int val = nums[i];
      if (start == -1) {
	start = val;
	last = val;
      } else if (last + 1 != val) {
	res = addStartToLast(res, start, last);
	start = val;
	last = val;
      } else {
	last++;
      }
    }
    if (start != -1) {
      res = addStartToLast(res, start, last);
    }
    return res;
  }

  /**
   * Adds ", " only when res already holds a run. Example: ("", 4, 6) gives "4-6", and ("4-6", 9,
   * 9) gives "4-6, 9".
   */
  private static String addStartToLast(String res, int start, int last) {
    if (res.length() > 0) {
      res = res + ", ";
    }
    if (start == last) {
      res = res + "" + start;
    } else {
      res = res + "" + start + "-" + last;
    }
    return res;
  }

  // Parse a comma separated list of integers and ranges (x-y)
  //  into an int array.  Returns null for an empty list.
  public static int[] convertIntListStringToArray(String theListStr) {
    // Example: "1-3, 7" gives {1,2,3,7}. Duplicates are kept, and input order is preserved. An
    // empty string or one of only commas gives null. Any bad element throws
    // IllegalArgumentException.
    Vector tempRes = new Vector();
    int[] res;
    StringTokenizer listTokenizer = new StringTokenizer(theListStr, ",");
    if (listTokenizer.countTokens() == 0) {
      return null;
    }
    StringTokenizer rangeTokenizer;
    while (listTokenizer.hasMoreTokens()) {
      String listElemStr = listTokenizer.nextToken().trim();
      int i = listElemStr.indexOf('-');
      // A '-' at position 0 is read as a negative single number such as "-5". A negative range
      // start like "-1-3" fails to parse and throws.
      if (i == 0 || i == -1) {
	try {
	  tempRes.addElement(Integer.valueOf(listElemStr, 10));
	} catch (NumberFormatException e) {
	  throw new IllegalArgumentException("Invalid element within " +
					     theListStr + ":" +
					     e);
	}
      } else {
	// range
	rangeTokenizer = new StringTokenizer(listElemStr, "-");
	// "1-2-3" splits into three tokens and is rejected.
	if (rangeTokenizer.countTokens() != 2) {
	  throw new IllegalArgumentException("Invalid range in list " +
					     theListStr);
	}
	String startStr = rangeTokenizer.nextToken().trim();
	String endStr = rangeTokenizer.nextToken().trim();
	try {
	  int start = Integer.valueOf(startStr, 10).intValue();
	  int end = Integer.valueOf(endStr, 10).intValue();
	  // A reversed range such as "3-1" is rejected rather than swapped.
	  if (start > end) {
	    throw new IllegalArgumentException("Invalid range within " +
					       theListStr + ":"  +
					       startStr + " - " +
					       endStr);
	  }
	  for (i=start; i<=end; i++) {
	    tempRes.addElement(new Integer(i));
	  }
	} catch (NumberFormatException e) {
	  throw new IllegalArgumentException("Invalid integer in range within " +
					     theListStr + ":" +
					     e);
	}
      }
    }
    if (tempRes.size() == 0) {
      return null;
    }
    // Create the array and populate it with the values.
    res = new int[tempRes.size()];
    Enumeration resElements = tempRes.elements();
    int i = 0;
    while (resElements.hasMoreElements()) {
      res[i++] = ((Integer)resElements.nextElement()).intValue();
    }
    return res;
  }

  /**
   * Return whether this page is cache-able.
   **/
  protected boolean cacheMe() {
    return true;
  }

  protected void changeStatisticsPage(String newEdl)
    throws NoSuchMethodError {
    // Only valid on pages inside a Statistics panel. Anywhere else it throws NoSuchMethodError.
    ScriptPanel sp = getParentSP();
    if (sp instanceof Statistics) {
      ((Statistics)sp).changePage(newEdl);
    } else {
      throw new NoSuchMethodError("A page not located within a Statistics script panel tried to call changeStatisticsPage(" + newEdl + ")");
    }
  }

  /**
   * The members and static vars:.
   **/

  private Hashtable nextPagesCache;
  private Hashtable subInterviewCache;
  private Interview interview = null;
  private Hashtable tabbedPageCache;
  protected String family;
  /**
   * Values passed as the reason argument to arriveFromNext and canLeaveToPrevious.
   */
  public static final int REASON_USER_PREV = 0;
  public static final int REASON_SUMMARY_REWIND = 1;
  public static final int REASON_SUBINTERVIEW_RESTART = 2;
  public static final String ENABLED_STR = "Enabled";
  public static final String DISABLED_STR = "Disabled";
  public static final String NOCHANGE_STR = "< No change >";


  protected Server server;
}
