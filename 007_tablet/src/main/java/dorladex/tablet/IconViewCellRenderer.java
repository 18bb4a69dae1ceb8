/*
 * Renders each table cell by returning the JLabel stored as the cell's value, recoloured for the
 * selection state.
 */
package dorladex.tablet;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell of the icon view: the server's label (icon over name), in the table's selection
 * colours when selected. Empty cells (null) are drawn blank.
 */
class IconViewCellRenderer implements TableCellRenderer
{
	/**
	 * One blank label serves every cell whose value is not a JLabel.
	 */
	private final JLabel empty = new JLabel();

	IconViewCellRenderer()
	{
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (!(value instanceof JLabel))
		{
			empty.setOpaque(false);
			return empty;
		}
		JLabel label = (JLabel) value;
		// A JLabel is transparent by default, so it must be made opaque for its background colour
		// to show.
		label.setOpaque(true);
		label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// Both colours are set on every call, because a label reused while its selection state
		// changes would otherwise keep the old colours.
		label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return label;
	}
}
