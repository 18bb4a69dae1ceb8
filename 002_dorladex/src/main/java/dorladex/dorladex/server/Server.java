/*
 * Holds one server's configuration as a tree of nodes under a root that each subclass builds, and
 * reads, sets, removes and extracts settings by dotted spec strings. Every change made through set
 * or markForDelete is recorded in an OrderList, which later sends the changes, builds the summary
 * table and writes command files. Configurations move between the server and text files. A full
 * file holds a header, an index of the other servers, one tree per server, the order list and a
 * Properties database, and each part is read back in the order it was written. One StatusDialog
 * shows progress for all long steps and is also handed to the script.
 */
package dorladex.dorladex.server;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.Target;
import dorladex.dorladex.TypeSpec;

import mlsoft.mct.MlGrid;

/**
 * Subclasses supply only the root node. The target must be set through setTarget before any method
 * that talks to the server or asks whether it is connected. Each instance owns its tree, its
 * database and its dialog, but it may share its OrderList with other Server instances, which the
 * order list tells apart by server id.
 */
abstract public class Server {
  private final boolean DEBUG = false;
  /**
   * All error codes are negative, so callers of readHeader and readHeaderHash can test fileFormat
   * < 0 for any failure. A real format number read from a file is never negative.
   */
  private static final int
    ERR_SCRIPT_MISMATCH = -1,
    ERR_IS_CMD_FILE = -2,
    ERR_HASH_TYPE_MISMATCH = -3,
    ERR_NOT_A_HASH_FILE = -4,
    ERR_PLATFORM_NOT_ACCEPTED = -5,
    ERR_UNABLE_CREATE_SCRIPT = -6,
    ERR_MAY_BE_CMD_FILE = -7;

  // percentages for the progress bar
  protected static final int HEADER_PERC = 4,
    TREE_PERC = 80,
    ORDER_LIST_PERC = 12,
    DB_PERC = 4; 

  // return flags for extract
  public static final int EXTRACT_OK = 0,
    EXTRACT_RELOAD = 1,
    EXTRACT_CANCELLED =2;

  // section headers
  private static final String
    ORDER_LIST_HDR = "OrderList: ";

  // file header strings
  private static final String
    H_SOURCE = "#Source: ",
    H_FILENUM = "#File Sequence Number: ",
    H_SCRIPT = "#Script: ",
    H_SCRIPT_VERS = "#Script Version: ",
    H_SERVER_NAME = "#Server Name: ",
    H_SERVER_PRODUCT = "#Server Platform: ",
    H_SERVER_HWADDR = "#Server Hardware Address: ",
    H_SERVER_SW = "#Server Software Version: ",
    H_JAVA_VERS = "#Java Version: ",
    H_JAVA_VENDOR = "#Java Vendor: ",
    H_OS_NAME = "#OS Name: ",
    H_OS_ARCH = "#OS Architecture: ",
    H_OS_VERS = "#OS Version: ",
    H_HASH = "#Type=";
  /**
   * These keys name the header fields kept in headerStore. The table is filled from a file header
   * or a server index entry, and the getters below read it while the target is not connected.
   */
  public static final String
    HS_SERVER_NAME = "ServerName",
    HS_PRODUCT_NAME = "ProductName",
    HS_HW_ADDR = "HardwareAddress",
    HS_FIRMWARE_VERS = "ServerSoftware";

  private final void debug(String str) {
  }

  /**
   * Builds a Script from the header of a saved configuration file without needing a script first.
   * readHeader gets a null tool, so it loads the script class named in the header and its matching
   * Info class, then stores the header fields in the new script. Returns null when the header is
   * rejected or any exception occurs.
   */
  public static Script createScriptFromFile 
    (String serverName, LauncherInterface app, 
    String helpLoc, Vector authInfo, boolean permanent, File f) 
    throws FileNotFoundException, IOException {
    // The stream is opened outside the try block and closed in the finally block, so it is closed
    // on every return, including the early null returns.
    DataInputStream is = new DataInputStream(new FileInputStream(f));
    ServerScriptInfo ssi;
    try {
      ssi = new ServerScriptInfo (serverName, app, 
	helpLoc, authInfo);
      int fileFormat = readHeader(null, is, null, null, ssi);
      if (fileFormat < 0)
	return null;
    } catch (Exception e) {
      Debug.report("SERVER",0,"createScriptFromFile exception "+e);
      Debug.printStackTrace(e);
      return null;
    } finally {
      is.close();
    }
    // This line is reached only when readHeader returned a format of zero or more. With a null
    // tool, that means it created ssi.script, so the dereference has an object to work on.
    ssi.script.setMainServer(f, permanent);
    return ssi.script;
  }

  /**
   * Passes no filter file, so _init never reads from disk here and the checked exceptions it
   * declares are only logged.
   */
  public void init (Script tool, String source, boolean permanent, 
    OrderList orderList, String makePrompt) {
      try {
        _init(tool, source, permanent, null, orderList, makePrompt);
      } catch (IOException e) {
        Debug.report("SERVER",0,"This can never happen: "+e);
      } catch (NumberFormatException e) {
        Debug.report("SERVER",0,"This can never happen: "+e);
      }
    }
    
  public boolean init (Script tool, String source, boolean permanent, 
    File toFilter, OrderList orderList, String makePrompt) 
    throws FileNotFoundException, IOException, NumberFormatException {
    return _init(tool, source, permanent, toFilter, orderList, makePrompt);
  }
    
  /**
   * Resets this server for a new script and tree. A null orderList creates a fresh one owned by
   * this server. Otherwise the shared list is told about this server through registerServer. When
   * toFilter is given, the server switches to local-only mode and the result is whether that file
   * loaded; otherwise the result is always true.
   */
  private boolean _init (Script tool, String source, boolean permanent, 
    File toFilter, OrderList orderList, String makePrompt) 
    throws FileNotFoundException, IOException, NumberFormatException {
    alwaysFromServer = false;
    this.script = tool;
    this.source = source;
    this.permanent = permanent;
    this.makePrompt = makePrompt;
    if (orderList == null) this.orderList = new OrderList(tool, this);
    else {
      this.orderList = orderList;
      this.orderList.registerServer(this);
    }
    // The count starts at 1 for the root, and incNodeCount raises it as nodes are created. It is
    // the total for progress while saving, and it is written as the first line of each saved tree.
    treeNodeCount = 1;
    root = createRootNode(tool, this);
    root.addChildren();
    if (toFilter != null) {
      // Set before loading so that get afterwards answers from the loaded tree and not from the
      // server.
      localOnly = true;
      return loadFromDisk(toFilter);
    }
    else {
      localOnly = false;
      return true;
    }
  }

  /**
   * Each subclass returns the root of its node tree. _init calls addChildren on it straight away.
   */
  protected abstract ParentNode createRootNode(Script tool, Server server);
  /**
   * Hands the call to the script with this server's target. The connection state itself lives in
   * the script and the target.
   */
  public boolean reconnect() {
    return script.reconnect(target);
  }
  public String sendCommand(String cmd, boolean ignoreErrors)
    throws InDemoModeException {
    return script.sendCommand(target, cmd, ignoreErrors);
  }
  public String sendCommand(String cmd) throws InDemoModeException {
    return script.sendCommand(target, cmd);
  }

  protected void incNodeCount() {treeNodeCount ++;}

  /**
   * Clears the recorded changes first, then removes every node from the root down. An empty spec
   * buffer in removeAll stands for the whole tree.
   */
  public void reset() {
    orderList.reset();
    removeAll();
    System.gc();
  }

