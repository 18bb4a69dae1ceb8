package dorladex.dorladex;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.server.OrderList;
import dorladex.dorladex.server.Server;

/**
 * Holds the elements that define a hardware device.
 * The specifics have to be overridden by subclasses since they
 * depend upon the device type.
 */
public abstract class Script implements HostInterface {
    


    
    // Flags to indicate what things initialize:
    public final static int INIT_AUTH = 1;	// Authenticate
    public final static int INIT_WINDOW = 2;	// Window
    public final static int INIT_OPERATION = 4;	// Perform operation
    public final static int INIT_HELP = 8;	// Load help
    
    /**
     * All four init steps are on: 1|2|4|8 = 15.
     */
    public final static int DEFAULT_INIT_CODE = (INIT_AUTH |
						   INIT_WINDOW |
						   INIT_OPERATION |
						   INIT_HELP);		    

    public static final int OPERATION_NOOP = 0;
    public static final int OPERATION_EXTRACT = 1;
    public static final int OPERATION_DOWNLOAD = 2;
    public static final int OPERATION_RELOAD = 3;
    public static final int OPERATION_RELOAD_ONLY = 4;
    public static final int OPERATION_REBOOT = 5;
    public static final int OPERATION_REBOOT_ONLY = 6;
    public static final int OPERATION_FORCEIP = 7;
    public static final int OPERATION_DOWNLOAD_ONLY = 8;
    public static final int OPERATION_RELOAD_ONLY2 = 9;

    /**
     * Operation codes above the base ones carry flag bits. 128 means hide the window and close
     * after the operation, and 64 means unattended. So 193 = 128+64+1 is an unattended extract
     * with exit, and 136 = 128+8 is download-only with exit.
     */
    public static final int BASE_EXIT_OPERATION = 128;
    public static final int BASE_UNATTENDED_OPERATION = 64;

    public static final int OPERATION_UNATTENDED_EXTRACT_EXIT = 193;	// Extract and exit
    public static final int OPERATION_EXTRACT_EXIT = 129;	// Extract and exit
    public static final int OPERATION_DOWNLOAD_EXIT = 130;	// Download and exit
    public static final int OPERATION_DOWNLOAD_ONLY_EXIT = 136;	// Download and exit
    public static final int OPERATION_FORCEIP_EXIT = 135;	// FORCEIP (Set IP Address) and exit
    public static final int OPERATION_REBOOT_EXIT = 134;	// Reboot and exit

    public final static int AUTH_NONE = 0;	// No authority
    public final static int AUTH_ACCESS = 1;	// User level authority
    public final static int AUTH_PRIV = 2;		// Priviledged authority

    public static FileOutputStream testFile=null;


    private boolean neverConnected ; // used to make title
    protected Server mainServer;
    protected Vector otherServers;   // other configuration servers used
 
    // The window used for the configuration interface
    protected ScriptWindow window;

    private Hashtable database;
    public static PictureManager pictureManager;
    private HelpDatabase helpURLDatabase;
    private LauncherInterface application;
    private ScriptInfo info;
    private Authentication theAuth;
    private StatusDialog statusDlog;
    private Vector winList;


  private static void debug(int level,String string) {
  	Debug.report(Debug.EZWEBCON,level, "Script." + string);
  }

  private static void error(int level,String string) {
  	Debug.report("FLOW",level, "Script." + string);
  }
  

    /**
     * Creates an object by doing the following things:
     *	- gets info from the argument list
     *  - initializes the authentication object, and
     *  - creates the main window
     */
    public void init(String serverName,
		     ScriptInfo info, LauncherInterface app,
		     String helpLoc,
		     Vector authInfo, int operation)
      throws NoSuchImageException, ClassNotFoundException,
             IllegalAccessException, InstantiationException {

      init(serverName, info, app, helpLoc, authInfo, operation, 
	   DEFAULT_INIT_CODE);
    }

    public void init(String serverName,
		     ScriptInfo info, LauncherInterface app,
		     String helpLoc,
		     Vector authInfo, int operation, int initCode)
      throws NoSuchImageException, ClassNotFoundException, 
             IllegalAccessException, InstantiationException {


	 // unattended is static, so this setting is seen by every Script instance. It is set from bit
	 // 64 only when an operation is given.
	 unattended = false ;   
	// is an operation specified and is this an unattended operation?
         if ((operation > 0) && ((operation & BASE_UNATTENDED_OPERATION )!= 0))
		unattended = true ;

	 
      
      boolean isExternal = isExternalScript();
      if (isExternal) {
	externalScript = createExternalScript(this, serverName);
	if (externalScript == null) {
	  error(0,"Failed to create external script.");
	}
      }

      // A version mismatch returns before help, window, authentication or operation are set up.
      if (!checkRequiredDorlaDexVersion()) {
	debug(5,"Bad version of base classes for this script.");
	return;
      }
      
      statusDlog = null;
      winList = new Vector();
      database = new Hashtable();
      neverConnected = true;
      application = app;
      this.info = info;
      otherServers = null;

      // The steps run in this order because authentication needs the window and the operation
      // needs both the window and the authentication object.
      if ((initCode & INIT_HELP) != 0) {
	initHelp(app, helpLoc);
      }

      if ((initCode & INIT_WINDOW) != 0) {
	initWindow(info, serverName);
      }

      if ((initCode & INIT_AUTH) != 0) {
	initAuth(info, serverName, authInfo, window, operation);
      }

      if ((initCode & INIT_OPERATION) != 0) {
	initOperation(operation, window);
      }
    }


     public void initHelp(LauncherInterface app, String helpLoc) {
       if (app != null) {
	 loadHelpDatabase(app, helpLoc);
       }
     }

     public void initWindow(ScriptInfo info,
			    String serverName) throws NoSuchImageException {
     
       if ((info == null) || (serverName == null)) {
	 window = null;
	 debug(4,"initWindow: window = null");
	 return;
       }
       
       String title =
	 MainClass.getCapitalizedDeviceName() + " Configuration"
	 + " (" + serverName + ") " + getScriptVersion();
       window = new ScriptWindow(title, this);
     }
     

     public void initAuth(ScriptInfo info,
			  String serverName,
			  Vector authInfo,
			  ScriptWindow window,
			  int operation) {
     
       debug(7,"initAuth");

       // Without a window there is no authentication object, so initOperation then does nothing.
       if ((info == null) || (serverName == null) || (window == null)) {
	 theAuth = null;
	 return;
       }
             

       if (!initAuthentication(serverName, info.getFamilyName(), 
			       (Frame) window, authInfo)) {
       
	 if (window != null) {
	   window.dispose();
	 }
	 return;
       }

       if (!startup()) {
	 debug(7,"initAuth: startup was false");
	 theAuth = null;
	 if (window != null) {
	   window.dispose();
	 }
	 return;
       }
     }


