package dorladex.tablet;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Script;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/*
 * multi-view table model of server list
 */

public class ServerListModel extends AbstractTableModel {

  private final boolean DEBUG = false;

  private void debug(String string) {
    if (DEBUG) System.out.println(string);
  }

  //-------------------------------- Constructor

  public ServerListModel(String[] columnNames, int initialSortType, int initialDisplayType,
      Hashtable serverHash) {
    debug("(): constructor");

    serverCollection = serverHash;
    displayList = new Vector();
    sortType = initialSortType;
    displayType = initialDisplayType;
    names = columnNames; // for LIST mode only
    // Both branches give 5. In icon mode, updateDims later replaces this with a width-based count.
    cols = (displayType == DISPLAY_BY_LIST ? 5 : 5);
    updateRows();

    doRefresh();
  }

  //-------------------------------- Calculate dims for table model

  private boolean updateDims(int width) {
    // initialize as un-dimensioned
    int oldrows = rows;
    int oldcols = cols;
    boolean rv = false;
    // ICON_WIDTH is static and stays -1 until the first server is added in icon mode. For example,
    // width 500 with ICON_WIDTH 83 gives 6 columns, and any width below ICON_WIDTH gives 1.
    if (ICON_WIDTH < 0) cols = 5; // can't figure out width?
    else cols = (displayType == DISPLAY_BY_ICON ? Math.max(1, width / ICON_WIDTH) : 5);
    // adjust row count
    updateRows();
    if (oldrows != rows || oldcols != cols) {
      // dims adjusted, return this
      rv = true;
      debug("updateDims:  new dims = " + cols + "," + rows);
      // Listeners are told about a structure change only when the dimensions moved.
      fireTableStructureChanged();
    }
    return rv;
  }

  //-------------------------------- Update rows

  private void updateRows() {
    // In icon mode the rows are the ceiling of size/cols, so 11 servers in 5 columns need 3 rows.
    // List mode has one row per server.
    this.rows = (displayType == DISPLAY_BY_ICON ? (displayList.size() + cols - 1) / cols : displayList
        .size());
  }

  //-------------------------------- Resize, fill with geometry

  public boolean reDimension(int width, int height) {
    boolean rv = false;

    debug("reDimension(" + width + "," + height + ")");
    if (width > 0) rv = updateDims(width);

    return rv;
  }

  //-------------------------------- add a server to db by components

  public synchronized ServerObject addServer(String name, String type, Date lastLogin,
      String version) {
    ServerObject news = new ServerObject(name, type, lastLogin, version);
    return addServer(news);
  }

  //-------------------------------- add a server by object

  public synchronized ServerObject addServer(ServerObject so) {
    // Matches names case-insensitively against the display list, although the hashtable key is
    // case-sensitive. A duplicate returns the argument, not the stored object.
    if (serverInModel(so.getName())) {
      return so; // don't add twice
    }

    serverCollection.put(so.getName(), so); // TODO - only do once
    addToDisplayVector(so);

    fireTableStructureChanged();
    return so;
  }

  //-------------------------------- Access methods

  public int getSortType() {
    return sortType;
  }

  //-------------------------------- set sort type

  public void setSortType(int type, boolean refresh) {
    // Values outside SORT_BY_NAME..SORT_BY_IPADDRESS, including SORT_BY_UNSORTED, are ignored and
    // the current sort is kept.
    if (type < SORT_BY_NAME || type > SORT_BY_IPADDRESS) {
      return;
    }
    sortType = type;
    if (refresh) doRefresh();
  }

  //------------------------------- recalculate view

  public void doRefresh() {
    debug("doRefresh()");
    boolean update = false;
    // Rebuilds the whole view by re-inserting every server one at a time in sorted position.
    displayList.removeAllElements();

    Enumeration e = serverCollection.elements();
    while (e.hasMoreElements()) {
      if (!update) {
        update = true;
      }
      addToDisplayVector((ServerObject)e.nextElement());
    }
    fireTableStructureChanged();
  }

  //--------------------------------- server name in model?