  /**
   * Walks a nested result table one spec segment at a time. The recursion ends only when
   * getNodeNameFromSpec has consumed the whole buffer, and the value found there is returned as it
   * is. Each level above that must hold a Hashtable for the cast to succeed.
   */
  public Object extractResult (Hashtable fullResults, String spec) {
    StringBuffer specBuf = new StringBuffer(spec);
    String nodeName = ParentNode.getNodeNameFromSpec (
       specBuf, 1);
    spec = specBuf.toString();
    if (spec.length() == 0)
      return fullResults.get(nodeName);
    return extractResult ((Hashtable)fullResults.get(nodeName), spec);
  }
  /**
   * Entries are plain string pairs in a Properties table. A full save writes them at the end of
   * the file, and loadBody reads them back.
   */
  public void addItemToDatabase (String key, String info) {
    db.put (key, info);
  }
  public String getItemFromDatabase (String key) {
    return (String)db.getProperty (key);
  }
  public void action(String spec) {
    root.action (permanent, new StringBuffer(spec));
  }
  /**
   * By default the children are listed with local-only off, whatever this server's own localOnly
   * flag holds.
   */
  public String[] listChildren(String spec) {
    return listChildren (spec, false);
  }
  public String[] listChildren(String spec, boolean localOnly) {
    return root.listChildren(new StringBuffer(spec), localOnly);
  }
  /**
   * Shows a dialog, asks the tree how many nodes the spec covers, and extracts only when that
   * count is positive. The count sizes the StatusInfo progress. The method returns true only when
   * root.extract returns 0, and a count of zero or less gives false without touching the server.
   * The dialog is always finished with done(false).
   */
  public boolean extract (String spec) {
    debug("extract");
    boolean res = false;
    setStatusDialog (new StatusDialog(3, 
      "Extract Configuration ("+getServerName()+")",
      "Extracting configuration from "+getServerName()+"...Please wait..."));
    serverDlog.setTherm(0);
    int numNodes = root.preExtract(new StringBuffer(spec), serverDlog);
    if (numNodes > 0) {
      // A short pause before the extraction starts. An interruption is ignored and the extraction
      // goes ahead.
      try { Thread.sleep(100); } catch (InterruptedException ie) {}
      debug("extract: Starting with "+numNodes+" nodes. ("+
	treeNodeCount+")");
      Debug.report("SERVER", 9, 
	"Starting with "+numNodes+" nodes. ("+treeNodeCount+")");
      StatusInfo info = new StatusInfo (serverDlog, numNodes);
      res = root.extract (new StringBuffer(spec), "", true, info, true) ==
        0;
    }
    serverDlog.done(false);
    return res;
  }
  
  /**
   * Extracts the whole subtree of a node another node depends on, sharing the caller's StatusInfo
   * so progress continues on the same bar. getNodeRef must find a node for the given spec.
   */
  protected int _extractDep (String dep, StatusInfo info) {
    Debug.report("SERVER", 8, 
      "dependency on "+dep);
    Node dState = getNodeRef(dep);
    return dState.extract (new StringBuffer(), "", true, info, true);
  }

  /**
   * The answer depends on two flags: alwaysFromServer, set through getFromServer, and localOnly,
   * set when _init loaded a filter file. getLocal ignores both and always reads the local tree.
   */
  public Object get (String spec) {
    return (root.get(new StringBuffer(spec),
      alwaysFromServer, localOnly));
  }
  public boolean sendButCantSet(String spec){
    return root.sendButCantSet(new StringBuffer(spec));
  }
  public Object getLocal (String spec) {
    return (root.get(new StringBuffer(spec), false, true));
  }
  /**
   * Returns null for a null or empty array. Otherwise each spec is read in turn, and the results
   * keep the order of the specs.
   */
  public Object[] get (String[] specs) {
    if (specs == null || specs.length == 0) return null;
    Object[] res = new Object[specs.length];
    for (int i=0; i<specs.length; i++)
      res[i] = get(specs[i]);
    return res;
  }
  public Object[] getLocal (String[] specs) {
    if (specs == null || specs.length == 0) return null;
    Object[] res = new Object[specs.length];
    for (int i=0; i<specs.length; i++)
      res[i] = getLocal(specs[i]);
    return res;
  }
  /**
   * This stays on until the next call or the next init, because _init sets it back to false.
   */
  public void getFromServer (boolean always) {
    alwaysFromServer = always;
  }
  public TypeSpec getTypeSpec (String spec) {
    return root.getTypeSpec(new StringBuffer(spec));
  }
  public void remove (String spec) {
    root.remove(new StringBuffer(spec));
  }
  /**
   * The root returns the node the deletion was recorded on, or null when nothing was marked. Only
   * a returned node is added to the order list, under that node's own spec.
   */
  public void markForDelete (String spec) {
    Node fromNode = root.markForDelete(new StringBuffer(spec));
    if (fromNode != null) {
      String nodeSpec = stripSpecToNode(spec, fromNode);
      orderList.addNodeToOrderList (this, fromNode, nodeSpec);
    }
  }
  public void deleteAllChildren (String spec) {
    root.deleteAllChildren(new StringBuffer(spec));
  }
  public void removeAll () {
    Debug.report("SERVER", 9,"remove all");
    root.remove (new StringBuffer());
  }
  /**
   * Returns the node's own myspec and does not use the spec argument, so order list entries always
   * carry the full spec of the node.
   */
  private String stripSpecToNode(String spec, Node n) {
    return n.myspec;
  }
  public void addNodeToOrderList(Node node, String nodeSpec) {
    orderList.addNodeToOrderList (this, node, nodeSpec);
  }
  public void addNodeToOrderList(String nodeSpec) {
    Node fromNode = getNodeRef(nodeSpec);
    orderList.addNodeToOrderList (this, fromNode, nodeSpec);
  }
  /**
   * force is true only while a file is being loaded. In that case the values go into the tree
   * without being recorded, so a load never turns into pending changes to send.
   */
  private void _set (String spec, Object value, boolean force)
    throws IllegalAccessError{
      Object node = root.set (new StringBuffer(spec), 
	value, force);
      if (!force) addSetResultToOrderList (spec, node);
    }
  /**
   * root.set may return one Node or a Hashtable of results, and the tables may be nested. This
   * method flattens them recursively, so every Node found is recorded once under its own spec. A
   * null result records nothing.
   */
  private void addSetResultToOrderList (String spec, Object info) {
    if (info == null) return;
    if (info instanceof Hashtable) {
      Hashtable h = (Hashtable) info;
      for (Enumeration e = h.elements();
	e.hasMoreElements(); )
	addSetResultToOrderList (spec, e.nextElement());
      return;
    }
    String nodeSpec = stripSpecToNode(spec, (Node)info);
    orderList.addNodeToOrderList (this, (Node)info, nodeSpec);
  }
  public void set (String spec, Object vals) 
    throws IllegalAccessError{
      _set(spec, vals, false);
    }
  /**
   * Both arrays must be non-null, non-empty and of equal length, or an IllegalArgumentException is
   * thrown before anything is set. The pairs are then set one by one, each recorded in the order
   * list.
   */
  public void set (String[] specs, Object[] vals) throws IllegalAccessError{
    if (specs == null ||vals == null ||
      specs.length ==0 || specs.length != vals.length)
      throw new IllegalArgumentException("illegal multiple set call");
    for (int i=0; i<specs.length; i++)
      set(specs[i], vals[i]);
  }
  /**
   * Sets one value and records it as a summary row rather than a plain change. A set that returns
   * a Hashtable is rejected with a NullPointerException. For a NamedKeyNode, the node actually
   * changed is fetched from getLastSetNode. Returns orderList.size(), the 1-based id of the new
   * row, which is what the add...Action methods expect.
   */
  public int setWithSummary (int level, String summaryText, 
    String spec, String vals, String pageName) {
    Object item = root.set(new StringBuffer(spec), vals, false);
    if (item instanceof Hashtable) throw new NullPointerException (
	"setWithSummary doesn't support "+
	" multiple sets w/ hashtables.");
    Node node = (Node) item;
    if (node instanceof NamedKeyNode)
      node = ((NamedKeyNode)node).getLastSetNode();
    if (node != null) {
      String nodeSpec = stripSpecToNode(spec, node);
      // The server id places the row under this server when the order list holds several servers.
      int sid = orderList.calculateServerID(this);
      SummaryNodeRef item2 = new SummaryNodeRef (node,
          level, summaryText, pageName, nodeSpec, sid);
      orderList.addElement(item2);
      return orderList.size();
    }
    throw new NullPointerException ("set didn't return a node!");
  }
  /**
   * Like the other summary adders, this returns the new size as a 1-based row id. The first item
   * added to an empty list gets id 1, which is stored at elementAt(0).
   */
  public int addSummaryHeader (int level, String text, 
    String pageName) {
    SummaryHeader item = new SummaryHeader (level, text, pageName);
    orderList.addElement (item);
    return orderList.size();
  }
  public int addSummaryComment (int level, String text, 
    String pageName ) {
    SummaryComment item = new SummaryComment (level, text, pageName);
    orderList.addElement (item);
    return orderList.size();
  }
  public int addSummaryValue (int level, String text, 
    String value, String pageName ) {
    SummaryValue item = new SummaryValue (level, text, value, pageName);
    orderList.addElement (item);
    return orderList.size();
  }
  /**
   * Focus actions are stored with type 1 and set actions with type 2. The component and up to two
   * values are kept for performActions.
   */
  private void addAction (SummaryItem item, int actionType,
    Component c, Object o1, Object o2) {
    item.actions.addElement (
       new SummaryAction(actionType, c, o1, o2));
  }
  /**
   * id is the 1-based value returned by the summary adders, so id-1 is the index in the vector.
   * The row at that index must be a SummaryItem.
   */
  public void addFocusAction (int id, Component c) {
    SummaryItem item = (SummaryItem) orderList.elementAt(id-1);
    addAction (item, 1, c, null, null);
  }
  /**
   * Boxes the int so it goes through the Object overload.
   */
  public void addSetAction (int id, Component c, int o1) {
    addSetAction (id, c, new Integer(o1));
  }
  public void addSetAction (int id, Component c, Object o1) {
    SummaryItem item = (SummaryItem) orderList.elementAt(id-1);
    addAction (item, 2, c, o1, null);
  }
  public void addSetAction (int id, Component c, Object o1,
    Object o2) {
    SummaryItem item = (SummaryItem) orderList.elementAt(id-1);
    addAction (item, 2, c, o1, o2);
  }
  public MlGrid buildSummaryTable() {
    return orderList.buildSummaryTable();
  }

