package dorladex.dorladex.reload2;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that keeps each row as a Vector of cell values, one element per column. Rows are
 * only ever appended, never removed.
 */
class LoadModel extends AbstractTableModel {

  /**
   * Constructs a new LoadModel with the specified table headers.
   * @param hdrs The table headers.
   */
  public LoadModel(String hdrs[]) {
  	headers = hdrs;
    data = new Vector();
  }

  /**
   * Returns the number of columns in the table model.
   * @return The number of columns.
   */
  public int getColumnCount() {  return(headers.length);  }

  /**
   * Returns the name of a specified column in the table model.
   * @param n The order of the column.
   * @return The column name.
   */
  public String getColumnName(int n) {  return(headers[n]);  }

  /**
   * Returns the number of rows in the table model.
   * @return The number of rows in the table model.
   */
  public int getRowCount() { return(data.size());  }

  /**
   * Adds a row with empty values to the table model.
   */
  public void addRow() {  addRow(null);  }

  /**
   * Adds a row to the table model as specified by the values contained in
   * the formal parameter, <code>v</code>.
   * @param v The values of the new row.
   */
  public void addRow(Vector v) {
    Vector row;

    // A null argument gives a row of empty strings, one per header, so every column has a cell
    // that can be read or set.
    if (v == null) {
      row = new Vector();
        for (int i = 0; i < getColumnCount(); i++) {
          row.addElement("");
        }
      }
    else {
      // A supplied Vector is stored as given, so its length decides which columns exist for that
      // row. Setting or reading a column past its end throws.
      row = v;
    }

    data.addElement(row);
    // The new row is always last, so its index is size-1 after the append, for example 0 for the
    // first row.
    fireTableRowsInserted(data.size()-1, data.size()-1);
  }

  /**
   * Sets value of row to given parameter in the table model.
   * @param row The row.
   * @param o The value for the row.
   */
  public void setStatus(int row, Object o) {
    setValueAt(o, row, 1);
  }

  /**
   * Sets value at row and column to given value.
   * @param value The new value.
   * @param row The row.
   * @param col The column.
   */
  public void setValueAt(Object value, int row, int col) {
  	// A row at or past the end is ignored rather than raising an error.
  	if (row < data.size()) {
      Vector v = (Vector) data.elementAt(row);
      v.setElementAt(value, col);
    }
    fireTableCellUpdated(row,col);
  }

  /**
   * Gets row number corresponding to given IP Address.
   * @param str The IP Address to search.
   * @return Row number corresponding to IP Address or -1
   * if IP Address cannot be found.
   */
  public int getRowByIP(String str) {
  	for (int i = 0; i < data.size(); i++) {
      // Column 0 holds the IP address. The first match wins, so a duplicate address always
      // resolves to its lowest row.
      String ck = (String) getValueAt(i,0);
      if ((ck != null) && ck.equals(str))  return i;
    }
    return -1;
  }

  /**
   * Returns value at given row and column numbers.
   * @param row The row.
   * @param col The column.
   * @return The value at a given row and column number
   * or <B>null</B> if the row number is greater than the data
   * vector.
   */
  public Object getValueAt(int row, int col) {
    if (row < data.size())
    {
      Vector v = (Vector) data.elementAt(row);
      return v.elementAt(col);
    }
    else return null;
  }

  String[] headers = null;
  Vector data = null;

}
