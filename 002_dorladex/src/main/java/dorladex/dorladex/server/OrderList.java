package dorladex.dorladex.server;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.RebootThread;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.Target;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

/**
 Holds a list of all changes to be sent to a set of servers.
 */
public class OrderList {
  private boolean closeOnReboot = false;
  /**
   Specifies the minimum number of nodes to be sent to a
   server before we automatically open a dialog
   which indicates the status of the changes being sent.
   */
  private static final int MIN_NUM_COMMANDS_FOR_DLOG = 20;
  /**
   The script of which this OrderList plays a part.  Referenced in
   a variety of different functions.
   */
  protected Script script;
  StatusDialog ltsDlog;
  /**
   The base Server.
   */
  Server mainServer;
  /**
   Vector of Server's; each element is another server in the system
   to be updated.
   */
  Vector otherServers;
  /**
   Vector of node references and summary items.
   */
  protected Vector theList;

  /**
   Constructor for the OrderList class.  The script is set to
   <code>s</code>, and the base server is given as
   <code>baseServer</code>.
   */
  public OrderList(Script s, Server baseServer) {
    script = s;
    mainServer = baseServer;
    // The order of otherServers defines the server IDs stored in node refs.
    otherServers = new Vector();
    theList = new Vector();
  }

  /**
   Calculates the special scheme for assigning server ID's which are listed
   along with nodeRef's for multiserver targets.  Server ID's are ints, with
   integer 0 assigned to the "main" server and values 1..N assigned to the
   servers listed in the otherServers vector (other than mainServer).
   */
  public int calculateServerID(Server s) {
    // Server IDs are positions: 0 is mainServer and otherServers element k gets k+1. With
    // otherServers [A, B], A is 1 and B is 2. Comparison is by identity. Deregistering a server
    // renumbers every server after it.
    int sid = -1;
    if (s!=mainServer) {
      Enumeration serverEnum = otherServers.elements();
      int i = 1;
      while (serverEnum.hasMoreElements()) {
        Server oserver = (Server) serverEnum.nextElement();
        if (oserver==s) {
          sid = i;
          break;
        }
        i++;
      }
    } else {
      sid = 0;
    }
    if (sid==-1) {
      throw new IllegalArgumentException("server not registered with order list.");
    }
    return sid;
  }
  /**
   Adds a node n to the list.  <code>spec</code> is the node spec,
   and <code>s</code> is the <code>Server</code> instance to which
   the new node belongs.  An error occurs if <code>s</code> is not
   either the base server or on the otherServers vector.
   */
  public void addNodeToOrderList(Server s, Node n, String spec) {
    // The ID is worked out before the duplicate scan, so an unregistered server throws
    // IllegalArgumentException even when the node is already listed.
    int sid = calculateServerID(s);
    NonSummaryNodeRef newNode = new NonSummaryNodeRef(n, spec, sid);

    // Duplicates are found by node identity among NonSummaryNodeRef entries only. A SummaryNodeRef
    // for the same node does not block the add.
    for (Enumeration e = theList.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      // Check for duplication.
      if (obj instanceof NonSummaryNodeRef && ((NonSummaryNodeRef)obj).node == n) {
        // Don't add to list
        return;
      }
    }
    // After scanning list, not duplicated.
    theList.addElement(newNode);
  }

  /**
   * Saves the order list to the filestream "s".
   */
  public void save(PrintStream s, String oListHeader) {
    // The header and the element count share the first line. The reader needs the count to know
    // how many items follow.
    s.println(oListHeader+theList.size());
    for (Enumeration e = theList.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      if (obj instanceof NonSummaryNodeRef) {
        NonSummaryNodeRef r = (NonSummaryNodeRef)obj;
        r.save(s);
      } else {
        // Every element that is not a NonSummaryNodeRef must be a SummaryItem, or this cast throws
        // ClassCastException.
        SummaryItem si = (SummaryItem)obj;
        si.save(s);
      }
    }
  }