  public boolean localToServer (boolean closeDialogWhenDone) {
    return localToServer (closeDialogWhenDone, false);
  }

  /**
   * With closeDialogWhenDone, a new dialog is shown and lent to the order list for the send, then
   * taken back afterwards. Without it, any open dialog is closed first, so the order list does not
   * report to this server's dialog. The result is the order list's own result.
   */
  public boolean localToServer (boolean closeDialogWhenDone, 
      boolean closeOnReboot) {
    if (closeDialogWhenDone) {
      setStatusDialog (new StatusDialog(195,
        "Send Configuration File ("+getServerName()+")",
        "The configuration file is being sent to "+getServerName()+
        "...Please wait..."));
      serverDlog.setTherm(0);
      orderList.setStatusDialog(serverDlog);
    } else {
      if (serverDlog != null) { clearStatusDialog(); }
    }
    boolean ok = orderList.localToServer(closeDialogWhenDone,
      permanent, closeOnReboot);
    if (closeDialogWhenDone)
      orderList.setStatusDialog(null);
    return ok;
  }
  public boolean authenticate(int level) {
    return script.authenticate(target, level);
  }

  public String getServerIPAddress() {
    return script.getServerIPAddress(target);
  }

  public Vector getAuthInfo() {
    return script.getAuthInfo(target);
  }

  /**
   * While the target is disconnected, the value comes from headerStore, which setHeaderStore must
   * have filled; otherwise it comes live from the script. The same rule holds for the three
   * getters below.
   */
  public String getHardwareAddress() {
    if (!target.isConnected()) 
      return (String) headerStore.get(HS_HW_ADDR);
    return script.getHardwareAddress(target);
  }
  public String getServerSoftwareVersion() {
    if (!target.isConnected()) 
      return (String) headerStore.get(HS_FIRMWARE_VERS);
    return script.getServerSoftwareVersion(target);
  }
  public String getProductName() {
    if (!target.isConnected()) 
      return (String) headerStore.get(HS_PRODUCT_NAME);
    return script.getProductName(target);
  }
  public String getServerName() {
    if (!target.isConnected()) 
      return (String) headerStore.get(HS_SERVER_NAME);
    return script.getServerName(target);
  }
  public String createServerList(int maxLen) {
    return orderList.createServerList(maxLen);
  }

  /**
   * sd must not be null. If a dialog with the same flags is already showing, its title, text and
   * status are copied into it, the new dialog is disposed, and the old one stays in use. If the
   * flags differ, the new dialog takes the old one's screen position and replaces it. Either way
   * the script is pointed at the dialog that stays on screen.
   */
  public void setStatusDialog(StatusDialog sd) {
    if (serverDlog != null && serverDlog.isVisible()) {
      if (serverDlog.getFlags() == sd.getFlags()) {
        Debug.report("copying dialog");
        serverDlog.setTitle(sd.getTitle());
        serverDlog.setText(sd.getText());
        serverDlog.setStatusText(sd.getStatusText());
        sd.dispose();
        script.setStatusDialog(serverDlog);
        return;
      }
      sd.setLocation(serverDlog.getLocation());
      sd.setVisible(true);
      serverDlog.setVisible(false);
      serverDlog.dispose();
    } else {
      sd.setVisible(true);
    }
    serverDlog = sd;
    script.setStatusDialog(sd);
  }
  /**
   * Requires a current dialog. Also clears the script's reference so neither side keeps a disposed
   * window.
   */
  public void clearStatusDialog() {
    serverDlog.setVisible(false);
    serverDlog.dispose();
    serverDlog = null;
    script.setStatusDialog (null);
  }
  /**
   * Creates a plain status dialog on demand. This dialog is not handed to the script, unlike those
   * made through setStatusDialog.
   */
  public void postInfoMessageToStatus(String err) {
    if (serverDlog == null) {
      serverDlog = new StatusDialog(2,
          "Status", "");
      serverDlog.appendInfo(err);
      serverDlog.setVisible(true);
    } else {
      serverDlog.appendInfo(err);
    }
  }

  /**
   * Reads the header written by saveHeaderHash: the format number, the type line, and then the
   * common lines from saveHeaderCommon. It returns the format, or a negative code when the file is
   * a command file, not a hash file, of another hash type, made for another script, or refused for
   * its platform. Nothing is stored, and the stream is left just after the header.
   */
  private static int readHeaderHash (Target target,
    DataInputStream is,
    String type, 
    Script tool) throws FileNotFoundException, 
  NumberFormatException, IOException {
    Hashtable headerStore = new Hashtable();
    int fileFormat;
    String readLine = is.readLine();
    if (readLine.equals(CMD_FILE_HEADER)) {
      Debug.report("SERVER", 0,
          "Not a hash file. This file is a command file.");
      return ERR_IS_CMD_FILE;
    }
    // A first line that is not a number throws NumberFormatException here. readHeader, by
    // contrast, turns the same case into a return code.
    fileFormat = (new Integer(readLine)).intValue();
    // Files newer than this code can read are refused with an exception rather than a return code.
    if (fileFormat > FILEFORMAT_VERSION_HASH) {
      Debug.report("SERVER", 0,
          "Bad version number in file: "+fileFormat);
      throw new FileNotFoundException ("bad version number");
    }
    String fileType;
    readLine = is.readLine(); // type
    if (!readLine.startsWith(H_HASH)) {
      Debug.report("SERVER", 0,
          "File is configuration file not a hash file.");
      return ERR_NOT_A_HASH_FILE;
    }
    fileType = readLine.substring(H_HASH.length());
    // A null type accepts a hash file of any type.
    if (type != null && !type.equals(fileType)) {
      Debug.report("SERVER", 0,
          "Type Mismatch: wanted "+type+" but file is "+fileType);
      return ERR_HASH_TYPE_MISMATCH;
    }

    readLine = is.readLine(); // script classname
    String scriptName = readLine.substring(H_SCRIPT.length());
    if (tool != null)
      if (!scriptName.equals (tool.getClass().getName())) {
        // inform the user and return
        ButtonDialog.Report (tool.getScriptWindow(),
            "Incorrect Hash File", 
            "The file you selected is not for use on an\n"+
            tool.getFamily()+". The file will not be\nloaded.");
        return ERR_SCRIPT_MISMATCH;
      }

    readLine = is.readLine(); // script version
    readLine = is.readLine(); // server name
    readLine = is.readLine(); // platform
    String plat = readLine.substring(H_SERVER_PRODUCT.length());
    // The platform is compared only when a tool is given and it has authentication info. Only an
    // explicit No refuses the file, so a null choice lets loading go on.
    if (tool != null &&
        tool.getAuth() != null &&
        !plat.equals(tool.getProductName(target))) {
      String choice = null;
      choice = ButtonDialog.YesNoDialog ( tool.getScriptWindow (), 
        "Incorrect product",
        "The file you selected was created for an\n"+plat+
        " but you are trying to send it to a "+
        tool.getProductName(target)+"\n"+
        "Are you sure you want to do this?", false);
      if (choice != null && choice.equalsIgnoreCase("No")) 
        return ERR_PLATFORM_NOT_ACCEPTED;
    }

    readLine = is.readLine(); // absorb hardware address
    readLine = is.readLine(); // absorb software version
    // Skips the Java and OS lines. There are five of them in each known format, matching the five
    // lines that saveHeaderCommon writes last.
    for (int i=0; i<headerSize[fileFormat]; i++) readLine = is.readLine(); 
    return fileFormat;
  }