     public void initOperation(int operation, ScriptWindow window) {
       debug(7,"initOperation");
       // can be overridden by subclasses (startup may send the user to the reload wizard)
       operation = forceOperation(operation);
    
       if (operation > 0) {
	 if ((operation & BASE_UNATTENDED_OPERATION) != 0) {
	   unattended = true;
	 }
	 else {
	   unattended = false;
	 }
       }

       if ((window != null) && (theAuth != null)) {

       	 //Create a new panel if we need it
	  ScriptPage1 p = new ScriptPage1();
	  p.init(this, true);

	 // Show the window unless this is an exiting operation.
	 
	 if (operation < BASE_EXIT_OPERATION) {
	   debug(7,"initOperation: setting window visible");
	   window.setScriptPanel(p);	// show the window
	   window.setVisible(true);
	   window.toFront();		// get it out in front
	 }
	 
	 
	 // perform the operation, if there was one specified
	 
	 if (operation != OPERATION_NOOP) {
	   debug(7,"initOperation: performing operation");
	   p.performOperation(operation);   // do that thing ...
	   
	   // check to see if we need to exit
	   if (operation >= BASE_EXIT_OPERATION) {
	      close(true); // true = cannot be cancelled
	   }       	    
	 }
       }
     }   

/**
 * Runs an extract with exit, so the window stays hidden and the script closes afterwards. The save
 * settings must be set before the operation runs.
 */
public void initExtract(String saveDir,StatusDialog dlog, boolean asCmdFile) {
	savePath = saveDir;	
	saveAsCmdFile = asCmdFile;
	statusDlog = dlog;
	initOperation(OPERATION_EXTRACT_EXIT,getScriptWindow());
}

    // What operation (if any) needs to be done for reboot or download.
    // Normally, don't need one.
    public Vector needToRebootScript() {
      return null;
    }

    public void forceReboot() {
    }


    /**
     * Lets subclasses replace the requested operation.
     * This version returns it unchanged.
     */
    protected int forceOperation(int operation) {
  	return operation;
    }
    
    public boolean useScriptWindowAfterPage1() {
    	return true;
    }
    
    /**
     * Contents of the startup page.  Subclasses override these;
     * the defaults return nothing.
     */
    public String [ ] getPage1Titles() {return null;}
    public String [ ] getPage1Bitmaps() {return null;}
    public String [ ] getPage1BitmapDirs() {return null;}
    public String [ ] getPage1Prompts()  {return null;}
    public String getPage1ScriptPanel(int i) {return null;}
    public String getPage1StatsTitle() {return "Statistics/Monitoring";}
    public String getPage1StatsBitmap() {return "StatisticsBM";}
    public String getPage1StatsBitmapDir() {return "dorladex";}
    public String getPage1StatsPrompt() {return "See various statistics and the overall\n" +
				     	     "status of this " + getProductName(defaultTarget) + ".";
					     }

   
/**
 * Add an empty connection for things like device pages.
 * The specifics will be configured later, as well as any required
 * Authentication data.
 * @param defName the default name for the connection, or null.
 * @param prompt The prompt to put on the dialog requesting a name from the user
 * (if defName is null).
 * @return The new target.
 */

public Target createMissingConnection(String defName,String prompt) {return null;}
    
    public boolean isExternalScript() {
    	return false;
    }
    
    public ExternalScript createExternalScript(HostInterface host, String server) {
    	return null;
    }
    
    /**
     * The subclass's class name for the action wins. The external script is asked only when that
     * name is null.
     */
    public String doPage1Action(int action) {
      String clsName = getPage1ScriptPanel(action);

      if ((clsName == null) && (externalScript != null)) {
	return externalScript.doAction(action);
      }
      
      return clsName;
    
    }

    public boolean okToAbortInitReloads() {
      return false;
    }
    
    // Subclasses can override.
    
    public String getRebootPageName(Target target) {
      return null;
    }
    
    public boolean supportsFirmwareReloading(Target target) {
	return false;
    }
    
    // Default: not supported.
    public String getCurrentLoadHost(Target target) throws IOException {
    	return null;
    }
    
    // Default: doesn't do anything.
    public void setLoadHost(Target target, String newhost,boolean set)
    	throws InDemoModeException {}
    
    // The following are as above for the <get/set>CurrentLoadHost() methods:
    public String getCurrentSoftware(Target target) throws IOException {
    	return null;
    }
    public void setSoftware(Target target, String newsoftware,boolean set)
    		throws InDemoModeException {}
    
    public void setServerIPAddress(Target target, String newhost, boolean set)
    	throws InDemoModeException {}
    
    // Reboots the device to reload its software.  Default: does nothing.
    public void rebootReload(Target target) throws InDemoModeException{}
    
    // The next methods are defaults for if it isn't implemented for a given
    // script type.
     public boolean checkForPublicCommunity(Target target) throws IOException {
    	// Default is that it doesn't support public community
    	return false;
    }
    
    public void addPublicCommunity(Target target) throws InDemoModeException {
    }
    
    public void deletePublicCommunity(Target target) throws InDemoModeException {
    }
    
    // Checks that the new firmware file is the right type for the device.
    // Default: accepts any file.
    public boolean isValidFirmwareFile(Target target, InputStream file) {
    	return true;
    }

    // Return an array of bytes, one for each firmware file needed for this device.
    public abstract byte [] getFirmwareFilesBytes();
    
    

    /**
     * When pages run in their own windows, the main window is brought back once the external
     * script closes.
     */
    public void externalScriptClosed(int errCode) {
      if (!useScriptWindowAfterPage1()) {
	window.setVisible(true);
	window.toFront();
      }
    }
    
    
    /**
     * This is as init above, except that it's for testing and doesn't create
     * a new window since one already exists.
     * @returns true if success and false of trouble
     */
    public boolean testLayoutStart(ScriptWindow window, String serverName,
				   ScriptInfo info, Vector authInfo) {
    			   
      // Takes over the given window. On failure that window is disposed.
      if (this.window != null) {
        debug(5,"Replacing existing script window!");
      }
    
      this.window = window;
      this.info = info;
      
      if (initAuthentication(serverName, info.getFamilyName(), 
			     (Frame) window, authInfo)) {
	if (startup()) {
	  return true;
	}
      }
      
      window.dispose();
      return false;
    }
    
    protected void setWindowTitle() {
            
      if (window != null) {
	try {
	  // A null hardware address makes the serial-number parse throw. Any exception here leaves the
	  // current title as it is.
	  String name = getServerName(defaultTarget);
	  String ipAddr = getServerIPAddress(defaultTarget);
	  String hwAddr = getHardwareAddress(defaultTarget);
	  String serialNum = getSerialNum(hwAddr);
	  String family = info.getFamilyName();
	  if (family.equals("camera")) {
	    family = MainClass.getDeviceName();
	  }

	  String title =
	    MainClass.getCapitalizedDeviceName() + " Configuration"
	    + " (" + name;

	  
	  // The address is added only when it differs from the name, giving "(name/ip/hw/serial)".
	  if ((ipAddr != null) && !name.equals(ipAddr)) {
	    title += "/" + ipAddr;
	  }

	  if (hwAddr != null) {
	    title += "/" + hwAddr;
	  }
	  
	  if (serialNum != null) {
	    title += "/" + serialNum;
	  }
	
	  title += ") " + getScriptVersion() + Patch.getVersion();
	  window.setTitle(title);
	} catch (Exception e) {
	  // too early
	}
      }
    }
    