  public MlGrid buildSummaryTable() {
    MlResources res = new MlResources();
    MlGrid gridObj = new MlGrid();
    gridObj.addColumns(2);
    res.clear();
    res.add("autoSelect", false);
    res.add("horizontalSizePolicy", "SIZE_TO_FIT");
    res.add("cellAlignment", "ALIGNMENT_LEFT");
    res.add("columns", 2);
    res.add("headingRows", 1);
    res.add("simpleHeadings","Parameter|Value");
    res.add("simpleWidths", "32c 64c");
    res.add("blankBackground", Color.lightGray);
    res.add("highlightColor", Color.blue);
    res.add("highlightRowMode", true);
    res.add("selectBackground", Color.blue);
    gridObj.setValues(res);

    // Fill in cell coloring.
    res.clear();
    res.add("cellDefaults",true);
    res.add("rowType","CONTENT");
    res.add("column",-1);
    res.add("cellBackground", Color.lightGray);
    res.add("cellLeftBorderType", "BORDER_LINE");
    res.add("cellRightBorderType", "BORDER_LINE");
    res.add("cellTopBorderType", "BORDER_LINE");
    res.add("cellBottomBorderType", "BORDER_LINE");
    res.add("cellTopBorderColor", Color.gray);
    res.add("cellLeftBorderColor", Color.gray);
    res.add("cellRightBorderColor", Color.white);
    res.add("cellBottomBorderColor", Color.white);
    gridObj.setValues(res);
    res.clear();
    res.add("rowType","HEADING");
    res.add("cellBackground","#c0c0c0");
    res.add("cellLeftBorderType", "BORDER_LINE");
    res.add("cellRightBorderType", "BORDER_LINE");
    res.add("cellTopBorderType", "BORDER_LINE");
    res.add("cellBottomBorderType", "BORDER_LINE");
    res.add("cellTopBorderColor", Color.gray);
    res.add("cellLeftBorderColor", Color.gray);
    res.add("cellRightBorderColor", Color.white);
    res.add("cellBottomBorderColor", Color.white);
    gridObj.setValues(res);

    // Rows are added with layout frozen and laid out once when it is unfrozen.
    gridObj.setValue("layoutFrozen", true);
    int rowCount = 0;
    for (Enumeration e = theList.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      if (obj instanceof SummaryItem) {
        SummaryItem si = (SummaryItem)obj;
        // addToSummaryTable returns the next free row, so items are placed one after another. Only
        // SummaryItem elements add rows.
        rowCount = si.addToSummaryTable(gridObj, rowCount);
      }
    }
    gridObj.setValue("layoutFrozen", false);
    return gridObj;
  }

  /**
   Returns a vector of servers (reference by server id) to be rebooted for an
   update that has just been <code>localToServer()'ed</code>.
   */
  public Vector needToReboot() {
    // A non-null list from the script replaces the node scan entirely.
    Vector retval = script.needToRebootScript();
    if (retval!=null) return retval;
    retval = new Vector();
    for (Enumeration e = theList.elements(); e.hasMoreElements();) {
      Node n;
      int sid;
      Object obj = e.nextElement();
      if (obj instanceof NonSummaryNodeRef) {
        n = ((NonSummaryNodeRef)obj).node;
        sid = ((NonSummaryNodeRef)obj).serverID;
      } else if (obj instanceof SummaryNodeRef) {
        n = ((SummaryNodeRef)obj).node;
        sid = ((SummaryNodeRef)obj).serverID;
      } else
        continue;
      if (n.needToReboot()) {
        // Vector.contains uses equals, so each server ID appears at most once, whatever object
        // holds it.
        Integer sidI = new Integer(sid);
        if (!retval.contains(sidI))
          retval.addElement(sidI);
      }
    }
    return retval;
  }

  /**
   Adds the generic object <code>obj</code> to the end of the order list.
   */
  public void addElement(Object obj) {
    // No duplicate or type check is made here. Other methods act only on NonSummaryNodeRef,
    // SummaryNodeRef and SummaryItem entries.
    theList.addElement(obj);
  }

  /**
   Resets the order list.  This function calls <code>removeAll()</code> on
   each other server and removes each element on the
   <code>theList</code> vector.
   */
  public void reset() {
    Enumeration oservEnum = otherServers.elements();
    while (oservEnum.hasMoreElements()) {
      Server oserver = (Server)oservEnum.nextElement();
      oserver.removeAll();
    }
    // Clears the list but keeps the servers registered, so their IDs stay valid. mainServer gets
    // no removeAll().
    theList.setSize(0);
  }

