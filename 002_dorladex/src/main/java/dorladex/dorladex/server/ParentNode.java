package dorladex.dorladex.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.TypeSpec;

/**
 * Interior node of the settings tree whose children live in a name-keyed table. Spec-driven
 * methods take a period-delimited path, remove its first segment and pass the remainder to that
 * child. An empty spec means this whole subtree.
 */
public abstract class ParentNode extends Node {

    // Required initialization method
    // **************************************************************************
    // NINIT method:
    public void PNinit(Script s, String n, String[] k, boolean ret_me_from_set,Server sp) {
	super.Ninit(s,n,k,sp);
	returnMeFromSet = ret_me_from_set;
	children = new Hashtable(11);
	// Child type names passed to the addChild* helpers are resolved against this package prefix.
	// For example, a concrete class "dorladex.dorladex.server.Foo" makes typeName "Bar" load
	// "dorladex.dorladex.server.Bar".
	String temp = getClass().getName();
	// keep the package prefix of the concrete class, including the trailing period
	baseClassName = temp.substring(0, 1+temp.lastIndexOf('.'));
    }
    
    // Required methods to be implemented by subclasses
    // **************************************************************************
    public abstract void addChildren();
    // **************************************************************************
    
    // Required method
    // **************************************************************************
    public abstract boolean getValuesFromServer();
        
    // Overriden by subclasses for custom beagle extraction processing
    // **************************************************************************
    public void customExtract(Server sp, boolean ext_during_set) {
    }
    // **************************************************************************

    // Required methods to be overriden by this class
    // **************************************************************************
    /**
     * The parameter buf is a string buf consisting of a period-delimited list
     * of parts of this subtree that are already known, for example, as a result
     * of TraverseDialogs. Any data nodes that appear after this partial spec
     * will not be sent to the beagle (essentially they are filtered out).
     * <p>The purpose of this routine is to prepare for a beagle extraction by
     * causing always-send items to recalculate their enabled state, thus getting
     * ready for the extraction.
     * @param buf
     * @return number of nodes that will be sent, or -1 if cancelled
     */
    public int preSend(final StringBuffer buf, StatusInfo si) {
    	// Cancellation is checked before this node does any work; -1 means cancelled at every
    	// level.
    	if( si.checkCancel() ) return -1;
    	
    	// Children are visited in hashtable order, which is not insertion order, so no child may
    	// depend on a sibling being handled first.
    	if( buf.length() == 0 ) {
    		// spec length is 0, send all items
    		int count = 0;
    		for( Enumeration e=children.elements(); e.hasMoreElements(); ) {
    			Node n = (Node) e.nextElement();
    			int res = n.preSend(buf,si);
    			// A cancel from any child aborts at once, and counts from children already visited
    			// are dropped.
    			if( res == -1 ) return -1;
    			count += res;
    		}
    	
    		// Only whether the count is positive is logged, not the count.
    		Debug.report("SERVER",9,"ParentNode "+myspec+
    							" count = "+(count > 0));
    							
    		return count;
    	}
    	
    	// Spec length is non-zero, so find the child node given by the spec
    	String childName = getNodeNameFromSpec(buf,1);
    	// getNodeNameFromSpec has already cut the first segment out of buf, so the child receives
    	// only the rest of the path.
    	Node ref = getChildNodeByName(childName);
    	if( ref == null ) {
    		// An unknown name throws rather than returning -1, so callers must tell a bad spec
    		// apart from a cancel.
    		throw new IllegalArgumentException("ParentNode.preSend: "+childName);
    	}
    	
    	return ref.preSend(buf,si);
    }

