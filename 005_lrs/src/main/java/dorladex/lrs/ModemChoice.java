package dorladex.lrs;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * A ModemChoice class keeps track of three things: a flag, a selection
 * possibility, and additional information.
 *
 */
public class ModemChoice extends JMChoice {
    /**
     * When set, the list holds the Custom or Direct entry, and choosing it opens the matching
     * dialog.
     */
    private boolean customFlag;
    private boolean directFlag;
    private Script script;

    // we need to do this to be sure our superclass has created the
    // widget before we can call select methods on ourselves.
    public void addNotify() {
        // select(String) records the current item as lastRef first, so this also makes the initial
        // item the fallback for a cancelled dialog.
        super.addNotify();
        select(getSelectedItem());
    }

    public ModemChoice(Script script, String top,
		       String bottom, boolean customFlag, boolean directFlag) {
	init(script, top, bottom, customFlag, directFlag);
    }

    /**
     * Items from list go after the modems and any below item. They lie past modemsEndIndex, so
     * getModemType gives OTHER_TYPE for them.
     */
    public ModemChoice(Script script, String[] list, boolean customFlag, 
		       boolean directFlag) {
	init(script, null, null, customFlag, directFlag);
	for (int i=0; i<list.length; i++) {
	    add(list[i]);
	}
    }
    
    public void add(String str) {
	super.add(str);
    }

    /**
     * Processes item selections, opening or closing the setup dialog.
     */
    protected void processItemEvent(ItemEvent evt) {
	// nextRef keeps the item just chosen. It becomes lastRef when a dialog returns OK, and an
	// item that opens no dialog becomes lastRef at once.
	// Choosing any item that does not open a dialog closes an open one.
	String item = (String) evt.getItem();
	if (evt.getSource() == this) {
	    if (item.equals(CUSTOM_STR) && customFlag) {
		fetchCustomModemInfo();
	    } else if (item.equals(DIRECT_STR) && directFlag) {
		fetchDirectConnectInfo();
	    } else {
		// close the dialog, if it's open.
		if (theDialog != null) {
		    theDialog.close();
		    theDialog = null;
		}
		lastRef = item;
	    }
	    nextRef = item;
	}
	
	super.processItemEvent(evt);
    }

    /**
     * Get called when the dialog closes
     */
    public void fetchResultSet() {
	// OK stores the dialog settings under MC_prevHash and keeps the new item. Cancel reselects
	// lastRef.
	if (!theDialog.didCancel()) {
	    Hashtable ht = theDialog.getSettings();
	    Debug.report("ModemChoice.fetchDirectConnectInfo(): " + ht);
	    script.setDatabaseItem("MC_prevHash", ht);
	    lastRef = nextRef;
	} else {
	    super.select(lastRef);
	}
	theDialog = null;
    }
	
    /**
     * This method gets called on the way out for other objects to 
     * determine if it's ok to continue. (It returns false if we pop
     * a dialog for more information.)
     */
    public boolean validToLeave(boolean anyways) {
	// With anyways set, an open dialog is closed without fetchResultSet, so its settings are not
	// stored.
	if (theDialog != null) {
	    // open additional dialogs
	    if (anyways) {
		// close dialog and return true
		theDialog.close();
		theDialog = null;
		return true;
	    } else {
		// raise dialogs to front
		theDialog.toFront();
		return false;
	    }
	} else {
	    return true;
	}
    }

    /**
     * Only one dialog is open at a time. A dialog of the other type is closed and replaced, and
     * one of the same type is raised.
     */
    private void fetchDirectConnectInfo() {
	boolean create = false;

	if (theDialog == null) {
	    create = true;
	} else if (theDialog.type != ModemChoiceDialog.DIRECT_CONNECT) {
	    theDialog.close();
	    theDialog = null;
	    create = true;
	}

	if (create) {
	    theDialog = new ModemChoiceDialog(this, script, 
				       ModemChoiceDialog.DIRECT_CONNECT);
	    theDialog.setVisible(true);
	} else {
	    theDialog.toFront();
	}
    }

    private void fetchCustomModemInfo() {
	boolean create = false;

	if (theDialog == null) {
	    create = true;
	} else if (theDialog.type != ModemChoiceDialog.CUSTOM_MODEM) {
	    theDialog.close();
	    theDialog = null;
	    create = true;
	}

	if (create) {
	    theDialog = new ModemChoiceDialog(this, script, 
				     ModemChoiceDialog.CUSTOM_MODEM);
	    theDialog.setVisible(true);
	} else {
	    theDialog.toFront();
	}
    }
    
    public Hashtable getAdditionalInfo() {
	// The settings are kept in the script database under a fixed key, so every ModemChoice on the
	// same Script reads and writes the same entry.
	Hashtable res = (Hashtable) script.getDatabaseItem("MC_prevHash");
	Debug.report("ModemChoice.getAdditionalInfo returning " + res);
	return res;
    }
    
    public void setAdditionalInfo(Hashtable ht) {
	Debug.report("ModemChoice.setAddtionalInfo: " + ht);
	// Null removes the entry instead of storing it.
	if (ht == null) {
	    script.removeDatabaseItem("MC_prevHash");
	} else {
	    script.setDatabaseItem("MC_prevHash", ht);
	}
    }

