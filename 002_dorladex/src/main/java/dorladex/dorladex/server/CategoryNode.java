/*
 * Abstract parent node that groups named children and routes tree operations by spec. A non-empty
 * spec sends save, extract, get, set or getTypeSpec to the child named by its first part, passing
 * the same buffer on. An empty spec makes the node act on every child at once. Save writes a
 * header line followed by the data children, then recurses into the other children. Extract and
 * get signal missing server data with a return of 1 or null, respectively. In that case they call
 * getValuesFromServer() and retry the child once. getTokensAfterTokens parses server replies and
 * leaves the scan end in pos.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

public abstract class CategoryNode extends ParentNode {

    /**
     * Index in the parsed text where the last getTokensAfterTokens scan stopped.
     */
    protected int pos;

    public void CNinit(Script script, String name, String keyNames[],
           boolean returnMeFromSet, Server server) {
        super.PNinit(script, name, keyNames, returnMeFromSet, server);
    }          

    public boolean saveToDisk(StringBuffer spec, String baseSpec,
                                        PrintStream ps, StatusInfo info) {
        return _saveToDisk(spec, baseSpec, ps, info, false);
    }

    /**
     * Takes, for each search term in order, the text that follows it. The text runs up to
     * endTerms[st] or, when that is null, up to the next search term. If that end is not found, it
     * runs to the next newline or the end of res. A term that is not found gives "" and leaves the
     * search start unchanged. endTerms must be as long as searchTerms. For example, res "Name:
     * foo\nAge: 3\n" with terms {"Name:","Age:"} and ends {null,"\n"} gives "foo" and "3", and pos
     * = 16.
     */
    protected String[] getTokensAfterTokens(String res,
                   String[] searchTerms, String endTerms[]) {
        String tokens[] = new String[searchTerms.length];
        int j = 0;
        for (int st = 0; st < searchTerms.length; st++) {
            // Each search starts where the previous token ended, so the terms must appear in this
            // order.
            int i = res.indexOf(searchTerms[st], j);
            if (i < 0) {
                tokens[st] = "";
            } else {
                i += searchTerms[st].length();
                String end;
                if ((end = endTerms[st]) == null) {
                    end = searchTerms[st+1];
                }
                j = res.indexOf(end, i);
                if (j == -1) {
                    j = res.indexOf("\n", i);
                    if (j == -1) {
                        j = res.length();
                    }
                }
                // With a newline end, only leading spaces and tabs are removed, so trailing text
                // is kept as is. Other tokens are fully trimmed.
                if ((endTerms[st] != null) && (endTerms[st].equals("\n"))) {
                    while ((i < j) && ((res.charAt(i) == ' ') ||
                            (res.charAt(i) == '\t'))) {
                        i++;
                    }
                    if (i == j) {
                        tokens[st] = "";
                    } else {
                        tokens[st] = res.substring(i, j);
                    }
                } else {
                    tokens[st] = res.substring(i, j).trim();
                }
            }
        }
        pos = j;
        return tokens;
    }

    /*------------------------------------------------------------------------
    Save this category's data nodes, then its other children
    ------------------------------------------------------------------------*/
    boolean _saveToDisk(StringBuffer spec, String baseSpec,
            PrintStream ps, StatusInfo info, boolean alwaysPrint) {
        // With a spec left over, only the named child is saved and this category writes nothing
        // itself.
        if (spec.length() > 0) {
            String childName = ParentNode.getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);
            if (childNode == null) {
                throw new IllegalArgumentException(
                       "FactoryNode.saveToDisk: " + childName);
            }
            return childNode.saveToDisk(spec, baseSpec, ps, info);
        }
        Vector dataNodeList = new Vector();
        Vector nonDataNodes = new Vector();
        // separate into ones with data and ones without
        Enumeration enumeration = children.elements();
        Node node;
        while (enumeration.hasMoreElements()) {
            node = (Node)enumeration.nextElement();
            if (node instanceof DataNode) {
                if (((DataNode)node).hasValueToSave()) {
                    dataNodeList.addElement(node);
                } else {
                    // A data child with nothing to save is still written if it is marked
                    // always-save. This happens only when fetching values from the server
                    // succeeds.
                    if (((DataNode)node).getAlwaysSave()) {
                        if (this.getValuesFromServer()) {
                            dataNodeList.addElement(node);
                        }
                    }
                }
            } else {
                nonDataNodes.addElement(node);
            }
        }
        // print the start of this category unless it has no data
        if (alwaysPrint || (dataNodeList.size() > 0)) {
            if ((myspec != null) && (myspec.length() != 0)) {
                if ((baseSpec != null) && (baseSpec.length() > 0)) {
                    if (!myspec.startsWith(baseSpec)) {
                        Debug.report("SERVER", 0,
                             "spec " + myspec + "doesn't begin with " + 
                             baseSpec);
                    } else {
                        ps.println((String)(myspec.substring(baseSpec.length())) +
                                   "\t" + dataNodeList.size());
                    }
                } else {
                    ps.println(myspec + "\t" + dataNodeList.size());
                }
            } else {
                ps.println("<<ROOT>>\t" + dataNodeList.size());
            }
            enumeration = dataNodeList.elements();
            while (enumeration.hasMoreElements()) {
                node = (Node)enumeration.nextElement();
                // Data children get an empty base spec; their own lines are written under this
                // header.
                node.saveToDisk(spec, "", ps, info);
            }
        }
        // now do the other nodes
        if (nonDataNodes.size() > 0) {
            enumeration = nonDataNodes.elements();
            while (enumeration.hasMoreElements()) {
                node = (Node)enumeration.nextElement();
                // Non-data children keep baseSpec, so nested categories print their own header
                // relative to the same base.
                node.saveToDisk(spec, baseSpec, ps, info);
            }
        }
        Debug.report("SERVER", 9, "Save CategoryNode " + 
                     myspec + " " + 1);
        // Each category counts one progress unit however many children it has.
        info.progress();
        return true;
    }

    /**
     * Returns 2 when cancelled, 1 when a child needs server values and fetching them failed, and 0
     * otherwise.
     */
    public int extract(StringBuffer spec, String addSpec,
              boolean addToOrderList, StatusInfo info, boolean incCount) {
        if (info.checkCancel()) return 2;
        if (!extracted) {
            // A name containing a dot is quoted so it stays one spec part. For example, addSpec
            // "net" and name "eth.0" give net."eth.0".
            String mod_name = (name.indexOf('.') == -1) ? name :
                                   "\"" + name + "\"";
            String newSpec = (addSpec.length() == 0) ? mod_name :
                                   addSpec + "." + mod_name;
            Node node;
            int res;
            boolean wholeCategory = (spec.length() == 0);
            if (wholeCategory) {
                // customExtract runs with true before the children and with false after them,
                // around a whole-category extract.
                customExtract(server, true);
                // When this node is returned from sets, it goes on the order list itself and its
                // children are asked not to add themselves.
                if (returnMeFromSet && addToOrderList) {
                    server.addNodeToOrderList(this, newSpec);
                }
                Enumeration enumeration = children.elements();
                while (enumeration.hasMoreElements()) {
                    node = (Node)enumeration.nextElement();
                    try {
                        res = node.extract(spec, newSpec,
                               (returnMeFromSet ? false : addToOrderList),
                               info, incCount);
                        if (res == 2) {
                            return res;
                        }
                        // A child result of 1 means it lacked server values. The values are
                        // fetched once and the child is extracted again. If the fetch fails, the
                        // whole extract returns 1.
                        if (res == 1) {
                            if (!this.getValuesFromServer()) {
                                return 1;
                            }
                            res = node.extract(spec, newSpec,
                                   (returnMeFromSet ? false : addToOrderList),
                                   info, incCount);
                            if (res == 2) {
                                return res;
                            }
                        }
                    } catch (IllegalAccessError iae) {
                    }
                }
                customExtract(server, false);
            } else {
                if (returnMeFromSet && addToOrderList) {
                    server.addNodeToOrderList(this, newSpec);
                }
                String childName = ParentNode.getNodeNameFromSpec(spec, 1);
                node = getChildNodeByName(childName);
                if (node == null) {
                    Debug.report("couldn't get the node " +
                               childName);
                    throw new IllegalArgumentException(spec.toString());
                }
                String sStr = spec.toString();
                res = node.extract(spec, newSpec,
                         (returnMeFromSet ? false : addToOrderList),
                         info, incCount);
                if (res == 2) {
                    return res;
                }
                if (res == 1) {
                    if (!this.getValuesFromServer()) {
                        return 1;
                    }
                }
            }
            // Set only after a whole-category success, so a cancelled, failed or partial extract
            // can be run again.
            extracted = wholeCategory;
            if (incCount) {
                Debug.report("SERVER", 9, "Extract CategoryNode " + 
                             getClass().getName() + " " + 1);
                info.progress();
            }
        }
        return 0;
    }

    /*------------------------------------------------------------------------
    Can return either a JMSHashtable (for retrieving an entire category)
    or whatever the child node returns for a longer spec
    ------------------------------------------------------------------------*/
    public Object get(StringBuffer spec, boolean fromServer,
            boolean fromLocal) {
        Node node;
        Object obj;
        if (spec.length() == 0) {
            int numkids = children.size();
            JMSHashtable res;
            if (numkids == 0) {
                res = new JMSHashtable(1);
            } else {
                res = new JMSHashtable(children.size());
                Enumeration enumeration = children.elements();
                while (enumeration.hasMoreElements()) {
                    node = (Node)enumeration.nextElement();
                    if (!(node instanceof ActionNode)) {
                        try {
                            obj = node.get(spec, fromServer, fromLocal);
                            if ((obj == null) && (!fromLocal)) {
                                // then didn't try to extract it
                                if (!this.getValuesFromServer()) {
                                    return null;
                                }
                                obj = node.get(spec, fromServer, fromLocal);
                            }
                            res.put(node.getName(), obj);
                        } catch (IllegalAccessError iae) {
                        } catch (NullPointerException npe) {
                            Debug.report("node.getname()=" + node.getName());
                        }
                    }
                }
            }
            return (Object)res;
        } else {
            String childName = ParentNode.getNodeNameFromSpec(spec, 1);
            node = getChildNodeByName(childName);
            if (node == null) {
                Debug.report("couldn't get the node " +
                           childName);
                throw new IllegalArgumentException(spec.toString());
            }
            // The spec text is copied before the child call, so the retry after fetching starts
            // from the same path.
            String sStr = spec.toString();
            obj = node.get(spec, fromServer, fromLocal);
            if ((obj == null) && (!fromLocal)) {
                // then didn't try to extract it
                if (this.getValuesFromServer()) {
                    return node.get(new StringBuffer(sStr), fromServer,
                               fromLocal);
                } else {
                    return null;
                }
            }
            return obj;
        }
    }

    /*------------------------------------------------------------------------
    For spec = "", value is a Hashtable of this level mapping child names to
    their values; each entry is set on the matching child.  Otherwise the set
    is passed on to the child named by the spec.
    ------------------------------------------------------------------------*/
    public Object set(StringBuffer spec, Object value,
                  boolean local) {
        Node childNode;
        if (spec.length() == 0) {
            // A null value with no spec just returns this node.
            if (value == null) {
                return this;
            }
            if (!(value instanceof Hashtable)) {
                throw new IllegalArgumentException(name + "/ spec = " +
                                                   spec.toString());
            }
            Hashtable ht = (Hashtable)value;
            Enumeration enumeration = ht.keys();
            Hashtable res_ht;
            if (ht.size() == 0) {
                res_ht = new Hashtable(1);
            } else {
                res_ht = new Hashtable(ht.size());
            }
            String childName;
            Object childValue;
            // Each entry is set through this same method, using the key as a one-part spec. The
            // result table maps each key to what that set returned.
            while (enumeration.hasMoreElements()) {
                childName = (String)enumeration.nextElement();
                childValue = ht.get(childName);
                res_ht.put(childName,
                           set(new StringBuffer(childName), childValue, local));
            }
            return res_ht;
        } else {
            String childName = ParentNode.getNodeNameFromSpec(spec, 1);
            childNode = getChildNodeByName(childName);
            if (childNode == null) {
                throw new IllegalArgumentException(name + "/ child = " + childName +
                                                   "/ spec = " + spec);
            }
            Object res = childNode.set(spec, value, local);
            // Nodes marked returnMeFromSet return themselves instead of the child's result, so the
            // caller gets the whole category back.
            if (returnMeFromSet) {
                return (Object)this;
            } else {
                return res;
            }
        }
    }

    /*------------------------------------------------------------------------
    Look up the child named by the first part of the spec and ask it for
    the type spec of the rest
    ------------------------------------------------------------------------*/
    public TypeSpec getTypeSpec(StringBuffer spec) {
        // A category has no type of its own, so a spec naming a child is required.
        if (spec.length() == 0) {
            throw new IllegalArgumentException(spec.toString());
        }
        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node childNode = getChildNodeByName(childName);
        if (childNode == null) {
            throw new IllegalArgumentException(spec.toString());
        }
        return childNode.getTypeSpec(spec);
    }

}