  /**
   Returns the size of the order list.
   */
  public int size() { return theList.size(); }
  /**
   Returns the <code>indexth</code> element of the order list.
   */
  public Object elementAt(int index) { return theList.elementAt(index); }
  /**
   Returns the elements of the order list.
   */
  public Enumeration elements() { return theList.elements(); }
  /**
   Returns the number of servers entered in the order list
   */
  public int numOtherServers() { return otherServers.size(); }
	/**
	 Returns a <code>Server</code> associated with <code>Target t</code>.  We first
	 check if the target is on the main server.  If not, we traverse the other Servers in
	 order-list looking for ones that match the target in question.
	 
	 * @param t Target to find
	 * @return Server or null (!)
	 */
	public Server getServerByTarget(Target t) {
		if (mainServer.getTarget()==t) return mainServer;
		Enumeration serverEnum = otherServers.elements();
		while (serverEnum.hasMoreElements()) {
			Server check_s = (Server)serverEnum.nextElement();
			Target check_t = check_s.getTarget();
			if (check_t==t) return check_s;
		}
		return null;
	}
	/**
	 Returns a <code>Server</code> referenced by <code>sid</code>.  The appropriate
	 <code>Server</code> is returned; an unknown ID throws an index exception.
	 * @param sid Server ID
	 * @return the server itself
	 */
	public Server getServerByID(int sid) {
		if (sid==0) return mainServer;
		// This inverts calculateServerID. An ID with no registered server, including a negative
		// one, makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
		return (Server)otherServers.elementAt(sid-1);
	}

  /**
   Informs the OrderList that it needs more servers than are already
   attached to the order list.  If fewer than <code>i+1</code> other
   servers are registered, a new one is created from the script and
   registered.
   */
  public void needServer(int i, String source, Hashtable headers, boolean remember, String prompt) {
    Debug.report("OrderList.needServer: "+i+"/ "+prompt);
    // Only one server is created per call, so an index more than one beyond the current count is
    // still not covered afterwards.
    if (otherServers.size() < i+1) {
      Server oserver = script.createOtherServer(source, remember, null, this, prompt, headers);
      registerServer(oserver);
    }
  }

  /**
   Calls Server.getMakePrompt() on each server, and prompts for
	 connections if any are missing that we need.  If all are made,
   it returns true; if any fail, it returns false.
   */
  protected boolean makeMissingConnections() {
    int i = 0;
    for (Enumeration e1 = otherServers.elements(); e1.hasMoreElements();) {
      Server oServer = (Server)e1.nextElement();
      if (oServer.getTarget()==null) {
        String prompt = oServer.getMakePrompt();
        oServer.setTarget(script.createMissingConnection(oServer.getServerName(), prompt));
        // This stops at the first server still without a target, and later servers are not
        // prompted.
        if (oServer.getTarget()==null) return false;
        oServer.authenticate(2);
      }
    }
    return true;
  }

  /**
    Adds a server to the server list, if it isn't already on the list.
  */
  public void registerServer(Server server) {
    if (!otherServers.contains(server))
      otherServers.addElement(server);
  }

  /**
   	Removes a server from the server list.
  */
  public void deregisterServer(Server server) {
    otherServers.removeElement(server);
  }