    /**
     * A null required version skips the check. Otherwise the strings must match exactly.
     */
    private boolean checkRequiredDorlaDexVersion() {
      String reqVers = getRequiredDorlaDexVersion();
      if (reqVers == null) {
	return true;
      }
      
      String jmVers = getDorlaDexAPIVersion();

      return jmVers.equals(reqVers);
    }
    
    private static String getDorlaDexAPIVersion() {
      return "2";
    }
    
    
    public static String getDorlaDexVersion() {
    	return Version.value;
    }
    public static long getDorlaDexBuildNumber() {
    	return Version.build;
    }

    public Authentication getAuth() {
      return theAuth;
    }
    
    public void setHeaderStore(Hashtable hs) {
      headerStore = hs;
    }
    
    private boolean initAuthentication(String serverName,
				       String family,
				       Frame window, Vector authInfo) {
		
      // Share vector with other info we need:
      Vector otherInfo = new Vector(2);
      
      String authClass = getAuthenticationType(otherInfo);

      // A null authentication type counts as success, with no authentication object. The server
      // accessors below then fall back to the header store.
      if (authClass == null) {
	theAuth = null;
	return true;
      }

      // A bare name gets the root package plus "dorladex.", so "Foo" becomes "dorladex.dorladex.Foo".
      // A dotted name without "dorladex." anywhere in it gets only the root, so "x.Foo" becomes
      // "dorladex.x.Foo".
      if (authClass.indexOf(".") == -1) {
	authClass = getRootPackageName()+"dorladex."+authClass;
      } else if (authClass.indexOf(getRootPackageName()) == -1) {
	authClass = getRootPackageName()+authClass;
      }

      debug(7,"initAuthentication: authClass = " + authClass);

      try {
	Class c = Class.forName(authClass);
	theAuth = (Authentication) c.newInstance();
	// The authentication object supplies the default target, which is marked connected here. Any
	// failure in loading or init leaves theAuth null and reports false.
	defaultTarget = theAuth.init(this, serverName, family, window,
			       authInfo, otherInfo);
       	if (defaultTarget != null) {
	   defaultTarget.setConnected(true);
	}
      } catch (Exception e) {
	debug(5,"Script.initAuthentication: " +
	         "failed to create authentication class." +
		 " No server communications are possible: " + e);
	theAuth = null;
        return false;
      }

      return true;
    }

    // Falls back to the header store when there is no authentication.
    public String getServerName(Target target)
    {
       String retval;
       // With no authentication object, the NullPointerException is used to fall back to the
       // header store's "ServerName" entry.
       if (externalScript == null) {
          try {
	     retval = theAuth.getServerName(target);  
          } catch (NullPointerException exp) {
	     Debug.printStackTrace(exp);
             retval=(String)headerStore.get("ServerName");
	  }
       }
       else 
          retval = externalScript.getServerName();   
          
       return retval;
    }
   
    public String getProductName(Target target) {
    	try {
	    if (externalScript == null) {
	        try {
	            return theAuth.getProductName(target);
	        }
	        catch (NullPointerException exp) {
	            return (String)headerStore.get("ProductName");
                    
	        }
	    } else 
	        return externalScript.getProductName();
	}
	catch (Exception ex) {
	    Debug.report("unable to getProductName of " + target.getConnectionName());
	    ex.printStackTrace();
	}
	return null;
   }
    // Returns the getAuthInfo vector from the auth object that is created
    // in initAuth above.  This vector is used for connecting/reconnecting to
    // a particular device.
   
    public Vector getAuthInfo(Target target) {
		
      // Unlike the getters around it, there is no fallback here, so this needs an authentication
      // object unless an external script is set.
      if (externalScript == null) {
	      return theAuth.getAuthInfo(target);
      } else
	      return externalScript.getAuthInfo();
    }



    
    public String getFtpDirectoryName(Target target) {
      
      return null;   
    }
    
    // This depends on the type of device, so subclasses override it.
    public String getFirmwareSysFileName(Target target) {
      return null;
    }
       
    // Given the EA, returns the SerialNumber
    public String getSerialNum(String addr) {
    	// The address needs at least six dash-separated hex fields. For example,
    	// "00-00-00-0A-01-02" skips three fields. The product "0A" becomes "10", and "01"+"02" =
    	// 0x0102 = 258 is padded to "00258", so the result is "1000258". Too few fields or non-hex
    	// text makes this throw.
    	StringTokenizer tm = new StringTokenizer(addr,"-");
	tm.nextToken();
	tm.nextToken(); // skip the first three bytes
	tm.nextToken();
    	Integer conversion = new Integer(0);
	String product = tm.nextToken();
	conversion = Integer.valueOf(product, 16);
	product = conversion.toString();

	String number = tm.nextToken() + tm.nextToken();
	// Convert two bytes from hex to decimal and store in string "number".
	conversion = Integer.valueOf(number, 16);
	number = conversion.toString();
	// Prepend 0's so that string number is 5 characters long.
	while(number.length() < 5)
		number = "0" + number;

	// Prepend the product info onto the serial number
	number = product + number;

	return number;
    } 	

    public String getHardwareAddress(Target target) {
      if (externalScript == null) {
	      try {
	          return theAuth.getHardwareAddress(target);
	      } catch (NullPointerException exp) {
              return (String)headerStore.get("HardwareAddress");
	      }
      } else
      	return externalScript.getHardwareAddress();
    }  




    public String getServerIPAddress(Target target) {
      if (externalScript == null) {
         try {
	      return theAuth.getServerIPAddress(target);
         } catch (NullPointerException exp) {
                 Debug.printStackTrace(exp);
		 // With no authentication object, the text "File Mode" stands in for an address.
		 return "File Mode";
	 }
      } else {
      	      return externalScript.getServerIPAddress();
      }
    }

    public String getServerSoftwareVersion(Target target) {
       
      if (externalScript == null) {
      		try {
      			return theAuth.getServerSoftwareVersion(target);
      		} catch (NullPointerException exp) {
              		return (String)headerStore.get("ServerSoftware");
                }
      } else {
             return externalScript.getServerSoftwareVersion();
      }
    }
    
        /* Send the command to the server.  Handles
       multiple commands and quoted strings.
     */
    
    public void sendCommandNoResponse(Target target, String command)
    					    throws InDemoModeException {
    	sendCommand(target, command, false, false);
    }
    
    public String sendCommand(Target target, String command)
    					    throws InDemoModeException {
    	return sendCommand(target, command, true, false);
    }
    
    public String sendCommand(Target target, String command, boolean wantResult)
    					    throws InDemoModeException {
    	return sendCommand(target, command, wantResult, false);
    }
    
    /* The real version that splits the command at ';' and line breaks
       (outside of quotes) and sends the parts to the device one by one.
       On an IOException, tries to reconnect and resend unless
       ignoreException is set.
     */
     