  /**
   * Reads the header written by saveHeader and stores the server name, platform, hardware address
   * and software version in a local table. The stream is left at the body. With a tool, the file's
   * script class and platform are checked against it. With no tool, the script is created from the
   * header into ssi. The return value is the format number or a negative error code.
   */
  private static int readHeader (Target target,
      DataInputStream is,
      Script tool, Server server,
      ServerScriptInfo ssi) throws FileNotFoundException, 
              NumberFormatException, IOException {
                    Hashtable headerStore = new Hashtable();
		    int fileFormat;
		    String readLine = is.readLine();
                    if (readLine.equals(CMD_FILE_HEADER)) {
                      Debug.report("SERVER", 0,
                        "Not a configuration file. This file is a command file.");
                      return ERR_IS_CMD_FILE;
                    }
		    // A first line that is neither the command header nor a number may still be a command
		    // file without a header. _loadFromDisk treats this code the same as ERR_IS_CMD_FILE.
		    try {
                        fileFormat = (new Integer(readLine)).intValue();
                    }
                    catch (NumberFormatException ne) {
                        return ERR_MAY_BE_CMD_FILE;
                    }
		    if (fileFormat > FILEFORMAT_VERSION) {
		      Debug.report("SERVER", 0,
		        "Bad version number in file: "+fileFormat);
		      throw new FileNotFoundException ("bad version number");
		    }

		    readLine = is.readLine(); // source
		    String source = readLine.substring(H_SOURCE.length());

		    // store source if server is available
		    if (server != null) {
		      // Kept on the server so that a later saveHeader writes the same source line back.
		      server.source = source;
		    }

		    headerStore.put("Source", source);
		    readLine = is.readLine(); // Script classname
		    String scriptName = readLine.substring(H_SCRIPT.length());
            if (tool != null) if (!scriptName.equals (tool.getClass().getName())){
		      // inform the user and return
		      ButtonDialog.Report (tool.getScriptWindow(),
		        "Incorrect configuration file", 
                        "The configuration file you selected is not for use on\n"+
		        "an "+tool.getFamily()+". The file will not be\n"+
		        "downloaded to the server.");
		      return ERR_SCRIPT_MISMATCH;
		    }

		    readLine = is.readLine(); // script version
		    readLine = is.readLine(); // server name
	            headerStore.put(HS_SERVER_NAME,
			    readLine.substring(H_SERVER_NAME.length()));

		    readLine = is.readLine(); // platform
		    String pl;
		    pl = readLine.substring(H_SERVER_PRODUCT.length());
		    if (tool != null) {
		      if (tool.getAuth() != null) {
			if (!pl.equals(tool.getProductName(target))) {
			  String choice = null;
			  choice =  ButtonDialog.YesNoDialog (
			    tool.getScriptWindow(),
			    "Incorrect product", 
                            "The configuration file you selected was created for an\n"+
			    pl+" but you are trying to send it to a "+
			    tool.getProductName(target)+"\n"+
			    "Are you sure you want to do this?", false);
			  if (choice != null &&
			    choice.equalsIgnoreCase("No")) return ERR_PLATFORM_NOT_ACCEPTED;
			}
		      }
		    }
	            headerStore.put(HS_PRODUCT_NAME, pl);

		    readLine = is.readLine(); // Hardware address
	            headerStore.put(HS_HW_ADDR,
		      readLine.substring(H_SERVER_HWADDR.length()));

		    readLine = is.readLine(); // firmware vers
	            headerStore.put(HS_FIRMWARE_VERS,
		      readLine.substring(H_SERVER_SW.length()));

		    for (int i=0; i<headerSize[fileFormat]; i++) {
		      readLine = is.readLine(); 
		    }
		    // Only when no tool is given does the code load both classes by name. For example, a
		    // header naming class X loads X and XInfo. Any failure, such as a missing class or a
		    // class of the wrong type, gives ERR_UNABLE_CREATE_SCRIPT.
		    if (tool == null) try {
		      Debug.report("SERVER", 8,
			"Script class: "+scriptName);
		      Class c = Class.forName (scriptName);
		      ssi.script = (Script) c.newInstance();
		      c = Class.forName (scriptName+"Info");
		      ScriptInfo si = (ScriptInfo) c.newInstance();
		      ssi.script.init(ssi.serverName, 
		        si, ssi.app, ssi.helpLoc,
		        ssi.authInfo, 0);
		      // The new script gets the table that was filled above, so its getters have values
		      // before it connects.
		      ssi.script.setHeaderStore(headerStore);
		    } catch (Exception e) {
		      Debug.report("SERVER", 1,
		        "Unable to create script: "+
		        scriptName+"got exception "+e);
		      return ERR_UNABLE_CREATE_SCRIPT;
		    } 
		    return fileFormat;
		  }

  public boolean loadFromDiskPartial(File file, String baseSpec) 
    throws FileNotFoundException, NumberFormatException, IOException {
    return _loadFromDisk (file, baseSpec);
  }

  /**
   * Returns null when the header is rejected. Only format 0 has a body to read, and null is
   * returned when that body fails to load. Any other accepted format would return null as well,
   * but readHeaderHash throws for anything newer than 0.
   */
  public JMSHashtable loadFromDiskHash(File file, String type) 
    throws FileNotFoundException, NumberFormatException, IOException {
    JMSHashtable res = null;
    DataInputStream is = new DataInputStream(new FileInputStream(file));
    try {
      int fileFormat = readHeaderHash(target, is, type, script);
      if (fileFormat < 0) {
        return null;
      }
      if (fileFormat == 0) {
        res = new JMSHashtable(10);
        boolean ok = res.loadFromDisk(is);
        if (!ok) return null;
      }
    } finally {
      is.close();
    }
    return res;
  }

  /**
   * The null argument picks the String overload of _loadFromDisk, because null cannot be passed as
   * a boolean. That path reads the file locally and does not upload it.
   */
  private boolean loadFromDisk (File file) 
    throws FileNotFoundException, NumberFormatException, IOException {
      setStatusDialog (new StatusDialog(3,
        "Load Configuration ("+file.getName()+")",
        "Loading the configuration from file '"+file.getName()+
        "'...Please wait..."));
          
      return _loadFromDisk (file, null);
    }
  /**
   * This overload uploads the file to the server and has the server read it, instead of parsing it
   * here.
   */
  public boolean loadFromDisk (File file, boolean extractAlso) 
    throws FileNotFoundException, NumberFormatException, IOException {
      setStatusDialog (new StatusDialog(3,
        "Load Configuration ("+file.getName()+")",
        "Loading the configuration from file '"+file.getName()+
        "'...Please wait..."));
          
      return _loadFromDisk (file, extractAlso);
    }

