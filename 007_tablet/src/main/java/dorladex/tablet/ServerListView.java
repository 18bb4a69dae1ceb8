/*
 * Shows servers as a grid of cells in a Swing table backed by a ServerListModel, where each cell
 * can hold one ServerObject. A double left-click asks the owning Tablet to fetch script info for
 * the server in the selected cell and, if some comes back, to manage it. A right-click without
 * Shift opens the supplied popup menu. setOwner must be called before any double-click or
 * viewSorted call, because owner starts as null and both dereference it.
 */
package dorladex.tablet;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import dorladex.dorladex.ScriptInfo;

public abstract class ServerListView
	extends JTable
{
	private		boolean DEBUG = false;
	private		void debug(String s) {
	    if(DEBUG) System.out.println("ServerListView." + s);
	}

public ServerListView(ServerListModel model, JPopupMenu popup)
{
	super(model);
	debug("()");
	// Multiple-interval selection lets getSelectedServers collect servers from scattered rows and
	// columns at once.
	setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

	owner = null;
	this.model = model;
	this.popup = popup;
	this.getTableHeader().setReorderingAllowed(false);
	this.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
		    int mods = e.getModifiers();
	            if((mods & InputEvent.BUTTON1_MASK) != 0 &&
		       e.getClickCount() == 2) {
		    	owner.setWaitCursor();
			// Uses the lead selected cell; with no selection JTable reports -1 for row and column,
			// and that pair goes to the model unchanged.
			ServerObject s = getServerAtSelectedCell();
			ScriptInfo si = owner.fetchServerInfo(s);
			if(si != null) owner.manage(s, si);
		    }
		    if((mods & InputEvent.BUTTON3_MASK) != 0 &&
		       (mods & InputEvent.SHIFT_MASK) == 0) {
		    	showPopup(e.getX(), e.getY());
		    }
		}
	    });
	debug("  size = " + getWidth() + " x " + getHeight());
}

public void 
repaint()
{
    debug("repaint()");
    // Refits the columns to the current table width on every repaint, so they follow resizes of
    // the table.
    sizeColumnsToFit(-1);
    super.repaint();
}

public void 
reshape(int x, int y, int width, int height)
{
     debug("reshape(" +x+","+y+","+width+","+height+")");
     super.reshape(x, y, width, height);
}

public void
viewSorted()
{
    owner.setStatus("Servers sorted by " + model.sortTypeString().toUpperCase());
}

public void
setOwner(Tablet owner)
{
	this.owner = owner;
}

public ServerObject
getServerAtSelectedCell()
{
	return model.getServerAt(getSelectedRow(), getSelectedColumn());
}

public ServerObject[]
getSelectedServers()
{
	debug("getSelectedServers()");
	// Every selected row is paired with every selected column, so rows {1,2} and columns {0,3}
	// probe four cells; empty cells come back null and are skipped. With no column selected, only
	// column 0 of each row is read.
	int rows[] = getSelectedRows();
	int cols[] = getSelectedColumns();
	Vector data = new Vector();

	for(int i = 0; i < rows.length; i++) {
		ServerObject obj;
		if(cols.length > 0) {
		   for(int j = 0; j < cols.length; j++) {
		     obj = model.getServerAt(rows[i], cols[j]);
		     debug("getSelectedServers(): (" + rows[i] + "," + cols[j] + ") =  " + obj);
		     if(obj != null) data.addElement(obj);
		   }
		} else {
		     obj = model.getServerAt(rows[i], 0);
		     debug("getSelectedServers( " + rows[i] + ") = " + obj);
		     if(obj != null) data.addElement(obj);
		}
	}
    ServerObject[] rv = new ServerObject[data.size()];
    for(int i = 0; i < rv.length; i++) {
	    rv[i] = (ServerObject)data.elementAt(i);
    }

    return rv;
}

protected	JPopupMenu		popup;	
protected	ServerListModel		model;
protected	Tablet		owner;


public void
showPopup(int x, int y)
{
    debug("showPopup()");
    // The coordinates are relative to this table, as delivered by the mouse event.
    popup.show(this, x, y);
}

}
