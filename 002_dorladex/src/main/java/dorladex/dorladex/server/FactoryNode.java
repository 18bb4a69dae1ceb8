/*
 * Keeps a parent node whose children are key nodes made on demand, either loaded in bulk by the
 * subclass's createKeyNodesFromServer or made one at a time by createKeyNode when a spec names an
 * unknown child. Each operation takes a dotted spec buffer, removes its first component with
 * getNodeNameFromSpec and either handles the empty-spec case here or passes the shortened buffer
 * to the named child. Loading is lazy and tracked by childrenLoaded, which deleteAllChildren
 * resets. markForDelete moves children into delChildren, and localToServer sends those deletions
 * before the remaining children. Finit has to run before use.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.TypeSpec;

public abstract class FactoryNode extends ParentNode 
{
    /**
     * initialize members and add the grandchildren type specs
     */
    public void Finit(Script script, String name, String[] keyNames, 
                      boolean returnMeFromSet, Server server)
    {
        // Base initialisation runs before the subclass hook, so the hook works on a node whose
        // script, name, key names and server are already set.
        super.PNinit(script, name, keyNames, returnMeFromSet, server);
        addGrandChildrenTypeSpecs();
    }

    /* abstract methods to fill out children */
    public abstract TypeSpec getKeyNodeNameTypeSpec();
    public abstract void addGrandChildrenTypeSpecs();
    public abstract void createKeyNodesFromServer();
    public abstract KeyNode createKeyNode(String keyName);

    /**
     * subclasses should override if they want gets locally to attempt to work w/ server
     */
    public boolean getValuesFromServer() { return false; }

    /* saveToDisk */
    public boolean saveToDisk(StringBuffer spec, String baseSpec, PrintStream ps, 
                              StatusInfo info)
    {
        if(spec.length() > 0)
        {
            // The first spec component names the child and the buffer keeps the rest for the
            // child; an unknown child is an error here rather than being created.
            String childName = ParentNode.getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);
            if (childNode == null)
                throw new IllegalArgumentException("FactoryNode.saveToDisk: " + childName);
            return childNode.saveToDisk(spec, baseSpec, ps, info);
        }

        // With an empty spec every current child saves itself, then this node counts as one
        // progress step; nodes waiting in delChildren are not saved.
        Enumeration enumeration = children.elements();
        Node node;
        while(enumeration.hasMoreElements())
        {
            node = (Node)enumeration.nextElement();
            node.saveToDisk(spec, baseSpec, ps, info);
        }
        Debug.report("SERVER", 9, "Save FactoryNode " + myspec + " 1");
        info.progress();
        return true;
    }

    /* listChildren */
    public String[] listChildren(StringBuffer spec)
    {
        return listChildren(spec, false);
    }

  /* listChildren w/ local flag */
    public String[] listChildren(StringBuffer spec, boolean local)
    {
        // The local flag skips the server load, so a local listing shows only children already in
        // memory.
        if (!childrenLoaded && !local)
            loadChildren();

        if(spec.length() == 0)
            return super.listChildren(spec, local);

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node childNode = getChildNodeByName(childName);
        // Unlike get and extract, there is no second load attempt after a miss, so an unknown name
        // throws at once.
        if (childNode == null)
            throw new NoSuchKeyNodeError(childName);

        return childNode.listChildren(spec, local);
    }
    
    /* sendButCantSet */
    public boolean sendButCantSet(StringBuffer spec)
    {
        if(spec.length() == 0)
            return super.sendButCantSet(spec);

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node childNode = getChildNodeByName(childName);
        // An unknown child answers false here instead of throwing.
        if(childNode == null)
            return false;
        return childNode.sendButCantSet(spec);
    }

    /* getNodeRef */
    protected Node getNodeRef(StringBuffer spec)
    {
        if(spec.length() == 0)
            return this;

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node childNode = getChildNodeByName(childName);
        // A missing child is created and marked new, so merely taking a reference adds a key node
        // that localToServer will later send.
        if (childNode == null)	{
            childNode = createKeyNode(childName);
            addNewKeyNode(childNode);
        }

        return childNode.getNodeRef(spec);
    }

    /* addNewKeyNode - adds a new key node to the children list */
    protected void addNewKeyNode(Node node)
    {
        ((KeyNode)node).markAsNew();
        // The cast requires every node passed in to be a KeyNode, as createKeyNode returns.
        addChildNode(node);
    }

    /* preExtract - loads the children, then does a preExtract of the given spec */
    public int preExtract(StringBuffer spec, StatusDialog dlog)
    {
        if(dlog != null && dlog.cancelled())
            return -1;
		
        // This load runs even when childrenLoaded is already true, and loadChildren does not clear
        // existing children first.
        loadChildren();

        return super.preExtract(spec, dlog);
    }
	

    private void loadChildren()
    {
        createKeyNodesFromServer();
        childrenLoaded = true;
    }





    /* extract - returns 0 when done, 1 on a child error, 2 when cancelled */
    public int extract(StringBuffer spec, String addSpec, boolean addToOrderList, 
                       StatusInfo info, boolean incCount)
    {
        // Return codes are 0 when done, 1 on a child error and 2 when cancelled.
        if (info.checkCancel())
            return 2;

        String newSpec;
        // The path for children grows by this node's name, e.g. addSpec "a.b" and name "c" give
        // "a.b.c"; an empty addSpec gives just "c".
        if(addSpec.length() == 0)
            newSpec = name;
        else
            newSpec = addSpec + "." + name;
        // Once extracted, later calls return 0 without touching children.
        if(!extracted)
        {
            // When this node returns itself from set, it goes on the order list and its children
            // receive false, so the subtree is listed once, under this node.
            if(returnMeFromSet && addToOrderList)
                server.addNodeToOrderList(this, newSpec);
            if(spec.length() == 0)
            {
                // customExtract brackets the child loop: true before any child is extracted, false
                // after all have succeeded.
                customExtract(server, true);
                // The server load happens only when there are no children, so nodes created
                // locally beforehand suppress it.
                if(children.size() == 0 && !childrenLoaded)
                    loadChildren();
                Enumeration enumeration = children.elements();
                Node node;
                int res;
                while(enumeration.hasMoreElements())
                {
                    node = (Node)enumeration.nextElement();
                    res = node.extract(spec, newSpec, !(returnMeFromSet) && addToOrderList, info, true);
                    if(res == 2)
                        return res;
                    else if(res == 1)
                    {
                        // With getValuesFromServer a failing child is skipped and the loop
                        // continues; otherwise the first error stops extraction and extracted
                        // stays false.
                        if (getValuesFromServer())
                            continue;
                        return res;
                    }
                }
                customExtract(server, false);
                extracted = true;
                if(incCount)
                {
                    Debug.report("SERVER", 9, "Extract FactoryNode " + myspec + " 1");
                    info.progress();
                }
                return 0;
            }
            else
            {
                String childName = ParentNode.getNodeNameFromSpec(spec, 1);
                Node childNode = getChildNodeByName(childName);
                // A miss triggers a single load and retry; a second miss throws
                // NoSuchKeyNodeError.
                if (!childrenLoaded && (childNode == null)) {
                    loadChildren();
                    childNode = getChildNodeByName(childName);
                }
                if(childNode == null)
                    throw new NoSuchKeyNodeError(childName);
				
                return childNode.extract(spec, newSpec, !(returnMeFromSet) && addToOrderList, 
                                         info, true);
            }
        }
        else
            return 0;
    }






    /* get */
    public Object get(StringBuffer spec, boolean fromServer, boolean fromLocal)
    {
        if (spec.length() == 0) {
            // time to check for kids!
            if (children.size() == 0 && !childrenLoaded && !fromLocal)
                loadChildren();
            // The result maps each child name to that child's value; the capacity is at least 1
            // because an empty table still needs a valid size.
            JMSHashtable res; 
            if (children.size() == 0)
                res = new JMSHashtable(1);
            else
                res = new JMSHashtable(children.size());
            Enumeration enumeration = children.elements();
            Node node;
            Object obj;
            while(enumeration.hasMoreElements())
            {
                node = (Node)enumeration.nextElement();
                // ActionNode children carry no value and are left out of the table.
                if(node instanceof ActionNode)
                    continue;
                obj = node.get(spec,fromServer,fromLocal);
                // A null child value abandons the table: the method returns null, or, when
                // getValuesFromServer is true, whatever that child's get returns on a second call.
                if (obj == null && !fromLocal) {
                    if (getValuesFromServer())
                        return node.get(spec,fromServer,fromLocal);
                    return null;
                }
                res.put(node.getName(), obj);
            }
            return res;
        }

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node childNode = getChildNodeByName(childName);
        if (childNode == null) {
            if (!childrenLoaded && !fromLocal) {
                loadChildren();
                childNode = getChildNodeByName(childName);
            }
            if (childNode == null)
                throw new NoSuchKeyNodeError(childName);
        }

        return childNode.get(spec,fromServer, fromLocal);
    }

    /* set */
    public Object set(StringBuffer spec, Object value, boolean local)
    {
        if(spec.length() == 0)
        {
            // A whole-node set needs a Hashtable of child name to value; each entry is routed back
            // through set with a one-component spec, e.g. {"tom": v} becomes set("tom", v), which
            // reaches tom with an empty spec.
            if (!(value instanceof Hashtable))
                throw new IllegalArgumentException(spec.toString());
            Hashtable ht = (Hashtable)value;
            Enumeration enumeration = ht.keys();
            String childName;
            Node childNode;
            Hashtable res_ht;
            if (ht.size() == 0) 
                res_ht = new Hashtable(1);
            else
                res_ht = new Hashtable(ht.size());
            while(enumeration.hasMoreElements())
            {
                childName = (String)enumeration.nextElement();
                childNode = getChildNodeByName(childName);
                if(childNode == null)
                {
                    childNode = createKeyNode(childName);
                    addNewKeyNode(childNode);
                }
                Object childValue = (Object) ht.get(childName);
                // The result table holds, per key, whatever the child's set returned.
                res_ht.put(childName, set(new StringBuffer(childName), childValue, local));
            }
			
            return res_ht;
        }
        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
			
        Node childNode = getChildNodeByName(childName);
        if (childNode == null)
        {
            childNode = createKeyNode(childName);
            addNewKeyNode(childNode);
        }
        Object res = childNode.set(spec, value, local);
        // Nodes flagged returnMeFromSet hand back themselves so callers get the whole keyed node
        // rather than the leaf's result.
        if (returnMeFromSet)
            return this;
        else
            return res;
    }

		
	
    /* shouldBeSent */
    public boolean shouldBeSent()
    {
        // Pending deletions alone are enough to make this node need sending.
        if(delChildren.size() > 0)
            return true;
        return super.shouldBeSent();
    }

    /* preSend */
    public int preSend(StringBuffer spec, StatusInfo info)
    {
        if (info.checkCancel())
            return (-1);
        if(spec.length() == 0)
        {
            Debug.report("SERVER", 9, "FactoryNode " + myspec + " count = " + delChildren.size());
            // Each pending deletion counts as one extra unit of work on top of the base count.
            return super.preSend(spec, info) + delChildren.size();
        }
        else
            return super.preSend(spec, info);
    }

    /* localToServer */
    public boolean localToServer(boolean sendSets, StatusInfo info)
    {
        Debug.report("SERVER", 9, "factory node " + myspec + " lts 0");
        if (info.checkCancel())
            return false;
        // If customLocalToServer declines, nothing is sent and success is reported.
        if(customLocalToServer(sendSets, info))
        {
            boolean res = true;
            /* first do all the deletes which will be a different set than all the other
             * operations.
             */
            Enumeration enumeration = delChildren.elements();
            // Deletions go first; a deleted KeyNode's localToServer clears its new flag and
            // returns true without sending its contents. delChildren is cleared only after every
            // deletion succeeds, so an early false leaves them queued.
            KeyNode node;
            while(enumeration.hasMoreElements())
            {
                node = (KeyNode)enumeration.nextElement();
                res &= node.localToServer(sendSets, info);
                if(!res)
                    return false;
            }
            delChildren.clear();

            /* now do all other localToServer's */
            enumeration = children.elements();
            while(enumeration.hasMoreElements())
            {
                // Every child is cast to KeyNode, so ordinary children would fail here; only
                // children that report shouldBeSent are sent.
                node = (KeyNode)enumeration.nextElement();
                if(!node.shouldBeSent())
                    continue;
                res &= node.localToServer(sendSets, info);
                if(!res)
                    return false;
            }
            return res;
        }
        else
            return true;
    }

    /* remove */
    public void remove(StringBuffer spec)
    {
        // Removing the whole node drops the children locally without queuing them in delChildren,
        // unlike markForDelete.
        if(spec.length() == 0)
            deleteAllChildren(spec);
        else
            super.remove(spec);
    }

    /* deleteAllChildren */
    public void deleteAllChildren(StringBuffer spec)
    {
        if(spec.length() == 0)
        {
            // Resetting childrenLoaded makes the next access reload from the server.
            children = new Hashtable(11);
            childrenLoaded = false; // better do this!
        }
        else
            super.deleteAllChildren(spec);
    }

    /* markForDelete */
    public Node markForDelete(StringBuffer spec)
    {
        Node node;
        if(spec.length() == 0)
        {
            // An empty spec marks every child: parents mark their subtree first, then each child
            // moves from children to delChildren.
            Enumeration enumeration = children.elements();
            while(enumeration.hasMoreElements())
            {
                node = (Node)enumeration.nextElement();
                if(node instanceof ParentNode)
                    ((ParentNode)node).markForDelete(spec);
                children.remove(node.name);
                delChildren.put(node.name, node);
            }
            return this;
        }
        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        node = getChildNodeByName(childName);
        // Only existing non-ChildNode children can be marked for deletion.
        if(node == null || node instanceof ChildNode)
            throw new IllegalArgumentException(spec.toString());
        // An empty buffer after taking the name means the named child itself is the target, e.g.
        // "tom" queues tom while "tom.x" passes "x" down.
        if(spec.length() == 0 && node instanceof KeyNode)
        {
            children.remove(node.name);
            delChildren.put(node.name, node);
        }
        Node res = ((ParentNode)node).markForDelete(spec);
        if(returnMeFromSet)
            return this;
        else
            return res;
    }

    /* getTypeSpec */
    public TypeSpec getTypeSpec(StringBuffer spec)
    {
        if(spec.length() == 0)
            return getKeyNodeNameTypeSpec();
        TypeSpec res;
        if (typeSpecs == null || (res = (TypeSpec)typeSpecs.get(spec.toString())) == null)
            throw new IllegalArgumentException("FactoryNode.getTypeSpec: didn't have " + spec.toString());
        return res;
    }

    /* nothing - keep subclassers from needing to do this */
    public void addChildren() {}
	
    /**
     * Key nodes waiting for deletion, keyed by node name; localToServer sends and then clears
     * them.
     */
    public Hashtable delChildren = new Hashtable(3);
	
    /**
     * Set once createKeyNodesFromServer has run, and cleared by deleteAllChildren.
     */
    private boolean childrenLoaded = false;
}
