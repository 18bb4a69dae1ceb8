/*
 * Represents a tree leaf that stands for a command to run on the server rather than a stored
 * value. action() builds the command text from cmd and sends it through the server.
 * substituteCmdParams() fills in the delete and set placeholders from the script and then hands
 * the rest to the inherited substitution. Value operations (get, set, getTypeSpec, localToServer,
 * sendButCantSet) reject the call with IllegalArgumentException. Saving writes nothing to the file
 * but still counts one progress unit, so totals stay consistent with other nodes.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

public class ActionNode extends ChildNode {

    public ActionNode(Script script, String name, String keyNames[], String cmd,
           Server server) {
        super(script, name, keyNames, cmd, server);
    }

    /*--------------------------------------------------------------------------
    Same function as the typeNode one except also substitute $s and $d
     --------------------------------------------------------------------------*/
    protected String substituteCmdParams(boolean sendSets, String cmd,
            String value) {
        if (cmd == null) {
            return null;
        }
        // Space and double quote are returned as tokens too, so the rebuilt command keeps its
        // original spacing and quoting.
        StringTokenizer tokenizer = new StringTokenizer(cmd, " \"", true);
        String result = new String();
        while (tokenizer.hasMoreTokens()) {
            String str = tokenizer.nextToken();
            // Both $ and % mark a placeholder. Only d and s are resolved here; any other name is
            // rewritten with a % prefix for the inherited substitution, so "$v" becomes "%v".
            if (str.startsWith("$") || str.startsWith("%")) {
                String param = str.substring(1);
                // "d" maps to the clear command when sets are being sent and to the purge command
                // otherwise. If the script has no such command, the whole build returns null and
                // nothing is sent. For example, "run $d now" with sendSets true becomes "run " +
                // clearCommand() + " now".
                if (param.equalsIgnoreCase("d")) {
                    if (sendSets) {
                        if (script.clearCommand() == null) {
                            return null;
                        }
                        result = result + script.clearCommand();
                    } else {
                        if (script.purgeCommand() == null) {
                            return null;
                        }
                        result = result + script.purgeCommand();
                    }
                } else if (param.equalsIgnoreCase("s")) {
                    if (sendSets) {
                        if (script.setCommand() == null) {
                            return null;
                        }
                        result = result + script.setCommand();
                    } else {
                        if (script.defCommand() == null) {
                            return null;
                        }
                        result = result + script.defCommand();
                    }
                } else {
                    result = result + "%" + param;
                }
            } else {
                result = result + str;
            }
        }
        // The remaining % placeholders and the value are handled by ChildNode's parent class.
        return super.substituteCmdParams(result, value);
    }

    /*------------------------------------------------------------------------
    Format and send an action command
    ------------------------------------------------------------------------*/
    public void action(boolean sendSets, StringBuffer spec) {
        // An action takes no sub-path, so any leftover spec text is rejected.
        if (spec.length() != 0) {
            throw new IllegalArgumentException(spec.toString());
        }
        String sendMe = substituteCmdParams(sendSets, cmd, null);
        // A null result means a placeholder had no command in the script, so the action is
        // silently skipped.
        if (sendMe == null) {
            return;
        }
        try {
            server.sendCommand(sendMe);
        } catch (InDemoModeException e) {
        }
    }

    /*------------------------------------------------------------------------
    Make sure an ActionNode doesn't get itself in the save file
    ------------------------------------------------------------------------*/
    public boolean saveToDisk(StringBuffer spec, String baseSpec,
           PrintStream ps, StatusInfo info) {
        info.progress();
        return true;
    }

    /*------------------------------------------------------------------------
    No DataNodes, so this is not supported on an ActionNode
    ------------------------------------------------------------------------*/
    public boolean localToServer(boolean sendSets, StatusInfo info) {
        throw new IllegalArgumentException("ActionNode.localToServer");
    }

    /*------------------------------------------------------------------------
    By default don't send any sets during an action command
    ------------------------------------------------------------------------*/
    public boolean shouldBeSent() {
        return false;
    }

    /*------------------------------------------------------------------------
    An ActionNode doesn't have any children
    ------------------------------------------------------------------------*/
    public void remove(StringBuffer spec) {
    }

    /*------------------------------------------------------------------------
    Extract, but don't bring any children over, 1 progress unit.
    ------------------------------------------------------------------------*/
    public int extract(StringBuffer spec, String addSpec, 
              boolean addToOrderList, StatusInfo info, boolean incCount) {
        // extracted is set before the cancel check, so only the first call can return 2 or count
        // progress; later calls return 0 without doing anything.
        if (!extracted) {
            extracted = true;
            if (info.checkCancel()) {
                return 2;
            }
            if (incCount) {
                Debug.report("SERVER", 9, "Extract ActionNode " + 
                             myspec + " " + 1);
                info.progress();
            }
        }
        return 0;
    }

    /*------------------------------------------------------------------------
    No DataNodes, so this is not supported on an ActionNode
    ------------------------------------------------------------------------*/
    public boolean sendButCantSet(StringBuffer spec) {
        throw new IllegalArgumentException("ActionNode.sendButCantSet");
    }

    /*------------------------------------------------------------------------
    A get on a ActionNode makes no sense
    ------------------------------------------------------------------------*/
    public Object get(StringBuffer spec, boolean fromServer,
            boolean fromLocal) {
        throw new IllegalArgumentException("ActionNode.get");
    }

    /*------------------------------------------------------------------------
    A set on a ActionNode makes no sense
    ------------------------------------------------------------------------*/
    public Object set(StringBuffer spec, Object value, boolean local) {
        throw new IllegalArgumentException("ActionNode.set");
    }

    /*------------------------------------------------------------------------
    A getTypeSpec on a ActionNode makes no sense
    ------------------------------------------------------------------------*/
    public TypeSpec getTypeSpec(StringBuffer spec) {
        throw new IllegalArgumentException("ActionNode.getTypeSpec");
    }

}