    /**
     * The parameter buf is a string buf consisting of a period-delimited list
     * of parts of this subtree that are already known, for example, as a result
     * of TraverseDialogs. Any data nodes that appear after this partial spec
     * will not be extracted from the beagle (essentially they are filtered out).
     * <p>The purpose of this routine is to prepare for a beagle extraction by
     * causing always-send items to recalculate their enabled state, thus getting
     * ready for the extraction.
     * @param buf
     * @return count, or -1 if the status deailog was cancelled
     */
    public int preExtract(final StringBuffer buf, StatusDialog dlog) {
    	// A null dialog means the walk cannot be cancelled.
    	if(( dlog != null ) && ( dlog.cancelled() )) return -1;
    	
    	if( buf.length() == 0 ) {
    		// spec length is 0, send all items
    		int count = 1;
    		for( Enumeration e=children.elements(); e.hasMoreElements(); ) {
    			Node n = (Node) e.nextElement();
    			int res = n.preExtract(buf,dlog);
    			if( res == -1 ) return -1;
    			count += res;
    		}
    	
    		return count;
    	}
    	
    	// Spec length is non-zero, so find the child node given by the spec
    	String childName = getNodeNameFromSpec(buf,1);
    	Node ref = getChildNodeByName(childName);
    	if( ref == null ) {
    		throw new IllegalArgumentException("ParentNode.preExtract: "+childName);
    	}
    	
    	return ref.preExtract(buf,dlog);
    }

    /**
     * The parameter buf is a string buf consisting of a period-delimited list
     * of parts of this subtree that are already known, for example, as a result
     * of TraverseDialogs. Any data nodes that appear after this partial spec
     * will be examined for criticality and if this node is both non-readable
     * and critical the function will return true.
     */
    public boolean sendButCantSet(final StringBuffer buf) {
    	if( buf.length() == 0 ) {
    		// spec length is 0, send all items
    		boolean res = false;
    		for( Enumeration e=children.elements(); e.hasMoreElements(); ) {
    			Node n = (Node) e.nextElement();
    			res |= n.sendButCantSet(buf);
    			// Stops at the first child that reports true; later children are not examined.
    			if( res ) return true;
    		}
    		
    		return false;
    	}
    	
    	// Spec length is non-zero, so find the child node given by the spec
    	String childName = getNodeNameFromSpec(buf,1);
    	Node ref = getChildNodeByName(childName);
    	if( ref == null ) {
    		throw new IllegalArgumentException("ParentNode.sendButCantSet: "+childName);
    	}
    	
    	return ref.sendButCantSet(buf);
    }

    protected Node getNodeRef(final StringBuffer buf) {
    	// An exhausted spec resolves to the node it has reached, which may be this parent.
    	if( buf.length() == 0 ) {
        	return this;
    	}
    	
    	String childName = getNodeNameFromSpec(buf,1);
    	Node ref = getChildNodeByName(childName);
    	if( ref == null ) {
    		throw new IllegalArgumentException("ParentNode.getNodeRef: "+childName);
    	}
    	
    	return ref.getNodeRef(buf);
    }

    public String[] listChildren(final StringBuffer buf) {
    	return listChildren(buf,false);
    }

    /**
     * The before flag is only passed on to the node the spec names; it has no effect on this
     * node's own list. Names come back in hashtable order.
     */
    public String[] listChildren(final StringBuffer buf, boolean before) {
    	if( buf.length() == 0 ) {
        	int count = 0;
        	// Returns an empty array for a node without children.
        	String[] res = new String[children.size()];
        	for( Enumeration e=children.keys(); e.hasMoreElements(); ) {
        		String s = (String) e.nextElement();
        		res[count++] = s;
        	}

        	return res;
    	}
    	
    	String childName = getNodeNameFromSpec(buf,1);
    	Node ref = getChildNodeByName(childName);
    	if( ref == null ) {
    		throw new IllegalArgumentException(buf.toString());
    	}
    	
    	return ref.listChildren(buf,before);
    }

	/**
	 * A node with no children is never sent.
	 */
	public boolean shouldBeSent() {
    		for( Enumeration e=children.elements(); e.hasMoreElements(); ) {
    			Node n = (Node) e.nextElement();
    			if( n.shouldBeSent() ) return true;
    		}
    		
    		return false;
    }
    
    public boolean customLocalToServer(boolean only_pending, StatusInfo si) {
    	return true;
    }
    
    /**
     * When customLocalToServer returns false the children are skipped and the call still reports
     * success.
     */
    public boolean localToServer(boolean only_pending, StatusInfo si) {
    	if( customLocalToServer(only_pending,si) ) {
    		boolean res = true;
    		for( Enumeration e=children.elements(); e.hasMoreElements(); ) {
    			Node n = (Node) e.nextElement();
    			res &= n.localToServer(only_pending,si);
    			// The first failing child stops the walk, so later children are not pushed.
    			if( !res ) return false;
    		}

    		return true;
    	}
    	
    	return true;
	}
    