    public String sendCommand(Target target, String command,
    				       boolean wantResult,
    				       boolean ignoreException)
    					    throws InDemoModeException {
    	String res = null;
    	// The delimiters come back as tokens. A quote toggles quoted mode and is kept in the line.
    	// Inside quotes, ';' and line breaks stay part of the current part. For example, set a
    	// "x;y"; show goes out as set a "x;y" and then " show", with the leading space kept.
    	StringTokenizer tokenizer = new StringTokenizer(command, ";\"\r\n",
    					 		 true);
    	String line = new String();
    	boolean inQuoted = false;	// true means consider them
				    	// ordinary now, for quoted strings.
    	while (tokenizer.hasMoreTokens()) {
    	    String token = tokenizer.nextToken();
    	    if (token.equals("\"")) {
    	    	inQuoted = !inQuoted;
    	    } else if ((token.equals(";") || token.equals("\r") ||
    	    	      token.equals("\n")) && !inQuoted) {
		try {
    	    	    // Every separator outside quotes sends the part collected so far, even an
    	    	    // empty one, so ";;" or "\r\n" sends empty lines. Only the last part's reply
    	    	    // is returned.
    	    	    res = _sendCommand(target, line, wantResult);
		} catch (IOException e) {
    	    	    if (ignoreException) {
    	    	    	return null;	// Stop processing.
    	    	    }
		    if (handleIOException(target)) {
		    	// After a reconnect the whole command is resent from its start, so parts already
		    	// sent go again. ignoreException is false on the retry.
		    	return sendCommand(target, command, wantResult, false);
		    } else {
			return null;
		    }
    	    	}
    	    	line = new String();
    	    	continue;	// Don't append the char.
    	    }
	    line = line + token;
    	}
    	// We might have a partial line left.
    	if (line.length() > 0) {
	    try {
    	       res = _sendCommand(target, line, wantResult);
	    } catch (IOException e) {
    	        if (ignoreException) {
    	    	    return null;	// Stop processing.
    	        }
		if (handleIOException(target)) {
		    return sendCommand(target, command, wantResult, false);
		} else {
		    return null;
		}
	    }
    	}
    	return res;
    }
    
    
    private String _sendCommand(Target target, String line, 
    			       boolean wantResult)
    	throws InDemoModeException, IOException {
    	
    	
      if (statusDlog != null) {
    		statusDlog.setStatusText(getStatusLinePrefix(target)+line);
    	}
        // When generating a command file, the line is only written there and nothing reaches the
        // device. The result is null.
        PrintStream ps = target.getCmdFilePS();
        if (ps != null ) { 
      	 // we're generating a cmd file, so we don't actually send commands, we just save them
	   ps.println(line);
	   return null;
   	}
    	return theAuth.sendCommand(target, line, wantResult);
     
    }
    
    protected boolean handleIOException(Target target) {
    	// returns true if we're now reconnected and false if not
    	debug(5, "in handleIOException");
    	String statusMessage = "The connection to " + target.getServerName() +
    				" was lost.\n" +
    				"Attempting to reconnect..\n" +
    				"Attempt: ";
    	String result = null;
    	int connectAttempts = 1;
    	StatusDialog connectDialog = new StatusDialog(2,
    						      "Lost Connection",
    						      statusMessage + connectAttempts);
    	connectDialog.setVisible(true);
    	ReconnectThread rt = new ReconnectThread(this, target);
    	rt.setDaemon(true);
    	rt.start();
    	// Polls every 100 ms. Each time a reconnect thread ends without success, a new one is
    	// started and the attempt count shown goes up. The loop ends only on success or when the
    	// user cancels the dialog.
    	while (!connectDialog.cancelled()) {
    	    try { Thread.sleep(100); } catch (InterruptedException int_e) { }
    	    if (rt.isSuccessful()) {
    	    	debug(5, "reconnected");
    	    	connectDialog.setText("Reconnected.");
    	    	connectDialog.done(true);
    	    	return true;
    	    }
    	    if (!rt.isAlive()) {
    	    	debug(5, "reconnect failed");
    	    	connectAttempts++;
    	    	connectDialog.setText(statusMessage + connectAttempts);
		rt = new ReconnectThread(this, target);
    	    	rt.start();
    	    }
    	}
    	connectDialog.done(false);
    	return false;

    
    }
    
    /**
     * For example, a connection named "dev1" gives "[dev1] ". No name gives "".
     */
    protected String getStatusLinePrefix(Target target) {
    	String name = target.getConnectionName();
    	if (name == null) {
    		return "";
    	}
    	return "[" + name + "] ";
    }

// ---------- CACHING
 public void setCaching(Target target, boolean val) {
   // Needs an authentication object.
   theAuth.setCaching(target, val);
 }


// -------- CONNECT/DISCONNECT

    public boolean reconnect(Target target) {
      // With no authentication object this counts as connected.
      if (theAuth == null) {
	return true;
      }
    
      return theAuth.reconnect(target);
    }

    public boolean authenticate(Target target, int newLevel) {
     
     if (theAuth == null) {
         return true;
     }

     boolean res = theAuth.authenticate(target, newLevel);
          
     // The title is refreshed only for the default target, after a successful login at a level
     // above AUTH_NONE.
     if (neverConnected && res && (newLevel != 0)) {
         if (target == defaultTarget) {
         	setWindowTitle();
         }
     }

     return res;
    }

    // Creates and shows a page window for the given page class and
    // registers it so that it is closed with the script.
    public synchronized void createWindow(String title, String pageClass) {

      try {
      	    PageWindow win = new PageWindow(title, this, pageClass);
            if (win != null) {
	      win.setVisible(true);
	      win.toFront();
	      winList.addElement(win);
	    }
      } catch (Exception e) {
	 debug(5, "Failed to create pageWindow " + pageClass + ":" + e);
      }
    }
    
    
    // This is used by sub-windows to register themselves so that they get
    // cleaned up when the script does.  Unlike the front-level pages created by
    // createWindow(), these are temporary pages that still must disappear when
    // the whole window does.
    
    public synchronized void registerWindow(JMFrame win) {
	if (win != null) {
    	    winList.addElement(win);
       }
    }
    
    public synchronized void deregisterWindow(JMFrame win) {
	if (win != null) {
    	    winList.removeElement(win);
       }
    }

    /**
     * Frees the servers and closes all registered windows.
     * Returns false if closing was cancelled.
     */

