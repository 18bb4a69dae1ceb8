package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;

/**
 *  PageWindow is a frame that shows a single page together with
 *   logo, help and close buttons.
 **/
public final class PageWindow 
  extends JMFrame
  implements Runnable, LogoIconButtonClient {


  /**
   * Construct a window on the specified Script showing the named page class.
   **/
  public PageWindow(String title, Script script, String pageClassName)
    throws NoSuchImageException, ClassNotFoundException, 
    InstantiationException, IllegalAccessException {
      // The button panel is added before the page class is loaded. A failure in loading or
      // creating the page propagates out of the constructor.
      super(script, script.getApplication(), title, WINDOW_WIDTH, WINDOW_HEIGHT);
      this.script = script;
      logoButton = new LogoIconButton(script, script.getApplication(), null, this);
      helpButton = new IconButton(32L, HELP_BUTTON_NAME, 
				  HELP_BUTTON_NAME);
      exitButton = new IconButton(32L, EXIT_BUTTON_NAME, 
				  EXIT_BUTTON_NAME);
      setLayout(new BorderLayout(0,0));
      Component[] left = { logoButton, helpButton, exitButton };
      ButtonPanel south = new ButtonPanel(true,left,null);
      add("South", south);
      // Instantiate and initialize the page.
      pageClassName = script.buildClassName(pageClassName);
      Class pageClass = Class.forName(pageClassName);
      page = (Page)pageClass.newInstance();
      page.init(script);
      add("Center", page);
    }

  // Close the window.
  protected boolean close(boolean force) {
    // Only a non-forced close can be vetoed by the page.
    if (!force && !page.canLeavePage()) {
      return false;
    }
    // The window is deregistered before the page's exit hook runs and before it is hidden and
    // disposed.
    script.deregisterWindow(this);
    page.aboutToExitStatistics();
    setVisible(false);
    dispose();
    return true;
  }

  protected boolean close() {
    return close(false);
  }

  /**
   * Pass action keys registered with the script to it,
   * others to the superclass.
   **/
  protected void handleActionKey(int action_key) {
    // The script may return null, meaning no keys are routed to it.
    int[] keyArray = script.getActionKeyList();
    if (keyArray != null) {
      for (int i=0; i<keyArray.length; i++) {
	if (keyArray[i] == action_key) {
	  script.gotActionKey(action_key);
	  return;
	}
      }
    }
    super.handleActionKey(action_key);
  }

  /**
   * Handle the button stored in targetStore on a separate thread.
   **/
  public void run() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Only the exit button acts here. Other icon buttons, such as the logo, start a thread that
    // does nothing.
    if (targetStore == exitButton) {
      close(false);
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Handle special buttons.
   **/
  public void buttonClicked(Object target, String buttonName) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    script.getApplication();
    if (target == helpButton) {
      page.helpButtonCallback();
    } else if (target instanceof IconButton) {
      // Must be set before start(), since run() reads it on the new thread.
      targetStore = (IconButton)target;
      Thread th = new Thread(this);
      th.start();
    }
    // The cursor is reset as soon as the thread starts, not when its work finishes.
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * The members and static vars:.
   **/
  private IconButton targetStore;
  private Page page;
  private IconButton logoButton, helpButton, exitButton;
  private Script script;
  private static final int WINDOW_WIDTH = 600;
  private static final int WINDOW_HEIGHT = 400;
  private static final String HELP_BUTTON_NAME = "Help";
  private static final String EXIT_BUTTON_NAME = "Close";

  public String getLocationString() {
    return this.getClass().getName() + 
      ":" + 
      page.getLocationString();
  }
}