    /**
     * This method only routes. An empty spec throws, so the path must still hold segments when it
     * reaches the node that handles the deletion.
     */
    public void deleteAllChildren(final StringBuffer buf) {
    	if( buf.length() == 0 ) {
    		throw new IllegalArgumentException("ParentNode.deleteAllChildren");
    	}
    	
    	String childName = getNodeNameFromSpec(buf,1);
    	Node ref = getChildNodeByName(childName);
    	if(( ref != null ) && !(ref instanceof ChildNode) ) {
    		((ParentNode)ref).deleteAllChildren(buf);
    	} else {
    		throw new IllegalArgumentException("ParentNode.deleteAllChildren: "+buf.toString());
    	}
    }
/**
 * Returns the node the spec reaches, or this node when the spec is empty. On the way back up, each
 * node with returnMeFromSet replaces the result with itself, so the highest such node on the path
 * wins. For example, for path A.B.C with the flag set on A and B, A is returned.
 */
public Node markForDelete( StringBuffer buf ) {
	Node res;
	if (buf.length() == 0) {
	    // Spec length is 0, so send all items
	    for ( Enumeration e = children.elements(); e.hasMoreElements(); ) {
		final Node n = (Node) e.nextElement();
		// Leaf children are not visited for an empty spec; only parent nodes recurse.
		if (n instanceof ParentNode) {
		    ( (ParentNode)n).markForDelete(buf);
		}
	    }

	    return this;
	}

	// Spec length is non-zero, so find the child node given by the spec
	String childName = getNodeNameFromSpec( buf, 1 );
	Node ref = getChildNodeByName( childName );
	if ((ref != null) && !(ref instanceof ChildNode)) {
	    res = ( (ParentNode)ref).markForDelete( buf );
	    if( returnMeFromSet ) res = this;
	    return res;
	} else {
	    throw new IllegalArgumentException( buf.toString());
	}
    }
    
    public void remove(final StringBuffer buf) {
    	if( buf.length() == 0 ) {
    		// spec length is 0, send all items
    		for( Enumeration e=children.elements(); e.hasMoreElements(); ) {
    			Node n = (Node) e.nextElement();
    			n.remove(buf);
    		}

    		return;
    	}
    	
    	// Spec length is non-zero, so find the child node given by the spec
    	String childName = getNodeNameFromSpec(buf,1);
    	Node ref = getChildNodeByName(childName);
    	if( ref == null ) {
    		throw new IllegalArgumentException(buf.toString());
    	}
    	
    	ref.remove(buf);
    }

    public void action(boolean promote_kids, final StringBuffer buf) {
    	if( buf.length() == 0 ) {
    		for( Enumeration e=children.elements(); e.hasMoreElements(); ) {
    			Node n = (Node) e.nextElement();
    			n.action(promote_kids,buf);
    		}

    		return;
    	}
    	
    	String childName = getNodeNameFromSpec(buf,1);
    	Node ref = getChildNodeByName(childName);
    	if( ref == null ) {
    		throw new IllegalArgumentException(buf.toString());
    	}
    	
    	ref.action(promote_kids,buf);
    }

    // **************************************************************************

    // Helper methods
    // **************************************************************************
    public Node getChildNodeByName(String n) {
    	return (Node)children.get(n);
    }
    
    /**
     * Instantiation or init failures are logged and swallowed, leaving the child absent from the
     * tree.
     */
    protected void addChildCategoryNode(String typeName, String n, boolean ret_me_from_set) {
    	try {
	    	Class c = Class.forName(baseClassName+typeName);
	    	CategoryNode cn = (CategoryNode)c.newInstance();
	    	
	    	if( baseSpec != null ) {
	    	// If children nodes should remember base specs (i.e. a list of type
	    	// override specs) then this is necessary. In cases where no type
	    	// specs are available from the host, these two members will be null
	    	// and things will proceed without them.
	    	    cn.baseSpec = baseSpec + n + '.';
	    	    // The child shares this node's override table rather than receiving a copy. For
	    	    // example, baseSpec "net." with n "eth" gives the child "net.eth.".
	    	    cn.typeSpecs = typeSpecs;
	    	}
	    	
	    	cn.CNinit(script,n,keyNames,ret_me_from_set,server);
	    	addChildNode(cn);
    	} catch( Exception e ) {
    		Debug.report("SERVER",3,"***** addChildCategoryNode failed: "+e);
    		Debug.printStackTrace(e);
    	}
    }