  /**
   * Clears the command-file mark left by a failed load, so loadAndSendCommandFile does nothing
   * afterwards.
   */
  public void cleanupAfterFailedLoad() {
    loadErrCode = 0;
  }

  /**
   * Runs only after _loadFromDisk has marked the file as a command file. It sends the file to the
   * server line by line, shows progress by bytes read, and clears the mark on every exit. On
   * success it asks the order list to reboot this server.
   */
  public boolean loadAndSendCommandFile() {
    if (loadErrCode == 0 || loadFile == null) return false;
    DataInputStream is;
    try {
      is = new DataInputStream(new FileInputStream(loadFile));
    } catch (FileNotFoundException e) {
      Debug.printStackTrace(e);
      loadFile = null;
      loadErrCode = 0;
      return false;
    }
          setStatusDialog (new StatusDialog(195,
             "Send Command File ("+getServerName()+")",
             "The command file is being sent to "+getServerName()+
             "...Please wait..."));
          serverDlog.setTherm(0);
      int total, now;
      try {
        // available() on a file stream gives the bytes left, so it is used both as the total and
        // as the loop test.
        total = is.available();
        Debug.report("SERVER", 9,
          "Total bytes = "+total);
        now = total;
        while (now > 0) {
          String line = is.readLine();
              if (line != null && line.length() > 0) {
                // lines prefixed with "#!% " are only sent when the IP address is to be sent
                 String res;
                // A line with this prefix is sent without the prefix only when the script's
                // sendIPAddress flag is set. When the flag is off, the line starts with # and is
                // skipped like any other comment.
                if (line.startsWith("#!% ") &&
                    script.sendIPAddress) {
                  res = sendCommand (line.substring("#!% ".length()));
                  // The new address is the text after the last "ipaddress " in the line. For
                  // example, "#!% set ipaddress X" leaves newIP as "X".
                  if (line.toLowerCase().indexOf("ipaddress") != -1) 
                    script.newIP = line.substring(line.toLowerCase().lastIndexOf("ipaddress ") + "ipaddress ".length()).trim();
                } else  if (!line.startsWith("#")) {
                  // Every other line starting with # is a comment and is never sent. Empty lines
                  // are skipped too.
                  res = sendCommand (line);
                }
              }
              now = is.available();
              if (serverDlog != null) {
                // Percent done by bytes. With total 1000 and now 250, this gives (750 / 1000) *
                // 100 = 75.
                serverDlog.setTherm( (int)((float) (total - now) 
                  / (float) total * 100.0) );
                // Cancelling closes both dialogs and the stream and clears the mark, so the rest
                // of the file is never sent.
                if (serverDlog.cancelled()) {
               clearStatusDialog();
               script.clearStatusDialog();
               is.close();
          loadErrCode = 0;
          loadFile = null;
          return false;
          }
          }
        } 
      } catch (IOException e) {
          Debug.printStackTrace(e);
          clearStatusDialog();
          script.clearStatusDialog();
          try {
          is.close();
          } catch (IOException ie) {
            Debug.printStackTrace(ie);
          }
          loadErrCode = 0;
          loadFile = null;
          return false;
      } catch (InDemoModeException e) {
      }
      // An InDemoModeException ends the sending loop without a message and still reaches this
      // success path.
      serverDlog.done(true);
      script.clearStatusDialog();
      serverDlog.setText("The command file was sent to "+
      getServerName()+". Click on\n'OK' to dismiss this dialog.");
      try {
          is.close();
        } catch (IOException ie) {
          Debug.printStackTrace(ie);
        }
         orderList.rebootAServer(this, true);
                loadErrCode = 0;
                loadFile = null;
                return true;
  }

  /**
   * Reads a configuration file into the local tree. A command file is not an error: its code and
   * file are kept for loadAndSendCommandFile, and false is returned. A format 1 file has a server
   * index and so may hold several trees, while a format 0 file has exactly one. Tree or order-list
   * failures throw an IOException unless the user cancelled.
   */
  private boolean _loadFromDisk (File file, String baseSpec) 
    throws FileNotFoundException, NumberFormatException, IOException {
      cancelFlag = false;
      DataInputStream is = new DataInputStream(new FileInputStream(file));
      boolean dialogAlreadyVisible = false;
      try {
        // Passing this server lets readHeader keep the file's source line. The null ssi is never
        // used here, because a tool is given.
        int fileFormat = readHeader(
          target, is, script, this, null);
        // Check for command file
        if (fileFormat == ERR_IS_CMD_FILE || fileFormat == ERR_MAY_BE_CMD_FILE) {
                    // The caller sees false and can check these two fields through
                    // loadAndSendCommandFile.
                    loadErrCode = fileFormat;
                    loadFile = file;
                    return false;
               }
        if (serverDlog != null) {
	          serverDlog.setTherm(HEADER_PERC); 
		  if (serverDlog.cancelled()) return false;
	        }
		// The cancel check above runs before this test, so a cancelled dialog ends the load even
		// when the header was accepted.
		if (fileFormat < 0) return false;
		int numServers = 1;
		if (fileFormat == FILEFORMAT_VERSION)
		  numServers = loadServerIndex(is);
		if (fileFormat == FILEFORMAT_VERSION0 || 
		    fileFormat == FILEFORMAT_VERSION) {
		  if (!loadBody(is, baseSpec , numServers, fileFormat)) {
		    // cancelFlag separates a user cancel, which returns false quietly, from a real read
		    // failure, which throws.
		    if (cancelFlag) return false;
		    throw new IOException ("Unable to read file (Tree).");
		  }
		} else {
		  Debug.report("SERVER", 0,
		    "Server.loadFromDisk: old file version: "+fileFormat+
		    " not support anymore.");
		  return false;
		}
		return true;
      } finally {
        if (is != null) is.close();
      }
    }

  /**
   * Uploads the file to the server through an FTPThread and waits for it. Then the server is asked
   * to read the file and delete its copy. It returns true once the thread has ended; only an
   * interruption of the wait returns false. Local parsing is not used on this path.
   */
  private boolean _loadFromDisk (File file, boolean extractAlso) 
    throws FileNotFoundException, NumberFormatException, IOException {
      StatusDialog dlog = serverDlog;

      cancelFlag = false;
      DataInputStream is = new DataInputStream(new FileInputStream(file));
      boolean dialogAlreadyVisible = false;
      try {
       	if (dlog != null) {
          if (dlog.isVisible()) dialogAlreadyVisible = true;
          else dlog.setVisible(true);
          dlog.setTherm(HEADER_PERC);
          if (dlog.cancelled()) return false;
	}

           // The password is the second entry of the application's auth info when present;
           // otherwise a fixed default is used.
           Vector vec = script.getApplication().getAuthInfo ();
           String strPassword = "system";
           if (vec != null && vec.size() >= 2 && vec.elementAt(1) != null){ 
              strPassword = (String)vec.elementAt(1);
            }

      URL urlConnection = new URL ( "ftp://"+script.getServerName(script.defaultTarget) );
      Thread threadFTP = new FTPThread (
           script,
           dlog,
           file.toString(),
           urlConnection,
           "root",
            strPassword, false );
      threadFTP.start();

      try {
        // join blocks until the transfer thread ends, so the read and delete commands never run
        // while the upload is still going.
        threadFTP.join();
      } catch (InterruptedException ie) {
          Debug.report("FTPThread was interrupted");
          return false;
      }

      try {
      String filename = file.toString();
      // flatten filename which basically remove path info 
      String sep = System.getProperty("file.separator");
      // Keeps only the last path part. For "/tmp/a.cfg" with separator "/", lastIndexOf gives 4,
      // so the name is "a.cfg". A name with no separator gives -1 + 1 = 0 and is kept whole.
      filename = filename.substring(filename.lastIndexOf (sep)+1);
          
          // Demo mode skips both commands without a message.
          script.sendCommand(script.defaultTarget, "config read "+filename);
          // remove the file on server
          script.sendCommand(script.defaultTarget, "disk rm "+filename);
  
      } catch (InDemoModeException e) {}

 	
	return true; 
      } finally {
        if (is != null) is.close();
      }
    }


