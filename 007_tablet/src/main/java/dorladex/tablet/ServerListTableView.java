/*
 * Lists servers one per row and lets a click on the header choose the sort. The click maps model
 * columns 0 to 4 to the matching sort constant, re-sorts and refreshes the model, and tells the
 * owner. viewSorted then moves the " (*)" marker to the sorted column and reports the sort in the
 * owner's status line.
 */
package dorladex.tablet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*
 * Table that renders the server list as rows in a JTable
 */

public class ServerListTableView extends ServerListView {

  public ServerListTableView(ServerListModel slm, JPopupMenu p) {
    super(slm, p);
    setColumnSelectionAllowed(false);
    // clicking a column header resorts by that column
    getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        TableColumnModel cm = getColumnModel();
        int viewColumn = cm.getColumnIndexAtX(e.getX());
        // A click past the last column gives -1, which falls to SORT_BY_UNSORTED; setSortType
        // rejects that value, so the old sort and its marker stay.
        int col = convertColumnIndexToModel(viewColumn);
        int sort;
        switch (col) {
        case 0:
          sort = ServerListModel.SORT_BY_NAME;
          break;
        case 1:
          sort = ServerListModel.SORT_BY_TYPE;
          break;
        case 2:
          sort = ServerListModel.SORT_BY_LAST_LOGIN;
          break;
        case 3:
          sort = ServerListModel.SORT_BY_VERSION;
          break;
        case 4:
          sort = ServerListModel.SORT_BY_IPADDRESS;
          break;
        default:
          sort = ServerListModel.SORT_BY_UNSORTED;
          break;
        }

        model.setSortType(sort, true);
        if (owner != null) owner.viewResorted(sort);
        viewSorted();
        sizeColumnsToFit(-1); // in case last one resized
      }
    });

    viewSorted();

  }

  public void viewSorted() {
    // modify the column header to show sorted on
    TableColumnModel tm = getColumnModel();
    for (int i = 0; i < tm.getColumnCount(); i++) {
      TableColumn c = tm.getColumn(i);
      String h = String.valueOf(c.getHeaderValue());
      if (h.endsWith(" (*)")) c.setHeaderValue(h.substring(0, h.length() - 4));
    }
    // Picks the column whose view position equals the sort constant, so the marker lands on the
    // right column only while the columns keep their model order.
    TableColumn tc = tm.getColumn(model.getSortType());
    tc.setHeaderValue(tc.getHeaderValue() + " (*)");
    if (owner != null) owner.setStatus("Servers sorted by " + model.sortTypeString().toUpperCase());
  }
}