    /**
     * The key node is not added to children; the caller must do that. It returns null on failure.
     * It keeps this node's baseSpec unchanged, with no name appended.
     */
    protected KeyNode createChildKeyNode(String typeName, String n, boolean ret_me_from_set) {
    	try {
	    	Class c = Class.forName(baseClassName+typeName);
	    	KeyNode kn = (KeyNode)c.newInstance();

	    	if( baseSpec != null ) {
	    	    // If children nodes should remember base specs (i.e. a list of type
	    	    // override specs) then this is necessary. In cases where no type
	    	    // specs are available from the host, these two members will be null
	    	    // and things will proceed without them.
	    	    // Since this is a key node, the baseSpec of the keynode will be the
	    	    // same as that of its parent
	    	    kn.baseSpec = baseSpec;
	    	    kn.typeSpecs = typeSpecs;
	    	}

	    	kn.KNinit(script,n,keyNames,ret_me_from_set,server);
	    	return kn;
    	} catch( Exception e ) {
    		Debug.report("SERVER",3,"***** createChildKeyNode failed: "+e);
    		return null;
    	}
    }
    
    protected void addChildFactoryNode(String typeName, String n, boolean ret_me_from_set) {
    	try {
	    	Class c = Class.forName(baseClassName+typeName);
	    	// Without an override table the factory gets a non-null baseSpec but a null typeSpecs.
	    	boolean must_create_blank_bp = typeSpecs == null;
	    	FactoryNode fn = (FactoryNode)c.newInstance();

	    	if( must_create_blank_bp ) {
	    		fn.baseSpec = new String();
	    	} else {
		    	if( baseSpec != null ) {
		    	// If children nodes should remember base specs (i.e. a list of type
		    	// override specs) then this is necessary. In cases where no type
		    	// specs are available from the host, these two members will be null
		    	// and things will proceed without them.
		    	
		    	    fn.baseSpec = baseSpec + n + '.';
		    	    fn.typeSpecs = typeSpecs;
		    	}
	    	}
	    	
	    	fn.Finit(script,n,keyNames,ret_me_from_set,server);
	    	addChildNode(fn);
    	} catch( Exception e ) {
    		Debug.report("SERVER",3,"***** addChildFactoryNode failed: "+e);
    		Debug.printStackTrace(e);
    	}
    }
    
    /**
     * typeSpec lookup key is baseSpec plus name. For example, "net.eth." + "mtu" gives
     * "net.eth.mtu". An explicit ts always wins over the table.
     */
    protected DataNode addChildCustomDataNode(String typeName, String n, TypeSpec ts, String suffix, int pri_third) {
    	try {
	    	Class c = Class.forName(baseClassName+typeName);
	    	DataNode dn = (DataNode)c.newInstance();

	    	dn.DNinit(script,n,keyNames,ts,suffix,pri_third,server,null);
	    	
	    	// If the typespec was not specified by the subclass,
	    	// try to get it from the overrides.
	    	if( dn.typeSpec == null ) {
	    		if( typeSpecs != null )
	    			dn.typeSpec = (TypeSpec)typeSpecs.get(baseSpec+n);
	    	}

	    	addChildNode(dn);
	    	return dn;
    	} catch( Exception e ) {
    		Debug.report("SERVER",3,"***** addChildCustomDataNode failed: "+e);
    		return null;
    	}
    }
    
    protected DataNode addChildDataNode(String n, TypeSpec ts, String suffix, int pri_third) {
    	DataNode dn = new DataNode(script,n,keyNames,ts,suffix,pri_third,server);
    	
    	// If the typespec was not specified by the subclass,
    	// try to get it from the overrides.
    	if( dn.typeSpec == null ) {
    		if( typeSpecs != null )
    			dn.typeSpec = (TypeSpec)typeSpecs.get(baseSpec+n);
		}

    	addChildNode(dn);
    	return dn;
    }
    