  /**
   * Reads the index of the other servers written by saveServerIndex. Each entry is registered with
   * the order list under its index. The return value counts this server as well. For example, an
   * index listing 2 servers returns 3, and loadBody then reads trees for ids 0, 1 and 2.
   */
  private int loadServerIndex(DataInputStream is) throws IOException { 
    Hashtable headerStore = new Hashtable(4);
    // server index
    String readLine = is.readLine(); // Number of servers
    int num = (new Integer(readLine)).intValue();
    if (num > 0) {
      for (int i=0; i<num; i++) {
	String makePrompt = is.readLine();
	readLine = is.readLine();
	// A make prompt may span several lines. Every line before the next "#Server Name: " line is
	// joined back with newlines. The first line is always taken as part of the prompt.
	while (!readLine.startsWith(H_SERVER_NAME)) {
	  makePrompt += "\n"+readLine;
	  readLine = is.readLine();
	}
	// ServerName
	headerStore.put(HS_SERVER_NAME,
	  readLine.substring(H_SERVER_NAME.length()));

	// Platform
	readLine = is.readLine(); 
	headerStore.put(HS_PRODUCT_NAME,
	  readLine.substring(H_SERVER_PRODUCT.length()));

	// Hardware Address
	readLine = is.readLine(); 
	headerStore.put(HS_HW_ADDR,
	  readLine.substring(H_SERVER_HWADDR.length()));

	// Firmware Version
	readLine = is.readLine(); 
	headerStore.put(HS_FIRMWARE_VERS,
	  readLine.substring(H_SERVER_SW.length()));

	// Each server gets this file's source, the permanent flag and its own prompt, along with the
	// header table just filled.
	orderList.needServer(i, source, headerStore, permanent, 
	  makePrompt);
      }
    }
    return num+1;
  }


  public void setHeaderStore(Hashtable headerStore) {
    this.headerStore = headerStore;
  }

  /**
   * Reads "OrderList: N" and then N tab-separated lines. The first field of each line names the
   * class to create, and the rest is passed to that object's load. Each item is added to the order
   * list in file order. It fails on a class that cannot be created, and it sets cancelFlag on
   * cancel.
   */
  private boolean loadFromDiskOrderList (DataInputStream is, StatusDialog dlog,
								    String baseSpec, int fileFormat) throws IOException {
									    // order list
									    String readLine = is.readLine(); 
									    if (!readLine.startsWith(ORDER_LIST_HDR))
									      throw new IOException("Failed to load orderList header!");
									    int numOrderList =
									    (new Integer(readLine.substring(ORDER_LIST_HDR.length()))).intValue();
									    for (int i=0; i<numOrderList; i++) {
									      readLine = is.readLine();
									      StringTokenizer stok = new StringTokenizer (
									      readLine, FIELD_DELIM);
									      String className = stok.nextToken();
									      Object msi;
									      try {
									        Class c = Class.forName(className);
									        msi = c.newInstance();
									      } catch (Exception e) {
									      Debug.report("SERVER", 0,
									        "Loading order list failed: "+e);
										return false;
									      }
									      // Any object that is not a NonSummaryNodeRef must be a
									      // SummaryItem, or the cast throws.
									      if (msi instanceof NonSummaryNodeRef) 
										((NonSummaryNodeRef)msi).load
									        (stok, orderList, fileFormat);
									      else
										((SummaryItem)msi).load
									        (stok, orderList, fileFormat);
									      orderList.addElement(msi);
									      if (dlog != null) {
									        if (dlog.cancelled()) {
									          cancelFlag = true;
									          return false;
									        }
										// The bar moves through the order list share after the
										// header and tree shares. Item 5 of 10 gives 4 + 80 + (5 /
										// 10) * 12 = 90.
										dlog.setTherm( 
									          HEADER_PERC + TREE_PERC +
									          (int)((float)(i+1) / (float)numOrderList * 
									          ORDER_LIST_PERC)
									          );
									      }
									    } // end of loop on order list
									    return true;
									  }

  /**
   * Compares only as many segments as the template has, so extra trailing segments in the spec
   * still match. A template segment of * accepts any spec segment, and every other segment must be
   * equal. An IllegalArgumentException while reading segments counts as no match.
   */
  private boolean specMatchesTemplate(String spec, String template) {
    try {
      StringTokenizer stack = new StringTokenizer (template, ".");
      StringTokenizer stsp = new StringTokenizer (spec, ".");
      while (stack.hasMoreTokens()) {
        String nt = ParentNode.getNextSegment(stack);
        String ns = ParentNode.getNextSegment(stsp);
        if (nt.equals("*")) continue;
        if (!nt.equals(ns)) return false;
      }
    } catch (IllegalArgumentException e) {return false;}
    return true;
  }

  /**
   * Reads one tree: a node count line, and then category lines of the form key, tab, count, each
   * followed by count value lines. It ends at the end-of-tree marker. Each category is stored with
   * a forced _set, so nothing is recorded in the order list. For a partial load, the template line
   * must match baseSpec, and relative keys are placed under baseSpec.
   */
  private boolean loadServerTree (DataInputStream is, StatusDialog dlog, 
    String baseSpec)
    throws EOFException, IOException {
      String templateSpec = null;
      String readLine = is.readLine();
      int nNodes = 0;
      // This local hides the field of the same name. The file's count is used only as the total
      // for progress and does not change the field.
      int treeNodeCount = (new Integer(readLine)).intValue();
      // create tree
      while (true) {
        readLine = is.readLine();
        StringTokenizer stok = new StringTokenizer (readLine, FIELD_DELIM);
        int fields = stok.countTokens();
        // Every category line, including the template and end markers, must split into exactly two
        // fields. This is why saveTree writes a 0 count after the end marker.
        if (fields != 2) {
          Debug.report("SERVER", 0,
            "The line is not a proper category: "+readLine);
          return false;
        }
        String key = stok.nextToken();
        // The root is stored under the empty spec.
        if (key.equals(ROOT_NODE_SPEC)) {
          key = "";
        } else if (key.equals(TEMPLATE_SPEC)) { // template specification
          // The template marker is accepted only when loading into a given baseSpec. It must come
          // before any relative key, or the check below fails.
          if (baseSpec == null) {
            Debug.report("SERVER", 0,
              "Trying to load a partial configuration without specifying a destination.");
            return false;
          }
          templateSpec = stok.nextToken();
          if (!specMatchesTemplate (baseSpec, templateSpec)) {
            Debug.report("SERVER", 0,
              "Trying to load a partial configuration into an incorrect type node.");
            return false;
          }
          continue;
        } else if (key.equals(END_OF_TREE_SPEC)) {
          Debug.report("SERVER", 9,
            "Successfully loaded tree.");
          return true;
        }
        // A key starting with a dot becomes relative to the destination. With baseSpec "a.b", the
        // key ".c" becomes "a.b.c".
        if (baseSpec != null) {
          if (templateSpec == null) {
            Debug.report("SERVER", 0,
              "Expected a partial configuration file but never received template spec");
            return false;
            } 
          if (key.startsWith(".")) 
            key = baseSpec + key;
        }
        int count;
        try {
          count = (new Integer(stok.nextToken())).intValue();
        } catch (NumberFormatException e) {
          Debug.report("SERVER", 0,
          "The line's count wasn't a number: "+e);
          return false;
        }
        // Category lines and value lines both count toward the progress. With 40 of a header count
        // of 80 read, the bar is at 4 + (40 / 80) * 80 = 44.
        if (dlog != null) {
          nNodes ++;
          if (serverDlog.cancelled()) {
            cancelFlag = true;
            return false;
          }
          serverDlog.setTherm( HEADER_PERC + (int)
          ((float) nNodes / (float) treeNodeCount * (float) TREE_PERC));
        }
        Hashtable values; 
        if (count > 0) {
          values = new Hashtable(count);
          for (int i=0; i<count; i++) {
            readLine = is.readLine();
            stok = new StringTokenizer (readLine, FIELD_DELIM);
            if (stok.countTokens() < 2){
              Debug.report("SERVER", 0,
                "Not enough tokens: "+readLine);
              return false;
            }
            // A line with more than two fields stores all values after the id as a String array. A
            // line with exactly two fields stores a single String.
            if (stok.countTokens() != 2) {
              String statId = stok.nextToken();
              String[] value = new String[stok.countTokens()];
              int count2 = 0;
              while (stok.hasMoreTokens()) {
                value[count2++] = new String (stok.nextToken());
              }
              values.put (statId, value);
            } else 
            values.put (stok.nextToken(), stok.nextToken());
            if (serverDlog != null) {
              nNodes ++;
              if (serverDlog.cancelled()) {
                cancelFlag = true;
                return false;
              }
              serverDlog.setTherm( HEADER_PERC + (int)
              ((float) nNodes / (float) treeNodeCount * (float) TREE_PERC) );
            }
          }
        } else // even if it has no children, we want to store values in a hash
        values = new Hashtable(1);
        Debug.report("SERVER", 9, "_setting: "+key);
        // An empty category still gets an empty table, so the node is still set.
        _set (key, values, true);
      }
    }