    public boolean close(boolean cantCancel) {
     
     // Servers are released before any window is asked to close. A later cancel therefore still
     // leaves them released.
     freeMainServer();
     if (otherServers != null) {
     	 Enumeration e = otherServers.elements();
     	 while(e.hasMoreElements()) {
     	      Server oServer = (Server)e.nextElement();
     	      oServer.reset();
     	 }
     	 otherServers.setSize(0);
     	 otherServers = null;
     	 System.gc();	// May as well.
     }

     Enumeration winEnum;
     synchronized(this) {
         // This iterates over a copy taken under the lock, because windows may deregister
         // themselves while closing.
         winEnum = ((Vector)winList.clone()).elements();
     }
     while (winEnum.hasMoreElements()) {
         JMFrame win = (JMFrame)winEnum.nextElement();
         if (win instanceof PageWindow) {
             // When closing can be cancelled, the first window that refuses stops the close and
             // makes it return false.
             if (!(((PageWindow)win).close(cantCancel)) && !cantCancel) {
     	         return false;
             }
         } else {
             if (!win.close() && !cantCancel) {
		 return false;
	     }
	 }
     }

      // Let the subclass do its own shutdown.
      if (!shutdown(cantCancel) && !cantCancel) {
      	return false;
      }
      
      // Drops the login to AUTH_NONE as the last step of a close.
      if (theAuth != null)  
          theAuth.authenticate(null,AUTH_NONE);
      return true;
    }
    
    /**
     * Closing here cannot be cancelled.
     */
    public void finalize() {
    	Debug.report("FINALIZE",7,"Script.finalize()");
    	close(true);
    }
    
    // ============= INTERFACE ===================

    public String getFamily() { return info.getFamilyName();}

    public ScriptInfo getScriptInfo() { return info; }

    /**
     * Convinience functions for getting pictures.
     */
    public static Image getImage(String name) throws NoSuchImageException {
      return pictureManager.getImage(name);
    }
    public static Image getImage(String subdir, String name) throws NoSuchImageException {
      return pictureManager.getImage(subdir, name);
    }


    // -------------  interface for subclass




    /**
     * Called to do any special script shutdown.
     * This version does nothing.
     * The parameter may be used in determining whether or not to do any user
     * prompting.
     */

    protected boolean shutdown(boolean cantCancel) { return true; }

    // ------- private
    protected ExternalScript externalScript = null;
	
    private Hashtable headerStore=null;
    private String savePath=null;
    private boolean saveAsCmdFile=true;
    
  /**
  * Loads the help database, which maps help keys to
  * the url for the proper help page.
  */
  private void loadHelpDatabase(LauncherInterface app, String helpLoc) {

    debug(5,"loadHelpDatabase: creating helpDatabase, helpLoc = "+helpLoc);

    String dbName = getHelpDatabaseName();

    if (dbName == null) {  // can be overridden to mean no database
      helpURLDatabase = null;
      return;
    }
    
    dbName = buildClassName(dbName);

    try {
      Class c = Class.forName(dbName);
      helpURLDatabase = (HelpDatabase) c.newInstance();
      helpURLDatabase.init(info, app, helpLoc);
    } catch (Exception e) {
      error(0,"Unable to create help database!");
      helpURLDatabase = null;
    }
  }


 /**
   * Some storage space for the sub-classes.
   * These methods mirror the Hashtable methods.
   *
   * Stores a new database item and returns the old value
   * (or null if none).  The key may not be null.
   */
  public Object setDatabaseItem (String key, Object value) {
    // Backed by a Hashtable, so a null key or null value throws.
    return database.put(key, value);
  }

  /**
   * Returns a database item if present or null if not present.
   */
  public Object getDatabaseItem(String key) {
    return database.get(key);
  }
  /**
   * Removes a database item and returns it, or null if not present.
   */
  public Object removeDatabaseItem(String key) {
    return database.remove(key);
  }
  /**
   * Returns true if a given database item exists.
   */
  public boolean databaseContainsKey(String key) {
    return database.containsKey(key);
  }
  
  public void emptyDatabase() {
    database.clear();
  }

  public ScriptWindow getScriptWindow() {
    return window;
  }

  public Server getMainServer() {
     return mainServer;
  }
  
  /**
   * The server class comes from the directory name. For example, directory "abc" loads
   * "dorladex.abc.server.ABCServer". Any failure returns null.
   */
  public Server createOtherServer(String source, boolean permanent,
  				  Target target, OrderList ol, String prompt,Hashtable headerStore) {
    try {
      String dirName = info.getDirectoryName();      
      Class c = Class.forName(getRootPackageName()+dirName+"."+"server."
			      +dirName.toUpperCase()
			      +"Server");
      Server oServer = (Server) c.newInstance();
      oServer.setHeaderStore(headerStore);
      oServer.setTarget(target);
      oServer.init(this, source, permanent, ol, prompt);
      if (otherServers == null) {
      	otherServers = new Vector(1);
      }
      otherServers.addElement(oServer);
      return oServer;
    } catch (IllegalArgumentException e) {
      // A badly formatted firmware version from the server shows a dialog wrapped at 60
      // characters.
      ButtonDialog.Report(getScriptWindow(),
			  "Server Connection Failed",
			  wrapText("The server is running a version of firmware with an illegally formatted version number!",60));
    }catch (Exception e) {
      debug(4, "Failed to create Server instance: " + e);
      Debug.printStackTrace(e);
    }

    return null;
  }
  
  
  /**
   * The server must have come from createOtherServer, since this needs otherServers to be
   * non-null. The vector is dropped once it is empty.
   */
  public void freeOtherServer(Server oServer) {

     if (oServer != null) {
       	  oServer.reset();
       	  otherServers.removeElement(oServer);
       	  if (otherServers.size() == 0) {
           		otherServers=null;
       	  }
       	  System.gc();
       } 
  }
  
  
  public void freeMainServer() {

     if (mainServer != null) {   
         mainServer.reset();
	 mainServer = null;
	 System.gc();
     }
  }
    

  public void setMainServer(String source, boolean permanent) {

    freeMainServer();
 
    debug(7,"Setting server for " + source);
    try {
      String  dirName = info.getDirectoryName();
      Class c = Class.forName(getRootPackageName()+dirName+"."+"server."
			      +dirName.toUpperCase()
			      +"Server");
      mainServer = (Server) c.newInstance();
      // A server needs a target, so a NullTarget is used when no authentication supplied one.
      if (defaultTarget == null) {
        defaultTarget = new NullTarget();
      }
      mainServer.setTarget(defaultTarget);
      mainServer.setHeaderStore(headerStore);
      mainServer.init(this, source, permanent, null, null);
    } catch (Exception e) {
      debug(5, "Failed to create Server instance: " + e);
      Debug.printStackTrace(e);
    }
  }

  
  
  public boolean setMainServer(File file, boolean permanent) {

    freeMainServer();
    
    debug(5,"Setting server for loaded file.");
    try {
      String  dirName = info.getDirectoryName();
      Class c = Class.forName(getRootPackageName()+dirName+"."+"server."
			      +dirName.toUpperCase()
			      +"Server");
      mainServer = (Server) c.newInstance();
      if (defaultTarget == null) {
        defaultTarget = new NullTarget();
      }
      mainServer.setTarget(defaultTarget);
      mainServer.setHeaderStore(headerStore);
      try {
        // Returns whether the server could use the file. Any exception gives false.
        return mainServer.init(this, "", permanent,
			    file, null, null);
      }catch (Exception e) {
        // Server threw exception, so it couldn't
	// use the file.
        debug(5,"Failed to load configuration: "+e);
        Debug.printStackTrace(e);
      }
    } catch (Exception e) {
      debug(4,"Failed to create Server instance from file: "+e);
      Debug.printStackTrace(e);
    }
    return false;
  }