    protected DataNode addChildDataNodeWithVerifySet(String n, TypeSpec ts, String suffix, int pri_third, String vpd) {
    	DataNode dn = new DataNode(script,n,keyNames,ts,suffix,pri_third,server,vpd);

    	// If the typespec was not specified by the subclass,
    	// try to get it from the overrides.
    	if( dn.typeSpec == null ) {
    		if( typeSpecs != null )
    			dn.typeSpec = (TypeSpec)typeSpecs.get(baseSpec+n);
		}

    	addChildNode(dn);
    	return dn;
    }
    
    protected void addChildActionNode(String n, String suffix) {
    	ActionNode dn = new ActionNode(script,n,keyNames,suffix,server);

    	addChildNode(dn);
    }
    
    /**
     * Names containing a period are quoted in myspec so getNextSegment can rejoin them. For
     * example, parent "net" and child "a.b" give net."a.b". The table key stays unquoted.
     */
    public void addChildNode(Node n) {
    	String checked_name;
    	
    	if( n.name.indexOf(".") != -1 ) {
    		checked_name = "\""+n.name+"\"";
    	} else {
    		checked_name = n.name;
    	}
    	
    	if( myspec != null ) {
    		n.myspec = myspec+"."+checked_name;
    	} else {
    		n.myspec = checked_name;
    	}
    	
    	// a new parent node builds its own subtree once its spec is known
    	if( n instanceof ParentNode ) {
    		((ParentNode)n).addChildren();
    	}

    	// A second child with the same name replaces the first in the table.
    	children.put(n.name,n);

    	// update the node counter
    	server.incNodeCount();
    }
    
    /**
     * Returns the num-th segment of the period-delimited string specbuf,
     * where the first segment is numbered 1. If the name is quoted (i.e. "" with
     * period delimiters there) the name inside the quoted section is returned.
     * <p>If there are any more segments left after <i>num</i> then this function
     * takes the <i>num</i>'th segment away from specbuf and returns it (i.e.
     * specbuf is altered).
     * <p>If the <i>num</i>'th segment is the last segment of the spec, the
     * spec is cleared out (i.e. set to the empty string).
     * @param specbuf
     * @param num
     * @return the desired segment, without any extraneous quotes
     */
    protected static String getNodeNameFromSpec(StringBuffer specBuf, int num)
    {
	// Every segment up to and including num is removed from specBuf, not just the num-th. For
	// example, "a.\"b.c\".d" with num 1 returns "a" and leaves "\"b.c\".d". A further call returns
	// "b.c" and leaves "d".
	String spec = specBuf.toString();
	String str = null;

        // Make sure the number is at least one.
	if(num < 1) {
            throw new IllegalArgumentException("Number too low: " + num);
	}

	// Create a tokenizer.
	StringTokenizer st = new StringTokenizer(spec, ".");

	// Make sure number is not too high.
	if(num > st.countTokens()) {
            // The range check counts raw tokens, so a quoted segment counts once per
            // period-separated piece. StringTokenizer also skips empty pieces, so "a..b" reads as
            // "a.b".
            throw new IllegalArgumentException("Number too high: " + num);
	}

        // skip number_ of tokens.
 	for(int x = 0; x < num - 1 && st.hasMoreTokens(); x++) {
            str = getNextSegment(st);
        }

	// Quoted segments skipped above may have consumed more tokens than num - 1, so the range is
	// checked again.
	if( !st.hasMoreTokens() ) {
            throw new IllegalArgumentException("Number must be too high: " + num);
	}

	str = getNextSegment(st);

	if( st.hasMoreTokens() ) {
	    // Create a rest string and clear out spec.
	    String _rest = "";
	    // The rest is rebuilt from raw tokens, so any quotes in it are kept for the next call.
	    while( st.hasMoreTokens() ) {
		if( _rest.length() > 0 ) _rest = _rest + '.';
		_rest = _rest + st.nextToken();
	    }

	    specBuf.setLength(0);
	    specBuf.append(_rest);
	} else {
	    specBuf.setLength(0);
	}

	return str;
    }
    
