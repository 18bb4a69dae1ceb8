package dorladex.dorladex;

import java.awt.Color;
import java.awt.Frame;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/* Debug is a class for printing messages about the progress of an application.  Errors, warnings,
 * and diagnostic messages can be configured across different categories and levels of importance.
 *
 * This class is static so it can be called without needing a object instantiated.   This has the advantage
 * that it can be called during static initializers, before the program official has begun.
 *
 * General usage:
 * 1. call Debug.init() before using the Debug class. Debugging is uninitialized until you do so.
 * 2. add categories using `registerCategory` for each category you need.  Use or create the constants provided.
 * 3. use `setDebugLevel()` to change the level of importance needed for a message to be printed.
 */
public final class Debug {
  /* initialize debugging
   * does nothing if already initialized
   */
  public static synchronized void init(LauncherInterface app,boolean isControlPanel) {
    // A second call only logs. The existing levels and output stream are kept.
    if (debugLevels != null) {
      Debug.report(Debug.FLOW,Debug.DEFAULT_DEBUG_LEVEL,"Debug.init() was already called");
      return;
    }
    application=app;
    // just init the pre-defined categories
    debugLevels = new Hashtable(19);
    registerCategory(DEFAULT_DEBUG_CATEGORY);
    registerCategory(Debug.AUTHENTICATION);
    registerCategory(Debug.COMMUNICATION);
    registerCategory(Debug.CONFIG);
    registerCategory(Debug.TFTP);
    registerCategory(Debug.BOOTP);
    registerCategory(Debug.FINALIZE);
    registerCategory(Debug.SERVER);
    registerCategory(Debug.RELOAD);
    registerCategory(Debug.GSAUCE);
    registerCategory(Debug.IMAGE);
    registerCategory(Debug.SHELL);
    registerCategory(Debug.FLOW);
    registerCategory(Debug.MAIL);
    registerCategory(Debug.SYSLOG);
    // Every registered category, including any registered before init, starts at
    // START_DEBUG_LEVEL. Messages at level 4 or below print, and default-level (5) messages stay
    // hidden until a level is raised.
    Vector categories = Debug.getCategoryList();
    Enumeration categoryEnum = categories.elements();
    String cat;
    while (categoryEnum.hasMoreElements()) {
      cat = (String)categoryEnum.nextElement();
      Debug.setDebugLevel(cat,START_DEBUG_LEVEL);
    }

    // now  decide  on debug mode and and select output
    if (isControlPanel) {
      // In the control panel, debug output uses a stream that never forces the window up, while
      // System.out and System.err share one that raises it on every write. Both write to the same
      // static window.
      debugOut=new ConsolePrintStream(application,false);
      ConsolePrintStream cps = new ConsolePrintStream(application, true);
      System.setErr(cps);
      System.setOut(cps);
    }
    else {
      debugOut = System.err;
    }

  }

  /* prompt user to mask debugging on and off for different
   * debug categories.
   */
  public static void userSetDebugLevelsDialog(Frame frame,Preferences prefs) {
    Debug.report(Debug.FLOW,Debug.DEFAULT_DEBUG_LEVEL,"Entering Debug window");
    SetDebugLevelsDialog dilg = new SetDebugLevelsDialog(frame);
    dilg.setVisible(true);
    dilg = null;
    if (prefs != null)
      prefs.saveToFile();
  }

  /* register a category name for a particular system component
   * @param category
   */
  public static synchronized void registerCategory(String category) {
    // Registering only lists the category and does not enable printing. Duplicates are kept, and
    // unregistering removes one occurrence.
    categoryRegistry.addElement(category);
  }

  /* remove a category from the list of categories
   * ignores categories not being used
   */
  public static synchronized void unregisterCategory(String category) {
    categoryRegistry.removeElement(category);
  }

  public static synchronized Vector getCategoryList() {
    // The live registry is returned, so changes made by the caller affect it.
    return categoryRegistry;
  }

  /* report a message to the debug stream using a category;
   * print only if the category's debug level is at least the message level
   */
  public static synchronized void report(String category,int debugLevel,String msg)
                  throws IllegalArgumentException {
    // Before init, messages below level 5 are echoed to System.out without their category, and no
    // range check is done.
    if (debugOut == null) {
      if (debugLevel < DEFAULT_DEBUG_LEVEL) {
        System.out.println("debug uninitialized.  message: "+msg);
      }
      return;
    }
    // Levels outside 0 to 9 throw once init has run.
    if (debugLevel >= MIN_DEBUG_LEVEL   && debugLevel <= MAX_DEBUG_LEVEL) {
      if (debugLevels != null) {
        Integer maxToPrint = (Integer)debugLevels.get(category);
        // A category without a level, whether never set or disabled, prints nothing.
        if (maxToPrint == null)
          return;
        if (maxToPrint.intValue() < debugLevel)
          return;
      }
      // Levels 0 to 3 print in red on a console stream. The color is then set to black, not
      // restored to its previous value.
      if ((debugOut instanceof ConsolePrintStream) && (debugLevel < START_DEBUG_LEVEL)) { // Messages appear in red
        ((ConsolePrintStream)debugOut).setColor(Color.red);
        debugOut.println(category + "[" + debugLevel + "] ==> " + msg);
        ((ConsolePrintStream)debugOut).setColor(Color.black);
      }
      else {
        debugOut.println(category + "[" + debugLevel + "] ==> " + msg);
      }
    }
    else {
      throw new  IllegalArgumentException(""+debugLevel);
    }
  }

