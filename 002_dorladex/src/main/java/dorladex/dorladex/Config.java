/*
 * Holds a tree of CNode configuration entries and a stack of nodes that a builder can push, peek
 * and pop while it assembles the tree. The tree is walked through Object-typed accessors that cast
 * to CNode, so any node passed in must be a CNode. Lookups chain downward: getOEMNode finds an oem
 * under the root, getFamilyNode searches that oem, and getProduct searches that family. Each step
 * locates a "name" entry by type and value and climbs to that entry's parent. The root is static,
 * so every Config instance and the static getHref share one tree.
 */
package dorladex.dorladex;

import java.util.Enumeration;
import java.util.Stack;

/**
 **
 ** Holds the tree of configuration nodes described in ezconfig.xml,
 ** together with a stack of nodes used while the tree is built.
 **<P>
 **
 */
class Config{

    private Stack stack;
    /**
     * Static, so it is shared by all instances, and each new Config() clears it back to null until
     * setRoot is called again.
     */
    private static CNode root;

    public
    Config() {
        root = null;
        stack = new Stack();
    }

    private void
    debug(int level, String text) {
        Debug.report("CONFIG", level, text);
    }


    public void
    addChild(CNode parent, CNode child) {
        // A null parent is accepted so a top-level node can be created; the child then simply gets
        // a null parent.
        if(parent != null)
            parent.addChild(child);
        child.setParent(parent);
    }


    /**
     * Casts both arguments, so passing anything other than a CNode throws ClassCastException.
     */
    public Object
    getChild(Object parent, int index) {
        return ((CNode)parent).getChildAt(index);
    }


    public int
    getChildCount(Object parent) {
        return ((CNode)parent).getChildCount();
    }


    public int
    IndexOfChild(Object parent,Object child) {
        return ((CNode)parent).getIndex((CNode)child);
    }


    public void
    setRoot(CNode val) {
        root = val;
    }


    public Object
    getRoot() {
        return root;
    }


    public boolean
    isLeaf(Object node) {
        return ((CNode)node).isLeaf();
    }


    public void
    print() {
        root.print();
    }


    public void
    stackPush(CNode node) {
        stack.push(node);
    }


    public void
    stackPop() {
        stack.pop();
    }


    public CNode
    stackPeek() {
        return (CNode) stack.peek();
    }


    public boolean
    stackEmpty() {
        return stack.empty();
    }


    ////////////////////getProduct////////////////////
    // getProduct finds the product node of the given oem and family
    // whose discovery.name matches prodName, or returns null.
    public CNode
    getProduct(String oem, String family, String prodName) {
        CNode fam;
        CNode discoveryNameNode;
        fam = getFamilyNode(oem, family);
        if(fam == null) return null;

        // Finds a "discovery.name" entry whose value is prodName within the family node.
        discoveryNameNode = fam.getNode("discovery.name", prodName);
        if (discoveryNameNode == null) {
            debug(5, "product: "+prodName+" of the "+family+" family was not found in ezconfig.xml");
            return null;
        }

        //parent of parent is
        // <product> ... </product>
        if (discoveryNameNode.getParent() == null) return null;
        // Both parent links are checked so that a name entry sitting too near the top yields null
        // instead of a NullPointerException.
        if (discoveryNameNode.getParent().getParent() == null) return null;
        return discoveryNameNode.getParent().getParent();
    } //end getProduct



    public CNode
    getFamilyNode(String oemName, String famName) {
        CNode oemNode = getOEMNode(oemName);
        if (oemNode == null) return null;
        // The family is chosen by a "family.name" entry with value famName inside the oem node,
        // and its parent is the family node.
        CNode nameNode = oemNode.getNode("family.name", famName);

        if (nameNode == null) {
            debug(5, "WARNING: family ("+oemName+","+famName+") not found in ezconfig.xml");
            return null;
        }

        return nameNode.getParent();
    }



    public CNode
    getOEMNode(String oemName) {
        if (oemName == null) {
            debug(5, "WARNING: no oem argument in getOEMName");
            return null;
        }

        // Needs setRoot to have been called first, because root is dereferenced directly.
        CNode node = root.getNode("oem.name", oemName);
        if (node == null) {
            debug(5, "WARNING: oem "+oemName+" not found in ezconfig.xml");
            return null;
        }

        return node.getParent();
    }


    public String
    getVersion() {
        CNode kid;
        // The wanted child type is built from the root's own type, so for a root of type T this
        // looks for a direct child of type "T.version".
        String goal = root.getType()+".version";
        for(Enumeration kids = root.children(); kids.hasMoreElements();) {
            kid = (CNode) kids.nextElement();
            if(kid.getType().equals(goal))
                return kid.getValue();
        }
        return null;
    }


    public static String
    getHref() {
            CNode kid;
            // Static, yet it reads the same shared root, so it only works after some Config has
            // had setRoot called. Only direct children of the root are searched.
            String goal = root.getType()+".href";
            for(Enumeration kids = root.children(); kids.hasMoreElements();) {
                kid = (CNode) kids.nextElement();
                if(kid.getType().equals(goal))
                    return kid.getValue();
            }
            return null;
        }


} //end Config class definition