  /**
   Returns a string naming all servers involved in this order list.
   maxLen specifies an approximate limit of the length of the string
   to be returned.
   */
  public String createServerList(int maxLen) {
    // The floor of 7 makes sure the fallback "servers" (7 characters) fits, and that maxLen-3 in
    // the truncation below never goes negative. -1 means no limit.
    if (maxLen!=-1 && maxLen < 7) {
      throw new IllegalArgumentException("createServerList must have a maxLen of at least 7 or -1 for infinite.");
    }
    if (otherServers.size() == 0) {
      String str = mainServer.getServerName();
      // Cut at the first dot if it falls within the limit, otherwise keep maxLen-3 characters plus
      // "...". For "hostname.lab" with maxLen 7, the dot is at 8, giving "host...".
      if ((maxLen!=-1) && (str.length()>maxLen)) {
        int i = str.indexOf(".");
        if (i!=-1 && i<=maxLen)
          return str.substring(0,i);
        else
          return str.substring(0, maxLen-3)+"...";
      } else
        return str;
    }
    StringBuffer res = new StringBuffer(mainServer.getServerName());
    // If the main name alone is too long, the fixed word "servers" is returned.
    if (maxLen != -1 && res.length() > maxLen) return "servers";
    // Adds following ', name list', +3 is for '...'.
    else if (otherServers.size() == 1) {
      // With exactly one other server the length is not checked, so the limit is approximate here.
      res.append(" and "+((Server)otherServers.elementAt(0)).getServerName());
    } else {
      Enumeration serverEnum = otherServers.elements();
      while (serverEnum.hasMoreElements()) {
        Server oServer = (Server)serverEnum.nextElement();
        int snLen = oServer.getServerName().length();
        // This keeps 3 characters free for "..."; separator lengths are not counted.
        if (maxLen!=-1 && res.length()+snLen>maxLen-3) {
          res.append("...");
          break;
        } else {
          if (serverEnum.hasMoreElements())
            res.append(", "+oServer.getServerName());
          else
            res.append(", and "+oServer.getServerName());
        }
      }
    }
    return res.toString();
  }
  /**
   Asks the user whether the given server should be rebooted so that the
   configuration just sent takes effect, and if so starts a reboot thread.
   */
  protected void rebootAServer(Server server, boolean _closeOnReboot) {
    String ans = ButtonDialog.YesNoDialog(script.getScriptWindow(),
      "Reboot "+server.getServerName()+"?",
      "The configuration which was just sent to "+server.getServerName()+"\n"+
      "will not take "+
      "effect until you reboot "+server.getServerName()+".\n"+
      "Do you want to reboot it?"
    ,false);
    // A null answer, such as a closed dialog, counts as No.
    if (ans!=null && ans.equalsIgnoreCase("Yes")) {
      RebootThread th = new RebootThread(script, -1, 2, null, _closeOnReboot);
      if (server != mainServer)
        th.setTarget(server.getTarget());
      th.start();
    }
  }
  /**
   Sends the configuration changes associated with this
   ordered list of nodes to the server(s).  If <code>permanent</code>
   is false, a reboot is offered for every server; otherwise only
   for the servers that need one.
   Result is true if the configuration is sent successfully, false if not.
   */
  public boolean localToServer(boolean alwaysDialog, boolean permanent) {
    return localToServer(alwaysDialog, permanent, false);
  }
  public boolean localToServer(boolean alwaysDialog, boolean permanent, boolean _closeOnReboot) {
    Vector rebList = null;
    // All missing connections are made before anything is sent, so a failure here leaves every
    // server untouched.
    if (!makeMissingConnections()) {
      ButtonDialog.Report(script.getScriptWindow(),"Connection Failed",
        "One of the required connections failed or\n"+
        "was cancelled. The send configuration to\n"+
        "server must be cancelled.");
      return false;
    }
    // ltsDlog may be null; sending then runs without a dialog.
    boolean res = _localToServer(alwaysDialog, ltsDlog,
        "Abort send to server?",
        "Are you sure you want to abort the configuration send to\n"+
        "server? Doing so may leave your server in a strange state.\n"+
        "Are you sure you want to abort?", permanent);
    if (res) {
      String str = Script.wrapText("The new configuration was sent to "+
          createServerList(-1)+".\n\n"+
          "Click on 'OK' to dismiss this dialog.", 50);
      if (ltsDlog!=null) ltsDlog.setText(str);
      // A non-permanent send offers a reboot for every server. A permanent send offers it only for
      // those named by needToReboot().
      if (!permanent) {
        rebootAServer(mainServer,_closeOnReboot);
        for (Enumeration ee = otherServers.elements(); ee.hasMoreElements();) {
          Server oServer = (Server)ee.nextElement();
          rebootAServer(oServer,_closeOnReboot);
        }
        return res;
      } else {
        rebList = needToReboot();
        if ((rebList == null) || (rebList.size()==0))
          return res;
        Enumeration e = rebList.elements();
        while (e.hasMoreElements()) {
          Object temp = e.nextElement();
          Server server;
          // Entries may be Integer server IDs or Targets. A Target that matches no server is only
          // reported to Debug.
          if (temp instanceof Integer) {
            int sid = ((Integer)temp).intValue();
            server = getServerByID(sid);
          } else if (temp instanceof Target) {
            server = getServerByTarget((Target)temp);
          } else {
            server = null;
          }
          if (server!=null)
          	rebootAServer(server,_closeOnReboot);
          else
          	Debug.report("*** null server reference  in order list");
        }
        return res;
      }
    }
    return res;
  }
  /**
   Sets a status dialog to <code>lts</code>; this status dialog
   reports on progress of updates.
   */
  public void setStatusDialog(StatusDialog lts) {
    ltsDlog = lts;
  }
  /**
   Does a <code>localToServer()</code> for all nodeRefs and summaryNodeRefs.
   A <code>StatusDialog</code> is used to monitor progress of the updates.
   If alwaysDialog is false, the dialog is shown only for large
   lists of updates (scope determined by 'MIN_NUM_COMMANDS_FOR_DLOG').
   If the user cancels the updates or if problems occur, the dialog is taken down,
   and false is returned.
   */
  boolean _localToServer(boolean alwaysDialog, StatusDialog dlog,
        String cancelTitle, String cancelPrompt, boolean permanent) {
    Hashtable ht = null;
    boolean res = true;
    int i = 0;
    Enumeration e;
    int count = 0;
    StatusInfo info = new StatusInfo(dlog, count);
    if (theList.size()>0)
      ht = new Hashtable(theList.size());
    else
      ht = new Hashtable(1);
    // This first pass only counts. The Hashtable makes a node reached through several refs count
    // once. Cancellation is checked before each element, and a preSend result of -1 aborts with
    // the dialog taken down.
    for (e = theList.elements(); e.hasMoreElements();) {
      if (info.checkCancel()) {
        // Close down dialog.
        if (dlog!=null) {
          dlog.setVisible(false);
          dlog.dispose();
          script.clearStatusDialog();
        }
        return false;
      }
      Object obj = e.nextElement();
      Node n;
      if (obj instanceof NonSummaryNodeRef)
        n = ((NonSummaryNodeRef)obj).node;
      else if (obj instanceof SummaryNodeRef)
        n = ((SummaryNodeRef)obj).node;
      else
        continue;
      if (!ht.containsKey(n)) {
        int n1 = n.preSend(new StringBuffer(),info);
        Debug.report("SERVER",9, " count for node ("+n.myspec+") = "+n1);
        if (n1==-1) {
          if (dlog!=null) {
            dlog.setVisible(false);
            dlog.dispose();
            script.clearStatusDialog();
          }
          return false;
        }
        count += n1;
        ht.put(n,n);
      }
    }
    // Show the dialog if always requested, or for large authenticated sends.
    if (dlog!=null && (alwaysDialog || (count >= MIN_NUM_COMMANDS_FOR_DLOG && script.getAuth()!=null))) {
      dlog.setVisible(true);
      dlog.repaint();
    }
    Debug.report("SERVER",9,"Sending "+count+" nodes.");
    // The total must be set before sending so progress can be reported against it.
    info.setNumNodes(count);
    // Unlike the counting pass, this pass does not skip nodes that were already seen, so every ref
    // is sent.
    e = theList.elements();
    info.setCancelDialog(script, cancelTitle, cancelPrompt);
    while (e.hasMoreElements()) {
      Object obj = e.nextElement();
      if (obj instanceof NonSummaryNodeRef) {
        // An ActionNode only runs its action; its result does not change res, so it never stops
        // the send.
        if (((NonSummaryNodeRef)obj).node instanceof ActionNode)
            ((NonSummaryNodeRef)obj).node.action(permanent, new StringBuffer());
        else
          res &= ((NonSummaryNodeRef)obj).node.localToServer(permanent, info);
          // Non-short-circuit operator so the send always happens.
        if (!res) {
          // Cancelled or other error.
          if (dlog!=null) {
            dlog.setVisible(false);
            dlog.dispose();
            script.clearStatusDialog();
          }
          return false;
        }
      } else if (obj instanceof SummaryNodeRef) {
        res &= ((SummaryNodeRef)obj).node.localToServer(permanent, info);
        if (!res) {
          // Cancelled or other error.
          if (dlog!=null) {
            dlog.setVisible(false);
            dlog.dispose();
            script.clearStatusDialog();
          }
          return false;
        }
      }
    }
    if (dlog!=null) dlog.done(alwaysDialog);
    return true;
  }