  /**
   * Reads one tree for each server id, starting with this server at id 0. It stops at the first
   * failure, and an early end of file counts as a failure. A partial load ends after the trees. A
   * full load then reads the order list and the database, which together use the last 12 and 4 of
   * the 100 percent.
   */
  private boolean loadBody (DataInputStream is, String baseSpec,
			  int numServers, 
			  int fileFormat) throws IOException {
			    try {
			    for (int sid=0; sid<numServers; sid++)
				if (!orderList.getServerByID(sid).loadServerTree(is, serverDlog, baseSpec))
				  return false;
			    } catch (EOFException e) {
			      Debug.report("SERVER", 0,
			      "Reached end of file before end of tree!");
			      return false;
			    }
			      
			    if (serverDlog != null) serverDlog.setTherm(HEADER_PERC + 
					TREE_PERC);
			      if (baseSpec != null) {
				if (serverDlog != null) serverDlog.setTherm(100);
				return true;
			      }
			      boolean res =
			        loadFromDiskOrderList(is, serverDlog, baseSpec, fileFormat);
			      if (res) {
			        if (serverDlog != null) {
			          if (serverDlog.cancelled()) {
			            cancelFlag = true;
			            return false;
			          }
			          serverDlog.setTherm(
			            HEADER_PERC + TREE_PERC + ORDER_LIST_PERC);
			        }
			        // Properties.load reads to the end of the stream, so the database must be the
			        // last part of the file.
			        db.load (is);
			        if (serverDlog != null) serverDlog.setTherm(100);
			        Debug.report("SERVER", 9,
			          "loaded database: "+db.size()+" elements.");
			      } else if (!cancelFlag) {
			        Debug.report("SERVER", 0,
			          "Failed to load order list.");
			      }
			      return res;
			    }

  /**
   * The order list writes the file or files. The dialog is lent to it only for the call and is
   * taken back even if writing throws.
   */
  public boolean saveCommandFileToDisk (File file) throws IOException {

    setStatusDialog (new StatusDialog (3,
      "Save Command File(s) ("+file.getName()+")",
      "The command file(s) '"+file.getName()+"' is/are being "+
      "saved...Please Wait..."));
    serverDlog.setTherm(0);
    orderList.setStatusDialog(serverDlog);
    try {
      return orderList.saveCommandFileToDisk (file, permanent);
    } finally {
      orderList.setStatusDialog(null);
    }
  }

  /**
   * Writes only the subtree at spec, with the template line, and only when the spec fits the
   * template; otherwise it writes nothing and returns false.
   */
  public boolean saveToDiskPartial(File file, String spec,
    String template) throws IOException {
    if (specMatchesTemplate(spec, template))
      return _saveToDisk (file, spec, template);
    Debug.report("SERVER", 0,
      "Your spec doesn't match your template!");
    return false;
  }

  /**
   * The header goes first, so readHeaderHash in loadFromDiskHash can check format and type before
   * the table is read.
   */
  public boolean saveToDiskHash(File file, JMSHashtable ht, String type) 
    throws IOException {
    PrintStream ps = new PrintStream (new FileOutputStream (file));
    try {
      saveHeaderHash (ps, type);
      return ht.saveToDisk(type, ps);
    } finally {
      ps.close();
    }
  }

  public boolean saveToDisk(File file) throws IOException {
    return saveToDisk(file, true);
  }
  /**
   * Saves every server's tree. When setText is true, the outcome is reported: shown in the dialog
   * normally, or logged when Script.unattended is set, in which case the dialog ends with
   * done(false).
   */
  public boolean saveToDisk(File file, boolean setText) throws IOException {
    setStatusDialog (new StatusDialog (1,
      "Save Configuration ("+file.getName()+")",
      "Extracting configuration . . ."));
    serverDlog.setStatusText("Saving configuration");
    serverDlog.setTherm(0);
    serverDlog.appendInfo("Extracting from "+getServerName());
    try { Thread.sleep(1000); } catch (InterruptedException ie) {}
    boolean res = _saveToDisk(file, null,null);
    if (setText) {
      if ( ! Script.unattended ) {
        if (res) {
          serverDlog.setText("Extracting configuration . . . done");
          serverDlog.setStatusText("Configuration saved successfully");
          serverDlog.appendInfo("Configuration saved to "+
          file.getName());
        } else {
          serverDlog.setStatusText("Configuration NOT successfully saved");
          serverDlog.appendInfo("Configuration NOT successfully saved");
        }
        serverDlog.done(true);
      } else {
        if (res) Debug.report("SERVER", 5,
        "The configuration has been successfully saved to\nfile '"+
        file.getName()+"'.");
        else Debug.report("SERVER", 5,
        "The configuration was NOT successfully saved to\nfile '"+
        file.getName()+"'.");
        serverDlog.setText("");
        serverDlog.done(false);
      }
    }
    return res;
  }

  /**
   * A server of the "camera" family writes its own configuration file, which is then fetched over
   * FTP, so nothing is built here. For any other family, the file is built here in the order
   * loadBody reads it. spec and template are null for a full save, which also writes the order
   * list and the database.
   */
  private boolean _saveToDisk(File file, String spec, String template)
    throws IOException {
      StatusInfo info = new StatusInfo (serverDlog, treeNodeCount);
      info.setProgressParams (HEADER_PERC, TREE_PERC);
      boolean res = false;

      boolean isCamera = script.getFamily().equals ("camera");
      if (isCamera) {
        String filename = file.toString();
        // flatten filename which basically remove path info 
        String sep = System.getProperty("file.separator");
        filename = filename.substring(filename.lastIndexOf (sep)+1);
          
        // Step 1: tell the server to create the config file which will be ready for download
        try {
          // Demo mode skips this command and the delete below without a message.
          script.sendCommand(script.defaultTarget, "config write "+filename);
        } catch (InDemoModeException ie) {}

       Vector vec = script.getApplication().getAuthInfo ();
       String strPassword = "system";
       if (vec != null && vec.size() >= 2 && vec.elementAt(1) != null){ 
          strPassword = (String)vec.elementAt(1);
        }

       // Step 2: download the config file
       URL urlConnection = new URL ( "ftp://"+script.getServerName(script.defaultTarget) );
       // Same setup as the upload in _loadFromDisk, except that the last flag passed is true.
       Thread threadFTP = new FTPThread (
           script,
           serverDlog,
           file.toString(),
           urlConnection,
           "root",
           strPassword,
           true );
      threadFTP.start();

      try {
        threadFTP.join();
      } catch (InterruptedException ie) {
          Debug.report("FTPThread was interrupted");
          return false;
      }

        // Step 3: remove the config file on the camera
        try {
            script.sendCommand(script.defaultTarget, "disk rm "+filename);
        } catch (InDemoModeException ie) {}
    // This path returns true whenever the transfer thread was waited for to the end.
    return true;
    } // if (isCamera

      PrintStream ps = new PrintStream (new FileOutputStream (file));
      try {
        // saveHeader with commandFile false writes format 1, so files written here always contain
        // a server index, even when it is empty.
        saveHeader (ps, false, 0, 0);
        if (serverDlog != null) serverDlog.setTherm(HEADER_PERC);
        saveServerIndex(ps);
        // Id 0 is this server, followed by one id for each other server. The loop stops at the
        // first tree that fails to save.
        for (int sid = 0; sid < orderList.numOtherServers()+1; sid ++ ) {
	  Server server = orderList.getServerByID(sid);
	  res = server.saveTree(ps, spec, template, info);
	  if (!res) break;
        }
	if (res) {
          if (spec==null) {
            orderList.save(ps, ORDER_LIST_HDR);
            if (serverDlog != null) 
              serverDlog.setTherm(HEADER_PERC + TREE_PERC + ORDER_LIST_PERC);
            db.save(ps, null);
          }
          if (serverDlog != null) serverDlog.setTherm(100);
        }
        return res;
      } finally {
        ps.close();
      }
    }
  
