/*
 * Shows the server list as a grid of icon cells 96 pixels high, with no header, and draws every
 * value through IconViewCellRenderer. When the width changes, reshape asks the model to recompute
 * its column count and then refreshes it.
 */
package dorladex.tablet;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

/*
 * Table that renders server list icons in a JTable
 */

public class ServerListIconView extends ServerListView {

  private final boolean DEBUG = false;

  private void debug(String string) {
    if (DEBUG) System.out.println(string);
  }

  private int oldwidth = 0;

  public ServerListIconView(ServerListModel slm, JPopupMenu p) {
    super(slm, p);
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(false);
    setCellSelectionEnabled(true);
    setRowHeight(96);
    setAutoCreateColumnsFromModel(true);
    setDefaultRenderer(objectClass == null ? (objectClass = classForName("java.lang.Object"))
        : objectClass, new IconViewCellRenderer());
    setTableHeader(null); // no column header, so no resort by clicking it
    setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
  }

  public void reshape(int x, int y, int width, int height) {
    debug("ServerListIconView.reshape(): width = " + width + " oldwidth = " + oldwidth);
    // Only a new, positive width counts; reDimension returns true when the grid's rows or columns
    // changed, and only then is the list rebuilt.
    if (width != oldwidth && width > 0) {
      oldwidth = width;
      if (model.reDimension(width, height)) model.doRefresh();
    }
    super.reshape(x, y, width, height);
  }

  static Class objectClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Rethrown as an Error so that callers need not handle a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