  /**
   Saves the command file(s) associated with the orderlist to the file(s)
   specified.  The number of files is determined by the number of servers
   in the configuration.  Returns a boolean indicating whether the command
   file(s) were successfully saved.
  */
  public boolean saveCommandFileToDisk(File file, boolean permanent) throws IOException {
    int i;
    boolean res;
    script.saveCmdFile = true;
    int num = otherServers.size()+1;
    File [] oFile;
    PrintStream ps = null, ops[] = null;
    Server oserver;
    boolean opened = false;
    try {
      if (num>1) {
        String baseName = file.getName();
        oFile = new File[num];
        // With several servers the given name is not written itself. For "cfg.txt" with two other
        // servers, the files are cfg1.txt (main), cfg2.txt and cfg3.txt. ops[k] and otherServers
        // element k use file number k+2.
        oFile[0] = new File(file.getParentFile(), createMultiServerCmdFileName(baseName,1));
        {
          ps = new PrintStream(new FileOutputStream(oFile[0]));
          // fix up target for proper header write, then reset.
          // files for multi-script.
          mainServer.getTarget().setCmdFilePS(ps);
          i = 0;
          Enumeration serverEnum = otherServers.elements();
          ops = new PrintStream[num-1];
          while (serverEnum.hasMoreElements()) {
            oserver = (Server)serverEnum.nextElement();
            oFile[i+1] = new File(file.getParentFile(), createMultiServerCmdFileName(baseName,i+2));
            ops[i] = new PrintStream(new FileOutputStream(oFile[i+1]));
            oserver.getTarget().setCmdFilePS(ops[i]);
            i++;
          }
        }
      } else {
        oFile = null; ops = null;
        ps = new PrintStream(new FileOutputStream(file));
        // fix up target for proper header write, then reset.
        mainServer.getTarget().setCmdFilePS(ps);
        // -1 marks single-file mode, both for saveHeader and for the branches below.
        num = -1;
      }
      opened = true;
    } finally {
      if (!opened) abandonCmdFiles(ps, ops);
    }
    try {
      // Arguments are the file's number and the total file count, or -1 for a single file.
      mainServer.saveHeader(ps, true, 1, num);
      if (num!=-1) {
        i = 0;
        Enumeration serverEnum = otherServers.elements();
        while (serverEnum.hasMoreElements()) {
          oserver = (Server)serverEnum.nextElement();
          oserver.saveHeader(ops[i],true,i+2,num);
          i++;
        }
      }
      res = _localToServer(true, ltsDlog, // true=alwaysDialog
          "Abort command file save?",
          "Are you sure you want to abort saving the command file(s)?"+
          "Doing so will leave a partial command file(s) on disk.\n\n"+
          "Are you sure you want to abort?", permanent);
    } finally {
      mainServer.getTarget().setCmdFilePS(null);
      if (num!=-1) {
        Enumeration serverEnum = otherServers.elements();
        while (serverEnum.hasMoreElements()) {
          oserver = (Server)serverEnum.nextElement();
          oserver.getTarget().setCmdFilePS(null);
        }
      }
      ps.close();
      if (num!=-1) {
        for (i=0; i < num-1; i++)
          ops[i].close();
        ops = null;
      }
      script.saveCmdFile = false;
    }
    String resPrompt;
    if (num!=-1) {
      resPrompt = "The command files have "+(res?"":"NOT ")+"been successfully saved to\n"
          +"files: ";
      // All but the last name are listed, with a line break after every third, then "and" the
      // last. With two files this gives "'cfg1.txt' and 'cfg2.txt'."
      for (int i1 = 0; i1 < num-1; i1++) {
        resPrompt = resPrompt+"'"+oFile[i1].getName()+"'";
        if (num==2) resPrompt += " ";
        else resPrompt += ", ";
        if ((i1+1)%3==0) resPrompt += "\n";
      }
      resPrompt = resPrompt+"and '"+oFile[num-1].getName()+"'.";
    } else {
      resPrompt = "The command file has "+(res?"":"NOT ")+"been successfully saved to\n"
          +"file '"+file.getName()+"'.";
    }
    if (ltsDlog!=null) ltsDlog.setText(resPrompt);
    script.saveCmdFile = false;
    return res;
  }

  private void abandonCmdFiles(PrintStream ps, PrintStream[] ops) {
    if (mainServer.getTarget()!=null) mainServer.getTarget().setCmdFilePS(null);
    for (Enumeration e = otherServers.elements(); e.hasMoreElements();) {
      Target t = ((Server)e.nextElement()).getTarget();
      if (t!=null) t.setCmdFilePS(null);
    }
    if (ps!=null) ps.close();
    if (ops!=null)
      for (int k = 0; k < ops.length; k++)
        if (ops[k]!=null) ops[k].close();
    script.saveCmdFile = false;
  }

  /**
   * The number goes before the last dot: ("cfg.txt", 2) gives "cfg2.txt". Without a dot it is
   * appended: "cfg2".
   */
  protected String createMultiServerCmdFileName(String base, int num) {
    int i = base.lastIndexOf(".");
    if (i==-1) return base+num;
    String res = base.substring(0,i)+num+base.substring(i);
    return res;
  }
}
