/*
 * Keeps a tree node whose children are found by name, and records in one ordered, duplicate-free
 * list (setChilds) every node reached through its set, markForDelete and extract calls. That list
 * then drives the rest of the work. preSend counts what will go out, localToServer sends create or
 * purge commands and then recurses into the recorded nodes, addToSummaryTable writes their rows,
 * and getLastSetNode finds the deepest node recorded last. Command text comes from the abstract
 * templates after $n substitution in Node.
 */
package dorladex.dorladex.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

/* Subclasses of this class can't have children that share the same name
 *  value (e.g. child A, child A, child B, child B, child C, child C)
 */

public abstract class NamedKeyNode extends KeyNode {

  /**
   * Returns a command template, or null for no command; forChild selects the second command that
   * is sent only when sendSets is true.
   */
  public abstract String purgeCommand(boolean forChild);
  public abstract String createCommand(boolean forChild);
  /**
   * When false, localToServer stops after this node's own commands and its recorded nodes are not
   * converted.
   */
  public abstract boolean callChildrenLocalToServer();

  public NamedKeyNode(){}


  public int extract(StringBuffer spec, String addSpec, boolean addToOrderList, StatusInfo info, boolean incCount) {
    // The children field goes through the same flattening as set results, so the extracted
    // children become part of the send order.
    int res = super.extract(spec, addSpec, addToOrderList, info, incCount);
    addSetResultToOrderList(children);
    return res;
  }


  public Node markForDelete(StringBuffer spec) {
    if(spec.length() == 0)
      return super.markForDelete(spec);


    // The first name in spec picks the child; a missing child or a ChildNode cannot take the
    // delete and raises IllegalArgumentException with the spec text.
    String childName = ParentNode.getNodeNameFromSpec(spec, 1);

    Node node = getChildNodeByName(childName);
    if(node == null || node instanceof ChildNode)
      throw new IllegalArgumentException(spec.toString());
    Node res = ((ParentNode) node).markForDelete(spec);
    // With returnMeFromSet, the result is recorded and this node stands in for it, so callers get
    // the parent and its list holds the work.
    if(returnMeFromSet){
      addSetResultToOrderList(res);
      return this;
    }
    return res;
  }

  public Object set(StringBuffer spec, Object value, boolean local) {
    if(spec.length() == 0) {   // this node or reference via hashtable
      // A Hashtable sets several children in one call: each String key names a child, and each
      // gets the same empty spec. The results are gathered under the same keys, so {"a":1,"b":2}
      // yields {"a":resA,"b":resB}.
      if(value instanceof Hashtable) {
        Hashtable ht = (Hashtable) value;
        Enumeration enumeration = ht.keys();
        Hashtable res_ht;

        if(ht.size() == 0)
          res_ht = new Hashtable(1);
        else
          res_ht = new Hashtable(ht.size());
        while(enumeration.hasMoreElements()) {
          String key = (String) enumeration.nextElement();

          res_ht.put(key, setChildNode(key, spec, ht.get(key), local));
        }
        if(returnMeFromSet)
          return this;
        return res_ht;
      }
      else {
        Debug.report("NamedKeyNode.set: empty spec, no hashtable");
      }
      return null;
    }

    // A non-empty spec addresses exactly one child, named by its first element.
    String childName = ParentNode.getNodeNameFromSpec(spec, 1);
    Object res = setChildNode(childName, spec, value, local);
    if(returnMeFromSet)
      return this;
    return res;
  }



  // returns the last node that was set using this node's set call
  protected Node getLastSetNode() {
    // setChilds must already hold at least one entry. A nested NamedKeyNode is followed down to
    // the node it recorded last, so the deepest set node is returned.
    Node node = (Node) setChilds.lastElement();
    if(node == null) {
      Debug.report(name + " NamedKeyNode.getLastNode got null.");
      return this;
    }
    if(node instanceof NamedKeyNode) {
      return ((NamedKeyNode) node).getLastSetNode();
    }
    return node;
  }



  /**
   * Unknown names raise IllegalArgumentException with the name, rather than creating a child.
   */
  protected Object setChildNode(String childName, StringBuffer spec, Object value, boolean local) {
    Node childNode = getChildNodeByName(childName);
    if(childNode == null)
      throw new IllegalArgumentException(childName);
    Object res = childNode.set(spec, value, local);
    if(returnMeFromSet)
      addSetResultToOrderList(res);

    return res;
  }



  /**
   * Non-Node results are taken as Hashtables of results, as returned by set, and are flattened
   * recursively. The Vector keeps first-seen order, and contains() keeps the list free of repeats.
   */
  private void addSetResultToOrderList(Object res) {
    if(setChilds == null)
      setChilds = new Vector();
    if(!(res instanceof Node)) {
      Hashtable ht = (Hashtable) res;
      Enumeration enumeration = ht.elements();
      while(enumeration.hasMoreElements())
        addSetResultToOrderList(enumeration.nextElement());
      return;
    }
    // don't record the same node twice
    if (!setChilds.contains(res))
      setChilds.addElement(res);
  }