  public void showHelp(String key, String defKey) {
    if (helpURLDatabase == null) {
	error(0,"Script: no help database!");
    } else {
      helpURLDatabase.setVisible(key, defKey);
    }
  }

  public void showHelp(String key) {
    showHelp(key, null);
  }

  /**
   * A malformed url throws before anything is reported or shown.
   */
  public void showDocument(String url, String window)
                                       throws MalformedURLException {
    URL u = new URL(url);
    
    Debug.report("SERVER",9, "script.showDocument (" + u + ", " + window + ").");
    application.showDocument(u,window);
  }
   public void showDocument(String url) throws MalformedURLException{
    URL u = new URL(url);
    Debug.report("SERVER",9,"script.showDocument (" + u + ").");
    application.showDocument(u);
  }


  public Preferences getPreferences() {
    return application.getPreferences();
  }

  /**
   * Unlike getPreferences, this returns null when there is no application or no preferences.
   */
  public Properties getProperties() {
  	if (application == null) {
	    return null;
	}
	Preferences prefs = application.getPreferences();
	if (prefs == null) {
	    return null;
	}
	Properties rv = prefs.getPropertiesHash();
	return rv;
   
  }

  public LauncherInterface getApplication() {
    return application;
  }


  
  static private LTXVersionRecord parseLTXVersion(String vers,
  			boolean noBugValid) throws IllegalArgumentException {
    
    LTXVersionRecord res = new LTXVersionRecord();

    char first = vers.charAt(0);
    char second = vers.charAt(1);

    // If the string doesn't start with V or B followed by a digit, it is cut to the last V or B
    // before any '('. For example, "FW-V3.6/2(x)" becomes "V3.6/2(x)". A V or B at index 0 is not
    // used as a cut point. The string needs at least two characters.
    if (((first != 'V') && (first != 'B')) || (second > '9') || (second < '0'))  {
      // skip to last V or B of this first part
      int index;
      String versPrefix;
      if ((index = vers.indexOf('(')) > 0) {
	versPrefix = vers.substring(0,index);
      } else {
	versPrefix = vers;
      }
      int indexV, indexB;
      indexV = versPrefix.lastIndexOf('V');
      indexB = versPrefix.lastIndexOf('B');
      index = ((indexV > indexB) ? indexV : indexB);

      if (index > 0) {
	vers = vers.substring(index);
      }
    }
    
    res.relType = vers.charAt(0);
    if ((res.relType != 'V') && (res.relType != 'B')) {
      throw new IllegalArgumentException("The first character must be V or B" +
					 " and not " + res.relType +
					 " in " + vers);
    }
    
    String relNum = vers.substring(1);
    
    // '.', '/', 'i' and '(' come back as tokens. For example, "V3.6/2" gives "3" "." "6" "/" "2",
    // which is five tokens. With noBugValid, "V3.6" (three tokens) is also accepted.
    StringTokenizer tokenizer = new StringTokenizer(relNum, "./i(", true);
    String majorStr;
    String minorStr;
    String bugStr;
    int count = tokenizer.countTokens();
    int mintokens;
    if (noBugValid) {
      mintokens = 3;
    }
    else {
      mintokens = 5;
    }
    if (count < mintokens) {
      throw new IllegalArgumentException("Illegal version number: " + vers);
    }

    majorStr = tokenizer.nextToken();
    if (!tokenizer.nextToken().equals(".")) {
      throw new IllegalArgumentException("Illegal version number: " + vers);
    }

    minorStr = tokenizer.nextToken();
    bugStr = "";
    if (count > 3) {
    	if (!tokenizer.nextToken().equals("/")) {
      	   throw new IllegalArgumentException("Illegal version number: " + vers);
        }
        bugStr = tokenizer.nextToken();
    }
  
    res.internal = false;
    if (count > 5) {
	// An "int" token marks an internal build.
	String temp = tokenizer.nextToken();
    	if (temp.equals ("int")) {
          res.internal = true;
        }
    }
    
    try {
      res.major = Integer.valueOf(majorStr, 10);
      res.minor  = Integer.valueOf(minorStr, 10);
      if (count > 3) {
        res.bug  = Integer.valueOf(bugStr, 10);
      }
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Illegal version number: " + vers);
    }

    // For example, "V3.6/2" has bugmajor 2, and "B3.6/250" has bugmajor 250 / 100 = 2.
    if (count > 3) {
      // V releases use bug numbers below 100; B releases use the
      // bug number scaled by 100.
      if (res.relType == 'V') {  
        if (res.bug >= 100) {
          throw new IllegalArgumentException("Illegal version number: " + vers);
        }
        res.bugmajor = res.bug;
      } else { // for Bvers
      
      	if (res.bug < 100) { 
          throw new IllegalArgumentException("Illegal version number: " + vers);
	}
        res.bugmajor = res.bug / 100;
      }
    }  

 
    
    return res;
    
  }
  
  /**
   * Returns 0 if v1 and v2 are the same release,
   * -1 if v1 is less than v2, and 1 if v1 is greater than v2.
   * @throws IllegalArgumentException if either of the version string are
   * illegal.
   */
  public static int lantronixVersionCompare(String v1, String v2)
    throws IllegalArgumentException
  {
    return lantronixVersionCompare(v1, v2, false);
  }
  
  /**
   * Reduces the version to its release type, major, minor and bug number.
   * Returns the original string if the string is not valid.
   */
  public static String lantronixVersionTruncate(String vers)
  {
    try {
      LTXVersionRecord r = parseLTXVersion(vers, false);
      // if no exception, r is valid...
      return r.relType + "" + r.major + "." + r.minor + "/" + r.bug;
    }
    catch (IllegalArgumentException e)
    {
      return vers;
    }
    
  }
  
  
  /**
   * Version comparison routine.  Returns 0 if v1 and v2 are the same release,
   * -1 if v1 is less than v2, and 1 if v1 is greater than v2.
   * If ignoreBug is true, then only the major.minor parts are compared.
   * If an illegal version is given, IllegalArgumentException
   * is thrown.
   */
  public static int lantronixVersionCompare(String v1, String v2,
  						boolean ignoreBug)
    throws IllegalArgumentException
    {
    LTXVersionRecord r1 = parseLTXVersion(v1, ignoreBug);
    LTXVersionRecord r2 = parseLTXVersion(v2, ignoreBug);

    // Check major
    if (r1.major != r2.major) {
      if (r1.major < r2.major) {
        return -1;
      } else {
        return 1;
      }
    }

    // Check minor
    if (r1.minor != r2.minor) {
      if (r1.minor < r2.minor) {
        return -1;
      } else {
        return 1;
      }
    }
    
    // With the same letter and ignoreBug set, only major.minor matter, so "V3.6/1" and "V3.6/9"
    // compare as 0.
    if (r1.relType == r2.relType) {	// Must be same bug number
    	if (ignoreBug) {
    	    return 0;
    	}
    	if (r1.bug < r2.bug) {
    	    return -1;
        } else if (r1.bug > r2.bug) {
    	    return 1;
        } else {
    	    /*
    	    	An internal version is < an external version.
    	    	If both are internal or external, then return "equal".
    	     */
            if (r1.internal == r2.internal) {
    	      return 0;
            }
            else if (r1.internal) {
    	      return -1;
            } else {
    	      return 1;
            }
    	}
    } else {	// bug numbers are different types (V vs. B) so
    		// use the "interpolated" number instead.
	if (!ignoreBug) {
    	   if (r1.bugmajor < r2.bugmajor) {
    	    	return -1;
    	   } else if (r1.bugmajor > r2.bugmajor) {
    	    	return 1;
    	   }
    	}
    }
    
    // That leaves once the version characters differ:
     if (r1.relType == 'B') {
    	return -1;
     } else {
    	return 1;
     }
}


