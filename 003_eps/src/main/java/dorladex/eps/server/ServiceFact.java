package dorladex.eps.server;

import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.ParentNode;

/**
 * Factory for building node to control an EPS server's services.
 */
public class ServiceFact
extends FactoryNode
{

	public ServiceFact() {
		super();
	}

	public TypeSpec getKeyNodeNameTypeSpec() {
		// Service names are 1 to 16 characters: letters, digits, '_' and '-'.
		char[] otherNameChars = { '_', '-' };
		return TypeSpec.alphanumeric(1, 16, otherNameChars);
	}

	public void addGrandChildrenTypeSpecs() {
		// Replaces the whole table, so the specs follow the server's capabilities at the time of
		// this call.
		typeSpecs = ServiceFact.addServiceTypeSpecs((EPSServer)server);
	}

	/**
	 * Called when a child data node's value is being set.
	 * We control changes to the dlc values, so that only one service is in an enabled
	 * dlc state at once.
	 * If that node is being set to disabled, we accept this.  If it is being set to any
	 * other state, we change the previously set node to disabled, and allow it to be set.
	 * We keep track of it so that we can disable it when a different node is set enabled.
	 * @param dn the node being changed.
	 * @param newValue the server syntax value of the node.
	 * @return true to accept the value.
	 */
	public boolean dataNodeChanging(DataNode dn, Object newValue) {
		// Only one service's dlc may be enabled at a time; curDLCNode is that service's node, or
		// null when none is enabled. Value comparisons ignore case.
		if (curDLCNode == dn) {
			// newValue is cast to String, so a non-String value throws ClassCastException.
			if (((String) newValue).equalsIgnoreCase("disabled")) {
				//it's being disabled, so clear the current.
				curDLCNode = null;
			}
			return true;	//changing the current is ok.
		}
		if (((String) newValue).equalsIgnoreCase("disabled")) {
			return true;	//always ok to disable any.
		}
		//If we get here, there is a new DLC being enabled.
		//The previously enabled one, if there is one, must be disabled.
		if (curDLCNode != null) {
			// The old node is disabled before curDLCNode is reassigned; doing it the other way
			// round would disable the node being enabled.
			curDLCNode.setValue("disabled"); //disable the orig.
		}
		//Now record the new one.
		curDLCNode = dn;
		return true;	//ok to enable this one.
	}

	/**
	 * Builds the type specs for the values of a service.
	 * @param server is the server writing the spec.
	 * @return the newly created type spec table.
	 */
	public static Hashtable addServiceTypeSpecs(EPSServer server) {
		Hashtable res;
		res = new Hashtable(19);
		char[] otherOJ = new char[] {
			'\\', '/', '-', '_', '.', ',', '<', '>', '?', ';', ':', '[', ']', '{', '}',
			'|', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '=', '+',
			' ' };
		// Keys for optional features are added only when the server reports the feature.
		if (server.hasAppleTalk()) {
			res.put("appletalk", TypeSpec.enableddisabled());
		}
		if (server.hasOutgoing()) {
			res.put("virtual", TypeSpec.enableddisabled());
		}
		res.put("banner", TypeSpec.enableddisabled());
		res.put("binary", TypeSpec.enableddisabled());
		if (server.hasLanManager()) {
			res.put("dlc", TypeSpec.enableddisabled());
		}
		res.put("formfeed", TypeSpec.enableddisabled());
		if (server.hasLanManager()) {
			res.put("lanmanager", TypeSpec.enableddisabled());
		}
		res.put("lat", TypeSpec.enableddisabled());
		res.put("netware", TypeSpec.enableddisabled());
		res.put("postscript", TypeSpec.enableddisabled());
		res.put("psconvert", TypeSpec.enableddisabled());
		res.put("rtel", TypeSpec.enableddisabled());
		// Start and end of job strings are 0 to 132 characters drawn from letters, digits, otherOJ
		// punctuation and space.
		res.put("soj", TypeSpec.alphanumericOrNone(0, 132, otherOJ));
		res.put("eoj", TypeSpec.alphanumericOrNone(0, 132, otherOJ));
		res.put("password", new TypeSpec(1157L, null, 1L, 6L));
		if (server.hasServicePortList()) {
			int sstart = server.getStartingSerialPortNumber();
			int send = server.getEndingSerialPortNumber();
			if (sstart != 0) {
				// Ports are renumbered from 1. For serial ports 3 to 10, send becomes 10 - (3 - 1)
				// = 8, giving keys 1 to 8. A starting port of 0 means there are no such ports, so
				// no key is added.
				send -= (sstart - 1);
				res.put("port.serial", new TypeSpec(4L, 1L, send));
			}
			int pstart = server.getStartingParallelPortNumber();
			int pend = server.getEndingParallelPortNumber();
			if (pstart != 0) {
				pend -= (pstart - 1);
				res.put("port.parallel", new TypeSpec(4L, 1L, pend));
			}
		}
		res.put("identification", TypeSpec.alphanumericOrNone(0, 40, otherOJ));
		// Both ports accept 4000 to 4999 or none.
		res.put("tcpport", TypeSpec.decimalornone(4000L, 4999L));
		res.put("telnetport", TypeSpec.decimalornone(4000L, 4999L));
		return res;
	}

	/**
	 * Creates the key node (service) with the given name.
	 * @param key the name for the node.
	 * @return the newly created node.
	 */
	public KeyNode createKeyNode(String key) {
		return createChildKeyNode("ServiceNKN", key, true);
	}

	/**
	 * Callback for parent node to let this node add children nodes based on the child
	 * information from the server.
	 * For EPS services, we determine which services exist, and create an NKN
	 * for each, with the appropriate name.
	 * We need to filter out the services that are queues.  Their names are the
	 * Nodenum: token of a list proto enabled command, with "_PCL", "_PS", or "_TEXT"
	 * appended to it.
	 * We check for that, and filter such instances out.
	 */
	public void createKeyNodesFromServer() {
		String pcl_name = null;
		String ps_name = null;
		String text_name = null;
		int[] nums = new int[1];
		nums[0] = 1;
		try {
			String sname = null;
			String prodID = ((GordianServer)server).getProductID();
			// Queue names are only built for product IDs "5a" and "5c". Otherwise sname stays null
			// and no service is filtered out.
			if (prodID.equals("5a") || prodID.equals("5c")) {
				sname = ((GordianServer)server).GetTokenAfterToken("list proto enabled", "Nodenum:", 1, " /\t\r\n");
				pcl_name = (new StringBuffer()).append(sname).append("_PCL").toString();
				ps_name = (new StringBuffer()).append(sname).append("_PS").toString();
				text_name = (new StringBuffer()).append(sname).append("_TEXT").toString();
			}
			String services[] = ((GordianServer)server).GetTokensEachLine("list service", 2, nums, " \t");
			// A null list means there are no services, so no children are added.
			if (services == null) {
				Debug.report("No services defined!");
				return;
			}
			for (int i = 0; i < services.length; i++) {
				/* if the default queue */
				if ((sname != null) &&
					(pcl_name.equalsIgnoreCase(services[i]) ||
					 ps_name.equalsIgnoreCase(services[i]) ||
					 text_name.equalsIgnoreCase(services[i]))) {
					continue;
				}
				addChildNode(createKeyNode(services[i]));
			}
		} catch (InDemoModeException idme) {
			/* just continue */
		}
	}

	private DataNode curDLCNode = null;	//which dlc is currently enabled.

} /* end of class ServiceFact */