  /**
   * Each DataNode adds one row, with the level name in column 0 and the printed value in column 1.
   * A nested NamedKeyNode adds its own rows, and counting continues after them. One MlResources is
   * shared by all rows.
   */
  protected int addToSummaryTable(SummaryNodeRef itm, MlGrid table, int row) {

		// row is the next free grid row, and the return value is the next free row after this
		// subtree. For example, with row 3, a DataNode, then a NamedKeyNode holding one DataNode,
		// then another DataNode, rows 3, 4 and 5 are written and 6 is returned.
		MlResources rsrc = new MlResources();

    if (setChilds != null) {
      Enumeration enumeration = setChilds.elements();
      while (enumeration.hasMoreElements()) {
        Node node = (Node) enumeration.nextElement();
        if (node instanceof DataNode) {
	  table.addRows(1);
	  table.setStrings(1, row, 1, 0, itm.levelName());
	  table.setStrings(1, row, 1, 1, itm.valueToPrint(((DataNode)node).typeSpec,((DataNode)node).value));
	  itm.setRes(rsrc,row,-1,this,table);
  	  row++;
        } else if (node instanceof NamedKeyNode) {
          row = ((NamedKeyNode)node).addToSummaryTable(itm,table,row);
        } else {
          Debug.report("Unable to handle a node of type: "+node.getClass().getName());
        }
      }
    }
    return row;
  }



  /**
   * Returns -1 as soon as the user cancels or any recorded node returns -1, and the partial count
   * is discarded.
   */
  public int preSend(StringBuffer spec, StatusInfo info) {
    if(info.checkCancel())
      return -1;
    if(spec.length() == 0) {
      // This node counts as 1 if it will be sent, plus each recorded node's own count. For
      // example, if this node is sent and two children return 2 and 0, the result is 3.
      int count=(shouldBeSent() ?  1 : 0);
      Debug.report("SERVER", 9, "NamedKeyNode " + myspec + " count = " + (count > 0) + " (" +
                   + ((setChilds == null) ? 0 : setChilds.size()) + " set children to preSend)");
      if(setChilds != null) {
        {
          Enumeration enumeration = setChilds.elements();
          while(enumeration.hasMoreElements()) {
            Node node = (Node) enumeration.nextElement();
            int res = node.preSend(spec, info);
            if(res == -1)
              return -1;
            count += res;
          }
        }
      }

      return count;
    }
    else
      return super.preSend(spec, info);
  }




  public boolean localToServer(boolean sendSets, StatusInfo info) {
    if(info.checkCancel())
      return false;
    Debug.report("SERVER", 9, "NamedKeyNode " + myspec + " lts 1");
    info.progress();
    // A deleted node is purged unless its custom conversion handled it. Any other node is
    // created before its custom commands, which may name it.
    if(!deleted || customLocalToServer(sendSets, info)) {
      String cmd;
      if(deleted) {
        try {
          cmd = substituteCmdParams(purgeCommand(false), null);
          if(cmd != null){
            // An InDemoModeException from any send ends the remaining sends in the try silently,
            // and the method still goes on.
            server.sendCommand(cmd);
          }
          if(sendSets){
            cmd = substituteCmdParams(purgeCommand(true), null);
            if(cmd != null){
             server.sendCommand(cmd);
            }
          }
        }
        catch (InDemoModeException e) { }
      }
      else if(shouldBeSent()) {
        // Cleared before sending, so the node stays not-new even if the child loop below returns
        // false early.
        newNode = false;
        try {
          cmd = substituteCmdParams(createCommand(false), null);
          if(cmd != null){
           server.sendCommand(cmd);
          }
          if(sendSets){
            cmd = substituteCmdParams(createCommand(true), null);
            if(cmd != null){
              server.sendCommand(cmd);
            }
          }
        }
        catch (InDemoModeException e) { }
        // Recorded nodes are converted in the order they were set, and the first failure returns
        // false at once. If customLocalToServer returns false, the children are skipped and the
        // method still returns true.
        if(customLocalToServer(sendSets, info) && setChilds != null) {
          if(callChildrenLocalToServer()) {
            {
              boolean res = true;
              Enumeration enumeration = setChilds.elements();
              while(enumeration.hasMoreElements()) {
                Node node = (Node) enumeration.nextElement();
                res &= node.localToServer(sendSets, info);
                if(!res)
                  return false;
              }
              return res;
            }
          }
        }
      }
    }
    newNode = false;
    return true;
  }






  public boolean shouldBeSent() {
    // A deleted node always counts as sendable, so preSend includes it and localToServer can purge
    // it.
    if(deleted) {
      Debug.report("SERVER", 9, "NKN.shouldBeSent(): deleted true for " + myspec);
      return true;
    }
    return super.shouldBeSent();
  }


  /**
   * Null until the first result is recorded; it is read by preSend, localToServer,
   * addToSummaryTable and getLastSetNode.
   */
  private Vector setChilds = null;
}