    /**
     * Special version comparison routine, for bootcodes.
     * Versions are of the form V2.24 or B3.1; a missing
     * leading letter is treated as V.
     */

    public static int bootcodeVersionCompare(String v1, String v2)
    	       throws IllegalArgumentException {
    	// Paranoia check first for "V" or "B" at beginning:
    	if (v1.charAt(0) != 'V' && v1.charAt(0) != 'v' && v1.charAt(0) != 'B' && v1.charAt(0) != 'b')
    		v1 = "V" + v1;
    	// A missing leading letter counts as V, so "2.24" compares like "V2.24". Both strings must
    	// be non-empty.
    	if (v2.charAt(0) != 'V' && v2.charAt(0) != 'v' && v2.charAt(0) != 'B' && v2.charAt(0) != 'b')
    		v2 = "V" + v2;

    	if (v1.equals(v2)) return 0;
	try {
    	   // The numbers are compared as floats, so "V2.24" < "V2.3" and "2.10" equals "2.1". A
    	   // non-numeric tail becomes IllegalArgumentException.
    	   float f1 = Float.valueOf(v1.substring(1)).floatValue();
    	   float f2 = Float.valueOf(v2.substring(1)).floatValue();
	   if (f1 < f2) {
    	      return -1;
    	   } else if (f1 > f2) {
    	      return 1;
    	   } else {
	     // The float is the same, but they may still be different V and B!
	     // Vs are bigger, so make those more right.
	        if (v1.startsWith("V") || v1.startsWith("v")) {
    	       	     return 1;
    	        } else {
    	       	     return -1;
	     	}
           }
  	} catch (NumberFormatException e) {
            throw new IllegalArgumentException("Illegal version number: " + v1 +
					 " or " + v2);
        }

    }

    /**
     * Tokens are split on whitespace, '<', '>', '|' and backslash, with the delimiters kept. Words
     * are never broken, so a word longer than lineLen is put on its own line. For example, "aaa
     * bbb ccc" with lineLen 7 becomes "aaa bbb\nccc". A lineLen of -1, or text no longer than
     * lineLen, comes back unchanged.
     */
    public static String wrapText(String text,int lineLen) {
	StringBuffer tag = null;
    	int state=0;	// 0 -- none, 2 -- inside a <...|...> tag.
    	if (lineLen == -1) {
    	    return text;    // no wrapping.
    	}
    	if (text.length() <= lineLen) {
    	    return text;    // no work.
    	}
    	StringBuffer result = new StringBuffer();
	StringTokenizer tokenizer = new StringTokenizer(text,
							" \t\r\n<>|\\",
							true);
	int curLen = 0;
	String word = "";
	boolean lastWasEscape = false; // was the last a backslash?

	while (tokenizer.hasMoreTokens()) {
    	    word = tokenizer.nextToken();
    	 
    	// Inside a "<head|body>" tag every token also goes into the tag buffer. The tag's words
    	// still add to curLen, but nothing reaches the result until '>' closes the tag, and the
    	// whole tag is then appended unbroken.
    	if (state == 2) {
    	    // In a tag code, just append without worrying about length:
    	    tag.append(word);

	}
	    // A single backslash is dropped and makes the next '<', '>' or '|' plain text. Two
	    // backslashes in a row give one literal backslash.
	    if (word.equals("\\")) {
		if (!lastWasEscape) {
		    lastWasEscape = true;
		    continue;
		} 
		else {
		    lastWasEscape = false;	// Reset for \\
		}
	    }

    	    if (word.equals("<") || word.equals(">") || word.equals("|")) {
		if (lastWasEscape) {
		    lastWasEscape = false; // Reset b/c wasn't a tag
		}
		else {
    	    	    // The tag head runs up to the first '|'. If no '|' follows, the rest of the
    	    	    // text is taken into the tag.
    	    	    if (word.equals("<") && state == 0 && tokenizer.hasMoreTokens()) {
    	    		String s;

    	    		tag = new StringBuffer("<");
    	    		do {
			    s = tokenizer.nextToken();
			    if (s.equals("|")) break;
			    tag.append(s);
    	    		} while (tokenizer.hasMoreTokens());
			// The tag head ends at the "|".
    	    		tag.append("|");
    	    		state = 2;
    	    		continue;
    	    	    } else if (word.equals(">") && state == 2) {
    	    		result.append(tag.toString());
			state = 0;
    	    		tag = null;
    	    		continue;
			}
		} // end of else (lastWasn't a escape)
    	    }

    	    if (word.equals(" ") || word.equals("\r") || word.equals("\n")
       	        || word.equals("\t")) {
    	    	// Whitespace at the start of a line is dropped. A line break resets curLen, so
    	    	// "\r\n" and blank lines collapse into one newline.
    	    	if (curLen == 0) {
    	    	    continue;	// Skip leading whitespace.
    	        }
    	    	if (word.equals("\r") || word.equals("\n")) {
    	    	    if (state == 0) {
    	    	    	result.append("\n");
    	    	    }
    	    	    curLen = 0;
    	    	    continue;
    	    	}
    	    	// else it's a space:
    	    }
    	    // A space that would overflow the line becomes the line break and is then skipped, so
    	    // no line starts with a space.
    	    if (word.length() + curLen > lineLen) {
    	    	if (curLen != 0) {
    	    	    if (state == 0) {
    	    	    	result.append("\n");
    	    	    }
    	    	    curLen = 0;
    	    	}
    	    	if (word.equals(" ") || word.equals("\t")) {
    	    	    continue;
    	    	}
    	    	// else it's longer than the line length:
    	    }

    	    // A tab is counted and output as four spaces.
    	    if (word.equals("\t"))
    	    	word = "    ";	// 4 spaces for tab.

    	    if (state == 0) {
    	        result.append(word);
    	    }
    	    curLen = curLen + word.length();
	}

    	return result.toString();
    }
    
    
    // Return the root package name, used for loading classes by name.
    
    public static String getRootPackageName() {
      return "dorladex.";
    }

