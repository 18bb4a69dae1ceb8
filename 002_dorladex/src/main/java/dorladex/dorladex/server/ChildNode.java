/*
 * Abstract base for leaf nodes that carry a command string in cmd. A leaf has no path below it, so
 * every spec-taking method here requires an empty spec and throws IllegalArgumentException
 * otherwise. preSend and preExtract report cancellation as -1; otherwise preSend gives 0 and
 * preExtract gives 1. Listing or deleting children always throws. The no-argument constructor lets
 * subclasses call CNinit later instead.
 */
package dorladex.dorladex.server;

import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;

/*------------------------------------------------------------------------
Base class for leaf nodes of the tree that carry a command string.
------------------------------------------------------------------------*/
public abstract class ChildNode extends Node {

    /**
     * Command template sent for this node. It may be null, which subclasses treat as nothing to
     * build.
     */
    protected String cmd;

    public ChildNode(Script script, String name, String keyNames[],
                     String cmd, Server server) {
        // Delegates to CNinit so that this constructor and the no-argument constructor followed by
        // CNinit leave the node in the same state.
        CNinit(script, name, keyNames, cmd, server);
    }

    public ChildNode() {
    }

    public void CNinit(Script script, String name, String keyNames[],
                       String cmd, Server server) {
        super.Ninit(script, name, keyNames, server);
        this.cmd = cmd;
    }

    /*------------------------------------------------------------------------
    return the node you get to using the spec.  For a ChildNode, the spec must
    be "".
    ------------------------------------------------------------------------*/
    Node getNodeRef(StringBuffer spec) {
        // Only an empty spec resolves, and it resolves to this node.
        if (spec.length() != 0) {
            throw new IllegalArgumentException("ChildNode.getNodeRef: " +
                                               spec.toString());
        }
        return (Node)this;
    }

    /*------------------------------------------------------------------------
    don't expect a spec but here saying send it to me
    ------------------------------------------------------------------------*/
    public int preSend(StringBuffer spec, StatusInfo info) {
        if (spec.length() != 0) {
            throw new IllegalArgumentException("ChildNode.preSend: " +
                                               spec.toString());
        }
        // Returns -1 if the user has cancelled, else 0 to let the send go ahead.
        if (info.checkCancel()) {
            return - 1;
        }
        return 0;
    }

    /*------------------------------------------------------------------------
    don't expect a spec but here saying okay to extract me
    ------------------------------------------------------------------------*/
    public int preExtract(StringBuffer spec, StatusDialog dlog) {
        if (spec.length() != 0) {
            throw new IllegalArgumentException("ChildNode.preExtract: " +
                                               spec.toString());
        }
        // A null dialog means no cancel check. The result 1 tells the caller this leaf may be
        // extracted.
        if ((dlog != null) && (dlog.cancelled())) {
            return - 1;
        }
        return 1;
    }

    /*------------------------------------------------------------------------
    not supported for a ChildNode
    ------------------------------------------------------------------------*/
    public void deleteAllChildren(StringBuffer spec) {
        throw new IllegalArgumentException("ChildNode.deleteAllChildren: " +
                                           spec.toString());
    }

    /*------------------------------------------------------------------------
    shouldn't get called here
    ------------------------------------------------------------------------*/
    public String[] listChildren(StringBuffer spec, boolean local) {
        throw new IllegalArgumentException("ChildNode.listChildren: " + spec.toString());
    }

    public String[] listChildren(StringBuffer spec) {
        throw new IllegalArgumentException("ChildNode.listChildren: " + spec.toString());
    }

}
