package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import dorladex.simplet.Simplet;

/**
  * The MainClass class is responsible for launching the application.<P>
  * This class operates in two modes; about mode and load mode.  In about
  * mode the MainClass class is used to display a dialog box providing
  * information about the application.  In load mode the MainClass class
  * displays a dialog box containing a "splash" image if the image file
  * is present, and installs a pending patch.<P>
  * While loading, the splash image is displayed for a minimum of
  * 5 seconds even if the data is ready earlier.
  */
public class MainClass extends Frame
{

  /** Get the OEM name.
	*/
  public static String getOEM()
  {
	return oem;
  }

  /** Get the family name, or null if none is set.
	*/
  public static String getFamily()
  {
  	// An explicitly set family wins over the first entry of families.
  	if (family != null) return family;
  	if (families == null || families.length == 0) return null;
  	return families[0];
  }

  public static String[] getFamilies()
  {
  	// When only a single family is set, it is returned wrapped in a one-element array.
  	if (families == null)
  	{
  		if (family == null) return null;
  		String[] rv;
  		rv = new String[1];
  		rv[0] = family;
  		return rv;
  	}
  	return families;
  }

  /** Get the application class name.
	* Example "EZWebCon".
	*/
  public static String getClassName()
  {
	return className;
  }

  /** Get device name for this application.
	* Example "server".
	*/
  public static String getDeviceName()
  {
	return deviceName;
  }

  /** Get capitalized device name.
	* Example "Server".
	*/
  public static String getCapitalizedDeviceName()
  {
	return capsDeviceName;
  }
  
  /** DorlaDex applet constructor
	*
	* @param aboutMode if true then the DorlaDex is displaying
	* information about the applet.  If false then the DorlaDex
	* applet is loading.
	*/
	
  public MainClass(boolean aboutMode, String dir)
  {
    this(aboutMode, dir, oem, className);
  }

  public MainClass(boolean aboutMode, String dir, String thisoem, String thisclassname)
	  {
	super(aboutMode ? "About "+thisclassname : "Loading "+thisclassname +"...");

	oem = thisoem;
	className = thisclassname;
	
	this.aboutMode = aboutMode;
	OEMInfo.init(oem);

    // The splash image is loaded once and shared by all instances, since image is static.
    if (image == null) {
      try {
        InputStream is = java.lang.ClassLoader.getSystemResourceAsStream("SplashImage.gif");

        if (is != null) {
          DataInputStream dis = new DataInputStream(is);

          if (dis != null) {
            byte[] data = new byte[dis.available()];
            
            dis.readFully(data);
            
            image = Toolkit.getDefaultToolkit().createImage(data);

            dis.close();

          }
        }
      }

      catch (Exception e) 
	    { 
		  e.printStackTrace(); 
		}
    }

    if (image != null) {
      MediaTracker tracker = new MediaTracker(this);

      tracker.addImage(image, 1);

      try {
        // Waits until the image is fully loaded, so that pack() sizes the window to the image.
        tracker.waitForAll();
      }

      catch (InterruptedException e) { }

      add("Center", new ImageCanvas(image));
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      pack();

      Dimension screenDims = getToolkit().getScreenSize();
      Dimension winDims = getSize();
      
      // Centres the window. Example: a 1024x768 screen with a 400x300 window gives (312, 234).
      setLocation((screenDims.width - winDims.width)/2,
                  (screenDims.height - winDims.height)/2);

	  setVisible(true);
	}
	if (!this.aboutMode) {
		installPatch(findPatch());
	}
  }
  
  /**
   * Returns the classpath entry containing "PATCH.JAR" in any case. Example:
   * "a.jar:lib/patch.jar:b.jar" with ':' gives "lib/patch.jar". With no separator before it,
   * lastIndexOf returns -1, so start is 0.
   */
  public static String findPatch()
  {
    try {
	  String classpath = System.getProperty("java.class.path");
	  char pathsep = File.pathSeparatorChar;
	  int patchstart = classpath.toUpperCase().indexOf("PATCH.JAR");
	  if(patchstart >= 0) {
		  int start = classpath.lastIndexOf(pathsep, patchstart);
		  start += 1;
		  int end = classpath.indexOf(pathsep, start);
		  if(end < 0) {
			  end = classpath.length();
		  }
		  return classpath.substring(start, end);
	  }
	}
	catch (Exception e) 
	{
	  e.printStackTrace();
	}
	return null;
  }
  
