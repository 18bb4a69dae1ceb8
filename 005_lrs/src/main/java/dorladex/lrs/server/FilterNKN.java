/*
 * One named filter; it owns the rule factory, and its create command purges any old filter before
 * defining a new one.
 */
package dorladex.lrs.server;

import dorladex.dorladex.server.NamedKeyNode;

public class FilterNKN extends NamedKeyNode {
	
	public void addChildren() {
        // Its rules live in a child factory named rule.
        addChildFactoryNode("FilterRuleFact","rule",true);
	}

	public boolean getValuesFromServer() {
		return false;
	}
	public String purgeCommand(boolean forReboot)	{
            String s = forReboot ? "clear" : "purge";
	    return (s+" filter \""+ name+ "\"");
	}

	public String createCommand(boolean forReboot)	{
		String s;
		// For filter f1 off reboot this gives: purge filter "f1";def filter "f1" create; for
		// reboot it gives: clear filter "f1";set filter "f1" create.
		s = purgeCommand(forReboot)+";";
		if (forReboot)
			s += "set";
		else
			s += "def";
		s += " filter \"" + name+ "\" create";
		return (s);
	}

	public boolean callChildrenLocalToServer() {
		return true;
	}
}