    // Return the horizontal (left-right) margin between the bottom row
    // of buttons and the left and right edges of the panel.
    public static int getButtonHorizSpacing() {
     return 10;
    }
    
    // Return the vertical (top-bottom) spacing between buttons, or between
    // other elements, often the entry fields on dialog boxes.

    public static int getButtonVertSpacing() {
     return 10;
    }
    /**
     * Returns the code base of the application, without a trailing
     * "dorladex.html".  If strip is true, everything up to and including
     * the first ':' is removed.
     */
    public static String getCodeBase(LauncherInterface app, boolean strip) {
      // A trailing "dorladex.html" is cut off. With strip, everything up to and including the first
      // ':' is removed as well.
      String base = app.getCodeBase().toString();
      debug(5,"getCodeBase(): codebase from " + app.getShellName()
		+ " is: " + base);
      int i;
      if ((i = base.indexOf("dorladex.html")) >= 0) {
	    base = base.substring(0,i);
      }
      if (strip) {
        i = base.indexOf(":");
        base = base.substring(i+1);
      }
     
      return base;
    }
    
    /**
     * Returns the code base with the first part of the root package
     * name (up to the first ".") and a trailing "/" appended.
     */
    public static String getBaseDorlaDexURL(LauncherInterface app) {
      String base = getCodeBase(app, false);

      debug(9, "Codebase = " + base);
      
      // The root package up to its first '.' and a '/' are appended, so "dorladex." adds
      // "dorladex/".
      String rootPkg = getRootPackageName();
      if (rootPkg.length() > 0) {
	int i;
      
	if ((i = rootPkg.indexOf(".")) != -1) {
	  rootPkg = rootPkg.substring(0, i);
	}
	
	rootPkg = rootPkg + "/";
      
	debug(9, "Root = " + rootPkg);
	
	i = base.indexOf(rootPkg);
      	base = base + rootPkg;
      }
      return base;
    }


    /**
     * Returns name with the rootPackageName applied.  If name doesn't
     * contain a period, the script's directory name is put in front of it too.
     */
    public String buildClassName(String name) {
      String rootPkg = getRootPackageName();

      // A name without a dot is treated as script-specific. For example, "Help" becomes
      // "dorladex.<directory>.Help", while "a.Help" becomes "dorladex.a.Help".
      if (name.indexOf('.') == -1) {  
	// it is a script-specific, not full-path, class name.
	name = rootPkg + info.getDirectoryName() + "." + name;
      } else {
	// Either a public, fully specified, or already-done class name.
        name = rootPkg + name;
      }
      
      return name;
    }



    /**
     * Returns name of the company that makes DorlaDex.
     */
    public static String getCompanyName() {
      return OEMInfo.getCompanyName(); 
    }


    
    /**
     * Returns the name of the application.
     */
    public static String getApplicationName() {
	return OEMInfo.getApplicationName();
    }

    /**
     * Returns the background color to use in AWT/Swing components.
     */
    public static Color getBackgroundColor() {
	    return OEMInfo.BackgroundColor;
    }

    /**
     * Opens the JMTWindow.
     */
 
   public static void easterEgg()  {
   	new JMTWindow();
   }

  /**
   * Needs an authentication object.
   */
  int [] getActionKeyList() {
    return theAuth.getActionKeyList();
  }
  
  void gotActionKey(int key) {
    theAuth.gotActionKey(key);
  }

  public void setStatusDialog(StatusDialog dlog) {
    statusDlog = dlog;
  }

  public void clearStatusDialog() {
    statusDlog = null;
  }

  public String getSavePath() {
    return savePath;
  }

  public boolean getSaveAsCmdFile() {
    return saveAsCmdFile;
  }

  public StatusDialog getStatusDialog() {
    return statusDlog;
  }

// Abstract methods:

    /**
     * Returns the name of the authentication class used to talk to the
     * server, or null for none.
     */
    public abstract String getAuthenticationType(Vector otherInfo);

    /**
     * Returns the current version of the script, e.g. "V2.13".
     */
    public abstract String getScriptVersion();

   
  
    /**
     * Returns the build number of the script.
     */
    public abstract long getScriptBuildNumber();

    /**
     * Returns name of the database to be used to
     * look up the help keys.
     * Override to return null to not have any help DB.
     */
    protected abstract String getHelpDatabaseName();

     /**
      * Allows the script to perform an action immediately
      * after loading the configuration from file.
      */
     protected abstract String firstInitialSetup();
     
     protected abstract String getRequiredDorlaDexVersion();


    
     protected abstract Maintenance createMaintenance();
     protected abstract Statistics createStatistics();
    public abstract String defCommand();
    public abstract String setCommand();
    public abstract String purgeCommand();
    public abstract String clearCommand();
    
    
    public static TypeSpec getDNSHostNameType() {
    	return TypeSpec.fullhost(1,255,false);
    }
	public static TypeSpec getDNSHostOrIPAddrType()
	    	{return new TypeSpec(65568L,1L,255L);}

   /**
    * Shared by all scripts. It is set from bit 64 of the operation in init and initOperation.
    */
   public static boolean unattended = false;
   public Target defaultTarget = null;
   public Target containerTarget = null;
  
   public boolean sendIPAddress=true;
   public boolean saveCmdFile=false;
   public String newIP=null;
   
   public void DebugOutWithInvisibles (String res)
    {
	int len;

	StringBuffer sb = new StringBuffer(res);
	len = sb.length();

	char[] data = new char[len];
	debug(5,"spaces become ~");
	debug(5,"line feeds (\\n) become *");
	debug(5,"carriage returns (\\r) become &");
	sb.getChars(0, len, data, 0);
	for (int i = 0; i < len; i++)
		{
		// Makes spaces and line ends visible in the debug log, as '~' for space, '*' for '\n' and
		// '&' for '\r'.
		if (data[i] == ' ')
			data[i] = '~';
		if (data[i] == '\n')
			data[i] = '*';
		if (data[i] == '\r')
			data[i] = '&';
		}
	StringBuffer rb = new StringBuffer(len);
	rb.append(data);
	debug(5,rb.toString());
   }
    
   protected void authEvent(Target target, AuthEvent evt) {
    }

    /**
     * Called if Authentication has been set up.
     * Returning false aborts the initialization.
     */
    
    protected boolean startup() {
      debug(7,"startup()");
      return true;
    } 
    
    
    /**
     * Makes one reconnect attempt. isSuccessful stays false until reconnect returns true.
     */
    static class ReconnectThread extends Thread
    {
	private Target target;
	private Boolean successful;
	private final Script script;

	public ReconnectThread(Script script, Target _target)
	{ 
		super();
		this.script=script;
		target = _target; 
		successful = new Boolean(false);
	}




	public void run()
	{
		boolean temp = false;

		temp = script.reconnect(target);
		
		synchronized(successful)
		{
			successful = new Boolean (temp);
		}
	}

	public boolean isSuccessful()
	{
		synchronized(successful)
		{
			return successful.booleanValue();
		}
	}
    }
}