  /**
   * Copies "<name>.new" over the patch file and then deletes the .new file. Example:
   * "lib/patch.jar" uses "lib/patch.new"; a path with no dot gets ".new" appended.
   */
  static void installPatch(String patchpath) {
	if(patchpath == null) {
      return;
	}
	try {
		int dot = patchpath.lastIndexOf('.');
		if(dot < 0) {
    		dot = patchpath.length();
		}
		File newFile = new File(patchpath.substring(0, dot) + ".new");
		File target = new File(patchpath);
		if(newFile.exists()) {
			target.exists();
			// the patch is not replaced on Apple VMs
			if(System.getProperty("java.vendor").toUpperCase().indexOf("APPLE") >= 0) {
			    return;	
			}
		    // the jar in use is unlinked rather than overwritten; if it is locked the patch waits
		    if(target.exists() && !target.delete()) {
		    	return;
		    }
		    byte[] buffer = new byte[1024];
		    FileOutputStream out = new FileOutputStream(target);
		    FileInputStream in = new FileInputStream(newFile);
		    int read;
		    while((read = in.read(buffer)) != -1) {
		    	out.write(buffer, 0, read);
		    }
		    in.close();
		    out.close();
		    newFile.delete();
		}
	}
	catch (Exception e) 
	{
	  e.printStackTrace();
	}  	
  }

  public static void main(String argv[]) {
	  simpletMain("IQinVision", "camera", "VisiCon", argv);
  }

  /**
    * Handle the launching of Simplet from a main app.
    */
  public static void simpletMain(String oem, String thisFamily, String classname, String[] argv) {
	  String arg = null;

      // "-n <arg>" takes the second argument; otherwise the first argument is used.
      if (argv.length > 0) {
        if (argv[0].startsWith("-n")) {
          if (argv.length > 1) arg = argv[1];
        } else {
          arg = argv[0];
        }
      }
      //
      // Show the splash screen.
      //
      MainClass.family = thisFamily;
      MainClass.families = new String[1];
      MainClass.families[0] = MainClass.family;
      MainClass win = new MainClass(false, arg, oem, classname);
      //
	  // Load the appropriate classes before starting Simplet.
	  //
        long start = System.currentTimeMillis();
        try {
          // These classes are loaded while the splash is showing, so the load time counts toward
          // the 5 second minimum.
          Class.forName("dorladex.dorladex.ScriptPanel");
          Class.forName("dorladex.dorladex.ScriptWindow");
          Class.forName("dorladex.dorladex.Page");
          Class.forName("dorladex.dorladex.ScriptPage1");
          Class.forName("dorladex.dorladex.TypeSpec");
          Class simpletClass = Class.forName("dorladex.simplet.Simplet");

          Object simpletObj = simpletClass.newInstance();
        
          long elapsed = System.currentTimeMillis() - start;

          if (elapsed < MIN_ABOUT_DIALOG_TIME) {
            setWaiting(true);
            // close() clears waiting, so a click or window close during the wait ends the wait
            // early.
            while (isWaiting()) {
              elapsed =  System.currentTimeMillis() - start;
              if (elapsed >= MIN_ABOUT_DIALOG_TIME) {
                setWaiting(false);
                break;
              }
              // delay a little to allow events to be processed.
              Thread.sleep(100);
            }
          }
        
          // By now waiting is false, so this close really hides and disposes the splash.
          win.close();
          Simplet simplet = (Simplet)simpletObj;
          simplet.main(argv);
          
        } catch (Exception e) {
          e.printStackTrace();
          win.close();
          // Any failure while loading or starting closes the splash and exits with status -1.
          System.exit(-1);
        }
  }


  
  /**
	* Method called to process events associated with this
	* dialog.
	*/
  public void processEvent(AWTEvent evt)
  {
    if ((evt.getID() == MouseEvent.MOUSE_CLICKED) ||
		(evt.getID() == WindowEvent.WINDOW_CLOSING))
    {
      close();
    } else {
      super.processEvent(evt);
    }
  }
	  
  protected static synchronized boolean isWaiting()
  {
	  return waiting;
  }
	  
  protected static synchronized void setWaiting(boolean waiting)
  {
	  MainClass.waiting = waiting;
  }
	  
  /**
	 * Close this dialog.
	 */
  public void close()
  {
    // While the splash is waiting, the first close only ends the wait. The window goes away on the
    // next close.
    if (!aboutMode && isWaiting()) 
	{
      setWaiting(false);
    } else {
      // Clearing aboutWin lets the next about() call create a new window.
      aboutWin = null;
      setVisible(false);
      dispose();
    }
  }
  
  /** Create or pop-up the simple dialog box displaying information
	* about the program.
	*/
  public static void about(String imagepath)
  {
	// Only one about window exists; a repeat call brings it to the front.
	if (aboutWin != null)
	{   
      	aboutWin.toFront();
	} 
	else 
	{
		aboutWin = new MainClass(true, imagepath);
    }
  }

  
  protected boolean mouseDown = false;
  protected static MainClass aboutWin = null; // this is the internal pop-up window displayed
	
  // Minimum time, in milliseconds, that the splash dialog is shown
  // while loading.
  protected final static long MIN_ABOUT_DIALOG_TIME = 5000;

  // The DorlaDex application loading logo and the about logo.
  protected static Image image = null;
  protected boolean aboutMode = true; // variable defaults to about mode.
  protected static boolean waiting = false; // set while the splash screen waits.
  
  protected static String oem = "Lantronix";
  protected static String className = "EZWebCon";
  protected static String deviceName = "server";
  protected static String capsDeviceName = "Server";
  protected static String family = null;
  protected static String[] families = null;
}