  public boolean serverInModel(String name) {
    for (int i = 0; i < displayList.size(); i++) {
      ServerObject cmp = (ServerObject)displayList.elementAt(i);
      if (cmp.getName().equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  //-------------------------------- Insert in lexically sorted order

  public synchronized void addToDisplayVector(ServerObject s) {
    DateFormat df = DateFormat.getDateTimeInstance();

    // An empty list or unsorted mode just appends. The first icon seen fixes the static ICON_WIDTH
    // (icon width + 3) for all models.
    if (displayList.size() == 0 || sortType == SORT_BY_UNSORTED) { // empty
      // vector, add as
      // is
      if (displayType == DISPLAY_BY_ICON && ICON_WIDTH == -1) { // first add,
        // look for icon size
        ImageIcon ico = s.getIcon();
        ICON_WIDTH = ico.getIconWidth() + 3; // possible insets?
      }
      displayList.addElement(s);
      updateRows(); // increment row count, if required
      return;
    }

    // Insertion sort: s goes before the first element that compares greater. Equal keys keep
    // insertion order, and strings compare case-sensitively.
    for (int i = 0; i < displayList.size(); i++) {
      ServerObject match = (ServerObject)displayList.elementAt(i);
      int comparison;
      switch (sortType) {
      case SORT_BY_TYPE:
        comparison = s.getType().compareTo(match.getType());
        if (comparison < 0) {
          displayList.insertElementAt(s, i);
          updateRows();
          return;
        }
        break;
      case SORT_BY_LAST_LOGIN:
        Date ml = s.getLastLogin();
        Date ll = match.getLastLogin();
        // Ascending by date, oldest first. A server with no last login is never inserted inside
        // the loop, so it lands after all dated servers.
        if (ml != null && (ll == null || ll.after(ml))) {
          displayList.insertElementAt(s, i);
          updateRows();
          return;
        }
        break;
      case SORT_BY_VERSION:
        try {
          comparison = Script.lantronixVersionCompare(s.getFirmwareVersion(), match
              .getFirmwareVersion());
          if (comparison < 0) {
            displayList.insertElementAt(s, i);
            updateRows();
            return;
          }
        }
        catch (IllegalArgumentException e) {
          // versions can't be compared, leave order as is
        }
        break;
      case SORT_BY_IPADDRESS:
        comparison = (s.getIPAddr()).compareTo(match.getIPAddr());
        if (comparison < 0) {
          displayList.insertElementAt(s, i);
          updateRows();
          return;
        }
        break;
      case SORT_BY_NAME:
        comparison = s.getName().compareTo(match.getName());
        if (comparison < 0) {
          displayList.insertElementAt(s, i);
          updateRows();
          return;
        }
        break;
      default:
        break;
      } // end switch (sortType)
    } // end for displayList
    // reached end and not inserted -> goes to end of list
    displayList.addElement(s);
    updateRows();
  }

  //--------------------------------- Delete a range of handpicked items
  
  // going to assume list is ordered, when I really shouldn't... TODO
  public void removeServers(int[] rowInt, int[] colInt) {
    String[] deleteList;
    int count = 0;
    if (displayType == DISPLAY_BY_LIST) { // grab server names based on row selected
      deleteList = new String[rowInt.length];
      for (int i = 0; i < rowInt.length; i++) {
        if (rowInt[i] < rows) deleteList[count++] = (String)getValueAt(rowInt[i], 0);
      }
      for (int i = 0; i < count; i++) {
        removeServer(deleteList[i], false);
      }
      updateRows();
      fireTableRowsDeleted(rowInt[0], rowInt[rowInt.length - 1]);
    }
    else {
      deleteList = new String[rowInt.length * colInt.length];
      for (int i = 0; i < rowInt.length; i++) {
        for (int j = 0; j < colInt.length; j++) {
          // Skips empty cells past the last server in the final icon row. The index is row-major.
          if (rowInt[i] < rows && colInt[j] < cols && rowInt[i] * cols + colInt[j] < displayList.size()) {
            String value = ((JLabel)getValueAt(rowInt[i], colInt[j])).getText();
            deleteList[count++] = value;
          }
        }
      }
      for (int i = 0; i < count; i++) {
        removeServer(deleteList[i], false);
      }
      updateRows();
      fireTableStructureChanged();
    }

  }

  //--------------------------------- Delete by row number

  public void removeServerAt(int row) {
    // Column 0 holds the server name in list mode.
    String name = (String)getValueAt(row, 0); // use just the definitive name
    removeServer(name);
  }

  //--------------------------------- remove Server from database by name

  public void removeServer(String name) {
    removeServer(name, true);
  }

  //--------------------------------- remove Server from database by name

  public synchronized void removeServer(String name, boolean update) {
    ServerObject s = (ServerObject)serverCollection.get(name);
    if (s == null) return;

    // The row is captured before removal so the deletion event reports the right position.
    int row = displayList.indexOf(s);
    displayList.removeElement(s);
    serverCollection.remove(name);

    // With update false the caller must update rows and fire an event itself, which allows one
    // event for a batch.
    if (update) {
      updateRows();
      if (displayType == DISPLAY_BY_LIST) fireTableRowsDeleted(row, row);
      if (displayType == DISPLAY_BY_ICON) fireTableStructureChanged();
    }
  }

  //--------------------------------- Column names

  public String getColumnName(int col) {
    // Headers exist only for the first LIST_COLUMN_COUNT columns. Any other column gets an empty
    // name.
    return col < LIST_COLUMN_COUNT ? names[col] : "";
  }

  //--------------------------------- Row count

  public int getRowCount() {
    return rows;
  }

  //--------------------------------- Column count

  public int getColumnCount() {
    return cols;
  }

  //--------------------------------- return server at row, col

  public ServerObject getServerAt(int row, int col) {

    if (displayType == DISPLAY_BY_LIST) {
      if (row < rows) return (ServerObject)displayList.elementAt(row);
    }
    else if (row < rows && col < cols) {
      // Row-major: with 5 columns, row 2 col 3 is index 13.
      int index = (row) * cols + col;
      if (index < displayList.size()) return (ServerObject)displayList.elementAt(index);
    }
    return null;
  }

  //--------------------------------- Value at row, column

  public Object getValueAt(int row, int col) {

    if (displayType == DISPLAY_BY_LIST) {
      if (row >= getRowCount()) return null;
      // whatever it is, return it
      ServerObject s = (ServerObject)displayList.elementAt(row);
      switch (col) {
      case 0:
        return s.getName();
      case 1:
        return s.getType();
      case 2:
        return s.getLastLogin();
      case 3:
        return s.getFirmwareVersion();
      case 4:
        return s.getIPAddr();
      default:
        // Columns outside 0..4 fall back to the name.
        return s.getName();
      }
    }

    else if (row < rows && col < cols) {
      int index = row * cols + col;
      if (index >= displayList.size()) return null;
      ServerObject so = (ServerObject)displayList.elementAt(index);
      // In icon mode every cell is a server's label.
      return so.getLabel(); // return the server's label
    }
    return null;
  }

  //--------------------------------- Server count

  public int countServers() {
    return displayList.size();
  }

  //------------------------------------- Sortingness!

  public static int nextSortType(int current) {
    if (current < SORT_BY_NAME || current > SORT_BY_IPADDRESS) return current;
    // Cycles 0..4 and wraps from IP address back to name. Values out of range, such as unsorted,
    // come back unchanged.
    return (current == SORT_BY_IPADDRESS ? FIRST_SORT_BY : current + 1);
  }

  public static int previousSortType(int current) {
    if (current < SORT_BY_NAME || current > SORT_BY_IPADDRESS) return current;
    return (current == FIRST_SORT_BY ? SORT_BY_IPADDRESS : current - 1);
  }

  public String sortTypeString() {
    switch (sortType) {
    case SORT_BY_TYPE:
      return "type";
    case SORT_BY_LAST_LOGIN:
      return "last login";
    case SORT_BY_VERSION:
      return "version";
    case SORT_BY_IPADDRESS:
      return "IP address";
    case SORT_BY_NAME:
      return "name";
    default:
      return "";
    }
  }

  //------------------------------------ fields

  private static int ICON_WIDTH = -1;

  public static final int FIRST_SORT_BY = 0;

  public static final int SORT_BY_NAME = 0;

  public static final int SORT_BY_TYPE = 1;

  public static final int SORT_BY_LAST_LOGIN = 2;

  public static final int SORT_BY_VERSION = 3;

  public static final int SORT_BY_IPADDRESS = 4;

  /**
   * Equal to SORT_BY_IPADDRESS. The range checks in this class use SORT_BY_IPADDRESS directly.
   */
  public static final int LAST_SORT_BY = 4;

  /**
   * Lies outside the sort range, so nextSortType and setSortType leave it alone.
   */
  public static final int SORT_BY_UNSORTED = 5;

  public static final int DISPLAY_BY_LIST = 1;

  public static final int DISPLAY_BY_ICON = 2;

  // @todo - if we do autoref in thread, this will have to be synchronized
  private Hashtable serverCollection;

  // @todo - if we do autoref in thread, this will have to be synchronized
  private int sortType;

  private int displayType;

  private int cols;

  private int rows;

  private String[] names;

  // @todo - if we do autoref in thread, this will have to be synchronized
  private Vector displayList;

  private static final int LIST_COLUMN_COUNT = 5;
}