    // Looks for a quoted segment from the currently found token. If the first
    // character of the string is a quote, then the quoted section is looked for
    // and returned.
    protected static String getNextSegment(StringTokenizer st) {
    	// Quote handling only starts on a token that begins with a quote; a quote elsewhere in a
    	// token is kept as text.
    	String str = st.nextToken();
        if( str.startsWith("\"") ) {
            // if first token contains both quotes, just return the unquoted
            // string and leave the spec intact.
            if( str.endsWith("\"") ) {
            	return str.substring(1,str.length()-1);
            } else {
            	str = str.substring(1,str.length());
            }
            
            // must have quoted section
            boolean found = false;
            while( st.hasMoreTokens() ) {
            	String s2 = st.nextToken();
	    	if( s2.endsWith("\"") ) {
	    	    str = str + '.' + s2.substring(0,s2.length()-1);
	    	    found = true;
	    	    break;
	    	} else {
	    	    str = str + '.' + s2;
	    	}
	    }
            
            // An unterminated quote throws after the remaining tokens are consumed.
            if( !found ) throw new IllegalArgumentException("quoted spec segment not terminated");
        }

	return str;
    }

    public void setChildValue(String spec, Object value) {
    	int pos;
    	// This splits on the first period and ignores quoting, so names that contain a period
    	// cannot be reached here. The final segment must name a DataNode.
    	if(( pos = spec.indexOf('.')) == -1 ) {
    	    // this is the one we're looking for
    	    Node n = getChildNodeByName(spec);
    	    // A missing node is logged with a stack dump and the value is dropped; no exception
    	    // reaches the caller.
    	    if( n == null ) {
    	        Debug.report("SERVER",3,"Unable to locate child node '"+spec+"' of "+
    	        		name+" node.");
    	        Thread.dumpStack();
    	        return;
    	    }
    	    ((DataNode)n).setValue(value);
   	} else {
   	    // recurse on subchild
   	    String nextNodeName = spec.substring(0,pos);
   	    ParentNode on = (ParentNode)getChildNodeByName(nextNodeName);
   	    if( on == null ) {
    	        Debug.report("SERVER",3,"Unable to locate child node '"+spec+"' of "+
    	    	    name+" node.");
    	        Thread.dumpStack();
    	        return;
 	    }
    	    on.setChildValue(spec.substring(pos+1),value);
  	}
    }

    public String getChildValue(String spec) {
    	int pos;
	if(( pos = spec.indexOf('.')) == -1 ) {
 	    // this is the one we're looking for
    	    Node n = getChildNodeByName(spec);
    	    if( n == null ) {
    	        Debug.report("SERVER",3,"Unable to locate child node '"+spec+"' of "+
    	    	    name+" node.");
    	        Thread.dumpStack();
    	        return null;
    	    }
    	    // The value is cast to String, so the final node must return a String from
    	    // getValue(true).
    	    return (String)((DataNode)n).getValue(true);
  	} else {
   	    // recurse on subchild
   	    String nextNodeName = spec.substring(0,pos);
   	    ParentNode on = (ParentNode)getChildNodeByName(nextNodeName);
   	    if( on == null ) {
    	        Debug.report("SERVER",3,"Unable to locate child node '"+spec+"' of "+
    	    	    name+" node.");
    	        Thread.dumpStack();
    	        return null;
 	    }
    	    return on.getChildValue(spec.substring(pos+1));
  	}
    }

    /**
     * There is no early exit: every child is asked, so every ParentNode below also clears its own
     * flag. The flag is reported once and reset, so a second call on this node returns false
     * unless it is set again.
     */
    public boolean needToReboot() {
    	boolean res = needReboot;
    	for( Enumeration e=children.elements(); e.hasMoreElements(); ) {
    		Node n = (Node) e.nextElement();
    		res |= n.needToReboot();
    	}
    	
    	needReboot = false;
    	return res;
    }
    // **************************************************************************
    // **************************************************************************

    // Data Members
    // **************************************************************************
    boolean returnMeFromSet;
    protected Hashtable children;
    protected Hashtable typeSpecs = null;
    protected String baseSpec = null;
    
    private String baseClassName;
    // **************************************************************************
}
