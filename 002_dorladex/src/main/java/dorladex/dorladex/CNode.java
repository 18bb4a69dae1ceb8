package dorladex.dorladex;

import java.util.Enumeration;
import java.util.Vector;

/** A generic tree node with a type, a value and any number
 * of children.
 */

class CNode {
    /**
     * type and value start as empty strings, not null, and there are no children.
     */
    public CNode () {
        type = "";
        parent = null;
        value = "";
        myChildren = new Vector();
    }

    public CNode (String val) {
        this();
        type = val;
    }

    /**
     * name becomes the node's type.
     */
    public CNode (String name, String val) {
        this(name);
        value = val;
    }


    public Enumeration children () {
        return myChildren.elements();
    }

    /** Get all children of the specified type
     */

    public Vector getChildren (String childType) {
        Vector rv = new Vector();
        
        // A leaf yields an empty Vector, never null.
        if (isLeaf() == true) return(rv);
        Enumeration kids = children();
        
        while (kids.hasMoreElements()) {
            CNode kid = (CNode) kids.nextElement();
            if (kid.getType().equals( childType) == true) {
                rv.addElement (kid);
            }
        }
        
        return (rv);
    }

    /** Return ALL children of this node
     */

    public Vector getChildren () {
        // Returns the live internal Vector, so changes to it change this node.
        return (myChildren);
    }

    /**
     * The child's parent link is not set here. Call setParent as well, or the parentType search in
     * getNode will not see it.
     */
    public void addChild (CNode child) {
        myChildren.addElement (child);
    }

    boolean getAllowsChildren() {
        return true;
    }
    
    public int getChildCount() {
        return (myChildren.size());
    }

    public CNode getChildAt (int childIndex) {
        return ((CNode) myChildren.elementAt(childIndex));
    }

    public int getIndex (CNode node) {
        return (myChildren.indexOf(node));
    }

    public CNode getParent() {
        return (parent);
    }

    public void setParent (CNode val) {
        parent = val;
    }

    public void setType (String val) {
        type = val;
    }

    public String getType () {
        return (type);
    }

    public void setValue (String val) {
        value = val;
    }

    public String getValue () {
        return (value);
    }

    public boolean isLeaf () {
        if (myChildren.size() == 0) {
            return (true) ;
        } else {
            return (false);
        }
    }

    /** equal if 1 and 2 have the same type, parent, and children */

    public boolean equals (Object o) {
        if (o == this) return true;
        if (!(o instanceof CNode)) return false;

        CNode cnode = (CNode) o;
        
        if (cnode.getType().equals(type) == false) return (false);
        if (cnode.getParent() != parent) return (false);
        // a null parent is okay if we are the root node
        if ((cnode.getParent() == null) && (parent == null)) {
            return (cnode.getChildren().equals(myChildren));
        }
        // another node of the same parent sits at another index
        return (false);
    }

    /** Structure the output as follows, two spaces of indent per level:
     *  type=value
     */

    public String toString (int indent) {
        String indentString = "";
        String rv = "";
        for (int i=0; i< indent; i++) {
            indentString = indentString + "  ";
        }
        if (value != "") {
            rv = rv + indentString + type + "=" + value + "\n";
        } else {
            rv = rv + indentString + type + "\n";
        }
        if (isLeaf() == true) return (rv);

        Enumeration kids = children();
        while (kids.hasMoreElements()) {
            rv = rv + ((CNode) kids.nextElement()).toString (indent+1);
        }
	
        return (rv);
    }

    public String toString () {
        return (toString (0));
    }

    /** pretty print ourself
     */

    public void print (int indent) {
        String indentString = "";
        for (int i=0; i< indent; i++) {
            indentString = indentString + "  ";
        }
        if (value != "") {
            System.out.println (indentString + type + "=" + value);
        } else {
            System.out.println (indentString+type);
        }
        if (isLeaf() == true) return;
        
        Enumeration kids = children();
        while (kids.hasMoreElements()) {
            ((CNode) kids.nextElement()).print (indent+1);
        }
    }
    
    public void print () {
        print (0);
    }

    /** search through the contents for the given node and,
     * if found, return its location in the tree.
     */

    public CNode getNode (String parentType, String type, String value) {
        // if we're looking for a root node but we aren't, bail
        if (parentType == null) {
            // With parentType null, only a node without a parent can match. Any node with a parent
            // returns null here without searching its children.
            if (parent != null) return (null);
        }
        
        // if the type and value is correct and we match the
        // root request, return us
        if (parentType == null) {
            // We're looking for a root node and we are one
            if (parent == null) {
                if ((this.type.equals(type) == true) && 
                    (this.value.equals(value) == true)) return (this);
            }
        } else {
            // We're looking for a parent of the given type
            if (parent != null) {
                // Matching depends on the parent's type, which is taken from the link set by
                // setParent.
                if (parentType.equals(parent.type) == true) {
                    if ((this.type.equals(type) == true) && 
                        (this.value.equals(value) == true)) return (this);
                }
            }
        }
        
        if (isLeaf () == true) return (null);
        
        Enumeration kids = children();
        CNode result;
	// Depth-first, pre-order: the first match in child order wins.
	while (kids.hasMoreElements()) {
		CNode kid = (CNode) kids.nextElement();
		result = (CNode)
		    kid.getNode (parentType, type, value);
		if (result != null) return (result);
	}
	return (null);
    }

    /**
     * Checks this node first, then its children depth-first. The first match is returned.
     */
    public CNode getNode (String type, String value) {

        if ((this.type.equals(type) == true) && 
            (this.value.equals(value) == true)) return (this);
        
        if (isLeaf () == true) return (null);
        
        Enumeration kids = children();
        CNode result;
	while (kids.hasMoreElements()) {
		CNode kid = (CNode) kids.nextElement();
		result = (CNode)
		    kid.getNode (type, value);
		if (result != null) return (result);
	}
        return (null);
    }

    /** Find a child of the given type and return its value
     */

    public String getChildValue (String childType) {
        // Returns the value of the first child of that type, or null if there is none.
        // getChildValues returns an empty Vector in the same case.
        if (isLeaf() == true) return (null);
        
        Enumeration kids = children();
        while (kids.hasMoreElements()) {
            CNode kid = (CNode) kids.nextElement();
            if (kid.getType().equals(childType) == true) return (kid.getValue());
        }
        return (null);
    }

    /** Get all children of the specified type and return the values
     * in a vector.
     */

    public Vector getChildValues (String childType) {
        Vector rv = new Vector();
        
        if (isLeaf() == true) return (rv);
        
        Enumeration kids = children();
        while (kids.hasMoreElements()) {
            CNode kid = (CNode) kids.nextElement();
            if (kid.getType().equals(childType) == true) {
                rv.addElement (kid.getValue());
            }
        }
        
        return (rv);
    }


    /** Return the value of the child whose type is
     * this node's type followed by "." and the attribute name.
     */


    public String getAttrib (String attribute) {
        // For example, type "button" with attribute "label" looks for a child of type
        // "button.label".
        String goalType = getType() + "." + attribute;
        return (getChildValue (goalType));
    }

    private String type = "";
    private String value = "";
    private CNode parent;
    private Vector myChildren;
}
