/*
 * Table model built from the given column headers with no rows; every cell refuses edits.
 */
package dorladex.dorladex;

import javax.swing.table.DefaultTableModel;

public class JMTableModel extends DefaultTableModel {
 public JMTableModel(String[] colHeaders) {
  super(colHeaders, 0);
 }


 public boolean isCellEditable(int row, int col) {
  return false;
 }
}
