package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.TypeSpec;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

/*** Summary reference node types.	***/
class SummaryNodeRef extends SummaryItem {
	/** The node at the end of the reference.	**/
	public Node node;
	
	/** The "path" to the node to which we have a reference.	**/
	public String spec;
	
	/** The (instrument's) Server ID whose data tree is being accessed.	**/
	public int serverID;

	/*** Normal constructor.	***/
	public SummaryNodeRef(Node node, int level, String label, 
					 	  String pageName, String spec, int sid) {
		super(level, label, pageName);
		this.node = node;
		this.spec = spec;
		this.serverID = sid;
	}
	
	/*** Needed for Loading a file.	***/
	public SummaryNodeRef() {
	}
	
	//===================================================
	// Methods inherited from SummaryItem
	//
	/** Convert a value to a string for printing in the summary table.	**/
	protected String valueToPrint(TypeSpec typeSpec, Object value) {
		// Only string values can be shown. Any other type is reported and replaced by a visible
		// marker instead of throwing.
		if( value instanceof String ) {
			if( typeSpec == null ) {
				Debug.report("SERVER", 0, node.name + " has null typespec");
			}
			// When bit 0x400 of the type is set, the value is hidden. A null typeSpec was reported
			// above, and its value is shown as is.
			if( (typeSpec != null) && ((typeSpec.getType() & 0x400L) != 0L) ) {
				// With bit 0x1000 also set, the literal "< No change >" still passes through
				// unmasked.
				if( (typeSpec.getType() & 0x1000L) != 0L && ((String)value).equals("< No change >") ) {
					return (String)value;
				} else {
					return "< Not displayed >";
				}
			}
			return (String)value;
		} else {
			Debug.report("SERVER", 0, "Summary error: a referenced node's value is not a string.");
			return "*** NON-STRING!! ***";
		}
	}

	/*** Called to add this node to the summary table.
	+	@param table The summary table "grid".
	+	@param row	The current row in the table at which to add the entry.	**/
	int addToSummaryTable(MlGrid table, int row) {
		MlResources rsrc = new MlResources();

		// A DataNode fills exactly one row, so the returned row is one past the input.
		if( node instanceof DataNode ) {
			table.addRows(1);
			table.setStrings(1,row,1,0,levelName());
			table.setStrings(1,row,1,1,valueToPrint(((DataNode)node).typeSpec, ((DataNode)node).value));
			setRes(rsrc,row,-1, this, table);
			row++;
		} else if( node instanceof NamedKeyNode ) {
			// NamedKeyNode may add any number of rows and returns the next free row itself.
			return ((NamedKeyNode)node).addToSummaryTable(this, table, row);
		} else {
			// Unknown node types add no row and leave row unchanged.
			Debug.report("SERVER", 0, "Server.addToSummaryTable: Unable to handle node: " + node.getClass().getName());
		}
		return row;
	}
	
	//===================================================
	// Methods inherited from SummaryItem
	//	
	//================================================
	// Utils
	//
	/*** Grab this out of a StringTokenizer.	**/
	void load(StringTokenizer tokenizer, OrderList orderList, int vnum) {
		spec = tokenizer.nextToken();
		Server server;
		// Version 0 files carry no server ID, so spec resolves against the main server and
		// serverID keeps its default of 0.
		if( vnum == 0 ) {
			server = orderList.mainServer;
		} else {
			serverID = new Integer(tokenizer.nextToken()).intValue();
			server = orderList.getServerByID(serverID);
		}
		node = server.getNodeRef(spec);
	}
	
	/*** Save this onto a PrintStream.	**/
	void save(PrintStream ps) {
		// Fields follow the class name in the order load reads them: spec, then serverID.
		ps.println(getClass().getName() + "\t" + spec + "\t" + serverID);
	}
	//===================================================
	// Utils
	//	
}