  /**
   * Writes the count of other servers, then for ids 1 to n each one's make prompt and its four
   * header lines. loadServerIndex reads them back in the same order. This server itself is not
   * listed, because its details are already in the file header.
   */
  public void saveServerIndex(PrintStream ps) {
    // write out number of servers
    int numServers = orderList.numOtherServers();
    ps.println(""+numServers);
    for (int i=0; i<numServers; i++) {
      Server oserver = orderList.getServerByID(i+1);
      ps.println(oserver.getMakePrompt());
      ps.println( H_SERVER_NAME+oserver.getServerName());
      ps.println( H_SERVER_PRODUCT+oserver.getProductName());
      ps.println( H_SERVER_HWADDR+oserver.getHardwareAddress());
      ps.println( H_SERVER_SW+oserver.getServerSoftwareVersion());
    }
  }
    /**
     * The count written first is this server's node count, used as the total for progress when the
     * file is loaded. A partial save adds the template line so the file can only be loaded into a
     * matching node.
     */
    public boolean saveTree (PrintStream ps, String spec, String template, 
    StatusInfo info) {
      ps.println(""+treeNodeCount);
      if (spec != null) {
        ps.println( TEMPLATE_SPEC+FIELD_DELIM+template);
      }
      StringBuffer startSpec;
      if (spec==null) startSpec = new StringBuffer();
      else startSpec = new StringBuffer(spec);
      boolean res = root.saveToDisk(startSpec, spec, ps, info);
      // The trailing 0 gives the end marker the two fields that loadServerTree requires.
      ps.println( END_OF_TREE_SPEC+FIELD_DELIM+"0");
      return res;
    }

  private void saveHeaderHash(PrintStream ps, String type) {
    ps.println(""+FILEFORMAT_VERSION_HASH); // file format number
    ps.println(H_HASH+type); // The type of hashtable stored in this file
    saveHeaderCommon(ps);
  }

  /**
   * A command file starts with the command header instead of a format number. A sequence line is
   * added unless totalFiles is -1. For example, seqNum 2 with totalFiles 3 writes "#File Sequence
   * Number: 2 of 3".
   */
  void saveHeader(PrintStream ps, boolean commandFile,
      int seqNum, int totalFiles) {
    if (!commandFile)
      ps.println(""+FILEFORMAT_VERSION); // file format number
    else 
      ps.println(CMD_FILE_HEADER);
    ps.println(H_SOURCE+source);
    if (commandFile && totalFiles != -1)
      ps.println(H_FILENUM+seqNum+" of "+totalFiles);
    saveHeaderCommon(ps);
  }

  /**
   * The order of these lines is what readHeader and readHeaderHash expect. The last five lines are
   * the ones they skip using headerSize.
   */
  private void saveHeaderCommon(PrintStream ps) {
    ps.println(H_SCRIPT+script.getClass().getName()); // used to create the script and its Info
    ps.println(H_SCRIPT_VERS+script.getScriptVersion());
    ps.println(H_SERVER_NAME+getServerName()); 
    ps.println(H_SERVER_PRODUCT+getProductName()); 
    ps.println(H_SERVER_HWADDR+getHardwareAddress());
    ps.println(H_SERVER_SW+getServerSoftwareVersion());
    ps.println(H_JAVA_VERS+System.getProperty("java.version"));
    ps.println(H_JAVA_VENDOR+System.getProperty("java.vendor"));
    ps.println(H_OS_NAME+System.getProperty("os.name"));
    ps.println(H_OS_ARCH+System.getProperty("os.arch"));
    ps.println(H_OS_VERS+System.getProperty("os.version"));
  }

  /**
   * Looks up the node for a spec without reading or changing it. Callers such as _extractDep use
   * the result directly.
   */
  Node getNodeRef(String spec) {
    return root.getNodeRef (new StringBuffer(spec));
  }

  /**
   * row must be a SummaryItem, or the cast throws.
   */
  public String getPageForRow (Object row) {
    return ((SummaryItem)row).pageName;
  }
  public void performActions (Object row) {
    ((SummaryItem)row).performActions();
  }
  public Target getTarget() {return target;}
  public void setTarget(Target s) { target = s;}
  public OrderList getOrderList() {return orderList;}
  public String getMakePrompt() {return makePrompt;}

  // number of trailing header lines to skip, per file format
  private static final int
    headerSize[] = {5,5};

  /**
   * Format 0 files hold a single tree with no server index. Format 1 adds the index. readHeader
   * refuses any number above FILEFORMAT_VERSION.
   */
  private static final int
    FILEFORMAT_VERSION0 = 0,
    FILEFORMAT_VERSION = 1;

  /**
   * A first line equal to this string marks a command file. readHeader and readHeaderHash both
   * return ERR_IS_CMD_FILE for it.
   */
  private static final String 
    CMD_FILE_HEADER = "#Command File";

  private static final int
    FILEFORMAT_VERSION_HASH = 0;

  /**
   * These are the category keys that loadServerTree treats specially, and the tab that separates
   * fields on every tree and order list line.
   */
  static final String
    EMPTY_STRING = "<<EMPTY>>",
	  TEMPLATE_SPEC = "<<TEMPLATE>>",
	  END_OF_TREE_SPEC = "<<END OF TREE>>",
	  ROOT_NODE_SPEC = "<<ROOT>>",
	  FIELD_DELIM = "\t";
  public static final String NO_VALUE = new String();

  /**
   * The one dialog that all long steps report to. It is null when none is showing, and
   * setStatusDialog and clearStatusDialog keep the script's copy in step.
   */
  private StatusDialog serverDlog;
  /**
   * Header fields used by the getters while disconnected.
   */
  protected Hashtable headerStore;
  private int treeNodeCount;
  protected Script script;
  /**
   * When true, get asks the server instead of the local tree. It is set through getFromServer and
   * cleared by _init.
   */
  private boolean alwaysFromServer;
  protected boolean permanent;
  private String source;
  private boolean localOnly;
  /**
   * Set when the user cancels a load, so _loadFromDisk returns false instead of throwing.
   */
  private boolean cancelFlag;
  private OrderList orderList;
  private ParentNode root;
  /**
   * Extra string settings stored after the order list in a full file.
   */
  private Properties db = new Properties();
  /**
   * These two fields are non-zero and non-null only after a load found a command file.
   * loadAndSendCommandFile and cleanupAfterFailedLoad clear both.
   */
  private int loadErrCode = 0;
  private File loadFile = null;
  protected Target target;
  private String makePrompt;
}


/*
Local Variables:
fill-column:120
End:
*/