    public void clearAdditionalInfo() {
	Debug.report("ModemChoice.clearAdditionalInfo");
	script.removeDatabaseItem("MC_prevHash");
    }

    private void init(Script psc, String above, String below, 
		      boolean cf, boolean df) {
	// index is the position the next added item will take. With above set and both flags on:
	// above=0, Custom=1, Direct=2, modemsBaseIndex=3, and modem type n sits at index 2+n.
	int index = 0;

	script = psc;
	customFlag = cf;
	directFlag = df;
	
	setBackground(Color.lightGray);
	if (above != null) {
	    add(above);
	    index++;
	}
	  
	if (customFlag) {
	    add(CUSTOM_STR);
	    customIndex = index++;
	}


	if (directFlag) {
	    add(DIRECT_STR);
	    directIndex = index++;
	}

	// The entry at list position i is modem type i+1.
	modemList = (String[])  script.getMainServer().get("modems");

	// add them to the list. Note well:  The top item in the
	// list (except when above or customFlag are set) is number 1
	// as far as the modem code is concerned, not zero.  So we
	// keep track of that, too.
	modemsBaseIndex = index;
	for (int i=0; i<modemList.length; i++) {
	    add(modemList[i]);

	    if (modemList[i].equalsIgnoreCase(GENERIC_MODEM_STR)) {
		// Static, so the last ModemChoice built decides the type the static generateConfig writes
		// for CUSTOM_TYPE. If no entry is "Generic", it keeps its earlier value, 0 at first.
		genericModemType = i + 1;
		modemsGenericIndex = index;
	    }
	    index++;
	}
	// With an empty modem list, modemsEndIndex is modemsBaseIndex-1, so no index counts as a
	// modem.
	modemsEndIndex = index - 1;
	
	if (below != null) {

	    add(below);
	}

	// set the initial selection
	if (customFlag) {
	    // Without customFlag, the first item added stays selected. If no entry is "Generic",
	    // modemsGenericIndex is still 0 and index 0 gets selected.
	    if (above != null) {
		select(above);
	    } else {
		selectGeneric();
	    }
	} 

	enableEvents(AWTEvent.ITEM_EVENT_MASK);
    }


    /*
     * Cover the select methods to remember the previous selection.
     */
    public synchronized void select(int n) {
        lastRef = getSelectedItem();
        super.select(n);
    }

    /**
     * Call this when you want to initially select the generic modem.
     */
    public void selectGeneric() {
        select(modemsGenericIndex);
    }

    public void selectModemType(int n) {
        // n is 1-based, so n=1 selects modemsBaseIndex.
        if ((n < 1) || (n > modemList.length)) {
            throw new IllegalArgumentException("" + n);
        }

        /** 
         * The entry n-1'th place down from the modemsBaseIndex or n
         * entries down from the beginning is the modem list (we add
         * in an offset to start it there).
         */
        select(modemsBaseIndex + n - 1);
    }

    /**
     * Covers select(String) to remember the previous selection.
     */
    public void select(String ref) {
        lastRef = getSelectedItem();
        super.select(ref);
    }


    /****************************************************************
     * This section has methods for generating the configuration	*
     ****************************************************************/
    
    /** 
     * This method is a static method to generateConfig so you can
     * call it without access to a ModemChoice.
     *
     * @param server is the server object we should store the
     *   modem config stuff into
     * @param portNum is the port number to config for.
     * @param ht is the hashtable of additional stuff (null if none)
     * @param modemNum is one of our following constants:
     *    ModemChoice.OTHER_TYPE, for which nothing is configured
     *    ModemChoice.CUSTOM_TYPE for custom entered modem information
     *    ModemChoice.DIRECT_TYPE for direct connections
     *    ModemChoice.NONE for no modem
     *  else: a modem number should be given
     * @param modemStr is the modem string (e.g., "Generic") for the modem
     *   selected.
     * @param pageName is the name of the page that we're from (if
     *   left out, we won't add a summary).
     * @return summary count, or -1 for OTHER_TYPE
     */
    public static int generateConfig(Server server, int portNum, Hashtable ht,
				     int modemNum, String modemStr, int level, 
				     String pageName) {
	// Returns the summary count, or 0 when no summary is added (level < 0 or pageName null). Zero
	// and negatives other than the four constants fall to the last branch and return 0.
	// CUSTOM_TYPE writes the shared genericModemType, so it relies on a ModemChoice having been
	// built.
	int count = 0;

	if (modemNum == OTHER_TYPE) {
	    return -1;
	} else if (modemNum == CUSTOM_TYPE) {
	    // custom
	    // put the generic modem type in.
	    server.set("port." + portNum + ".modem control", "Enabled");
	    server.set("port." + portNum + ".modem.type",
		       "" + genericModemType);			  
	    ModemChoiceDialog.generateConfig(ModemChoiceDialog.CUSTOM_MODEM,
					     server, portNum, ht);

	    if ((level >= 0) && (pageName != null)) {
		count = server.addSummaryValue(level, "Modem", "< Custom >",
					       pageName);
	    }
	} else if (modemNum == DIRECT_TYPE) {
	    // direct connect
	    server.set("port." + portNum + ".modem control", "Disabled");
	    server.set("port." + portNum + ".modem.type",
		       Server.NO_VALUE);			  
	    ModemChoiceDialog.generateConfig(ModemChoiceDialog.DIRECT_CONNECT,
					     server, portNum, ht);

	    if ((level >= 0) && (pageName != null)) {
		count = server.addSummaryValue(level, "Modem", 
					       "< Direct Connection >",
					       pageName);
	    }
	} else if (modemNum == NONE) {
	    server.set("port." + portNum + ".modem control", "Disabled");
	    server.set("port." + portNum + ".modem.type", Server.NO_VALUE);
	    if ((level >= 0) && (pageName != null)) {
		count = server.addSummaryValue(level, "Modem",
					       "< NONE >", pageName);
	    }
	} else if (modemNum > 0) {
	    // one of the numbered modems
	    server.set("port." + portNum + ".modem control", "Enabled");
	    server.set("port." + portNum + ".modem.type", "" + modemNum);

	    if ((level >= 0) && (pageName != null)) {
		count = server.addSummaryValue(level, "Modem", 
					       modemStr + " (" + modemNum + ")",
					       pageName);
	    }
	} else {
	    Debug.report("Should NEVER get here!");
	    Thread.currentThread().dumpStack();
	}	
	return count;
    }

