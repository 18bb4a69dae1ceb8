/*
 * Defines the base server-tree node. Subclasses navigate and change it through spec buffers, and
 * it provides the shared helpers: $n/%n command substitution against the node's key names, a
 * read-and-clear reboot flag, and space removal. Ninit must run first, since substitution reads
 * keyNames and commands go through server.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.TypeSpec;

public abstract class Node {

  /**
   * Must be called before use: substituteCmdParams indexes keyNames, and senders use server.
   */
  public void Ninit(Script s, String Name, String[] KeyNames, Server inServer) {
    script = s;
    name = Name;
    keyNames = KeyNames;
    server = inServer;
  }

  public String getName() {
    return name;
  }


  abstract Node getNodeRef(StringBuffer spec);

  public abstract boolean saveToDisk(StringBuffer spec, String parentName, PrintStream ps, StatusInfo info);
  public abstract boolean localToServer(boolean forPeerScript, StatusInfo info); // returns true for ok

  public abstract void remove(StringBuffer spec); // call remove on applicable
  // children as well as on self



  public abstract String[] listChildren(StringBuffer spec);

 public abstract String[] listChildren(StringBuffer spec, boolean cacheListing);


  public abstract int preExtract(StringBuffer spec, StatusDialog sd);

  public abstract int preSend(StringBuffer spec, StatusInfo info);

  public abstract int extract(StringBuffer Spec,String s,boolean bExtract,StatusInfo info, boolean includeSelf);

  abstract public Object get(StringBuffer spec, boolean local, boolean extract);

  abstract public Object set(StringBuffer spec, Object value, boolean local);

  public abstract boolean sendButCantSet(StringBuffer spec);

  public abstract void deleteAllChildren(StringBuffer spec);

  abstract public void action(boolean changes_this_session, StringBuffer spec);

  abstract public TypeSpec getTypeSpec(StringBuffer spec);

  abstract public boolean shouldBeSent();


// *****               IMPLEMENTATION METHODS                  **************

  public boolean dataNodeChanging(DataNode ctl, Object newValue) {
  // called from DataNode when value is changing.  returns false
  // if cancel operation
    return true;
  }


  protected String substituteCmdParams(String cmd, String replaceValue) {
    // replaces $n / %n tokens with the n-th key name and $v / %v with replaceValue

    if(cmd == null)
      return null;

    String token, value;
    // The delimiters are returned as tokens and copied through, so spacing and quotes survive.
    // With keyNames {"alpha","beta"}, the command set $2 "$v" and replaceValue 7, the result is
    // set beta "7".
    StringTokenizer strt = new StringTokenizer(cmd, " \"", true); // use quotes because we'd like params to stop at double quotes as well as spaces
    String res = new String(); // result

    while(strt.hasMoreTokens()) {
      token = strt.nextToken();
      if(token.startsWith("$") || token.startsWith("%")) {
        token = token.substring(1);
        value = null;
        // v is matched in either case. A null replaceValue is appended as the text null.
        if(token.equalsIgnoreCase("v"))
          value = replaceValue;
        else {
          int key;
          try {
            key = Integer.valueOf(token).intValue();
          }
          catch (NumberFormatException e) {
            Debug.report("SERVER", 1, "got bad parameter in command string: " + token + "\n" +
                         "in node: " + this);
            // Any non-numeric parameter, including a bare $, aborts the whole command with an
            // empty string, not null.
            return "";
          }


          // Parameters are 1-based: $1 is keyNames[0].
          value = keyNames[key-1];
        }


        res += value;
      }
      else {
        res += token;
      }
    }

    return res;
  }

  /**
   * Read-and-clear: the next call returns false until needReboot is set again.
   */
  public boolean needToReboot(){
    boolean res=needReboot;
    needReboot=false;
    return res;
  }

  public static  String squashSpaces(String sp){
    StringBuffer rv=new StringBuffer("");
    for (int i=0;i<sp.length();i++){
      // Character.isSpaceChar matches only Unicode space, line and paragraph separators, so "a
      // b\tc" becomes "ab\tc" and the tab stays.
      if (!Character.isSpaceChar(sp.charAt(i))) rv.append(sp.charAt(i));

    }return rv.toString();
  }
// **************           INSTANCE VARIABLES         ******************
  protected Script script;

  protected boolean  extracted=false;  // indicates byte codes only extracted
  protected boolean  needReboot;

  public String name;
  public String[] keyNames;

  /**
   * Used in debug reports to identify the node.
   */
  public String myspec;
  protected Server server;
}