  public static synchronized void printStackTrace(Throwable e) {
    // Stack traces ignore categories and levels and are dropped before init.
    if (debugOut != null)
      e.printStackTrace(debugOut);
  }

  /* like above but uses constant debug level DEFAULT_DEBUG_LEVEL
   */
  public static void report(String category,String msg) {
    report(category,DEFAULT_DEBUG_LEVEL,msg);
  }

  /* like above but uses default debug category
   */
  public static void report(String msg) {
    Debug.report(DEFAULT_DEBUG_CATEGORY,DEFAULT_DEBUG_LEVEL,msg);
  }

  /* set debugging for a particular category.
   * Level parameter can either be a level 0-9, or -1 to turn debugging off
   * The original debug level will be returned or -1 if there wasn't one
   * @return original debug level or -1 if none
   * @param category
   * @param level
   * @throws IllegalArgumentException if the debug level is not valid.
   */
  public static synchronized int setDebugLevel(String category,int level)
       throws IllegalArgumentException {
    Integer cur;
    // Before init the level is not stored. The error is printed if a stream exists, and -1 is
    // returned.
    if (debugLevels == null) {
      if (debugOut == null)
        return -1;
      debugOut.println("*********** DEBUG ERROR **********");
      debugOut.println("** Debug.init was never called. **");
      debugOut.println("*********** DEBUG ERROR **********");
      return -1;
    }
    if (level == -1)
      return disableDebugCategory(category);
    else if (level >= MIN_DEBUG_LEVEL && level <= MAX_DEBUG_LEVEL) {
      cur = (Integer)debugLevels.put(category,new Integer(level));
      if (cur == null)
        return -1;
      else
        return cur.intValue();
    }
    else
      throw new  IllegalArgumentException(""+level);
  }

  /* another shortcut: sets default debug category
   */
  public static synchronized int setDebugLevel(int level)
       throws IllegalArgumentException {
    return setDebugLevel(DEFAULT_DEBUG_CATEGORY,level);
  }

  /* get level of debugging for a particular category.  Return -1 if not defined or turned off
   */
  public static synchronized int getDebugLevel(String category) {
    // Requires init(). debugLevels is null before it, so this would throw NullPointerException.
    Integer i = (Integer)debugLevels.get(category);
    if (i == null)
      return -1;
    return i.intValue();
  }

  /* turn debugging off for this category
   */
  public static synchronized int disableDebugCategory(String category) {
    Integer cur;
    // just clear
    cur = (Integer)debugLevels.remove(category);
    if (cur == null)
      return -1;
    else
      return cur;
  }

  public static final String EZWEBCON = OEMInfo.getApplicationDebugCategoryName();  // these are the predefined categories worthy of tracking
  public static final String AUTHENTICATION = "AUTHENTICATION";
  public static final String COMMUNICATION = "COMMUNICATION";
  public static final String CONFIG = "CONFIG";
  public static final String TFTP = "TFTP";
  public static final String BOOTP = "BOOTP";
  public static final String FINALIZE = "FINALIZE";
  public static final String SERVER = "SERVER";
  public static final String RELOAD = "RELOAD";
  public static final String GSAUCE = "GSAUCE";
  public static final String IMAGE = "IMAGE";
  public static final String SHELL = "SHELL";
  public static final String FLOW = "FLOW";
  public static final String MAIL = "MAIL";
  public static final String SYSLOG = "SYSLOG";

  /**
   * EZWEBCON is not a compile-time constant, so it must stay declared above this line. Otherwise
   * this would read null during class initialization.
   */
  public static final String DEFAULT_DEBUG_CATEGORY = Debug.EZWEBCON;      // used when no category is given

  /**
   * This is higher than START_DEBUG_LEVEL, so the shortcut report methods print nothing until the
   * category's level is raised to 5 or more.
   */
  public static final int DEFAULT_DEBUG_LEVEL = 5;
  public static final int START_DEBUG_LEVEL = 4;
  public static final int MIN_DEBUG_LEVEL = 0;
  public static final int MAX_DEBUG_LEVEL = 9;

  private static PrintStream debugOut=null;

  private static Vector categoryRegistry = new Vector(12);

  private static Hashtable debugLevels = null;

  private static LauncherInterface application;

}