    /** 
     * This is the non-static version of the other generateConfig.
     * This doesn't take an additional hashtable, modem type, or string,
     * but figures out the hashtable from the additional information,
     * the modem type to be given to the other generateConfig, and the
     * modem string from getSelectedItem().
     *
     * @param server is the server object we should store the
     *   modem config stuff into
     * @param portNum is the port number to config for.
     * @param level is the summary level
     * @param pageName is the name of the page that we're from (if
     *   level is < 0 or pageName is null, we won't add a summary).
    */
    public int generateConfig(Server server, int portNum, int level,
			      String pageName) {
	return generateConfig(server, portNum, getAdditionalInfo(),
			      getModemType(), getSelectedItem(), 
			      level, pageName);
    }

    public int getSelectedType() {
	int res = getModemType();
	// Only numbered modems pass. Custom, Direct and other entries throw.
	if (res <= 0) {
	    throw new IllegalArgumentException("bad modem type");
	}
	return res;
    }


    /** 
     * This method is how we should decide on how to generate the
     * port.modem.type config entry. This should concur with what
     * generateConfig makes port.modem.type
     * @return the value that gets put into the configuration for port.modem.type
     */

    public int getModemType() {
	// Custom and Direct are checked before the modem range. Never returns NONE, which only
	// getModemTypeFromString gives. Example: modemsBaseIndex 3 and selected index 5 give type 3.
	int select = getSelectedIndex();
	
	if (customFlag && (select == customIndex)) {
	    return CUSTOM_TYPE;
	} else if (directFlag && (select == directIndex)) {
	    return DIRECT_TYPE;
	} else if ((select >= modemsBaseIndex) && (select <= modemsEndIndex)) {
	    return getSelectedIndex() - modemsBaseIndex + 1;
	} else {
	    return OTHER_TYPE;
	}
    }

    public int getGenericModemType () {
       return genericModemType;
    }
    
    public String getGenericModemString () {
        return GENERIC_MODEM_STR;
    }
    
    public String getModemStringFromType (int type) {
	// type is 1-based, as from getModemType. Values outside 1..modemList.length throw
	// ArrayIndexOutOfBoundsException.
	return modemList[(type-1)];
    }
               
    public int getModemTypeFromString (String typestring) {
	// The special strings must match exactly. Modem names match ignoring case, and the first match
	// wins.
	if (customFlag && typestring.equals(CUSTOM_STR)) {
	    return CUSTOM_TYPE;
	} else if (directFlag && typestring.equals(DIRECT_STR)) {
	    return DIRECT_TYPE;
	} else if (typestring.equals(NO_MODEM)) {
	    return NONE;
	} else {
	    for(int i=0; i<modemList.length; i++) {
		if (modemList[i].equalsIgnoreCase(typestring)) {
		    return (i+1);
		}
	    }
	    return OTHER_TYPE;
	}
    }
    
    private String lastRef = null;
    private String nextRef = null;
    private int modemsBaseIndex;
    private int modemsEndIndex;
    private int customIndex;
    private int directIndex;
    private int modemsGenericIndex;
    private static int genericModemType = 0;
    private String[] modemList;
    private static final String GENERIC_MODEM_STR =  "Generic";
    private static final String CUSTOM_STR =  "Custom...";
    private static final String DIRECT_STR = "Direct Connection...";
    public static String NO_MODEM = "< No modem configured >";
    /**
     * Negative so they never clash with the 1-based modem numbers.
     */
    public static final int CUSTOM_TYPE = -1;
    public static final int DIRECT_TYPE = -2;
    public static final int OTHER_TYPE = -3;
    public static final int NONE       = -4;
    private ModemChoiceDialog theDialog = null;
}
